/*
 * Covers three background features. The Firebase messaging service turns pushes into one
 * notification. Ads load unless a premium flag is set in shared preferences. Analytics events are
 * logged when screens open. AppsForLight_Const.appOpenManager is static, so reset clears it after
 * each test. The analytics interceptor is registered once on the AppMeasurementSdk instance and
 * fills the static EVENTS list, which each run clears first.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.FireMsgService;
import authenticator.mobile.authenticator.common.SplashActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * A thread-safe list, because the interceptor may add events from another thread while the
     * test thread polls the list.
     */
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /**
     * Static, so a second run of the analytics test in the same class loader does not register
     * another interceptor.
     */
    private static boolean intercepting;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // The manager is static and would outlive the test, making noAdsWhenPremium's null check
        // depend on test order.
        AppsForLight_Const.appOpenManager = null;
    }

    private static RemoteMessage push(String body) {
        Bundle data = new Bundle();
        // Setting gcm.n.e to "1" makes RemoteMessage expose a notification payload whose body is
        // the given text.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    private Activity scanScreen() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity home = launch(HomeActivity.class);
        click(home, R.id.img_scan_qr_auth);
        return follow(home);
    }

    /** Job 22: a push message posts a notification on its channel (the latest replaces the earlier) that opens Splash. */
    @Test
    public void pushMessagePostsNotificationOpeningSplash() {
        FireMsgService service = Robolectric.setupService(FireMsgService.class);
        service.onMessageReceived(push("First"));
        service.onMessageReceived(push("Your backup is ready"));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("kind", "sync");
        // A data-only message has no notification part and must post nothing.
        service.onMessageReceived(new RemoteMessage(dataOnly)); // issue 13 item 10: threw, no payload
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three messages give one notification: both posts use id 1410, so the second replaces the
        // first.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(1410);
        assertEquals("Your backup is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // contentIntent is a PendingIntent; its saved Intent names the screen opened on tap.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(nm.getNotificationChannel(n.getChannelId())); // issue 8 item 4: had no channel, so never shown
    }

    /** Job 23: not premium: banner added, interstitial no fill so back finishes, app-open manager made. */
    @Test
    public void adsAreRequestedWhileNotPremium() {
        Activity scan = scanScreen();
        ViewGroup banner = scan.findViewById(R.id.adView);
        // When not premium, the container holds exactly one child, an AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        TestSupport.settle();
        // With no interstitial loaded, back finishes the screen directly and starts no other one.
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
        // Advancing the main looper by 2600 ms lets a delayed task create the app-open manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNotNull(AppsForLight_Const.appOpenManager);
    }

    /** Job 23: premium (adsRemoved): no banner and no app-open manager. */
    @Test
    public void noAdsWhenPremium() {
        // commit rather than apply, so the flag is written before the delayed ad setup reads it.
        app.getSharedPreferences("appPreference", Context.MODE_PRIVATE).edit().putBoolean("adsRemoved", true).commit();
        // Cleared again, so a manager made before the flag was set does not count.
        AppsForLight_Const.appOpenManager = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNull(AppsForLight_Const.appOpenManager);
        assertEquals(0, ((ViewGroup) scanScreen().findViewById(R.id.adView)).getChildCount());
    }

    /** Job 24: opening screens from Home logs their open events into firebase-analytics. */
    @Test
    public void screensLogTheirOpenEvents() throws InterruptedException {
        // Seen by the SDK's event interceptor, passed on unchanged (no google_app_id: then dropped, nothing stored)
        if (!intercepting) {
            AppMeasurementSdk sdk = AppMeasurementSdk.getInstance(app);
            // Records each event as its name and the value of its "<name>Id" parameter, then
            // forwards the event unchanged. For example, AFlAuthScanQrScreenOpen with
            // AFlAuthScanQrScreenOpenId 5 is recorded as "AFlAuthScanQrScreenOpen=5".
            sdk.setEventInterceptor((origin, name, params, time) -> {
                EVENTS.add(name + "=" + params.get(name + "Id"));
                sdk.logEventNoInterceptor(origin, name, params, time);
            });
            intercepting = true;
        }
        EVENTS.clear();
        Activity home = launch(HomeActivity.class);
        click(home, R.id.img_scan_qr_auth);
        // Home stays open after each click, so both screens are started from it.
        follow(home);
        click(home, R.id.ll_upload_qr_auth);
        follow(home);
        List<String> expected = List.of("AFlAuthScanQrScreenOpen=5", "AFlAuthSelectImageScreenOpen=4");
        // Events may arrive late from another thread, so the list is polled up to 100 times at 100
        // ms, about ten seconds, before failing with what was seen.
        for (int i = 0; i < 100 && !EVENTS.containsAll(expected); i++) {
            Thread.sleep(100);
        }
        assertTrue(EVENTS.toString(), EVENTS.containsAll(expected));
    }
}
