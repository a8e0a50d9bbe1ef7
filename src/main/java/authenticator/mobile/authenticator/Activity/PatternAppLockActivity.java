/*
 * Two-stage pattern setup. While saveClick is 0, the PatternLockView callback stores the drawn
 * nodes in patternLockList, and save moves on only if at least four nodes were joined, resetting
 * the view and relabelling for confirmation. While saveClick is 1, the callback stores the redrawn
 * pattern in confirmPatternLockList, and save compares the two lists. If they match, a copy goes
 * to PatternSecurityQuestionActivity as "patternList" and this screen finishes. The callback's
 * return tells the view whether to show the drawing as wrong (2) or accepted (1).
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

public class PatternAppLockActivity extends BaseActivity {
    Toolbar toolbar;
    private static final String TAG = "PatternAppLockActivity";
    private MaterialTextView tvCreatePatternAppLock, tvDrawPatternView;
    PatternLockView patternLockView;
    private LinearLayout llPatternLock;
    private MaterialTextView tvPatternLockSave;
    /**
     * 0 while the first pattern is drawn, 1 while it is confirmed; the code only ever moves it
     * from 0 to 1.
     */
    private int saveClick = 0;
    /**
     * Assigned directly from the view's mPassword.liststring each time a first-stage pattern
     * finishes.
     */
    List<String> patternLockList = new ArrayList<>();
    private List<String> confirmPatternLockList = new ArrayList<>();
    PreferenceData preferenceData;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pattern_app_lock;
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
        tvCreatePatternAppLock = findViewById(R.id.text_create_pattern_app_lock);
        tvDrawPatternView = findViewById(R.id.text_draw_pattern_lock);
        patternLockView = findViewById(R.id.pattern_lock_view);
        llPatternLock = findViewById(R.id.ll_pattern_app_lock_save);
        tvPatternLockSave = findViewById(R.id.text_pattern_lock_save);
        preferenceData = new PreferenceData(this);
        llPatternLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveClick == 0) {
                    // The size check alone decides; three nodes, for example, show the
                    // minimum-four message and keep the stage at 0.
                    if (!patternLockList.isEmpty() && patternLockList.size() >= 4) {
                        tvCreatePatternAppLock.setText(R.string.text_confirm_pattern_lock_screen);
                        tvDrawPatternView.setText(R.string.text_redraw_confirm_pattern_lock_screen);
                        tvPatternLockSave.setText(R.string.ll_save);
                        // Clears the first drawing from the view so the user redraws from scratch
                        // for confirmation.
                        patternLockView.reset();
                        saveClick = 1;
                    } else {
                        tvDrawPatternView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                    }
                } else if (saveClick == 1) {
                    // List.equals compares order as well as contents, so the same nodes joined in
                    // a different order count as a mismatch.
                    if (patternLockList.equals(confirmPatternLockList)) {
                        Intent intent = new Intent(PatternAppLockActivity.this, PatternSecurityQuestionActivity.class);
                        // Wrapped in a new ArrayList because putStringArrayListExtra takes an
                        // ArrayList, not a List.
                        intent.putStringArrayListExtra("patternList", new ArrayList<String>(confirmPatternLockList));
                        startActivity(intent);
                        finish();
                    } else {
                        tvDrawPatternView.setText(R.string.text_wrong_pattern_lock_screen);
                    }
                }
            }
        });
        patternLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int index) {
                // Only logs the touched node index; it has no effect on the stored pattern.
                Log.d(TAG, "node " + index + " is touched!");
            }
        });
        patternLockView.setCallBack(new PatternLockView.CallBack() {
            // 2 marks the drawn pattern as wrong, 1 accepts it
            @Override
            public int onFinish(PatternLockView.Password mPassword) {
                // 2 * 60 * 1000 evaluates to 120000 and is passed to the view each time a drawing
                // finishes.
                patternLockView.setFinishTimeout(2 * 60 * 1000);
                if (saveClick == 0) {
                    patternLockList = mPassword.liststring;
                    if (patternLockList.size() < 4) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else if (saveClick == 1) {
                    confirmPatternLockList = mPassword.liststring;
                    // The length check in this stage still uses the first pattern; a confirmation
                    // that differs from it returns 2 on the next check.
                    if (patternLockList.size() < 4) {
                        return 2;
                    } else if (!patternLockList.equals(confirmPatternLockList)) {
                        return 2;
                    }
                }
                // Reached for an accepted first or confirming pattern, and also for any saveClick
                // value other than 0 or 1.
                return 1;
            }
        });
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
