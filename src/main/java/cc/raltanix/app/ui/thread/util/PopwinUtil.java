/*
 * Each public entry point picks a post, the entry ids of its menu in order, and the PostActionBean
 * the result will carry, then passes them to showMenu. showMenu turns the ids into labels and
 * shows a plain list dialog; the tapped index maps back to its id and runAction starts that
 * action. The forward menus act on the row's parentinfo, the others on its info. Menus from a
 * thread list receive a ready PostActionBean, while feed menus build one from the row.
 */
package cc.raltanix.app.ui.thread.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.sharepopwin.ShareModelConfig;
import cc.raltanix.app.view.sharepopwin.SharePopwin;

/**
 * The action menus of a post row: favourite or unfavourite, forward or unforward, delete one's
 * own post, report or block another's. Each action goes out through PostActionCom stamped with
 * the row's list (fromType) and position; share opens the share panel, so its result event reaches that list.
 */
public class PopwinUtil {

    /**
     * Menu entry ids; they only link labelOf and runAction, and the order in which a caller passes
     * them is the order they show.
     */
    private static final int FAVORITE = 1;
    private static final int FORWARD = 2;
    private static final int UNFORWARD = 3;
    private static final int DELETE = 4;
    private static final int REPORT = 5;
    private static final int BLOCK = 6;
    private static final int SHARE = 7;

    /** Menu of another user's thread in a thread list. */
    public static void showActionPopup(Activity activity, View anchor, PostActionBean action,
                                       PostFeedBean.PostDataBean data, String userId) {
        // This menu has no forward entry; the box feed's menu adds one.
        showMenu(activity, action, data.getInfo(), userId, FAVORITE, SHARE, REPORT, BLOCK);
    }

    /** Menu of another user's thread in the box feed. */
    public static void showPostPopwin(Activity activity, View anchor, PostActionBean action,
                                      PostFeedBean.PostDataBean data, String userId) {
        showMenu(activity, action, data.getInfo(), userId, FAVORITE, SHARE, FORWARD, REPORT, BLOCK);
    }

    /** Menu of another user's post in a feed. */
    public static void showPostMenu(Context context, View anchor, int fromType, PostFeedBean.PostDataBean data,
                                    String type, String userId, boolean isTopicFollow) {
        showMenu(context, rowAction(data, fromType), data.getInfo(), userId, FAVORITE, SHARE, FORWARD, REPORT, BLOCK);
    }

    /** Menu of the current user's own post in a feed. */
    public static void showOwnPostMenu(Context context, View anchor, int fromType, PostFeedBean.PostDataBean data,
                                       boolean isTopicFollow) {
        showMenu(context, rowAction(data, fromType), data.getInfo(), GlobalVariable.getInstance().getUserId(),
                FAVORITE, SHARE, DELETE);
    }

    /** Menu of another user's post forwarded in a feed. */
    public static void showForwardMenu(Context context, View anchor, int fromType, PostFeedBean.PostDataBean data,
                                       String userId, String postAuthorId, String repostAuthorId) {
        // Unforward replaces Forward when userId equals postAuthorId, case ignored; a null userId
        // always gets Forward. Every entry here acts on the parent post, not on the forwarding
        // row.
        boolean forwardedByMe = userId != null && userId.equalsIgnoreCase(postAuthorId);
        showMenu(context, rowAction(data, fromType), data.getParentinfo(), userId,
                FAVORITE, SHARE, forwardedByMe ? UNFORWARD : FORWARD, REPORT, BLOCK);
    }

    /** Menu of the current user's own post forwarded in a feed. */
    public static void showOwnForwardMenu(Context context, View anchor, int fromType, PostFeedBean.PostDataBean data,
                                          String postAuthorId, String repostAuthorId) {
        String userId = GlobalVariable.getInstance().getUserId();
        // Delete in this menu targets the parent post's id, since the menu is built on parentinfo.
        showMenu(context, rowAction(data, fromType), data.getParentinfo(), userId, FAVORITE, SHARE, DELETE);
    }

    /** The feed rows carry their list position as their id. */
    private static PostActionBean rowAction(PostFeedBean.PostDataBean data, int fromType) {
        // The id is cast to int and becomes the PostActionBean's position, with fromType as its
        // module.
        return new PostActionBean((int) data.getId(), fromType);
    }

    private static void showMenu(final Context context, final PostActionBean action, final PostBean post,
                                 final String userId, int... entries) {
        // No post, e.g. a forward row without parentinfo, means no menu.
        if (post == null) {
            return;
        }
        // shown and labels stay index-aligned, so which, the tapped index, maps back to the entry
        // id: for FAVORITE, SHARE, DELETE, a tap on the third label runs DELETE.
        final List<Integer> shown = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        for (int entry : entries) {
            shown.add(entry);
            // Labels are read when the menu opens, so the favourite label follows the post's
            // is_fav at that moment.
            labels.add(context.getString(labelOf(entry, post)));
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runAction(context, shown.get(which), action, post, userId);
                    }
                })
                .show();
    }

    /** The share panel: four platforms and copy link. */
    private static void share(Context context, PostBean post) {
        Bundle bundle = HchBundleUtil.toShareBundle(post);
        // Sharing needs an Activity context for its window and a bundle built from the post;
        // without either, the tap does nothing.
        if (!(context instanceof Activity) || bundle == null) {
            return;
        }
        Activity activity = (Activity) context;
        ShareModelConfig config = new ShareModelConfig.Builder(activity)
                .add(10).add(11).add(12).add(13).add(23)
                .setData(bundle)
                .build();
        // The panel is the shared SharePopwin instance, given the new config and shown over the
        // activity's decor view.
        SharePopwin.getInstance().setConfig(config).show(activity.getWindow().getDecorView());
    }

    private static int labelOf(int entry, PostBean post) {
        switch (entry) {
            case FAVORITE:
                // An is_fav of "1" or "true" shows the cancel label; anything else shows the
                // collect label.
                return Util.isTrue(post.getIs_fav()) ? R.string.share_model_collect_cancel : R.string.share_model_collect;
            case FORWARD:
                return R.string.common_forward;
            case UNFORWARD:
                return R.string.thread_menu_unforward;
            case DELETE:
                return R.string.thread_menu_delete;
            case REPORT:
                return R.string.common_report;
            case SHARE:
                return R.string.shareBtn;
            // Any id without its own case, BLOCK included, gets the block label, matching
            // runAction's default.
            default:
                return R.string.thread_menu_block;
        }
    }

    private static void runAction(final Context context, int entry, final PostActionBean action, final PostBean post,
                                  final String userId) {
        switch (entry) {
            case FAVORITE:
                // One call serves both directions and is given the post's current is_fav.
                PostActionCom.favoriteOrUnfavorite(context, action, userId, post.getId(), post.getIs_fav());
                break;
            case FORWARD:
                PostActionCom.forwardThread(context, action, userId, post.getAuthor_id(), post.getId());
                break;
            case UNFORWARD:
                PostActionCom.unforwardThread(context, action, userId, post.getAuthor_id(), post.getId());
                break;
            case DELETE:
                // Delete waits for the confirmation dialog; cancelling sends nothing.
                DialogUtil.showDeleteDialog(context, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        PostActionCom.deleteThreadAction(context, action, userId, post.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case SHARE:
                // Share sends no request here; it only opens the panel.
                share(context, post);
                break;
            case REPORT:
                PostActionCom.reportThread(context, action, "thread", userId, post.getAuthor_id(), post.getId());
                break;
            default:
                PostActionCom.blockThread(context, action, "thread", userId, post.getId());
                break;
        }
    }
}
