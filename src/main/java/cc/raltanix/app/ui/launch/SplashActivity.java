package cc.raltanix.app.ui.launch;

import bootstrap.hook.core.ActivityHook;
import bootstrap.hook.core.HookRuntime;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.receiver.mipush.PushJumpUtil;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import cc.raltanix.app.ui.common.activity.BaseActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.launch.config.LaunchPrefetcher;
import cc.raltanix.app.ui.launch.stats.LaunchStatsReporter;
import cc.raltanix.app.ui.launch.encoded.LaunchPermissionInit;
import cc.raltanix.app.ui.launch.uzi.LaunchCrashReporter;
import cc.raltanix.app.ui.launch.splash.LaunchAnalyticsInit;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.upgrade.UpgradeUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import im.im.manage.ChatManager;
import im.utils.preference.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import login.net.bean.ForceUpdateBean;
import login.utils.LoginUtils;

/**
 * Splash screen activity that orchestrates the launch sequence.
 *
 * <h3>Launch flow</h3>
 * <ol>
 *   <li>{@link #onCreate(Bundle)} runs the launch initializers, applies the
 *       theme and requests permissions.</li>
 *   <li>{@link #requestPermissions()} performs runtime permission requests
 *       (for API 23+).</li>
 *   <li>{@link #loadStartData()} schedules the minimum splash delay and, if a
 *       network is available, fetches the server configuration.</li>
 *   <li>The init response or {@link #onRequestError(VolleyError)} processes
 *       the result, checks for app updates, and either shows a launch ad or
 *       navigates away.</li>
 *   <li>{@link #navigateNext()} stores the current version code and opens the
 *       next screen.</li>
 * </ol>
 *
 * <p>Navigation respects the {@link #ready} flag, which is
 * set to {@code false} in {@link #onDestroy()}, preventing navigation after
 * the activity has been destroyed.</p>
 */
public class SplashActivity extends BaseActivity {

    /** Lock used by {@link #advance()} to synchronise step transitions. */
    private byte[] lock = new byte[0];

    // Latest version code from the startup config
    private int versionCode = 0;

    private boolean firstPublish = false;

    /**
     * Push payload from the launch intent. When it has a non-empty type, navigation goes to
     * PushJumpUtil instead of the community screen.
     */
    private PushMessageBean pushMessage;

    private LinearLayout firstPublishLayout;

    /** Version data passed to the main screen when an update prompt is due. */
    private CheckVersionReturn.VersionData versionData;

    /** Launch step counter advanced by {@link #advance()}; step 2 shows the ad, step 3 navigates. */
    private int step = 0;
    /** Whether a definitive response has arrived from the config request. */
    private boolean responded = false;

    /** Master readiness flag — set on {@link #init()}, cleared in {@link #onDestroy()}. */
    private boolean ready = false;

    /** User tapped skip on the ad countdown. */
    private boolean skipped = false;
    /** Navigation already performed. */
    private boolean navigated = false;
    /** A forced-update dialog is being shown. */
    private boolean upgradeShown = false;


    /**
     * Convenience launcher without a push payload.
     *
     * @param context calling context
     */
    public static void start(Context context) {
        startWithPush(context, null);
    }

    /**
     * Launch the welcome screen with a push-notification payload.
     *
     * @param context        calling context
     * @param pushMessageBean deserialized push payload; may be null
     */
    public static void startWithPush(Context context, PushMessageBean pushMessageBean) {
        // Attempt to load the dynamic welcome activity for BuildType variants
        Class<?> activityClass = null;
        try {
            activityClass = Class.forName("cc.raltanix.app.ui.launch.WelcomeActivity_BuildType");
            if (activityClass == null) {
                activityClass = Class
                        .forName("cc.raltanix.app.fragment.activitys.login.WelcomeActivity_Flavors");
            }
        } catch (ClassNotFoundException e) {
            // If the build-type class is absent, the launcher falls back to this activity.
            activityClass = SplashActivity.class;
        }
        Intent intent = new Intent(context, activityClass);
        if (pushMessageBean != null) {
            intent.putExtra("extra_data", pushMessageBean);
        }
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. CLEAR_TOP removes
        // activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the community main screen.
     *
     * @param versionData optional version metadata
     */
    public void openCommunity(CheckVersionReturn.VersionData versionData) {
        CommunityMainActivity.startNewTask(this, 0, versionData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHook.attach(this);
        HookRuntime.refresh();

        LaunchPrefetcher.init(this);

        LaunchStatsReporter.init(this);
        LaunchAnalyticsInit.init(this);

        LaunchCrashReporter.init(this);
        LaunchPermissionInit.init(this);

        // requestWindowFeature must run before setContentView or Android throws. setTheme likewise
        // has to precede inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 启动后，将theme 设置为app 原本的theme
        int theme = NightModeUtils.getInstance().getThemeRes();
        setTheme(theme);
        setContentView(R.layout.welcome_activity_layout);

        // 权限申请方案=====6.0
        requestPermissions();
        HookRuntime.refresh();
    }

    protected void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        // 勾选了requestPermissions()的方法把所有权限都允许执行方法体
                        init();
                    } else {
                        // 否则弹出对话框
                        new AlertDialog.Builder(SplashActivity.this).setMessage("为了防止Android 6.0动态权限关闭导致的崩溃,保证高版本设备的正常运行,我们需要您的授权.")
                                .setNegativeButton("取消", (dialog, which) -> finish())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The first confirmation asks for the permissions again.
                                        // Any later confirmation proceeds with init even if
                                        // permissions are still missing. Cancelling finishes the
                                        // activity.
                                        if (permissionRequested) {
                                            // 如果已经请求过了，则进行初始化方法
                                            init();
                                        } else {
                                            // 还没有请求过，再请求权限发生一次权限请求
                                            requestPermissions();
                                        }
                                        permissionRequested = true;
                                    }
                                }).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_SMS, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);

        } else {
            init();
        }
    }

    boolean permissionRequested = false;

    protected void init() {
        // Set before any network work so the timeout and navigateNext are allowed to run.
        // onDestroy clears it again.
        ready = true;

        try {
            // A missing extra leaves pushMessage null, and a failed cast is caught and logged.
            pushMessage = (PushMessageBean) getIntent().getSerializableExtra("extra_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstPublish) {
            firstPublishLayout = (LinearLayout) this.findViewById(R.id.welcome_first_publish_layout);
            firstPublishLayout.setVisibility(View.VISIBLE);

        }

        loadStartData();
        if (LoginUtils.isLoggedIn()) {
            // Opens the chat connection for the logged-in user.
            SharePreferencePersonUtil share = new SharePreferencePersonUtil(this);
            ChatManager.getInstance().openWithSelfId(share.getUserId());
        }
    }

    /**
     * Begins the launch process: schedules the minimum delay timer and, if
     * a network is available, fetches configuration from the server.
     * Falls back to the cached ad if no network is present.
     */
    private void loadStartData() {
        // Reset so the launch sequence starts counting from zero.
        step = 0;
        scheduleMinimumDelay();
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if (hasNetwork) {
            requestAppInit();
        } else {
            checkForceUpdate(null);

            // Offline, this call stands in for the init response, so together with the minimum
            // delay it reaches step 2. No timeout is scheduled on this path.
            advance();

            // When offline, try to show the last-cached launch ad.
            String json = SharePreferenceUtil.getAppLaunchAd(getAppContext());
            ApplicationInitReturn.ApplicationInitStartAd cachedAd = (ApplicationInitReturn.ApplicationInitStartAd) MJsonUtil.fromJson(json,
                    ApplicationInitReturn.ApplicationInitStartAd.class);
            if (cachedAd != null) {
                // Preloads the cached ad image so showStartAd may find the bitmap in memory when
                // step 2 is reached.
                loadStartImage(cachedAd.getThumb(), cachedAd.getEnd_time());
            }
        }
    }

    /**
     * Sends the application initialization request and wires up the primary
     * response and error listeners.
     */
    private void requestAppInit() {
        step = 0;
        scheduleTimeout();

        AppCom.initApp(this, new Response.Listener<ApplicationInitReturn>() {
            @Override
            public void onResponse(ApplicationInitReturn response) {
                handleInitResponse(response);
            }

            private void handleInitResponse(ApplicationInitReturn air) {
                // Responses are dropped once the timeout or an error has already been handled.
                if (responded) {
                    return;
                }
                responded = true;

                if (air.isSuccess()) {
                    // 检测强制更新
                    CheckVersionReturn.VersionData versionList = air.getData() != null ? air.getData().getVersion_list() : null;
                    checkForceUpdate(versionList != null ? versionList.getUpgrade() : null);

                    // 记录app最近更新的日期
                    recordLaunchDate();
                    // 判断版本是否有更新
                    handleVersion(versionList);
                    //启动ad
                    handleStartAd(air.getData() != null ? air.getData().getStart_list() : null);
                } else {
                    // A failed response falls back to the locally stored force-update data.
                    checkForceUpdate(null);
                    advance();
                }
                // Only the value 1 is written; any other value leaves the stored setting
                // unchanged.
                if (air != null && air.getData() != null && air.getData().getCon_merge() == 1) {
                    Settings.setConMerge(1);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError(error);
            }
        });
    }

    /**
     * Handles a failed init request: checks for a forced update and
     * advances the launch step.
     */
    private void onRequestError(VolleyError error) {
        if (responded) {
            return;
        }
        responded = true;

        checkForceUpdate(null);

        advance();
    }

    /**
     * Starts a 5 second fallback timer that forces navigation when no
     * server response arrives.
     */
    private void scheduleTimeout() {
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                onTimeout();
            }
        }, 5000L);
    }

    /**
     * Called when the timeout expires; forces navigation if the response
     * has not yet been processed.
     */
    final void onTimeout() {
        // The timeout bypasses the step machine and navigates directly. Setting responded makes a
        // late response or error be ignored. Only the online path schedules this timer.
        if (responded || navigated || !ready) {
            return;
        }
        responded = true;
        navigateNext();
    }

    /**
     * Checks whether a force-update dialog should be displayed and shows it
     * if needed.
     *
     * @param forceUpdate pre-extracted force-update info; {@code null} if absent
     */
    private void checkForceUpdate(ForceUpdateBean forceUpdate) {
        if (forceUpdate == null) {
            // With no data from the server, the locally stored force-update data is checked
            // instead.
            forceUpdate = UpgradeUtil.getForceUpdateBean(getApplicationContext());
        }
        boolean needUpdate = UpgradeUtil.needForceUpdate(getApplicationContext(), forceUpdate);
        if (needUpdate) {
            upgradeShown = true;
            NotifyDailogActivity.showForceUpdate(this, forceUpdate);
        }
    }

    /** Stores today's date when no date is stored yet or the stored one is outdated. */
    private void recordLaunchDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String now = sdf.format(new Date());
        String last = SharePreferenceUtil.getLastUpdateDate(getAppContext());
        // An empty stored date is always replaced. Otherwise it is only rewritten when it is more
        // than a day old.
        if (TextUtils.isEmpty(last)) {
            SharePreferenceUtil.setLastUpdateDate(getAppContext(), now);
        } else {
            // If more than one day passed since last record, update the timestamp.
            boolean active = DateTimeUtil.isOverOneDayAgo(last);
            if (active) {
                SharePreferenceUtil.setLastUpdateDate(getAppContext(), now);
            }
        }
    }

    /**
     * Persists launch ad metadata and pre-loads its image.
     *
     * @param startInfo the ad data from the initialization response; may be null
     */
    private void handleStartAd(ApplicationInitReturn.ApplicationInitStartAd startInfo) {
        if (startInfo != null) {
            String json = MJsonUtil.toJson(startInfo);
            SharePreferenceUtil.setAppLaunchAd(getAppContext(), json);
            loadStartImage(startInfo.getThumb(), startInfo.getEnd_time());
        }
        // Advances even when the response has no ad, so the flow still completes.
        advance();
    }

    /**
     * Loads the launch ad image into ImageLoader's memory cache
     * so it is ready when the ad screen appears.
     */
    private void loadStartImage(String imageUrl, String endTime) {
        // Nothing is preloaded without both an image URL and an end time; showStartAd also
        // requires the end time.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(endTime)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        ImageLoader.getInstance().loadImage(imageUrl, options, null);
    }

    /**
     * Compares the server's latest version code against the locally installed
     * version and stores the result for later use.
     */
    private void handleVersion(CheckVersionReturn.VersionData versionData) {
        if (versionData != null) {
            // Integer.valueOf throws NumberFormatException when the code is not a decimal number.
            versionCode = Integer.valueOf(versionData.getCode());
            int currentCode = Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()));
            if (versionCode > currentCode) {
                SharePreferenceUtil.setVersionCodeUpdate(getAppContext(), versionCode);
                // versionData stays null when this version was ignored within the last 7 days, so
                // the main screen gets no update prompt for it.
                if (!isVersionPrompted(versionCode)) {
                    this.versionData = versionData;
                }
            }
        }
    }

    /**
     * Displays the launch ad splash if a valid, cached ad exists. Otherwise
     * advances to the next step immediately. The ad is skipped when the
     * stored login version is older than the installed version.
     */
    private void showStartAd() {
        int loginVer = SharePreferenceUtil.getVersionCodeLogin(getApplicationContext());
        int curVer = Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()));

        // 老的登录信息
        boolean needNavigate = loginVer < curVer;
        // 是否满足显示启动广告的条件
        if (!needNavigate) {
            String adCache = SharePreferenceUtil.getAppLaunchAd(getAppContext());
            if (!TextUtils.isEmpty(adCache)) {
                ApplicationInitReturn.ApplicationInitStartAd cachedAd = (ApplicationInitReturn.ApplicationInitStartAd) MJsonUtil
                        .fromJson(adCache, ApplicationInitReturn.ApplicationInitStartAd.class);
                if (cachedAd != null && !TextUtils.isEmpty(cachedAd.getEnd_time())
                        && !TextUtils.isEmpty(cachedAd.getMillisecond())
                        && !cachedAd.getMillisecond().equalsIgnoreCase("0")
                        && !DateTimeUtil.isBeforeToday(cachedAd.getEnd_time())) {
                    int adDuration = StringUtil.parseIntSafe(cachedAd.getMillisecond());
                    // The duration is capped at 5000 ms and values from 1 to 999 are raised to
                    // 1000; zero or negative values skip the ad. For "3500" the button shows 3, 2,
                    // 1 and the step advances at the tick where 500 ms remain.
                    adDuration = adDuration > 5000 ? 5000 : adDuration;
                    if (adDuration > 0 && adDuration < 1000) {
                        adDuration = 1000;
                    }
                    if (adDuration > 0) {
                        // Only the memory cache is consulted. If the asynchronous preload from
                        // loadStartImage has not finished by step 2, the ad is skipped.
                        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(cachedAd.getThumb(), ImageLoader.getInstance().getMemoryCache());
                        Bitmap bm = cached.isEmpty() ? null : cached.get(0);
                        if (bm != null) {
                            if (adView == null) {
                                // 延迟加载广告布局
                                ViewStub viewStub = (ViewStub) findViewById(R.id.welcome_viewstub_ad);
                                adView = viewStub.inflate();
                            }

                            ImageView img = (ImageView) adView.findViewById(R.id.welcome_viewstub_img_ad);
                            TextView tv = (TextView) adView.findViewById(R.id.welcome_viewstub_text_time);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Guards against a second tap advancing the step again.
                                    if (skipped) {
                                        return;
                                    }
                                    skipped = true;
                                    advance();
                                }
                            });
                            try {
                                img.setImageBitmap(bm);
                            } catch (OutOfMemoryError e) {
                                advance();
                                return;
                            }
                            ImageView logo = (ImageView) findViewById(R.id.welcome_img_start);
                            crossFade(logo, img);


                            startCountdown(tv, adDuration);
                            return;
                        }
                    }
                }
            }
        }
        advance();

    }

    /**
     * Cross-fades from the logo ImageView to the ad ImageView using
     * ObjectAnimator for alpha manipulation.
     *
     * @param fadeOut the view to fade out (logo)
     * @param fadeIn  the view to fade in (ad)
     */
    private void crossFade(ImageView fadeOut, ImageView fadeIn) {
        ValueAnimator outAnim = ObjectAnimator.ofFloat(fadeOut, "alpha",
                new float[] { 1.0f, 0.0f });
        outAnim.setDuration(200);
        outAnim.start();

        ValueAnimator inAnim = ObjectAnimator.ofFloat(fadeIn, "alpha",
                new float[] { 0.0f, 1.0f });
        inAnim.setDuration(400);
        inAnim.start();

        // Visibility changes immediately while the alpha animations run on the views.
        fadeOut.setVisibility(View.GONE);
        fadeIn.setVisibility(View.VISIBLE);
    }

    // Inflated ad layout, cached after the first inflate.
    private View adView;

    /**
     * Runs a countdown timer on the ad screen's "skip" button. When the
     * countdown drops below one second, the step advances automatically.
     * If the user taps "skip", the countdown stops immediately.
     *
     * @param tv           the TextView showing the remaining seconds
     * @param remainingMs  remaining millis on the timer
     */
    private void startCountdown(final TextView tv, final int remainingMs) {
        if (tv == null) {
            advance();
            return;
        }
        // Each tick subtracts 1000. Once less than a full second remains, the countdown ends by
        // advancing; 5000 ends after five ticks.
        if (remainingMs >= 1000) {
            int seconds = remainingMs / 1000;
            tv.setText(seconds + " 跳过");
        } else {
            advance();
            return;
        }
        Handler timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After a skip the pending tick stops the chain here, so the skip tap is the only
                // advance and the step is not moved twice.
                if (!skipped) {
                    startCountdown(tv, remainingMs - 1000);
                }
            }
        };
        timerHandler.postDelayed(new Runnable() {
            public void run() {
                sendTick(timerHandler);
            }
        }, 1000L);
    }

    private static void sendTick(Handler h) {
        h.sendEmptyMessage(0);
    }

    /**
     * Finalises the launch flow: updates the stored version code, optionally
     * logs out if the login data is stale, and redirects to the main screen
     * or a push-jump handler. Guarded by {@link #navigated} to prevent
     * double navigation.
     */
    private void navigateNext() {
        // Once a forced-update dialog has been shown this returns every time, so neither the steps
        // nor the timeout can leave the splash screen.
        if (upgradeShown || navigated || isFinishing()) {
            return;
        }
        if (!ready) {
            return;
        }
        navigated = true;

        // The stored value is read before it is overwritten with the current version, so the
        // logout check below sees the version of the previous run.
        int storedLoginVer = SharePreferenceUtil.getVersionCodeLogin(getApplicationContext());
        int currentVer = Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()));
        SharePreferenceUtil.setVersionCodeLogin(getApplicationContext(), currentVer);

        // 当登录版本小于20或者为23的版本过期登录用户直接退出登录
        if ((storedLoginVer == 23 || storedLoginVer < 20) && LoginUtils.isLoggedIn()) {
            LoginUtils.clearLoginData(this);
        }

        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.getType())) {
            PushJumpUtil.jump(this, pushMessage);
        } else {
            openCommunity(versionData);
        }

        // Finishing removes the splash screen from the back stack, so back does not return to it.
        finish();
    }

    /**
     * Forces advancement of the step machine to ensure the minimum splash
     * display duration elapses, even if system response is instantaneous.
     */
    private void scheduleMinimumDelay() {
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                onMinimumDelayElapsed();
            }
        }, 1500L);
    }

    /**
     * Ensures the minimum splash duration by advancing the step machine.
     */
    final void onMinimumDelayElapsed() {
        advance();
    }

    /**
     * Advances through the three-step flow (0→1→2→nav). Uses a byte lock
     * for thread safety since the timer and the request callback race.
     */
    public void advance() {
        // Three calls are needed to navigate. The first of the minimum delay and the init result
        // only moves to step 1, the second shows the ad, and the third (ad end, skip or no ad)
        // navigates. Calls beyond step 3 do nothing.
        synchronized (lock) {
            if (step == 0) {
                step = 1;
            } else if (step == 1) {
                step = 2;
                showStartAd();
            } else if (step == 2) {
                step = 3;
                navigateNext();
            }
        }
    }

    /**
     * Checks if the given version was already dismissed by the user within
     * the last 7 days.
     *
     * @param currentVersionCode the version code to check
     * @return {@code true} if the version was ignored recently
     */
    private boolean isVersionPrompted(int currentVersionCode) {
        int ignoredVersion = SharePreferenceUtil.getVersionIgnoreCode(getApplicationContext());
        if (currentVersionCode == ignoredVersion) {
            long ignoredAt = SharePreferenceUtil.getVersionIgnoreTime(getApplicationContext());
            if (ignoredAt != 0) {
                // The ignore time is compared in seconds. Integer division truncates, so 604799 s
                // (6 days 23:59:59) still counts as 6 days and suppresses the prompt, while 604800
                // s allows it. A zero ignore time means nothing was ignored.
                long now = System.currentTimeMillis() / 1000L;
                long diff = now - ignoredAt;
                // 如果是在一周以内，不在弹出请升级的界面
                long days = diff / 60 / 60 / 24;
                if (days < 7) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- Lifecycle ----

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes onTimeout and navigateNext return, so callbacks arriving after destruction do not
        // start a new screen.
        ready = false;
        ImageView logo = (ImageView) findViewById(R.id.welcome_img_start);
        CommonUtils.recycleImageView(logo);
    }

    // ---- Activity result ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
