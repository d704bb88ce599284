/*
 * Shared constants: request codes, string keys, the preferences file name, the storage permission
 * list and one mutable static flag visible process-wide.
 */
package com.garvevo.appduplicator;

import android.Manifest;

public class AppConstants {
    public static final int INSTALL_APPS_REQUEST = 123;
    public static final int CODE_TWO = 234;
    public static final int PIN_REQUEST = 345;
    public static final int PERMISSIONS_REQUEST = 456;
    public static final String APP_PATH_KEY = "apppath";
    public static final String APP_PACKAGE_KEY = "apppackage";
    public static final String PREFS_NAME = "MyPref" ;
    public static final String RUN_COUNT_KEY = "RunCount";
    /**
     * AppRepository saves each app icon as <this folder>/<package>.png under external storage.
     */
    public static final String ICON_REPO_DIR = ".AppIconRepo";
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static boolean permissionChecked = false;
}
