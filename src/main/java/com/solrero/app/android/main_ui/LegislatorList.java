/*
 * Shows the legislators that a directory web service returns for a state or for a map point, and
 * opens a detail screen for the one tapped. onCreate picks the request from the launching intent.
 * LegislatorFetchTask downloads and parses the JSON off the main thread. handleResponse then turns
 * its results array into Legislator2 objects through the per-position getters. Senators and
 * representatives collect in LegislatorData's static lists, which onCreate empties first; after
 * sorting, representatives are appended after senators and the list adapter is set. Each error
 * dialog, once dismissed, closes the screen.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.LegislatorAdapter;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.DialogUtils;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.Legislator2;
import com.solrero.app.android.utils.LegislatorData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LegislatorList extends Activity implements ActionListener {

    /**
     * Config strings from the "lobbyday" bundle: the service path templates and the image path
     * appended to the directory URL.
     */
    private ResourceBundle messages;
    /**
     * Launch extras, reused: the click handler adds dir_type and a longer screen_name and forwards
     * this same bundle to the detail screen.
     */
    private Bundle extras;
    private ListView legislatorList;
    // Items received so far across result pages
    private int loadedCount = 0;
    /**
     * Shows the no-results and no-access messages; its dismiss callback is onDialogDismiss, which
     * finishes the activity.
     */
    private DialogHelper dialogHelper;
    /**
     * Results array of the latest response; the per-position getters read from it, and item clicks
     * are ignored while it is null.
     */
    private JSONArray results;
    /**
     * A status of "yes" switches the empty-result message to title_no_list; screenName prefixes
     * both the analytics screen name and the one passed on.
     */
    private String dirType, screenName, status;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.legislators);

        // Phones are locked to portrait
        if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        messages = ResourceBundle.getBundle("lobbyday");
        legislatorList = (ListView) findViewById(R.id.legislator_list);

        // The header is added as a non-selectable list header, which shifts each item position by
        // one.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header, legislatorList, false);
        TextView headerTitle = (TextView) header.findViewById(R.id.act_name_top);
        headerTitle.setTypeface(FontUtils.getHeaderTypeface(getApplicationContext()));
        headerTitle.setText("Select a Legislator ");
        legislatorList.addHeaderView(header, null, false);
        setupBackButton();
        dialogHelper = new DialogHelper(this, this);

        // LegislatorData's lists are static and outlive this screen, so entries from an earlier
        // search are cleared before the new response appends to them.
        if (LegislatorData.legislators != null) {

            LegislatorData.legislators.clear();
            LegislatorData.houseList.clear();
        }

        extras = getIntent().getExtras();
        int type = extras.getInt("type");
        dirType = extras.getString("dir_type");
        screenName = extras.getString("screen_name");
        status = extras.getString("status");

        // Type 1 sends a state string and type 2 a two-float point; any other value sends no
        // request, leaving the list empty with no dialog.
        switch (type) {
            case 1:
                requestByState(extras.getString("data"));
                extras.getString("data");
                break;
            case 2:
                requestByGeoPoint(extras.getFloatArray("data"));
                break;
        }

        legislatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list starts with a header row
                int itemPosition = position - 1;

                if (results != null) {
                    try {

                        // Indexes the combined list built in handleResponse (senators, then
                        // representatives); an index out of range is caught and only printed.
                        LegislatorData.selectLegislator(LegislatorData.legislators.get(itemPosition));
                        extras.putString("dir_type", dirType);
                        extras.putString("screen_name", screenName + " : " + getResources().getString(R.string.select_legislators) + " : " + LegislatorData.legislators.get(itemPosition).getFullName());
                        startActivity(new Intent(LegislatorList.this, LegislatorDetailedScreen.class).putExtras(extras));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    private void setupBackButton() {
        ImageView backBtn = (ImageView) findViewById(R.id.navigation_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The GET_LEGISLATOR_BY_GEOPOINT template is formatted with geopoint[0] then geopoint[1], so
     * it needs two float placeholders in that order. Nothing is sent when MenuScreen.appInfo is
     * null.
     */
    private void requestByGeoPoint(float[] geopoint) {
        try {
            if (MenuScreen.appInfo != null) {
                String service = MenuScreen.appInfo.getDirectoryUrl().trim() + getConfigString("GET_LEGISLATOR_BY_GEOPOINT").trim();
                String fullServiceString = String.format(service, geopoint[0], geopoint[1]);
                System.out.println("Callig service " + fullServiceString);
                callService(fullServiceString.trim());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The GET_LEGISLATOR_BY_STATE template takes the state string as its one placeholder; as with
     * the geopoint request, nothing is sent without MenuScreen.appInfo.
     */
    private void requestByState(String state) {
        try {
            if (MenuScreen.appInfo != null) {
                String service = MenuScreen.appInfo.getDirectoryUrl().trim() + getConfigString("GET_LEGISLATOR_BY_STATE");
                String fullServiceString = String.format(Locale.getDefault(), service, state);
                System.out.println("Callig service " + fullServiceString);
                callService(fullServiceString);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * ResourceBundle.getString throws MissingResourceException for an unknown key; the request
     * methods catch it and then send nothing.
     */
    protected String getConfigString(String key) {
        return messages.getString(key);

    }

    /**
     * Starts the fetch; the task's onPreExecute shows the progress dialog on the calling thread
     * before the download runs in the background.
     */
    private void callService(String serviceString) {
        try {
            LegislatorFetchTask task = new LegislatorFetchTask();
            task.execute(new String[]{serviceString});

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Raw AsyncTask: doInBackground receives the one URL string and returns a JSONObject or null,
     * which onPostExecute hands to handleResponse on the UI thread.
     */
    private class LegislatorFetchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((JSONObject) result);
        }

        protected JSONObject fetchJson(String... params) {
            // http request
            JSONObject temp = null;
            try {
                // An empty or partial download fails to parse here and yields null, which
                // handleResponse reports as inaccessible content.
                temp = new JSONObject(downloadContent(params[0]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return temp;
        }

        /**
         * Plain GET with a 40 s connect timeout and a 30 s read timeout. Lines are joined without
         * their line breaks, which does not change JSON. On any failure the stack trace is printed
         * and whatever was read so far is returned, possibly an empty string.
         */
        public String downloadContent(String address) {

            StringBuilder jsonBuilder = new StringBuilder();
            BufferedReader reader = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setRequestProperty("User-Agent", "");
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setReadTimeout(30 * 1000);
                conn.setConnectTimeout(40 * 1000);
                InputStream stream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonBuilder.append(line);

                }
                stream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonBuilder.toString();
        }

        protected void handleResponse(JSONObject response) {
            super.onPostExecute(response);
            try {
                // The progress dialog is dismissed before anything else, so it goes away on every
                // path, including null responses.
                DialogUtils.dismissProgressDialog();

                if (response != null) {
                    // A missing "results" key makes getJSONArray throw, ending in the catch below
                    // with only a stack trace.
                    results = response.getJSONArray("results");
                    Log.i("", "TTTTTTTTTTTtt" + String.valueOf(results));
                    if (results == null) {
                        if ("yes".equals(status)) {
                            dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.title_no_list),
                                    true);
                        } else {
                            dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.no_list),
                                    true);
                        }
                        return;
                    }

                    if (results.length() > 0) {


                            if (isFinishing()) {
                                // the activity is finishing, do nothing
                            } else {



                                // The list is built only once the page counts received add up to
                                // the total. Example: count "12" and page.count "12" give
                                // loadedCount 0 + 12 = 12, equal to 12, so loadedCount resets to 0
                                // and the lists are built; with page.count "10" loadedCount stays
                                // 10 and nothing is shown.
                                if (response.getString("count") != null) {
                                    int totalCount = Integer.parseInt(response.getString("count"));
                                    if (response.getJSONObject("page") != null) {

                                        JSONObject page = response.getJSONObject("page");
                                        if (page != null) {
                                            int numberofItemsLoaded = Integer.parseInt(page.getString("count"));

                                            Integer.parseInt(page.getString("page"));
                                            loadedCount = loadedCount + numberofItemsLoaded;

                                            if (totalCount == loadedCount) {
                                                loadedCount = 0;
                                                buildLegislatorLists();


                                                    System.out.println("Completed all pages");

                                                    // Senators are ordered by the text of state_rank,
                                                    // compared as strings; entries without one hold ""
                                                    // and sort first.
                                                    Collections.sort(LegislatorData.legislators, new Comparator() {

                                                        @Override
                                                        public int compare(Object o1, Object o2) {
                                                            Legislator2 p1 = (Legislator2) o1;
                                                            Legislator2 p2 = (Legislator2) o2;
                                                            return p1.getStateRank().compareTo(p2.getStateRank());
                                                        }

                                                    });
                                                    // Representatives are ordered numerically by
                                                    // district, so "2" comes before "10", where string
                                                    // order would put "10" first.
                                                    Collections.sort(LegislatorData.houseList, new Comparator() {

                                                        @Override
                                                        public int compare(Object o1, Object o2) {
                                                            Legislator2 p1 = (Legislator2) o1;
                                                            Legislator2 p2 = (Legislator2) o2;
                                                            return Integer.parseInt(p1.getDistrict()) - Integer.parseInt(p2.getDistrict());

                                                        }
                                                    });
                                                // Representatives go after senators in the one list
                                                // that item clicks index into.
                                                LegislatorData.legislators.addAll(LegislatorData.houseList);


                                                // The adapter is created only after both lists are
                                                // filled, sorted and merged.
                                                legislatorList.setAdapter(new LegislatorAdapter(LegislatorList.this));
                                            }
                                        }
                                    }

                                }

                            }
                    } else {

                            // An empty results array shows the same message as the null case,
                            // unless the screen is already closing.
                            if (isFinishing()) {
                                // the activity is finishing, do nothing
                            } else {
                                if ("yes".equals(status)) {
                                    dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.title_no_list),
                                            true);
                                } else {
                                    dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.no_list),
                                            true);
                                }
                        }

                    }
                } else {
                    // A null response means the download or the JSON parse failed.
                    dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.we_cant_access_content),
                            true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown through DialogUtils' static calls; handleResponse dismisses it the
            // same way.
            DialogUtils.createProgressDialog(LegislatorList.this, getString(R.string.progressDialogMessage), "");
            DialogUtils.showProgressDialog();

        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogDismiss() {

        // Each dialog this screen shows ends the screen when dismissed, returning to the previous
        // one.
        finish();

    }

    /**
     * Builds "party-state" plus the district. Example: party "D", state "CA", district "12" gives
     * "D-CA, District 12"; a district of "Senior Seat" gives "R-TX " with a trailing space. A JSON
     * null arrives from getString as the text "null", hence that check; a missing key throws and
     * the method returns "".
     */
    private String buildPartyLabel(int position) {

        StringBuilder label = new StringBuilder();
        try {
            JSONObject result = results.getJSONObject(position);

            if (result.getString("party") != null && result.getString("party").length() > 0) {
                label.append(result.getString("party"));
            }

            if (result.getString("state") != null && result.getString("state").length() > 0) {

                label.append("-").append(result.getString("state"));
            }

            if (result.getString("district") != null && result.getString("district").length() > 0 && !result.getString("district").equalsIgnoreCase("null")) {

                int districtId;
                if (!result.getString("district").equals("Senior Seat") && !result.getString("district").equals("Junior Seat")) {
                    // The parsed number only picks the branch; the label uses the raw text, so
                    // "00" adds a space and "07" adds "District 07".
                    districtId = Integer.valueOf(result.getString("district"));

                } else {
                    districtId = 0;
                }

                if (districtId == 0) {
                    label.append(" ");

                } else {
                    label.append(", ").append("District ").append(result.getString("district"));

                }

            }

            Log.d("sample", "" + label.toString());
            return label.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the district as a plain number string, e.g. "07" becomes "7"; senate seats and a
     * JSON null give "".
     */
    private String getDistrictNumber(int position) {


        String districtNumber = "";
        try {
            JSONObject result = results.getJSONObject(position);

            if (result.getString("district") != null && !result.getString("district").equals("null")) {

                int districtId;
                if (!result.getString("district").equals("Senior Seat") && !result.getString("district").equals("Junior Seat")) {
                    districtId = Integer.valueOf(result.getString("district"));
                    districtNumber = districtNumber + districtId;
                } else {
                    districtNumber = "";
                }

            }

            Log.d("sample", "Custom district " + districtNumber);
            return districtNumber;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns state_rank, or "" when the key is missing or its value is JSON null; the senate sort
     * compares these strings.
     */
    private String getStateRank(int position) {


        String stateRank = "";
        try {
            JSONObject result = results.getJSONObject(position);

            if (result.has("state_rank")) {

                if (result.getString("state_rank") != null && !result.getString("state_rank").equals("null")) {

                    stateRank = stateRank + result.getString("state_rank");

                }

                Log.d("sample", "Custom district " + stateRank);
                return stateRank;
            } else {
                return "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds "title. first last", e.g. title "Rep", first "A", last "B" gives "Rep. A B". A
     * missing key makes getString throw, so the whole name falls back to "".
     */
    private String getFullName(int position) {

        StringBuilder fullName = new StringBuilder();
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.getString("title") != null) {
                fullName.append(result.getString("title")).append(".");
            }

            if (result.getString("first_name") != null) {
                fullName.append(" ").append(result.getString("first_name"));
            }

            if (result.getString("last_name") != null) {

                fullName.append(" ").append(result.getString("last_name"));
            }

            Log.d("sample", "" + fullName.toString());
            return fullName.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * bioguide_id names the portrait file in buildLegislatorLists and is the first field of each
     * Legislator2.
     */
    private String getBioguideId(int position) {

        try {
            JSONObject result = results.getJSONObject(position);
            return result.getString("bioguide_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getFullName without the title: "first last".
     */
    private String getDisplayName(int position) {

        StringBuilder displayName = new StringBuilder();
        try {
            JSONObject result = results.getJSONObject(position);

            if (result.getString("first_name") != null) {
                displayName.append(result.getString("first_name"));
            }

            if (result.getString("last_name") != null) {
                displayName.append(" ").append(result.getString("last_name"));
            }

            Log.d("sample", "" + displayName.toString());
            return displayName.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getOffice(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            return result.getString("office");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getPhone(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            return result.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Optional social IDs: a missing key returns "" instead of throwing, unlike office, phone and
     * website.
     */
    private String getFacebookId(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.has("facebook_id")) {
                if (result.getString("facebook_id") != null) {
                    return result.getString("facebook_id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getTwitterId(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.has("twitter_id")) {
                if (result.getString("twitter_id") != null) {
                    return result.getString("twitter_id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private String getYoutubeId(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.has("youtube_id")) {
                if (result.getString("youtube_id") != null) {
                    return result.getString("youtube_id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null on failure, where the other getters return ""; buildLegislatorLists matches the
     * value against "senate" and "house".
     */
    private String getChamber(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.getString("chamber") != null) {
                return result.getString("chamber");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getLastName(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.getString("last_name") != null) {
                return result.getString("last_name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getWebsite(int position) {
        try {
            JSONObject result = results.getJSONObject(position);
            if (result.getString("website") != null) {
                return result.getString("website");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns each entry of results into a Legislator2, calling each getter per position. The
     * portrait URL is directoryUrl + "/" + IMAGEPATH + bioguide_id + ".jpg". Senators go to
     * LegislatorData.legislators and representatives to houseList; any other chamber is skipped.
     * handleResponse sorts and merges the two afterwards.
     */
    private void buildLegislatorLists() {

        String imageUrl = "";
        if (results != null) {
            for (int position = 0; position < results.length(); position++) {

                imageUrl = MenuScreen.appInfo.getDirectoryUrl() + "/" + getConfigString("IMAGEPATH") + getBioguideId(position) + ".jpg";

                System.out.println("Completed all pages" + imageUrl);
                if (getChamber(position).equals("senate")) {
                    LegislatorData.legislators.add(new Legislator2(getBioguideId(position), imageUrl, getFullName(position), getDisplayName(position), buildPartyLabel(position), getOffice(position), getPhone(position), getFacebookId(position), getTwitterId(position), getYoutubeId(position), getChamber(position),
                            getLastName(position), getDistrictNumber(position), getWebsite(position), getStateRank(position)));
                } else if (getChamber(position).equals("house")) {
                    LegislatorData.houseList.add(new Legislator2(getBioguideId(position), imageUrl, getFullName(position), getDisplayName(position), buildPartyLabel(position), getOffice(position), getPhone(position), getFacebookId(position), getTwitterId(position), getYoutubeId(position), getChamber(position),
                            getLastName(position), getDistrictNumber(position), getWebsite(position), getStateRank(position)));
                }

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracking ID from SplashScreen.tracker overrides the default when present, and the
        // screen is reported as screenName plus the select_legislators string.
        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            if (SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId() != null) {
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
                tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
            }
            Log.d("Screen name Id", screenName + " : " + getResources().getString(R.string.select_legislators));
            tracker.set("&cd", screenName + " : " + getResources().getString(R.string.select_legislators));
            tracker.send(MapBuilder.createAppView().build());
        }


    }


    @Override
    protected void onStop() {
        super.onStop();
        // Tells EasyTracker the activity stopped, matching the view reported in onStart.
        EasyTracker.getInstance(this).activityStop(this);

    }

}
