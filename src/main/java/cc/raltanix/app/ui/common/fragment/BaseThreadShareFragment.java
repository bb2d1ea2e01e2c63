/*
 * Base for fragments that share threads: it relays each ShareEvent carrying a thread id to the
 * onShareResult hook and opens pages in CommonWebView. The other hooks are empty for subclasses to
 * fill.
 */
package cc.raltanix.app.ui.common.fragment;

import cc.raltanix.app.models.TopicAndThreadFindListReturn;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import cc.raltanix.app.ui.common.CommonWebView;

import java.util.ArrayList;

public class BaseThreadShareFragment extends BaseTitleBarFragment {
    /**
     * Static, so the list and the channel are shared by every instance and outlive any one
     * fragment.
     */
    public static ArrayList<TopicAndThreadFindListReturn.TopicAndThreadFindListData> shareList = new ArrayList<TopicAndThreadFindListReturn.TopicAndThreadFindListData>();
    public static int shareChannel;
    public PullToRefreshDeleteListView listView;

    private int selectedPosition = -1;

    protected void onShareResult(int platform, String id, int result) {

    }

    protected void onShareTypeSelected(int type) {

    }

    protected void refreshList() {

    }

    protected void openWebPage(String uri, String title) {
        CommonWebView.start2(getActivity(), uri, title, "");
    }

    public void onEvent(ShareEvent event) {
        // Null events and events with an empty thread id are dropped before the hook runs.
        if (event != null) {
            int result = event.getResult();
            int platform = event.getPlatform();
            String tid = event.getThreadId();
            if (!StringUtil.isEmpty(tid)) {
                onShareResult(platform, tid, result);
            }
        }
    }

}
