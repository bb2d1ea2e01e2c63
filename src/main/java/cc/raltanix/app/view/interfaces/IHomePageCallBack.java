/*
 * Declares one callback carrying an int type and a String payload.
 */
package cc.raltanix.app.view.interfaces;

public interface IHomePageCallBack {

	void onHomePageData(int type, String data);
	
}
