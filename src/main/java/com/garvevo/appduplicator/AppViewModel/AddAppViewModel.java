/*
 * Hands the repository's installed-app scan to a screen; the context and repository are passed on
 * every call, so this ViewModel keeps no state of its own.
 */
package com.garvevo.appduplicator.AppViewModel;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import io.reactivex.Flowable;

import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.Database.AppRepository;

import java.util.List;

public class AddAppViewModel extends ViewModel {

    public Flowable<List<AppInfo>> loadApps(Context context, AppRepository repository) {
        return repository.loadInstalledApps(context);
    }
}
