package cc.raltanix.app.view.commonpopwin.view;

import android.os.Bundle;

import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

/**
 * Builds the share bundles read by ShareUtil: "title", "text", "url", "titleUrl", "imageUrl",
 * "id" and "type" (a link is built from id and type when "url" is empty).
 */
public class HchBundleUtil {

    /**
     * A web page.
     */
    public static Bundle buildShareBundle(String title, String url, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", description);
        bundle.putString("url", url);
        bundle.putString("titleUrl", url);
        return bundle;
    }

    /**
     * A thread of a list; position is the row it came from.
     */
    public static Bundle buildShareBundle(int position, TopicCommentsDataReturn.TopicComments thread) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (thread == null) {
            return bundle;
        }
        bundle.putString("id", String.valueOf(thread.getId()));
        bundle.putString("type", "thread");
        String content = thread.getContent() == null ? "" : thread.getContent();
        bundle.putString("title", content.length() > 30 ? content.substring(0, 30) : content);
        bundle.putString("text", content);
        bundle.putString("imageUrl", thread.getThumb());
        return bundle;
    }

    /**
     * A topic.
     */
    public static Bundle buildTopicShareBundle(TopicInformationReturn.TopicInfomationDetails topic) {
        Bundle bundle = new Bundle();
        bundle.putString("id", topic.getTopic_id());
        bundle.putString("type", "topic");
        bundle.putString("title", topic.getTopic_name());
        bundle.putString("text", topic.getInfo());
        bundle.putString("imageUrl", topic.getAvatar());
        return bundle;
    }

    /**
     * A thread just posted. The bundle also carries the post, wrapped as a feed item, under
     * "data" for the share image; null when there is no post.
     */
    public static Bundle toShareBundle(PostBean post) {
        if (post == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(post.getId()));
        bundle.putString("type", "thread");
        bundle.putString("title", post.getTopic_name());
        bundle.putString("text", post.getContent());
        PostFeedBean.PostDataBean data = new PostFeedBean.PostDataBean();
        data.setInfo(post);
        bundle.putSerializable("data", data);
        return bundle;
    }
}
