/*
 * Lets the user replace the stored app-lock PIN. The typed old PIN must equal the value held by
 * PreferenceData, and the new PIN must be non-empty, differ from the old one and be typed twice
 * identically. A click on the save row runs validationData, which stops at the first failing check
 * and shows its message in tvWrongPin. Only when every check passes is the new PIN written back
 * through PreferenceData and the activity closed. Each show/hide toggle flips a boolean flag
 * paired with one field, so the flag and that field's masking stay in step.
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

public class PINChangeAppLockActivity extends BaseActivity {
    PreferenceData preferenceData;
    Toolbar toolbar;
    private static final String TAG = "PINChangeAppLockActivity";
    private EditText editOldAppLockPin, editNewAppLockPin, editNewConfirmAppLockPin;
    private LinearLayout llSaveNewAppLockPin;
    private ShapeableImageView imgOldPasswordToggle, imgNewPasswordToggle, imgNewConfirmPasswordToggle;
    /**
     * Each flag records whether its matching field currently shows plain text; they start false,
     * so the first tap on a toggle unmasks its field.
     */
    boolean isOldPasswordVisible = false, isNewPasswordVisible = false, isNewConfirmPasswordVisible = false;
    private MaterialTextView tvWrongPin;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pin_change_app_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        editOldAppLockPin=findViewById(R.id.edit_old_app_lock_pin);
        editNewAppLockPin=findViewById(R.id.edit_new_app_lock_pin);
        editNewConfirmAppLockPin=findViewById(R.id.edit_new_confirm_app_lock_pin);
        imgOldPasswordToggle=findViewById(R.id.img_old_app_lock_pin);
        imgNewPasswordToggle=findViewById(R.id.img_new_app_lock_pin);
        imgNewConfirmPasswordToggle=findViewById(R.id.img_new_confirm_app_lock_pin);
        tvWrongPin=findViewById(R.id.text_change_wrong_app_lock_pin);
        llSaveNewAppLockPin=findViewById(R.id.ll_change_app_lock_pin);
        preferenceData=new PreferenceData(this);
        // The error label stays hidden until a check fails, and validationData hides it again on
        // success.
        tvWrongPin.setVisibility(View.GONE);

        imgOldPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOldPasswordVisibility();
            }
        });
        imgNewPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNewPasswordVisibility();
            }
        });
        imgNewConfirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNewConfirmPasswordVisibility();
            }
        });

        llSaveNewAppLockPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved before validation passes; on failure the activity stays open
                // with the message shown.
                if (validationData()) {
                    String pin = editNewAppLockPin.getText().toString();
                    // The new-PIN field is stored, not the confirm field; validation has already
                    // proven the two equal.
                    preferenceData.setPinAppLockValue(pin);
                    Toast.makeText(PINChangeAppLockActivity.this, getString(R.string.toast_successfully_new_pin_saved), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private boolean validationData() {
        // When any field reference is null, no check runs and the method falls through to the
        // success path below.
        if (editOldAppLockPin != null && editNewAppLockPin != null && editNewConfirmAppLockPin != null) {
            if (editOldAppLockPin.getText().toString().isEmpty()) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_old_app_lock_pin);
                return false;
            } else if (!editOldAppLockPin.getText().toString().equals(preferenceData.getPinAppLockValue())) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_correct_old_app_lock_pin);
                return false;
            } else if (editNewAppLockPin.getText().toString().isEmpty()) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_new_app_lock_pin);
                return false;
            } else if (editNewAppLockPin.getText().toString().equals(editOldAppLockPin.getText().toString())) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_old_and_new_pin_match);
                return false;
            } else if (editNewConfirmAppLockPin.getText().toString().isEmpty()) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_enter_confirm_new_app_lock_pin);
                return false;
            } else if (!editNewAppLockPin.getText().toString().equals(editNewConfirmAppLockPin.getText().toString())) {
                tvWrongPin.setVisibility(View.VISIBLE);
                tvWrongPin.setText(R.string.text_not_match_new_app_lock_pin);
                return false;
            }
        }
        // Clears any message left from an earlier failed attempt before reporting success.
        tvWrongPin.setVisibility(View.GONE);
        return true;
    }

    /**
     * When the text is visible, a PasswordTransformationMethod masks it and the "show" icon is
     * set; otherwise a null transformation reveals plain text and the "hide" icon is set.
     */
    private void toggleOldPasswordVisibility() {
        if (isOldPasswordVisible) {
            editOldAppLockPin.setTransformationMethod(new PasswordTransformationMethod());
            imgOldPasswordToggle.setImageResource(R.drawable.ic_key_show);
            isOldPasswordVisible = false;
        } else {
            editOldAppLockPin.setTransformationMethod(null);
            imgOldPasswordToggle.setImageResource(R.drawable.ic_key_hide);
            isOldPasswordVisible = true;
        }
        // Puts the cursor after the last character so typing continues at the end once the field
        // is redrawn.
        editOldAppLockPin.setSelection(editOldAppLockPin.length());
    }

    /**
     * Same flip as toggleOldPasswordVisibility, applied to the new-PIN field and its own flag.
     */
    private void toggleNewPasswordVisibility() {
        if (isNewPasswordVisible) {
            editNewAppLockPin.setTransformationMethod(new PasswordTransformationMethod());
            imgNewPasswordToggle.setImageResource(R.drawable.ic_key_show);
            isNewPasswordVisible = false;
        } else {
            editNewAppLockPin.setTransformationMethod(null);
            imgNewPasswordToggle.setImageResource(R.drawable.ic_key_hide);
            isNewPasswordVisible = true;
        }
        editNewAppLockPin.setSelection(editNewAppLockPin.length());
    }

    /**
     * Same flip as toggleOldPasswordVisibility, applied to the confirm field and its own flag.
     */
    private void toggleNewConfirmPasswordVisibility() {
        if (isNewConfirmPasswordVisible) {
            editNewConfirmAppLockPin.setTransformationMethod(new PasswordTransformationMethod());
            imgNewConfirmPasswordToggle.setImageResource(R.drawable.ic_key_show);
            isNewConfirmPasswordVisible = false;
        } else {
            editNewConfirmAppLockPin.setTransformationMethod(null);
            imgNewConfirmPasswordToggle.setImageResource(R.drawable.ic_key_hide);
            isNewConfirmPasswordVisible = true;
        }
        editNewConfirmAppLockPin.setSelection(editNewConfirmAppLockPin.length());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same route as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
