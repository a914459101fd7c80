/*
 * Shows web content in a WebView whose source comes from intent extras: either a raw HTML string
 * under "data", or a link under "linkorservice" that is fetched through EventFetchTask (answered
 * in onResponse) or used directly. The "type" extra is mapped twice: getServiceType picks fetch
 * versus direct, and getDisplayMode picks HTML rendering versus opening a URL or PDF. The inner
 * WebViewClient sends tel: and mailto: links to other apps and shows a progress dialog while a
 * page loads. On a certificate error it asks through confirmDialog, and Continue records the host
 * and reruns openContent.
 */
package com.solrero.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SuperWebViewActivity extends Activity implements
		ResponseCallback {
	private Bundle extras;
	private TextView noContentView;
	private WebView  webView;
	/**
	 * Set together with acceptedSslHost by the dialog's Continue button and read in
	 * onReceivedSslError.
	 */
	private boolean  continueAnyway = false;
	private String acceptedSslHost;
	/**
	 * Host of the most recent certificate error; it becomes acceptedSslHost only if the user
	 * presses Continue.
	 */
	private String pendingSslHost;
	private AlertDialog confirmDialog;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		extras = getIntent().getExtras();
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new SuperWebViewClient());
		webView.setWebChromeClient(new SuperWebChromeClient());
		noContentView = (TextView) findViewById(R.id.no_content);
		
		((ImageView)findViewById(R.id.navigation_share)).setVisibility(View.INVISIBLE);
		setupHeader();
		
		
		// A "data" extra is loaded as HTML without configureWebView, so JavaScript and the zoom
		// settings stay off for that path.
		if(extras.containsKey("data")){
			loadHtml(""+extras.getString("data"));
		}
		else{
		   configureWebView();
		   openContent();
		 }
		
		// Built once here and reused for every certificate error; the message and title are filled
		// in per error.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				continueAnyway = true;
				// Only the host from the last error is remembered, so a later error from another
				// host shows the dialog again.
				acceptedSslHost = pendingSslHost;
				webView.stopLoading();
				// Reloads from the original extras rather than the page that failed, which repeats
				// the fetch when the type needs a service.
				openContent();
			}
		});
		alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		});
		confirmDialog  = alertBuilder.create();
		
	}

	
	private void setupHeader(){
		TextView title = (TextView) findViewById(R.id.tv_webviewHeader);
		title.setText(getSubtitle());
		if(isTitleHidden()){
			title.setVisibility(View.GONE);
		}
		ImageView back = (ImageView) findViewById(R.id.navigation_back);
		back.setVisibility(View.VISIBLE);
		// Destroying and nulling the WebView here means onPause, onResume and onDestroy skip it
		// through their null checks.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView!=null){
					webView.getSettings().setBuiltInZoomControls(false);
					webView.destroy();
					webView = null;
				}
				finish();
			}
		});
	}
	
	@Override
	public void onResponse(String response) {
		String message = null;
		try{
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("message")){
				message = jsonObject.getString("message");
		     	showAlertDialog(message);
			}else{
				showContent(jsonObject.getString("result"));
			}
			
		}catch(Exception e){
			showNoContent();
		}
	}
	
	private void showNoContent() {
       noContentView.setVisibility(View.VISIBLE);
       webView.setVisibility(View.GONE);
	}

	private String getSubtitle(){
		if(extras!=null){
			if(extras.containsKey("subtitle")){
				// An Integer is treated as a string resource id; any other value is read as a
				// String.
				if(extras.get("subtitle") instanceof Integer){
					return getResources().getString(extras.getInt("subtitle"));
				}else{
					return extras.getString("subtitle");
				}
				
			}else{
				// An extras bundle without "subtitle" gets this fixed text, while a missing bundle
				// yields an empty title.
				return "Sub Title Not Specified";
			}
		}
		return "";
	}
	
	
	private void showAlertDialog(String message) {
		final Dialog dialog = new Dialog(SuperWebViewActivity.this);
		dialog.setContentView(R.layout.alert_password);
		TextView title = (TextView) dialog.findViewById(R.id.alert_title);
		title.setText(MenuScreen.appInfo.getAppAlertTitle());
		TextView textView = (TextView) dialog.findViewById(R.id.tv_passwordSubTitle);
		textView.setText(message);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		TextView ok = (TextView) dialog.findViewById(R.id.tv_passwordOk);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				
			}
		});
	}
	
	private boolean isTitleHidden(){
		return (extras.containsKey("hideTitle")&&extras.getBoolean("hideTitle"));
	}
	
	// 4: content is fetched from a service, 5: content is taken directly from the link
private int getServiceType() {
		if (!extras.containsKey("type"))
			return -1;

		switch (extras.getInt("type")) {
		case 0:
			return 4;
		case 1:
			return 4;
		case 2:
			return 5;
		case 3:
			return 5;
		}
		return -1;
	}

	// 6: content is HTML, 7: content is a URL or document
	private int getDisplayMode() {
		if (!extras.containsKey("type"))
			return -1;

		switch (extras.getInt("type")) {
		case 0:
			return 7;
		case 1:
			return 6;
		case 2:
			return 7;
		case 3:
			return 6;
		}
		return -1;
	}
	
	/**
	 * For type 0, the link goes to EventFetchTask with this activity as the ResponseCallback, and
	 * the "result" from onResponse is then opened as a URL. Type 2 skips the fetch and opens the
	 * link itself.
	 */
	private void openContent() {
		if (getServiceType() == 4) {
			new EventFetchTask(this, this, getLink());
		} else {
			showContent(getLink());
		}
	}
	
	private void showContent(String content) {
		// Null or empty content, including a missing "linkorservice" extra, shows the no-content
		// view instead of loading.
		if (content == null || content.length() < 1) {
			showNoContent();
			return;
		}
		
		if (getDisplayMode() == 6) {
			loadHtml(content);
		} else {
			// Content from getLink is already absolute, so this second conversion leaves it
			// unchanged and only matters for a fetched "result".
			loadDocument(toAbsoluteUrl(content));// Show PDF or URL
		}
	}
	
	private void loadHtml(String content){
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);	
	}

	private void loadDocument(String url) {
		String fileType = MimeTypeMap.getFileExtensionFromUrl(url);
		System.out.println("Type : "+fileType);
		if (url.endsWith(".pdf") && !fileType.equals("aspx")) {
			String gdocUrl = "https://docs.google.com/gview?embedded=true&url="+ url;
			webView.loadUrl(gdocUrl);
		} else {
			webView.loadUrl(url);
		}
	}	
	
	private String getLink() {
		if(!extras.containsKey("linkorservice"))
			return null;
		
		return toAbsoluteUrl(extras.getString("linkorservice"));
	}
	
	private String toAbsoluteUrl(String url){
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if(!uri.isAbsolute()){
			System.out.println("https://" +url);
			return "https://" +url;
		}
		return url;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(webView != null)
			webView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(webView != null)
			webView.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView!=null){
			webView.getSettings().setBuiltInZoomControls(false);
			webView.destroy();
			webView = null;
		}
		
	}
	
	private static String sslErrorHost(SslError error) {
		// With no URL the host is an empty string, and a URL with no host part falls back to the
		// whole URL, so the result is never null for the equals check.
		String url = error.getUrl();
		if (url == null)
			return "";
		String host = Uri.parse(url).getHost();
		return host != null ? host : url;
	}
	
	private boolean isZoomEnabled(){
		// Zoom is on by default and is turned off only by an explicit false under "enable_zoom".
		return !extras.containsKey("enable_zoom")||extras.getBoolean("enable_zoom");
	}

	private void configureWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if(isZoomEnabled()){
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);   
	        settings.setBuiltInZoomControls(true);
		}
	}
	private class SuperWebViewClient extends WebViewClient {
		   @Override
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
			   // tel: and mailto: links open a chooser for a dialer or mail app instead of loading
			   // in the page.
			   if(url.startsWith("tel:")) {  
				   startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.parse(url)),getString(R.string.chooseCallClient)));
				   return true;
			   }else if(url.startsWith("mailto:")) {
				   startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)),getString(R.string.chooseEmailClient)));
				   return true;
			   }

		     webView.loadUrl(url);
		     return false;
		  }
		   

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {

		String host = sslErrorHost(error);
		// An error from a host the user already accepted is cancelled at once without asking
		// again.
		if(continueAnyway && host.equals(acceptedSslHost)){
			handler.cancel();
			return;
		}
		pendingSslHost = host;
		
		String message = "Certificate error.";
		// Error codes not listed keep the generic "Certificate error." text.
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
		confirmDialog.setMessage(messageWithConfirmation);
		confirmDialog.setTitle("SSL Certificate Error");
		// Dismissing before show lets a new error replace the message of a dialog that is already
		// open.
		if ( confirmDialog!=null && confirmDialog.isShowing() ) {
			confirmDialog.dismiss();
		}
		confirmDialog.show();

	}
		   
		   @Override
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
			   try{
			   	// The null check keeps one dialog across redirects and nested page starts;
			   	// onPageFinished cancels it and clears the field so the next load creates a fresh
			   	// one.
			   	if(progressDialog == null){
				   	progressDialog = new ProgressDialog(SuperWebViewActivity.this);
				   	progressDialog.setMessage("Please wait...");
				   	progressDialog.show();
			}
			}catch(Exception e){}
			   super.onPageStarted(view, url, favicon);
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

	
	private class SuperWebChromeClient extends WebChromeClient {
		@Override 
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		    // The native dialog is not modal for the page: result.confirm() lets the script
		    // continue right away, and returning true stops the WebView from showing its own
		    // alert.
		    new AlertDialog.Builder(view.getContext())
		    	.setMessage(message)
		    	.setCancelable(true)
		    	.show();
		    result.confirm(); 
		    return true;
		}
	}
}
