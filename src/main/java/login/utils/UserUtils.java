/*
 * Static helpers for user profile display. They save the logged-in user's info to both preferences
 * and GlobalVariable, match emotion and role strings, fill the address text, and draw the sex
 * colour and official badge on an AvatarView. The emotion checks compare against localized string
 * resources, so the result depends on the text of the current locale. updateOfficialBadge and
 * setSexColor apply changes through the show* calls, while setSexAndBadge uses the set* calls for
 * both and then invalidates once.
 */
package login.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.imageview.AvatarView;

/**
 * 用户信息相关工具类
 */

public class UserUtils {
    /**
     * toString on an enum constant gives its name, so the role string to match is exactly
     * "official".
     */
    enum UserRole {
        official // 官方账号
    }

    /**
     * 保存用户信息
     * @param loginInfo 登录信息
     */
    public static void saveUserInfo(UserInfoReturn.UserInfo loginInfo) {
        // The persisted copy and the in-memory copy are updated together, so both hold the same
        // user info.
        new SharePreferencePersonUtil(MatchBoxActivityManager.appContext).saveUserInfo(loginInfo);
        GlobalVariable.getInstance().setLoginInfo(loginInfo);
    }

    /**
     * 是否是同性恋
     * @param context context
     * @param emotion 情感状态
     * @return boolean
     */
    public static boolean isHomosexualEmotion(Context context, String emotion) {
        // The comparison is with the resource string in the current language, so emotion text
        // stored in another language does not match.
        if (!TextUtils.isEmpty(emotion) && emotion.equals(context.getResources().getString(R.string.user_emotion_homosexuality))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是恋爱中
     * @param context context
     * @param emotion 情感状态
     * @return boolean
     */
    public static boolean isDoubleEmotion(Context context, String emotion) {
        if (!TextUtils.isEmpty(emotion) && emotion.equals(context.getResources().getString(R.string.user_emotion_double))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是官方账号
     * @param role 角色
     * @return boolean
     */
    public static boolean isOfficialRole(String role) {
        if (!TextUtils.isEmpty(role)&&role.equals(UserRole.official.toString())) {
            return true;
        }
        return false;
    }

    /**
     * 获取性别颜色
     * @param sex 性别
     * @return 颜色
     */
    private static int getSexColor(String sex) {
        // Grey is used for null, empty and any value other than exactly "female" (pink-red) or
        // "male" (blue); the match is case-sensitive.
        int sexColor = Color.rgb(181, 181, 181);
        if (TextUtils.isEmpty(sex)) {
            sexColor = Color.rgb(181, 181, 181);
        } else if (sex.equals("female")) {
            sexColor = Color.rgb(255, 105, 109);
        } else if (sex.equals("male")) {
            sexColor = Color.rgb(17, 193, 243);
        }
        return sexColor;
    }

    /*******************使用avatarView显示性别和标记*********************/
    /***
     * 更新标记
     * @param avatarView avatarView
     */
    public static void updateOfficialBadge(AvatarView avatarView, String role) {

        if (avatarView != null) {
            if (isOfficialRole(role)) {
                // In night mode the badge uses the night drawable; otherwise it uses the normal
                // one.
                int badgedrable = NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_avatar_sign_office_night : R.drawable.icon_avatar_sign_office;
                avatarView.showBadge(badgedrable);
            } else {
                // The no-badge branch clears and then explicitly invalidates, so the avatar is
                // redrawn without the old badge.
                avatarView.clearBadge();
                avatarView.invalidate();
            }
        }
    }

    public static void setSexColor(AvatarView avatarView, String sex) {

        if (avatarView != null) {
            int sexColor = getSexColor(sex);
            avatarView.showSex(sexColor);
        }
    }

    /***
     * 设置标记和性别
     * @param avatarView
     * @param sex
     */
    public static void setSexAndBadge(AvatarView avatarView, String sex, String role) {

        if (avatarView != null) {
            int sexColor = getSexColor(sex);
            // Sex colour and badge are both set first, then one invalidate redraws the avatar with
            // both changes.
            avatarView.setSex(sexColor);

            if (isOfficialRole(role)) {
                int badgedrable = NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_avatar_sign_office_night : R.drawable.icon_avatar_sign_office;
                avatarView.setBadge(badgedrable);
            } else {
                avatarView.clearBadge();
            }
            avatarView.invalidate();
        }
    }

    /**
     * 设置用户的地址信息 并处理无地址的情况
     * @param tvLocation  地址TextView
     * @param province  省份
     * @param city  城市
     */
    public static void setAddressText(TextView tvLocation, String province, String city) {

        if (tvLocation != null) {
            // The unknown text appears only when both values are empty. Only city is ever shown:
            // province "广东" with city null gives an empty text.
            if (StringUtil.isEmpty(province) && StringUtil.isEmpty(city)) {// 未知
                tvLocation.setText(tvLocation.getResources().getString(R.string.user_addr_unkown));
            } else {

                StringBuilder locationSB = new StringBuilder();
                if (!StringUtil.isEmpty(city)) {
                    locationSB.append(city);
                }
                tvLocation.setText(locationSB.toString());
            }
        }
    }
}
