/*
 * Application subclass that keeps app-wide ad settings and ad unit IDs in static fields. About 2.5
 * seconds after the process starts, it creates the shared AppOpenManager, but only when the stored
 * PrefManager value is false.
 */
package authenticator.mobile.authenticator.common;

import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class AppsForLight_Const extends MultiDexApplication {
    /**
     * Stays null until the delayed callback in onCreate runs, and stays null for good if the
     * PrefManager value is true.
     */
    public static AppOpenManager appOpenManager;
    public static boolean isActive_adMob = true;

    public static int is_show_open_ad = 1;

    public static String BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String RECTANGLE_BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String INTERSTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String NATIVE_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String OPEN_APP_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String SPLASH_INTERSTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    PrefManager prefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        prefManager = new PrefManager(this);

        final Handler handler = new Handler();
        // The 2500 ms delay on the main-thread Handler pushes app-open ad setup past application
        // startup.
        handler.postDelayed(() -> {
            if (!prefManager.getvalue()){
                appOpenManager = new AppOpenManager(AppsForLight_Const.this);
            }
        }, 2500);
    }

}
