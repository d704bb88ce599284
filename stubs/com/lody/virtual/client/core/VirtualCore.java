// Stand-in for the virtual-space engine: keeps the bookkeeping of which host packages are
// installed for which virtual users, which apps it started, and launches them on the host.
package com.lody.virtual.client.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class VirtualCore {

    public interface OnEmitShortcutListener {
        Bitmap getIcon(Bitmap originIcon);

        String getName(String originName);
    }

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    // package -> virtual users it is installed for
    private final Map<String, TreeSet<Integer>> installed = new HashMap<>();
    // package -> virtual users it was started for
    private final Map<String, TreeSet<Integer>> running = new HashMap<>();
    private VUserManager userManager = new VUserManager();

    public static VirtualCore get() {
        return INSTANCE;
    }

    public synchronized void startup(Context context) {
        this.context = context;
        installed.clear();
        running.clear();
        userManager = new VUserManager();
    }

    public Context getContext() {
        return context;
    }

    public synchronized VUserManager getUserManager() {
        return userManager;
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String pkg, int flags) {
        TreeSet<Integer> users = installed.get(pkg);
        if (users == null) {
            return null;
        }
        int[] ids = new int[users.size()];
        int i = 0;
        for (int id : users) {
            ids[i++] = id;
        }
        return new InstalledAppInfo(pkg, ids);
    }

    /**
     * Succeeds only for an APK already installed on the device, and records it for user 0 alone
     * with flags ignored, unlike the engine, which installs any APK file into its virtual space.
     */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        if (apkPath == null || !new File(apkPath).isFile()) {
            result.error = "APK not found: " + apkPath;
            return result;
        }
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo ai = pi.applicationInfo;
            if (ai != null && (apkPath.equals(ai.publicSourceDir) || apkPath.equals(ai.sourceDir))) {
                addUser(installed, pi.packageName, 0);
                result.isSuccess = true;
                result.packageName = pi.packageName;
                return result;
            }
        }
        result.error = "No package on the device has the APK " + apkPath;
        return result;
    }

    public synchronized boolean installPackageAsUser(int userId, String pkg) {
        if (!installed.containsKey(pkg)) {
            return false;
        }
        addUser(installed, pkg, userId);
        return true;
    }

    public synchronized boolean uninstallPackageAsUser(String pkg, int userId) {
        TreeSet<Integer> users = installed.get(pkg);
        if (users == null || !users.remove(userId)) {
            return false;
        }
        if (users.isEmpty()) {
            installed.remove(pkg);
        }
        return true;
    }

    public synchronized Intent getLaunchIntent(String pkg, int userId) {
        TreeSet<Integer> users = installed.get(pkg);
        if (users == null || !users.contains(userId)) {
            return null;
        }
        // Gives the host's own launch intent, not one that runs the app inside the virtual space
        // as the engine does.
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    public synchronized void onAppStarted(String pkg, int userId) {
        addUser(running, pkg, userId);
    }

    public synchronized void killAllApps() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : running.keySet()) {
            // Kills host background processes by package name, unlike the engine, which stops its
            // own virtual processes.
            am.killBackgroundProcesses(pkg);
        }
        running.clear();
    }

    public boolean createShortcut(int userId, String pkg, OnEmitShortcutListener listener) {
        Intent intent = getLaunchIntent(pkg, userId);
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Drawable icon = ai.loadIcon(pm);
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));

        intent.putExtra("userId", userId);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, pkg + "@" + userId)
                .setShortLabel(listener.getName(ai.loadLabel(pm).toString()))
                .setIcon(IconCompat.createWithBitmap(listener.getIcon(bitmap)))
                .setIntent(intent)
                .build();
        // Pins a shortcut to the host app itself, with userId only as an extra, unlike the
        // engine's shortcut, which opens the app in the virtual space.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    private static void addUser(Map<String, TreeSet<Integer>> map, String pkg, int userId) {
        TreeSet<Integer> users = map.get(pkg);
        if (users == null) {
            users = new TreeSet<>();
            map.put(pkg, users);
        }
        users.add(userId);
    }
}
