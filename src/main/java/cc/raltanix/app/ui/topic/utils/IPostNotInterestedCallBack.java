package cc.raltanix.app.ui.topic.utils;

/**
 * Answer of a "not interested" request for the topic shown at a list position.
 */
public interface IPostNotInterestedCallBack {

    void onResult(boolean isSucc, int position, String message);
}
