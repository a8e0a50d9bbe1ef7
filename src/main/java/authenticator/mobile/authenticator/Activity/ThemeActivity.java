/*
 * Lets the user choose between light, dark and system-default themes. The stored theme string is
 * read from PreferenceData and used to highlight the matching card with the selected background
 * and text colour, while the other two get the unselected style. Tapping a card stores its string
 * and restarts this activity with its own intent, so onCreate runs again and re-highlights from
 * the new value.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import com.google.android.material.textview.MaterialTextView;

public class ThemeActivity extends BaseActivity {

    private static final String TAG = "ThemeActivity";
    Toolbar toolbar;
    LinearLayout llSystemDefaultTheme, llLightTheme, llDarkTheme;
    MaterialTextView tvSystemDefaultTheme, tvLightTheme, tvDarkTheme;
    PreferenceData preferenceData;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        llSystemDefaultTheme = findViewById(R.id.ll_system_default_theme);
        llLightTheme = findViewById(R.id.ll_light_theme);
        llDarkTheme = findViewById(R.id.ll_dark_theme);

        tvSystemDefaultTheme = findViewById(R.id.text_system_default_theme);
        tvLightTheme = findViewById(R.id.text_light_theme);
        tvDarkTheme = findViewById(R.id.text_dark_theme);

        preferenceData = new PreferenceData(this);
        // Highlight the card of the currently selected theme
        if (preferenceData.getAppTheme().equals("Light Mode")) {
            llLightTheme.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvLightTheme.setTextColor(getColor(R.color.text_select_theme_view));

            llDarkTheme.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
            tvDarkTheme.setTextColor(getColor(R.color.text_unselect_theme_view));

            llSystemDefaultTheme.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
            tvSystemDefaultTheme.setTextColor(getColor(R.color.text_unselect_theme_view));

        } else if (preferenceData.getAppTheme().equals("Dark Mode")) {

            llLightTheme.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
            tvLightTheme.setTextColor(getColor(R.color.text_unselect_theme_view));

            llDarkTheme.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvDarkTheme.setTextColor(getColor(R.color.text_select_theme_view));

            llSystemDefaultTheme.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
            tvSystemDefaultTheme.setTextColor(getColor(R.color.text_unselect_theme_view));

        } else if (preferenceData.getAppTheme().equals("System(Default)")) {

            llLightTheme.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
            tvLightTheme.setTextColor(getColor(R.color.text_unselect_theme_view));

            llDarkTheme.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
            tvDarkTheme.setTextColor(getColor(R.color.text_unselect_theme_view));

            llSystemDefaultTheme.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvSystemDefaultTheme.setTextColor(getColor(R.color.text_select_theme_view));
        }

        llDarkTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This string must match the one compared in onCreate exactly, or no card is
                // highlighted after the restart.
                preferenceData.setAppTheme("Dark Mode");
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The activity finishes before restarting with the same intent, which keeps any
                // extras; the NO_ANIMATION flag hides the close-and-reopen transition.
                finish();
                startActivity(intent);
            }
        });

        llLightTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceData.setAppTheme("Light Mode");
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }
        });

        llSystemDefaultTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart sequence as the other two cards, storing the value checked by the
                // third branch in onCreate.
                preferenceData.setAppTheme("System(Default)");
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }
        });

    }

    /**
     * The toolbar's up arrow takes the same path as the back button.
     */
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
