/*
 * Covers the app's start: the splash delay, the PIN check that the splash screen makes when a PIN
 * is set, setting and cancelling the PIN from Settings, and the storage permission request on the
 * home screen. The PIN screen is the library's EnterPinActivity. enterPin takes the for-result
 * request that a screen made, builds the PIN screen from that request, types the PIN, presses OK
 * and feeds the result code back into the caller. Toasts and started intents then show what the
 * caller did with that result.
 */
package com.garvevo.appduplicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.garvevo.appduplicator.SplashScreen.SplashScreen;
import com.garvevo.appduplicator.home.MainActivity;
import com.garvevo.appduplicator.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start (splash, PIN lock), setting the PIN in Settings, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @Test
    public void splashOpensHomeAfterTwoSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // After 1900 ms nothing has started; the next 100 ms, 2000 ms in total, is when
        // MainActivity is started and the splash screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pinSetInSettingsIsCheckedAtStart() {
        Robolectric.buildActivity(SettingActivity.class).setup().destroy();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TwoStatePreference password = switchPasswordOnAndConfirm(settings);
        // Exactly one dialog, the confirmation accepted in switchPasswordOnAndConfirm, is shown
        // before the PIN screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(Activity.RESULT_OK, enterPin(settings, "4321"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.PasswordChanged), ShadowToast.getTextOfLatestToast());

        SplashScreen splash = startSplash();
        // A wrong PIN gives result code 1, the PIN screen's RESULT_BACK_PRESSED; the splash screen
        // then starts nothing, shows AuthenticationFailed and finishes.
        assertEquals(1, enterPin(splash, "1111"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(splash.getString(R.string.AuthenticationFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        splash = startSplash();
        // A fresh splash screen with the right PIN gets RESULT_OK and starts the home screen.
        assertEquals(Activity.RESULT_OK, enterPin(splash, "4321"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingThePinScreenCancelsAndSwitchingOffAsksNothing() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TwoStatePreference password = switchPasswordOnAndConfirm(settings);
        ShadowActivity.IntentForResult pin = shadowOf(settings).getNextStartedActivityForResult();
        // The for-result start is also kept in the plain started list; draining it here lets the
        // null check at the end see only later starts.
        shadowOf(settings).getNextStartedActivity();
        EnterPinActivity pinScreen = Robolectric.buildActivity(EnterPinActivity.class, pin.intent).setup().get();
        // Back on the PIN screen sets RESULT_BACK_PRESSED and finishes; the caller gets no data
        // intent.
        pinScreen.onBackPressed();
        shadowOf(settings).receiveResult(pin.intent, shadowOf(pinScreen).getResultCode(), null);
        assertEquals(settings.getString(R.string.PasswordCanceled), ShadowToast.getTextOfLatestToast());

        // Clearing the recorded alert dialogs makes the next null check see only dialogs shown
        // after this point.
        ShadowAlertDialog.reset();
        password.setChecked(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void homeAsksForStorageOnlyWhenMissing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start, with no storage permission granted, asks for WRITE_EXTERNAL_STORAGE
        // under request code 456.
        assertEquals(456, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // With the permission granted to the application, a new home screen requests nothing, so
        // getLastRequestedPermission stays null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    private static SplashScreen startSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Lets the two-second splash delay pass, after which a set PIN makes the splash screen
        // open the PIN screen for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static TwoStatePreference switchPasswordOnAndConfirm(SettingActivity settings) {
        // The settings screen's PreferenceFragment sits in android.R.id.content; the switch is
        // found by the key string resource.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference password = (TwoStatePreference) fragment.findPreference(settings.getString(R.string.key_enable_password));
        password.setChecked(true);
        // Turning the switch on brings up a confirmation alert; pressing its positive button and
        // idling lets the PIN screen be started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return password;
    }

    /** Types the PIN on the PIN screen that the activity opened, and hands its result back. */
    private static int enterPin(Activity caller, String pin) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        // Each caller is expected to use request code 345 for the PIN screen.
        assertEquals(345, request.requestCode);
        EnterPinActivity pinScreen = Robolectric.buildActivity(EnterPinActivity.class, request.intent).setup().get();
        // The PIN screen's content view holds one vertical layout whose children are, in order,
        // the title, the PIN field and the OK button.
        ViewGroup form = (ViewGroup) ((ViewGroup) pinScreen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(pin);
        form.getChildAt(2).performClick();
        // A finishing screen shows that OK was accepted; in set mode an empty PIN would leave it
        // open.
        assertTrue(pinScreen.isFinishing());
        int result = shadowOf(pinScreen).getResultCode();
        shadowOf(caller).receiveResult(request.intent, result, null);
        return result;
    }
}
