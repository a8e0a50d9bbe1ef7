/*
 * Lets the user turn automatic backup on or off, pick a schedule (Weekly, Monthly, Yearly or one
 * weekday), and pick a JSON backup file to import. The chosen schedule is kept in the
 * backupDayTypes string: it is restored from PreferenceData in onCreate, replaced by the card
 * listeners, and saved only when the OK button is pressed. Turning backup on, opening the screen
 * with backup already on, or pressing OK all go through startBackUpService. That method starts
 * BackUpService and registers BackupManagerReceiver at most once, and isRegisterReceiver tracks
 * that registration until the toggle or onDestroy releases it. Separately, the JSON file list is
 * loaded on a worker thread behind a progress dialog. A tapped file is read, its structure is
 * checked, and either its "db" object is handed to ImportJsonDataActivity or an invalid-data
 * dialog is shown.
 */
package authenticator.mobile.authenticator.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.JsonFileAdapter;
import authenticator.mobile.authenticator.Interface.JsonClickInterface;
import authenticator.mobile.authenticator.Model.JsonFileModel;
import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Receiver.BackupManagerReceiver;
import authenticator.mobile.authenticator.Service.BackUpService;
import authenticator.mobile.authenticator.Util;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textview.MaterialTextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller for the auto-backup settings and the JSON import list. All view fields are
 * looked up in onCreate, and every listener and helper reads them afterwards. Any listener that
 * runs before onCreate finishes its lookups would see null views.
 */
public class AutoBackupActivity extends BaseActivity {

    /**
     * Log tag used when reading or parsing a tapped JSON file fails in onJsonClicked.
     */
    private static final String TAG = "AutoBackupActivity";
    Toolbar toolbar;
    RelativeLayout adContainer;
    PrefManager prefManager;
    private ImageView imgAutoBackup;
    /**
     * llBackupTypeDays is the panel holding all ten schedule cards. It is visible only while
     * auto-backup is on. Each ll card pairs with the tv label of the same name, and the two are
     * always restyled together as selected or unselected. llOKBackUp is the button that saves the
     * schedule.
     */
    private LinearLayout llBackupTypeDays, llWeeklyType, llMonthlyType, llYearlyType, llCustomSunday, llCustomMonday, llCustomTuesday, llCustomWednesday, llCustomThursday, llCustomFriday, llCustomSaturday, llOKBackUp;
    private MaterialTextView tvWeeklyType, tvMonthlyType, tvYearlyType, tvCustomSunday, tvCustomMonday, tvCustomTuesday, tvCustomWednesday, tvCustomThursday, tvCustomFriday, tvCustomSaturday;
    /**
     * Mirrors the stored auto-backup flag. It is set from PreferenceData in onCreate and flipped
     * by the switch listener, which uses it to decide whether a tap turns backup on or off.
     */
    private boolean isAutoBackup = false;
    /**
     * Holds one of ten exact strings: "Weekly", "Monthly", "Yearly" or an English weekday name
     * from "Sunday" to "Saturday". It stays null until the stored type matches one of them or a
     * card is tapped. Only the OK listener writes it to PreferenceData.
     */
    String backupDayTypes;
    PreferenceData preferenceData;
    /**
     * Filled on the worker thread in setAdapterJsonData, then read on the UI thread by the
     * Runnable posted after it and by layoutSetRecyclerView.
     */
    private List<JsonFileModel> jsonFileList;
    JsonFileAdapter jsonFileAdapter;
    RecyclerView recyclerJson;
    LinearLayoutManager linearLayoutManager;
    /**
     * llOkInvalidJsonData is looked up inside the invalid-data dialog each time
     * invalidJsonDialogShow runs, not in onCreate.
     */
    LinearLayout llEmptyJsonFileData, llOkInvalidJsonData;

    /**
     * Both dialogs are built once in onCreate and made non-cancelable. The progress dialog closes
     * only through setAdapterJsonData's dismiss call, and the invalid-data dialog only through its
     * OK view.
     */
    Dialog progressJsonDialog, invalidJsonDataDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_auto_backup;
    }

    /**
     * Created in onCreate before the first possible startBackUpService call. It is registered
     * there and unregistered by the switch-off branch or onDestroy, with isRegisterReceiver
     * guarding both directions.
     */
    BackupManagerReceiver backupManagerReceiver;
    private boolean isRegisterReceiver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first, so the toolbar and the other views below can be found by id.
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar above installs the toolbar as the action bar, which is why these
        // calls can use getSupportActionBar directly. The up arrow they enable leads to
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(this);
        adContainer = findViewById(R.id.adView);
        // The banner is added only when prefManager.getvalue() is false and ads are switched on in
        // AppsForLight_Const. Otherwise adContainer stays empty.
        if (!prefManager.getvalue() && AppsForLight_Const.isActive_adMob) {
            // The banner is created in code and placed in adContainer. Its width comes from
            // getAdSize, so it spans the current screen width.
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(AppsForLight_Const.BANNER_AD_PUB_ID);
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }



        imgAutoBackup = findViewById(R.id.img_auto_backup);
        llBackupTypeDays = findViewById(R.id.ll_autobackup_type_days);
        llWeeklyType = findViewById(R.id.ll_weekly_data);
        llMonthlyType = findViewById(R.id.ll_monthly_data);
        llYearlyType = findViewById(R.id.ll_yearly_data);
        llCustomSunday = findViewById(R.id.ll_custom_sunday_data);
        llCustomMonday = findViewById(R.id.ll_custom_monday_data);
        llCustomTuesday = findViewById(R.id.ll_custom_tuesday_data);
        llCustomWednesday = findViewById(R.id.ll_custom_wednesday_data);
        llCustomThursday = findViewById(R.id.ll_custom_thursday_data);
        llCustomFriday = findViewById(R.id.ll_custom_friday_data);
        llCustomSaturday = findViewById(R.id.ll_custom_saturday_data);
        tvWeeklyType = findViewById(R.id.text_weekly_data);
        tvMonthlyType = findViewById(R.id.text_monthly_data);
        tvYearlyType = findViewById(R.id.text_yearly_data);
        tvCustomSunday = findViewById(R.id.text_custom_sunday_data);
        tvCustomMonday = findViewById(R.id.text_custom_monday_data);
        tvCustomTuesday = findViewById(R.id.text_custom_tuesday_data);
        tvCustomWednesday = findViewById(R.id.text_custom_wednesday_data);
        tvCustomThursday = findViewById(R.id.text_custom_thursday_data);
        tvCustomFriday = findViewById(R.id.text_custom_friday_data);
        tvCustomSaturday = findViewById(R.id.text_custom_saturday_data);
        llOKBackUp = findViewById(R.id.ll_ok_backup_data);
        recyclerJson = findViewById(R.id.recycler_auto_back_up_json_file);
        llEmptyJsonFileData = findViewById(R.id.ll_empty_auo_back_up_json_file);

        // Both dialogs must exist before setAdapterJsonData runs, because its worker posts show
        // and dismiss calls on progressJsonDialog.
        progressJsonDialog = new Dialog(this, R.style.CustomDialog);
        progressJsonDialog.setContentView(R.layout.dialog_fetch_data);
        progressJsonDialog.setCancelable(false);

        invalidJsonDataDialog = new Dialog(this, R.style.CustomDialog);
        invalidJsonDataDialog.setContentView(R.layout.dialog_invalid_json_data);
        invalidJsonDataDialog.setCancelable(false);

        // PreferenceData is built with the application context and holds the stored auto-backup
        // flag and schedule type that this screen reads and writes.
        preferenceData = new PreferenceData(getApplicationContext());

        // Must be assigned before the restore block below, because startBackUpService registers
        // this instance when stored auto-backup is on.
        backupManagerReceiver = new BackupManagerReceiver();

        // Returns right away. The file scan runs on a worker thread, so the schedule and switch
        // setup below happen while the list is still loading.
        setAdapterJsonData();

        // Highlights only the card that matches the stored type and copies that type into
        // backupDayTypes. The other cards keep their layout styling. Each branch calls
        // getAutoBackupType again. For example, a stored "Friday" fails eight comparisons, then
        // selects the Friday card and label and sets backupDayTypes to "Friday". A stored value
        // matching none of the ten strings highlights no card and leaves backupDayTypes null.
        if (preferenceData.getAutoBackupType().equals("Weekly")) {
            backupDayTypes = "Weekly";
            llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvWeeklyType.setTextColor(getColor(R.color.text_select_theme_view));
            // The OK button is enabled whenever a stored schedule is restored, so the user can
            // re-save it without tapping a card first.
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Monthly")) {
            backupDayTypes = "Monthly";
            llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvMonthlyType.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Yearly")) {
            backupDayTypes = "Yearly";
            llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvYearlyType.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Sunday")) {
            backupDayTypes = "Sunday";
            llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomSunday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Monday")) {
            backupDayTypes = "Monday";
            llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomMonday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Tuesday")) {
            backupDayTypes = "Tuesday";
            llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomTuesday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Wednesday")) {
            backupDayTypes = "Wednesday";
            llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomWednesday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Thursday")) {
            backupDayTypes = "Thursday";
            llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomThursday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Friday")) {
            backupDayTypes = "Friday";
            llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomFriday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        } else if (preferenceData.getAutoBackupType().equals("Saturday")) {
            backupDayTypes = "Saturday";
            llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
            tvCustomSaturday.setTextColor(getColor(R.color.text_select_theme_view));
            llOKBackUp.setEnabled(true);
        }


        // The switch reads isAutoBackup to choose a direction. Both branches update the field, the
        // switch image, the stored flag and the panel visibility together, so the four stay in
        // step.
        imgAutoBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching off stops BackUpService and releases this screen's receiver. The
                // stored schedule type is kept, so switching on again reuses it.
                if (isAutoBackup) {
                    isAutoBackup = false;
                    imgAutoBackup.setImageResource(R.drawable.ic_backup_switch_off);
                    preferenceData.setAutoBackup(false);
                    llBackupTypeDays.setVisibility(View.GONE);
                    Intent serviceIntent = new Intent(AutoBackupActivity.this, BackUpService.class);
                    stopService(serviceIntent);
                    if (isRegisterReceiver) {
                        unregisterReceiver(backupManagerReceiver);
                        isRegisterReceiver = false;
                    }
                } else {
                    // The stored flag is set to true before startBackUpService runs. Any code
                    // reading PreferenceData during that start therefore sees backup as enabled.
                    isAutoBackup = true;
                    imgAutoBackup.setImageResource(R.drawable.ic_backup_switch_on);
                    preferenceData.setAutoBackup(true);
                    llBackupTypeDays.setVisibility(View.VISIBLE);
                    startBackUpService();
                }
            }
        });

        // The switch, the day panel and isAutoBackup are restored from the stored flag. When
        // auto-backup is on, every opening of this screen calls startBackUpService again, which
        // also shows the success toast. When it is off, the service is stopped; a new screen has
        // registered no receiver yet.
        if (preferenceData.getAutoBackup()) {

            imgAutoBackup.setImageResource(R.drawable.ic_backup_switch_on);
            isAutoBackup = true;
            llBackupTypeDays.setVisibility(View.VISIBLE);

            startBackUpService();
        } else {
            imgAutoBackup.setImageResource(R.drawable.ic_backup_switch_off);
            isAutoBackup = false;
            llBackupTypeDays.setVisibility(View.GONE);

            Intent serviceIntent = new Intent(AutoBackupActivity.this, BackUpService.class);
            stopService(serviceIntent);
        }


        // Each of the ten card listeners follows the same pattern. It puts its own string into
        // backupDayTypes, gives its own card and label the selected style, resets the other nine
        // to unselected, and shows the enabled OK button. Nothing is saved until OK is pressed.
        llWeeklyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Weekly";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_select_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                // Enabling and showing OK together matters because no other shown code makes the
                // button visible.
                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern as the Weekly card. Only the Monthly card and label get the selected style,
        // and backupDayTypes becomes "Monthly".
        llMonthlyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Monthly";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_select_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern. Only the Yearly card and label get the selected style, and backupDayTypes
        // becomes "Yearly".
        llYearlyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Yearly";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Weekday cards work like the period cards. Here backupDayTypes becomes "Sunday", the
        // exact string the restore chain in onCreate compares against.
        llCustomSunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Sunday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern for "Monday". If the strings set here and compared in onCreate ever differ,
        // a saved choice would not be highlighted when the screen reopens.
        llCustomMonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Monday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern for "Tuesday"; only this card and its label get the selected style.
        llCustomTuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Tuesday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern for "Wednesday"; only this card and its label get the selected style.
        llCustomWednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Wednesday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern for "Thursday"; only this card and its label get the selected style.
        llCustomThursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Thursday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern for "Friday"; only this card and its label get the selected style.
        llCustomFriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Friday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_select_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_unselect_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Same pattern for "Saturday", the last of the ten cards; the other nine are reset to the
        // unselected style.
        llCustomSaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDayTypes = "Saturday";
                llWeeklyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llMonthlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llYearlyType.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSunday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomMonday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomTuesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomWednesday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomThursday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomFriday.setBackgroundResource(R.drawable.card_auto_backup_unselect_bg);
                llCustomSaturday.setBackgroundResource(R.drawable.card_auto_backup_select_bg);

                tvWeeklyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvMonthlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvYearlyType.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSunday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomMonday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomTuesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomWednesday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomThursday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomFriday.setTextColor(getColor(R.color.text_unselect_theme_view));
                tvCustomSaturday.setTextColor(getColor(R.color.text_select_theme_view));

                llOKBackUp.setEnabled(true);

                llOKBackUp.setVisibility(View.VISIBLE);

            }
        });

        // Saves the current selection, then calls startBackUpService again. The service receives a
        // fresh start request, because Android delivers another start command to an already
        // running service instead of creating a second one. The receiver is not registered twice.
        llOKBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule type is written before the service start request. Code reading the
                // type during that start therefore sees the new value.
                preferenceData.setAutoBackupType(backupDayTypes);
                startBackUpService();

            }
        });

    }

    /**
     * Starts or re-starts BackUpService and registers the receiver once per screen. Every call
     * shows the success toast, including the automatic call made when the screen opens with backup
     * on.
     */
    private void startBackUpService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the app uses startForegroundService. The platform then expects the
            // started service to call startForeground shortly afterwards. Older versions use a
            // plain startService.
            startForegroundService(new Intent(AutoBackupActivity.this, BackUpService.class));
        } else {
            startService(new Intent(AutoBackupActivity.this, BackUpService.class));
        }
        // isRegisterReceiver records whether this screen's backupManagerReceiver is registered, so
        // repeated calls from onCreate, the toggle and the OK button register the receiver once.
        // Every registerReceiver and unregisterReceiver here must update the flag, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (!isRegisterReceiver) {
            // Broadcasts are matched on the BOOT_COMPLETED action. Under IntentFilter rules, every
            // category a broadcast carries must be listed in the filter, while a broadcast with no
            // categories matches regardless of the category added here.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addCategory("android.intent.extra.ALARM_COUNT");
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(backupManagerReceiver, intentFilter);
            isRegisterReceiver = true;
        }

        // The toast appears after both the service start and the registration check, whether or
        // not registration happened on this call.
        Toast.makeText(AutoBackupActivity.this, getString(R.string.toast_auto_backup_time_set_successfully), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the list of JSON files without blocking the UI thread. Each call creates its own
     * single-thread executor. Calling shutdown right after execute lets the queued task finish and
     * then ends the thread, so no executor outlives the load.
     */
    private void setAdapterJsonData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Dialogs may only be touched on the main thread, so showing the progress dialog
                // is posted there instead of called from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressJsonDialog.show();
                    }
                });

                // The file scan is the slow step and is the only work done directly on the worker
                // thread.
                jsonFileList = Util.getAllJsonFiles(AutoBackupActivity.this);

                // This Runnable is posted after the show Runnable, and the main thread runs posted
                // work in order. Dismiss therefore always follows show, however fast the scan
                // returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressJsonDialog.dismiss();
                        // An empty result shows the empty-state layout and hides the list. For
                        // example, zero files gives the empty view and no adapter. Three files
                        // hide the empty view and build the adapter.
                        if (jsonFileList.size() == 0) {
                            llEmptyJsonFileData.setVisibility(View.VISIBLE);
                            recyclerJson.setVisibility(View.GONE);
                        } else {
                            llEmptyJsonFileData.setVisibility(View.GONE);
                            recyclerJson.setVisibility(View.VISIBLE);

                            // The adapter is built only when the list is non-empty, so an empty
                            // result leaves jsonFileAdapter unset.
                            layoutSetRecyclerView();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Each call binds a new adapter to jsonFileList and jsonClickInterface and attaches a
     * vertical, non-reversed layout manager. Taps on list rows reach onJsonClicked through that
     * interface.
     */
    private void layoutSetRecyclerView() {
        jsonFileAdapter = new JsonFileAdapter(jsonFileList, this, jsonClickInterface);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerJson.setLayoutManager(linearLayoutManager);
        recyclerJson.setAdapter(jsonFileAdapter);
    }

    /**
     * This field initializer runs when the activity object is built, before onCreate. That is why
     * it is already non-null when layoutSetRecyclerView passes it to the adapter.
     */
    JsonClickInterface jsonClickInterface = new JsonClickInterface() {
        @Override
        public void onJsonClicked(String jsonName, String jsonPath, double jsonSize) {
            try {
                // The file is read as text line by line, with "\n" appended after each line. A
                // file holding {"a":1} without a final newline becomes {"a":1} followed by one
                // newline. The JSON parsers ignore that whitespace.
                FileInputStream inputStream = new FileInputStream(jsonPath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder jsonData = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonData.append(line).append("\n");
                }
                reader.close();
                String importJsonData = jsonData.toString();

                // Text that parses as neither an object nor an array, and read and parse failures,
                // show the invalid-data dialog.
                if (isValidJson(importJsonData)) {
                    // The text is parsed again, this time strictly as an object. If the file held
                    // an array, isValidJson still returned true, but this constructor throws
                    // JSONException. The catch below then shows the invalid-data dialog.
                    JSONObject jsonObject = new JSONObject(importJsonData);
                    // The top level must contain both "db" and "version". Only the presence of
                    // "version" is checked, not its value.
                    if (jsonObject.has("db") && jsonObject.has("version")) {
                        // If "db" is present but is not an object, getJSONObject throws
                        // JSONException, which reaches the catch below.
                        JSONObject jsonObjectDB = jsonObject.getJSONObject("db");
                        // The smallest file that passes all three checks is
                        // {"db":{"myAuthdataList":[],"size":0},"version":1}. "size" is only
                        // checked for presence. Its value is not compared with the array length.
                        if (jsonObjectDB.has("myAuthdataList") && jsonObjectDB.get("myAuthdataList") instanceof JSONArray && jsonObjectDB.has("size")) {

                            Intent intent = new Intent(AutoBackupActivity.this, ImportJsonDataActivity.class);
                            // Only the "db" object is passed on, serialized as a string under the
                            // extra key "jsonObject", so "version" is dropped here.
                            intent.putExtra("jsonObject", jsonObjectDB.toString());
                            startActivity(intent);

                        } else {
                            invalidJsonDialogShow();
                        }
                    } else {
                        invalidJsonDialogShow();
                    }
                } else {
                    invalidJsonDialogShow();
                }
            } catch (IOException | JSONException e) {
                // Read failures and parse failures are logged with the stack trace. Both end in
                // the same dialog as a structurally invalid file.
                Log.e(TAG, "onJsonClicked: ", e);
                invalidJsonDialogShow();
            }
        }
    };

    /**
     * Shows the invalid-data dialog, then looks up its OK view. Each call sets a new click
     * listener on that view, replacing the previous one, so repeated failures never stack
     * listeners.
     */
    private void invalidJsonDialogShow() {
        invalidJsonDataDialog.show();
        // The lookup works on the dialog itself because setContentView ran in onCreate. The OK
        // view is the dialog's only way to close, since the dialog is not cancelable.
        llOkInvalidJsonData = invalidJsonDataDialog.findViewById(R.id.ll_ok_invalid_json_file_dialog);
        llOkInvalidJsonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidJsonDataDialog.dismiss();
            }
        });
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array. "[1,2]" fails the first
     * parse and passes the second, returning true. "hello" fails both and returns false. An empty
     * file fails both as well.
     */
    private boolean isValidJson(String jsonData) {
        try {
            new JSONObject(jsonData);
            return true;
        } catch (JSONException e) {
            // not an object, try parsing as an array
        }
        // Reached only after the object parse threw. Whether the array parse succeeds decides the
        // result.
        try {
            new JSONArray(jsonData);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The base class's destroy runs first; releasing the receiver follows.
        super.onDestroy();
        // The receiver is registered on this screen, so it is released with it.
        if (isRegisterReceiver) {
            unregisterReceiver(backupManagerReceiver);
            isRegisterReceiver = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so both paths close the screen the
        // same way. Returning true reports that the navigation was handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then finish ends this screen. Whatever
        // BaseActivity does on back, leaving through back or up always closes this activity.
        super.onBackPressed();
        finish();
    }

    /**
     * Builds an adaptive banner size from the screen width in density-independent pixels. The
     * width in pixels is divided by the density and truncated. For example, 1080 px at density
     * 2.75 gives 392.7, which becomes 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // The ads library picks the banner height for that width in the current orientation, so
        // the banner is sized again each time this screen is created.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
