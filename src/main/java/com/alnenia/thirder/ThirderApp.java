/*
 * Application subclass that builds the process-wide services once in onCreate and exposes them
 * through static getters. onCreate first records the instance and the application context, so
 * everything it starts afterwards can use getContext. It then sets up layout scaling, network
 * monitoring, cached user data, lifecycle observation, the service objects, billing and analytics,
 * in that order. The object getters return null until onCreate has run.
 */
package com.alnenia.thirder;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.flurry.android.FlurryAgent;
import com.alnenia.thirder.billing.BillingClientHelper;
import com.alnenia.thirder.message.MessageService;
import com.alnenia.thirder.network.NetworkStatusManager;
import com.alnenia.thirder.notification.AppNotificationManager;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class ThirderApp extends MultiDexApplication {

    private static boolean isAppActive;
    private static HttpProxyCacheServer proxyCacheServer;
    private static MessageService messageService;
    private static DeviceUUIDFactory deviceUUIDFactory;
    private static AuthenManager authenManager;
    private static AppNotificationManager notificationManager;
    private static ThirderApp instance;
    private static Context mContext;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the upper bound given to the video proxy cache; the
     * value fits in an int.
     */
    private static final int MEDIA_FILE_CACHE_SIZE = 100 * 1024 * 1024; //100mb

    private static BillingClientHelper billingHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ThirderApp.mContext = getApplicationContext();

        // useDeviceSize is applied only on API 19 (KITKAT) and above, while init runs on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AutoLayoutConifg.getInstance().useDeviceSize();
        }
        AutoLayoutConifg.getInstance().init(this);

        // init(this) must come before getInstance() on the next line.
        NetworkStatusManager.init(this);
        NetworkStatusManager.getInstance().setNetworkStatusListener(new NetworkStatusHandler());
        messageService = new MessageService();
        // Loads the cached profile, badge, contacts, moment filter and block list into
        // UserInfoHolder before the other services are created.
        initUser();
        initAppLifecycle();

        authenManager = new AuthenManager(mContext);
        deviceUUIDFactory = new DeviceUUIDFactory(mContext);
        proxyCacheServer = newProxyCacheServer(mContext);
        notificationManager = new AppNotificationManager(mContext);

        billingHelper = new BillingClientHelper(mContext);

        initFlurry();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex classes can be loaded
        // before any onCreate code uses them.
        MultiDex.install(this);
    }

    private HttpProxyCacheServer newProxyCacheServer(Context context) {
        return new HttpProxyCacheServer
                .Builder(context)
                .maxCacheSize(MEDIA_FILE_CACHE_SIZE)
                .build();
    }

    private void initUser() {
        //Load cached user data into UserInfoHolder
        UserInfoHolder.getInstance().getProfile();
        UserInfoHolder.getInstance().getBadge();
        UserInfoHolder.getInstance().initContactList();
        UserInfoHolder.getInstance().initMomentGenderFilter();
        UserInfoHolder.getInstance().initBlockUserList();
    }

    private void initAppLifecycle(){
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "FLURRY_API_KEY");
    }

    public void exitForce() {
        // Calls this application's onTerminate directly, then ends the process; exitForce also
        // kills its own pid and exits with status 1, while exit exits with status 0.
        onTerminate();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void exit() {
        onTerminate();
        System.exit(0);
    }

    public static Context getContext() {
        return mContext;
    }

    public static ThirderApp getInstance() {
        return instance;
    }

    public static AuthenManager getAuthenManager() {
        return authenManager;
    }

    public static DeviceUUIDFactory getDeviceUUIDFactory() {
        return deviceUUIDFactory;
    }

    public static HttpProxyCacheServer getProxyCacheServer() {
        return proxyCacheServer;
    }

    public static MessageService getMessageService() {
        return messageService;
    }

    public static AppNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public static BillingClientHelper getBillingHelper() {
        return billingHelper;
    }

    public static void setIsAppActive(boolean active){
        // Nothing in this class sets the flag, so it stays false until some other code calls
        // setIsAppActive.
        isAppActive = active;
    }

    public static boolean isIsAppActive() {
        return isAppActive;
    }
}
