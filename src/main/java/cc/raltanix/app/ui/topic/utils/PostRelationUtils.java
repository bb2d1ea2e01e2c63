/*
 * Sends the login user's follow, unfollow and not-interested requests for a topic through TopicCom
 * and turns each server reply or network error into one callback call. The user id is read from
 * GlobalVariable at the moment of the call. The tag goes both to the request and, on error, to
 * networkError, which uses it to find a context for the error text. A reply's message prefers the
 * data message and falls back to the error message; a network failure reports false with the
 * localized error text, or an empty string.
 */
package cc.raltanix.app.ui.topic.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.TopicCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The login user's relation to a topic: follow, unfollow, not interested. Each request answers
 * through its callback with the server's message (or a network error message).
 */
public class PostRelationUtils {

    public static void followTopic(Object tag, String topicId, IPostFollowCallBack callBack) {
        // Delegates with a null source topic.
        followTopic(tag, topicId, null, callBack);
    }

    /**
     * @param sourceTopicId the topic the user came from, when the topic page was opened from one
     */
    public static void followTopic(final Object tag, final String topicId, String sourceTopicId,
                                   final IPostFollowCallBack callBack) {
        // topicId is final so the anonymous listeners can capture it and hand it back, letting the
        // caller tell which topic the answer belongs to.
        TopicCom.followTopic(tag, GlobalVariable.getInstance().getUserId(), topicId, sourceTopicId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn response) {
                        callBack.onFollow(response.isActionSuccess(), topicId, messageOf(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a Volley error the callback still fires, with succ false, so the
                        // caller always hears back.
                        callBack.onFollow(false, topicId, networkError(tag));
                    }
                });
    }

    public static void unfollowTopic(final Object tag, final String topicId, final IPostFollowCallBack callBack) {
        TopicCom.unfollowTopic(tag, GlobalVariable.getInstance().getUserId(), topicId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn response) {
                        callBack.onUnfollow(response.isActionSuccess(), topicId, messageOf(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onUnfollow(false, topicId, networkError(tag));
                    }
                });
    }

    /**
     * position is not sent to the server; it is only echoed back so the caller can find the list
     * row.
     */
    public static void notInterested(final Object tag, String topicId, final int position,
                                     final IPostNotInterestedCallBack callBack) {
        TopicCom.notInterested(tag, GlobalVariable.getInstance().getUserId(), topicId,
                new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn response) {
                        callBack.onResult(response.isActionSuccess(), position, messageOf(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onResult(false, position, networkError(tag));
                    }
                });
    }

    /**
     * Example: a data message "Followed" wins over error_msg; a null data or an empty data message
     * yields error_msg, which may itself be null.
     */
    private static String messageOf(ActionReturn response) {
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getMessage())) {
            return response.getData().getMessage();
        }
        return response.getError_msg();
    }

    /** The tag is the screen that asked: an activity, a fragment or another context. */
    private static String networkError(Object tag) {
        // A Fragment resolves to its activity, which is null while the fragment is detached; any
        // other tag type also gives null, and then the message is empty instead of an exception.
        Context context = tag instanceof Context ? (Context) tag
                : tag instanceof Fragment ? ((Fragment) tag).getActivity() : null;
        return context == null ? "" : context.getString(R.string.http_error);
    }
}
