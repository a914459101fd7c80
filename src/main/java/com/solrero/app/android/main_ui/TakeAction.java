/*
 * Opens the "take_url" extra in a WebView with JavaScript and zoom enabled. A back button finishes
 * the activity, and a share button, shown only when "share" is "1", mails the URL. The
 * WebViewClient keeps navigation in the view except for tel: and mailto: links and shows a
 * progress dialog during each load. On a certificate error it asks through sslDialog, and Continue
 * reloads takeUrl. onStart reports a screen view for "screen_name" to the analytics tracker and
 * onStop ends its activity tracking.
 */
package com.solrero.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.ui.R;

public class TakeAction extends Activity {
	/**
	 * Read once from the extras and used both as the first page and as the reload target after
	 * Continue in the certificate dialog.
	 */
	private String takeUrl;
	private String subTitle,screenName;
	private boolean sslAccepted = false;
	private String acceptedSslHost;
	private String pendingSslHost;
	private AlertDialog sslDialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_action);
		((ImageView) findViewById(R.id.navigation_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final Bundle extras = getIntent().getExtras();
		takeUrl = extras.getString("take_url");
		
		
		
		String shareFlag = extras.getString("share");
		screenName = extras.getString("screen_name");
		subTitle = extras.getString("SUB_TITLE");
		
		//show the share button only if sharing is enabled
		ImageView shareButton = (ImageView) findViewById(R.id.navigation_share);
		// Any value other than "1", or no "share" extra, leaves the button with its layout
		// visibility.
		if (shareFlag!=null && shareFlag.equals("1"))
			shareButton.setVisibility(View.VISIBLE);
		
		// Declared final so the dialog listeners below can reload the same view.
		final WebView webView = (WebView) findViewById(R.id.take_webview);
		
		webView.setWebViewClient(new TakeActionWebViewClient());
		webView.setWebChromeClient(new TakeActionChromeClient());

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);   
        settings.setBuiltInZoomControls(true);
        
		webView.loadUrl(takeUrl);		
		
		//Send Mail Functionality
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		             
				// The subject is the "SUB_TITLE" extra and the body is the page URL as plain text,
				// although the type is declared as text/html.
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subTitle);
		        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, takeUrl);
		        emailIntent.setType("text/html");
		             
		        startActivity(Intent.createChooser(emailIntent, "Send mail"));
				
			}
		});
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sslAccepted = true;
				// Only the host of the last error is stored, so an error from a different host
				// still shows the dialog.
				acceptedSslHost = pendingSslHost;
				webView.stopLoading();
				// Reloads the starting URL rather than the page that raised the error.
				webView.loadUrl(takeUrl);
				
			}
		});
		alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		});
		// Created once and reused; onReceivedSslError fills in the title and message for each
		// error.
		sslDialog  = alertBuilder.create();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Tracker tracker = EasyTracker.getInstance(TakeAction.this);
		if (tracker != null) {
			// The tracking id from SplashScreen.tracker replaces the tracker's own only when both
			// the tracker and its id are present.
			if(SplashScreen.tracker !=null && SplashScreen.tracker.getGoogleAnalyticsId()!=null){
				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}
			Log.d("Screen name Id", screenName);
			// "&cd" is the screen name parameter, so the app view sent next is recorded under the
			// "screen_name" extra.
			tracker.set("&cd", screenName);

			tracker.send(MapBuilder.createAppView().build());
		}
	}
	
	private static String sslErrorHost(SslError error) {
		String url = error.getUrl();
		if (url == null)
			return "";
		String host = Uri.parse(url).getHost();
		// Returns an empty string when there is no URL and the whole URL when it has no host, so
		// the comparison in onReceivedSslError never sees null.
		return host != null ? host : url;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(TakeAction.this).activityStop(TakeAction.this);
	}
	
	public class TakeActionWebViewClient extends WebViewClient {
		/**
		 * Belongs to this client instance: onPageStarted creates it only when null, and
		 * onPageFinished cancels and clears it, so redirects share one dialog.
		 */
		private ProgressDialog progressDialog;
		
		   @Override
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
			   try{
				   	if(progressDialog == null){
					   	progressDialog = new ProgressDialog(TakeAction.this);
					   	progressDialog.setMessage("Please wait...");
					   	progressDialog.show();
				}
				}catch(Exception e){}
				   super.onPageStarted(view, url, favicon);
			   }
		   
		   
		    @Override 
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// tel: and mailto: links are handed to a chooser for a dialer or mail app.
		    	if(url.startsWith("tel:")) {  
					   startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.parse(url)),getString(R.string.chooseCallClient)));
					   return true;
				   }else if(url.startsWith("mailto:")) {
					   startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)),getString(R.string.chooseEmailClient)));
					   return true;
				   }

		    	view.loadUrl(url);
		        // Every other URL is loaded into the same view, and returning true means the
		        // WebView does not start its own second load of the URL.
		        return true; 
		    }
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {


				String host = sslErrorHost(error);
				// When this host was already accepted, the handler is cancelled and no dialog is
				// shown.
				if(sslAccepted && host.equals(acceptedSslHost)){
					handler.cancel();
					return;
				}
				pendingSslHost = host;
				
				String message = "Certificate error.";
				// Error codes other than the four listed keep the generic message.
				switch (error.getPrimaryError()) {
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				}
				String messageWithConfirmation  = message + " Do you want to continue anyway?";
				sslDialog.setTitle("SSL Certificate Error");
				sslDialog.setMessage(messageWithConfirmation);
				// A dialog already showing is dismissed first so the new message replaces it.
				if ( sslDialog!=null && sslDialog.isShowing() ) {
					sslDialog.dismiss();
				}
				sslDialog.show();			

			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try{
				if(progressDialog != null)
				{
					progressDialog.cancel();
					progressDialog = null;
					}
				}catch(Exception e){}
			}
		}
	
	private class TakeActionChromeClient extends WebChromeClient {
		@Override 
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		    new AlertDialog.Builder(view.getContext())
		    	.setMessage(message)
		    	.setCancelable(true)
		    	.show();
		    // Confirming at once lets the page's script continue without waiting for the native
		    // dialog, and returning true suppresses the WebView's default alert.
		    result.confirm(); 
		    return true;
		}
	}
	
}
