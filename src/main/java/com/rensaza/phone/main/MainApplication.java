/*
 * Starts the app in each of its processes and holds shared process-wide state. onCreate stores the
 * static instance, configures crash reporting, copies the bundled database, reports device info,
 * sets up dxService on older API levels and starts or binds background services. Several of those
 * steps run only when isMainProcess says so. The class also caches analytics trackers per key,
 * keeps up to four activity references in numbered slots, and lazily builds a list of country
 * names paired with phone calling codes.
 */
package com.rensaza.phone.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.crabsdk.CrabSDK;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.rensaza.callerid.R;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.service.CallLogService;
import com.rensaza.phone.service.LocalService;
import com.rensaza.phone.service.RemoteService;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.ContactUpdater;
import com.rensaza.phone.util.LocaleUtil;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainApplication extends Application {
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static MainApplication instance;
    /**
     * Shared by every caller. It stays null until loadCountryList builds it, and stays empty if no
     * country was found.
     */
    private static ArrayList<Pair<String, String>> countryList;

    /**
     * Filled only by initDxService and then passed on whole.
     */
    private static HashMap<String, String> serverUrls = new HashMap<>();

    /**
     * Holds only the language code, so isChinese is true for any Chinese locale, such as zh_CN or
     * zh_TW. It is refreshed in onCreate and on every configuration change.
     */
    private static String language = "en";

    public static String crabAppKey = "YOUR_CRAB_APP_KEY";

    private int processMode = 0; // 0: detect from the process name; 1: main process; otherwise not the main process

    private com.dianxinos.dxservice.core.a_2 dxService;

    /**
     * Keys 1 to 4 are used by the matching setter and getter pairs; SparseArray.get returns null
     * for a key that was never set or was removed.
     */
    private SparseArray<Activity> activitiesBySlot = new SparseArray<>();

    public static MainApplication getInstance() {
        return instance;
    }

    public static boolean isChinese() {
        return "zh".equals(language);
    }


    /**
     * Keys for getTracker. Only GLOBAL_TRACKER gets the XML configuration.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    public HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Trackers are cached per key, so each key creates at most one stored tracker. The method is
     * synchronized so that two threads cannot both miss the cache and store different trackers.
     * Every key except GLOBAL_TRACKER gets a tracker from the string-id overload.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.getApplicationContext());
            Tracker tracker = trackerId == TrackerName.GLOBAL_TRACKER ? analytics.newTracker(R.xml.global_tracker) : analytics.newTracker("");
            tracker = trackerId == TrackerName.APP_TRACKER ?
                    analytics.newTracker("") : tracker;
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }

    public void setActivitySlot1(Activity activitySlot1) {
        // Passing null removes the slot, so getActivitySlot1 then returns null rather than a stale
        // activity; the other three setters follow the same rule.
        if (activitySlot1 == null) {
            activitiesBySlot.remove(1);
        } else {
            activitiesBySlot.put(1, activitySlot1);
        }
    }

    public void setActivitySlot2(Activity activitySlot2) {
        if (activitySlot2 == null) {
            activitiesBySlot.remove(2);
        } else {
            activitiesBySlot.put(2, activitySlot2);
        }
    }

    public void setActivitySlot3(Activity activitySlot3) {
        if (activitySlot3 == null) {
            activitiesBySlot.remove(3);
        } else {
            activitiesBySlot.put(3, activitySlot3);
        }
    }

    public void initDxService() {
        // Runs only below API 23 (Android 6.0). On newer devices dxService stays null and
        // getDxService returns null.
        if (Build.VERSION.SDK_INT < 23) {
            serverUrls.put("feedback", "https://server.example/feedback");
            serverUrls.put("appInfo", "https://server.example/api/tokens");
            serverUrls.put("data", "https://server.example/api/data");
            serverUrls.put("token", "https://server.example/api/tokens");

            com.dianxinos.dxservice.core.e.a("prod");
            com.dianxinos.dxservice.core.e.a(serverUrls);
            // If creating the object throws, dxService stays null. If a later call throws, the
            // object is kept even though its setup did not finish. Either way application start
            // continues.
            try {
                dxService = com.dianxinos.dxservice.core.a_2.a(this);
                dxService.a();
                dxService.c();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setActivitySlot4(Activity activitySlot4) {
        if (activitySlot4 == null) {
            activitiesBySlot.remove(4);
        } else {
            activitiesBySlot.put(4, activitySlot4);
        }
    }

    public boolean isMainProcess() {
        boolean ret = false;
        // Mode 0 compares the current process name with the package name, and the name is looked
        // up again on each call. An empty lookup result never equals a non-empty package name, so
        // it counts as not main.
        if (processMode == 0) {
            String currProcessName = getCurrentProcessName();
            String mainProcessName = this.getPackageName();
            if (!TextUtils.isEmpty(mainProcessName)) {
                ret = mainProcessName.equals(currProcessName);
            }
        } else if (processMode == 1) {
            ret = true;
        } else if (processMode == 2) {
            ret = false;
        }

        return ret;
    }


    public Activity getActivitySlot1() {
        return activitiesBySlot.get(1);
    }

    public com.dianxinos.dxservice.core.a_2 getDxService() {
        return dxService;
    }

    public Activity getActivitySlot2() {
        return activitiesBySlot.get(2);
    }

    public Activity getActivitySlot3() {
        return activitiesBySlot.get(3);
    }

    public Activity getActivitySlot4() {
        return activitiesBySlot.get(4);
    }

    private void copyDefaultDatabase() {
        if (!isMainProcess()) {
            return;
        }
        // The directory comes from the default_v3 database path, so the deleted files and the copy
        // all sit beside the app's databases.
        final String DB_PATH_DIR = getDatabasePath("default_v3").getParent();
        File dir = new File(DB_PATH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Files named default, default_v1 and default_v2 are deleted on every main-process start,
        // before the check for default_v3.
        File oldOldFile = new File(DB_PATH_DIR + "/default");
        if (oldOldFile.exists()) {
            oldOldFile.delete();
        }

        File oldFile = new File(DB_PATH_DIR + "/default_v1");
        if (oldFile.exists()) {
            oldFile.delete();
        }

        oldFile = new File(DB_PATH_DIR + "/default_v2");
        if (oldFile.exists()) {
            oldFile.delete();
        }

        File dbfile = new File(DB_PATH_DIR + "/default_v3");
        // Once default_v3 exists, whatever its content, no copy is made.
        if (dbfile.exists()) {
            Logger.info("TAGGGG", "file already exist ,No need to Create");
            return;
        }

        FileOutputStream os = null;
        AssetManager assetManager = getAssets();
        InputStream is = null;
        try {
            dbfile.createNewFile();
            System.out.println("File Created successfully");
            is = assetManager.open("default.db");
            os = new FileOutputStream(dbfile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // Writes exactly the count each read returns and stops when read returns -1 at end of
            // stream. For example, a 2500-byte asset may arrive as 1024, 1024 and 452 bytes.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            System.out.println("File succesfully placed on sdcard");
            os.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // An empty or partial file left by a failed copy would be taken as the database and
            // stop every later start from copying.
            dbfile.delete();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportDeviceInfo() {
        // Contact loading is queued only in the main process and only until AppSettings marks the
        // contacts loaded; prepare() runs before the task is queued.
        if (isMainProcess()) {
            if (!AppSettings.isContactsLoaded()) {
                ContactUpdater.getInstance().prepare();
                BackgroundExecutor.getInstance().getExecutor().execute(new ContactLoadTask(this));
            }
        }

        // Sent from every process. The label joins the device name and the locale's country code
        // with an underscore, e.g. "<device>_US".
        Analytics.sendEvent("user_config", "device", LocaleUtil.getDeviceName() + "_" + getResources().getConfiguration().locale.getCountry());

    }

    private void initCrashReporting() {
        // All options are set before CrabSDK.init is called with crabAppKey.
        CrabSDK.setCollectScreenshot(false);
        CrabSDK.setUserName(ScreenUtil.getUserName(this));
        CrabSDK.setDeveloperName("jdoe");
        CrabSDK.setChannel(ScreenUtil.getChannel());
        CrabSDK.setDebugMode(false);
        CrabSDK.setSendPrivacyInformation(true);
        CrabSDK.setAppVersionName(LogUtil.getVersionName());
        CrabSDK.init(this, crabAppKey);

    }

    private void startServices() {
        final Intent intent = new Intent(this, RemoteService.class);
        // The main process starts CallLogService, binds RemoteService (BIND_AUTO_CREATE creates it
        // if needed) and starts LocalService unless it is disabled. Other processes only queue
        // RemoteServiceStarter on the background executor.
        if (isMainProcess()) {
            startService(new Intent(this, CallLogService.class));
            bindService(intent, remoteServiceConnection, BIND_AUTO_CREATE);
            if (!AppSettings.isLocalServiceDisabled()) {
                startService(new Intent(this, LocalService.class));
            }

        } else {
            BackgroundExecutor.getInstance().getExecutor().execute(new RemoteServiceStarter(this));
        }
    }

    /**
     * Returns "" when the process list is null or has no entry with this pid, which makes
     * isMainProcess report false in mode 0.
     */
    private String getCurrentProcessName() {
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }

        return processName;
    }

    ServiceHelper serviceHelper;
    /**
     * As a field initializer, this already exists when onCreate calls startServices and passes it
     * to bindService.
     */
    private ServiceConnection remoteServiceConnection = new RemoteServiceConnection(this);

    RemoteCallback callStateCallback = new RemoteCallbackImpl(this);

    /**
     * Builds the list lazily under this object's lock. A failed build is only logged, so callers
     * may get null or an empty list, and a later call tries again.
     */
    public synchronized ArrayList<Pair<String, String>> getCountryList() {

        if (countryList == null || countryList.size() == 0) {
            try {
                loadCountryList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return countryList;
    }

    public void loadCountryList() {
        Locale current = Locale.getDefault();
        final Locale[] availLocales = Locale.getAvailableLocales();
        ArrayMap<String, Boolean> countryCache = new ArrayMap<>();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        ArrayList<Pair<String, String>> specialCountries = new ArrayList<>();
        if (countryList == null || countryList.size() == 0) {
            countryList = new ArrayList<>();

            // Keeps one entry per distinct English country name. For example, en_US and es_US both
            // give "United States", so only the first one seen is stored, with calling code "1".
            // The code is stored as a string; libphonenumber returns 0 for a region it does not
            // know.
            for (Locale locale : availLocales) {
                if (!TextUtils.isEmpty(locale.getCountry())) {
                    String countryName = locale.getDisplayCountry(Locale.ENGLISH);
                    if (!TextUtils.isEmpty(countryName) && !countryCache.containsKey(countryName)) {
                        countryCache.put(countryName, true);
                        int code = phoneNumberUtil.getCountryCodeForRegion(locale.getCountry());
                        Pair<String, String> item = new Pair<>(countryName, String.valueOf(code));

                        // These five names are held back from sorting and placed at the head of
                        // the list.
                        if (countryName.equals("India")
                                || countryName.equals("United States")
                                || countryName.equals("Indonesia")
                                || countryName.equals("Thailand")
                                || countryName.equals("Brazil")) {
                            specialCountries.add(item);
                        } else {
                            countryList.add(item);
                        }
                    }
                }
            }
            Locale.setDefault(current);
            // If every country found was one of the special five, the method returns here. The
            // list stays empty, so getCountryList builds it again on the next call.
            if (countryList.size() == 0) {
                return;
            }
            countryCache.clear();

            Collections.sort(countryList, new CountryComparator(this));

            // Special countries go ahead of the sorted list
            for (Pair<String, String> item : specialCountries) {
                // Inserting each item at index 0 reverses their found order. If India was found
                // before Brazil, the list starts with Brazil, then India.
                countryList.add(0, item);
            }
            specialCountries.clear();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps language, and therefore isChinese, in step with the new locale, then asks the call
        // log model to refresh.
        language = newConfig.locale.getLanguage();
        CallLogModel.getInstance().refresh();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything reached from the later steps can already call getInstance.
        instance = this;

        language = Locale.getDefault().getLanguage();
        initCrashReporting();
        copyDefaultDatabase();

        reportDeviceInfo();

        initDxService();
        startServices();

        // InitTask is queued only in the main process; the other processes stop after starting
        // services.
        if (isMainProcess()) {
            BackgroundExecutor.getInstance().submit(new InitTask(this));
        }
    }

    /**
     * This override and those below it add nothing; each only calls the framework's version.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.registerOnProvideAssistDataListener(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }


}
