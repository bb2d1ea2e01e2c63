/*
 * Holds the common string fields of a thread (id, author id, name and avatar, topic id and name),
 * exposed only through getters. Being Serializable, it can travel in Intent extras or Bundles.
 */
package cc.raltanix.app.ui.topic.bean;

import java.io.Serializable;

/**
 * What every thread carries: its id, its author and its topic.
 */
public class ThreadBaseBean implements Serializable {
	private String id;
	private String author_id;
	private String author;
	private String avatar;
	private String topic_id;
	private String topic_name;

	public String getId() {
		return id;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}
}
