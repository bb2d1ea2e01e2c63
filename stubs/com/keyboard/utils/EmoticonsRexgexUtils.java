// Stand-in for the emoticon keyboard library's text helper (com.keyboard.utils.EmoticonsRexgexUtils):
// finds the registered emoticons that have an icon in a text and sets their icons as image spans.
package com.keyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.view.VerticalImageSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmoticonsRexgexUtils {
    /** Emoticons with an icon, longest text first so that a longer code wins over its prefix. */
    private static final List<EmoticonBean> iconEmoticons = new ArrayList<EmoticonBean>();

    static synchronized void register(List<EmoticonSetBean> sets) {
        for (EmoticonSetBean set : sets) {
            for (EmoticonBean bean : set.getEmoticonList()) {
                if (bean.getIconUri() != null && bean.getContent() != null && bean.getContent().length() > 0) {
                    iconEmoticons.add(bean);
                }
            }
        }
        Collections.sort(iconEmoticons, new Comparator<EmoticonBean>() {
            @Override
            public int compare(EmoticonBean left, EmoticonBean right) {
                return right.getContent().length() - left.getContent().length();
            }
        });
    }

    /**
     * Sets an icon span on spannable (a Spannable holding content) over each emoticon in content.
     * A width or height of 0 or less (e.g. WRAP_CONTENT) takes the text view's line height.
     */
    public static synchronized void setTextFace(Context context, TextView textView, String content,
            Object spannable, int width, int height) {
        Spannable text = (Spannable) spannable;
        boolean[] taken = new boolean[content.length()];
        int lineHeight = textView.getLineHeight();
        for (EmoticonBean bean : iconEmoticons) {
            String code = bean.getContent();
            for (int start = content.indexOf(code); start >= 0; start = content.indexOf(code, start + code.length())) {
                int end = start + code.length();
                if (taken[start] || taken[end - 1]) {
                    continue;
                }
                Drawable icon = loadIcon(context, bean.getIconUri());
                if (icon == null) {
                    break;
                }
                icon.setBounds(0, 0, width > 0 ? width : lineHeight, height > 0 ? height : lineHeight);
                text.setSpan(new VerticalImageSpan(icon), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (int i = start; i < end; i++) {
                    taken[i] = true;
                }
            }
        }
    }

    /** The icon of drawable://NAME (an app drawable), file://PATH or PATH; null when there is none. */
    public static Drawable loadIcon(Context context, String iconUri) {
        String drawablePrefix = "drawable://";
        if (iconUri.startsWith(drawablePrefix)) {
            int id = context.getResources().getIdentifier(iconUri.substring(drawablePrefix.length()),
                    "drawable", context.getPackageName());
            return id != 0 ? context.getResources().getDrawable(id) : null;
        }
        String path = iconUri.startsWith("file://") ? iconUri.substring(7) : iconUri;
        return new File(path).isFile() ? Drawable.createFromPath(path) : null;
    }
}
