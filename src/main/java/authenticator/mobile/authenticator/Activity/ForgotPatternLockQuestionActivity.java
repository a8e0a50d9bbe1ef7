/*
 * Gates the pattern-lock reset behind the pattern's security question and answer stored in
 * PreferenceData. The spinner listener keeps the chosen question in the securityQuestion field.
 * The save row checks that an answer was typed, trims it, and requires both the answer and the
 * selected question to equal the stored pair. A match opens ForgotPatternLockActivity and finishes
 * this screen; a mismatch writes an error text into tvErrorData and keeps the user here to retry.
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

public class ForgotPatternLockQuestionActivity extends BaseActivity {
    private static final String TAG = ForgotPatternLockQuestionActivity.class.getSimpleName();
    Toolbar toolbar;
    PreferenceData preferenceData;
    private Spinner spForgotSecurityQuestion;
    private EditText editForgotSecurityAnswer;
    private LinearLayout llSaveSecurityData;
    /**
     * Selected question text, set by the spinner listener and read when save is pressed.
     */
    String securityQuestion;
    CustomSpinnerAdapter customSpinnerAdapter;
    private MaterialTextView tvErrorData;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_forgot_pattern_lock_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        spForgotSecurityQuestion = findViewById(R.id.sp_pattern_forgot_security_question);
        editForgotSecurityAnswer = findViewById(R.id.edit_pattern_forgot_security_question_answer);
        tvErrorData = findViewById(R.id.text_pattern_error_security_data);
        llSaveSecurityData = findViewById(R.id.ll_forgot_save_pattern_security_data);

        // The same string array feeds the adapter and the listener, so positions line up between
        // them.
        customSpinnerAdapter = new CustomSpinnerAdapter(this, getResources().getStringArray(R.array.security_question));
        spForgotSecurityQuestion.setAdapter(customSpinnerAdapter);
        preferenceData = new PreferenceData(ForgotPatternLockQuestionActivity.this);
        //Security Question
        spForgotSecurityQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                securityQuestion = getResources().getStringArray(R.array.security_question)[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        llSaveSecurityData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the field into a local at click time, so the comparison uses whatever was
                // selected when save was pressed.
                String securityQuestion = ForgotPatternLockQuestionActivity.this.securityQuestion;
                if (validationData()){
                    String getforgotSecurityQuestion = editForgotSecurityAnswer.getText().toString().trim();

                    String getSavedSecurityAnswer = preferenceData.getAutoPatternAppLockSecurityAnswer();
                    String getSavedSecurityQuestion = preferenceData.getAutoPatternAppLockSecurityQuestion();

                    // Both values are compared exactly and case-sensitively, so "Blue" does not
                    // match a stored "blue", and a right answer under another question fails.
                    if (getforgotSecurityQuestion.equals(getSavedSecurityAnswer) && securityQuestion.equals(getSavedSecurityQuestion)){
                        Intent intent = new Intent(ForgotPatternLockQuestionActivity.this, ForgotPatternLockActivity.class);
                        startActivity(intent);
                        // Finishing keeps this question screen out of the back stack behind the
                        // pattern screen.
                        finish();
                    } else {
                        tvErrorData.setText(getString(R.string.text_security_question_or_answer_is_a_wrong));
                    }
                }
            }
        });
    }

    /**
     * Only an empty, untrimmed answer is rejected, and the field is marked with setError. Input of
     * only spaces passes and becomes an empty string after the trim at the comparison. A null
     * field reference skips the check.
     */
    private boolean validationData() {
        if (editForgotSecurityAnswer != null) {
            if (editForgotSecurityAnswer.getText().toString().isEmpty()) {
                editForgotSecurityAnswer.setError("Enter Question Enter");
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
     * Mirrors the PIN screen's adapter: getCount and getView serve the question strings, while
     * getItem and getItemId return fixed values, which is why the listener reads the array itself.
     */
    public class CustomSpinnerAdapter extends BaseAdapter {
        Context context;
        String[] securityQuestion;

        LayoutInflater inflater;

        public CustomSpinnerAdapter(Context applicationContext, String[] securityQuestion) {
            this.context = applicationContext;
            this.securityQuestion = securityQuestion;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return securityQuestion.length;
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
            // Each call inflates a fresh custom_spinner_items row and fills its text_network_type
            // view with the question at this position.
            convertView=inflater.inflate(R.layout.custom_spinner_items, null);
            AppCompatTextView tvSecurityQuestion = convertView.findViewById(R.id.text_network_type);
            tvSecurityQuestion.setText(securityQuestion[position]);
            return convertView;
        }
    }
}
