/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a local
 * notification. The notification shows the app name and the message body. Tapping it opens
 * SplashActivity. Each message is posted through the "Channel_Messages" channel under the same ID,
 * so a newer message replaces the one already shown.
 */
package authenticator.mobile.authenticator.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import authenticator.mobile.authenticator.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireMsgService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "Channel_Messages";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A data-only message has no notification payload, so there is nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // Clearing the top means an existing SplashActivity in the task is reused and the
        // activities above it are closed.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent;
        // On API 31 and later every PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // set there. Older versions get a one-shot, immutable intent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(FireMsgService.this, 1410, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(FireMsgService.this, 1410, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        // On API 26 and later a notification posted to a channel that does not exist is not shown,
        // so the channel is made first on every message.
        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(FireMsgService.this, CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.icon128);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon128))
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 1410 replaces any earlier notification from this service instead of
        // stacking a new one.
        nManager.notify(1410, mBuilder.build());

    }

    /**
     * Creating a channel that already exists does not create a duplicate, so calling this once per
     * message is fine.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
