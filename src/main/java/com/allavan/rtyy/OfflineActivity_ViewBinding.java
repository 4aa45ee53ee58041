/*
 * Assigns OfflineActivity's eight view fields from the views with matching ids, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so it is only
 * useful after the content view has been set. The two-argument form searches whatever root it is
 * given. Each lookup throws if a view is missing or has another type, and the message names the
 * field.
 */
package com.allavan.rtyy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns OfflineActivity's bound view fields and clears them again on unbind.
 */
public class OfflineActivity_ViewBinding implements Unbinder {
    private OfflineActivity target;

    @UiThread
    public OfflineActivity_ViewBinding(OfflineActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfflineActivity_ViewBinding(OfflineActivity target, View source) {
        this.target = target;

        // Fields are assigned in order. If a lookup throws, the fields after it are left
        // untouched.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        target.rvOfflineList = Utils.findRequiredViewAsType(source, R.id.rvOfflineList, "field 'rvOfflineList'", RecyclerView.class);
        target.llFooter = Utils.findRequiredViewAsType(source, R.id.llFooter, "field 'llFooter'", LinearLayout.class);
        target.btnAllSelect = Utils.findRequiredViewAsType(source, R.id.btnAllSelect, "field 'btnAllSelect'", Button.class);
        target.btnAllNoSelect = Utils.findRequiredViewAsType(source, R.id.btnAllNoSelect, "field 'btnAllNoSelect'", Button.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
        target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OfflineActivity target = this.target;
        // A null target means unbind has already run, so it can succeed only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any second call fails at the check above.
        this.target = null;

        target.btnBack = null;
        target.rvOfflineList = null;
        target.llFooter = null;
        target.btnAllSelect = null;
        target.btnAllNoSelect = null;
        target.btnDelete = null;
        target.btnEdit = null;
        target.btnCancel = null;
    }
}
