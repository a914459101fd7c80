/*
 * Sends the typed query to a schedule service and routes the reply. onClick ignores blank input,
 * builds the request URL from the lobbyday resource bundle and starts an EventFetchTask, passing
 * this activity as the ResponseCallback. onResponse then either shows the service's "message" in
 * red in the hint text, or saves the query under "email" in the banner_firsttime preferences,
 * opens Schedule with the raw response and closes this screen.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONObject;

public class SearchScheduleActivity extends Activity implements View.OnClickListener, ResponseCallback {

	TextView hintText;

	SharedPreferences prefs;

	EditText queryField;

	Button searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_schedule);
		hintText = (TextView) findViewById(R.id.hint_text);
		hintText.setTypeface(FontUtils.getHintTypeface(SearchScheduleActivity.this));
		queryField = (EditText) findViewById(R.id.edittext_query);
		searchButton = (Button) findViewById(R.id.button_search);
		prefs = getSharedPreferences("banner_firsttime", Context.MODE_PRIVATE);
		hintText.setText(getString(R.string.hint_txt));
		searchButton.setOnClickListener(this);
		searchButton.setTypeface(FontUtils.getTitleTypeface(SearchScheduleActivity.this));
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// A null or whitespace-only query returns here, so no request goes out.
		if (queryField.getText() == null || queryField.getText().toString().trim().length() == 0) {
			return;
		}
		ResourceBundle bundle = ResourceBundle.getBundle("lobbyday");
		// A missing SCHEDULE or SERVICE_URL key makes ResourceBundle.getString throw
		// MissingResourceException inside this try, which logs and skips the request.
		try {
			String key = bundle.getString("SCHEDULE");
			// The SCHEDULE value is appended to SERVICE_URL, and the joined string is then used as
			// the String.format template below.
			String url = bundle.getString("SERVICE_URL") + key;
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
			// The single space in the "yyyy-MM-dd HH:mm" stamp is replaced with %20; the time-zone
			// name and the query text are URL-encoded, with spaces as %20 too.
			date = date.replace(" ", "%20");
			// The SCHEDULE template is filled in this order: short time-zone name, timestamp, query
			// text.
			url = String.format(url, Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)), date,
					Uri.encode(queryField.getText().toString()));
			new EventFetchTask(SearchScheduleActivity.this, this, url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	public void onResponse(String response) {
		JSONObject object = null;
		try {
			object = new JSONObject(response);
			// A reply with a "message" field takes the error path: the text replaces the hint and
			// no navigation happens.
			if (object.has("message")) {
				hintText.setText(object.getString("message"));
				hintText.setTextColor(getResources().getColor(R.color.red_color));
			} else {
				// The query text is stored under "email" before Schedule opens, and finish() keeps
				// this screen off the back stack.
				prefs.edit().putString("email", queryField.getText().toString()).commit();
				Bundle bundle = new Bundle();
				bundle.putString("screen_name", "Schedule");
				bundle.putString("result", response);
				Intent intent = new Intent(this, Schedule.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (object != null && object.has("message")) {

		} else {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
