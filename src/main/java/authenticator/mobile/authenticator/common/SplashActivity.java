/*
 * Launcher that picks the first real screen and then finishes itself, so pressing back on that
 * screen does not return here.
 */
package authenticator.mobile.authenticator.common;

import android.content.Intent;
import android.os.Bundle;

import authenticator.mobile.authenticator.Activity.AppLockPatternScreenActivity;
import authenticator.mobile.authenticator.Activity.AppLockPinScreenActivity;
import authenticator.mobile.authenticator.Activity.BaseActivity;
import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

/**
 * The launcher screen: opens the PIN or the pattern unlock screen when that lock is on and set,
 * else the home screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceData preferenceData = new PreferenceData(this);
        Class<?> next;
        // The PIN lock is checked first, so when both locks are on with values stored the PIN
        // screen wins; a lock that is on but whose stored value is null falls through to the next
        // check.
        if (preferenceData.getPinAppLock() && preferenceData.getPinAppLockValue() != null) {
            next = AppLockPinScreenActivity.class;
        } else if (preferenceData.getPatternAppLock() && preferenceData.getPatternPin() != null) {
            next = AppLockPatternScreenActivity.class;
        } else {
            next = HomeActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
