/*
 * Final step of setting up a PIN app lock. It takes the chosen PIN from the "AppPinLock" intent
 * extra, lets the user pick a question from the security_question string array, and asks for an
 * answer. On save, a non-blank answer leads PreferenceData to enable the PIN lock, store the PIN,
 * and store the question and trimmed answer for the forgot path, after which the activity closes.
 * The spinner listener keeps pinsecurityQuestion in step with the selected position, and
 * CustomSpinnerAdapter draws each entry from the same array.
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

public class PINSecurityQuestionActivity extends BaseActivity {

    PreferenceData preferenceData;
    Toolbar toolbar;
    private static final String TAG = "PINSecurityQuestionActivity";
    private Spinner spPinSecurityQuestion;
    CustomSpinnerAdapter customSpinnerAdapter;
    /**
     * Holds the question text for the current spinner position, as set by the selection listener.
     */
    String pinsecurityQuestion;
    private LinearLayout llPinSaveSecurityData;
    private EditText editPinSecurityAnswer;
    /**
     * The PIN handed over by the previous screen; it stays null when the extra is absent.
     */
    String appLockPin;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pinsecurity_question;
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
        spPinSecurityQuestion = findViewById(R.id.sp_pin_security_question);
        editPinSecurityAnswer = findViewById(R.id.edit_pin_security_question_answer);
        llPinSaveSecurityData = findViewById(R.id.ll_save_pin_security_data);
        String[] securityQuestions = getResources().getStringArray(R.array.security_question);
        // The adapter and the selection listener both read the security_question array, so a
        // spinner position indexes the same question in each.
        customSpinnerAdapter = new CustomSpinnerAdapter(PINSecurityQuestionActivity.this, securityQuestions);
        spPinSecurityQuestion.setAdapter(customSpinnerAdapter);
        preferenceData = new PreferenceData(this);
        if (getIntent() != null) {
            appLockPin = getIntent().getStringExtra("AppPinLock");
        }
        spPinSecurityQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The question is looked up by position rather than through getItem, because the
                // adapter's getItem returns null.
                pinsecurityQuestion = getResources().getStringArray(R.array.security_question)[position];
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        llPinSaveSecurityData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validationData()) {
                    // Without a PIN extra the click writes nothing and the screen stays open.
                    if (appLockPin != null) {
                        //Save data for Auto lock
                        preferenceData.setPinAppLock(true);
                        preferenceData.setPinAppLockValue(appLockPin);
                        // Save data for Forgot ( Auto lock code )
                        preferenceData.setAutoPinAppLockSecurityQuestion(pinsecurityQuestion);
                        preferenceData.setAutoPinAppLockSecurityAnswer(editPinSecurityAnswer.getText().toString().trim());
                        // Closing here returns the user to whatever screen is beneath, as this
                        // activity starts no other.
                        finish();
                    }
                }
            }
        });
    }

    private boolean validationData() {
        // An empty field or one of only spaces is rejected here, as the answer is stored trimmed.
        if (editPinSecurityAnswer != null && editPinSecurityAnswer.getText().toString().trim().isEmpty()) {
            editPinSecurityAnswer.setError("Enter Answer");
            return false;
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

    //Spinner custom items
    public class CustomSpinnerAdapter extends BaseAdapter {
        /**
         * Kept alongside the inflater created from it in the constructor; getView uses only the
         * inflater.
         */
        Context context;
        String[] securityQuestions;
        LayoutInflater inflater;

        /**
         * The inflater is built once here and reused for every row that getView draws.
         */
        public CustomSpinnerAdapter(Context applicationContext, String[] securityQuestions) {
            this.context = applicationContext;
            this.securityQuestions = securityQuestions;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            // One spinner row per array entry; an empty array gives an empty spinner.
            return securityQuestions.length;
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null and getItemId returns 0 for every row, so callers must work
            // from the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on each call, ignoring the recycled view, and its
            // text_network_type view shows the question.
            view = inflater.inflate(R.layout.custom_spinner_items, null);
            AppCompatTextView names = (view.findViewById(R.id.text_network_type));
            names.setText(securityQuestions[i]);
            return view;
        }
    }
    //--Custom Spinner Adapter end--
}
