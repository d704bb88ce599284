/*
 * Room DAO for the appdatabase table, with blocking lookups by package and Flowable queries that
 * re-emit when the table changes. The two @Transaction methods pair a write with a rewrite of
 * clones on every row of that package. This keeps the count equal to the number of stored rows.
 */
package com.garvevo.appduplicator.Database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public abstract class AppDao {
    /**
     * REPLACE overwrites a row with the same ID, while an appId of 0 gets a new generated one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertApp(AppInfo appInfo);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateApp(AppInfo appInfo);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateApps(List<AppInfo> appInfo);

    @Delete
    public abstract void deleteApp(AppInfo appInfo);

    @Query("SELECT * FROM appdatabase WHERE PACKAGE_NAME = :packageName")
   public abstract List<AppInfo> getAppsByPackage(String packageName);

    /**
     * Blocking query, so callers must stay off the main thread, where Room refuses it.
     */
    @Query("SELECT COUNT(*) FROM appdatabase WHERE PACKAGE_NAME = :packageName")
   public abstract Integer countByPackage(String packageName);

    @Query("SELECT COUNT(*) FROM appdatabase")
   public abstract Flowable<Integer> countApps();

    @Query("SELECT * FROM appdatabase ORDER BY APP_NAME ASC")
   public abstract Flowable<List<AppInfo>> getAllAppsByName();

    @Query("SELECT * FROM appdatabase ORDER BY POSITION ASC")
   public abstract Flowable<List<AppInfo>> getAllAppsByPosition();

    @Query("SELECT * FROM appdatabase WHERE ID = :id")
   public abstract Flowable<AppInfo> getAppById(String id);

   @Transaction
   public void insertAndReindex(AppInfo appInfo){
      insertApp(appInfo);
      List<AppInfo> list = getAppsByPackage(appInfo.getPackageName());
      for(AppInfo row : list){
         row.setClones(list.size());
      }
      updateApps(list);
   }

   @Transaction
   public void deleteAndReindex(AppInfo appInfo){
      deleteApp(appInfo);
      List<AppInfo> list = getAppsByPackage(appInfo.getPackageName());
      for(AppInfo row : list){
         row.setClones(list.size());
      }
      updateApps(list);
   }
}
