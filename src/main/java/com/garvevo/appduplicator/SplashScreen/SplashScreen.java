/*
 * Shows a splash icon, then after a two second delay either opens the main screen or, when the
 * password setting is on, asks for a PIN first. The PIN screen reports back through
 * onActivityResult. A correct PIN opens the main screen, and pressing back shows a failure toast;
 * both then close the splash. The handler's delayed task is dropped in onDestroy.
 */
package com.garvevo.appduplicator.SplashScreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.garvevo.appduplicator.AppConstants;
import com.garvevo.appduplicator.R;
import com.garvevo.appduplicator.home.MainActivity;
import com.squareup.picasso.Picasso;

public class SplashScreen extends AppCompatActivity {
    private static boolean pinVerified = false;
    private static final int SPLASH_DELAY_MILLIS = 2000;  //2 seconds
    /**
     * Created while the activity is constructed on the main thread, so the delayed task also runs
     * on the main thread.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_v1);

        // fit() makes Picasso wait until the ImageView is measured, then scales the icon to its
        // size.
        Picasso.get().load(R.mipmap.ic_splashscreen).fit().into(this.<ImageView>findViewById(R.id.IV_splash_icon));

        handler.postDelayed(() -> proceedToNextScreen(), SPLASH_DELAY_MILLIS);
    }

    private void proceedToNextScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The setting defaults to false, so when it has never been stored the splash goes straight
        // to the main screen.
        boolean isPassEnabled = prefs.getBoolean(getString(R.string.key_enable_password), false);

        if (isPassEnabled) {
            startActivityForResult(new Intent(getApplicationContext(), EnterPinActivity.class), AppConstants.PIN_REQUEST);
        } else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);

            // Finishing the splash keeps it out of the back stack, so pressing back from the main
            // screen does not return here.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PIN_REQUEST must match the request code used to start EnterPinActivity above.
        if (requestCode == AppConstants.PIN_REQUEST) {
            // Any code other than RESULT_OK or RESULT_BACK_PRESSED returns early and leaves the
            // splash open.
            if (resultCode == RESULT_OK) {
                pinVerified = true;
                startActivity(new Intent(this, MainActivity.class));
            } else if (resultCode == EnterPinActivity.RESULT_BACK_PRESSED) {
                pinVerified = false;
                // The toast is shown, and then finish() below closes the splash without opening
                // the main screen.
                Toast.makeText(this, getString(R.string.AuthenticationFailed), Toast.LENGTH_LONG).show();
            } else {
                return;
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before the delay ran out opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
}
