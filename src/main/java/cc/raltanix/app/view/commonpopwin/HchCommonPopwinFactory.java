package cc.raltanix.app.view.commonpopwin;

import android.content.Context;

/**
 * The app's ready-made action sheets. Each ends with a cancel entry (id 10).
 */
public class HchCommonPopwinFactory {

    public static final int ID_CANCEL = 10;

    /**
     * Avatar source: 1 take a photo, 2 pick from the gallery.
     *
     * @param cameraOnly true offers only the camera
     */
    public static HchCommonPopwin create(Context context, boolean cameraOnly) {
        HchCommonPopwin popwin = new HchCommonPopwin(context);
        popwin.addItem(new HchCommonPopwinItem(1, "拍照", HchCommonPopwinItem.STYLE_NORMAL));
        if (!cameraOnly) {
            popwin.addItem(new HchCommonPopwinItem(2, "从手机相册选取", HchCommonPopwinItem.STYLE_NORMAL));
        }
        addCancel(popwin);
        return popwin;
    }

    /**
     * Menu of a user's page: 1 follow or unfollow, 2 message, 3 block or unblock, 4 report.
     */
    public static HchCommonPopwin create(Context context, boolean followed, boolean blocked) {
        HchCommonPopwin popwin = new HchCommonPopwin(context);
        popwin.addItem(new HchCommonPopwinItem(1, followed ? "取消关注" : "关注", HchCommonPopwinItem.STYLE_NORMAL));
        popwin.addItem(new HchCommonPopwinItem(2, "发私信", HchCommonPopwinItem.STYLE_NORMAL));
        popwin.addItem(new HchCommonPopwinItem(3, blocked ? "移出黑名单" : "加入黑名单", HchCommonPopwinItem.STYLE_NORMAL));
        popwin.addItem(new HchCommonPopwinItem(4, "举报", HchCommonPopwinItem.STYLE_NORMAL));
        addCancel(popwin);
        return popwin;
    }

    /**
     * Menu of a post: 11 follow or unfollow its author and 12 message the author (only when the
     * author may be followed, i.e. is someone else), 13 add to or remove from favourites,
     * 15 block, 17 report.
     */
    public static HchCommonPopwin create(Context context, boolean followable, boolean followed, boolean favourite) {
        HchCommonPopwin popwin = new HchCommonPopwin(context);
        if (followable) {
            popwin.addItem(new HchCommonPopwinItem(11, followed ? "取消关注" : "关注作者", HchCommonPopwinItem.STYLE_NORMAL));
            popwin.addItem(new HchCommonPopwinItem(12, "私信", HchCommonPopwinItem.STYLE_NORMAL));
        }
        popwin.addItem(new HchCommonPopwinItem(13, favourite ? "取消收藏" : "收藏", HchCommonPopwinItem.STYLE_NORMAL));
        popwin.addItem(new HchCommonPopwinItem(15, "屏蔽", HchCommonPopwinItem.STYLE_NORMAL));
        popwin.addItem(new HchCommonPopwinItem(17, "举报", HchCommonPopwinItem.STYLE_NORMAL));
        addCancel(popwin);
        return popwin;
    }

    private static void addCancel(HchCommonPopwin popwin) {
        popwin.addBottomItem(new HchCommonPopwinItem(ID_CANCEL, "取消", HchCommonPopwinItem.STYLE_SECONDARY), true);
    }
}
