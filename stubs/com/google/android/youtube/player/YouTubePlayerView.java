/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; it holds only the types and members the app calls.
 * YouTubePlayerView: initializing it hands its listener a player stand-in that keeps the video
 * it is asked to load and calls its full-screen listener. It draws nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener hears of success on the main thread, as from the YouTube service. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    public Player getPlayer() {
        return player;
    }

    public static class Player implements YouTubePlayer {

        private OnFullscreenListener fullscreenListener;
        private String videoId;
        private int controlFlags;

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        /** A playlist replaces the loaded video. */
        @Override
        public void loadPlaylist(String playlistId) {
            videoId = null;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
        }

        /** Nothing is played. */
        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public int getFullscreenControlFlags() {
            return controlFlags;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            controlFlags = flags;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
