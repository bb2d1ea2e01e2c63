package im.utils;

import java.util.HashMap;

/**
 * Result of a follow or unfollow request. data is the map the caller handed in (user id,
 * position), returned unchanged; msg is the server's message.
 */
public interface IRelationCallBack {

    void onFollowResult(boolean success, HashMap<String, Object> data, String msg);

    void onUnfollowResult(boolean success, HashMap<String, Object> data, String msg);
}
