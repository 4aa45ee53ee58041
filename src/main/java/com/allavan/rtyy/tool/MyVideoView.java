/*
 * A VideoView that reports start and pause calls to one PlayListener, each after the superclass
 * has acted. The two-argument constructor is the one used when the view is inflated from layout
 * XML. With no listener set, it behaves exactly like VideoView.
 */
package com.allavan.rtyy.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its PlayListener when playback is started or paused.
 */
public class MyVideoView extends VideoView {
    private PlayListener mListener;

    public interface PlayListener {
        void onStart();

        void onPause();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayListener(PlayListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }
}
