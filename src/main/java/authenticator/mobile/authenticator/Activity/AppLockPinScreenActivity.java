/*
 * PIN unlock screen that compares the typed text with the PIN stored in PreferenceData and opens
 * HomeActivity on a match. When the biometric flag is set, a fingerprint prompt is also shown as
 * soon as the screen is created, and its success leads to the same home screen. An eye icon
 * switches the field between masked and plain text, and a forgot link opens
 * ForgotPINLockQuestionActivity.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.concurrent.Executor;

public class AppLockPinScreenActivity extends BaseActivity {

    // *******************log********************************
    private static final String TAG = "AppLockPinScreenActivity";
    // *********************************************
    private EditText editAppLockPin;
    private ShapeableImageView imgPinToggle;
    /**
     * false means the field is masked with PasswordTransformationMethod and true means plain text;
     * only togglePinVisibility changes it.
     */
    boolean isPinVisible = false;
    private MaterialTextView tvWrongPin;
    private MaterialTextView tvForgotPin;
    private LinearLayout llPinLogin;

    PreferenceData preferenceData;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_app_lock_pin_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editAppLockPin = findViewById(R.id.edit_app_lock_screen_pin);

        imgPinToggle = findViewById(R.id.img_app_lock_screen_pin);

        tvWrongPin = findViewById(R.id.text_wrong_pin_app_lock_screen);
        tvForgotPin = findViewById(R.id.text_pin_login_forgot_password);

        llPinLogin = findViewById(R.id.ll_pin_login);

        preferenceData = new PreferenceData(this);

        // The error text stays hidden until a check fails.
        tvWrongPin.setVisibility(View.GONE);

        imgPinToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePinVisibility();
            }
        });

        tvForgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockPinScreenActivity.this, ForgotPINLockQuestionActivity.class);
                startActivity(intent);
            }
        });

        llPinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure validationPin has already shown the reason, and the screen stays open
                // for another try.
                if (validationPin()){
                    Intent intent = new Intent(AppLockPinScreenActivity.this, HomeActivity.class);
                    startActivity(intent);
                    Toast.makeText(AppLockPinScreenActivity.this,getString(R.string.toast_successfully_login), Toast.LENGTH_SHORT).show();
                    // Finishing removes the lock screen from the back stack after login.
                    finish();
                }
            }
        });

        // The prompt is shown only when biometric lock is set. The PIN field stays usable as a
        // fallback in either case.
        if (preferenceData.getBiometricAppLock()){

            // The main executor makes the callbacks run on the UI thread, where they start
            // activities and show toasts.
            Executor executor = ContextCompat.getMainExecutor(this);
            BiometricPrompt biometricPrompt = new BiometricPrompt(AppLockPinScreenActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence err) {
                    super.onAuthenticationError(errorCode, err);
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    Intent intent = new Intent(AppLockPinScreenActivity.this, HomeActivity.class);
                    startActivity(intent);
                    Toast.makeText(AppLockPinScreenActivity.this,getString(R.string.toast_successfully_login), Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }
            });

            // PromptInfo needs a negative button text when device credentials are not allowed, or
            // build() throws.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Authenticator")
                    .setDescription("Use your fingerprint to login ")
                    .setNegativeButtonText("Cancel")
                    .build();
            biometricPrompt.authenticate(promptInfo);
        }

    }

    /**
     * Returns true only when the typed text equals the stored PIN exactly under String.equals.
     * Example: with a stored PIN of "1234", an input of "1234 " fails. Empty input shows the
     * enter-PIN message, and any mismatch shows the enter-correct-PIN message. If no PIN is
     * stored, equals against null is false, so every non-empty input is rejected.
     */
    private boolean validationPin(){
        if (editAppLockPin != null){
            if (editAppLockPin.getText().toString().isEmpty()){
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_app_lock_pin_screen);
                return false;
            } else {
                if (!editAppLockPin.getText().toString().equals(preferenceData.getPinAppLockValue())){
                    tvWrongPin.setVisibility(View.VISIBLE);
                    tvWrongPin.setText(R.string.text_enter_correct_app_lock_pin_screen);
                    return false;
                }
            }
        }
        // A success also hides any error left from an earlier attempt.
        tvWrongPin.setVisibility(View.GONE);
        return true;
    }

    /**
     * Flips between masked and plain text and swaps the icon to offer the opposite action: the
     * show icon while masked, the hide icon while visible.
     */
    private void togglePinVisibility() {
        if (isPinVisible) {
            // Hide PIN
            editAppLockPin.setTransformationMethod(new PasswordTransformationMethod());
            imgPinToggle.setImageResource(R.drawable.ic_key_show); // 'show' icon
            isPinVisible = false;
        } else {
            // Show PIN
            editAppLockPin.setTransformationMethod(null);
            imgPinToggle.setImageResource(R.drawable.ic_key_hide); // 'hide' icon
            isPinVisible = true;
        }
        // Move cursor to the end
        editAppLockPin.setSelection(editAppLockPin.length());
    }

}
