/*
 * Lets the user draw a new unlock pattern and confirm it before it is stored. saveClick drives a
 * two-step flow. In step 0, the PatternLockView callback records the drawn nodes in
 * patternLockList, and the button advances only once at least 4 nodes have been drawn. In step 1,
 * the callback records the redraw in confirmPatternLockList, and the button saves through
 * PreferenceData.setPatternPin and finishes only when both lists are equal.
 */
package authenticator.mobile.authenticator.Activity;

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

public class ForgotPatternLockActivity extends BaseActivity {
    private static final String TAG = ForgotPatternLockActivity.class.getSimpleName();
    Toolbar toolbar;
    private MaterialTextView tvCreateForgotPattern, tvDrawPatternForgotView, tvForgotPatternLock;
    PatternLockView patternForgotLockView;
    /**
     * The value is 0 while drawing the first pattern and 1 while confirming; nothing on this
     * screen sets it back to 0.
     */
    private int saveClick = 0;
    /**
     * Node list of the first pattern, replaced whole by each finished draw in step 0.
     */
    List<String> patternLockList = new ArrayList<>();
    private List<String> confirmPatternLockList = new ArrayList<>();
    private LinearLayout llForgotPatternLock;
    PreferenceData preferenceData;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_forgot_pattern_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvCreateForgotPattern = findViewById(R.id.text_new_pattern_forgot_lock);
        tvDrawPatternForgotView = findViewById(R.id.text_draw_pattern_forgot_lock);
        llForgotPatternLock = findViewById(R.id.ll_pattern_forgot_app_lock_save);
        tvForgotPatternLock = findViewById(R.id.text_pattern_forgot_lock_save);
        patternForgotLockView = findViewById(R.id.pattern_forgot_lock_view);

        preferenceData = new PreferenceData(ForgotPatternLockActivity.this);
        llForgotPatternLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a 3-node first draw leaves the size at 3, so the press only shows the
                // minimum-4 hint. A 5-node draw switches the labels to confirm mode, clears the
                // drawing and moves to step 1.
                if (saveClick == 0) {
                    if (!patternLockList.isEmpty() && patternLockList.size() >= 4) {
                        tvCreateForgotPattern.setText(R.string.text_confirm_pattern_lock_screen);
                        tvDrawPatternForgotView.setText(R.string.text_redraw_confirm_pattern_lock_screen);
                        tvForgotPatternLock.setText(R.string.ll_save);
                        patternForgotLockView.reset();
                        saveClick = 1;
                    } else {
                        tvDrawPatternForgotView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                    }
                } else if (saveClick == 1) {
                    // List equality also compares node order, so the same dots drawn in a
                    // different sequence do not match.
                    if (patternLockList.equals(confirmPatternLockList)) {
                        preferenceData.setPatternPin(confirmPatternLockList);
                        finish();
                    } else {
                        tvDrawPatternForgotView.setText(R.string.text_wrong_pattern_lock_screen);
                    }
                }
            }
        });

        patternForgotLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int nodeNumber) {
                Log.d(TAG, "node " + nodeNumber + " is touched!");
            }
        });

        patternForgotLockView.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {
                // 2 * 60 * 1000 = 120000, passed to the view again on every finished draw.
                patternForgotLockView.setFinishTimeout(2 * 60 * 1000);
                if (saveClick == 0) {
                    // Redrawing in step 0 overwrites the earlier pattern, so only the latest draw
                    // counts when the button is pressed.
                    patternLockList = password.liststring;
                    if (patternLockList.size() < 4) {
                        return 2;
                    }
                } else if (saveClick == 1) {
                    confirmPatternLockList = password.liststring;
                    // Returns 2 when the first pattern is too short or the redraw differs from it,
                    // and 1 otherwise. The view therefore gets the mismatch result as soon as the
                    // confirm draw ends, before the button is pressed.
                    if (patternLockList.size() < 4) {
                        return 2;
                    } else {
                        if (!patternLockList.equals(confirmPatternLockList)) {
                            return 2;
                        }
                    }
                }
                return 1;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears any drawing left on the view when the screen returns after being stopped.
        patternForgotLockView.reset();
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
