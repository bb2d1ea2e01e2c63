package cc.raltanix.app.ui.thread.util.textcolor;

import cc.raltanix.app.utils.NightModeUtils;

/**
 * Colour of highlighted words (names, counts) in the thread texts, by day or night mode.
 */
public class TextColorUtil {

    private static final int HIGHLIGHT_DAY = 0xFF3F8FD2;
    private static final int HIGHLIGHT_NIGHT = 0xFF2B6796;

    public static int getHighlightColor() {
        return NightModeUtils.getInstance().isNightMode() ? HIGHLIGHT_NIGHT : HIGHLIGHT_DAY;
    }
}
