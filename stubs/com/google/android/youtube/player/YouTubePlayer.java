/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; it holds only the types and members the app calls.
 * YouTubePlayer and its listener and provider interfaces.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    void setOnFullscreenListener(OnFullscreenListener listener);

    void loadPlaylist(String playlistId);

    void loadVideo(String videoId);

    void play();

    void pause();

    void setFullscreen(boolean fullscreen);

    int getFullscreenControlFlags();

    void setFullscreenControlFlags(int flags);
}
