/*
 * Binds the views of a RecycleviewAdaptorHomeSimpleWay.ViewHolder by id and clears them on unbind.
 * Every lookup is optional, so an id missing from the inflated layout leaves its field null. This
 * lets one holder class serve both the app row and the empty view.
 */
package com.garvevo.appduplicator.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvevo.appduplicator.R;
import com.flyco.labelview.LabelView;

public class RecycleviewAdaptorHomeSimpleWay$ViewHolder_ViewBinding implements Unbinder {
    private RecycleviewAdaptorHomeSimpleWay.ViewHolder target;

    @UiThread
    public RecycleviewAdaptorHomeSimpleWay$ViewHolder_ViewBinding(RecycleviewAdaptorHomeSimpleWay.ViewHolder target, View source) {
        this.target = target;

        target.mAppName = Utils.findOptionalViewAsType(source, R.id.TV_AppNamehome, "field 'mAppName'", TextView.class);
        target.mAppIcon = Utils.findOptionalViewAsType(source, R.id.IV_AppIconImage, "field 'mAppIcon'", ImageView.class);
        target.mAppUserId = Utils.findOptionalViewAsType(source, R.id.LV_ItemUserId, "field 'mAppUserId'", LabelView.class);
        target.mEmptyImage = Utils.findOptionalViewAsType(source, R.id.IV_emptyviewman, "field 'mEmptyImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecycleviewAdaptorHomeSimpleWay.ViewHolder target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the holder no longer references the views after unbinding.
        target.mAppName = null;
        target.mAppIcon = null;
        target.mAppUserId = null;
        target.mEmptyImage = null;
    }
}
