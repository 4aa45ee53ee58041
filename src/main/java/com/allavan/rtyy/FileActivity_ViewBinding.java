/*
 * Fills FileActivity's five view fields by looking each one up by id in a root view, and sets them
 * back to null on unbind. The one-argument constructor uses the activity window's decor view as
 * that root.
 */
package com.allavan.rtyy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FileActivity_ViewBinding implements Unbinder {
    private FileActivity target;

    @UiThread
    public FileActivity_ViewBinding(FileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileActivity_ViewBinding(FileActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the stated class, so
        // binding needs the content view to be set already.
        target.mFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'mFileName'", TextView.class);
        target.mOtherOpen = Utils.findRequiredViewAsType(source, R.id.btnOtherOpen, "field 'mOtherOpen'", Button.class);
        target.mDownProgress = Utils.findRequiredViewAsType(source, R.id.pbDownProgress, "field 'mDownProgress'", ProgressBar.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'mBack'", ImageButton.class);
        target.mFileType = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mFileType'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFileName = null;
        target.mOtherOpen = null;
        target.mDownProgress = null;
        target.mBack = null;
        target.mFileType = null;
    }
}
