/*
 * Extends PostUserBean, so one object holds both the author and the post. BeanUtil.formatBean
 * fills it by copying a Gson tree, so only the fields whose names match those of TopicComments get
 * set.
 */
package cc.raltanix.app.network.bean.thread;

/**
 * A post: its text, its topic, its image and its counts.
 */
public class PostBean extends PostUserBean {
	private String id;
	private String content;
	private String topic_id;
	private String topic_name;
	private String topic_type;
	private String thumb;
	/**
	 * width and height come as strings; parse them before working out an aspect ratio.
	 */
	private String width;
	private String height;
	private String created;
	/**
	 * heart, forward and comment are counts kept as strings; the setters for heart and forward let
	 * a count change in place without a refetch.
	 */
	private String heart;
	private String forward;
	private String comment;
	/**
	 * is_zan and is_fav are flags for the viewer, and each has a setter so it can be changed
	 * locally.
	 */
	private String is_zan;
	private String is_fav;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getTopic_type() {
		return topic_type;
	}

	public String getThumb() {
		return thumb;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getCreated() {
		return created;
	}

	public String getHeart() {
		return heart;
	}

	public void setHeart(String heart) {
		this.heart = heart;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getComment() {
		return comment;
	}

	public String getIs_zan() {
		return is_zan;
	}

	public void setIs_zan(String is_zan) {
		this.is_zan = is_zan;
	}

	public String getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}
}
