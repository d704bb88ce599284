/*
 * Builds broadcasts for the plugin package, which handles apps that ship only 64-bit native code.
 * Each public method picks one of three actions formed from the plugin package name plus a suffix.
 * send then attaches the app's APK path and package name as extras under the AppConstants keys.
 * The plugin finds the app to act on through those two extras.
 */
package com.garvevo.appduplicator.broadcast;

import android.content.Context;
import android.content.Intent;

import com.garvevo.appduplicator.AppConstants;
import com.garvevo.appduplicator.Database.AppInfo;

/**
 * Tells the 64-bit plugin app to install, open or delete a 64-bit-only app.
 */
public class InstructionSender {
    public static final String PLUGIN_PACKAGE = "com.garvevo.appduplicator_64bit";
    public static final String ACTION_INSTALL = PLUGIN_PACKAGE + ".INSTALL";
    public static final String ACTION_OPEN = PLUGIN_PACKAGE + ".OPEN";
    public static final String ACTION_DELETE = PLUGIN_PACKAGE + ".DELETE";

    public static void sendInstallBroadcast(Context context, AppInfo app) {
        send(context, ACTION_INSTALL, app);
    }

    public static void sendOpenBroadcast(Context context, AppInfo app) {
        send(context, ACTION_OPEN, app);
    }

    public static void sendDeleteBroadcast(Context context, AppInfo app) {
        send(context, ACTION_DELETE, app);
    }

    private static void send(Context context, String action, AppInfo app) {
        Intent intent = new Intent(action);
        // setPackage makes the broadcast explicit, so only receivers inside the plugin package get
        // the APK path and package name.
        intent.setPackage(PLUGIN_PACKAGE);
        intent.putExtra(AppConstants.APP_PATH_KEY, app.getApkPath());
        intent.putExtra(AppConstants.APP_PACKAGE_KEY, app.getPackageName());
        context.sendBroadcast(intent);
    }
}
