/*
 * Picks day or night styles, drawables and colors from one static mode value shared by every
 * caller. The value starts at 200 and can be set directly or loaded from the saved reading-mode
 * setting. Each getter maps 202 to the night resource and any other value, 200 and 201 included,
 * to the day one. The isDayModeSaved and isNightModeSaved checks read the saved setting on every
 * call, while the other getters read only the cached value, so a changed setting takes effect only
 * after loadNightMode or setNightMode.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

public class NightModeUtils {
    /**
     * Lazily created single instance; the mode itself lives in a static field, so every instance
     * sees the same value.
     */
    private static NightModeUtils instance;

    public static NightModeUtils getInstance() {
        if (instance == null)
            instance = new NightModeUtils();

        return instance;
    }

    /**
     * Stays 200 until loadNightMode or setNightMode replaces it, and 200 takes the day branch in
     * every switch below.
     */
    private static int nightMode = 200;

    /**
     * Writes the static field, so the new mode applies to every later getter call from any
     * instance; nothing is written to preferences here.
     */
    public void setNightMode(int nightMode) {
        NightModeUtils.nightMode = nightMode;
    }

    /**
     * Copies the saved reading mode into the cache; until this runs, the getters keep returning
     * day resources for the default 200.
     */
    public static void loadNightMode(Context context) {
        nightMode = SharePreferenceUtil.getSettingReadMode(context);
    }

    public boolean isDayModeSaved(Context context) {
        return SharePreferenceUtil.getSettingReadMode(context) == 201;
    }

    public boolean isNightModeSaved(Context context) {
        return SharePreferenceUtil.getSettingReadMode(context) == 202;
    }

    public boolean isNightMode() {
        return nightMode == 202;
    }

    /**
     * With the cached mode 202 this returns NightMode; with 200, 201 or any other value it returns
     * DayMode.
     */
    public int getThemeRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.style.DayMode;
                break;
            case 202:
                resId = R.style.NightMode;
                break;
            default:
                resId = R.style.DayMode;
        }
        return resId;
    }

    public int getDialogThemeRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.style.DialogActivity;
                break;
            case 202:
                resId = R.style.DialogNightModeActivity;
                break;
            default:
                resId = R.style.DialogActivity;
        }
        return resId;
    }

    public int getPopDialogThemeRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.style.PopDialogActivity;
                break;
            case 202:
                resId = R.style.PopDialogNightModeActivity;
                break;
            default:
                resId = R.style.PopDialogActivity;
        }

        return resId;
    }

    /**
     * 根据夜间模式选择适当的背景
     *
     * @param resIdDay   日间模式使用的资源
     * @param resIdNight 夜间模式使用的资源
     */
    public int pickByMode(int resIdDay, int resIdNight) {
        // General form of the fixed getters below: pickByMode(dayBg, nightBg) returns nightBg only
        // while the cached mode is 202.
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = resIdDay;
                break;
            case 202:
                resId = resIdNight;
                break;
            default:
                resId = resIdDay;
        }

        return resId;
    }

    /**
     * 根据夜间模式获得适合的背景色或字体色
     *
     * @param name 颜色名字
     */
    public int getColorByName(Context context, String name) {
        // Returns 0 when no resource matches: getResourceId yields 0, getColor(0) throws
        // Resources.NotFoundException, and the catch leaves color at 0.
        int color = 0;
        try {
            color = context.getResources().getColor(getResourceId(context,
                    appendNightSuffix(name), "color"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    private String appendNightSuffix(String name) {
        // In night mode "text_main" becomes "text_main_night", so each color looked up this way
        // needs a matching night-named entry.
        if (isNightMode()) {
            name += "_night";
        }

        return name;
    }

    private int getResourceId(Context context, String name, String type) {
        int resId = 0;
        // A null or empty name, or a type other than "color" or "drawable", leaves the id at 0;
        // getIdentifier also returns 0 when the name is not found.
        if (!android.text.TextUtils.isEmpty(name)) {
            switch (type) {
                case "color":
                    resId = context.getResources().getIdentifier(name, "color",
                            context.getPackageName());
                    break;
                case "drawable":
                    resId = context.getResources().getIdentifier(name, "drawable",
                            context.getPackageName());
                    break;
            }
        }
        return resId;
    }

    public int getBackgroundRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.drawable.community_back;
                break;
            case 202:
                resId = R.drawable.community_back_night;
                break;
            default:
                resId = R.drawable.community_back;
        }
        return resId;
    }

    public int getLogoRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.drawable.title_logo;
                break;
            case 202:
                resId = R.drawable.title_logo_night;
                break;
            default:
                resId = R.drawable.title_logo;
        }
        return resId;
    }

    public int getFindEssenceRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.drawable.topic_find_essence;
                break;
            case 202:
                resId = R.drawable.topic_find_essence_night;
                break;
            default:
                resId = R.drawable.topic_find_essence;
        }
        return resId;
    }

    /**
     * Night mode uses app_color_text_whitegray; every other mode uses gray_day.
     */
    public int getTextGrayColor(Context context) {
        int color;
        switch (nightMode) {
            case 200:
            case 201:
                color = context.getResources().getColor(R.color.gray_day);
                break;
            case 202:
                color = context.getResources().getColor(R.color.app_color_text_whitegray);
                break;
            default:
                color = context.getResources().getColor(R.color.gray_day);
        }
        return color;
    }

    public int getTopicEnterBgRes() {
        int resId;
        switch (nightMode) {
            case 200:
            case 201:
                resId = R.drawable.topic_enter_bg;
                break;
            case 202:
                resId = R.drawable.topic_enter_bg_night;
                break;
            default:
                resId = R.drawable.topic_enter_bg;
        }
        return resId;
    }

    /**
     * Shares gray_day with getTextGrayColor for day mode; only the night color differs.
     */
    public int getTextBlueGreyColor(Context context) {
        int color;
        switch (nightMode) {
            case 200:
            case 201:
                color = context.getResources().getColor(R.color.gray_day);
                break;
            case 202:
                color = context.getResources().getColor(R.color.app_color_text_bluegrey);
                break;
            default:
                color = context.getResources().getColor(R.color.gray_day);
        }
        return color;
    }

    public int getBgColor(Context context) {
        int color;
        switch (nightMode) {
            case 200:
            case 201:
                color = context.getResources().getColor(R.color.color_white);
                break;
            case 202:
                color = context.getResources().getColor(R.color.app_color_bg_oxfordgrey);
                break;
            default:
                color = context.getResources().getColor(R.color.color_white);
        }
        return color;
    }
    /**
     * Wraps the context in the current theme and clones the inflater onto it, so views inflated
     * through it resolve theme attributes from DayMode or NightMode while keeping the original
     * inflater's configuration.
     */
    public LayoutInflater getInflater(Context context) {
        Context contextThemeWrapper = new ContextThemeWrapper(context, getThemeRes());
        return LayoutInflater.from(context).cloneInContext(contextThemeWrapper);
    }
}
