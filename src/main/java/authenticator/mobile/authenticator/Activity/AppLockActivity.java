/*
 * Shows and edits the app-lock settings: three switch images for PIN, biometric and pattern lock,
 * each mirroring a boolean flag in PreferenceData, plus rows that open the PIN and pattern change
 * screens. onCreate first syncs the switch images with the stored flags, then wires click handlers
 * that keep the flags consistent. Through those handlers, PIN and pattern exclude each other, and
 * biometric can only be turned on while PIN is on. Enabling a lock that has no stored secret opens
 * the screen that creates it, and onRestart switches pattern off if none was saved.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;

import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

public class AppLockActivity extends BaseActivity {

    // *******************log**********************
    private static final String TAG = "AppLockActivity";
    // *********************************************
    Toolbar toolbar;
    /**
     * This field hides the same-named package-private field of BaseActivity, so code here reads
     * and writes through its own PreferenceData instance created in onCreate.
     */
    PreferenceData preferenceData;

    /**
     * Each switch is only an image: ic_switch_on or ic_switch_off is set by hand alongside every
     * flag write, so an image and its flag must always be changed together.
     */
    private ImageView imgPinAppLock, imgBiometricAppLock, imgPatternAppLock;

    private LinearLayout llChangeAppLockPin, llChangePatternLock;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_app_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        imgPinAppLock = findViewById(R.id.img_pin_app_lock);
        imgBiometricAppLock = findViewById(R.id.img_biometric_app_lock);
        imgPatternAppLock = findViewById(R.id.img_pattern_app_lock);

        llChangeAppLockPin = findViewById(R.id.ll_change_pin_password);
        llChangePatternLock = findViewById(R.id.ll_change_pattern_lock);

        preferenceData = new PreferenceData(this);

        // The sync runs only while auto app lock is set; otherwise the switch images stay as the
        // layout defines them and no flag is rewritten.
        if(preferenceData.getAutoAppLock()){
            if (preferenceData.getPinAppLock()){
                imgPinAppLock.setImageResource(R.drawable.ic_switch_on);
                preferenceData.setPinAppLock(true);
            } else {
                // With PIN off, biometric is forced off too, because biometric lock only works
                // together with PIN.
                imgPinAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setPinAppLock(false);

                imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setBiometricAppLock(false);
            }
            if (preferenceData.getPatternAppLock()){
                imgPatternAppLock.setImageResource(R.drawable.ic_switch_on);
                preferenceData.setPatternAppLock(true);
            } else {
                imgPatternAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setPatternAppLock(false);
            }
            // The biometric flag is read after the PIN block, so it sees the false written there
            // when PIN is off.
            if (preferenceData.getBiometricAppLock()){
                imgBiometricAppLock.setImageResource(R.drawable.ic_switch_on);
                preferenceData.setBiometricAppLock(true);
            } else {
                imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setBiometricAppLock(false);
            }
            // If every method is off after the sync, PIN is forced on. Example: auto lock true,
            // with PIN, biometric and pattern all false, ends with the PIN switch shown on and the
            // PIN flag saved as true.
            if (!preferenceData.getPinAppLock() && !preferenceData.getBiometricAppLock() && !preferenceData.getPatternAppLock()){
                imgPinAppLock.setImageResource(R.drawable.ic_switch_on);
                preferenceData.setPinAppLock(true);
            }
        }
        //Pin button click
        imgPinAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning PIN off also turns biometric off; the pattern flag is left as it is.
                if (preferenceData.getPinAppLock()){
                    imgPinAppLock.setImageResource(R.drawable.ic_switch_off);
                    preferenceData.setPinAppLock(false);

                    imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                    preferenceData.setBiometricAppLock(false);
                } else
                {
                    // Enabling PIN clears biometric and pattern and sets the auto app lock flag.
                    // The PIN flag is saved as true before any PIN exists.
                    preferenceData.setPinAppLock(true);
                    preferenceData.setBiometricAppLock(false);
                    preferenceData.setPatternAppLock(false);
                    imgPinAppLock.setImageResource(R.drawable.ic_switch_on);
                    imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                    imgPatternAppLock.setImageResource(R.drawable.ic_switch_off);
                    preferenceData.setAutoAppLock(true);
                    // A null stored PIN means none was created yet, so the creation screen opens
                    // at once.
                    if (preferenceData.getPinAppLockValue() == null){
                        Intent intent = new Intent(AppLockActivity.this, PINAppLockActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //Pin button change pin click to Pin seting activity start
        llChangeAppLockPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the PIN is only offered once a PIN value exists; otherwise a toast asks
                // the user to create one first.
                if (preferenceData.getPinAppLockValue() != null){
                    Intent intent = new Intent(AppLockActivity.this, PINChangeAppLockActivity.class);
                    startActivity(intent);
                } else{
                    Toast.makeText(AppLockActivity.this, getString(R.string.toast_first_create_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //pattern button click
        imgPatternAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning pattern off leaves the other flags untouched, so all three methods can
                // end up off here.
                if (preferenceData.getPatternAppLock()){
                    imgPatternAppLock.setImageResource(R.drawable.ic_switch_off);
                    preferenceData.setPatternAppLock(false);
                } else{
                    // Enabling pattern switches PIN and biometric off. Unlike the PIN branch, it
                    // does not write the auto app lock flag.
                    imgPinAppLock.setImageResource(R.drawable.ic_switch_off);
                    imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                    imgPatternAppLock.setImageResource(R.drawable.ic_switch_on);

                    preferenceData.setPinAppLock(false);
                    preferenceData.setBiometricAppLock(false);
                    preferenceData.setPatternAppLock(true);
                    //if first time auto active pattern lock than open pattern lock enter screen.
                    if (preferenceData.getPatternPin() == null){
                        Intent intent = new Intent(AppLockActivity.this, PatternAppLockActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //pattern button change pattern click to pattern change activity start
        llChangePatternLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the pattern is only offered once a pattern is stored; otherwise a toast
                // asks the user to create one first.
                if (preferenceData.getPatternPin() != null){
                    Intent intent = new Intent(AppLockActivity.this, PatternChangeAppLockActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(AppLockActivity.this, getString(R.string.toast_first_create_pattern_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Button biometric app lock
        imgBiometricAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Biometric can only be toggled while PIN lock is on. Otherwise only a toast is
                // shown and nothing changes.
                if (preferenceData.getPinAppLock()){
                    // Turning biometric off needs no hardware check.
                    if (preferenceData.getBiometricAppLock()){
                        imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                        preferenceData.setBiometricAppLock(false);
                    } else {
                        // canAuthenticate() is queried again for each branch. A status other than
                        // the four handled leaves both the switch image and the flag unchanged.
                        BiometricManager biometricManager = BiometricManager.from(getApplicationContext());
                        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS){
                            Toast.makeText(AppLockActivity.this, getString(R.string.toast_you_can_use_the_fingerprint_sensor_to_login), Toast.LENGTH_SHORT).show();
                            imgBiometricAppLock.setImageResource(R.drawable.ic_switch_on);
                            preferenceData.setBiometricAppLock(true);
                        } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE){
                            Toast.makeText(AppLockActivity.this, getString(R.string.toast_this_device_doesnot_have_a_fingerprint_sensor), Toast.LENGTH_SHORT).show();
                            imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                            preferenceData.setBiometricAppLock(false);
                        } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE){
                            Toast.makeText(AppLockActivity.this, getString(R.string.toast_the_biometric_sensor_is_currently_unavailable), Toast.LENGTH_SHORT).show();
                            imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                            preferenceData.setBiometricAppLock(false);
                        } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED){
                            Toast.makeText(AppLockActivity.this, getString(R.string.toast_your_device_doesn_t_have_fingerprint_saved_please_check_your_security_settings), Toast.LENGTH_SHORT).show();
                            imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                            preferenceData.setBiometricAppLock(false);
                        }
                    }
                } else {
                    Toast.makeText(AppLockActivity.this, getString(R.string.toast_first_enable_pin_app_lock), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Turn biometric lock off when the device cannot use it
        BiometricManager biometricManager = BiometricManager.from(getApplicationContext());
        // This check runs after the sync and the listener setup, so it overrides a stored true
        // biometric flag whenever the device reports no hardware, unavailable hardware or no
        // enrolled biometrics.
        if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS){
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE){
                imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setBiometricAppLock(false);
            } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE){
                imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setBiometricAppLock(false);
            } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED){
                imgBiometricAppLock.setImageResource(R.drawable.ic_switch_off);
                preferenceData.setBiometricAppLock(false);
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When this screen comes back into view with no stored pattern, pattern lock is switched
        // off, so the flag never stays on without a pattern behind it.
        if (preferenceData.getPatternPin() == null){
            imgPatternAppLock.setImageResource(R.drawable.ic_switch_off);
            preferenceData.setPatternAppLock(false);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish() after the super call closes this settings screen.
        super.onBackPressed();
        finish();
    }
}
