/*
 * Supplies the menu rows, each a title with an icon, and opens the matching screen when a row's
 * icon box is tapped. A tap records the row position; if the static MenuScreen.appInfo is still
 * null, it fetches app info from a URL built from the lobbyday bundle and the reply comes back
 * through onResponse. onResponse hands the JSON to AppInfoTask, whose onAppInfoReady callback then
 * opens the screen for the remembered row. Once app info is present, a tap goes straight to
 * openScreen, which picks the target activity by matching the title text. onResponse also handles
 * replies tagged contact_us and maps, choosing by the pendingRequest field, and DialogHelper
 * alerts report back through the dialog callbacks.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.NetworkUtils;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.main_ui.AppInfoTask;
import com.solrero.app.android.main_ui.BrowsAllApointments;
import com.solrero.app.android.main_ui.DirectorySelection;
import com.solrero.app.android.main_ui.DisplayDynamicContent;
import com.solrero.app.android.main_ui.DisplayDynamicContent1;
import com.solrero.app.android.main_ui.MenuScreen;
import com.solrero.app.android.main_ui.MultipleMarkers;
import com.solrero.app.android.main_ui.Schedule;
import com.solrero.app.android.main_ui.SearchScheduleActivity;
import com.solrero.app.android.main_ui.VideoActivity;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.MapDataHolder;
import com.solrero.app.android.utils.MapItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter passes itself as the network callback, the app-info listener and the dialog
 * listener, so the replies it requests return to this same instance and rely on fields set before
 * each request.
 */
public class MenuAdapter extends BaseAdapter implements ResponseCallback,AppInfoTask.AppInfoListener,ActionListener {

    private final Context context;
    private final String[] titles;
    private final AppInfoTask.AppInfoListener taskListener;
    /**
     * Set to true at the start of every openScreen call, even when the title matches no branch.
     */
    public boolean navigating=false;
    /**
     * Remembered so that onAppInfoReady, which runs after the asynchronous fetch, knows which row
     * to open.
     */
    private int selectedPosition;
    /**
     * Tag of the request in flight; onResponse switches on it. If it is still null when a reply
     * without a message key arrives, the switch throws NullPointerException and the outer catch
     * shows the No content found alert.
     */
    private String pendingRequest;
    private final DialogHelper alertHelper;
    /**
     * The banner_firsttime preferences; openScreen checks their email key to choose between the
     * search screen and the schedule.
     */
    private SharedPreferences prefs;
    /**
     * These five fields are filled from a contact_us reply and kept between replies, so a key
     * missing from a later reply leaves the earlier value in the next email.
     */
    private String toAddress;
    private String ccAddress;
    private String bccAddress;
    private String subject;
    private String body;
    /**
     * Opened in a browser chooser by onDialogPositive, after ensureScheme adds a scheme if it
     * lacks one.
     */
    private String chooserUrl;
    /**
     * Supplies SERVICE_URL and the per-service path keys; getBundle throws
     * MissingResourceException when the bundle cannot be found.
     */
    private final ResourceBundle strings = ResourceBundle.getBundle("lobbyday");

    /**
     * The titles array alone drives the row count, the labels, the icon names and the screen each
     * row opens.
     */
    public MenuAdapter(Context context, String[] titles) {

        this.context = context;
        this.titles = titles;
        this.taskListener = this;
        this.prefs =context.getSharedPreferences("banner_firsttime", Context.MODE_PRIVATE);
        alertHelper = new DialogHelper(context,this);
    }

    @Override
    public int getCount() {
        // One row per title.
        return titles.length;
    }

    /**
     * Rows are addressed only by position, so no item object or id is exposed; taps arrive through
     * the icon box listener set in getView instead of through list item clicks.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MenuViewHolder holder;

        // A new row is inflated only when there is no recycled view; its views are cached in a
        // holder stored as the view's tag so rebinding skips the findViewById lookups.
        if (convertView == null) {
            View v = View.inflate(context, R.layout.menu_row, null);

            holder = new MenuViewHolder();
            holder.iconBox = (RelativeLayout) v.findViewById(R.id.icon_box);
            holder.nameView = (TextView) v.findViewById(R.id.icon_name);
            holder.iconView = (ImageView) v.findViewById(R.id.icon);
            v.setTag(holder);
            convertView = v;
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        holder.nameView.setTypeface(FontUtils.getMenuTypeface(context));

        // These two titles are shown without the slash string, and Upcoming Events is split over
        // two lines; every other title gets R.string.slash appended.
        if(titles[position].equals("Upcoming Events")||titles[position].equals("Conference Schedule")) {

            if(titles[position].equals("Upcoming Events")) {
                holder.nameView.setText("Upcoming \nEvents");
            }
            else {
                holder.nameView.setText(titles[position]);
            }
        }
        else{
            holder.nameView.setText(titles[position]+context.getString(R.string.slash));
        }

        // The icon drawable is named after the menu title
        String icon = titles[position].toLowerCase().replace(" ", "_").replace("/", "_");

        // For example, the title Key Topics and Resources looks up a drawable named
        // key_topics_and_resources; getIdentifier returns 0 when no such drawable exists.
        int resID = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        holder.iconView.setImageResource(resID);

        // The listener is replaced on every bind so a recycled row opens the position it now
        // shows, not the one it was first built for.
        holder.iconBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while opening a screen is printed and does not propagate out of
                // the click.
                try {
                    openMenuItem(position);

                }
                catch(Exception e)
                {
                e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Entry point for a tap; the stored position is read back later by onAppInfoReady.
     */
    private void openMenuItem(int position) {
        this.selectedPosition = position;

        // App info must be loaded before any screen can be opened
        if (MenuScreen.appInfo == null) {
            // Offline taps only show the networkAlertMessage alert; nothing is fetched or queued,
            // so the user has to tap again.
            if(NetworkUtils.isNetworkAvailable(context)) {
                // This is set before the fetch starts because the reply arrives later in
                // onResponse, which branches on this value.
                this.pendingRequest = "app_info";
                String appUrl = buildServiceUrl("APP_INFO");

                // The task is not kept. Its result comes back through onResponse on this
                // adapter.
                new EventFetchTask(context, this, appUrl);
              }
               else{
                alertHelper.show(R.drawable.ic_launcher,context.getResources().getString(R.string.app_name), context.getString(R.string.networkAlertMessage),true);

            }
        } else {
            // App info is already loaded, so the screen opens at once.
            openScreen(titles[position]);
        }
    }

    /**
     * Branches are tested in order and the first match wins; most compare with contains, but
     * Videos and Congressional Directory need an exact title. The DisplayDynamicContent branches
     * read MenuScreen.appInfo, so they need it to be loaded first.
     */
    private void openScreen(String name)
    {
        navigating =true;
        if(name.contains("Upcoming Dates"))
        {

            // The UPCOMING_EVENTS pattern takes the short standard-time name of the default time
            // zone as its argument; passing false to getDisplayName gives the standard name even
            // during daylight time.
            String url = String.format(strings.getString("SERVICE_URL")+strings.getString("UPCOMING_EVENTS"), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

            Bundle extras = new Bundle();

            extras.putString("URL", url);
            extras.putString("title",name);

            context.startActivity(new Intent(context, BrowsAllApointments.class)
                    .putExtras(extras));

        }
        else if(name.contains("Key Topics and Resources"))
        {

            // The dynamic-content screens all receive the same extras: from_menu, screen_name,
            // title, and the share text and short code that app info holds for that section.
            Bundle extras = new Bundle();
            extras.putBoolean("from_menu",true);
            extras.putString("screen_name", name);
            extras.putString("title", name);
            extras.putString("share", MenuScreen.appInfo.getKeyTopicsShare());
            extras.putString("short_code", MenuScreen.appInfo.getKeyTopicsShortCode());
            Intent myIntent = new Intent(context, DisplayDynamicContent.class);
            myIntent.putExtras(extras);
            context.startActivity(myIntent);

        }
        else if(name.equals("Videos"))
        {

            Bundle extras=new Bundle();
            // The video screen gets the service URL and loads its own list.
            String url = buildServiceUrl("VIDEO");
            extras.putString("URL", url);
            extras.putString("screen_name", name);
            context.startActivity(new Intent(context, VideoActivity.class).putExtras(extras));

        }
        else if(name.contains("Advocacy News"))
        {
            Bundle extras = new Bundle();
            extras.putBoolean("from_menu",true);
            extras.putString("screen_name", name);
            extras.putString("title", name);
            extras.putString("share", MenuScreen.appInfo.getAdvocacyNewsShare());
            extras.putString("short_code", MenuScreen.appInfo.getAdvocacyNewsShortCode());
            Intent myIntent = new Intent(context, DisplayDynamicContent.class);
            myIntent.putExtras(extras);
            context.startActivity(myIntent);
        }
        else if(name.contains("Take Action"))
        {
            Bundle extras = new Bundle();
            extras.putBoolean("from_menu",true);
            extras.putString("screen_name", name);
            extras.putString("title", name);
            extras.putString("share", MenuScreen.appInfo.getTakeActionShare());
            extras.putString("short_code", MenuScreen.appInfo.getTakeActionShortCode());
            Intent myIntent = new Intent(context, DisplayDynamicContent.class);
            myIntent.putExtras(extras);
            context.startActivity(myIntent);

        }
        else if(name.equals("Congressional Directory"))
        {

            // The directory screen takes only the screen name.
            Bundle extras=new Bundle();
            extras.putString("screen_name", name);
            Intent myIntent = new Intent(context, DirectorySelection.class);
            myIntent.putExtras(extras);
            context.startActivity(myIntent);
        }
        else if(name.contains("Share your Advocacy Experience"))
        {
            Bundle extras = new Bundle();
            extras.putBoolean("from_menu",true);
            extras.putString("screen_name", name);
            extras.putString("title", name);
            extras.putString("share", MenuScreen.appInfo.getShareExperienceShare());
            extras.putString("short_code", MenuScreen.appInfo.getShareExperienceShortCode());
            Intent myIntent = new Intent(context, DisplayDynamicContent.class);
            myIntent.putExtras(extras);
            context.startActivity(myIntent);
        }

        else if(name.contains("Hill Day"))
        {
            // With no email saved in prefs the user is sent to search for a schedule; with one
            // saved the schedule for that email is opened directly.
            if (!prefs.contains("email")) {

                Bundle extras = new Bundle();
                extras.putString("screen_name", name);
                context.startActivity(new Intent(context, SearchScheduleActivity.class).putExtras(extras));
            }
            else {

                Bundle extras = new Bundle();

                String url= buildServiceUrl("SCHEDULE");

                String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm";
                // Uses the device locale and the current time to build the yyyy-MM-dd HH:mm
                // timestamp.
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.getDefault());

                String strDate = sdf.format(new Date());
                // Only the space between date and time is escaped to %20 by hand; the timestamp is
                // not passed through Uri.encode, so its colon and dashes stay literal.
                strDate =strDate.replace(" ","%20");

                // The SCHEDULE pattern is filled with three values in order: the encoded short
                // time zone name, the timestamp, and the encoded saved email.
                url = String.format(url, Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)),strDate,Uri.encode(prefs.getString("email","")));

                extras.putString("screen_name", name);
                extras.putString("URL",url);
                context.startActivity(new Intent(context, Schedule.class).putExtras(extras));

            }

        }
        else if(name.contains("Join the Conversation"))
        {
            Bundle extras = new Bundle();
            extras.putBoolean("from_menu",true);
            extras.putString("screen_name", name);
            extras.putString("title", name);
            extras.putString("share", MenuScreen.appInfo.getJoinConversationShare());
            extras.putString("short_code", MenuScreen.appInfo.getJoinConversationShortCode());
            // This section opens DisplayDynamicContent1, not DisplayDynamicContent.
            Intent myIntent = new Intent(context, DisplayDynamicContent1.class);
            myIntent.putExtras(extras);
            context.startActivity(myIntent);
        }



    }

    /**
     * Joins the base address and the path for key; a key missing from the bundle throws
     * MissingResourceException.
     */
    private String buildServiceUrl(String key){
        return strings.getString("SERVICE_URL")+strings.getString(key);
    }


    @Override
    public void onDialogPositive() {
        // The chooser lets the user pick which browser opens the address.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.ensureScheme(chooserUrl)));
        context.startActivity(Intent.createChooser(browserIntent, context.getString(R.string.chooseBrowserClient)));
    }

    private String ensureScheme(String url) {
        Uri uri = Uri.parse(url);
        System.out.println(url);
        if (!uri.isAbsolute()) {
            System.out.println("https://"+url);
            return "https://"+url;
        }
        return url;
    }

    @Override
    public void onResponse(String result) {

        try {
            // The whole reply is parsed first, so a null or non-JSON result throws here and ends
            // in the outer catch's No content found alert.
            JSONObject response = new JSONObject(result);

            // A top-level message key is treated as text from the server and shown as is, whatever
            // request was pending.
            if (response.has("message")) {
                alertHelper.show(R.drawable.ic_launcher,context.getString(R.string.app_name), response.getString("message"),true);

            } else {

                switch(this.pendingRequest) {
                    case "app_info":
                        if(result!=null) {
                            // AppInfoTask works on the raw reply and calls onAppInfoReady on
                            // taskListener, which is this adapter, when it finishes.
                            AppInfoTask infoTask = new AppInfoTask(context, result,taskListener);
                           infoTask.execute();
                        }
                        else{
                            alertHelper.show(R.drawable.ic_launcher,context.getString(R.string.app_name), "No content found",true);
                        }
                        break;

                    case "contact_us":
                                if (result != null) {

                                    try {
                                        JSONObject json = new JSONObject(result);

                                        // The result key may hold an array or an object; only an
                                        // empty array opens a blank email chooser, and a non-empty
                                        // array does nothing.
                                        if (json.get("result") instanceof JSONArray) {

                                            JSONArray resultJson = json.getJSONArray("result");

                                            if (resultJson.length() == 0) {
                                                Intent i = new Intent(Intent.ACTION_SEND);
                                                i.setType("message/rfc822");
                                                context.startActivity(Intent.createChooser(i, "Send email..."));
                                            }
                                        } else {
                                            // getString returns the object's JSON text, which is
                                            // parsed again to read the email fields.
                                            String resultData = json.getString("result");
                                            Log.d("result data", resultData);

                                            json = new JSONObject(resultData);

                                            if (json.has("to_email")) {
                                                toAddress = json.getString("to_email");
                                                Log.d("to_email data", toAddress);
                                            }
                                            if (json.has("cc_mail")) {
                                                ccAddress = json.getString("cc_mail");
                                                Log.d("cc_mail data", ccAddress);
                                            }
                                            if (json.has("bcc_mail")) {
                                                bccAddress = json.getString("bcc_mail");
                                                Log.d("bcc_mail data", bccAddress);
                                            }
                                            if (json.has("subject")) {
                                                subject = json.getString("subject");
                                            }
                                            if (json.has("message")) {
                                                body = json.getString("message");
                                            }

                                            // Each field is added only when set; the address
                                            // fields go in as one-element arrays because the email
                                            // extras take String arrays.
                                            Intent i = new Intent(Intent.ACTION_SEND);
                                            i.setType("message/rfc822");

                                            if (ccAddress != null) {
                                                i.putExtra(Intent.EXTRA_CC,
                                                        new String[]{ccAddress});
                                            }
                                            if (bccAddress != null) {
                                                i.putExtra(Intent.EXTRA_BCC,
                                                        new String[]{bccAddress});
                                            }
                                            if (toAddress != null) {
                                                i.putExtra(Intent.EXTRA_EMAIL,
                                                        new String[]{toAddress});
                                            }
                                            if (subject != null) {
                                                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                                            }
                                            if (body != null) {
                                                i.putExtra(Intent.EXTRA_TEXT, body);
                                            }
                                            context.startActivity(Intent.createChooser(i, "Send email..."));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name),
                                            "No content found", true);
                                }

                    break;
                    // The static MapDataHolder.locations list is emptied and refilled on every
                    // maps reply, and MultipleMarkers reads its markers from it.
                    case "maps":

                        System.out.println("maps serfices called");
                        JSONArray mapDetails = response.getJSONArray("result");
                        MapDataHolder.locations.clear();
                        for (int i = 0; i < mapDetails.length(); i++) {
                            MapItem item = new MapItem();
                            // Only locations with coordinates can be shown on the map
                            if (!mapDetails.getJSONObject(i).getString("latitude").equals("")
                                    && !mapDetails.getJSONObject(i).getString("longitude").equals("")) {
                                // A missing key makes getString throw, which stops the whole loop
                                // and ends in the outer catch's alert.
                                item.setAddressLine1(mapDetails.getJSONObject(i).getString("address_line1"));
                                item.setAddressLine2(mapDetails.getJSONObject(i).getString("address_line2"));
                                item.setCity(mapDetails.getJSONObject(i).getString("city"));
                                item.setState(mapDetails.getJSONObject(i).getString("state"));
                                item.setZipCode(mapDetails.getJSONObject(i).getString("zip_code"));
                                item.setLatitude(mapDetails.getJSONObject(i).getString("latitude"));
                                item.setLongitude(mapDetails.getJSONObject(i).getString("longitude"));
                                if (mapDetails.getJSONObject(i).getString("map_display_name") == null && mapDetails.getJSONObject(i).getString("map_display_name").equals("")) {
                                    item.setDisplayName("");
                                } else {
                                    item.setDisplayName(mapDetails.getJSONObject(i).getString("map_display_name"));
                                }
                                MapDataHolder.locations.add(item);
                            }
                        }
                        // The map opens only when at least one location had both coordinates;
                        // otherwise the user sees No content found.
                        if (!MapDataHolder.locations.isEmpty()) {
                            context.startActivity(new Intent(context, MultipleMarkers.class));
                        } else {
                            System.out.println("maps MapDetailsList  Empty");
                            MapDataHolder.locations.clear();
                            alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name),
                                    "No content found", true);
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or lookup failure in a reply ends here: the trace is printed and No
            // content found is shown.
            alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), "No content found", true);
        }

    }

    /**
     * The negative button and dismissal need no follow-up, so both callbacks are empty.
     */
    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogDismiss() {

    }

    /**
     * Opens the row stored in selectedPosition, so if the user tapped another row while app info
     * was loading, the later tap is the one that opens.
     */
    @Override
    public void onAppInfoReady() {
        try{
            openScreen(this.titles[this.selectedPosition]);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Caches the three views of a row so rebinding does not search the layout again.
     */
    public class MenuViewHolder {
        TextView nameView;
        ImageView iconView;
        RelativeLayout iconBox;
    }

}
