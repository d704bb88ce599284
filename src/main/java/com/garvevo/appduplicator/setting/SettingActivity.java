/*
 * Settings screen that shows the preferences from an XML resource in a fragment and watches the
 * default shared preferences. When the enable-password switch is turned on, it asks for
 * confirmation in a dialog. On OK it opens a PIN entry screen for a result, and that result is
 * reported with a toast. The change listener is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.garvevo.appduplicator.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.garvevo.appduplicator.AppConstants;
import com.garvevo.appduplicator.R;
import com.garvevo.appduplicator.dialog.ConfirmDialog;

public class SettingActivity extends AppCompatPreferenceActivity {
    private static final String TAG = "SettingActivity";
    private SharedPreferences preferences;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. A listener
     * referenced nowhere else could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    private void startPinActivity() {
        Intent intent = EnterPinActivity.getIntent(getApplicationContext(), true, null, null);
        // PIN_REQUEST is the request code that onActivityResult matches on.
        startActivityForResult(intent, AppConstants.PIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored. Any result code other than OK or
        // back-pressed shows nothing.
        if (requestCode != AppConstants.PIN_REQUEST) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Toast.makeText(this, getString(R.string.PasswordChanged), Toast.LENGTH_SHORT).show();
        } else if (resultCode == EnterPinActivity.RESULT_BACK_PRESSED) {
            Toast.makeText(this, getString(R.string.PasswordCanceled), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replaces the activity's whole content area.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();

        preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Reacts only when the enable-password key becomes true; switching it off shows no
                // dialog.
                if (key.equals(getString(R.string.key_enable_password)) && sharedPreferences.getBoolean(getString(R.string.key_enable_password), false)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(SettingActivity.this, SettingActivity.this.getString(R.string.SetPasswordDialogBoxTitle), SettingActivity.this.getString(R.string.SetPasswordDialogBOxDiscription));
                    confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void ExecuteOk() {
                            startPinActivity();
                        }
                    });
                    // Only the OK callback starts PIN entry; nothing here switches the preference
                    // back off.
                    confirmDialog.show();
                }
            }
        };

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the listener does not outlive the activity.
        // It relies on onCreate having assigned preferences.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    public static class SettingFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads the preference tree from the res/xml/prefrences resource.
            addPreferencesFromResource(R.xml.prefrences);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }
}
