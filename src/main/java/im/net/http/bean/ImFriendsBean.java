/*
 * The contact list together with its response wrapper: ReturnData, a BaseReturn, holds this bean
 * under data, and its list holds the ImUserBean entries.
 */
package im.net.http.bean;

import cc.raltanix.app.models.BaseReturn;

import im.im.data.bean.ImUserBean;

import java.util.ArrayList;

/**
 * Contacts of the user (follows and fans).
 */
public class ImFriendsBean {
	private ArrayList<ImUserBean> list;

	public ArrayList<ImUserBean> getList() {
		return list;
	}

	public static class ReturnData extends BaseReturn {
		private ImFriendsBean data;

		public ImFriendsBean getData() {
			return data;
		}
	}
}
