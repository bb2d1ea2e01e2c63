/*
 * Flattens a feed entry into the four values the thread share picture shows. The post is read
 * through data.getInfo(). When data or its info is null, the three texts become empty strings and
 * imageUrl becomes null, which the share view treats as no picture. Otherwise each value is taken
 * from the post as it is.
 */
package cc.raltanix.app.view.shareimage;

import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

/**
 * What the share picture of a thread shows: its text, author, topic and picture.
 */
public class ThreadShareImageBean {

    private final String content;
    private final String author;
    private final String topicName;
    private final String imageUrl;

    public ThreadShareImageBean(PostFeedBean.PostDataBean data) {
        PostBean post = data == null ? null : data.getInfo();
        content = post == null ? "" : post.getContent();
        author = post == null ? "" : post.getAuthor();
        topicName = post == null ? "" : post.getTopic_name();
        // The post's thumbnail URL, not a full image, is what the card loads.
        imageUrl = post == null ? null : post.getThumb();
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
