/*
 * Drives the home screen's navigation drawer, the rating dialog and the ad views through
 * Robolectric and checks which intents and views each one produces. Each test builds a fresh
 * MainActivity after the shared singletons are cleared. The private helper pick opens the drawer,
 * taps an entry and waits for the drawer to close, drawing a frame on every poll. It returns the
 * started intent, which Harness.open can turn into the next screen. The helper handle registers
 * fake viewer activities in the shadow package manager so that implicit VIEW intents can resolve.
 */
package com.garvevo.appduplicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.garvevo.appduplicator.ads.AdManager;
import com.garvevo.appduplicator.home.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** Drawer entries Rate us, FAQ and About; the rating dialog and the banner ad of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Robolectric gives every test a new Application, so singletons that a previous test created
     * must be dropped before this test's activities start.
     */
    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @Test
    public void rateUsOpensTheMarketPageElseTheWebPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // starting an intent that no app handles throws, as on a device; here only a browser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With only an https viewer registered, the Rate us entry must end up starting the web
        // page; an intent nothing resolves would throw here.
        handle(home, "https", new ComponentName("com.android.browser", "com.android.browser.Browse"));
        assertEquals("https://play.google.com/store/apps/details?id=com.garvevo.appduplicator",
                pick(home, R.id.nav_Rateus).getDataString());

        // a store app is installed
        handle(home, "market", new ComponentName("com.android.vending", "com.android.vending.Details"));
        // Once a market: viewer is also registered, the same entry, tapped again on the same home
        // screen, starts the store URI instead.
        assertEquals("market://details?id=com.garvevo.appduplicator",
                pick(home, R.id.nav_Rateus).getDataString());
    }

    @Test
    public void faqShowsTheBundledPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The FAQ entry's started intent names the screen class, which Harness.open builds and
        // sets up.
        Intent next = pick(home, R.id.nav_faq);

        Activity faq = Harness.open(next);
        WebView page = faq.findViewById(R.id.WV_FAQ);
        assertEquals("file:///android_asset/faq.html", shadowOf(page).getLastLoadedUrl());
        // Opens the bundled asset to prove it is really packaged; read() gives -1 only on an empty
        // stream, so at least one byte must be present.
        try (InputStream in = faq.getAssets().open("faq.html")) {
            assertTrue(in.read() != -1);
        }
    }

    @Test
    public void aboutShowsTheInstalledVersionWithTheUpdateCheckHidden() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = pick(home, R.id.nav_About);

        Activity about = Harness.open(next);
        // The expected version is read from the package manager rather than typed in, and is then
        // pinned to 3.1 so a changed build version is noticed.
        String installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("3.1", installed);
        assertEquals(installed, ((TextView) about.findViewById(R.id.TV_AppVersion)).getText().toString());
        // Both the update button and its progress bar must start GONE.
        assertEquals(View.GONE, about.findViewById(R.id.B_UppdateButtion).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.PB_checkingupdate).getVisibility());
    }

    @Test
    public void ratingDialogOnTheSeventhStartSendsLowRatingFeedbackByMail() throws Exception {
        // Starts one to six are each set up and destroyed with no dialog shown at all;
        // getLatestDialog stays null only while no dialog has appeared in this test.
        for (int start = 1; start < 7; start++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowDialog.getLatestDialog());
            controller.destroy();
        }
        // The seventh start is the first to show the library's RatingDialog.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());

        ((RatingBar) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        EditText form = dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, form.getVisibility());
        form.setText("It crashes");
        dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();

        // Submitting starts a chooser whose EXTRA_INTENT is the mail intent, so the mail fields
        // are read from the wrapped intent, not the chooser.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("It crashes", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("AppDuplicator FEEDBACK", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@appstudio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The dialog closes itself once the feedback has been handed off.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerIsBoundAndNoAdIsEverLoaded() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = home.findViewById(R.id.AV_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A visible banner with zero children means the view exists in the layout but no ad
        // content was ever added to it.
        assertEquals(0, banner.getChildCount());

        InterstitialAd interstitial = AdManager.getInstance(home).takeInterstitial();
        assertFalse(interstitial.isLoaded());
        // A second takeInterstitial gives back the very same unloaded instance, so taking it does
        // not create or load a new one.
        assertSame(interstitial, AdManager.getInstance(home).takeInterstitial());
    }

    /** Picks a drawer entry as a tap on it does, and returns the screen it started; the drawer closes. */
    private static Intent pick(MainActivity home, int item) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // the drawer slides on each frame drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // The drawer slides only while frames are drawn, so each poll draws once and then checks;
        // draw returns true so it never short-circuits the check.
        Harness.waitFor(() -> draw(home, frame) && drawer.isDrawerOpen(GravityCompat.START));
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no menu item with that id handles the action,
        // which fails the test at once.
        assertTrue(navigation.getMenu().performIdentifierAction(item, 0));
        Harness.waitFor(() -> draw(home, frame) && !drawer.isDrawerOpen(GravityCompat.START));
        // Gives null when the entry started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void handle(Activity activity, String scheme, ComponentName viewer) {
        // Implicit startActivity adds CATEGORY_DEFAULT, so the filter must carry it, as well as
        // the scheme, for the viewer to resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Draws the whole window into the canvas; the fixed true lets it sit in front of && inside a
     * waitFor condition.
     */
    private static boolean draw(Activity activity, Canvas canvas) {
        activity.getWindow().getDecorView().draw(canvas);
        return true;
    }
}
