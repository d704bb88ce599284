/*
 * Robolectric tests of the add-app flow, both from the home screen and inside the InstallApp
 * picker. They check the home list, the clone counts per package, the virtual users, the icon
 * files on external storage and the picker's result intent. Each test starts from Harness.reset()
 * and installs fake device apps, some with native library entries that decide whether an app is
 * 64-bit only. Loading runs off the main thread, so checks poll with Harness.waitFor. The home
 * helper folds the adapter's rows and their views into one string, so a whole list state is
 * compared in a single assert.
 */
package com.garvevo.appduplicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.appduplicator.Database.AppDatabase;
import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.addapp.InstallApp;
import com.garvevo.appduplicator.broadcast.InstructionSender;
import com.garvevo.appduplicator.home.MainActivity;
import com.garvevo.appduplicator.home.RecycleviewAdaptorHomeSimpleWay;
import com.lody.virtual.os.VUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** InstallApp's list and selection, cloning and storing the apps, the home list, 64-bit apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddAppsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        app = RuntimeEnvironment.getApplication();
        // Grants write permission in every test, because the icon files (see icon) live on
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void addedAppsAreClonedStoredAndListed() throws Exception {
        Harness.installApp("com.example.alpha", "Alpha", false);
        // Beta has both arm64-v8a and armeabi-v7a libraries, so it is not 64-bit only; its row
        // shows false for the 64-bit flag, the same as Alpha's.
        Harness.installApp("com.example.beta", "Beta", false, "lib/arm64-v8a/libb.so", "lib/armeabi-v7a/libb.so");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.RV_homepage);
        // The empty-state image loads asynchronously, so the check on its visibility waits until
        // that image has a drawable.
        Harness.waitFor(() -> ((ImageView) main.findViewById(R.id.IV_emptyviewman)).getDrawable() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.IV_emptyview).getVisibility());

        Harness.add(main, "Alpha", "Beta");
        // Alpha is added twice in all. Its clones take users 0 and 1, and both of its rows report
        // 2 clones. Beta gets user 0 and reports 1 clone.
        Harness.add(main, "Alpha");
        // rows by name: user id, clone count, 64-bit; then the item's name and user-id label
        Harness.waitFor(() -> home(list, 3).equals("[0 2 false Alpha 0, 1 2 false Alpha 1, 0 1 false Beta]"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.IV_emptyview).getVisibility());
        // User 1, created for Alpha's second clone, is named Space 2.
        assertEquals("Space 2", VUserManager.get().getUserInfo(1).name);
    }

    @Test
    public void installAppListsUserAndGmsAppsAndCountsTheSelection() throws Exception {
        Harness.installApp("com.example.alpha", "Alpha", false);
        // Play services' label is HTML-styled text; the picker shows it as plain Play services. Of
        // the two apps installed with the flag true, only the gms package is expected in the list.
        Harness.installApp("com.google.android.gms", Html.fromHtml("<b>Play services</b>"), true);
        Harness.installApp("com.android.settings", "Settings", true);
        File cached = icon("com.example.alpha");
        cached.getParentFile().mkdirs();
        // Writes an icon file for Alpha before the picker opens. That file must keep its old
        // content, while the gms icon, absent before, gets written.
        Files.write(cached.toPath(), "old".getBytes());
        InstallApp screen = Robolectric.buildActivity(InstallApp.class).setup().visible().get();
        RecyclerView grid = screen.findViewById(R.id.RV_Add_App_RecycleView);
        Harness.waitFor(() -> grid.getChildCount() > 0);
        // Each item prints as its name plus - (unselected) or + (selected). Nothing starts
        // selected.
        assertEquals("[Alpha -, Play services -]", Harness.items(grid).toString());
        assertEquals("old", new String(Files.readAllBytes(cached.toPath())));
        assertTrue(icon("com.google.android.gms").length() > 0);
        // Item icons load asynchronously, so the second item's image is awaited before it is used.
        ImageView shown = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.IV_AppIconImage);
        Harness.waitFor(() -> shown.getDrawable() != null);

        Button install = screen.findViewById(R.id.B_InstallAppButton);
        Harness.tap(grid, "Alpha");
        Harness.tap(grid, "Play services");
        // Tapping toggles an item, and the button text counts the current selection. Two taps give
        // (2); tapping Alpha again drops it, which gives (1).
        assertEquals("[Alpha +, Play services +] Install (2)", Harness.items(grid) + " " + install.getText());
        Harness.tap(grid, "Alpha");
        assertEquals("[Alpha -, Play services +] Install (1)", Harness.items(grid) + " " + install.getText());

        install.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<AppInfo> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("apppath");
        // The result holds only the still-selected apps, as a parcelable list under the apppath
        // key.
        assertEquals("1 com.google.android.gms", chosen.size() + " " + chosen.get(0).getPackageName());
    }

    @Test
    public void resumedInstallAppReloadsOnceAndSelectionFollowsItsApp() throws Exception {
        Harness.installApp("com.example.alpha", "Alpha", false);
        Harness.installApp("com.example.beta", "Beta", false);
        ActivityController<InstallApp> screen = Robolectric.buildActivity(InstallApp.class).setup().visible();
        RecyclerView grid = screen.get().findViewById(R.id.RV_Add_App_RecycleView);
        Harness.waitFor(() -> grid.getChildCount() == 2);
        Harness.tap(grid, "Beta");
        // From this point, each onChanged call counts as one full reload of the grid's adapter.
        int[] reloads = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        screen.pause().stop();
        shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
        // Stops the screen, removes Alpha from the device, then brings the screen back. The
        // restart must reload exactly once, drop Alpha and keep Beta selected.
        screen.restart().resume();
        Harness.waitFor(() -> reloads[0] == 1 && grid.getChildCount() == 1);
        assertEquals("[Beta +]", Harness.items(grid).toString());
        // a database write reaches the one live load
        new Thread(() -> AppDatabase.getInstance(app).getAppDao().insertAndReindex(
                new AppInfo("com.example.beta", "Beta", "", 0, 1, false, "", 0))).start();
        // The insert, done off the main thread, causes one more reload. The sleep and the idle
        // then give any extra emission time to arrive, so a second load still running would show
        // up as a third change.
        Harness.waitFor(() -> reloads[0] >= 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reloads[0]);
        screen.get().findViewById(R.id.B_InstallAppButton).performClick();
        ArrayList<AppInfo> chosen = shadowOf(screen.get()).getResultIntent().getParcelableArrayListExtra("apppath");
        // The reloads have not lost the selection, so Beta is still the chosen app.
        assertEquals("com.example.beta", chosen.get(0).getPackageName());
    }

    @Test
    public void sixtyFourBitOnlyAppsNeedThePluginAndCloneOnce() throws Exception {
        // Big and Huge carry only arm64-v8a libraries, so both are 64-bit only. Big's APK File is
        // kept so its path can be compared with the broadcast extra.
        File apk = Harness.installApp("com.example.big", "Big", false, "lib/arm64-v8a/libbig.so");
        Harness.installApp("com.example.huge", "Huge", false, "lib/arm64-v8a/libhuge.so");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.RV_homepage);

        Harness.add(main, "Big", "Huge");
        // With the plugin missing, adding two 64-bit apps still shows one dialog, not one per app.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog plugin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("64-bit plugin needed", shadowOf(plugin).getTitle().toString());
        plugin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.garvevo.appduplicator_64bit",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Nothing reaches the home list while the plugin is missing.
        assertEquals(0, list.getAdapter().getItemCount());

        Harness.installApp(InstructionSender.PLUGIN_PACKAGE, "Plugin", false);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.garvevo.appduplicator.PLUGIN_APPLICATION");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(InstructionSender.PLUGIN_PACKAGE, InstructionSender.PLUGIN_PACKAGE + ".Main"), filter);
        Harness.add(main, "Big");
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(InstructionSender.ACTION_INSTALL + " " + InstructionSender.PLUGIN_PACKAGE + " " + apk + " com.example.big",
                sent.getAction() + " " + sent.getPackage() + " " + sent.getStringExtra(AppConstants.APP_PATH_KEY)
                        + " " + sent.getStringExtra(AppConstants.APP_PACKAGE_KEY));
        // Big is stored as user 0, with one clone and the 64-bit flag true.
        Harness.waitFor(() -> home(list, 1).equals("[0 1 true Big]"));

        Harness.add(main, "Big");
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        Harness.add(main, "Big");
        AlertDialog onlyOne = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each further add of Big shows a dialog, and the later one states that a 64-bit app can
        // be cloned only once. Both dialogs close through their positive buttons, and the list
        // keeps its one row.
        assertEquals("Only one copy of the 64-bit app Big can be cloned.", shadowOf(onlyOne).getMessage().toString());
        onlyOne.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing() || onlyOne.isShowing());
        assertEquals("[0 1 true Big]", home(list, 1));
    }

    /** The home list once it shows the given number of items with their icons, else "". */
    private static String home(RecyclerView list, int count) {
        List<String> home = new ArrayList<>();
        for (AppInfo row : ((RecycleviewAdaptorHomeSimpleWay) list.getAdapter()).getAppList()) {
            // A view is used only once the child count equals count. Until then item is null and
            // the method returns "", so waitFor keeps polling until the list has settled. Row i of
            // the adapter is paired with child i.
            View item = list.getChildCount() == count ? list.getChildAt(home.size()) : null;
            // Also returns "" until every visible icon has loaded.
            if (item == null || ((ImageView) item.findViewById(R.id.IV_AppIconImage)).getDrawable() == null) return "";
            TextView label = item.findViewById(R.id.LV_ItemUserId);
            // Builds the user id, clone count, 64-bit flag and shown name, plus the label text
            // only when the label is visible. For example, "0 2 false Alpha 0" or "0 1 false
            // Beta".
            home.add(row.getUserId() + " " + row.getClones() + " " + row.is64bit() + " "
                    + ((TextView) item.findViewById(R.id.TV_AppNamehome)).getText()
                    + (label.getVisibility() == View.VISIBLE ? " " + label.getText() : ""));
        }
        return home.toString();
    }

    private static File icon(String pkg) {
        // Icons are stored as .AppIconRepo/<package>.png under external storage.
        return new File(Environment.getExternalStorageDirectory(), ".AppIconRepo/" + pkg + ".png");
    }

}
