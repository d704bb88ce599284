// Stand-in for the virtual-space engine's record of an installed package and its users.
package com.lody.virtual.remote;

public class InstalledAppInfo {
    public final String packageName;
    private final int[] users;

    public InstalledAppInfo(String packageName, int[] users) {
        this.packageName = packageName;
        this.users = users;
    }

    // Sorted ascending.
    public int[] getInstalledUsers() {
        return users.clone();
    }
}
