/*
 * Declares the callbacks for like, reply, collect, share, refresh and report actions on a topic.
 */
package cc.raltanix.app.view.interfaces;

public interface ITopicDetailsActionCallBack {

	void onLikeClick();
	
    void onReplySent(String reply, String repeat);
    
    void onCollectChanged(boolean isFavorite);
    
    void onShareSelected(String item);
    
    void onRefresh();
    
    void onReportClick(String type);
    
}
