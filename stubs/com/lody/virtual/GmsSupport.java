// Stand-in for the virtual-space engine's Google services support: installs the GMS-family
// packages present on the host into the virtual space.
package com.lody.virtual;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

import java.util.Arrays;
import java.util.List;

public class GmsSupport {
    private static final List<String> GMS_PACKAGES = Arrays.asList(
            "com.android.vending",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gsf.login");

    public static boolean isGmsFamilyPackage(String pkg) {
        return GMS_PACKAGES.contains(pkg);
    }

    public static void installGApps(int userId) {
        VirtualCore core = VirtualCore.get();
        PackageManager pm = core.getContext().getPackageManager();
        for (String pkg : GMS_PACKAGES) {
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (core.getInstalledAppInfo(pkg, 0) != null) {
                core.installPackageAsUser(userId, pkg);
            } else {
                String apkPath = ai.publicSourceDir != null ? ai.publicSourceDir : ai.sourceDir;
                if (core.installPackage(apkPath, 0).isSuccess && userId != 0) {
                    core.installPackageAsUser(userId, pkg);
                }
            }
        }
    }
}
