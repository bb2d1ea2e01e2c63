/*
 * Flattens a parsed card into one object by copying the thirteen content fields of its Info into
 * this subclass.
 */
package cc.raltanix.app.models;

/**
 * A home page card as kept in the offline cache: the card's content plus its type and type name.
 */
public class HomePageDataInfo extends HomePageDataReturn.ItemData.Info {
	private String typeInfo;
	private String typename;

	public String getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(String typeInfo) {
		this.typeInfo = typeInfo;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public HomePageDataInfo() {
	}

	/**
	 * If the item has no infos, every inherited field keeps its default: null for the strings, 0
	 * for is_zan and is_fav. typeInfo and typename are never taken from the item here and stay
	 * null until their setters are called.
	 */
	public HomePageDataInfo(HomePageDataReturn.ItemData item) {
		HomePageDataReturn.ItemData.Info info = item.getInfos();
		if (info != null) {
			setId(info.getId());
			setTitle(info.getTitle());
			setAuthor(info.getAuthor());
			setThumb(info.getThumb());
			setWidth(info.getWidth());
			setHeight(info.getHeight());
			setDate(info.getDate());
			setMp3(info.getMp3());
			setHeart(info.getHeart());
			setForward(info.getForward());
			setType(info.getType());
			setIs_zan(info.getIs_zan());
			setIs_fav(info.getIs_fav());
		}
	}
}
