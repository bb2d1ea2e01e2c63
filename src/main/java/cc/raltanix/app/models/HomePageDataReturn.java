/*
 * Holds a parsed home page answer as a list of ItemData, each pairing a card type and type name
 * with an Info of its content. Every field is a plain value with a getter and setter; all numbers
 * except the two flags arrive as strings, and nothing here parses them.
 */
package cc.raltanix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's cards: music, article, poetry, topic and ad items.
 */
public class HomePageDataReturn extends BaseReturn {
	/**
	 * Null when the answer carried no list; getData passes that through, so callers must check for
	 * it, while getFirstDataInfo does.
	 */
	private List<ItemData> data;

	public List<ItemData> getData() {
		return data;
	}

	public void setData(List<ItemData> data) {
		this.data = data;
	}

	/** The first card, or null when there is none. */
	public ItemData getFirstDataInfo() {
		// The null test comes first so a missing list returns null rather than throwing in
		// isEmpty.
		return data == null || data.isEmpty() ? null : data.get(0);
	}

	/**
	 * ItemData and Info are Serializable so the whole answer, which BaseReturn makes Serializable,
	 * can be serialized together with its nested cards.
	 */
	public static class ItemData implements Serializable {
		private String type;
		private String typename;
		private Info infos;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public Info getInfos() {
			return infos;
		}

		public void setInfos(Info infos) {
			this.infos = infos;
		}

		public static class Info implements Serializable {
			private String id;
			private String title;
			private String author;
			private String thumb;
			private String width;
			private String height;
			private String date;
			private String mp3;
			private String heart;
			private String forward;
			/**
			 * Info has its own type field, separate from ItemData's type; HomePageDataInfo copies
			 * only this one.
			 */
			private String type;
			/**
			 * is_zan and is_fav are ints, so a missing value reads as 0, unlike the string fields,
			 * which read as null.
			 */
			private int is_zan;
			private int is_fav;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getAuthor() {
				return author;
			}

			public void setAuthor(String author) {
				this.author = author;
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

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getMp3() {
				return mp3;
			}

			public void setMp3(String mp3) {
				this.mp3 = mp3;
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

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public int getIs_zan() {
				return is_zan;
			}

			public void setIs_zan(int is_zan) {
				this.is_zan = is_zan;
			}

			public int getIs_fav() {
				return is_fav;
			}

			public void setIs_fav(int is_fav) {
				this.is_fav = is_fav;
			}
		}
	}
}
