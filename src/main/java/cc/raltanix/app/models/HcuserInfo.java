/*
 * User profile built from a ShareSDK third-party login. The two-argument constructor picks the
 * avatar and nickname keys by platform and takes both tokenId and userId from the platform's
 * stored user id. The no-argument constructor leaves all four fields null, to be set later.
 */
package cc.raltanix.app.models;

import cc.raltanix.app.utils.CLog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @Description 用户实体类
 */
public class HcuserInfo implements Serializable {

	public HcuserInfo() {

	}

	/**
	 * With a null userInfo, every field stays null. Otherwise platform must be non-null, since its
	 * name is read first.
	 */
	public HcuserInfo(Platform platform, HashMap<String, Object> userInfo) {
		if (userInfo != null) {
			if (platform.getName().equals(QZone.NAME)) {
				// Map values are cast to String, so a non-string value under the key throws
				// ClassCastException.
				this.userIcon = (String) userInfo.get("figureurl_qq_2");
				this.userName = (String) userInfo.get("nickname");
				this.tokenId = platform.getDb().getUserId();
				this.userId = platform.getDb().getUserId();
				CLog.info("");
			} else if (platform.getName().equals(SinaWeibo.NAME)) {
				this.userIcon = (String) userInfo.get("avatar_hd");
				this.userName = (String) userInfo.get("name");
				this.tokenId = platform.getDb().getUserId();
				this.userId = platform.getDb().getUserId();
				CLog.info("");
			} else if (platform.getName().equals(Wechat.NAME)) {
				this.userIcon = (String) userInfo.get("headimgurl");
				this.userName = (String) userInfo.get("nickname");
				this.tokenId = platform.getDb().getUserId();
				this.userId = platform.getDb().getUserId();
				CLog.info("");
			} else{
				// Any platform other than QZone, Sina Weibo or WeChat is read with the QZone keys
				// "figureurl_qq_2" and "nickname".
				this.userIcon = (String) userInfo.get("figureurl_qq_2");
				this.userName = (String) userInfo.get("nickname");
				this.tokenId = platform.getDb().getUserId();
				this.userId = platform.getDb().getUserId();
				CLog.info("");
			} 
		}
	}

	private String userIcon;
	private String userName;
	private String tokenId;
	private String userId;

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 性别
	 */
	public static enum Gender {
		BOY, GIRL
	}
}
