/*
 * Shared helpers for the app's Robolectric tests. reset clears static singletons between tests,
 * and waitFor alternates real sleeps with main-looper idling so background threads and delayed
 * main-thread work both progress. installApp fakes an installed app with a tiny apk zip and a
 * launcher entry, and add then drives the home screen's + flow end to end. That flow runs through
 * InstallApp, whose selection the items and tap helpers read and change, and then hands the result
 * back to the home screen. open starts whatever screen an explicit intent names.
 */
package com.garvevo.appduplicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.appduplicator.Database.AppDatabase;
import com.garvevo.appduplicator.addapp.InstallApp;
import com.garvevo.appduplicator.home.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared test setup: fresh singletons per test, waiting on background work, fake installed apps. */
public final class Harness {
    private Harness() {}

    /** Clears the process-wide singletons that a previous test's application left behind. */
    public static void reset() throws Exception {
        // Through reflection, the static instance field of AppDatabase is set to null so the next
        // lookup builds a database for the current test's application.
        Field db = AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // the view-model factory keeps the first test's application, and with it that test's database
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Picasso's static singleton is cleared, and PicassoProvider is created again so that
        // Picasso picks up the new application context.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 10 ms real sleep plus 10 ms of looper time, about 4 s of each. The
        // sleep lets real background threads run, while idleFor fires main-thread tasks that fall
        // due in the advanced time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A final idle runs anything already due, so a condition met on the last round is still
        // followed by its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Installs an app on the device from an apk zip holding the given entries, with a launcher activity. */
    public static File installApp(String pkg, CharSequence label, boolean system, String... entries) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The apk is written into the cache dir as <pkg>.apk; a second install of the same package
        // overwrites the file.
        File apk = new File(context.getCacheDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Every entry, the manifest included, is written with a name only and zero bytes, so
            // code that inspects the apk can see only entry names.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            for (String entry : entries) zip.putNextEntry(new ZipEntry(entry));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // A true system flag marks the package with FLAG_SYSTEM; otherwise the flags are 0.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on a made-up <pkg>.Main activity makes the package show up in
        // launcher-activity queries.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        return apk;
    }

    /** Taps +, picks the named apps, taps Install and waits until the home screen is done. */
    public static void add(MainActivity main, String... names) throws Exception {
        main.findViewById(R.id.fab).performClick();
        // The + button starts InstallApp for a result; clearing the plain started list as well
        // keeps later getNextStartedActivity checks from seeing this start.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        // visible() attaches the window so the RecyclerView lays out and creates item views, which
        // the following wait relies on.
        InstallApp screen = Robolectric.buildActivity(InstallApp.class, request.intent).setup().visible().get();
        RecyclerView grid = screen.findViewById(R.id.RV_Add_App_RecycleView);
        Harness.waitFor(() -> grid.getChildCount() > 0);
        for (String name : names) tap(grid, name);
        screen.findViewById(R.id.B_InstallAppButton).performClick();
        // Hands InstallApp's result code and data back to the home screen, as the system does when
        // the picker finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        View progress = main.findViewById(R.id.PB_homepagedataload);
        // Right after the result arrives, the home screen must show its loading bar and disable +;
        // the wait below then needs both to be undone.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(main.findViewById(R.id.fab).isEnabled());
        Harness.waitFor(() -> progress.getVisibility() == View.GONE && main.findViewById(R.id.fab).isEnabled());
    }

    /** Each InstallApp item's name, then + when its check mark is on, - when off. */
    public static List<String> items(RecyclerView grid) {
        // Drawables from one resource share a ConstantState through the resource cache, so an
        // identity check tells whether IV_AppSelected shows ic_check.
        Drawable.ConstantState check = grid.getContext().getDrawable(R.drawable.ic_check).getConstantState();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for an item that is not laid out, so
            // every item must fit on screen.
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            items.add(((TextView) item.findViewById(R.id.TV_AppName)).getText()
                    + (((ImageView) item.findViewById(R.id.IV_AppSelected)).getDrawable().getConstantState() == check ? " +" : " -"));
        }
        return items;
    }

    public static void tap(RecyclerView grid, String name) throws Exception {
        List<String> items = items(grid);
        // An item is listed as either name + or name -, so one indexOf gives -1 and max picks the
        // other; with a repeated name the first match wins.
        int at = Math.max(items.indexOf(name + " +"), items.indexOf(name + " -"));
        grid.findViewHolderForAdapterPosition(at).itemView.performClick();
        // Waits until the click's animation and relayout are over, so the next items() read sees
        // the updated check marks.
        Harness.waitFor(() -> !grid.isAnimating() && !grid.isLayoutRequested());
    }

    /** Starts the screen that an intent names, as the system does for startActivity. */
    public static Activity open(Intent intent) throws Exception {
        // Needs an explicit intent; a class that is not an Activity fails in asSubclass with
        // ClassCastException.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
