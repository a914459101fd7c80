/*
 * Handles player initialization failures for subclasses: user-recoverable errors show the
 * library's resolution dialog, and when it returns with request code 1 the provider from
 * getPlayerProvider is initialized again with this activity as listener; other errors show a
 * toast.
 */
package com.solrero.app.android.main_ui;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeBaseActivity extends com.google.android.youtube.player.YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // If the error is resolvable, display a dialog to resolve the error
            // with the API
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this,String.format("Playing error: %s", errorReason.toString()),Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        if (request == 1) {
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Subclasses return the view to re-initialize; it must not be null when the dialog returns.
     */
    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
