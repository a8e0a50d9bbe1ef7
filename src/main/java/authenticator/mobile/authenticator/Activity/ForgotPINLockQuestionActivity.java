/*
 * Gates the PIN reset behind a security question. The user picks a question from a spinner and
 * types an answer, and both are compared with the question and answer read from PreferenceData.
 * The spinner listener keeps the chosen question text in pinsecurityQuestion. The save row first
 * runs validationData, then trims the answer and requires an exact match of both answer and
 * question. On success it opens ForgotPINLockActivity and finishes itself; otherwise it shows an
 * error label and stays.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.textview.MaterialTextView;

public class ForgotPINLockQuestionActivity extends BaseActivity {
    private static final String TAG = ForgotPINLockQuestionActivity.class.getSimpleName();
    private Spinner spPinForgotSecurityQuestion;
    private EditText editPinForgotSecurityAnswer;
    Toolbar toolbar;
    PreferenceData preferenceData;
    private MaterialTextView tvPinErrorData;
    private LinearLayout llPinSaveSecurityData;
    /**
     * Text of the currently selected question, written by the spinner listener and read when save
     * is pressed.
     */
    String pinsecurityQuestion;
    CustomSpinnerAdapter customSpinnerAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_forgot_pin_lock_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        spPinForgotSecurityQuestion = findViewById(R.id.sp_pin_forgot_security_question);
        editPinForgotSecurityAnswer = findViewById(R.id.edit_pin_forgot_security_question_answer);
        tvPinErrorData = findViewById(R.id.text_pin_error_security_data);
        llPinSaveSecurityData = findViewById(R.id.ll_forgot_save_pin_security_data);

        // The adapter and the selection listener both read R.array.security_question, so a spinner
        // position maps to the same string in each.
        customSpinnerAdapter = new CustomSpinnerAdapter(this, getResources().getStringArray(R.array.security_question));
        spPinForgotSecurityQuestion.setAdapter(customSpinnerAdapter);

        preferenceData = new PreferenceData(ForgotPINLockQuestionActivity.this);
        tvPinErrorData.setVisibility(View.GONE);
        //Security Question
        spPinForgotSecurityQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is looked up again by position instead of through the adapter, whose
                // getItem returns null.
                pinsecurityQuestion = getResources().getStringArray(R.array.security_question)[i];

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        llPinSaveSecurityData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validationData()){

                    // The answer is trimmed before comparing, so " blue " matches a stored "blue";
                    // the stored value is compared exactly as returned.
                    String getforgotSecurityQuestionPin = editPinForgotSecurityAnswer.getText().toString().trim();

                    String getPinSavedSecurityAnswer = preferenceData.getAutoPinAppLockSecurityAnswer();
                    String getPinSavedSecurityQuestion = preferenceData.getAutoPinAppLockSecurityQuestion();

                    // Both parts must match with case-sensitive equals, so a right answer under a
                    // different question still fails.
                    if (getforgotSecurityQuestionPin.equals(getPinSavedSecurityAnswer) && pinsecurityQuestion.equals(getPinSavedSecurityQuestion)){
                        tvPinErrorData.setVisibility(View.GONE);
                        Intent securityQuestion = new Intent(ForgotPINLockQuestionActivity.this, ForgotPINLockActivity.class);
                        startActivity(securityQuestion);
                        // Finishing removes this screen from the back stack, so backing out of the
                        // PIN screen does not land on the question again.
                        finish();
                    } else {
                        tvPinErrorData.setVisibility(View.VISIBLE);
                        tvPinErrorData.setText(getString(R.string.text_security_question_or_answer_is_a_wrong));
                    }
                }

            }
        });
    }

    /**
     * Only an empty answer is rejected, and the field is marked with setError. The test runs on
     * the untrimmed text, so an answer of only spaces passes and is compared after trimming. A
     * null field reference skips the check.
     */
    private boolean validationData() {
        if (editPinForgotSecurityAnswer != null) {
            if (editPinForgotSecurityAnswer.getText().toString().isEmpty()) {
                editPinForgotSecurityAnswer.setError("Enter Answer");
                return false;
            }
        }
        return true;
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

    /**
     * A minimal adapter that renders each question string into custom_spinner_items; only getCount
     * and getView carry data.
     */
    public class CustomSpinnerAdapter extends BaseAdapter{

        Context context;
        String[] securityQuestions;

        LayoutInflater inflater;

        public CustomSpinnerAdapter(Context applicationContext, String[] securityQuestions) {
            this.context = applicationContext;
            this.securityQuestions = securityQuestions;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return securityQuestions.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the passed convertView is not reused;
            // text_network_type receives the question at this position.
            convertView=inflater.inflate(R.layout.custom_spinner_items, null);
            AppCompatTextView tvSecurityQuestion = convertView.findViewById(R.id.text_network_type);
            tvSecurityQuestion.setText(securityQuestions[position]);
            return convertView;
        }
    }
}
