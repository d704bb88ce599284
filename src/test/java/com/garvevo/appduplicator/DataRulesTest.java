/*
 * Robolectric tests of the data layer under the screens. They cover the DAO's insert and delete
 * that re-count clones per package, and its ordered Flowable queries that emit again after writes.
 * They also cover AppCloner's choice of user ids and its 64-bit-only check, MainViewModel's
 * handling of a 64-bit app with no plugin, and AppExecutors' threads. DAO writes go through
 * offMain, which runs each call on a fresh single-thread executor.
 */
package com.garvevo.appduplicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvevo.appduplicator.AppViewModel.MainViewModel;
import com.garvevo.appduplicator.Database.AppDao;
import com.garvevo.appduplicator.Database.AppDatabase;
import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.dialog.AppCloner;
import com.garvevo.appduplicator.executor.AppExecutors;
import com.lody.virtual.client.core.VirtualCore;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The data calls and the rules the screens rest on: re-counting clones, free user ids, 64-bit checks. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private Application app;
    private AppDao dao;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        app = RuntimeEnvironment.getApplication();
        dao = AppDatabase.getInstance(app).getAppDao();
    }

    /** Room refuses queries on the main thread, as the app never runs them there. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // get waits at most 10 seconds. A failure in the work comes back as ExecutionException,
        // and a timeout as TimeoutException, either of which fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    private static AppInfo clone(String pkg, String name, int userId, int position) {
        // APK and icon paths are made from the package name, so rows of different packages differ.
        return new AppInfo(pkg, name, "/data/" + pkg + ".apk", userId, 0, false, "/icons/" + pkg, position);
    }

    @Test
    public void insertAndDeleteKeepCloneCountsEqualToRows() throws Exception {
        List<AppInfo> rows = offMain(() -> {
            dao.insertAndReindex(clone("a.pkg", "A", 0, 0));
            dao.insertAndReindex(clone("a.pkg", "A", 1, 1));
            dao.insertAndReindex(clone("a.pkg", "A", 2, 2));
            // Three a.pkg rows (users 0 to 2) and one b.pkg row. After reindexing, every a.pkg row
            // reports 3 clones and the b.pkg row reports 1.
            dao.insertAndReindex(clone("b.pkg", "B", 0, 3));
            return dao.getAppsByPackage("a.pkg");
        });
        assertEquals(3, rows.size());
        for (AppInfo row : rows) assertEquals(3, row.getClones());
        assertEquals(1, offMain(() -> dao.getAppsByPackage("b.pkg")).get(0).getClones());

        List<AppInfo> left = offMain(() -> {
            // Deleting one a.pkg row leaves two rows, each re-counted to 2. Deleting both leaves a
            // count of 0.
            dao.deleteAndReindex(rows.get(1));
            return dao.getAppsByPackage("a.pkg");
        });
        assertEquals(2, left.size());
        for (AppInfo row : left) assertEquals(2, row.getClones());

        assertEquals(0, (int) offMain(() -> {
            dao.deleteAndReindex(left.get(0));
            dao.deleteAndReindex(left.get(1));
            return dao.countByPackage("a.pkg");
        }));
    }

    @Test
    public void queriesOrderCountFindAndReEmitAfterWrites() throws Exception {
        TestSubscriber<List<AppInfo>> byName = dao.getAllAppsByName().test();
        // Subscribes before any write: the first emission is the empty table, and each insert
        // emits again.
        byName.awaitCount(1);
        assertTrue(byName.values().get(0).isEmpty());
        offMain(() -> {
            dao.insertAndReindex(clone("z.pkg", "Zed", 0, 0));
            dao.insertAndReindex(clone("m.pkg", "Mid", 0, 2));
            // Positions run against name order (Zed 0, Alpha 1, Mid 2). Ordered by name the list
            // is Alpha, Mid, Zed; ordered by position it is Zed, Alpha, Mid.
            dao.insertAndReindex(clone("a.pkg", "Alpha", 0, 1));
            return null;
        });
        // Earlier emissions may hold fewer rows, so this waits until the latest one holds all
        // three.
        Harness.waitFor(() -> byName.values().get(byName.valueCount() - 1).size() == 3);
        List<AppInfo> latest = byName.values().get(byName.valueCount() - 1);
        assertEquals("Alpha", latest.get(0).getAppName());
        assertEquals("Zed", latest.get(2).getAppName());
        byName.dispose();

        List<AppInfo> byPosition = dao.getAllAppsByPosition().blockingFirst();
        assertEquals("Zed", byPosition.get(0).getAppName());
        assertEquals("Alpha", byPosition.get(1).getAppName());
        assertEquals(3, (int) dao.countApps().blockingFirst());

        // Index 2 by position is Mid. updateApp renames it through its id, and getAppById, which
        // takes the id as a String, reads the new name back.
        AppInfo mid = byPosition.get(2);
        mid.setAppName("Middle");
        offMain(() -> { dao.updateApp(mid); return null; });
        assertEquals("Middle", dao.getAppById(String.valueOf(mid.getAppId())).blockingFirst().getAppName());
    }

    @Test
    public void clonerTakesTheFirstFreeUserId() throws Exception {
        File apk = Harness.installApp("c.pkg", "C", false);
        AppCloner cloner = new AppCloner(app);
        for (int expected = 0; expected < 4; expected++) {
            // Each install on a package takes the lowest free user id, so four installs get 0, 1,
            // 2 and 3.
            assertEquals(expected, cloner.installAppForNewUser("c.pkg", apk.getPath()));
        }
        assertTrue(cloner.uninstallApp("c.pkg", 2));
        assertEquals(2, cloner.installAppForNewUser("c.pkg", apk.getPath()));
        // Uninstalling user 2 frees it, so the next install reuses 2. The one after that takes 4,
        // since 0 to 3 are then in use.
        assertEquals(4, cloner.installAppForNewUser("c.pkg", apk.getPath()));
        assertArrayEquals(new int[]{0, 1, 2, 3, 4}, VirtualCore.get().getInstalledAppInfo("c.pkg", 0).getInstalledUsers());
    }

    @Test
    public void only64BitLibrariesMakeAnApp64BitOnly() throws Exception {
        AppCloner cloner = new AppCloner(app);
        assertTrue(cloner.is64BitOnly(apk("lib/arm64-v8a/libx.so")));
        assertFalse(cloner.is64BitOnly(apk("lib/arm64-v8a/libx.so", "lib/armeabi-v7a/libx.so")));
        // Only arm64-v8a libraries make an app 64-bit only. Adding a 32-bit ABI, or having no
        // native libraries at all, gives false.
        assertFalse(cloner.is64BitOnly(apk("classes.dex")));
        File notZip = new File(app.getCacheDir(), "broken.apk");
        try (FileOutputStream out = new FileOutputStream(notZip)) { out.write(1); }
        assertFalse(cloner.is64BitOnly(clone("x.pkg", "X", 0, 0)));
        AppInfo broken = clone("x.pkg", "X", 0, 0);
        broken.setApkPath(notZip.getPath());
        // A path with no file behind it, and a one-byte file that is not a zip, both give false
        // instead of throwing.
        assertFalse(cloner.is64BitOnly(broken));
    }

    private static AppInfo apk(String... entries) throws Exception {
        AppInfo info = clone("abi.pkg", "Abi", 0, 0);
        // Installs a device package whose APK has the given zip entries, and points the row at
        // that APK file.
        info.setApkPath(Harness.installApp("abi.pkg", "Abi", false, entries).getPath());
        return info;
    }

    @Test
    public void rejected64BitAppIsEmittedButNeverStoredOrInstalled() throws Exception {
        AppInfo app64 = apk("lib/arm64-v8a/libx.so");
        List<AppInfo> emitted = new MainViewModel(app).processApps(Collections.singletonList(app64))
                .toList().blockingGet();
        // Instead of the app, processApps emits an AppInfo whose package name holds the message
        // 64bit plugin not installed.
        assertEquals("64bit plugin not installed", emitted.get(0).getPackageName());
        Thread.sleep(200);
        assertEquals(0, (int) dao.countApps().blockingFirst());
        // After a short wait, nothing has been stored in the database or installed into
        // VirtualCore.
        assertNull(VirtualCore.get().getInstalledAppInfo("abi.pkg", 0));
    }

    @Test
    public void executorsRunOnAndOffTheMainThread() throws Exception {
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        AppExecutors executors = AppExecutors.getInstance();
        // getInstance hands out one shared instance.
        assertSame(executors, AppExecutors.getInstance());
        executors.getMainThread().execute(() -> threads.add(Thread.currentThread()));
        assertTrue(threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The main-thread executor posts to the main looper. Its task runs only when the paused
        // looper is idled, and then on the looper's own thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        executors.getDiskIO().execute(() -> threads.add(Thread.currentThread()));
        executors.getNetworkIO().execute(() -> threads.add(Thread.currentThread()));
        Harness.waitFor(() -> threads.size() == 3);
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(1));
        // The disk and network executors run their tasks on threads other than the main one.
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(2));
    }
}
