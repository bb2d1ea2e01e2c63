package cc.raltanix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's collection; total is the number of pages.
 */
public class PersonCollectionListDataReturn extends BaseReturn {
	private CollectionListData data;

	public CollectionListData getData() {
		return data;
	}

	public static class CollectionListData {
		private List<PersonColletionListData> list;
		private int total;

		public List<PersonColletionListData> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}
	}

	/** One collected item; musicListIndex is its place in the player's list (not sent). */
	public static class PersonColletionListData implements Serializable {
		private String type;
		private HomePageDataReturn.ItemData.Info infos;
		private int musicListIndex;

		public String getType() {
			return type;
		}

		public HomePageDataReturn.ItemData.Info getInfos() {
			return infos;
		}

		public int getMusicListIndex() {
			return musicListIndex;
		}

		public void setMusicListIndex(int musicListIndex) {
			this.musicListIndex = musicListIndex;
		}
	}
}
