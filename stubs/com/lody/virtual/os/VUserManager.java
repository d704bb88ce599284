// Stand-in for the virtual-space engine's user manager: the virtual users, user 0 from the start.
// VirtualCore.startup makes a fresh one.
package com.lody.virtual.os;

import android.util.SparseArray;

import com.lody.virtual.client.core.VirtualCore;

public class VUserManager {
    private final SparseArray<VUserInfo> users = new SparseArray<>();

    public VUserManager() {
        users.put(0, new VUserInfo(0, "Admin", 0));
    }

    public static VUserManager get() {
        return VirtualCore.get().getUserManager();
    }

    public synchronized VUserInfo getUserInfo(int id) {
        return users.get(id);
    }

    public synchronized VUserInfo createUser(String name, int flags) {
        int id = 0;
        while (users.get(id) != null) {
            id++;
        }
        VUserInfo info = new VUserInfo(id, name, flags);
        users.put(id, info);
        return info;
    }
}
