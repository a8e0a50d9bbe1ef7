/*
 * Unlock screen that checks a drawn pattern against the one stored in PreferenceData and opens
 * HomeActivity on a match. The PatternLockView callback does all the checking and returns 1 or 2
 * to the view. It also counts wrong attempts, which reveals a forgot-pattern link leading to
 * ForgotPatternLockQuestionActivity. onRestart clears the view and the message for a fresh
 * attempt.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import authenticator.mobile.authenticator.PatternLockView;
import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

public class AppLockPatternScreenActivity extends BaseActivity {

    // *******************log********************************
    private static final String TAG = "AppLockPatternScreenActivity";
    // *********************************************

    private MaterialTextView tvLoginDrawPatternView;
    private LinearLayout llLoginForgotPattern;
    PatternLockView patternLockView;
    /**
     * Both lists are replaced on every attempt in onFinish; the initial empty lists are never
     * compared.
     */
    private List<String> storedPattern = new ArrayList<>();
    private List<String> drawnPattern = new ArrayList<>();

    PreferenceData preferenceData;

    /**
     * Counts wrong patterns of four or more dots for as long as this activity lives; onRestart
     * does not reset it.
     */
    private int wrongPatternCount = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_app_lock_pattern_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvLoginDrawPatternView = findViewById(R.id.text_login_draw_pattern_lock);
        llLoginForgotPattern = findViewById(R.id.ll_login_forgot_pattern_app_lock);
        patternLockView = findViewById(R.id.pattern_login_lock_view);

        preferenceData = new PreferenceData(this);

        patternLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int index) {
                Log.d(TAG, "node "+index+" is touched!");
            }
        });

        patternLockView.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password pass) {
                patternLockView.setFinishTimeout(120000);
                // The stored pattern is re-read on each attempt, so a pattern saved meanwhile by
                // another screen is used.
                storedPattern = preferenceData.getPatternPin();
                drawnPattern = pass.liststring;
                //pattern lock not empty and 4 or more dots connect
                //Two pattern lock are same
                // Then next move.
                // returns 1 on success, 2 otherwise
                if (!drawnPattern.isEmpty() && drawnPattern.size() >= 4){
                    // List.equals compares element by element in order, so the same dots drawn in
                    // a different order do not match.
                    if (storedPattern.equals(drawnPattern)){
                        Intent intent = new Intent(AppLockPatternScreenActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the lock screen, so pressing back from HomeActivity
                        // does not return to it.
                        finish();
                        Toast.makeText(AppLockPatternScreenActivity.this,getString(R.string.toast_successfully_login), Toast.LENGTH_SHORT).show();
                        return 1;
                    } else {
                        wrongPatternCount++;
                        // Example: the first wrong pattern makes the count 1 and shows only the
                        // message. The second makes it 2 and shows the forgot link, which then
                        // stays for every later wrong pattern.
                        if (wrongPatternCount >= 2){
                            llLoginForgotPattern.setVisibility(View.VISIBLE);
                        }
                        tvLoginDrawPatternView.setText(R.string.text_wrong_pattern_lock_screen);
                        return 2;
                    }
                } else{
                    tvLoginDrawPatternView.setText(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen);
                    return 2;
                }
            }
        });

        llLoginForgotPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockPatternScreenActivity.this, ForgotPatternLockQuestionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        patternLockView.reset();
        // Only the link and the message are reset. Because the count is kept, the next wrong
        // pattern after returning shows the link again.
        llLoginForgotPattern.setVisibility(View.GONE);
        tvLoginDrawPatternView.setText(R.string.text_draw_pattern_lock_screen);
    }
}
