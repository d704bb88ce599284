/*
 * Binds InstallApp's four view fields to views in a given hierarchy and sets them back to null on
 * unbind. The single-argument constructor searches the activity's whole window.
 */
package com.garvevo.appduplicator.addapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvevo.appduplicator.R;

public class InstallApp_ViewBinding implements Unbinder {
    private InstallApp target;

    @UiThread
    public InstallApp_ViewBinding(InstallApp target) {
        // The decor view is the root of the window, so every view in the content layout can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InstallApp_ViewBinding(InstallApp target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // the quoted field name appears in the error message.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.RV_Add_App_RecycleView, "field 'mRecycleView'", RecyclerView.class);
        target.mInstallAppButton = Utils.findRequiredViewAsType(source, R.id.B_InstallAppButton, "field 'mInstallAppButton'", Button.class);
        target.mLoadingProgressbar = Utils.findRequiredViewAsType(source, R.id.PB_loadingProgressBar, "field 'mLoadingProgressbar'", ProgressBar.class);
        target.mbody = Utils.findRequiredViewAsType(source, R.id.RL_body, "field 'mbody'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InstallApp target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecycleView = null;
        target.mInstallAppButton = null;
        target.mLoadingProgressbar = null;
        target.mbody = null;
    }
}
