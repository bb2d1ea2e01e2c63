package cc.raltanix.app.ui.topic.thread;

import android.app.Activity;
import android.os.Bundle;

import cc.raltanix.app.ui.thread.event.module.TopicDetailsPostEvent;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.view.interfaces.ITopicDetailsActionCallBack;

import im.utils.JmpUtils;

/**
 * The topic page's single list ("ess" essence or "fav" favourites). Here the title bar's follow
 * button is handled by the list: it follows or unfollows the topic and tells the page.
 */
public class TopicDetailsFragment extends TopicThreadListFragment {

    public TopicDetailsFragment() {
    }

    public TopicDetailsFragment(String sortType, String topicId) {
        Bundle args = new Bundle();
        args.putString(ARG_SORT, sortType);
        args.putString(ARG_TOPIC_ID, topicId);
        setArguments(args);
    }

    @Override
    public int getModule() {
        return MODULE_TOPIC;
    }

    public void onEventMainThread(TopicDetailsPostEvent event) {
        onPostEvent(event);
    }

    /** Follows the topic, or unfollows it when followed (login asked for first). */
    public void toggleFollow() {
        if (!JmpUtils.requireLogin(getActivity())) {
            return;
        }
        IPostFollowCallBack callBack = new IPostFollowCallBack() {
            @Override
            public void onFollow(boolean succ, String topicId, String message) {
                onFollowResult(succ, true, message);
            }

            @Override
            public void onUnfollow(boolean succ, String topicId, String message) {
                onFollowResult(succ, false, message);
            }
        };
        if (topicFollowed) {
            PostRelationUtils.unfollowTopic(this, getTopicId(), callBack);
        } else {
            PostRelationUtils.followTopic(this, getTopicId(), callBack);
        }
    }

    private void onFollowResult(boolean succ, boolean followed, String message) {
        if (succ) {
            topicFollowed = followed;
            Activity activity = getActivity();
            if (activity instanceof ITopicDetailsActionCallBack) {
                ((ITopicDetailsActionCallBack) activity).onCollectChanged(followed);
            }
        }
        showToast(message);
    }
}
