package cc.raltanix.app.ui.topic.utils;

/**
 * Answer of a topic follow or unfollow request: whether it was done, the topic, and the server's
 * message for the user.
 */
public interface IPostFollowCallBack {

    void onFollow(boolean succ, String topicId, String message);

    void onUnfollow(boolean succ, String topicId, String message);
}
