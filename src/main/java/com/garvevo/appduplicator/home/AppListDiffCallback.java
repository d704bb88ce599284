/*
 * Tells DiffUtil how two AppInfo lists line up. An item is the same entry when its package name
 * and user id both match, and its contents count as unchanged when the clone counts are equal. A
 * null list is treated as empty.
 */
package com.garvevo.appduplicator.home;

import android.support.v7.util.DiffUtil;

import com.garvevo.appduplicator.Database.AppInfo;

import java.util.List;

public class AppListDiffCallback extends DiffUtil.Callback {
    private List<AppInfo> newList;
    private List<AppInfo> oldList;

    /**
     * Note the argument order: the new list comes first, then the old.
     */
    public AppListDiffCallback(List<AppInfo> newList, List<AppInfo> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return (oldList.get(oldItemPosition).getPackageName().equals(newList.get(newItemPosition).getPackageName()) &&
                oldList.get(oldItemPosition).getUserId() == newList.get(newItemPosition).getUserId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getClones() == newList.get(newItemPosition).getClones();
    }
}
