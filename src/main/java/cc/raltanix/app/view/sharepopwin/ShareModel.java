package cc.raltanix.app.view.sharepopwin;

import cc.raltanix.app.R;

/**
 * One entry of the share panel: a platform (10 Weibo, 11 WeChat moments, 12 WeChat friend,
 * 13 QZone) or an action (20 favourite, 21 unfavourite, 22 my favourites, 23 copy link), with
 * its label and icon.
 */
public class ShareModel {

    private final int platform;

    public ShareModel(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    public int getLabelRes() {
        switch (platform) {
            case 10:
                return R.string.share_model_weibo;
            case 11:
                return R.string.share_model_wechat_moments;
            case 12:
                return R.string.share_model_wechat;
            case 13:
                return R.string.share_model_qzone;
            case 20:
                return R.string.share_model_collect;
            case 21:
                return R.string.share_model_collect_cancel;
            case 22:
                return R.string.mycollection;
            default:
                return R.string.share_model_copy_link;
        }
    }

    /** 0 for the actions, which show their label only. */
    public int getIconRes() {
        switch (platform) {
            case 10:
                return R.drawable.postbar_share_weibo;
            case 11:
            case 12:
                return R.drawable.postbar_share_friendicon;
            case 13:
                return R.drawable.postbar_share_qzone;
            default:
                return 0;
        }
    }
}
