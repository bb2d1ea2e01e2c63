package cc.raltanix.app.network.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicGroupListReturn;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.models.TopicListBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * Topics: lists of a category, of a group or of the newest, paged by the last topic id shown
 * ("" for the first page); a topic's details; the login user's follow / unfollow / not interested.
 */
public class TopicCom extends BaseCom {

	public static void getCategoryTopicList(Object tag, String categoryId, String lastTopicId,
			Response.Listener<TopicListBean> listener, Response.ErrorListener errorListener) {
		getMoreTopicList(tag, categoryId, null, lastTopicId, listener, errorListener);
	}

	/** A sub-category narrows the list when it is given. */
	public static void getMoreTopicList(Object tag, String categoryId, String subCategoryId,
			String lastTopicId, Response.Listener<TopicListBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("category_id", categoryId);
		if (!TextUtils.isEmpty(subCategoryId)) {
			params.put("sub_category_id", subCategoryId);
		}
		params.put("lastid", lastTopicId);

		request(tag, "/v1/topic/list", params, TopicListBean.class, listener, errorListener);
	}

	/**
	 * @param sort "new": every topic, newest first; "group": the topics of groupId
	 */
	public static void getSortedTopicList(Object tag, String sort, String groupId, String lastTopicId,
			Response.Listener<TopicListBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("sort", sort);
		if (!TextUtils.isEmpty(groupId)) {
			params.put("group_id", groupId);
		}
		params.put("lastid", lastTopicId);

		request(tag, "/v1/topic/sort_list", params, TopicListBean.class, listener, errorListener);
	}

	/** The topic groups with their first topics (the topic tab). */
	public static void getTopicGroupList(Object tag, Response.Listener<TopicGroupListReturn> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		request(tag, "/v1/topic/group_list", params, TopicGroupListReturn.class, listener, errorListener);
	}

	public static void getTopicInfo(Object tag, String topicId, Response.Listener<TopicInformationReturn> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId);

		request(tag, "/v1/topic/info", params, TopicInformationReturn.class, listener, errorListener);
	}

	/** sourceTopicId: the topic the user came from, if any. */
	public static void followTopic(Object tag, String userId, String topicId, String sourceTopicId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("topic_id", topicId);
		if (!TextUtils.isEmpty(sourceTopicId)) {
			params.put("source_topic_id", sourceTopicId);
		}

		request(tag, "/v1/topic/follow", params, ActionReturn.class, listener, errorListener);
	}

	public static void unfollowTopic(Object tag, String userId, String topicId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("topic_id", topicId);

		request(tag, "/v1/topic/unfollow", params, ActionReturn.class, listener, errorListener);
	}

	/** The topic no longer shows in the user's topic lists. */
	public static void notInterested(Object tag, String userId, String topicId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("topic_id", topicId);

		request(tag, "/v1/topic/not_interested", params, ActionReturn.class, listener, errorListener);
	}
}
