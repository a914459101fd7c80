/*
 * Shows a full-screen splash, then opens MenuScreen about five seconds later. With a network it
 * first requests the APP_INFO service URL through EventFetchTask. A non-null reply is handed to
 * AppInfoTask, whose onAppInfoReady callback starts the delayed launch; a null reply starts it
 * directly. Without a network no request is made and the screen only waits.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.NetworkUtils;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.AppInfoStore;

import java.util.ResourceBundle;

public class SplashScreen extends Activity implements ResponseCallback, AppInfoTask.AppInfoListener, ActionListener {

    private SharedPreferences prefs;
    /**
     * Static so other screens can read the Google Analytics id from it; those screens check it and
     * its id for null first.
     */
    public static AppInfoStore tracker;
    private ResourceBundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences("banner_firsttime", Context.MODE_PRIVATE);
        Log.d("FCM", "Splash Screen Initiate");
        bundle = ResourceBundle.getBundle("lobbyday");
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Log.d("FCM", "First Request URL");
            new EventFetchTask(this, this, getAppInfoUrl());
        } else {
            // On the offline path no app info is fetched, but the same 5000 ms delay and CLEAR_TOP
            // launch are used as in launchMenuDelayed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreen.this, MenuScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 5000);
        }
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            // The menu launch waits for AppInfoTask to report through onAppInfoReady, so the 5000
            // ms delay counts from that callback.
            new AppInfoTask(this, response, this).execute();
        } else {
            launchMenuDelayed();
        }
    }

    @Override
    public void onDialogNegative() {
        // A negative dialog action closes the splash without ever reaching MenuScreen.
        this.finish();
    }

    private String getAppInfoUrl() {
        return this.bundle.getString("SERVICE_URL") + this.bundle.getString("APP_INFO");
    }

    @Override
    public void onAppInfoReady() {
        Log.d("FCM", "resulFinished checkTokenRefreshed false");
        launchMenuDelayed();
    }

    private void launchMenuDelayed() {
        // After 5000 ms MenuScreen starts with FLAG_ACTIVITY_CLEAR_TOP, and the splash finishes so
        // it is not left under the menu.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreen.this, MenuScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 5000);
    }

    @Override
    public void onDialogPositive() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
