/*
 * Assigns VideoActivity.mVideoView from the MyVideoView with id surface, looked up in the window's
 * decor view unless another root is given, and nulls it on unbind. A missing or mistyped view
 * throws when binding.
 */
package com.allavan.rtyy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavan.rtyy.tool.MyVideoView;

/**
 * Assigns VideoActivity's bound view field and clears it again on unbind.
 */
public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mVideoView'", MyVideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoActivity target = this.target;
        // A null target marks a binding that has already been cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoView = null;
    }
}
