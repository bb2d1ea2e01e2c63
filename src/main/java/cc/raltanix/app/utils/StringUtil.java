/*
 * Static helpers for strings and device info: blank checks, regex format checks, safe integer
 * parsing, count and badge formatting, whitespace cleanup, app version lookup and a device id with
 * a fallback.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关于字符串操作的工具
 */
public abstract class StringUtil {
    private static long lastTime = 0L;

    /**
     * 判断给定字符串是否空白串。<br/>
     * 空白串是指由空格、制表符、回车符、换行符组成的字符串<br/>
     * 若输入字符串为null或空字符串，返回true
     */
    public static boolean isEmpty(String input) {
        // trim() drops leading and trailing characters up to the space code, so "\t \n" counts as
        // empty.
        if (input == null || input.trim().length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * 简单完成验证邮箱地址
     */
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        // "a.b@x-y.com" matches: a word character starts the local part and the domain must end in
        // a dot plus letters, so "a@localhost" fails.
        return email.matches("(\\w[\\w\\.\\-]*)@\\w[\\w\\-]*(\\.[\\w\\-]+)*\\.[a-zA-Z]+$");
    }

    /**
     * 获取设备标识：IMEI 无效时使用序列号加 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // An id that is null, empty, one character long or one character repeated, such as
        // "000000000000000", is replaced by the serial plus ANDROID_ID.
        if (!hasDistinctChars(deviceId)) {
            deviceId = getSerialAndAndroidId(context);
        } else {
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    private static String getSerialAndAndroidId(Context context) {
        return Build.SERIAL
                + Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
    }

    /**
     * Returns true only when the string has at least two characters and one of them differs from
     * the first; "aab" gives true, "aaa" false.
     */
    private static boolean hasDistinctChars(String original) {
        boolean result = false;
        char[] array;
        if (!android.text.TextUtils.isEmpty(original)) {
            array = original.toCharArray();
            int length = array.length;
            if (length > 1) {
                for (int i = 1; i < length; i++) {
                    if (array[0] != array[i]) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            // versionCode is turned into a string; both version getters return "" when the lookup
            // throws.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isPhoneNumber(String mobiles) {
        // Eleven digits: one of the listed three-digit prefixes, then eight more; mobiles must be
        // non-null because the matcher reads it directly.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[0-3,5-9])|(18[0-9])|(14[5,7]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 获得1像素的长度,将画笔的宽度的dp转成px
     */
    public static float dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so that a later cast to int rounds; at density 2.0, 10 dp gives 20.5.
        return dp * scale + 0.5f;
    }

    // 将String类型转成Integer，当字符串为空的时候，返回，默认为0;
    public static Integer parseIntSafe(String num) {
        // Blank, "null" and "NULL" give 0, as does unparsable text: " 12 " is not blank, but
        // parseInt rejects the spaces and the catch returns 0.
        if (isEmpty(num) || num.equals("null") || num.equals("NULL"))
            return 0;
        Integer number = 0;
        try {
            number = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            number = 0;
            return number;
        }
        return number;
    }

    /**
     * 格式化计数
     */
    public static String formatCount(int count) {
        if (count < 1) {
            return "";
        }

        if (count < 10000) {
            return count + "";
        } else if (count >= 10000 && count < 100000) {
            // Integer division drops the remainder, so 25000 becomes "2w+"; values of 100000 and
            // up give "10w+", and zero or negatives give "".
            count = count / 10000;
            return count + "w+";
        } else {
            return "10w+";
        }
    }

    /**
     * 格式化徽章数字
     */
    public static String formatBadgeCount(int count) {
        String countStr = count + "";
        // Counts of 100 and above show the dots; negatives stay plain numbers.
        if (count > 99) {
            countStr = "···";
        }
        return countStr;
    }

    public static String collapseBlankLines(String before) {
        if (!android.text.TextUtils.isEmpty(before)) {
            // Only newlines right after a word character shrink: "a\n\n\nb" becomes "a\nb", while
            // blank lines after punctuation stay.
            Pattern p = Pattern.compile("(\\w)\\n{2,}");
            Matcher m = p.matcher(before);
            if (m.find()) {
                before = m.replaceAll("$1\n");
            }
        }
        return before;
    }

    public static String trimText(String content) {
        if (!android.text.TextUtils.isEmpty(content)) {
            content = content.trim();
        }
        return content;
    }

    /**
     * 去除字符串中所有空格、制表符、回车、换行
     *
     * @return 去除空格后的字符串
     */
    public static String removeWhitespace(String str) {
        if (str != null) {
            // The \s* alternative matches every whitespace run, so all whitespace is removed; null
            // yields "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
        } else {
            str = "";
        }
        return str;
    }
}
