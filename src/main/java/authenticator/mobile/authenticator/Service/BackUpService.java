/*
 * Runs as a foreground service that schedules the repeating backup alarm. Each start promotes it
 * to the foreground with a notification that opens AutoBackupActivity, reads the saved frequency
 * from PreferenceData, and registers an RTC_WAKEUP alarm whose broadcast goes to
 * BackupManagerReceiver. Weekly and the named weekdays fire at 08:00 via getAutobackupTime;
 * Monthly fires on the 1st at 08:00 and Yearly on 1 January at 08:00. alarmManagerData always
 * rebuilds the same PendingIntent, so a new start replaces the earlier alarm and onDestroy cancels
 * it. onCreate must run first, because it creates the preferences object that onStartCommand
 * reads.
 */
package authenticator.mobile.authenticator.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import authenticator.mobile.authenticator.Activity.AutoBackupActivity;
import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Receiver.BackupManagerReceiver;

import java.util.Calendar;

public class BackUpService extends Service {
    private static final String TAG = "BackUpService";
    /**
     * Created in onCreate; setAlarm reads the backup type from it.
     */
    PreferenceData preferenceData;
    /**
     * Filled together with pendingIntent by alarmManagerData just before each use, and null until
     * then.
     */
    AlarmManager alarmManager;
    PendingIntent pendingIntent;

    //Notification Channels
    private static final String CHANNEL_ID = "Channel_Backup";

    public BackUpService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: any bind attempt throws, so the service is used only through
        // start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is registered here so that it already exists when onStartCommand posts the
        // foreground notification on it.
        createNotificationChannel();
        preferenceData = new PreferenceData(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below Android 8 no channel is needed, so a bare Notification is enough to enter the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(2, new Notification());
        }

        //---------Alarm Manger Manage------//
        setAlarm(preferenceData.getAutoBackupType());
        // The default return lets the system restart the service after it is killed, which calls
        // onStartCommand again and reschedules the alarm.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startMyOwnForeground() {
        Intent notificationIntent = new Intent(this, AutoBackupActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic__auth)
                .setContentTitle("Auto Backup Data Service")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build();
        // From Android 14 startForeground takes a service type, and that type must be declared for
        // the service in the manifest or the call throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            // Notification id 2 differs from the receiver's id 1, so the two notifications never
            // replace each other.
            startForeground(2, notification);
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = CHANNEL_ID;
            CharSequence channelName = "Auto Backup Demo Channel";
            String description = "Channel for Auto Backup Demo";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private void setAlarm(String autoBackUpType) {
        // equals is case-sensitive, so an unrecognised value matches no branch and schedules
        // nothing, while a null type throws NullPointerException here.
        if (autoBackUpType.equals("Weekly")) {
            // Weekly schedules exactly like the Monday branch.
            long autobackupTime = getAutobackupTime(Calendar.MONDAY);
            // Seven days is 604,800,000 ms, which fits in an int, so this int arithmetic does not
            // overflow before it is widened to long; only intervalWeekly reaches the alarm.
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            // The first trigger is autobackupTime and later triggers follow every intervalWeekly;
            // since Android 4.4 repeating alarms are inexact, so actual fire times may drift.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Monthly")) {
            Calendar currentCalendar = Calendar.getInstance();
            long currentTimeMiliSeconds = currentCalendar.getTimeInMillis();

            Calendar futureCalendar = Calendar.getInstance();
            futureCalendar.set(Calendar.DAY_OF_MONTH, 1); // Set day to 1st of the month
            futureCalendar.set(Calendar.HOUR_OF_DAY, 8); // Set hour to 8
            futureCalendar.set(Calendar.MINUTE, 0); // Set minute to 0
            futureCalendar.set(Calendar.SECOND, 0); // Set second to 0
            futureCalendar.set(Calendar.MILLISECOND, 0); // Set millisecond to 0

            // Example: on the 10th, the 1st of this month has passed, so the first trigger moves
            // to 08:00 on the 1st of next month; at 07:00 on the 1st, today at 08:00 is kept.
            if (futureCalendar.getTimeInMillis() < currentTimeMiliSeconds) {
                futureCalendar.add(Calendar.MONTH, 1); // Add one month if future time is already passed in current month
            }

            long futureTimeMiliSeconds = futureCalendar.getTimeInMillis();
            Log.d(TAG, "Current time in milliseconds: " + currentTimeMiliSeconds);
            Log.d(TAG, "Future time in milliseconds: " + futureTimeMiliSeconds);
            Log.d(TAG, "Difference in milliseconds: " + (futureTimeMiliSeconds - currentTimeMiliSeconds));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            if (currentCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                calendar.add(Calendar.YEAR, currentCalendar.get(Calendar.YEAR) + 1);
            }
            // The interval takes the length of the month after the current one, e.g. a following
            // 30-day month gives 30 × 86,400,000 = 2,592,000,000 ms.
            calendar.add(Calendar.MONTH, 1);
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The long literals keep the product in long arithmetic; 31 days is 2,678,400,000 ms,
            // which is beyond int range.
            long intervalMiliSeconds = daysInMonth * 24L * 60L * 60L * 1000L;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            // Every repeat uses this one fixed interval from the first trigger; it is recomputed
            // only when setAlarm runs again.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, futureTimeMiliSeconds, intervalMiliSeconds, pendingIntent);
        } else if (autoBackUpType.equals("Yearly")) {

            Calendar currentCalendar = Calendar.getInstance();
            long currentTimeMiliSeconds = currentCalendar.getTimeInMillis();

            Calendar futureCalendar = Calendar.getInstance();
            futureCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            futureCalendar.set(Calendar.DAY_OF_MONTH, 1);
            futureCalendar.set(Calendar.HOUR_OF_DAY, 8);
            futureCalendar.set(Calendar.MINUTE, 0);
            futureCalendar.set(Calendar.SECOND, 0);
            futureCalendar.set(Calendar.MILLISECOND, 0);

            // Because the test is <=, any moment at or after 08:00 on 1 January of this year moves
            // the first trigger to 1 January of the following year.
            if (futureCalendar.getTimeInMillis() <= currentTimeMiliSeconds) {
                futureCalendar.add(Calendar.YEAR, 1);
            }
            long futureTimeMiliSeconds = futureCalendar.getTimeInMillis();

            int currentYear = currentCalendar.get(Calendar.YEAR);
            int nextYear = currentYear + 1;
            Log.d(TAG, "setAlarm: year " + nextYear);
            long intervalMiliSeconds;
            // The year tested is the one after the current calendar year; divisible by 4 gives
            // 31,622,400,000 ms, otherwise 31,536,000,000 ms.
            if (nextYear % 4 == 0) {
                intervalMiliSeconds = 366L * 24 * 60 * 60 * 1000;
            } else {
                intervalMiliSeconds = 365L * 24 * 60 * 60 * 1000;
            }
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, futureTimeMiliSeconds, intervalMiliSeconds, pendingIntent);
        } else if (autoBackUpType.equals("Sunday")) {
            // Each weekday branch differs from the others only in the Calendar day constant passed
            // to getAutobackupTime.
            long autobackupTime = getAutobackupTime(Calendar.SUNDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Monday")) {
            long autobackupTime = getAutobackupTime(Calendar.MONDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Tuesday")) {
            long autobackupTime = getAutobackupTime(Calendar.TUESDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Wednesday")) {
            long autobackupTime = getAutobackupTime(Calendar.WEDNESDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Thursday")) {
            long autobackupTime = getAutobackupTime(Calendar.THURSDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Friday")) {
            long autobackupTime = getAutobackupTime(Calendar.FRIDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        } else if (autoBackUpType.equals("Saturday")) {
            long autobackupTime = getAutobackupTime(Calendar.SATURDAY);
            long intervalMiliSeconds = 24 * 60 * 60 * 1000 * 7;
            long intervalWeekly = 7 * 24 * 60 * 60 * 1000;
            Log.d(TAG, "setAlarm: intervalMiliSeconds " + intervalMiliSeconds);
            alarmManagerData();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, autobackupTime, intervalWeekly, pendingIntent);
        }
    }

    /**
     * Returns the next 08:00 on dayOfWeek strictly after now, in epoch milliseconds; Calendar
     * numbers the days SUNDAY = 1 through SATURDAY = 7.
     */
    private long getAutobackupTime(int dayOfWeek) {
        Calendar currentCalendar = Calendar.getInstance();
        long currentTimeMiliSeconds = currentCalendar.getTimeInMillis();
        Calendar futureCalendar = Calendar.getInstance();
        futureCalendar.set(Calendar.HOUR_OF_DAY, 8); // Set hour to 8
        futureCalendar.set(Calendar.MINUTE, 0); // Set minute to 0
        futureCalendar.set(Calendar.SECOND, 0); // Set second to 0
        futureCalendar.set(Calendar.MILLISECOND, 0); // Set millisecond to 0
        int currentDayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
        // Example: a MONDAY (2) target on a Friday (6) gives 2 − 6 = −4, and adding 7 gives 3 days
        // ahead.
        int daysUntilDesiredDay = dayOfWeek - currentDayOfWeek;
        if (daysUntilDesiredDay < 0) {
            daysUntilDesiredDay += 7;
        }
        // Adding to DAY_OF_YEAR rolls into the next month or year as needed while keeping 08:00.
        futureCalendar.add(Calendar.DAY_OF_YEAR, daysUntilDesiredDay);
        long desiredTimeMiliSeconds = futureCalendar.getTimeInMillis();

        // Check if the desired time in the current week is already passed
        long timeDifference = desiredTimeMiliSeconds - currentTimeMiliSeconds;
        // Only a same-day target can land in the past. For example, Monday at 09:00 with a MONDAY
        // target gives today's 08:00, so a week is added to reach next Monday at 08:00.
        if (timeDifference <= 0) {
            desiredTimeMiliSeconds = desiredTimeMiliSeconds + (7 * 24 * 60 * 60 * 1000);
        }
        return desiredTimeMiliSeconds;
    }


    private void alarmManagerData() {
        // Every call builds an equal PendingIntent: same request code 0 and the same intent, so it
        // refers to the same token. That is why the cancel in onDestroy removes the alarm set in
        // onStartCommand.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, BackupManagerReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmManagerData();
        // Stopping the service removes the scheduled backups; the receiver gets no more broadcasts
        // from this alarm.
        alarmManager.cancel(pendingIntent);
    }

}
