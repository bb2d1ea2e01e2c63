/*
 * Application subclass that boots the app process and keeps a process-wide stack of open
 * activities. Startup runs in attachBaseContext, with MultiDex first, and then in onCreate.
 * onCreate sets the static context and instance, then sets up crash reporting, night mode, global
 * state, push, the LeanCloud chat backend, the image loader and A/B testing in a fixed order.
 * Activities register through addActivity and removeActivity. That shared stack then drives
 * isColdStart and exitApp, which finishes every tracked activity and kills the process.
 */
package cc.raltanix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.ui.launch.GuideActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.DebugUtils;
import cc.raltanix.app.utils.EmoticonsUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.syncimage.FileUtil;

import cn.jpush.android.api.JPushInterface;

import com.abtest.utils.ABUtils;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.karumi.dexter.Dexter;
import com.mblog.MBLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import im.im.manage.ChatManager;
import im.utils.LeancloudUtils;
import im.utils.PathUtils;

import java.io.File;
import java.util.List;
import java.util.Stack;

import app.startup.BootApplication;

public class MatchBoxActivityManager extends Application {
    /**
     * Set in onCreate and read statically by GlobalVariable and MatchBoxInfos, so it is null
     * before the application has been created.
     */
    public static Context appContext;
    private static MatchBoxActivityManager instance = null;

    /**
     * Static, so all instances share it; it is cleared in onCreate and whenever getInstance builds
     * a new instance.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Returns the instance assigned in onCreate; only when none exists yet does it construct one
     * and empty the activity stack.
     */
    public static synchronized MatchBoxActivityManager getInstance() {
        if (instance == null) {
            activityStack.clear();
            instance = new MatchBoxActivityManager();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed before anything else so classes in secondary dex files can load
        // during the rest of startup.
        MultiDex.install(this);
        BootApplication.uncm(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext and instance are assigned before any init step, because GlobalVariable reads
        // appContext and initLeancloud passes instance as the push callback context.
        appContext = getApplicationContext();
        activityStack.clear();
        instance = this;
        initDexter();
        // Crash reporting is configured before the remaining init steps.
        initCrashReport();

        NightModeUtils.getInstance();
        NightModeUtils.loadNightMode(appContext);

        // 全局变量
        GlobalVariable.getInstance().init();

        // initPush asks GlobalVariable which push platform this device uses to decide which
        // service to start.
        initPush();
        initLeancloud();
        // getImageOptions, called inside initImageLoader, also caches the Resources that
        // MatchBoxInfos.ImageLoaderOptions.getDisplayOptions later dereferences, so this must run
        // before any display options are requested.
        initImageLoader();
        initAbTest();

        EmoticonsUtils.init(this);

        MBLog.init();
        MBLog.setDebugMode(DebugUtils.isDebug());
    }


    public void initDexter(){
        Dexter.initialize(this);
    }

    private void initAbTest() {
        ABUtils.init(getApplicationContext());
    }

    /**
     * Bugly & Umeng Crash Analytics
     */
    private void initCrashReport() {
        // Umeng's uncaught-exception capture is turned off, leaving crash capture to the Bugly
        // setup below.
        MobclickAgent.setCatchUncaughtExceptions(false);

        final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(AppInfoUtils.getChannelName());
        // Only debug builds point Bugly's native library path at the crash log directory; the
        // debug flag is also passed to initCrashReport.
        if (DebugUtils.isDebug()) {
            strategy.setLibBuglySOFilePath(PathUtils.getCrashLogPath());
        }
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", DebugUtils.isDebug(), strategy);
    }

    private void initPush(){
        // When the platform is JPush, JPush is started and MiPush is only enabled, not registered;
        // otherwise MiPush is registered and a running JPush is stopped.
        if (GlobalVariable.getInstance().isPushSupported()) {
            initJPush();
            enableMiPush();
        } else {
            initMiPush();
            stopJPush();
        }
    }

    /**
     * Init JPush
     */
    private void initJPush() {
        JPushInterface.setDebugMode(true);
        // A stopped JPush is resumed first; init runs in both branches.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
            JPushInterface.init(getApplicationContext());
        } else {
            JPushInterface.init(getApplicationContext());
        }
    }

    private void stopJPush() {
        // stopPush is only sent while JPush is still running.
        if (JPushInterface.isPushStopped(getApplicationContext()) == false) {
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    private void initLeancloud() {
        String appId[] = LeancloudUtils.getAppKeys();
        // getAppKeys must return at least two entries: index 0 is passed as the app id and index 1
        // as the key.
        AVOSCloud.initialize(this, appId[0], appId[1]);
        AVInstallation.getCurrentInstallation().saveInBackground();
        // GuideActivity is registered as the default activity for LeanCloud push callbacks, using
        // the instance assigned in onCreate.
        PushService.setDefaultPushCallback(instance, GuideActivity.class);
        if (DebugUtils.isDebug()) {
            AVOSCloud.setDebugLogEnabled(true);
        }
        // Chat handlers are registered only after AVOSCloud.initialize has run.
        ChatManager.getInstance().registerHandlers();
    }

    /**
     * Init MiPush(XiaoMi)
     */
    private void initMiPush() {
        // Application.onCreate runs in every process of the app, so MiPush registration is limited
        // to the main process; disabling the push file log still runs in all of them.
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        Logger.disablePushFileLog(getApplicationContext());
    }

    private void enableMiPush() {
        MiPushClient.enablePush(getApplicationContext());
    }

    /**
     * Looks for a running process entry whose pid equals this process's pid and whose name equals
     * the package name, the default name of the main process; a match in any other process, or no
     * match, yields false.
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

    /**
     * Universal ImageLoader init
     */
    private void initImageLoader() {
        // Pool size comes from ImageOptions: 2 threads under 1 GiB of RAM, 3 otherwise. Threads
        // run at NORM_PRIORITY - 2, i.e. 5 - 2 = 3. LIFO lets the most recently requested images
        // load first. Files are stored under MD5-hashed names in FileUtil's cache directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(MatchBoxInfos.ImageLoaderOptions.getImageOptions(getApplicationContext()).
                        threadPoolSize)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(500)
                .diskCache(new UnlimitedDiskCache(new File(
                        FileUtil.getCacheDir()))).build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // Null activities are skipped, so this method never adds a null entry.
        if (activity != null) {
            getActivityStack().add(activity);
        }
    }

    /**
     * 从堆栈干掉Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove(Object) drops the first equal entry; removing an untracked activity
            // changes nothing.
            getActivityStack().remove(activity);
        }
    }

    /**
     * Checks if the activity stack is empty
     */
    public boolean isActivityStackEmpty() {
        // True only when the stack exists and holds zero activities.
        return getActivityStack() != null && getActivityStack().size() == 0;
    }

    /**
     * Returns the live shared stack itself, so callers iterate and modify the same object the
     * manager uses.
     */
    public static synchronized Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        try {
            try {
                // Every non-null activity is finished in index order before the stack is emptied.
                for (int i = 0; i < activityStack.size(); i++) {
                    if (activityStack.get(i) != null) {
                        activityStack.get(i).finish();
                    }
                }
                activityStack.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // System.exit sits in finally, so the process ends even if finishing an activity
            // throws.
            System.exit(0);
        }
    }

    public boolean isColdStart(Context context) {
        // Counts as a cold start only when the app is not on top and no activity is tracked in the
        // stack.
        return !AppInfoUtils.isAppOnTop(context) && MatchBoxActivityManager.getInstance().isActivityStackEmpty();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // System.gc only requests a collection; the VM may ignore it.
        System.gc();
    }
}
