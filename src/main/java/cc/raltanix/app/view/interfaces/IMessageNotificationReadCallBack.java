/*
 * Declares one callback that receives an int position.
 */
package cc.raltanix.app.view.interfaces;

public interface IMessageNotificationReadCallBack {

	void onNotificationRead(int position);
	
}
