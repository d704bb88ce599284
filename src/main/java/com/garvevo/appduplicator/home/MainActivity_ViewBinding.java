/*
 * Binds MainActivity's annotated view fields to views found by ID, and clears them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * looks up each ID under the given root and assigns the cast view to its field; ButterKnife's
 * Utils fails when a view is missing or has the wrong type. unbind nulls every bound field and
 * drops the target, and a second call throws IllegalStateException.
 */
package com.garvevo.appduplicator.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvevo.appduplicator.R;
import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as already
   * cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mRecycleViewHome = Utils.findRequiredViewAsType(source, R.id.RV_homepage, "field 'mRecycleViewHome'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.mDataloadProgressbar = Utils.findRequiredViewAsType(source, R.id.PB_homepagedataload, "field 'mDataloadProgressbar'", ProgressBar.class);
    target.mMainBody = Utils.findRequiredViewAsType(source, R.id.CL_HomePageBody, "field 'mMainBody'", ConstraintLayout.class);
    target.mBannerAds = Utils.findRequiredViewAsType(source, R.id.AV_banner, "field 'mBannerAds'", AdView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    // Looked up without a type check, since the emptyview field is a plain View.
    target.emptyview = Utils.findRequiredView(source, R.id.IV_emptyview, "field 'emptyview'");
    target.emptyviewimage = Utils.findRequiredViewAsType(source, R.id.IV_emptyviewman, "field 'emptyviewimage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails at the null check.
    this.target = null;

    target.mRecycleViewHome = null;
    target.fab = null;
    target.mDataloadProgressbar = null;
    target.mMainBody = null;
    target.mBannerAds = null;
    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.emptyview = null;
    target.emptyviewimage = null;
  }
}
