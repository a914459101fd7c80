/*
 * Shows an alphabetical list of state names with a touchable letter index beside it, and opens a
 * legislator list for the tapped state. Names and codes come from string arrays, switched to a
 * second pair when the launching extras contain "leg_dir". The sorted names feed StateNameAdapter,
 * which is wrapped in SectionedListAdapter, and the header rows found there build sectionIndex.
 * The index bar's touch listener maps the finger's y position to a section using listHeight, which
 * onWindowFocusChanged fills in.
 */
package com.solrero.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.SectionListView;
import com.solrero.app.android.adapter.SectionedListAdapter;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class StateList extends Activity {

    private String[] names;
    private String[] stateCodes;
    /**
     * Height of the index bar in pixels, set in onWindowFocusChanged and 0 until then.
     */
    private int listHeight;
    private LinearLayout indexBar;
    /**
     * Each entry holds a section header item and its position in the sectioned list, kept in list
     * order.
     */
    private final ArrayList<Object[]> sectionIndex = new ArrayList<Object[]>();
    private int sectionCount;
    private ArrayList<String> stateNames;
    private SectionListView sectionListView;
    private String directoryType;
    private String screenName;
    /**
     * Set when the extras contain "leg_dir"; it picks the second pair of state arrays and the
     * OpenStateLegislatorList target.
     */
    private boolean openStateList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satelist);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            directoryType = extras.getString("type");
            screenName = extras.getString("screen_name");
            Log.d("Directory type in ", directoryType);
        }
        names = getResources().getStringArray(R.array.list_of_states_legislator);
        stateCodes = getResources().getStringArray(R.array.list_of_states_codes_legislator);
        sectionListView = (SectionListView) this.findViewById(R.id.section_list_view);
        indexBar = (LinearLayout) this.findViewById(R.id.list_index);
        indexBar.setOnTouchListener(new IndexTouchListener());

        final TextView textView = (TextView) this.findViewById(R.id.tv_legislatorScreenTitle);
        textView.setTypeface(FontUtils.getTitleTypeface(getApplicationContext()));
        // Only the presence of "leg_dir" matters; its value is not read. Both arrays are swapped
        // before sorting, so the sort below applies to whichever set is in use.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("leg_dir")) {
            openStateList = true;
            textView.setText(getString(R.string.select_a_state));
            names = getResources().getStringArray(R.array.list_of_states);
            stateCodes = getResources().getStringArray(R.array.list_of_states_codes);
        }
        // With an empty names array no adapter is set and the index stays empty, which
        // scrollToSection handles by doing nothing.
        if (names.length > 0) {
            Arrays.sort(names);
            stateNames = new ArrayList<String>(Arrays.asList(names));
            StateNameAdapter adapter = new StateNameAdapter(stateNames);
            SectionedListAdapter sectionedAdapter = new SectionedListAdapter(this.getLayoutInflater(), adapter, this);
            sectionListView.setAdapter(sectionedAdapter);
            // One index entry per letter header: the letter and its list position.
            for (int i = 0; i < sectionedAdapter.getCount(); i++) {
                // A row counts as a header when its view type is the highest one the adapter
                // reports.
                if (sectionedAdapter.getItemViewType(i) == sectionedAdapter.getViewTypeCount() - 1) {
                    sectionIndex.add(new Object[]{sectionedAdapter.getItem(i), i});
                }
            }
            sectionCount = sectionIndex.size();
            sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final TextView selectedStateName = (TextView) view.findViewById(R.id.row_title);
                    // Rows whose view has no row_title are ignored.
                    if (selectedStateName == null) {
                        return;
                    }
                    selectedStateName.setTypeface(FontUtils.getRowTypeface(getApplicationContext()));
                    // The tapped text is looked up in stateNames, and its index picks both the
                    // code from stateCodes and the display name from names, which shares
                    // stateNames' sorted order.
                    if (stateNames.contains(selectedStateName.getText().toString())) {
                        final int stateIndex = stateNames.indexOf(selectedStateName.getText().toString());
                        Log.i("", "COUNTRY OCDEDE" + stateCodes[stateIndex] + "1" + "flag " + openStateList);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", stateCodes[stateIndex]);
                        bundle.putInt("type", 1);
                        bundle.putString("dir_type", directoryType);
                        // For example, screen name "Directory", state_select text "Select" and
                        // state "Ohio" give "Directory : Select : Ohio".
                        bundle.putString("screen_name", screenName + " : " + getResources().getString(R.string.state_select) + " : " + names[stateIndex]);
                        if (openStateList) {
                            System.out.println("PPPPPPPPPPPPPPPPP" + openStateList);
                            Log.d("Ashes", "1");
                            Intent intent = new Intent(StateList.this, OpenStateLegislatorList.class)
                                    .putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Log.d("Ashes", "2");
                            Intent intent = new Intent(StateList.this, LegislatorList.class)
                                    .putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        // Text not found in stateNames shows a toast instead of opening a list.
                        Toast.makeText(StateList.this, getString(R.string.no_list_stateCode), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // The back arrow is shown and wired even when the state arrays are empty.
        setupBackButton();
    }

    private void setupBackButton() {
        final ImageView back = (ImageView) this.findViewById(R.id.navigation_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StateList.this.finish();
            }
        });
    }

    public void onBack(View view) {
        this.finish();
    }

    @SuppressLint("NewApi")
    private void scrollToSection(float y) {
        // The bar is split into equal slices, one per section. For example, a 520 px bar with 26
        // sections gives 20 px each, so y = 45 maps to section 2. With no sections, the divisor is
        // infinite or NaN and the result is 0. With listHeight 0, the result is Integer.MAX_VALUE.
        // The check below skips both cases.
        int section = (int) (y / ((double) listHeight / sectionCount));
        // The bound check also drops a y past the last slice.
        if (section < sectionIndex.size()) {
            Object[] data = sectionIndex.get(section);
            // Places the header row at the top of the list.
            sectionListView.setSelectionFromTop((Integer) data[1], 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // getHeight returns 0 before layout, so the bar's height is read once the window gains
        // focus, after layout has run.
        listHeight = indexBar.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }

    private class IndexTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down and move both highlight the bar and scroll, so dragging along it jumps through
            // sections. Any other action, such as up or cancel, clears the highlight.
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                indexBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_shape));
                float x = event.getX();
                float y = event.getY();
                // Coordinates at or below 0, which occur when the finger is dragged above or left
                // of the bar, do not scroll.
                if (x > 0 && y > 0) {
                    scrollToSection(y);
                }
            } else {
                indexBar.setBackgroundColor(Color.TRANSPARENT);
            }
            // Returning true consumes the down event, which keeps the following move events coming
            // to this listener.
            return true;
        }
    }

    /**
     * Plain adapter over the sorted names. Every item id is 0 and getFilter returns null, so it
     * offers no filtering.
     */
    private class StateNameAdapter extends BaseAdapter implements Filterable {

        private final ArrayList<String> names;

        public StateNameAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses the recycled row when one is given; otherwise it inflates R.layout.row
            // against the list without attaching it, since the list adds the row itself.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) StateList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row, StateList.this.sectionListView, false);
            } else {
                view = convertView;
            }
            TextView itemView = (TextView) view.findViewById(R.id.row_title);
            itemView.setTypeface(FontUtils.getRowTypeface(getApplicationContext()));
            itemView.setText(names.get(position));
            return view;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            // The tracking id is taken from SplashScreen.tracker when it and its id are set;
            // otherwise &tid is left as it is.
            if ((SplashScreen.tracker != null) && (SplashScreen.tracker.getGoogleAnalyticsId() != null)) {
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
                tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
            }
            Log.d("Screen name Id", screenName + " : " + getResources().getString(R.string.state_select));
            // The screen name sent is the caller's screen name plus the state_select text, joined
            // by " : ".
            tracker.set("&cd", this.screenName + " : " + getResources().getString(R.string.state_select));
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the activity stop to EasyTracker.
        EasyTracker.getInstance(this).activityStop(this);
    }
}
