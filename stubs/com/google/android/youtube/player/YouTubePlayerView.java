/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; the app calls it under these (obfuscated) names.
 * Stands in for YouTubePlayerView: initializing it hands its listener a player stand-in that keeps the video
 * it is asked to load and calls its full-screen listener. It draws nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements d.c {

    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** initialize: the listener hears of success on the main thread, as from the YouTube service. */
    @Override
    public void a(String developerKey, final d.b_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(YouTubePlayerView.this, player, false);
            }
        });
    }

    public Player getPlayer() {
        return player;
    }

    public static class Player implements d {

        private d.a_2 fullscreenListener;
        private String videoId;
        private int controlFlags;

        @Override
        public void a(d.a_2 listener) {
            fullscreenListener = listener;
        }

        /** loadPlaylist: a playlist replaces the loaded video. */
        @Override
        public void b(String playlistId) {
            videoId = null;
        }

        @Override
        public void a(String videoId) {
            this.videoId = videoId;
        }

        /** play: nothing is played. */
        @Override
        public void b() {
        }

        /** pause */
        @Override
        public void a() {
        }

        @Override
        public void a(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.a(fullscreen);
            }
        }

        @Override
        public int c() {
            return controlFlags;
        }

        @Override
        public void a(int flags) {
            controlFlags = flags;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
