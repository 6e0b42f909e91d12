/*
 * PIN screen for the private folder. It runs in one of three modes, chosen from two stored
 * preference strings in which the text "null" means unset. With neither stored it asks for a new
 * PIN, saves it as a pending confirmation and restarts itself. With a pending confirmation it asks
 * again and, on a match, stores the PIN and opens the private list. With only a stored PIN it
 * checks the entry against it. Going back clears the pending confirmation, so an interrupted setup
 * starts over.
 */
package com.solnovex.hdmxplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.customview.HDMXPlayerLockEditText;

import unnamed.AppUtils;
import unnamed.NativeAdLoader;
import unnamed.PreferencesManager;

public class HDMXPlayerActivityLockPrivate extends AppCompatActivity {

    HDMXPlayerLockEditText pinEditText;
    PreferencesManager pinManager;
    /**
     * Mode flags fixed in onCreate. Both false means the screen is checking an existing PIN.
     */
    boolean settingPin, confirmingPin;
    /**
     * Holds the stored PIN only in check mode. Otherwise it keeps the literal "null".
     */
    String savedPin = "null";
    private ImageView backButton;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_folder);
        NightOwl.owlAfterCreate(this);
        // In mode 1 the darker colour is used and the light-status-bar flag is cleared. Otherwise
        // that flag asks for dark status bar icons.
        if (NightOwl.owlCurrentMode() == 1) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkDark));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        pinEditText = findViewById(R.id.et_private_pin);
        backButton = findViewById(R.id.img_back_privateFolder);
        titleText = findViewById(R.id.tv_private);
        pinManager = new PreferencesManager(this);
        if (pinManager.getPrivatePin().equalsIgnoreCase("null") && pinManager.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            // User lands for first time, ask to set a pin
            settingPin = true;
            titleText.setText(R.string.set_your_pin);
        } else if (pinManager.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            // Reached only when a PIN is stored and nothing is pending. Whenever a confirmation is
            // pending, the else branch wins, even if a PIN already exists.
            savedPin = pinManager.getPrivatePin();
            titleText.setText(R.string.please_enter_pin);
        } else {
            // Asking for confirming the pin
            confirmingPin = true;
            titleText.setText(R.string.conform_pin);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the listener registration runs inside this try. The callback body runs later,
        // outside it.
        try {
        pinEditText.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence enteredPin) {

                if (settingPin) {
                    // Pin Added to Temporary Confirm
                    settingPin = false;
                    // The first entry becomes the pending confirmation. The screen then restarts
                    // itself so onCreate picks confirm mode from that value.
                    pinManager.setPrivatePinConfirm(enteredPin.toString());
                    startActivity(new Intent(HDMXPlayerActivityLockPrivate.this, HDMXPlayerActivityLockPrivate.class));
                    finish();

                } else if (confirmingPin) {
                    // User is confirming his pin
                    if (pinManager.getPrivatePinConfirm().equalsIgnoreCase(enteredPin.toString())) {
                        // User Confirmed the pin
                        confirmingPin = false;
                        // Clearing the pending value before storing the PIN means the next launch
                        // takes the check branch.
                        pinManager.setPrivatePinConfirm("null");
                        // Store the confirmed pin
                        String pin = enteredPin.toString();
                        // Writes the key "private_pin" straight to the default shared preferences
                        // through the manager's fields. commit writes synchronously, before the
                        // list screen opens.
                        pinManager.prefs = PreferenceManager.getDefaultSharedPreferences(pinManager.context);
                        pinManager.editor = pinManager.prefs.edit();
                        pinManager.editor.putString("private_pin", pin);
                        pinManager.editor.commit();
                        AppUtils.showToast(HDMXPlayerActivityLockPrivate.this, getString(R.string.pin_is_set));
                        startActivity(new Intent(HDMXPlayerActivityLockPrivate.this, HDMXPlayerActivityPrivateList.class).putExtra("FROM", "private"));
                        finish();

                    } else {
                        // On a mismatch the field is flagged and the message shown, and the text
                        // is cleared after 500 ms so the user can retry.
                        pinEditText.setError(true);
                        AppUtils.showError(HDMXPlayerActivityLockPrivate.this, pinEditText, "WRONG PIN TRY AGAIN");
                        pinEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pinEditText.setText(null);
                            }
                        }, 500);
                    }

                } else {
                    // Already set a pin
                    if (pinManager.getPrivatePin().equalsIgnoreCase("null")) {
                        // The stored PIN is reread when the PIN is entered. If it is unset by
                        // then, the entry is ignored.
                        return;
                    }

                    // The match is exact here, whereas the confirmation step above ignores case.
                    if (enteredPin.toString().equals(savedPin)) {
                        startActivity(new Intent(HDMXPlayerActivityLockPrivate.this, HDMXPlayerActivityPrivateList.class).putExtra("FROM", "private"));
                        finish();
                    } else {
                        pinEditText.setError(true);
                        AppUtils.showError(HDMXPlayerActivityLockPrivate.this, pinEditText, "WRONG PIN TRY AGAIN");
                        pinEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pinEditText.setText(null);
                            }
                        }, 500);
                    }
                }
            }
        });
    }catch (Exception e){
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        NightOwl.owlResume(this);
        // An ad load is requested on every resume.
        NativeAdLoader.getInstance(this).loadAd(this);
    }

    @Override
    public void onBackPressed() {
        // This also runs when the back image is tapped, because that handler calls onBackPressed.
        // Abandoning the confirm step therefore sends the next visit back to setup.
        pinManager.setPrivatePinConfirm("null");
        super.onBackPressed();
    }
}
