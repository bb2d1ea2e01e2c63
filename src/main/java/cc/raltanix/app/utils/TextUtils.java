/*
 * Fills TextViews with text plus an optional right-hand drawable, with invitation sentences whose
 * name and count are highlighted, and with text colors chosen by state and the shared night mode.
 * Every method catches any exception and only logs it, so a failure can leave the view with new
 * text but old drawables or colors.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.util.textcolor.TextColorUtil;

public class TextUtils {

    /**
     * Fixed gap of 6 for the right drawable, passed through DisplayUtil.dip2px like any other
     * padding.
     */
    public static void setTextWithRightDrawable(TextView tv, String text, int resId) {
        setTextWithDrawable(tv, text, resId, 6);
    }

    public static void setTextWithDrawable(TextView tv, String text, int resId,
                                           int padding) {

        try {
            tv.setText(text);

            Drawable info = tv.getContext().getResources().getDrawable(resId);
            // setCompoundDrawables uses the drawable's own bounds, so without setBounds the image
            // would not be drawn.
            info.setBounds(0, 0, info.getMinimumWidth(),
                    info.getMinimumHeight());// 设置图片的宽、高

            tv.setCompoundDrawablePadding(DisplayUtil.dip2px(
                    tv.getContext(), padding)); // 设置图片和text之间的padding值

            // The drawable goes in the right slot; the left, top and bottom slots are cleared.
            tv.setCompoundDrawables(null, null, info, null);// 添加相对于文本的左上右下位置的图片

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextNoDrawable(TextView tv, String text) {
        try {
            tv.setText(text);
            tv.setCompoundDrawables(null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请帖用户句式改变
     */
    public static void setInviteText(TextView tv, String name, int count) {
        try {
            String format, text;
            // A count of 1 uses a one-argument format with the name only; any other count passes
            // both name and count.
            if (count == 1) {
                format = tv.getContext().getString(R.string.invite_person_one);
                text = String.format(format, name);
            } else {

                format = tv.getContext().getString(R.string.invite_person);
                text = String.format(format, name, count);
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            ForegroundColorSpan foreColor2Span = new ForegroundColorSpan(TextColorUtil.getHighlightColor());
            // Highlights the first name.length() characters, which covers the name when the format
            // begins with it.
            sp.setSpan(foreColor2Span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (count > 1) {
                // follow is the number of format characters after the last "%2$s"; for example, a
                // 20-character format with "%2$s" at index 10 gives follow 6, and for text of
                // length 17 and count 12 the count span runs from 9 to 11.
                int follow = format.length()
                        - format.lastIndexOf("%2$s")
                        - "%2$s".length();

                int start = text.length() - follow - (count + "").length();
                int end = text.length() - follow;
                sp.setSpan(new ForegroundColorSpan(TextColorUtil.getHighlightColor()), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv.setText(sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setInvitePostInfo(TextView tv, int commentCount, int selectedCount) {
        try {
            String format = tv.getContext().getString(R.string.invite_post_info);
            String text = String.format(format, commentCount, selectedCount);
            tv.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextColorByState(Context context, TextView tv, boolean state) {
        try {
            // Four colors: true picks app_color_text_gainsboro at night or gray_day by day, false
            // picks grey_day_light at night or color_888688 by day.
            if (state)
                tv.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.app_color_text_gainsboro) : context.getResources().getColor(R.color.gray_day));
            else
                tv.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.grey_day_light) : context.getResources().getColor(R.color.color_888688));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setClickableTextColor(Context context, TextView tv, boolean isClickable) {
        try {
            // Uses the same colors as setTextColorByState and also sets whether the view is
            // clickable.
            tv.setClickable(isClickable);
            if (isClickable)
                tv.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.app_color_text_gainsboro) : context.getResources().getColor(R.color.gray_day));
            else
                tv.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.grey_day_light) : context.getResources().getColor(R.color.color_888688));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
