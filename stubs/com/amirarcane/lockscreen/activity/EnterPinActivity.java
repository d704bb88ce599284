// Stand-in for the PIN lock screen library: sets a PIN, or checks the entered PIN against the
// stored one.
package com.amirarcane.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EnterPinActivity extends Activity {
    public static final int RESULT_BACK_PRESSED = 1;

    private static final String EXTRA_SET_PIN = "set_pin";
    private static final String PREFS = "pin_lock";
    private static final String KEY_PIN = "pin";

    private SharedPreferences prefs;
    private boolean setMode;
    private EditText pinView;

    // The font arguments are ignored.
    public static Intent getIntent(Context context, boolean setPin, String fontText, String fontNum) {
        return new Intent(context, EnterPinActivity.class).putExtra(EXTRA_SET_PIN, setPin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        setMode = getIntent().getBooleanExtra(EXTRA_SET_PIN, false) || !prefs.contains(KEY_PIN);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(setMode ? "Set a PIN" : "Enter your PIN");
        layout.addView(title);

        pinView = new EditText(this);
        pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(pinView);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> onOk());
        layout.addView(ok);

        setContentView(layout);
    }

    private void onOk() {
        String pin = pinView.getText().toString();
        if (setMode) {
            if (pin.isEmpty()) {
                return;
            }
            prefs.edit().putString(KEY_PIN, pin).apply();
            setResult(RESULT_OK);
        } else {
            // A wrong PIN closes this stub's screen with RESULT_BACK_PRESSED, just as the back key
            // does. The library's lock screen instead stays open after a wrong PIN so the user can
            // try again.
            setResult(pin.equals(prefs.getString(KEY_PIN, null)) ? RESULT_OK : RESULT_BACK_PRESSED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_BACK_PRESSED);
        finish();
    }
}
