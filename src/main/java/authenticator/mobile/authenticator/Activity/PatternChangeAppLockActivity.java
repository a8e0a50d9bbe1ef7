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

/**
 * Three-step flow for replacing the stored pattern: verify the old one, draw a new one, then
 * redraw it to confirm. Each step moves on only when the Next/Save row is tapped.
 */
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
    private List<String> oldPatternLockList = new ArrayList<>();
    private List<String> oldVerifyPatternLockList = new ArrayList<>();
    private List<String> patternLockList = new ArrayList<>();
    private List<String> confirmPatternLockList = new ArrayList<>();
    // Step of the change flow: 0 = verify old pattern, 1 = draw new pattern, 2 = confirm new pattern
    private int saveClick = 0;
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
        this.tvPatternChange = findViewById(R.id.text_pattern_change_app_lock);
        this.tvDrawPatternChangeView = findViewById(R.id.text_draw_pattern_change_lock);
        this.llPatternChangeLock = findViewById(R.id.ll_pattern_change_app_lock_save);
        this.tvPatternChangeSave = findViewById(R.id.text_pattern_change_lock_save);
        this.llForgotPattern = findViewById(R.id.ll_change_forgot_pattern_app_lock);
        this.patternLockView = findViewById(R.id.pattern_change_lock_view);
        this.preferenceData = new PreferenceData(this);
        this.llPatternChangeLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatternChangeAppLockActivity.this.saveClick == 0) {
                    // Patterns with fewer than 4 nodes are rejected. This also covers tapping Next
                    // before drawing anything, because the verify list starts empty and is only
                    // filled by onFinish.
                    if (PatternChangeAppLockActivity.this.oldVerifyPatternLockList.isEmpty() || PatternChangeAppLockActivity.this.oldVerifyPatternLockList.size() < 4) {
                        PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                        return;
                    } else if (PatternChangeAppLockActivity.this.oldPatternLockList.equals(PatternChangeAppLockActivity.this.oldVerifyPatternLockList)) {
                        PatternChangeAppLockActivity.this.tvPatternChange.setText(R.string.create_new_pattern_lock_toolbar);
                        PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_draw_pattern_lock_screen);
                        PatternChangeAppLockActivity.this.tvPatternChangeSave.setText(R.string.ll_next);
                        // 8 is View.GONE: the forgot link is hidden once the old pattern is
                        // verified.
                        PatternChangeAppLockActivity.this.llForgotPattern.setVisibility(8);
                        PatternChangeAppLockActivity.this.patternLockView.reset();
                        PatternChangeAppLockActivity.this.saveClick = 1;
                        return;
                    } else {
                        // Counts wrong old-pattern attempts. The forgot-pattern link appears from
                        // the second wrong attempt on and then stays visible.
                        PatternChangeAppLockActivity.this.wrongPatternCount++;
                        if (PatternChangeAppLockActivity.this.wrongPatternCount >= 2) {
                            PatternChangeAppLockActivity.this.llForgotPattern.setVisibility(0);
                        }
                        PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_wrong_old_pattern_lock);
                        return;
                    }
                } else if (PatternChangeAppLockActivity.this.saveClick == 1) {
                    if (PatternChangeAppLockActivity.this.patternLockList.isEmpty() || PatternChangeAppLockActivity.this.patternLockList.size() < 4) {
                        PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                        return;
                    } else if (PatternChangeAppLockActivity.this.oldVerifyPatternLockList.equals(PatternChangeAppLockActivity.this.patternLockList)) {
                        PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_old_pattern_and_new_pattern_lock_match);
                        return;
                    } else {
                        PatternChangeAppLockActivity.this.tvPatternChange.setText(R.string.text_confirm_pattern_lock_screen);
                        PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_redraw_confirm_pattern_lock_screen);
                        PatternChangeAppLockActivity.this.tvPatternChangeSave.setText(R.string.ll_save);
                        PatternChangeAppLockActivity.this.patternLockView.reset();
                        PatternChangeAppLockActivity.this.saveClick = 2;
                        return;
                    }
                } else if (PatternChangeAppLockActivity.this.saveClick != 2) {
                    return;
                } else {
                    // Saves only when the confirm drawing matches the step-1 drawing, then closes
                    // the screen. A mismatch keeps the user at step 2.
                    if (PatternChangeAppLockActivity.this.patternLockList.equals(PatternChangeAppLockActivity.this.confirmPatternLockList)) {
                        PatternChangeAppLockActivity.this.preferenceData.setPatternPin(PatternChangeAppLockActivity.this.confirmPatternLockList);
                        PatternChangeAppLockActivity.this.patternLockView.reset();
                        PatternChangeAppLockActivity.this.finish();
                        return;
                    }
                    PatternChangeAppLockActivity.this.tvDrawPatternChangeView.setText(R.string.text_wrong_pattern_lock_screen);
                    return;
                }
            }
        });
        this.patternLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int i) {
                Log.d("PatternChangeAppLockActivity", "node " + i + " is touched!");
            }
        });
        this.patternLockView.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {
                // 120000L ms is two minutes.
                PatternChangeAppLockActivity.this.patternLockView.setFinishTimeout(120000L);
                // Returns 1 when the drawing passes the check for the current step and 2 when it
                // fails. The lists are recorded before the result is returned, so the Next tap
                // later uses the same drawing.
                if (PatternChangeAppLockActivity.this.saveClick == 0) {
                    // The stored pattern is re-read on every finished drawing at step 0.
                    oldPatternLockList = preferenceData.getPatternPin();
                    PatternChangeAppLockActivity.this.oldVerifyPatternLockList = password.liststring;
                    return PatternChangeAppLockActivity.this.oldPatternLockList.equals(PatternChangeAppLockActivity.this.oldVerifyPatternLockList) ? 1 : 2;
                } else if (PatternChangeAppLockActivity.this.saveClick == 1) {
                    PatternChangeAppLockActivity.this.patternLockList = password.liststring;
                    if (PatternChangeAppLockActivity.this.patternLockList.size() < 4) {
                        return 2;
                    }
                    // Rejects a new pattern shorter than 4 nodes or equal to the old one, matching
                    // the Next-tap checks.
                    return PatternChangeAppLockActivity.this.oldVerifyPatternLockList.equals(PatternChangeAppLockActivity.this.patternLockList) ? 2 : 1;
                } else if (PatternChangeAppLockActivity.this.saveClick != 2) {
                    return 1;
                } else {
                    PatternChangeAppLockActivity.this.confirmPatternLockList = password.liststring;
                    // Step 2 is only reached with patternLockList holding at least 4 nodes. A
                    // confirm drawing that equals it therefore also has at least 4.
                    if (PatternChangeAppLockActivity.this.patternLockList.size() < 4) {
                        return 2;
                    }
                    return PatternChangeAppLockActivity.this.confirmPatternLockList.equals(PatternChangeAppLockActivity.this.patternLockList) ? 1 : 2;
                }
            }
        });
        // The forgot path leaves this flow entirely: the question screen opens and this one is
        // finished.
        this.llForgotPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PatternChangeAppLockActivity.this, ForgotPatternLockQuestionActivity.class);
                PatternChangeAppLockActivity.this.startActivity(intent);
                PatternChangeAppLockActivity.this.finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the drawing on return. The recorded lists keep the last drawing, so Next still
        // judges that drawing.
        this.patternLockView.reset();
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
