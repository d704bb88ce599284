package com.garvevo.appduplicator.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import com.garvevo.appduplicator.Database.AppInfo;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppCloner {

	private Context context;

	public AppCloner(Context context) {
		this.context = context;
	}


	/**
	 * Install an app for a new user
	 *
	 * @param pkg     The package to install.
	 * @param apkPath The path of the apk.
	 * @return the user id the app was installed for
	 */
	public int installAppForNewUser(String pkg, String apkPath) {


		// Stays 0 on a first-time install, which goes to the default user.
		int id = 0;

		InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(pkg, 0);
		if (appInfo != null) {
			//already installed before
			int[] originInstalledUserIds = appInfo.getInstalledUsers();
			// Takes the first index whose id differs from its position as the free slot: [0, 1, 3]
			// gives 2. A gapless [0, 1, 2] falls through to the length, 3.
			id = originInstalledUserIds.length;
			for (int i = 0; i < originInstalledUserIds.length; i++) {
				if (originInstalledUserIds[i] != i) {
					id = i;
					break;
				}
			}


			// Create a new user related to the user-id
			if (VUserManager.get().getUserInfo(id) == null) {
				String name = "Space " + (id + 1);
				if (VUserManager.get().createUser(name, 2) == null) {
					throw new IllegalStateException();
				}
			}

			//Now its installed so install for this user ID
			if (!VirtualCore.get().installPackageAsUser(id, pkg)) {
				throw new IllegalStateException();
			}
		} else {

			//Installed for the first time for this user
			if (!VirtualCore.get().installPackage(apkPath, 12).isSuccess) {
				throw new IllegalStateException();
			}
			//We still return the default onwer id.
		}

		return id;
	}

	public void createShortcut(AppInfo appInfo) {
		// Keeps the original icon and appends "(VA)" to the label, e.g. "Notes" becomes
		// "Notes(VA)".
		VirtualCore.OnEmitShortcutListener listener = new VirtualCore.OnEmitShortcutListener() {
			@Override
			public Bitmap getIcon(Bitmap originIcon) {
				return originIcon;
			}

			@Override
			public String getName(String originName) {
				return originName + "(VA)";
			}
		};
		VirtualCore.get().createShortcut(appInfo.getUserId(), appInfo.getPackageName(), listener);
	}

	/**
	 * Launch app with given package name from specific container
	 *
	 * @param pkg    package name of the app
	 * @param userId user id of the container
	 */
	public void launchApp(String pkg, int userId) {
		// Any failure is logged and swallowed. A package with no launch intent is skipped
		// silently.
		try {
			//Launch the application as user
			Intent launchIntent = VirtualCore.get().getLaunchIntent(pkg, userId);
			if (launchIntent != null) {
				VActivityManager.get().startActivity(launchIntent, userId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check if plugin is installed and available
	 *
	 * @return True if plugin installed
	 */
	public boolean isPluginInstalled() {
		PackageManager packageManager = context.getPackageManager();

		// Matches launcher activities that declare the plugin category and belong to the 64-bit
		// plugin package.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory("com.garvevo.appduplicator.PLUGIN_APPLICATION");
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo info : resolveInfoList) {
			if (info.activityInfo != null) {
				if (info.activityInfo.applicationInfo.packageName.matches("com.garvevo.appduplicator_64bit")) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean is64BitOnly(AppInfo ai) {
		// Missing data counts as not 64-bit only.
		if (ai == null || ai.getApkPath() == null || ai.getPackageName() == null) {
			Log.i("AppCloner", "is64bitOnly: Data NULL");
			return false;
		}

		boolean hasArm64Libs = false;
		boolean hasArmV7Libs = false;
		try (ZipFile f = new ZipFile(ai.getApkPath())) { // retrieve this instance of the File that holds the package
			Enumeration<? extends ZipEntry> e = f.entries();
			// Stops scanning once both ABIs are found, because the answer is then fixed as false.
			while (e.hasMoreElements() && !(hasArm64Libs && hasArmV7Libs)) {
				ZipEntry z = e.nextElement();
				if (z.getName().toLowerCase().contains("lib/arm64-v8a")) {
					Log.i("AppCloner", "is64bitOnly: found lib 64");
					hasArm64Libs = true;
					// An entry already matched as 64-bit is not also checked against the 32-bit
					// path.
					continue;
				}
				if (z.getName().toLowerCase().contains("lib/armeabi-v7a")) {
					Log.i("AppCloner", "is64bitOnly: found lib 32");
					hasArmV7Libs = true;
				}
			}
		} catch (Exception e) {
		}
		// True only with arm64-v8a libraries and no armeabi-v7a ones. An unreadable APK, or one
		// with no native libraries, gives false. If reading fails partway, the flags found up to
		// that point decide.
		return !hasArmV7Libs && hasArm64Libs;
	}

	/**
	 * Uninstall app with given pkg from Container with given userId
	 *
	 * @param pkg    package name of the app
	 * @param userId user id of the container
	 * @return true if the uninstall call did not throw
	 */
	public boolean uninstallApp(String pkg, int userId) {
		try {
			VirtualCore.get().uninstallPackageAsUser(pkg, userId);
			return true;
		} catch (Throwable t) {
			t.printStackTrace();

			return false;
		}
	}
}
