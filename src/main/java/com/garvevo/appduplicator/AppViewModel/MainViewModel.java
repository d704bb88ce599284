/*
 * Drives cloning, opening and removing of app entries for the main screen. processApps sends each
 * chosen app through checkStatus, installApp, a userId filter and updateRunCount on background
 * schedulers. Apps flagged 64-bit go through InstructionSender broadcasts; the rest go through
 * AppCloner. Package names may be overwritten with two fixed message strings, and later steps test
 * for these to skip installing and storing. Stored entries come back through the repository's
 * Flowable queries, which the async insert and remove calls change.
 */
package com.garvevo.appduplicator.AppViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.garvevo.appduplicator.Database.AppDatabase;
import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.Database.AppRepository;
import com.garvevo.appduplicator.broadcast.InstructionSender;
import com.garvevo.appduplicator.dialog.AppCloner;

import java.util.List;

/**
 * This ViewModel manages installed apps and their UI states.
 */
public class MainViewModel extends AndroidViewModel {

    private AppRepository repository;
    private Context context;
    public boolean isRunning=false,isPaused=false;

    /**
     * Takes the DAO from the process-wide database singleton and keeps the base context for
     * AppCloner and the broadcasts.
     */
    public MainViewModel(@NonNull Application application) {
        super(application);
        AppDatabase database = AppDatabase.getInstance(application.getBaseContext());
        repository = new AppRepository(database.getAppDao());
        context = application.getBaseContext();
    }

    /**
     * Picks the channel from the stored is64bit flag: a delete broadcast for 64-bit entries,
     * otherwise AppCloner removes the package for the entry's userId.
     */
    private void uninstallApp(AppInfo app) {
        if (app.is64bit()) {
            InstructionSender.sendDeleteBroadcast(context, app);
        } else {
            new AppCloner(context).uninstallApp(app.getPackageName(), app.getUserId());
        }
    }

    // Blocking; openAppAsync() runs it on a background thread.
    private AppInfo openApp(AppInfo app){
            if (app.is64bit()) {
                InstructionSender.sendOpenBroadcast(context, app);
            } else {
                new AppCloner(context).launchApp(app.getPackageName(), app.getUserId());
            }
                return app;
    }



    /**
     * Runs on the io scheduler in processApps because countByPackage blocks on the database. Sets
     * clones to the stored rows plus one; for example, 2 stored rows give 3. The async insert then
     * reindexes every row of the package to the same count. Entries that carry a message instead
     * of a package name pass through unsaved.
     */
    private AppInfo updateRunCount(AppInfo app) {
        if (!app.getPackageName().equals("64bit plugin not installed")
                && !app.getPackageName().equals("Only one instance of 64bit app is supported")) {
            int clones = repository.countByPackage(app.getPackageName());
            app.setClones(++clones);
            repository.insertApp(app);
        }
                return app;
    }

    /**
     * Only a userId of -1 is dropped; 64-bit entries keep whatever userId they arrived with.
     */
    private static boolean isInstalled(AppInfo app) {
        return app.getUserId() != -1;
    }
/**
 * A 64-bit app is handed to the plugin by broadcast, and the thread then sleeps 3 s. Any other app
 * is installed through AppCloner under a new user, whose id is stored on the entry. Entries
 * renamed by checkStatus come back untouched. An interrupt during the sleep becomes an error on
 * the processApps stream.
 */
private AppInfo installApp(AppInfo app) throws InterruptedException {
    AppCloner cloner = new AppCloner(context);
    if (app.is64bit()) {
        if (!app.getPackageName().equals("64bit plugin not installed")
                && !app.getPackageName().equals("Only one instance of 64bit app is supported")) {
            InstructionSender.sendInstallBroadcast(context, app);
            /**
             * Give the 64bit plugin time to install the app before going on.
             */
            Thread.sleep(3000);
        }
    } else {
        int userId = cloner.installAppForNewUser(app.getPackageName(), app.getApkPath());
        app.setUserId(userId);
    }
    return app;
}

    /**
     * For apps AppCloner reports as 64-bit only, the package name is replaced by a message in two
     * cases: when the plugin is missing, or when a row for that package already exists. This keeps
     * at most one 64-bit copy. The repository count blocks, so this must run off the main thread.
     */
    private AppInfo checkStatus(AppInfo app) {
        AppCloner cloner = new AppCloner(context);
        boolean is64BitOnly = cloner.is64BitOnly(app);
        if (is64BitOnly) {
            if (!cloner.isPluginInstalled()) {
                app.setPackageName("64bit plugin not installed");
            } else if (repository.countByPackage(app.getPackageName()) != 0) {
                app.setPackageName("Only one instance of 64bit app is supported");
            }
        }
        app.setIs64bit(is64BitOnly);
        return app;
    }


    /**
     * Checks, clones and stores the given apps asynchronously.
     * @param result is the result of all apps which are to be processed
     * @return observable to which user should subscribe
     *         to get the result.
     */
    public Observable<AppInfo> processApps( List<AppInfo> result) {
        // The scheduler calls put checkStatus and installApp on the computation pool, and
        // observeOn(io) then moves updateRunCount to io. Apps are handled one at a time in list
        // order, and an error in any step ends the stream.
        return Observable.fromIterable(result)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .map(this::checkStatus)
                .map(this::installApp)
                .filter(MainViewModel::isInstalled)
                .observeOn(Schedulers.io())
                .map(this::updateRunCount);
    }
    public Flowable<List<AppInfo>> getAllApps() {
        return repository.getAllApps();
    }

    public void addApp(AppInfo app) {
        repository.insertApp(app);
    }

    public Flowable<List<AppInfo>> getAppsByPosition() {
        return repository.getAppsByPosition();
    }

    public void removeApp(AppInfo app) {
        repository.removeApp(app);
    }

    /**
     * openApp runs on the computation pool, and the same entry is emitted as the single item.
     */
    public Observable<AppInfo> openAppAsync(AppInfo appInfo){
       return Observable.fromCallable(()->MainViewModel.this.openApp(appInfo))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation());
    }

    public Flowable<List<AppInfo>> loadInstalledApps(){
        return repository.loadInstalledApps(context);
    }

    /**
     * No scheduler is set, so uninstallApp runs on whichever thread subscribes.
     */
    public Completable uninstallAppAsync(AppInfo appInfo) {
       return Completable.fromAction(() -> MainViewModel.this.uninstallApp(appInfo));
    }

}
