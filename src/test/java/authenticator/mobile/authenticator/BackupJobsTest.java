/*
 * Robolectric tests of auto backup: the path to AutoBackupActivity, the BackUpService it starts,
 * the alarm that service schedules, the BackupManagerReceiver that writes JSON backups, and the
 * schedule each backup type yields. Screens are reached by clicks starting from HomeActivity, and
 * services are driven through ServiceController. Alarms are read from the shadow AlarmManager, and
 * the receiver is invoked directly with the alarm's saved intent instead of waiting for the alarm
 * to fire.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.AutoBackupActivity;
import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.Activity.ImportJsonDataActivity;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.Receiver.BackupManagerReceiver;
import authenticator.mobile.authenticator.Service.BackUpService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BackupJobsTest {
    /**
     * One day in milliseconds, 86,400,000; the long literal keeps the product in long arithmetic.
     */
    private static final long DAY = 24 * 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceData prefs = new PreferenceData(app);

    /**
     * Reaches the auto backup screen the way a user would: the settings row on home, then the auto
     * backup row in settings.
     */
    private Activity openAutoBackup() {
        Activity home = launch(HomeActivity.class);
        click(home, R.id.rl_settings_home);
        Activity settings = follow(home);
        click(settings, R.id.rl_auto_backup_setting);
        return follow(settings);
    }

    private static ServiceController<BackUpService> runService(Intent intent) {
        // Runs create() and then onStartCommand with no flags and start id 1.
        return Robolectric.buildService(BackUpService.class, intent).create().startCommand(0, 1);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** Job 19: switch on, alarm, backup written, schedule chosen, backups listed and opened. */
    @Test
    public void autoBackupWritesListsAndOpensBackups() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // Two entries with different algorithms and periods; the backup files are expected to list
        // their secrets in this insertion order.
        db.insertAuthData(new AuthInfoModel("Example", "JBSWY3DPEHPK3PXP", "", "alice@example.com", 1, "SHA1", 30));
        db.insertAuthData(new AuthInfoModel("Git", "GEZDGNBVGY3TQOJQ", "", "bob@example.com", 0, "SHA256", 60));
        Activity screen = openAutoBackup();
        click(screen, R.id.img_auto_backup);
        assertTrue(prefs.getAutoBackup());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_autobackup_type_days).getVisibility());
        // Switching auto backup on is expected to start BackUpService; its intent is captured so
        // the service can be run directly.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackUpService.class.getName(), service.getComponent().getClassName());

        runService(service);
        ScheduledAlarm alarm = alarms().get(0);
        // The type in effect here gives a weekly interval of 7 days.
        assertEquals(7 * DAY, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BackupManagerReceiver.class.getName(), fired.getComponent().getClassName());
        // A plain file takes the backup directory's path, so the receiver cannot place a backup
        // there, and no vibration is expected for that run.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Authenticator");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        new BackupManagerReceiver().onReceive(app, fired);
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        assertEquals(0, vibrator.getMilliseconds()); // issue 13 item 19: vibrated though unwritten
        // With the blocking file removed, the next run writes a backup and vibrates for 4000 ms.
        dir.delete();
        new BackupManagerReceiver().onReceive(app, fired);
        assertEquals(4000, vibrator.getMilliseconds());
        // Waiting just over a second lets the next run's 14-digit name differ from the first, so
        // two files are expected instead of one.
        Thread.sleep(1100);
        new BackupManagerReceiver().onReceive(app, fired);

        File[] files = dir.listFiles();
        // The first run produced nothing, so the two files come from the two later runs.
        assertEquals(2, files.length);
        // Each file is added to the media provider registered here; the screen opened next is
        // expected to list exactly these two.
        TestSupport.MediaStoreProvider media = TestSupport.MediaStoreProvider.register();
        for (File f : files) {
            // Each name is the fixed prefix, 14 digits and .json, and each body holds version 1
            // and a db object with size 2 and both secrets in order.
            assertTrue(f.getName(), f.getName().matches("MyAuthenticatorData\\d{14}\\.json"));
            JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath())));
            assertEquals(1, json.getInt("version"));
            assertEquals(2, json.getJSONObject("db").getInt("size"));
            JSONArray list = json.getJSONObject("db").getJSONArray("myAuthdataList");
            assertEquals(Arrays.asList("JBSWY3DPEHPK3PXP", "GEZDGNBVGY3TQOJQ"),
                    Arrays.asList(list.getJSONObject(0).getString("secretKey"), list.getJSONObject(1).getString("secretKey")));
            media.add(f);
        }

        screen = openAutoBackup();
        TestSupport.settle();
        click(screen, R.id.ll_custom_monday_data);
        click(screen, R.id.ll_ok_backup_data);
        // Choosing Monday and confirming stores the type as the string "Monday" and shows the
        // success toast.
        assertEquals("Monday", prefs.getAutoBackupType());
        assertEquals(app.getString(R.string.toast_auto_backup_time_set_successfully), ShadowToast.getTextOfLatestToast());

        RecyclerView list = screen.findViewById(R.id.recycler_auto_back_up_json_file);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the second row opens ImportJsonDataActivity, with the backup's JSON in the
        // jsonObject extra and both entries in its list.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImportJsonDataActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, new JSONObject(open.getStringExtra("jsonObject")).getJSONArray("myAuthdataList").length());
    }

    /** Issue 4 item 5: switching auto backup off leaves no backup alarm scheduled. */
    @Test
    public void switchingAutoBackupOffCancelsTheAlarm() {
        Activity screen = openAutoBackup();
        click(screen, R.id.img_auto_backup);
        ServiceController<BackUpService> service = runService(shadowOf(app).getNextStartedService());
        assertEquals(1, alarms().size());
        // The second click switches auto backup off and stops the service; destroying the service
        // must then leave no alarm scheduled.
        click(screen, R.id.img_auto_backup);
        assertEquals(BackUpService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(alarms().isEmpty());
    }

    /** Issue 12 item 18: a second screen switches auto backup off while the first holds its receiver. */
    @Test
    public void secondScreenSwitchesAutoBackupOff() {
        // Auto backup starts on and two screens are launched; a click on the second must turn the
        // stored flag off while the first is still alive.
        prefs.setAutoBackup(true);
        launch(AutoBackupActivity.class);
        click(launch(AutoBackupActivity.class), R.id.img_auto_backup);
        assertFalse(prefs.getAutoBackup());
    }

    /** Rules of BackUpService.setAlarm: weekly, weekday, monthly and yearly first alarm and interval. */
    @Test
    public void backupScheduleRules() {
        // For the first seven names, index i maps to Calendar day i+1, with Sunday as 1; "Weekly"
        // at index 7 is expected to land on Monday.
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Weekly"};
        for (int i = 0; i < days.length; i++) {
            Calendar at = schedule(days[i]);
            assertEquals(days[i], i == 7 ? Calendar.MONDAY : i + 1, at.get(Calendar.DAY_OF_WEEK));
            assertTrue(days[i], at.getTimeInMillis() - System.currentTimeMillis() <= 7 * DAY);
            // schedule finding a single alarm on every pass shows that each run replaces the
            // earlier alarm instead of adding one.
            assertEquals(7 * DAY, alarms().get(0).interval);
        }
        Calendar month = schedule("Monthly");
        assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
        assertTrue(month.getTimeInMillis() - System.currentTimeMillis() <= 31 * DAY);
        // Monthly fires on the 1st within 31 days, with an interval of that month's day count,
        // e.g. 30 days when the first alarm falls in April.
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH) * DAY, alarms().get(0).interval);
        Calendar year = schedule("Yearly");
        assertEquals(Calendar.JANUARY, year.get(Calendar.MONTH));
        assertEquals(1, year.get(Calendar.DAY_OF_MONTH));
        assertTrue(year.getTimeInMillis() - System.currentTimeMillis() <= 366 * DAY);
        // Yearly fires on 1 January within 366 days, with an interval of that year's day count,
        // 365 or 366.
        assertEquals(year.getActualMaximum(Calendar.DAY_OF_YEAR) * DAY, alarms().get(0).interval);
    }

    /** Runs the service with {@code type} stored; checks one alarm in the future at 08:00:00. */
    private Calendar schedule(String type) {
        prefs.setAutoBackupType(type);
        runService(new Intent(app, BackUpService.class));
        assertEquals(type, 1, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertTrue(type, at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(type, 8, at.get(Calendar.HOUR_OF_DAY));
        // None of the three fields is negative, so a sum of 0 means minute, second and millisecond
        // are all zero.
        assertEquals(type, 0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND) + at.get(Calendar.MILLISECOND));
        return at;
    }
}
