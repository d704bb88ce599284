// Stand-in for the virtual-space engine's activity manager: starts the app's activity on the host
// and records it as running for that virtual user.
package com.lody.virtual.client.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {
    private static final VActivityManager INSTANCE = new VActivityManager();

    public static VActivityManager get() {
        return INSTANCE;
    }

    public int startActivity(Intent intent, int userId) {
        Context context = VirtualCore.get().getContext();
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return -1;
        }
        try {
            // Starts the app on the host, not in the virtual space; userId is only recorded.
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            return -1;
        }
        VirtualCore.get().onAppStarted(info.activityInfo.packageName, userId);
        return 0;
    }
}
