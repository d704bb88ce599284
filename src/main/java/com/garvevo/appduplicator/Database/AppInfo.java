/*
 * One row of the appdatabase table, which can also travel in a Parcel. Room builds rows through
 * the full constructor, since the others are @Ignore. The shorter constructor leaves appId at 0 so
 * an insert generates it. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.garvevo.appduplicator.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

@Entity(tableName = "appdatabase")
public class AppInfo implements Parcelable,Comparable{
    /**
     * 0 means the entry is not yet stored; an insert assigns the next id.
     */
    @PrimaryKey(autoGenerate = true) @NonNull
    @ColumnInfo(name = "ID")
    private int appId;
    @ColumnInfo(name = "PACKAGE_NAME")
    private String packageName;
    @ColumnInfo(name = "APP_NAME")
    private String appName;
    @ColumnInfo(name = "ApkPath")
    private String apkPath;
    /**
     * Set from AppCloner on install and started at 0 by buildAppList; processApps drops entries
     * where it is -1.
     */
    @ColumnInfo(name = "UserId")
    private int userId;
    /**
     * AppDao's reindex methods rewrite this to the number of rows with the same package name.
     */
    @ColumnInfo(name = "Clones")
    private int clones;
    @ColumnInfo(name = "Is64bit")
    private boolean is64bit;
    @ColumnInfo(name = "Icon")
    private String icon;
    /**
     * Sort key for getAllAppsByPosition; buildAppList starts it at 0.
     */
    @ColumnInfo(name = "POSITION") private int position;

    public AppInfo(int appId, String packageName, String appName,String apkPath, int userId, int clones, boolean is64bit,String icon,int position) {
        this.appId = appId;
        this.packageName = packageName;
        this.appName = appName;
        this.apkPath = apkPath;
        this.userId = userId;
        this.clones = clones;
        this.is64bit = is64bit;
        this.icon = icon;
        this.position = position;
    }

    @Ignore
    public AppInfo(String packageName, String appName,String apkPath, int userId, int clones, boolean is64bit,String icon,int position) {
        this.packageName = packageName;
        this.appName = appName;
        this.apkPath = apkPath;
        this.userId = userId;
        this.clones = clones;
        this.is64bit = is64bit;
        this.icon = icon;
        this.position = position;
    }

    @Ignore
    protected AppInfo(Parcel in) {
        appId = in.readInt();
        packageName = in.readString();
        appName = in.readString();
        apkPath = in.readString();
        userId = in.readInt();
        clones = in.readInt();
        is64bit = in.readInt() != 0;
        icon = in.readString();
        position = in.readInt();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * MainViewModel.checkStatus replaces this with a message when a 64-bit app can't be cloned,
     * and later steps compare against those texts.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIs64bit(boolean is64bit) {
        this.is64bit = is64bit;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setClones(int clones) {
        this.clones = clones;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(@NonNull Object o) {
       AppInfo that = (AppInfo) o;
       if(this.packageName.equals(that.packageName)
               && this.userId == that.userId){
           return 0;
       }else {
           return 1;
       }
    }

    public String getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserId() {
        return userId;
    }

    public int getClones() {
        return clones;
    }

    public boolean is64bit() {
        return is64bit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(apkPath);
        dest.writeInt(userId);
        dest.writeInt(clones);
        dest.writeInt(is64bit ? 1:0);
        dest.writeString(icon);
        dest.writeInt(position);
    }
}
