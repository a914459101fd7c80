/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; the app calls it under these (obfuscated) names.
 * Stands in for YouTubePlayer and its listener and provider interfaces.
 */
package com.google.android.youtube.player;

public interface d {

    /** OnFullscreenListener */
    interface a_2 {
        void a(boolean fullscreen);
    }

    /** OnInitializedListener: onInitializationFailure and onInitializationSuccess */
    interface b_2 {
        void a(c provider, com.google.android.youtube.player.c errorReason);

        void a(c provider, d player, boolean wasRestored);
    }

    /** Provider */
    interface c {
        /** initialize(developerKey, listener) */
        void a(String developerKey, b_2 listener);
    }

    /** setOnFullscreenListener */
    void a(a_2 listener);

    /** loadPlaylist */
    void b(String playlistId);

    /** loadVideo */
    void a(String videoId);

    /** play */
    void b();

    /** pause */
    void a();

    /** setFullscreen */
    void a(boolean fullscreen);

    /** getFullscreenControlFlags */
    int c();

    /** setFullscreenControlFlags */
    void a(int flags);
}
