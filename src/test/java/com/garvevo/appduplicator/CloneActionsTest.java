/*
 * Robolectric tests of what a user can do with a clone on the home screen and from the navigation
 * drawer. setUp installs a Notes app and builds MainActivity once. Each test then clones apps
 * through cloneThroughApp and acts through a row tap, a long-press popup or a drawer item. The
 * checks cover the started activity, the virtual users, pinned shortcuts, toasts, broadcasts to
 * the 64-bit plugin and the adapter's rows. Background work is awaited with Harness.waitFor;
 * settle gives a fixed pause where the check is that nothing happened.
 */
package com.garvevo.appduplicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.broadcast.InstructionSender;
import com.garvevo.appduplicator.home.MainActivity;
import com.garvevo.appduplicator.home.RecycleviewAdaptorHomeSimpleWay;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/** Clones on the home screen: open, delete, shortcut; the drawer's kill all and GApps. */
@RunWith(RobolectricTestRunner.class)
public class CloneActionsTest {
    private static final String NOTES = "com.example.notes";
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Harness.installApp(NOTES, "Notes", false);
        // setup() runs create, start and resume, so the home screen is live before each test body
        // runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    @Test
    public void tapOpensTheCloneBehindTheStartingDialog() throws Exception {
        cloneThroughApp("Notes");
        // Opening the clone four times checks that RunCount in the MyPref preferences rises by
        // exactly one per open.
        for (int tap = 1; tap <= 4; tap++) {
            row(0).performClick();
            // Each tap shows a Starting dialog with the app's name and icon while the clone
            // launches.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Starting", text(dialog, R.id.TV_DialogTitle));
            assertEquals("Notes", text(dialog, R.id.TV_AppTitle));
            Harness.waitFor(() -> ((ImageView) dialog.findViewById(R.id.IV_AppIcon)).getDrawable() != null
                    && shadowOf(app).peekNextStartedActivity() != null);
            // The clone's launcher activity, Notes.Main, is started through the application
            // context.
            assertEquals(NOTES + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(tap, app.getSharedPreferences("MyPref", 0).getInt("RunCount", 0));
            assertTrue(dialog.isShowing());
            // Pausing and resuming the home screen, as when returning from the clone, is what
            // closes the dialog.
            controller.pause().resume();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void deleteRemovesTheCloneAndRecountsTheRest() throws Exception {
        cloneThroughApp("Notes");
        cloneThroughApp("Notes");
        assertEquals(2, adapter().getAppList().get(0).getClones());
        // Two clones of Notes use users 0 and 1, and both rows report 2 clones. The long press
        // targets whichever row holds user 1, since the row order does not follow the user id.
        PopupMenu popup = longPress(adapter().getAppList().get(0).getUserId() == 1 ? 0 : 1);
        popup.getMenu().performIdentifierAction(R.id.PM_Delete, 0);
        // Deleting the user-1 clone uninstalls Notes from that user only. The remaining row is
        // re-counted to 1.
        Harness.waitFor(() -> adapter().getItemCount() == 1 && users(NOTES).length == 1);
        AppInfo left = adapter().getAppList().get(0);
        assertEquals(0, left.getUserId());
        assertEquals(1, left.getClones());
        assertArrayEquals(new int[]{0}, users(NOTES));

        // the selection went with the delete: a second Delete does nothing, and fails nowhere
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this handler, so a failure in the second
        // delete's stream would land in errors.
        RxJavaPlugins.setErrorHandler(errors::add);
        // Reuses the same popup, whose clone is already gone.
        popup.getMenu().performIdentifierAction(R.id.PM_Delete, 0);
        settle();
        // Restores the default handler so later tests are not affected.
        RxJavaPlugins.reset();
        assertEquals(1, adapter().getItemCount());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void createShortcutPinsTheCloneWithVaName() throws Exception {
        cloneThroughApp("Notes");
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Turns on pin support in the shadow ShortcutManager so the pin request is accepted and
        // recorded.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        longPress(0).getMenu().performIdentifierAction(R.id.PM_CreateShortCut, 0);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        // The label is the app name with (VA) appended. The intent starts Notes.Main and carries
        // the clone's user id as the userId extra.
        assertEquals("Notes(VA)", pinned.getShortLabel().toString());
        assertNotNull(pinned.getIcon());
        assertEquals(NOTES + ".Main", pinned.getIntent().getComponent().getClassName());
        assertEquals(0, pinned.getIntent().getIntExtra("userId", -1));
    }

    @Test
    public void killAllStopsStartedAppsAfterConfirming() throws Exception {
        cloneThroughApp("Notes");
        // Starts the clone first so that there is a running app to stop.
        row(0).performClick();
        Harness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityManager am = app.getSystemService(ActivityManager.class);

        AlertDialog confirm = drawer(R.id.nav_killallapps);
        assertEquals(home.getString(R.string.KillAllAppsTitle), shadowOf(confirm).getTitle().toString());
        // Cancelling must do nothing: no toast, and no killBackgroundProcesses call recorded by
        // the shadow ActivityManager.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(am).getBackgroundPackage());

        // A fresh confirm dialog is accepted this time. The kill then shows up as a
        // killBackgroundProcesses call for Notes, and the progress bar hides once the toast
        // appears.
        drawer(R.id.nav_killallapps).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View progress = home.findViewById(R.id.PB_homepagedataload);
        // the click goes through the main looper; the bar shows before the work ends
        for (int i = 0; i < 50 && progress.getVisibility() != View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, progress.getVisibility());
        Harness.waitFor(() -> "All apps stopped!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(NOTES, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void installGappsPutsDeviceGmsAppsIntoUserZero() throws Exception {
        Harness.installApp("com.google.android.gms", "Services", true);
        // Both apps are installed with the flag true; afterwards only the gms package is expected
        // inside the virtual space.
        Harness.installApp("com.android.settings", "Settings", true);
        AlertDialog confirm = drawer(R.id.nav_Gaps_Install);
        assertEquals(home.getString(R.string.InstallGppsTitle), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "Installation Successful!!".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new int[]{0}, users("com.google.android.gms"));
        assertNull(users("com.google.android.gsf"));
        // gms lands in user 0 alone. gsf, which is not on the device, and settings are absent, so
        // users returns null for both.
        assertNull(users("com.android.settings"));
    }

    @Test
    public void sixtyFourBitCloneOpensAndDeletesThroughThePlugin() throws Exception {
        String plugin = InstructionSender.PLUGIN_PACKAGE;
        Harness.installApp(plugin, "Plugin", true);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.garvevo.appduplicator.PLUGIN_APPLICATION");
        // Registers the plugin's MAIN activity in the PLUGIN_APPLICATION category so the plugin
        // counts as present.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(plugin, plugin + ".Main"), filter);
        Harness.installApp("com.example.big", "Big", false, "lib/arm64-v8a/libbig.so");
        // Clones Big and Notes together. Big is 64-bit only and is handled through the plugin.
        cloneThroughApp("Big", "Notes");

        // Row 0 holds Big. Tapping it sends an OPEN broadcast naming Big and starts no activity
        // locally.
        row(0).performClick();
        Harness.waitFor(() -> lastBroadcast().getAction().equals(InstructionSender.ACTION_OPEN));
        assertEquals("com.example.big", lastBroadcast().getStringExtra(AppConstants.APP_PACKAGE_KEY));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Delete sends DELETE for Big to the plugin and leaves only the Notes row.
        longPress(0).getMenu().performIdentifierAction(R.id.PM_Delete, 0);
        Harness.waitFor(() -> lastBroadcast().getAction().equals(InstructionSender.ACTION_DELETE)
                && adapter().getItemCount() == 1);
        assertEquals("com.example.big", lastBroadcast().getStringExtra(AppConstants.APP_PACKAGE_KEY));
    }

    private Intent lastBroadcast() {
        int sent = shadowOf(app).getBroadcastIntents().size();
        // Returns a blank Intent when nothing has been sent yet, so waitFor conditions can call
        // getAction() without an index error.
        return sent == 0 ? new Intent("") : shadowOf(app).getBroadcastIntents().get(sent - 1);
    }

    /** The + button flow with the named apps; waits for their new rows. */
    private void cloneThroughApp(String... names) throws Exception {
        int before = adapter().getItemCount();
        Harness.add(home, names);
        // before is read first, so the wait is for exactly one new row per name.
        Harness.waitFor(() -> adapter().getItemCount() == before + names.length);
    }

    private static int[] users(String pkg) {
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pkg, 0);
        // null when VirtualCore has no record of the package; otherwise the ids of every user
        // holding it.
        return info == null ? null : info.getInstalledUsers();
    }

    /** Gives background work time to run, for checks that nothing happened. */
    private static void settle() throws InterruptedException {
        // The pause is fixed, not a condition. It only lets queued background work run before
        // idle() drains the main looper.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private RecycleviewAdaptorHomeSimpleWay adapter() {
        return (RecycleviewAdaptorHomeSimpleWay) ((RecyclerView) home.findViewById(R.id.RV_homepage)).getAdapter();
    }

    private View row(int position) throws Exception {
        RecyclerView list = home.findViewById(R.id.RV_homepage);
        // A row's view holder exists only after the list has laid it out, so this waits for it.
        Harness.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private PopupMenu longPress(int position) throws Exception {
        row(position).performLongClick();
        // The popup is read from the shadow's record of the last one shown.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private AlertDialog drawer(int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the activity's listener directly instead of opening the drawer, then fetches the
        // dialog it showed.
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
