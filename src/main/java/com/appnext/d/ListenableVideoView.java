package com.appnext.d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Subclass of {@link VideoView} which provides a listener the send events to in case we want to maintain our own video
 * player UI.
 */
public final class ListenableVideoView extends VideoView {

    /**
     * Null until a listener is registered through setPlaybackListener(); pause() and start() skip
     * notification while it is null.
     */
    public PlaybackListener playbackListener;

    /**
     * Replaces any previously registered listener; passing null stops further notifications.
     */
    public final void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    // Here we simply set corresponding attributes.
    public ListenableVideoView(Context context) {
        super(context);
    }

    public ListenableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListenableVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Once a pause request is sent to the player we send our listener a pause attribute.
    @Override
    public final void pause() {
        // The superclass call runs first, so the listener is told only after the player has acted
        // on the request.
        super.pause();
        // The field is read on each call, so a listener set or cleared later applies from the next
        // pause.
        if (playbackListener != null) {
            playbackListener.onPause();
        }
    }

    // Once a play request is sent to the player we send our listener a play attribute.
    @Override
    public final void start() {
        // As in pause(), the listener hears onPlay only after the player has acted on the request.
        super.start();
        // Every start() notifies, including a resume after a pause or a call while already
        // playing.
        if (playbackListener != null) {
            playbackListener.onPlay();
        }
    }

    /**
     * Callback contract for code that draws its own controls over this view.
     */
    public interface PlaybackListener {
        /**
         * Called when the video player has been paused.
         */
        void onPause();

        /**
         * Called when the video player starts/resumes playing.
         */
        void onPlay();
    }
}
