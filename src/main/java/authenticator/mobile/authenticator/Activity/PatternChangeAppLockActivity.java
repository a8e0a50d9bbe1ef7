/*
 * Runs a three-step change of the app-lock pattern: verify the stored pattern, draw a new one,
 * then redraw it to confirm, with saveClick holding the step. The PatternLockView callback records
 * each finished drawing into the list for the current step and returns 1 or 2 from its own
 * comparison. The save button then compares the same lists again and, on success, resets the view,
 * relabels the screen and advances saveClick. Only a confirmed new pattern is written through
 * PreferenceData, and two or more failed checks of the old pattern show a link to the
 * security-question screen.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import authenticator.mobile.authenticator.PatternLockView;
import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

public class PatternChangeAppLockActivity extends BaseActivity {
    private static final String TAG = "PatternChangeAppLockActivity";
    private LinearLayout llForgotPattern;
    private LinearLayout llPatternChangeLock;
    PatternLockView patternLockView;
    PreferenceData preferenceData;
    Toolbar toolbar;
    private MaterialTextView tvDrawPatternChangeView;
    private MaterialTextView tvPatternChange;
    private MaterialTextView tvPatternChangeSave;
    /**
     * Patterns are compared with List.equals, so two drawings match only with the same elements in
     * the same order; oldPatternLockList is read from PreferenceData only when a drawing finishes
     * at step 0, so it stays empty until then.
     */
    private List<String> oldPatternLockList = new ArrayList<>();
    private List<String> oldVerifyPatternLockList = new ArrayList<>();
    private List<String> patternLockList = new ArrayList<>();
    private List<String> confirmPatternLockList = new ArrayList<>();
    // Step of the change flow: 0 = verify old pattern, 1 = draw new pattern, 2 = confirm new pattern
    private int saveClick = 0;
    /**
     * Counts failed old-pattern checks at the save button; nothing in this class resets it, so
     * once it reaches 2 the forgot link stays shown.
     */
    private int wrongPatternCount = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pattern_change_app_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvPatternChange = findViewById(R.id.text_pattern_change_app_lock);
        tvDrawPatternChangeView = findViewById(R.id.text_draw_pattern_change_lock);
        llPatternChangeLock = findViewById(R.id.ll_pattern_change_app_lock_save);
        tvPatternChangeSave = findViewById(R.id.text_pattern_change_lock_save);
        llForgotPattern = findViewById(R.id.ll_change_forgot_pattern_app_lock);
        patternLockView = findViewById(R.id.pattern_change_lock_view);
        preferenceData = new PreferenceData(this);
        llPatternChangeLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveClick == 0) {
                    // The lists are filled only by the onFinish callback, so pressing the button
                    // before drawing leaves the list empty and shows the four-dot message; a
                    // three-node drawing shows the same message.
                    if (oldVerifyPatternLockList.isEmpty() || oldVerifyPatternLockList.size() < 4) {
                        tvDrawPatternChangeView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                    } else if (oldPatternLockList.equals(oldVerifyPatternLockList)) {
                        tvPatternChange.setText(R.string.create_new_pattern_lock_toolbar);
                        tvDrawPatternChangeView.setText(R.string.text_draw_pattern_lock_screen);
                        tvPatternChangeSave.setText(R.string.ll_next);
                        // The forgot link is hidden once the old pattern is verified.
                        llForgotPattern.setVisibility(View.GONE);
                        patternLockView.reset();
                        saveClick = 1;
                    } else {
                        wrongPatternCount++;
                        // The first wrong attempt only shows the error; the second (count 2) and
                        // any later one also reveal the forgot link.
                        if (wrongPatternCount >= 2) {
                            llForgotPattern.setVisibility(View.VISIBLE);
                        }
                        tvDrawPatternChangeView.setText(R.string.text_wrong_old_pattern_lock);
                    }
                } else if (saveClick == 1) {
                    if (patternLockList.isEmpty() || patternLockList.size() < 4) {
                        tvDrawPatternChangeView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                    } else if (oldVerifyPatternLockList.equals(patternLockList)) {
                        tvDrawPatternChangeView.setText(R.string.text_old_pattern_and_new_pattern_lock_match);
                    } else {
                        tvPatternChange.setText(R.string.text_confirm_pattern_lock_screen);
                        tvDrawPatternChangeView.setText(R.string.text_redraw_confirm_pattern_lock_screen);
                        tvPatternChangeSave.setText(R.string.ll_save);
                        patternLockView.reset();
                        saveClick = 2;
                    }
                } else if (saveClick != 2) {
                    return;
                } else {
                    // patternLockList still holds the new pattern from step 1, because onFinish
                    // writes only confirmPatternLockList at step 2; on a mismatch saveClick stays
                    // 2 so the user may redraw.
                    if (patternLockList.equals(confirmPatternLockList)) {
                        // The stored pattern is replaced only here, after the minimum size held at
                        // step 1 and the confirm drawing matched.
                        preferenceData.setPatternPin(confirmPatternLockList);
                        patternLockView.reset();
                        finish();
                        return;
                    }
                    tvDrawPatternChangeView.setText(R.string.text_wrong_pattern_lock_screen);
                }
            }
        });
        patternLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int i) {
                Log.d(TAG, "node " + i + " is touched!");
            }
        });
        patternLockView.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {
                patternLockView.setFinishTimeout(120000L);
                if (saveClick == 0) {
                    oldPatternLockList = preferenceData.getPatternPin();
                    oldVerifyPatternLockList = password.liststring;
                    // Returns 1 when the drawing matches the stored pattern and 2 otherwise; the
                    // step is advanced only by the save button, never here.
                    return oldPatternLockList.equals(oldVerifyPatternLockList) ? 1 : 2;
                } else if (saveClick == 1) {
                    patternLockList = password.liststring;
                    // Fewer than four nodes gives 2 before the old-pattern check, e.g. a
                    // three-node drawing gives 2 even when it differs from the old pattern.
                    if (patternLockList.size() < 4) {
                        return 2;
                    }
                    return oldVerifyPatternLockList.equals(patternLockList) ? 2 : 1;
                } else if (saveClick != 2) {
                    return 1;
                } else {
                    confirmPatternLockList = password.liststring;
                    if (patternLockList.size() < 4) {
                        return 2;
                    }
                    return confirmPatternLockList.equals(patternLockList) ? 1 : 2;
                }
            }
        });
        llForgotPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the security-question screen and finishes this one, so going back from
                // there does not return to the change flow.
                Intent intent = new Intent(PatternChangeAppLockActivity.this, ForgotPatternLockQuestionActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the drawing on the view, but saveClick, the lists and wrongPatternCount keep
        // their values, so the flow resumes at the same step.
        patternLockView.reset();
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
