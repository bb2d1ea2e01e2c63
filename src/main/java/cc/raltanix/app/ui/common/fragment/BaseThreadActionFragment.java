/*
 * Base for list fragments of threads or comments that keeps items in commentList and reacts to row
 * taps and to PostEvent results. Taps come through threadCallBack, which first calls the
 * prepareAction hook and then opens details, a web page, a like action or the action popup for the
 * tapped position. When an action finishes, onPostEvent accepts events whose module is getModule()
 * or the next value, checks the position and item id, and then changes the matching item's fields
 * or asks the subclass to remove it. After the changes made by applyZanResult, applyForwardResult
 * and applyRepostResult, onItemUpdated lets the subclass refresh that row.
 */
package cc.raltanix.app.ui.common.fragment;

import android.os.Bundle;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

import cc.raltanix.app.ui.common.CommonWebView;

import java.util.LinkedList;

public abstract class BaseThreadActionFragment extends PersonBaseFragment {
    protected PullToRefreshDeleteListView listView;
    /**
     * Items addressed by list position; event results are matched by both position and item id
     * before any item is changed.
     */
    protected LinkedList<TopicCommentsDataReturn.TopicComments> commentList = new LinkedList<TopicCommentsDataReturn.TopicComments>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Row tap handlers; each handler with a body calls prepareAction before its action, and
     * onThreadReplied does nothing.
     */
    protected ITopicThreadCallBack threadCallBack = new ITopicThreadCallBack() {
        @Override
        public void onThreadPraised(int position) {
            prepareAction();
            showThreadDetails(position);
        }

        @Override
        public void onThreadReplied(int position, String commentInfo) {
        }

        @Override
        public void onThreadRefreshed(int position) {
            prepareAction();
            TopicCommentsDataReturn.TopicComments itemData = commentList.get(position);
            // Opens the item's thumb URL, with thumb_org passed as the page title.
            openWebPage(itemData.getThumb(), itemData.getThumb_org());
        }


        @Override
        public void onThreadCollected(int position) {
            prepareAction();
            sendPostAction(position);
        }


        @Override
        public void onThreadDeleted(int position) {
            prepareAction();
            showPopupMenu(position);
        }
    };

    protected void showThreadDetails(int position) {
        if (isValidPosition(position)) {
            TopicCommentsDataReturn.TopicComments item = commentList.get(position);

            // Passes the item converted by BeanUtil.formatBean together with the subclass's action
            // bean for that position.
            ThreadDetailsActivity.launch(getActivity(), BeanUtil.formatBean(item), getActionBean(position), true);
        }
    }

    public abstract PostActionBean getActionBean(int position);

    protected void showPopupMenu(int position) {
        // The popup is shown only for items whose author id differs, ignoring case, from the
        // current user's id; getUserId must return non-null.
        if (isValidPosition(position) && !GlobalVariable.getInstance().getUserId().equalsIgnoreCase(commentList.get(position).getAuthor_id())) {
            PopwinUtil.showActionPopup(getActivity(), listView, getActionBean(position), BeanUtil.formatBean(commentList.get(position)),
                    GlobalVariable.getInstance().getUserId());
        }
    }

    protected void sendPostAction(int position) {
        // Same bounds as isValidPosition plus a null-item check; the item's current is_zan value
        // and author id go with the like action.
        if (position > -1 && commentList.size() > position) {
            TopicCommentsDataReturn.TopicComments item =
                    commentList.get(position);
            if (item != null) {
                PostActionCom.applyLikeAction(
                        getContext(),
                        getActionBean(position),
                        GlobalVariable.getInstance().getUserId(),
                        item.getId(),
                        "author", item.getAuthor_id(), item.getIs_zan());
            }
        }
    }

    protected void prepareAction() {

    }

    protected void applyCollectResult(boolean ok, int index, int action, String tid, boolean viewPager) {
        if (!ok || !isValidPosition(index)) {
            return;
        }
        // The id check means a position that now holds a different item is left unchanged.
        if (!tid.equalsIgnoreCase(commentList.get(index).getId())) {
            return;
        }
        if (action == 11) {
            // collect success
            if (!viewPager) {
                showToast(getResources().getString(R.string.action_collect_success));
            }
            commentList.get(index).setIs_fav("1");
        } else if (action == 12) {
            if (!viewPager) {
                showToast(getResources().getString(R.string.action_collect_cancel));
            }
            commentList.get(index).setIs_fav("0");
        }
    }

    private void applyZanResult(boolean ok, int index, int action, String tid) {
        if (!ok || !isValidPosition(index)) {
            return;
        }
        if (!isSameId(index, tid)) {
            return;
        }
        if (action == 41) {
            // like
            if (!Util.isTrue(commentList.get(index).getIs_zan())) {
                commentList.get(index).setIs_zan("1");
                commentList.get(index).setHeart(
                        "" + (StringUtil.parseIntSafe(commentList.get(index).getHeart()) + 1));
            }
        } else if (action == 42) {
            // un-like
            if (Util.isTrue(commentList.get(index).getIs_zan())) {
                commentList.get(index).setIs_zan("0");
                commentList.get(index).setHeart(
                        "" + (StringUtil.parseIntSafe(commentList.get(index).getHeart()) - 1));
            }
        }
        // Called whenever the result succeeded and the id matched, even when neither branch
        // changed anything.
        onItemUpdated(index);
    }

    private void applyForwardResult(boolean ok, int index, int action, String tid) {
        if (!ok || !isValidPosition(index)) {
            return;
        }
        if (!isSameId(index, tid)) {
            return;
        }
        if (action == 44) {
            // forward
            if (!Util.isTrue(commentList.get(index).getIsself())) {
                commentList.get(index).setIsself("1");
                commentList.get(index).setRepost(Util.increase(commentList.get(index).getRepost()));
            }
        } else if (action == 45) {
            // un-forward
            if (Util.isTrue(commentList.get(index).getIsself())) {
                commentList.get(index).setIsself("0");
                commentList.get(index).setRepost(
                        Util.decrease(commentList.get(index).getRepost()));
            }
        }
        onItemUpdated(index);
    }

    private void applyRepostResult(boolean ok, int index, int action, String tid) {
        if (!ok || !isValidPosition(index)) {
            return;
        }
        if (!isSameId(index, tid)) {
            return;
        }

        // The action code is not checked, and the count increases on every successful matching
        // event, with no flag guarding against repeats.
        commentList.get(index).setRepost(Util.increase(commentList.get(index).getRepost()));
        onItemUpdated(index);
    }

    protected void onItemUpdated(int position) {

    }

    private void openWebPage(String uri, String title) {
        CommonWebView.start2(getActivity(), uri, title, "");
    }

    private boolean isValidPosition(int index) {
        return index >= 0 && index < commentList.size();
    }

    private boolean isSameId(int index, String tid) {
        // Requires the item's id to be non-null; callers check the index first.
        return commentList.get(index).getId().equalsIgnoreCase(tid);
    }

    public abstract void removeItem(int index);

    public abstract int getModule();

    /**
     * Accepts events whose module equals getModule() or getModule() plus one; for example a
     * fragment returning 5 handles modules 5 and 6. Null events or events without a bean are
     * rejected.
     */
    public boolean isRelevantEvent(PostEvent event) {
        if (event == null || event.bean == null) {
            return false;
        }
        PostActionBean data = event.getBean();
        if (data.getModule() == getModule() || data.getModule() == getModule() + 1) {
            return true;
        }
        return false;
    }

    public void onPostEvent(PostEvent event) {
        if (!isRelevantEvent(event)) {
            return;
        }
        PostActionBean data = event.getBean();

        // Position and a non-null item are checked once here before dispatch; the apply methods
        // check the index again.
        if (!isValidPosition(data.getPosition()) || commentList.get(data.getPosition()) == null) {
            return;
        }
        switch (data.getAction()) {
            case 11:
            case 12: {
                applyCollectResult(event.success, data.getPosition(), data.getAction(), data.getId(), event.isFromViewPager());
            }
            break;
            // These three codes remove the row through the subclass, but only after success and an
            // id match.
            case 31:
            case 71:
            case 72:
                if (event.success && isValidPosition(data.getPosition()) && isSameId(data.getPosition(), data.getId())) {
                    removeItem(data.getPosition());
                }
                break;
            case 41:
            case 42:
                applyZanResult(event.success, data.getPosition(), data.getAction(), data.getId());
                break;
            case 43:
                applyRepostResult(event.success, data.getPosition(), data.getAction(), data.getId());
                break;
            // 44 and 45 both go to applyForwardResult, which picks the direction from the action
            // code.
            case 44:
                applyForwardResult(event.success, data.getPosition(), data.getAction(), data.getId());
                break;
            case 45:
                applyForwardResult(event.success, data.getPosition(), data.getAction(), data.getId());
                break;

            default:
                break;
        }
    }
}
