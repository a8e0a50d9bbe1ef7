/*
 * Collects a new app-lock PIN twice and, once both entries match, opens
 * PINSecurityQuestionActivity with the PIN in the "AppPinLock" extra, then closes itself. Each
 * input has its own eye button that switches the field between masked and plain text. A separate
 * flag for each field records its state. Validation errors appear in tvWrongPin, which stays
 * hidden until a check fails.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public class PINAppLockActivity extends BaseActivity {
    private static final String TAG = "CreateAppLockPINActivity";
    private ShapeableImageView imgPasswordToggle, imgConfirmPasswordToggle;
    private EditText editAppLockPin, editConfirmAppLockPin;
    Toolbar toolbar;
    private LinearLayout llSaveAppLockPin;
    private MaterialTextView tvWrongPin;
    PreferenceData preferenceData;
    /**
     * Each flag is true while its field shows plain text; the first tap on a toggle makes that
     * field readable.
     */
    boolean isPasswordVisible = false, isConfirmPasswordVisible = false;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pin_app_lock_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        editAppLockPin = findViewById(R.id.edit_create_app_lock_pin);
        editConfirmAppLockPin = findViewById(R.id.edit_confirm_app_lock_pin);
        imgPasswordToggle = findViewById(R.id.img_create_app_lock_pin);
        imgConfirmPasswordToggle = findViewById(R.id.img_confirm_app_lock_pin);
        tvWrongPin = findViewById(R.id.text_create_wrong_app_lock_pin);
        llSaveAppLockPin = findViewById(R.id.ll_save_app_lock_pin);
        preferenceData = new PreferenceData(this);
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
                // The PIN is forwarded only after validation passes. finish() removes this screen,
                // so going back from the next screen does not return here.
                if (validationData()){
                    String appLockPin = editAppLockPin.getText().toString();
                    Intent intent = new Intent(PINAppLockActivity.this, PINSecurityQuestionActivity.class);
                    intent.putExtra("AppPinLock", appLockPin);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Checks run in order: PIN empty, then confirmation empty, then mismatch. The first failure
     * sets its message and returns false. For example, "1234" against "1243" passes both empty
     * checks and shows the not-match text. Only equality is checked, with no rule on length or
     * digits. When all checks pass, the error text is hidden and true is returned.
     */
    private boolean validationData() {
        if (editAppLockPin != null && editConfirmAppLockPin != null){
            if (editAppLockPin.getText().toString().isEmpty()) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_app_lock_pin);
                return false;
            }else if (editConfirmAppLockPin.getText().toString().isEmpty()){
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_confirm_app_lock_pin);
                return false;
            }else if (!editAppLockPin.getText().toString().equals(editConfirmAppLockPin.getText().toString())) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_not_match_app_lock_pin);
                return false;
            }
        }
        tvWrongPin.setVisibility(View.GONE);
        return true;
    }

    /**
     * A null transformation shows the text as typed, and a new PasswordTransformationMethod masks
     * it again. The last line moves the cursor back to the end of the text after the switch.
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
        editAppLockPin.setSelection(editAppLockPin.length());
    }

    /**
     * Works like togglePasswordVisibility but for the confirmation field, with its own flag and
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
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
