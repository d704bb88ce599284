/*
 * Starts VirtualCore inside attachBaseContext, the earliest callback an Application gets, so the
 * engine is up before onCreate or any component runs.
 */
package com.garvevo.appduplicator;

import android.app.Application;
import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;

/**
 * Starts the virtual-space engine before any screen uses it.
 */
public class App extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        VirtualCore.get().startup(base);
    }
}
