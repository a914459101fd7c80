/*
 * Shows one PDF named by the "pdf_title" extra, with buttons to download it, share it, or open a
 * reader's store listing. Download and share both need write access to external storage: each
 * click stores its action code in pendingAction and calls hasStoragePermission, and when a runtime
 * request was needed, onRequestPermissionsResult replays that button's click once access is
 * granted. Both actions pass the "pdf_url" and title to PDFDownload, and onStart reports the
 * screen to analytics under the caller's screen name.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;

import java.util.List;

public class ViewDownload extends Activity implements ActionListener{
	TextView pdfText,titleText,downloadReaderText,pdfContentText;
	Button downloadButton;
	Bundle extras;
	Context context;
	DialogHelper dialogHelper;
	EasyTracker tracker;
	private TextView pdfTitleText;
	private View shareButton;

	/**
	 * 100 for share, 200 for download, 0 before any click; it is also passed as the permission
	 * request code.
	 */
	int pendingAction = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_download);
		context = this;
		extras = getIntent().getExtras();
		dialogHelper = new DialogHelper(this, this);
		tracker = EasyTracker.getInstance(this);
		
		titleText = (TextView) findViewById(R.id.act_name);
		titleText.setTypeface(FontUtils.getTitleTypeface(context));
		
		downloadButton = (Button) findViewById(R.id.viewer_download);
		downloadButton.setTypeface(FontUtils.getTitleTypeface(context));
		
		pdfText = (TextView) findViewById(R.id.pdf_text);
		pdfText.setTypeface(FontUtils.getTextTypeface(context));
		
		pdfTitleText=(TextView) findViewById(R.id.pdf_title_name);
		pdfTitleText.setTypeface(FontUtils.getTextTypeface(context));
		// The "pdf_title" extra with ".pdf" appended, e.g. "Report" becomes "Report.pdf".
		pdfTitleText.setText(extras.getString("pdf_title")+".pdf");
		downloadReaderText = (TextView) findViewById(R.id.download_reader);
		downloadReaderText.setTypeface(FontUtils.getTextTypeface(context));
		SpannableString content = new SpannableString("Download Adobe Acrobat Reader");
		// Underlines the whole text, from 0 to its length, so it reads as a link.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		downloadReaderText.setText(content);
		
		pdfContentText = (TextView) findViewById(R.id.pdf_content);
		pdfContentText.setTypeface(FontUtils.getTextTypeface(context));
		pdfContentText.setText(extras.getString("pdf_title"));
		
		setupBackButton();
		
		shareButton = findViewById(R.id.navigation_share);
		// Share is shown only when the "share" extra is exactly "1"; a missing extra or any other
		// value hides it.
		if (extras != null) {
			if (extras.containsKey("share")) {
				if (extras.getString("share").equals("1"))
					shareButton.setVisibility(View.VISIBLE);
				else
					shareButton.setVisibility(View.GONE);
			} else
				shareButton.setVisibility(View.GONE);
		} else
			shareButton.setVisibility(View.GONE);

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingAction = 100;
				if (hasStoragePermission()) {
					sharePdf();
				}
			}
		});
		downloadReaderText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openReaderInStore(v);
			}
		});

		downloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pendingAction = 200;
				if (hasStoragePermission()) {
					download(v);
				}
			}
		});
		
	}
	/**
	 * On API 23 and later checks the runtime grant and, if missing, starts a request and returns
	 * false so the caller does nothing yet; below API 23 the permission is granted at install, so
	 * it returns true.
	 */
	public boolean hasStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("ContentValues", "Permission is granted");
				return true;
			} else {
				Log.v("ContentValues", "Permission is revoked");
				android.support.v4.app.ActivityCompat
						.requestPermissions(
								this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								pendingAction);
				return false;
			}
		} else {
			Log.v("ContentValues", "Permission is granted");
			return true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Replays the pending click rather than calling the action directly, so the listener sets
		// pendingAction again and re-checks the permission, now granted. requestCode is not read;
		// pendingAction picks the button. An empty result, as when the request is cancelled, does
		// nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.v("ContentValues",
					"Permission: " + permissions[0] + "was " + grantResults[0]);

			if (pendingAction == 100)
				shareButton.performClick();
			else if (pendingAction == 200)
				downloadButton.performClick();
		}
	}
	/**
	 * The extra flags mark the PDFDownload launch for sending; this activity's intent must carry
	 * "screen_name", or toString throws.
	 */
	private void sharePdf() {
		Intent intent = new Intent(context, PDFDownload.class);
		intent.putExtra("pdf_url", extras.getString("pdf_url"));
		intent.putExtra("pdf_title", extras.getString("pdf_title"));
		intent.putExtra("SENDIMAGE", "yes");
		intent.putExtra("NOTITLE", "yes");
		intent.putExtra("send_email", "yes");
		intent.putExtra("screen_name",
				getIntent().getExtras().get("screen_name").toString() + " : View/Download PDF");
		startActivity(intent);
	}
	private void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
	}
	/**
	 * Opens PDFDownload only when some app can view PDFs; otherwise a dialog says a reader must be
	 * installed, and its buttons do nothing.
	 */
	public void download(View v) {
		if (isPdfViewerInstalled()) {
			Intent intent = new Intent(this, PDFDownload.class);
			intent.putExtra("pdf_url", extras.getString("pdf_url"));
			intent.putExtra("pdf_title", extras.getString("pdf_title"));
			startActivity(intent);
		} else {
			dialogHelper.show(R.drawable.ic_launcher,getString(R.string.app_name),
							"To view PDF document you need to install PDF viewer by clicking \"Download Adobe Reader\" ",true);
		}
	}
	/*
	 * Check for pdf viewer is available or not
	 */
	private boolean isPdfViewerInstalled() {
		// True when at least one activity handles ACTION_VIEW for type application/pdf with
		// MATCH_DEFAULT_ONLY.
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("application/pdf");
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	public void openReaderInStore(View v)
{

		System.out.println("in download page");
		// Tries the market: URI first; when no app handles it, falls back to the web store page
		// with request code 0. Other exceptions are ignored, and the activity finishes in every
		// case.
		try {

			Log.i("", "TRYmarket://details?id=com.adobe.reader&hl=en");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.adobe.reader&hl=en")));
		} catch (ActivityNotFoundException anfe) {

			Log.i("", "CATCH https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en");
			startActivityForResult(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")),

					0);
		}catch (Exception e) {
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result, whatever the request code, opens PDFDownload with only the url.
		if (resultCode == RESULT_CANCELED) {
			
			Intent intent = new Intent(ViewDownload.this,
					PDFDownload.class);
			intent.putExtra("pdf_url",
					extras.getString("pdf_url"));
			startActivity(intent);
		}
	}	
	@Override
	protected void onStart() {
		super.onStart();
		// Get tracker.
		Tracker t = EasyTracker.getInstance(this);
		if (t != null) {
			// The name is the caller's "screen_name" plus " : View/Download PDF"; unlike the other
			// screens here, no property id is set.
			t.set("&cd",
					getIntent().getExtras().get("screen_name").toString() + " : View/Download PDF");
			Log.d("Screen name Id",
					getIntent().getExtras().get("screen_name").toString() + " : View/Download PDF");
			t.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	public void onDialogPositive() {		
		
	}
	@Override
	public void onDialogNegative() {		
		
	}
	@Override
	public void onDialogDismiss() {
		
	}

}
