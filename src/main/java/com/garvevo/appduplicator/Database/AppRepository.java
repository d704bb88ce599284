/*
 * Wraps AppDao with RxJava. Reads return Flowables subscribed on the io scheduler, and writes are
 * started on io without reporting back. loadInstalledApps ties the device's package list to the
 * database. Each time the stored-apps query emits, it rescans installed packages, saves any
 * missing icons to external storage and attaches the current clone count for each package.
 */
package com.garvevo.appduplicator.Database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.garvevo.appduplicator.AppConstants;
import com.garvevo.appduplicator.dialog.ImageSaver;
import com.lody.virtual.GmsSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppRepository {

    private AppDao dao;

    public AppRepository(AppDao dao) {
        this.dao = dao;
    }

    /**
     * Keeps non-system apps plus the system packages GmsSupport.isGmsFamilyPackage accepts, and
     * excludes this app itself. Each entry starts with userId 0, is64bit false and position 0.
     */
    private List buildAppList(Context context, List result) {
       List apps = new ArrayList();
            PackageManager manager = context.getPackageManager();
            String self = context.getPackageName();
            for (PackageInfo pi : manager.getInstalledPackages(0)) {
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ||
                        GmsSupport.isGmsFamilyPackage(pi.packageName)) {
                    if (!self.equals(pi.packageName)) {
                        String apkPath;
                        ApplicationInfo info = pi.applicationInfo;
                        String packageName = info.packageName;
                        String appName = info.loadLabel(manager).toString();
                        // publicSourceDir is preferred, with sourceDir as the fallback when it is
                        // null.
                        if (info.publicSourceDir != null) {
                            apkPath = info.publicSourceDir;
                        } else {
                            apkPath = info.sourceDir;
                        }
                        // Blocking DAO call made once per package, which is why this must stay off
                        // the main thread.
                        int clones = countByPackage(packageName);
                        String storagePath =
                                Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        File.separator + AppConstants.ICON_REPO_DIR +
                                        File.separator + packageName+".png";
                        // Each package's icon is written only once. A save failure is printed, and
                        // the entry still points at the path.
                        if(!new File(storagePath).exists()){
                            try{
                            ImageSaver.saveImage(
                                    info.loadIcon(manager),
                                    storagePath);
                        }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }}
                        AppInfo item = new AppInfo(packageName,appName,apkPath,0,clones,false,
                                storagePath,0);
                        apps.add(item);
                    }
                }
            }
        return apps;
    }

    private void deleteAppAndReindex(AppInfo appInfo){dao.deleteAndReindex(appInfo);}

    private void insertAppAndReindex(AppInfo appInfo){
        dao.insertAndReindex(appInfo);
    }

    public Flowable<List<AppInfo>> getAllApps() {
        return  dao.getAllAppsByName().subscribeOn(Schedulers.io());
    }

    /**
     * Every emission of the stored-apps query, such as after an insert or delete, triggers a full
     * rescan, so the clone counts stay current.
     */
    public Flowable<List<AppInfo>> loadInstalledApps(Context context) {
        return getAllApps()
                .subscribeOn(Schedulers.io())
                .map(result -> buildAppList(context, result));
    }

    public Flowable<AppInfo> getAppById(String id) {
         return dao.getAppById(id)
                .subscribeOn(Schedulers.io());
    }

    private void updateAppSync(AppInfo appInfo){
        dao.updateApp(appInfo);
    }

    /**
     * Callers get no completion signal and see the change only through the Flowable queries.
     */
    public void updateApp(AppInfo appInfo) {
        Completable.fromAction(()->AppRepository.this.updateAppSync(appInfo))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public Flowable<List<AppInfo>> getAppsByPosition() {
        return dao.getAllAppsByPosition()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Synchronous, and refused by Room on the main thread, so callers such as checkStatus run on
     * background schedulers.
     */
    public int countByPackage(String packageName) {
        return dao.countByPackage(packageName);
    }

    /**
     * Runs insertAndReindex on io, so the stored clone counts change after this returns.
     */
    public void insertApp(AppInfo appInfo) {
        Completable.fromAction(()->AppRepository.this.insertAppAndReindex(appInfo))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public Flowable<Integer> countApps() {
        return dao.countApps().subscribeOn(Schedulers.io());
    }

    /**
     * Runs deleteAndReindex on io; the remaining rows of the package are recounted in the same
     * transaction.
     */
    public void removeApp(AppInfo appInfo) {
        Completable.fromAction(()->AppRepository.this.deleteAppAndReindex(appInfo))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

}
