package im.utils;

import java.util.HashMap;

/**
 * Result of adding a user to, or removing one from, the blacklist. extras is the map the caller
 * handed in, returned unchanged; msg is the server's message.
 */
public interface IBlackRelationCallBack {

    void onAddBlackResult(boolean success, HashMap<String, Object> extras, String msg);

    void onRemoveBlackResult(boolean success, HashMap<String, Object> extras, String msg);
}
