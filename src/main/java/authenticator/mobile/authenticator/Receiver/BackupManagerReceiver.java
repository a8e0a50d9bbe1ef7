/*
 * Handles the scheduled backup broadcast. It posts a high-priority reminder notification, reads
 * every stored auth record, and wraps them as a count-plus-list model inside an outer model. It
 * then serialises that with pretty-printed Gson and writes the JSON to a timestamped file in an
 * Authenticator folder under the public Downloads directory. The channel is registered before the
 * notification is posted so that on Android 8+ the notification has a channel to attach to. After
 * a successful write the file goes to the media scanner, a toast is shown and the device vibrates;
 * a failed write is only printed.
 */
package authenticator.mobile.authenticator.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.Model.JsonDataModel;
import authenticator.mobile.authenticator.Model.JsonMainDataModel;
import authenticator.mobile.authenticator.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BackupManagerReceiver extends BroadcastReceiver {

    private static final String TAG = "BackupManagerReceiver";
    /**
     * Rebuilt from the receiving context on every broadcast, as is the list below, so nothing
     * carries over between broadcasts.
     */
    DatabaseHelper databaseHelper;
    List<AuthInfoModel> myAuthdataList;
    @Override
    public void onReceive(Context context, Intent intent) {
        databaseHelper=new DatabaseHelper(context);
        createNotificationChannel(context);
        // Uses the same channel id that createNotificationChannel registers; on Android 8+ a
        // notification posted to an unregistered channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id1")
                .setSmallIcon(R.drawable.ic__auth)
                .setContentTitle("Backup Data")
                .setContentText("It's time to backup data")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so each new broadcast replaces the previous reminder instead of stacking
        // another one.
        notificationManager.notify(1, builder.build());
        //Code For Backup
        myAuthdataList=databaseHelper.getAllAuthData();
        // The count stored alongside the list is its size at read time, e.g. three records gives a
        // count of 3.
        JsonDataModel jsonDataModel=new JsonDataModel(myAuthdataList.size(),myAuthdataList);
        JsonMainDataModel jsonMainDataModel=new JsonMainDataModel(1,jsonDataModel);
        // Pretty printing writes indented, multi-line JSON, so the backup file is larger but
        // readable by hand.
        Gson gson=new GsonBuilder().setPrettyPrinting().create();
        String myAuthJsonData=gson.toJson(jsonMainDataModel);
        saveAuthenticatorData(context,myAuthJsonData);
    }

    private void saveAuthenticatorData(Context context,String jsonData) {
        // Fourteen digits from year down to second, so two backups within the same second build
        // the same name and the later write overwrites the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Authenticator");
        // The result of mkdirs is not checked; if the folder cannot be created, the failure
        // surfaces as an IOException when the stream is opened below.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = dir.getAbsolutePath() + "/MyAuthenticatorData" + timeStamp + ".json";
        // Try-with-resources closes the stream whether or not the write throws.
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write(jsonData.getBytes());
            // The scan runs asynchronously and its callback only logs, so the toast below does not
            // wait for it.
            fileScannerConnection(context, fileName, () -> {
                Log.d(TAG, "File scan completed for: " + fileName);
            });
            Toast.makeText(context,"SuccessFully "+" Authenticator Data Save",Toast.LENGTH_SHORT).show();
            // Only a written backup is signalled.
            vibrate(context);
        } catch (IOException e) {
            // On failure there is no toast or vibration, and onReceive still returns normally.
            e.printStackTrace();
        }
    }
    /**
     * The null MIME type leaves type detection to the scanner, and the given Runnable runs from
     * the scanner's completion callback once the single path has been scanned.
     */
    public static void fileScannerConnection(Context context, String path, Runnable runnable) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, (path1, uri) -> {
            runnable.run();
        });
    }

    private void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Duration is in milliseconds, so this vibrates for four seconds.
        v.vibrate(4000);
    }

    private void createNotificationChannel(Context context) {
        // Channels exist only from Android 8 (API 26); on older versions nothing is registered and
        // the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id1";
            CharSequence channelName = "BackUp Demo Channel";
            String description = "Channel for Backup Demo";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // This runs on every broadcast; registering an id that already exists does not create
            // a second channel.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
