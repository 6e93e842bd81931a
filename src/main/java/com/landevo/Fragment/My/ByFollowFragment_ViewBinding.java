/*
 * Sets ByFollowFragment's mRecyclerView to the rv_by_follow view found in the given root, and sets
 * it back to null on unbind.
 */
package com.landevo.Fragment.My;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landevo.R;

public class ByFollowFragment_ViewBinding implements Unbinder {
    private ByFollowFragment target;

    @UiThread
    public ByFollowFragment_ViewBinding(ByFollowFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is missing or has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_by_follow, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ByFollowFragment target = this.target;
        // Unbind works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
