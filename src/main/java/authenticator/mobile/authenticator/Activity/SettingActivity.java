/*
 * Settings screen that maps six rows to the screens they open. The toolbar serves as the action
 * bar, with an up arrow and no title, and up navigation acts like the back button.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import authenticator.mobile.authenticator.Language.LanguageActivity;
import authenticator.mobile.authenticator.R;

/**
 * Settings: app language, app lock, auto backup, theme, import and the user guide.
 */
public class SettingActivity extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        open(R.id.rl_app_language_setting, LanguageActivity.class);
        open(R.id.rl_app_lock_setting, AppLockActivity.class);
        open(R.id.rl_auto_backup_setting, AutoBackupActivity.class);
        open(R.id.rl_theme_setting, ThemeActivity.class);
        open(R.id.rl_import_setting, CustomJsonFileActivity.class);
        open(R.id.rl_user_guide_setting, GuideActivity.class);
    }

    /**
     * Unlike HomeActivity.open, this builds a new Intent from the class on each tap, with
     * SettingActivity.this as the context, because inside the listener "this" is the listener.
     */
    private void open(int viewId, Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, screen));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up action as handled once onBackPressed has closed this
        // screen.
        onBackPressed();
        return true;
    }
}
