package im.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.event.UserRelationEvent;
import im.im.data.cache.ConvCache;

import java.util.HashMap;

/**
 * Follows, unfollows and the blacklist for the logged-in user, through the network layer. Each
 * request is tagged with the caller's owner (an activity, adapter or row bean) so it can be
 * cancelled with it; the result goes to the callback with the caller's map returned as given.
 * Relations are nodo, follow (I follow them), fans (they follow me) and followfans (both).
 */
public class UserRelationUtils {

    /** Map keys the callers put into the data map to find their row again. */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_POSITION = "position";
    /** Put into a blacklist result's map: the server's result ("1" when done). */
    public static final String RESULT_KEY = "result";

    /** Actions for getChangedRelation. */
    public static final int ACTION_FOLLOW = 11;
    public static final int ACTION_UNFOLLOW = 12;

    public static void follow(Object owner, final String userId, final HashMap<String, Object> data,
            final IRelationCallBack callBack) {
        UserCom.follow(owner, GlobalVariable.getInstance().getUserId(), userId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn result) {
                        boolean success = result.isActionSuccess();
                        if (success) {
                            UserRelationEvent.notifyFollow(userId);
                            ConvCache.updateFollow(userId, true);
                        }
                        if (callBack != null) {
                            callBack.onFollowResult(success, data, messageOf(result));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onFollowResult(false, data, networkError());
                        }
                    }
                });
    }

    public static void unfollow(Object owner, final String userId, final HashMap<String, Object> data,
            final IRelationCallBack callBack) {
        UserCom.unfollow(owner, GlobalVariable.getInstance().getUserId(), userId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn result) {
                        boolean success = result.isActionSuccess();
                        if (success) {
                            UserRelationEvent.notifyUnfollow(userId);
                            ConvCache.updateFollow(userId, false);
                        }
                        if (callBack != null) {
                            callBack.onUnfollowResult(success, data, messageOf(result));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onUnfollowResult(false, data, networkError());
                        }
                    }
                });
    }

    /**
     * Puts userId on the logged-in user's blacklist. owner is the screen asking; the request is
     * tagged with requestTag.
     */
    public static void addBlacklist(Object owner, Object requestTag, String userId,
            final HashMap<String, Object> data, final IBlackRelationCallBack callBack) {
        UserCom.addBlacklist(requestTag, GlobalVariable.getInstance().getUserId(), userId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn result) {
                        HashMap<String, Object> extras = withResult(data, result);
                        if (callBack != null) {
                            callBack.onAddBlackResult(result.isActionSuccess(), extras, messageOf(result));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onAddBlackResult(false, data, networkError());
                        }
                    }
                });
    }

    public static void removeBlacklist(Object owner, Object requestTag, String userId,
            final HashMap<String, Object> data, final IBlackRelationCallBack callBack) {
        UserCom.removeBlacklist(requestTag, GlobalVariable.getInstance().getUserId(), userId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn result) {
                        HashMap<String, Object> extras = withResult(data, result);
                        if (callBack != null) {
                            callBack.onRemoveBlackResult(result.isActionSuccess(), extras, messageOf(result));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onRemoveBlackResult(false, data, networkError());
                        }
                    }
                });
    }

    /**
     * The relation after a follow (11) or unfollow (12) succeeded: follow turns fans into
     * followfans and nodo into follow; unfollow turns followfans into fans and follow into nodo.
     * Empty when nothing changes.
     */
    public static String getChangedRelation(String relation, int action) {
        if (action == ACTION_FOLLOW) {
            if ("fans".equals(relation)) {
                return "followfans";
            } else if ("nodo".equals(relation) || TextUtils.isEmpty(relation)) {
                return "follow";
            }
        } else if (action == ACTION_UNFOLLOW) {
            if ("followfans".equals(relation)) {
                return "fans";
            } else if ("follow".equals(relation)) {
                return "nodo";
            }
        }
        return "";
    }

    /**
     * True when the logged-in user follows the other: a relation of follow or followfans, or a
     * flag of "1".
     */
    public static boolean isFollowed(String relation) {
        return "1".equals(relation) || "follow".equals(relation) || "followfans".equals(relation);
    }

    /** The row's relation button: follow (nodo, fans), followed (follow) or mutual (followfans). */
    public static void setRelationIcon(ImageView imageView, String relation) {
        if (imageView == null) {
            return;
        }
        NightModeUtils nightMode = NightModeUtils.getInstance();
        if ("followfans".equals(relation)) {
            imageView.setImageResource(nightMode.pickByMode(R.drawable.person_follow_eachother,
                    R.drawable.person_follow_eachother_night));
        } else if ("follow".equals(relation)) {
            imageView.setImageResource(R.drawable.person_followed);
        } else {
            imageView.setImageResource(nightMode.pickByMode(R.drawable.person_follow,
                    R.drawable.person_follow_night));
        }
    }

    private static HashMap<String, Object> withResult(HashMap<String, Object> data, ActionReturn result) {
        HashMap<String, Object> extras = data != null ? data : new HashMap<String, Object>();
        if (result.isActionSuccess()) {
            extras.put(RESULT_KEY, result.getData().getResult());
        }
        return extras;
    }

    private static String messageOf(ActionReturn result) {
        if (result.isSuccess() && result.getData() != null) {
            return result.getData().getMessage();
        }
        return result.getError_msg();
    }

    private static String networkError() {
        return MatchBoxActivityManager.appContext.getString(R.string.http_error);
    }
}
