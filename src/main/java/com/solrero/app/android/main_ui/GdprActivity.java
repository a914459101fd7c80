/*
 * Shows consent text passed in as HTML and keeps the continue button disabled until a checkbox is
 * ticked. Tapping the terms text toggles that checkbox, and the checkbox listener keeps the
 * button's enabled state and transparency in step with it. Continue stores a true "gdpr" flag in
 * the "banner_firsttime" preferences, opens MenuScreen with CLEAR_TOP and finishes this screen.
 */
package com.solrero.app.android.main_ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrero.app.android.ui.R;

public class GdprActivity extends SuperWebViewActivity {
    private WebView gdprWebView;
    private Button continueButton;
    private CheckBox checkBox;
    private SharedPreferences prefs;
    private TextView termsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);

        gdprWebView = (WebView) findViewById(R.id.webview_gdpr);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        continueButton = (Button) findViewById(R.id.btn_continue);
        prefs = getSharedPreferences("banner_firsttime", MODE_PRIVATE);

        termsText = (TextView) findViewById(R.id.txt_terms);

        // The faded look and the disabled state set below match the unchecked box the screen
        // starts with.
        continueButton.setAlpha(0.2f);

        if (getIntent()!=null&&getIntent().getExtras() != null) {
            gdprWebView.stopLoading();
            gdprWebView.loadUrl("about:blank");
            gdprWebView.setVisibility(View.GONE);
            gdprWebView.setVisibility(View.VISIBLE);
            // Despite its key, the "url" extra is rendered as HTML markup, not loaded as an
            // address.
            gdprWebView.loadDataWithBaseURL(null, getIntent().getExtras().getString("url"), "text/html", "utf-8", null);
        }



        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before MenuScreen starts and
                // this screen finishes.
                prefs
                        .edit()
                        .putBoolean("gdpr" ,
                                true
                        ).commit();
                Intent i = new Intent(GdprActivity.this, MenuScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked fires the listener below only when the state actually changes, and
                // that keeps the button in step.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        continueButton.setEnabled(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    continueButton.setAlpha(1);
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setAlpha(.2f);
                    continueButton.setEnabled(false);



                }
            }
        });
    }
}
