/*
 * Room's concrete AppDatabase. It hands out one lazily built DAO, ties the invalidation tracker to
 * the appdatabase table and builds the SQLite open helper. The helper's callbacks create the
 * schema, record its identity hash and check the table shape after migrations. On open it stores
 * the live database and starts change tracking before any user callbacks run.
 */
package com.garvevo.appduplicator.Database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile AppDao daoInstance;

  @Override
  public AppDao getAppDao() {
    // The fast path skips locking once the DAO is set. The second null check under the lock stops
    // two threads from each creating a DAO.
    if (daoInstance!=null) {
      return daoInstance;
    }
    synchronized(this) {
      if(daoInstance==null) {
        daoInstance = new AppDaoImpl(this);
      }
      return daoInstance;
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `appdatabase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Flowable queries on this table re-run whenever a write through this database touches it.
    return new InvalidationTracker(this, "appdatabase");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version. When the database opens, RoomOpenHelper checks the
    // hash stored in room_master_table against the hash strings passed below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `appdatabase` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PACKAGE_NAME` TEXT, `APP_NAME` TEXT, `ApkPath` TEXT, `UserId` INTEGER NOT NULL, `Clones` INTEGER NOT NULL, `Is64bit` INTEGER NOT NULL, `Icon` TEXT, `POSITION` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single row, which is replaced on each create.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5f73db414c4105eb21ba8af2859bfea0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `appdatabase`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the invalidation tracker and later callbacks see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, type, not-null flag and primary-key position, so ID alone is
        // the key, at position 1. The String fields map to nullable TEXT columns, and the int and
        // boolean fields to NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsAppdatabase = new HashMap<String, TableInfo.Column>(9);
        _columnsAppdatabase.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1));
        _columnsAppdatabase.put("PACKAGE_NAME", new TableInfo.Column("PACKAGE_NAME", "TEXT", false, 0));
        _columnsAppdatabase.put("APP_NAME", new TableInfo.Column("APP_NAME", "TEXT", false, 0));
        _columnsAppdatabase.put("ApkPath", new TableInfo.Column("ApkPath", "TEXT", false, 0));
        _columnsAppdatabase.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 0));
        _columnsAppdatabase.put("Clones", new TableInfo.Column("Clones", "INTEGER", true, 0));
        _columnsAppdatabase.put("Is64bit", new TableInfo.Column("Is64bit", "INTEGER", true, 0));
        _columnsAppdatabase.put("Icon", new TableInfo.Column("Icon", "TEXT", false, 0));
        _columnsAppdatabase.put("POSITION", new TableInfo.Column("POSITION", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppdatabase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppdatabase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppdatabase = new TableInfo("appdatabase", _columnsAppdatabase, _foreignKeysAppdatabase, _indicesAppdatabase);
        final TableInfo _existingAppdatabase = TableInfo.read(_db, "appdatabase");
        // Any difference in columns, types, nullability, keys or indices stops the open, with both
        // shapes in the message.
        if (! _infoAppdatabase.equals(_existingAppdatabase)) {
          throw new IllegalStateException("Migration didn't properly handle appdatabase(com.garvevo.appduplicator.Database.AppInfo).\n"
                  + " Expected:\n" + _infoAppdatabase + "\n"
                  + " Found:\n" + _existingAppdatabase);
        }
      }
    }, "5f73db414c4105eb21ba8af2859bfea0", "9a4a18892278a5f42a8d570a04fefa44");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from Room's configuration builds the actual helper under the configured database
    // name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
