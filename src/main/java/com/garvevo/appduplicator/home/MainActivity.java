/*
 * Home screen that lists the apps stored in the database as a three-column grid and lets the user
 * open, delete or add shortcuts for them. onCreate binds the views and sets up the toolbar,
 * drawer, rating prompt, banner and grid. It then subscribes to the view model's app list, so each
 * emitted list refreshes either the grid or the empty view, and it requests any missing
 * permissions. Tapping an item may first show an interstitial ad, then opens the app through the
 * view model behind a progress dialog that onResume dismisses. A long press records the selection
 * used by the popup menu. Apps returned in onActivityResult are processed by the view model, whose
 * error items raise dialogs.
 */
package com.garvevo.appduplicator.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import com.garvevo.appduplicator.AppConstants;
import com.garvevo.appduplicator.AppViewModel.MainViewModel;
import com.garvevo.appduplicator.R;
import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.addapp.InstallApp;
import com.garvevo.appduplicator.ads.AdManager;
import com.garvevo.appduplicator.widget.DesktopDividerDecoration;
import com.garvevo.appduplicator.dialog.AppCloner;
import com.garvevo.appduplicator.dialog.ConfirmDialog;
import com.garvevo.appduplicator.dialog.ProgressDialog;
import com.garvevo.appduplicator.faq_about.AboutUs;
import com.garvevo.appduplicator.faq_about.faq;
import com.garvevo.appduplicator.setting.SettingActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lody.virtual.GmsSupport;
import com.lody.virtual.client.core.VirtualCore;
import com.squareup.picasso.Picasso;
import com.codemybrainsout.ratingdialog.RatingDialog;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * ButterKnife.bind in onCreate fills every BindView field through MainActivity_ViewBinding,
     * which assigns them directly, so they cannot be private.
     */
    @BindView(R.id.RV_homepage)
    RecyclerView mRecycleViewHome;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.PB_homepagedataload)
    ProgressBar mDataloadProgressbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.AV_banner)
    AdView mBannerAds;
    @BindView(R.id.CL_HomePageBody)
    ConstraintLayout mMainBody;
    /**
     * emptyview only needs to be a View; emptyviewimage has to be an ImageView so Picasso can load
     * into it.
     */
    @BindView(R.id.IV_emptyview)
    View emptyview;
    @BindView(R.id.IV_emptyviewman)
    ImageView emptyviewimage;
    //data related
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created with an empty list in setupRecyclerView; updateAppList replaces its contents.
     */
    private RecycleviewAdaptorHomeSimpleWay recyclerAdapter;
    private MainViewModel appViewModel;
    /**
     * A long press sets selectedApp and selectedPosition, and onContextItemSelected consumes them.
     * A null app or a position of -1 means nothing is selected, and a delete resets both.
     */
    private AppInfo selectedApp;
    private Integer selectedPosition = -1;
    /**
     * Set by cloneApp while an app opens. onResume dismisses the dialog and nulls the field, so
     * the dialog closes once this activity resumes.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so showVirtualizationError skips a second 64-bit prompt while one is showing;
     * openBitPluginStore clears it.
     */
    private ConfirmDialog plugin64bitDialog;
    /**
     * Holds the most recent only-one-instance dialog. dismissOnlyOneInstanceDialog clears it only
     * if the dismissed dialog is still that one.
     */
    private ConfirmDialog onlyOneInstanceDialog;

    //***********************************************************//
    //                  life-cycle
    //***********************************************************//
    @Override
    protected void onResume() {
        super.onResume();

        // progressDialog is null unless cloneApp has run since the last resume.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because the bound views are looked up in that layout.
        ButterKnife.bind(this);

        // ViewModelProviders returns the same MainViewModel to this activity across configuration
        // changes.
        appViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        setupToolbar();
        showFeedbackDialog();
        loadBannerAd();

        // The adapter must exist before the subscription below, because updateAppList ignores
        // non-empty lists while recyclerAdapter is null.
        setupRecyclerView();

        //populate data from database
        compositeDisposable.add(
                appViewModel.getAllApps()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // Runs on the main thread for each list the database stream emits.
                            updateAppList(list);
                        }));

        //get permission
        if(!hasPermissions(this, AppConstants.REQUIRED_PERMISSIONS)) {
            // The full permission list is requested whenever any one permission is not granted.
            ActivityCompat.requestPermissions(this, AppConstants.REQUIRED_PERMISSIONS, AppConstants.PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends every subscription added to compositeDisposable, so none calls back into
        // a destroyed activity.
        compositeDisposable.dispose();
    }

    //***********************************************************//
    //                  private methods
    //***********************************************************//
    private void setupToolbar(){
        setSupportActionBar(toolbar);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstallApp.start(MainActivity.this);
            }
        });
        // Raises the button above its sibling views, so overlapping content does not cover it.
        fab.bringToFront();

        //navigation
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);
    }

    private void setupRecyclerView(){
        recyclerAdapter = new RecycleviewAdaptorHomeSimpleWay(new ArrayList<AppInfo>());
        mRecycleViewHome.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecycleViewHome.setAdapter(recyclerAdapter);
        mRecycleViewHome.addItemDecoration(new DesktopDividerDecoration(this, R.dimen.desktop_divider));
        recyclerAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SharedPreferences settings =
                        getApplicationContext().getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
                // The counter is read before it is incremented, so each check uses the count from
                // earlier taps. Example: taps one to three see 0, 1 and 2. The fourth tap sees 3,
                // and if an ad is loaded it shows the ad and resets the counter to 0.
                int interstitialCounter = settings.getInt(AppConstants.RUN_COUNT_KEY, 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(AppConstants.RUN_COUNT_KEY, interstitialCounter+1);
                editor.commit();

                InterstitialAd interstitialAd = AdManager.getInstance(getApplicationContext())
                        .takeInterstitial();
                AppInfo clickedApp = recyclerAdapter.getAppList().get(position);

                // With no ad loaded, the counter keeps rising, so the first later tap that finds a
                // loaded ad shows it.
                if(interstitialAd.isLoaded() && interstitialCounter >= 3){
                    //reset counter
                    editor.putInt(AppConstants.RUN_COUNT_KEY, 0);
                    editor.commit();
                    //launch app from the ad listener callback
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The app was looked up when the item was clicked, so a list that
                            // changed while the ad showed does not change it.
                            cloneApp(clickedApp);
                        }});
                    interstitialAd.show();
                }else{
                    cloneApp(clickedApp);
                }
            }
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Stored for onContextItemSelected, which handles the popup's item clicks.
                selectedApp = recyclerAdapter.getAppList().get(position);
                selectedPosition = position;
                PopupMenu popup = new PopupMenu(MainActivity.this ,view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                // Popup clicks go to the context-menu handler, so the popup and the context menu
                // share one switch.
                popup.setOnMenuItemClickListener(MainActivity.this::onContextItemSelected);
                popup.show();
                return true;
            }
        });

        // A tension of 1 gives the slide-in a slight overshoot.
        OvershootInterpolator interpolator = new OvershootInterpolator(1);
        SlideInUpAnimator animator = new SlideInUpAnimator(interpolator);
        mRecycleViewHome.setItemAnimator(animator);
        // All four item animations last 300 ms.
        mRecycleViewHome.getItemAnimator().setAddDuration(300);
        mRecycleViewHome.getItemAnimator().setRemoveDuration(300);
        mRecycleViewHome.getItemAnimator().setMoveDuration(300);
        mRecycleViewHome.getItemAnimator().setChangeDuration(300);
    }

    private void updateAppList(List<AppInfo> list){
        Log.e("MainAct", "onResume: database updated" );
        // if there are no apps show them something cute
        if(list.isEmpty()){
            // An empty list shows the empty view and hides the grid, without passing the list to
            // the adapter.
            emptyview.setVisibility(View.VISIBLE);
            mRecycleViewHome.setVisibility(View.INVISIBLE);
            Picasso.get().load("file:///android_asset/emptyview.png")
                    .into(emptyviewimage);
        }else{
            // A non-empty list is dropped while the adapter is null.
            if (recyclerAdapter != null){
                emptyview.setVisibility(View.INVISIBLE);
                mRecycleViewHome.setVisibility(View.VISIBLE);
                recyclerAdapter.updateAppList(list);
            }
        }
    }

    private void cloneApp(AppInfo app){
        // Kept in progressDialog so onResume can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Starting");
        progressDialog.setIconFromPath(app.getIcon());
        progressDialog.setAppTitle(app.getAppName());
        progressDialog.show();

        // The result is ignored. observeOn only moves the downstream signals to the computation
        // pool, so the thread that does the work is decided inside openAppAsync.
        compositeDisposable.add(appViewModel.openAppAsync(app)
                .observeOn(Schedulers.computation())
                .subscribe());
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context or array, it returns true without checking, since runtime permission grants start at
     * that level.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called by the install-GApps confirm dialog from the drawer.
     */
    private void startGappsInstall(){
        installGappsInBackground();
    }

    private void onInstallFinished(){
        mDataloadProgressbar.setVisibility(View.GONE);
        fab.setEnabled(true);
        Log.e("main act", "onActivityResult: dofinally");
        Toasty.info(MainActivity.this, "Installation Done!!", Toast.LENGTH_LONG);
    }

    /**
     * Shows the spinner and disables the floating button while the blocking install runs on the
     * computation pool. doFinally then restores the UI whether the job completed or threw.
     */
    private void installGappsInBackground(){
        mDataloadProgressbar.setVisibility(View.VISIBLE);
        mDataloadProgressbar.bringToFront();
        fab.setEnabled(false);
        compositeDisposable.add(Completable
                .fromAction(() -> installGappsBlocking())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onGappsInstallSuccess())
                .subscribe());
    }

    private static void installGappsBlocking(){
        GmsSupport.installGApps(0);
    }

    /**
     * Reached through doFinally, so the success toast also appears when the install threw.
     */
    private void onGappsInstallSuccess(){
        mDataloadProgressbar.setVisibility(View.GONE);
        fab.setEnabled(true);
        Toasty.success(MainActivity.this, "Installation Successful!!",Toast.LENGTH_LONG,true).show();
    }

    private void openBitPluginStore(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("market://details?id=com.garvevo.appduplicator_64bit"));
        startActivity(i);
        // Clearing the field lets showVirtualizationError build a fresh prompt next time.
        plugin64bitDialog = null;
    }

    private void dismissOnlyOneInstanceDialog(ConfirmDialog dialog){
        dialog.dismiss();
        // The identity check keeps the reference to a newer dialog when an older one is dismissed.
        if (onlyOneInstanceDialog == dialog)
            onlyOneInstanceDialog = null;
    }

    /**
     * Same spinner-and-disable pattern as installGappsInBackground, with killAllApps as the
     * blocking step.
     */
    private void killAllAppsInBackground(){
        mDataloadProgressbar.setVisibility(View.VISIBLE);
        mDataloadProgressbar.bringToFront();
        fab.setEnabled(false);
        compositeDisposable.add(Completable
                .fromAction(() -> killAllVirtualApps())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onKillAllAppsDone())
                .subscribe());
    }

    private static void killAllVirtualApps(){
        VirtualCore.get().killAllApps();
    }

    /**
     * Called from doFinally, so it runs whether or not killAllApps threw.
     */
    private void onKillAllAppsDone(){
        mDataloadProgressbar.setVisibility(View.GONE);
        fab.setEnabled(true);
        Toasty.success(MainActivity.this,"All apps stopped!", Toast.LENGTH_LONG,true).show();
    }

    /**
     * Same pattern as installGappsInBackground, ending in onReinstallGappsDone.
     */
    private void reinstallGappsInBackground(){
        mDataloadProgressbar.setVisibility(View.VISIBLE);
        mDataloadProgressbar.bringToFront();
        fab.setEnabled(false);
        compositeDisposable.add(Completable
                .fromAction(() -> installGappsQuietly())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onReinstallGappsDone())
                .subscribe());
    }

    private static void installGappsQuietly(){
        GmsSupport.installGApps(0);
    }

    private void onReinstallGappsDone(){
        mDataloadProgressbar.setVisibility(View.GONE);
        fab.setEnabled(true);
        Toasty.success(MainActivity.this,"All apps stopped!",Toast.LENGTH_LONG,true).show();
    }

    private void showFeedbackDialog(){
        // The RatingDialog builder gets a threshold of 3.0 and a session of 7. The form listener
        // receives the feedback text the user types.
        RatingDialog rateDialog = new RatingDialog
                .Builder(this)
                .threshold(3.0F)
                .session(7)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // The message/rfc822 type limits the chooser to mail apps; if none exists,
                        // a toast says so.
                        Intent sendEmail = new Intent(Intent.ACTION_SEND);
                        sendEmail.setType("message/rfc822");
                        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@appstudio.example"});
                        sendEmail.putExtra(Intent.EXTRA_SUBJECT, "AppDuplicator FEEDBACK");
                        sendEmail.putExtra(Intent.EXTRA_TEXT, feedback);

                        try {
                            startActivity(Intent.createChooser(sendEmail, "Send mail..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();
        rateDialog.show();
    }

    private void showVirtualizationError(AppInfo errorApp){
        // Errors arrive as AppInfo items whose package name holds a fixed message string. These
        // two strings select a dialog, and any other value shows nothing.
        if (errorApp.getPackageName().equals("64bit plugin not installed")){
            // Skips a second prompt while the first is still showing.
            if(plugin64bitDialog != null && plugin64bitDialog.isShowing())
                return;
            plugin64bitDialog = new ConfirmDialog(MainActivity.this,
                    MainActivity.this.getString(R.string.INSTALL_64_BIT_APP_TITLE),
                    String.format(MainActivity.this.getString(R.string.INSTALL_64_BIT_APP_MSG),
                            errorApp.getAppName(), MainActivity.this.getString(R.string.app_name)));
            plugin64bitDialog.setListener(
                    () -> MainActivity.this.openBitPluginStore());
            plugin64bitDialog.show();
        }else if(errorApp.getPackageName().equals("Only one instance of 64bit app is supported")){
            onlyOneInstanceDialog = new ConfirmDialog(MainActivity.this, errorApp.getAppName(),
                    String.format(MainActivity.this.getString(R.string.OnlyOneInstance64bitDlgMsg),
                        errorApp.getAppName()));
            // The local copy makes the listener dismiss its own dialog even after
            // onlyOneInstanceDialog points to a newer one.
            ConfirmDialog dialog = onlyOneInstanceDialog;
            onlyOneInstanceDialog.setListener(
                    () -> MainActivity.this.dismissOnlyOneInstanceDialog(dialog));
            onlyOneInstanceDialog.show();
        }
    }

    private void loadBannerAd() {
        // Banner loading is handed to the AdManager instance.
        AdManager.getInstance(getApplicationContext()).bindBanner(mBannerAds);
    }

    //***********************************************************//
    //                  overrided methods
    //***********************************************************//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code INSTALL_APPS_REQUEST and RESULT_OK are handled. The
        // selected apps come in the APP_PATH_KEY extra.
        if (requestCode == AppConstants.INSTALL_APPS_REQUEST
                && resultCode == RESULT_OK
                && data != null) {

            ArrayList<AppInfo> apps = data.getParcelableArrayListExtra(AppConstants.APP_PATH_KEY);

            // A missing extra returns here, before the spinner is shown.
            if (apps == null)
                return;

            // The spinner and disabled button stay until doFinally calls onInstallFinished. Each
            // item processApps emits goes to showVirtualizationError.
            mDataloadProgressbar.setVisibility(View.VISIBLE);
            mDataloadProgressbar.bringToFront();
            fab.setEnabled(false);
            compositeDisposable.add(appViewModel.processApps(apps)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> onInstallFinished())
                    .subscribe(app -> showVirtualizationError(app)));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.PM_Delete:
                // Does nothing when no long press has set a selection.
                if (selectedApp == null || selectedPosition == -1)
                    break;

                appViewModel.removeApp(selectedApp);
                compositeDisposable.add(appViewModel.uninstallAppAsync(selectedApp)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe());
                // Clearing the selection makes a repeated Delete do nothing.
                selectedPosition = -1;
                selectedApp = null;
                break;
            case R.id.PM_CreateShortCut:
                if (selectedApp == null || selectedPosition == -1)
                    break;

                // The selection is kept after a shortcut, so another action can still use it.
                AppCloner cloner = new AppCloner(getApplicationContext());
                cloner.createShortcut(selectedApp);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The header shows the app name only when a long press has set selectedApp.
        if (selectedApp != null)
            menu.setHeaderTitle(selectedApp.getAppName());
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.popup_menu, menu);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;
        // Kill-all and GApps install ask for confirmation first; the other entries open a screen
        // or the store directly.
        if (id == R.id.nav_killallapps) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, MainActivity.this.getString(R.string.KillAllAppsTitle),MainActivity.this.getString(R.string.KillAllAppsMsg));
            confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void ExecuteOk() {
                    MainActivity.this.killAllAppsInBackground();
                }
            });
            confirmDialog.show();
        } else if (id == R.id.nav_setting) {
            intent = new Intent(getApplicationContext(),SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_Gaps_Install) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, MainActivity.this.getString(R.string.InstallGppsTitle),
                    String.format(MainActivity.this.getString(R.string.InstallGppsMsg), MainActivity.this.getString(R.string.app_name)));
            confirmDialog.setListener(() -> startGappsInstall());
            confirmDialog.show();
        } else if (id == R.id.nav_Rateus){
            final String appPackageName = getPackageName();
            try {
                // Same market:-then-web fallback as the update dialog in AboutUs.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }else if (id == R.id.nav_faq) {
            intent = new Intent(this,faq.class);
            startActivity(intent);

        }else if (id == R.id.nav_About) {
            intent = new Intent(this,AboutUs.class);
            startActivity(intent);
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
