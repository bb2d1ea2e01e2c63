/*
 * Declares five callbacks, each keyed by an int group id.
 */
package cc.raltanix.app.view.interfaces;

public interface ITopicThreadCallBack {

	void onThreadPraised(int groupId);
	
	void onThreadReplied(int groupId, String content);
	
	void onThreadDeleted(int groupId);
	
	void onThreadCollected(int groupId);
	
	void onThreadRefreshed(int groupId);
	
}
