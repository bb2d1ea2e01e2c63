/*
 * Gson response model for a topic and its posts. TopicCommentsData holds the topic's details and a
 * list of TopicComments, each a post extending ThreadBaseBean. Besides its @Expose fields, each
 * post keeps display state of its own: a full-text toggle, a line tag and a cached relative time.
 * Two getters derive values: getContentNewLine turns "<br>" into line breaks, and
 * getCreated_interval formats the creation time once and caches it.
 */
package cc.raltanix.app.models;

import cc.raltanix.app.ui.topic.bean.ThreadBaseBean;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TopicCommentsDataReturn extends BaseReturn implements Serializable{

	@Expose
	private TopicCommentsData data;

	public TopicCommentsData getData() {
		return data;
	}

	public void setData(TopicCommentsData data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing TopicCommentsDataReturn.
	 */
	public class TopicCommentsData implements Serializable{
		@Expose
		private Integer topic_id;
		@Expose
		private Integer total;
		@Expose
		private String name;
		@Expose
		private String type;
		@Expose
		private String intro;
		/**
		 * total and thread_count are separate fields and are not derived from this list's size.
		 */
		@Expose
		private List<TopicComments> list;
		@Expose
		private Integer is_follow;
		@Expose
		private String thread_count;
		@Expose
		private String view;
		/**
		 * topic_type has a getter but no setter, so only field-level binding such as Gson's can
		 * fill it.
		 */
		@Expose
		private String topic_type;
		
		public String getTopic_type() {
			return topic_type;
		}

		public Integer getTotal() {
			return total;
		}

		public void setTotal(Integer total) {
			this.total = total;
		}

		public Integer getTopic_id() {
			return topic_id;
		}

		public void setTopic_id(Integer topic_id) {
			this.topic_id = topic_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public List<TopicComments> getList() {
			return list;
		}

		public void setList(List<TopicComments> list) {
			this.list = list;
		}

		public Integer getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(Integer is_follow) {
			this.is_follow = is_follow;
		}

		public String getThread_count() {
			return thread_count;
		}

		public void setThread_count(String thread_count) {
			this.thread_count = thread_count;
		}

		public String getView() {
			return view;
		}

		public void setView(String view) {
			this.view = view;
		}
	}
	
	/**
	 * Static, unlike TopicCommentsData, so it can be created without an enclosing response.
	 */
	public static class TopicComments extends ThreadBaseBean implements Serializable{
	
		@Expose
		private String is_followed;
		@Expose
		private String thumb;
		@Expose
		private String width;
		@Expose
		private String height;
		@Expose
		private String content;
		@Expose
		private String heart;
		@Expose
		private String forward;
		@Expose
		private String comment;
		@Expose
		private String is_zan;
		@Expose
		private String is_fav;
		@Expose
		private String user_follow;
		@Expose
		private String user_block;
		@Expose
		private String created;
		@Expose
		private String isself;
		@Expose
		private String repost;
		@Expose
		private String thumb_org;
		@Expose
		private String topic_thumb;
		
		private String created_interval;
		
		private boolean contentShowMore = false;//控制内容是否全文显示
		
		private String textLineTag = "";//textview 展示的完整文本时的行号,默认为空
		
		public String getTextLineTag() {
			return textLineTag;
		}
		/**
		 * Stores whatever tag it is given. The default is the empty string rather than null.
		 */
		public void setTextLineTag(String textLineTag) {
			this.textLineTag = textLineTag;
		}
		public boolean isContentShowMore() {
			return contentShowMore;
		}
		/**
		 * Not transient, so Java serialization keeps this flag along with the post.
		 */
		public void setContentShowMore(boolean contentShowMore) {
			this.contentShowMore = contentShowMore;
		}
		public String getTopic_thumb() {
			return topic_thumb;
		}
		public void setTopic_thumb(String topic_thumb) {
			this.topic_thumb = topic_thumb;
		}
		public String getThumb_org() {
			return thumb_org;
		}
		public void setThumb_org(String thumb_org) {
			this.thumb_org = thumb_org;
		}
		public String getIs_followed() {
			return is_followed;
		}
		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}
		
		public String getCreated() {
			return created;
		}
		public void setCreated(String created) {
			this.created = created;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		public String getWidth() {
			return width;
		}
		public void setWidth(String width) {
			this.width = width;
		}
		public String getHeight() {
			return height;
		}
		public void setHeight(String height) {
			this.height = height;
		}
		public String getContent() {
			return content;
		}
		
		/**
		 * Rewrites the stored content itself, so after one call getContent also returns the "\n"
		 * form. For example, "a<br>b" becomes "a\nb". Only the exact lowercase "<br>" is replaced,
		 * and content that StringUtil.isEmpty accepts is returned as it is.
		 */
		public String getContentNewLine(){
			if(!StringUtil.isEmpty(content)){
				content = content.replace("<br>", "\n");
			}
			
			return content;
		}
		
		public void setContent(String content) {
			this.content = content;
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
		public void setComment(String comment) {
			this.comment = comment;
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
		public String getUser_follow() {
			return user_follow;
		}
		public void setUser_follow(String user_follow) {
			this.user_follow = user_follow;
		}
		public String getUser_block() {
			return user_block;
		}
		public void setUser_block(String user_block) {
			this.user_block = user_block;
		}
		/**
		 * Formats created on the first call and keeps the result, so later calls return the same
		 * text as time passes. Setting a value that StringUtil.isEmpty accepts makes the next call
		 * format it again.
		 */
		public String getCreated_interval() {
			if(StringUtil.isEmpty(created_interval)){
				created_interval = DateTimeUtil
						.formatRelativeTime(created);
			}
			return created_interval;
		}
		public void setCreated_interval(String created_interval) {
			this.created_interval = created_interval;
		}
		public String getIsself() {
			return isself;
		}
		public void setIsself(String isself) {
			this.isself = isself;
		}
		public String getRepost() {
			return repost;
		}
		public void setRepost(String repost) {
			this.repost = repost;
		}
		
	}
	
}
