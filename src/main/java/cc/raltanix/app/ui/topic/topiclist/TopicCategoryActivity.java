/*
 * Shows the topics of one category as a pull-to-refresh list, built on the shared topic list
 * screen. start packs the title, the category id and a fixed source tag into extras, and
 * initParams reads them back during onCreate, before the list is built and its first refresh
 * starts. loadFirstPage and loadMore both request the category list. The first sends an empty
 * cursor and the second sends the last shown topic id. Their results go to the base class's
 * replace, append or failure paths.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.app.Activity;
import android.content.Intent;

import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 话题分类下的话题列表
 */
public class TopicCategoryActivity extends TopicListBaseActivity {

    private String categoryId =null;

    /**
     * Extra keys must match those read in initParams: EXTRA_PARAM1 is the title, EXTRA_PARAM2 the
     * category id, and EXTRA_PARAM3 the fixed "topic_category" source type that is later handed to
     * the long-press dialog.
     */
    public static void start(Activity activity,String categoryId,String categoryName) {
        Intent intent=new Intent(activity,TopicCategoryActivity.class);
        intent.putExtra("EXTRA_PARAM1",categoryName);
        intent.putExtra("EXTRA_PARAM2",categoryId);
        intent.putExtra("EXTRA_PARAM3","topic_category");
        activity.startActivity(intent);
    }

    @Override
    void initParams() {
        setTitleText(getIntent().getStringExtra("EXTRA_PARAM1"));
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
        categoryId =getIntent().getStringExtra("EXTRA_PARAM2");
        sourceType =getIntent().getStringExtra("EXTRA_PARAM3");
    }

    @Override
    void loadFirstPage() {
        // Without a category id no request is sent and neither callback runs.
        if(categoryId !=null) {
            hideReloadView();
            // The empty cursor asks for the first page, and replaceData swaps the list contents
            // only when that page is non-empty.
            TopicCom.getCategoryTopicList(this,categoryId,"",new Response.Listener<TopicListBean>() {
                @Override
                public void onResponse(TopicListBean response) {
                    if(response.isSuccess()) {
                        replaceData(response.getData().getList());
                        finishRefresh();
                    }else {
                        onLoadFailed();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onLoadFailed();
                }
            });
        }
    }

    @Override
    void loadMore() {
        if(categoryId !=null) {
            hideReloadView();
            // The id of the last loaded topic becomes the paging cursor; it is "" if nothing has
            // loaded yet.
            TopicCom.getCategoryTopicList(this, categoryId, getLastTopicId(), new Response.Listener<TopicListBean>() {
                @Override
                public void onResponse(TopicListBean response) {
                    if (response.isSuccess()) {
                        // appendData disables further loading when the returned page is empty.
                        appendData(response.getData().getList());
                        finishRefresh();
                    } else {
                        // A non-success response is handled the same way as a network error.
                        onLoadFailed();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onLoadFailed();
                }
            });
        }
    }
}
