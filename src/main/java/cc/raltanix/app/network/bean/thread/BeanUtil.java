package cc.raltanix.app.network.bean.thread;

import cc.raltanix.app.models.TopicCommentsDataReturn;

import com.google.gson.Gson;

/**
 * Turns a thread of the topic lists into the feed's post row the thread screens take.
 */
public class BeanUtil {
	private static final Gson gson = new Gson();

	/** The same-named fields (id, author, topic, content, image, counts) are carried over. */
	public static PostFeedBean.PostDataBean formatBean(TopicCommentsDataReturn.TopicComments comments) {
		if (comments == null) {
			return null;
		}
		PostFeedBean.PostDataBean postData = new PostFeedBean.PostDataBean();
		postData.setInfo(gson.fromJson(gson.toJsonTree(comments), PostBean.class));
		return postData;
	}
}
