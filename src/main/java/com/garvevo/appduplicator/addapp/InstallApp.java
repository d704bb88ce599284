/*
 * Shows the apps returned by the view model as a three column grid whose items the user can
 * select, and sends the selected AppInfo items back to the calling activity. The list is reloaded
 * on every resume and the subscription is disposed of on pause. A progress bar covers the grid
 * until the first list arrives. Each tap toggles an item's selection and updates the install
 * button's count. The button finishes the activity with the selection as its result.
 */
package com.garvevo.appduplicator.addapp;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevo.appduplicator.AppConstants;
import com.garvevo.appduplicator.AppViewModel.AddAppViewModel;
import com.garvevo.appduplicator.Database.AppDatabase;
import com.garvevo.appduplicator.Database.AppRepository;
import com.garvevo.appduplicator.R;
import com.garvevo.appduplicator.widget.DesktopDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class InstallApp extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.RV_Add_App_RecycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.B_InstallAppButton)
    Button mInstallAppButton;
    @BindView(R.id.PB_loadingProgressBar)
    ProgressBar mLoadingProgressbar;
    @BindView(R.id.RL_body)
    RelativeLayout mbody;

    private AddAppViewModel viewModel;
    private AppListAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();

    private void setupRecyclerView() {
        // The adapter starts with an empty list, and replaceApps later fills that same list in
        // place.
        adapter = new AppListAdapter(R.layout.item_add_app, new ArrayList<>());
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        mRecycleView.setAdapter(adapter);
        mRecycleView.addItemDecoration(new DesktopDividerDecoration(this, R.dimen.desktop_divider));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the activity's adapter field, which is the same object the callback
                // receives as a parameter.
                InstallApp.this.adapter.toggleSelection(position);
                // Builds the install string followed by the count, so after two taps on different
                // apps the button reads the string plus " (2)".
                String buttonText = getString(R.string.instal_app_text) + " (" + InstallApp.this.adapter.getSelectedCount() + ")";
                mInstallAppButton.setText(buttonText);
            }
        });
        // With isFirstOnly(true) the slide-in animation plays only the first time each item
        // appears, not when it is scrolled back into view.
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.isFirstOnly(true);
    }

    public static void start(Activity context) {
        Intent starter = new Intent(context, InstallApp.class);
        // The caller receives INSTALL_APPS_REQUEST. On install, the result carries the selected
        // apps under APP_PATH_KEY.
        context.startActivityForResult(starter, AppConstants.INSTALL_APPS_REQUEST);
    }

    private void showApps(List apps) {
        if (adapter != null) {
            adapter.replaceApps(apps);
            // Swaps the progress bar for the grid once a list has arrived; later reloads keep the
            // grid visible.
            mLoadingProgressbar.setVisibility(View.GONE);
            mbody.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The install button is the only view that has this activity as its listener.
        if (v == mInstallAppButton) {
            Intent result = new Intent();
            // Returns the selected AppInfo items under APP_PATH_KEY. With nothing selected the list
            // is empty, but the result is still RESULT_OK.
            result.putParcelableArrayListExtra(AppConstants.APP_PATH_KEY, adapter.getSelectedApps());
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_app);
        // Must run before setupRecyclerView and setOnClickListener, which use the bound view
        // fields.
        ButterKnife.bind(this);
        // ViewModelProviders returns the same AddAppViewModel for this activity across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(AddAppViewModel.class);
        mInstallAppButton.setOnClickListener(this);
        setupRecyclerView();
        // Initial state until the first showApps call: progress showing, grid hidden.
        mLoadingProgressbar.setVisibility(View.VISIBLE);
        mbody.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();

        AppDatabase database;
        AppRepository appRepository;

        database = AppDatabase.getInstance(getBaseContext());
        appRepository = new AppRepository(database.getAppDao());

        // Reloads the list on every resume. onPause disposes of the subscription, so only one is
        // ever live.
        disposables.add(viewModel.loadApps(getApplicationContext(), appRepository)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> {
                            showApps(apps);
                        }
                ));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clear() disposes of the current subscription but leaves the container usable, so the
        // next onResume can add a new one.
        disposables.clear();
    }
}
