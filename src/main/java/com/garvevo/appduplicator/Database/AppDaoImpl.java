/*
 * Maps AppInfo objects to and from rows of the appdatabase table. The constructor builds three
 * prepared-statement adapters (insert, delete by ID, update by ID), and the write methods run them
 * inside a database transaction. Three list or count queries return Flowables built by RxRoom;
 * these re-run their query whenever appdatabase is reported changed, so each query statement must
 * stay usable for the Flowable's whole life. The lookups by package name and countByPackage run
 * once on the calling thread and release their statement immediately. deleteAndReindex and
 * insertAndReindex wrap the superclass logic in one transaction.
 */
package com.garvevo.appduplicator.Database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppDaoImpl extends AppDao {
    /**
     * Every adapter and query below runs against this database; the adapters are bound to it at
     * construction, so the field must be set first.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public AppDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insert statement replaces rather than fails on a conflict, so inserting an AppInfo
        // whose nonzero id matches an existing row overwrites that row's columns.
        this.insertionAdapter = new EntityInsertionAdapter<AppInfo>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound app id of 0 into NULL, so an AppInfo with id 0 writes
                // NULL into ID instead of the number 0; any other id, e.g. 7, is written as 7.
                return "INSERT OR REPLACE INTO `appdatabase`(`ID`,`PACKAGE_NAME`,`APP_NAME`,`ApkPath`,`UserId`,`Clones`,`Is64bit`,`Icon`,`POSITION`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppInfo value) {
                // Placeholder indexes follow the column list in the query: 1 is ID, 2 to 4 are the
                // three text columns, and 9 is POSITION.
                stmt.bindLong(1, (long) value.getAppId());
                // Text fields may be null; they are bound as SQL NULL instead of calling
                // bindString with a null value.
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getAppName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAppName());
                }
                if (value.getApkPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getApkPath());
                }
                stmt.bindLong(5, (long) value.getUserId());
                stmt.bindLong(6, (long) value.getClones());
                // The boolean is stored as an integer, 1 for true and 0 for false; the readers
                // below turn any nonzero value back into true.
                stmt.bindLong(7, value.is64bit() ? 1 : 0);
                if (value.getIcon() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIcon());
                }
                stmt.bindLong(9, (long) value.getPosition());
            }
        };
        // Deletes match only on ID, so the other fields of the AppInfo passed in do not affect
        // which row is removed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AppInfo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `appdatabase` WHERE `ID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppInfo value) {
                stmt.bindLong(1, (long) value.getAppId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppInfo>(database) {
            @Override
            public String createQuery() {
                // ID appears twice: as the new value in SET (placeholder 1) and as the row
                // selector in WHERE (placeholder 10). Because both are bound from the same
                // getAppId, the primary key itself never changes through this statement.
                return "UPDATE OR REPLACE `appdatabase` SET `ID` = ?,`PACKAGE_NAME` = ?,`APP_NAME` = ?,`ApkPath` = ?,`UserId` = ?,`Clones` = ?,`Is64bit` = ?,`Icon` = ?,`POSITION` = ? WHERE `ID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppInfo value) {
                stmt.bindLong(1, (long) value.getAppId());
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getAppName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAppName());
                }
                if (value.getApkPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getApkPath());
                }
                stmt.bindLong(5, (long) value.getUserId());
                stmt.bindLong(6, (long) value.getClones());
                stmt.bindLong(7, value.is64bit() ? 1 : 0);
                if (value.getIcon() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIcon());
                }
                stmt.bindLong(9, (long) value.getPosition());
                // Placeholder 10 is the WHERE clause; if it were left unbound, no row would match
                // and the update would silently do nothing.
                stmt.bindLong(10, (long) value.getAppId());
            }
        };
    }

    @Override
    public Flowable<List<AppInfo>> getAllAppsByName() {
        // The statement is acquired once, outside the callable, because RxRoom calls the callable
        // again on every table change and each run reuses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM appdatabase ORDER BY APP_NAME ASC", 0);
        // The table array lists appdatabase, so inserts, updates or deletes on it make the
        // Flowable re-query and emit a fresh list.
        return RxRoom.createFlowable(this.database, new String[]{"appdatabase"}, new Callable<List<AppInfo>>() {
            @Override
            protected void finalize() {
                // Release happens only when the callable is garbage-collected; releasing after a
                // single run would leave later re-runs without a valid statement.
                _statement.release();
            }

            @Override
            public List<AppInfo> call() throws Exception {
                // The cursor is closed in the finally block even when a column lookup or row
                // conversion throws.
                Cursor _cursor = AppDaoImpl.this.database.query(_statement);
                try {
                    // Column indexes are looked up by name once, before the loop;
                    // getColumnIndexOrThrow fails if the table lacks one of these columns.
                    int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("ID");
                    int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("PACKAGE_NAME");
                    int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("APP_NAME");
                    int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("ApkPath");
                    int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
                    int _cursorIndexOfClones = _cursor.getColumnIndexOrThrow("Clones");
                    int _cursorIndexOfIs64bit = _cursor.getColumnIndexOrThrow("Is64bit");
                    int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("Icon");
                    int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("POSITION");
                    // The list is pre-sized to the row count, so an empty table yields an empty
                    // list rather than null.
                    List<AppInfo> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Constructor arguments follow the same order as the insert column list,
                        // with Is64bit converted back from its integer form by the != 0 test.
                        AppInfo _item = new AppInfo(_cursor.getInt(_cursorIndexOfAppId), _cursor.getString(_cursorIndexOfPackageName), _cursor.getString(_cursorIndexOfAppName), _cursor.getString(_cursorIndexOfApkPath), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfClones), _cursor.getInt(_cursorIndexOfIs64bit) != 0, _cursor.getString(_cursorIndexOfIcon), _cursor.getInt(_cursorIndexOfPosition));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Flowable<AppInfo> getAppById(String id) {
        // The id is bound as text here, while the adapters above bind ID as an integer.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM appdatabase WHERE ID = ?", 1);
        // A null id binds SQL NULL, and since "ID = NULL" is never true in SQL, that lookup finds
        // no row.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        return RxRoom.createFlowable(this.database, new String[]{"appdatabase"}, new Callable<AppInfo>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public AppInfo call() throws Exception {
                Cursor _cursor = AppDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("ID");
                    int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("PACKAGE_NAME");
                    int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("APP_NAME");
                    int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("ApkPath");
                    int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
                    int _cursorIndexOfClones = _cursor.getColumnIndexOrThrow("Clones");
                    int _cursorIndexOfIs64bit = _cursor.getColumnIndexOrThrow("Is64bit");
                    int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("Icon");
                    int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("POSITION");
                    // With no matching row the callable returns null rather than an AppInfo.
                    AppInfo _result = null;
                    // Only the first row is read; further matches, if any, are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new AppInfo(_cursor.getInt(_cursorIndexOfAppId), _cursor.getString(_cursorIndexOfPackageName), _cursor.getString(_cursorIndexOfAppName), _cursor.getString(_cursorIndexOfApkPath), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfClones), _cursor.getInt(_cursorIndexOfIs64bit) != 0, _cursor.getString(_cursorIndexOfIcon), _cursor.getInt(_cursorIndexOfPosition));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void insertApp(AppInfo app) {
        // Begin, mark successful, end: if the adapter throws, setTransactionSuccessful is skipped
        // and endTransaction rolls the change back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(app);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteApp(AppInfo app) {
        this.database.beginTransaction();
        try {
            // handle runs the DELETE for this object's ID; an ID with no row simply deletes
            // nothing.
            this.deletionAdapter.handle(app);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateApp(AppInfo app) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(app);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateApps(List<AppInfo> apps) {
        this.database.beginTransaction();
        try {
            // handleMultiple runs the update once per element, and the surrounding transaction
            // makes the whole list commit or roll back together.
            this.updateAdapter.handleMultiple(apps);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flowable<List<AppInfo>> getAllAppsByPosition() {
        // Same mapping as getAllAppsByName but ordered by POSITION, so this stream reflects the
        // stored ordering values rather than alphabetical names.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM appdatabase ORDER BY POSITION ASC", 0);
        return RxRoom.createFlowable(this.database, new String[]{"appdatabase"}, new Callable<List<AppInfo>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<AppInfo> call() throws Exception {
                Cursor _cursor = AppDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("ID");
                    int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("PACKAGE_NAME");
                    int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("APP_NAME");
                    int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("ApkPath");
                    int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
                    int _cursorIndexOfClones = _cursor.getColumnIndexOrThrow("Clones");
                    int _cursorIndexOfIs64bit = _cursor.getColumnIndexOrThrow("Is64bit");
                    int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("Icon");
                    int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("POSITION");
                    List<AppInfo> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        AppInfo _item = new AppInfo(_cursor.getInt(_cursorIndexOfAppId), _cursor.getString(_cursorIndexOfPackageName), _cursor.getString(_cursorIndexOfAppName), _cursor.getString(_cursorIndexOfApkPath), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfClones), _cursor.getInt(_cursorIndexOfIs64bit) != 0, _cursor.getString(_cursorIndexOfIcon), _cursor.getInt(_cursorIndexOfPosition));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Integer countByPackage(String packageName) {
        // A one-shot query: it runs immediately on the calling thread, so the statement is
        // released in the finally block together with the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM appdatabase WHERE PACKAGE_NAME = ?", 1);
        // Passing null binds SQL NULL, and because NULL never compares equal, such a call counts
        // no rows.
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }
        Cursor _cursor = this.database.query(_statement);
        try {
            // COUNT(*) yields one row, so the result is normally a number such as 0 or 3; null is
            // returned only if no row or a NULL value comes back.
            Integer _result = null;
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    _result = Integer.valueOf(_cursor.getInt(0));
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flowable<Integer> countApps() {
        // Unlike countByPackage, this count is observable: each change to appdatabase makes the
        // Flowable emit the new total.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM appdatabase", 0);
        return RxRoom.createFlowable(this.database, new String[]{"appdatabase"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                // Released only on finalization, for the same re-run reason as in the list queries
                // above.
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                Cursor _cursor = AppDaoImpl.this.database.query(_statement);
                try {
                    Integer _result = null;
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = Integer.valueOf(_cursor.getInt(0));
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<AppInfo> getAppsByPackage(String packageName) {
        // Runs once on the calling thread, unlike the Flowable queries, and returns every row for
        // the package, e.g. the original entry and each of its clones if they share the package
        // name.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM appdatabase WHERE PACKAGE_NAME = ?", 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }
        // Cursor and statement are both released in finally, since nothing re-runs this query
        // later.
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("ID");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("PACKAGE_NAME");
            int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("APP_NAME");
            int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("ApkPath");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
            int _cursorIndexOfClones = _cursor.getColumnIndexOrThrow("Clones");
            int _cursorIndexOfIs64bit = _cursor.getColumnIndexOrThrow("Is64bit");
            int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("Icon");
            int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("POSITION");
            // No matching rows give an empty list, never null.
            List<AppInfo> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AppInfo _item = new AppInfo(_cursor.getInt(_cursorIndexOfAppId), _cursor.getString(_cursorIndexOfPackageName), _cursor.getString(_cursorIndexOfAppName), _cursor.getString(_cursorIndexOfApkPath), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfClones), _cursor.getInt(_cursorIndexOfIs64bit) != 0, _cursor.getString(_cursorIndexOfIcon), _cursor.getInt(_cursorIndexOfPosition));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAndReindex(AppInfo app) {
        this.database.beginTransaction();
        try {
            // The superclass method's database calls all run inside this one transaction, so they
            // commit together or, if any throws, are all rolled back.
            super.deleteAndReindex(app);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAndReindex(AppInfo app) {
        this.database.beginTransaction();
        try {
            // Same wrapping as deleteAndReindex: the insert and whatever the superclass does
            // around it succeed or fail as one unit.
            super.insertAndReindex(app);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
