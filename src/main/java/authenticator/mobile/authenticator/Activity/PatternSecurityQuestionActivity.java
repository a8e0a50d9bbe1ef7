/*
 * Collects a security question and answer for a new pattern lock and saves them together with that
 * pattern. The pattern arrives as the "patternList" string-list extra, and the questions come from
 * the security_question array shown in the spinner. The save button writes the pattern, the
 * question and the trimmed answer through PreferenceData, then finishes. Nothing is saved while
 * the answer is blank or the extra is absent.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class PatternSecurityQuestionActivity extends BaseActivity {
    private static final String TAG = "PatternSecurityQuestionActivity";
    CustomSpinnerAdapter customSpinnerAdapter;
    private EditText editPatternSecurityAnswer;
    private LinearLayout llSaveSecurityData;
    List<String> patternList;
    PreferenceData preferenceData;
    /**
     * Set only from onItemSelected, so it stays null until the spinner reports a selection, and
     * null is what would be stored then.
     */
    String securityQuestion;
    private Spinner spPatternSecurityQuestion;
    Toolbar toolbar;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pattern_security_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        spPatternSecurityQuestion = findViewById(R.id.sp_pattern_security_question);
        editPatternSecurityAnswer = findViewById(R.id.edit_pattern_security_question_answer);
        llSaveSecurityData = findViewById(R.id.ll_save_pattern_security_data);
        customSpinnerAdapter = new CustomSpinnerAdapter(this, getResources().getStringArray(R.array.security_question));
        spPatternSecurityQuestion.setAdapter(customSpinnerAdapter);
        preferenceData = new PreferenceData(this);
        if (getIntent() != null) {
            // The extra is copied into a new list, so later changes to the list in the Intent do
            // not reach patternList; without the extra patternList stays null and the save button
            // does nothing.
            ArrayList<String> extraPatternList = getIntent().getStringArrayListExtra("patternList");
            if (extraPatternList != null) {
                patternList = new ArrayList<>(extraPatternList);
            }
        }
        spPatternSecurityQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // The position indexes the same resource array the adapter was built from, so
                // position i maps to the text shown in row i.
                securityQuestion = getResources().getStringArray(R.array.security_question)[i];
            }
        });
        llSaveSecurityData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String question = securityQuestion;
                // validationData runs first, so a blank answer gets its error shown even when
                // patternList is null; either failure returns without finishing and the user stays
                // on the screen.
                if (!validationData() || patternList == null) {
                    return;
                }
                // All three values are written before finish, so a closed screen after a save
                // means the pattern, question and answer were stored together.
                preferenceData.setPatternPin(patternList);
                preferenceData.setAutoPatternAppLockSecurityQuestion(question);
                preferenceData.setAutoPatternAppLockSecurityAnswer(editPatternSecurityAnswer.getText().toString().trim());
                finish();
            }
        });
    }

    /**
     * Returns true when the answer field is missing or has text besides spaces. Only an empty or
     * blank field shows the error and blocks saving.
     */
    private boolean validationData() {
        if (editPatternSecurityAnswer == null || !editPatternSecurityAnswer.getText().toString().trim().isEmpty()) {
            return true;
        }
        editPatternSecurityAnswer.setError("Enter Answer");
        return false;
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

    public class CustomSpinnerAdapter extends BaseAdapter {
        Context context;
        String[] securityQuestions;
        LayoutInflater inflater;

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null and getItemId returns 0 for every position, so
            // Spinner.getSelectedItem yields null; the selection is tracked by position in
            // onItemSelected instead.
            return null;
        }

        public CustomSpinnerAdapter(Context context, String[] securityQuestions) {
            this.context = context;
            this.securityQuestions = securityQuestions;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return securityQuestions.length;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored; BaseAdapter's
            // getDropDownView falls back to getView, so the dropdown list uses the same row
            // layout.
            View row = inflater.inflate(R.layout.custom_spinner_items, null);
            ((AppCompatTextView) row.findViewById(R.id.text_network_type)).setText(securityQuestions[i]);
            return row;
        }
    }
}
