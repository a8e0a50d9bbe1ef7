/*
 * Lets the user set a new app-lock PIN by typing it twice. onCreate wires up the toolbar, two PIN
 * fields with show/hide toggles, an error label and a save row. Tapping save runs validationData,
 * and only when that returns true is the first field's text passed to
 * PreferenceData.setPinAppLockValue, a toast shown and the screen finished. Each toggle keeps its
 * own boolean, so the two fields are masked or shown independently.
 */
package authenticator.mobile.authenticator.Activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public class ForgotPINLockActivity extends BaseActivity {
    private static final String TAG = ForgotPINLockActivity.class.getSimpleName();
    Toolbar toolbar;
    PreferenceData preferenceData;
    private EditText editAppLockPin, editConfirmAppLockPin;
    private ShapeableImageView imgPasswordToggle, imgConfirmPasswordToggle;
    private LinearLayout llSaveAppLockPin;
    private MaterialTextView tvWrongPin;
    /**
     * Both flags start false, so the first tap on a toggle takes the reveal branch: the
     * transformation is cleared, ic_key_hide is shown and the flag becomes true.
     */
    boolean isPasswordVisible = false;
    boolean isConfirmPasswordVisible = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_forgot_pin_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These lines must follow setSupportActionBar so that the Up arrow and the hidden title
        // apply to this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        editAppLockPin = findViewById(R.id.edit_forgot_create_app_lock_pin);
        editConfirmAppLockPin = findViewById(R.id.edit_forgot_confirm_app_lock_pin);
        imgPasswordToggle = findViewById(R.id.img_forgot_create_app_lock_pin);
        imgConfirmPasswordToggle = findViewById(R.id.img_forgot_confirm_app_lock_pin);
        tvWrongPin = findViewById(R.id.text_forgot_create_wrong_app_lock_pin);
        llSaveAppLockPin = findViewById(R.id.ll_forgot_app_lock_pin);

        preferenceData = new PreferenceData(ForgotPINLockActivity.this);
        // The error label starts hidden; validationData either shows it with a message or hides it
        // again on success.
        tvWrongPin.setVisibility(View.GONE);

        imgPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        imgConfirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConfirmPasswordVisibility();
            }
        });

        llSaveAppLockPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored unless validationData passes. The saved value is the raw,
                // untrimmed first field, which equals the confirmation at this point.
                if (validationData()){
                    String getPin = editAppLockPin.getText().toString();
                    preferenceData.setPinAppLockValue(getPin);
                    Toast.makeText(ForgotPINLockActivity.this, getString(R.string.toast_successfully_pin_saved), Toast.LENGTH_SHORT).show();
                    // ForgotPINLockQuestionActivity finishes itself before starting this screen,
                    // so finishing here does not fall back to the question screen.
                    finish();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: empty PIN, then empty
     * confirmation, then mismatch. For example, "1234" and "1243" pass both emptiness checks and
     * stop at the equals test with the not-match message. If either field reference is null, the
     * checks are skipped and the method returns true.
     */
    private boolean validationData() {
        if (editAppLockPin != null && editConfirmAppLockPin != null) {
            if (editAppLockPin.getText().toString().isEmpty()) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(getString(R.string.text_enter_app_lock_pin));
                return false;
            } else if (editConfirmAppLockPin.getText().toString().isEmpty()){
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(getString(R.string.text_enter_confirm_app_lock_pin));
                return false;
            }  else if (!editAppLockPin.getText().toString().equals(editConfirmAppLockPin.getText().toString())) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(getString(R.string.text_not_match_app_lock_pin));
                return false;
            }
        }
        tvWrongPin.setVisibility(View.GONE);
        return true;
    }

    /**
     * A PasswordTransformationMethod masks the characters and null shows them plain. The icon is
     * swapped to offer the opposite action.
     */
    private void togglePasswordVisibility() {
        if (isPasswordVisible) {
            editAppLockPin.setTransformationMethod(new PasswordTransformationMethod());
            imgPasswordToggle.setImageResource(R.drawable.ic_key_show);
            isPasswordVisible = false;
        } else {
            editAppLockPin.setTransformationMethod(null);
            imgPasswordToggle.setImageResource(R.drawable.ic_key_hide);
            isPasswordVisible = true;
        }
        // Replacing the transformation method can reset the cursor, which is why it is put back
        // after the last character.
        editAppLockPin.setSelection(editAppLockPin.length()); // Move cursor to end
    }

    /**
     * Works the same as togglePasswordVisibility, but with the confirmation field's own flag and
     * icon.
     */
    private void toggleConfirmPasswordVisibility() {
        if (isConfirmPasswordVisible) {
            editConfirmAppLockPin.setTransformationMethod(new PasswordTransformationMethod());
            imgConfirmPasswordToggle.setImageResource(R.drawable.ic_key_show);
            isConfirmPasswordVisible = false;
        } else {
            editConfirmAppLockPin.setTransformationMethod(null);
            imgConfirmPasswordToggle.setImageResource(R.drawable.ic_key_hide);
            isConfirmPasswordVisible = true;
        }
        editConfirmAppLockPin.setSelection(editConfirmAppLockPin.length());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow is routed through onBackPressed so both ways out share one path.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
