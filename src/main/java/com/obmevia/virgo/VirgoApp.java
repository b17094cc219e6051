/*
 * Application class that sets up app-wide services at startup and exposes shared helpers through a
 * static instance. onCreate runs in every process of the app. The user cache, preferences and IM
 * client are prepared everywhere, while crash handling, the network service, logging, BLE, the
 * Facebook SDK, Xiaomi push, the locale receiver and the channel lookup run only when
 * isMainProcess confirms the main process. A handler, a four-thread executor and the thread id are
 * created last, and activities can be recorded in a list so they can all be finished at once.
 */
package com.obmevia.virgo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.NetworkStateService;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.utils.LangHelper;
import com.facebook.FacebookSdk;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.support.multidex.MultiDex;
import app.ui.adapter.PushServerManager;
import app.ui.adapter.AppHelper;
import app.ui.adapter.CrashHandler;
import app.ui.adapter.ProcessUtils;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.CategoryPresenter;
import app.ui.adapter.PushHandler;
import app.ui.adapter.ImManager;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.ChannelHelper;
import app.ui.adapter.LogConfig;

public class VirgoApp extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static VirgoApp instance;
    private int tid;
    private ExecutorService executor;
    private Handler handler;
    private String channel;
    private List<Activity> activities = new LinkedList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Secondary dex files are loaded here, before onCreate, so classes in them are available
        // during startup.
        MultiDex.install(this);
    }

    public static VirgoApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialization so code called below can already reach the
        // application through getInstance.
        instance = this;

        UserInfoCache.initialize(this);
        AppPreferences.initialize(this);
        ImManager.getInstance().registerMiPush(this);
        ImManager.getInstance().init(VirgoApp.this);

        // Notifications, services and SDKs are set up only in the main process rather than in
        // every process the app starts.
        if (isMainProcess()) {
            ImManager.getInstance().enableNotification(true);
            ImManager.getInstance().registerMessageFilter();
            initCoreSdk();
            initPlaceholder();
            startNetworkService();
            LogConfig.configure(this);
            initBleService();
            FacebookSdk.sdkInitialize(this);
            initMiPush();

            registerLocaleReceiver(true);

            // Outside the main process channel stays null.
            channel=ChannelHelper.getChannel(this);
        }

        // Recorded on the thread running onCreate, the main thread; the Handler below binds to
        // that thread's looper.
        tid = android.os.Process.myTid();
        handler = new Handler();
        executor = Executors.newFixedThreadPool(4);
    }

    public int getTid() {
        return tid;
    }

    public Handler getHandler() {
        return handler;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes every occurrence, so an activity added more than once leaves the list in one
        // call.
        activities.removeAll(Collections.singleton(activity));
    }

    public void finishAllActivities() {
        // The list is not cleared here; entries leave it only through removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    private void initPlaceholder() {

    }


    private void initBleService() {
        // Bluetooth Low Energy APIs exist from API level 18 (JELLY_BEAN_MR2), so older devices
        // skip BLE setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MoveITBLEManager.initialize(this);
        }
    }

    private void startNetworkService() {
        Intent intent = new Intent(this, NetworkStateService.class);
        startService(intent);
    }

    public void initCoreSdk() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only in the process named after the package, the main process. When the stored
        // system language differs from the current default language, the new id is saved and
        // categories and training level definitions are reloaded.
        String currentProcName = ProcessUtils.getCurrentProcessName(getApplicationContext());
        if (getApplicationInfo().packageName.equals(currentProcName)) {

            if (AppPreferences.getInstance().getSysLanguageKey() != LangHelper.getDefaultLangType().id) {
                AppHelper.saveLangId();
                CategoryPresenter categoryPresenter=new CategoryPresenter(getInstance(),null);
                categoryPresenter.loadCategories(true);

                TrainingLevelPresenter trainingLevelPresenter = new TrainingLevelPresenter(getInstance(), null);
                trainingLevelPresenter.fetchAllLevelDefs();
            }
        }

    }

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                ImManager.getInstance().updateStrings(context);
            }
        }
    };

    private void registerLocaleReceiver(boolean register) {
        if (register) {
            // Strings are refreshed once now so they match the current locale before any change
            // broadcast arrives.
            ImManager.getInstance().updateStrings(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            unregisterReceiver(localeReceiver);
        }
    }

    /**
     * 初始化小米推送
     */
    private void initMiPush() {
        try {
            // The push app id and key come from the manifest meta-data, and PushServerManager is
            // initialized with a PushHandler before registering with them.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String miPushAppId = ai.metaData.getString("MI_PUSH_APP_ID");
            String miPushAppKey = ai.metaData.getString("MI_PUSH_APP_KEY");
            PushServerManager.init(getApplicationContext(), new PushHandler());
            PushServerManager.getInstance().register(miPushAppId, miPushAppKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a running process has this process's pid and a name equal to the package
     * name; if none matches, false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public String getChannel() {
        return channel;
    }
}
