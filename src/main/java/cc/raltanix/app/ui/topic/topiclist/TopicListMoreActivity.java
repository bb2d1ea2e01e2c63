/*
 * Shows the topics of a category and subcategory pair as a pull-to-refresh list, built on the
 * shared topic list screen. start writes the title, category id, subcategory id and a
 * caller-supplied source type as extras, and adds FLAG_ACTIVITY_NEW_TASK so that any Context can
 * launch it, not only an Activity. initParams reads the extras back before the first load. Both
 * loads need both ids; they send an empty cursor for the first page or the last topic id for later
 * pages, and route the results to replaceData, appendData or onLoadFailed.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.content.Context;
import android.content.Intent;

import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TopicListMoreActivity extends TopicListBaseActivity {

    private String categoryId =null;
    private String subCategoryId =null;

    /**
     * Extra keys must match initParams: EXTRA_PARAM1 is the title, 2 the category, 3 the
     * subcategory and 4 the source type used by the long-press dialog.
     */
    public static void start(Context context,String categoryId,String subCategoryId,String categoryName,String sourceType) {
        Intent intent=new Intent(context,TopicListMoreActivity.class);
        intent.putExtra("EXTRA_PARAM1",categoryName);
        intent.putExtra("EXTRA_PARAM2",categoryId);
        intent.putExtra("EXTRA_PARAM3",subCategoryId);
        intent.putExtra("EXTRA_PARAM4",sourceType);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    void initParams() {
        setTitleText(getIntent().getStringExtra("EXTRA_PARAM1"));
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
        categoryId =getIntent().getStringExtra("EXTRA_PARAM2");
        subCategoryId =getIntent().getStringExtra("EXTRA_PARAM3");
        sourceType =getIntent().getStringExtra("EXTRA_PARAM4");
    }

    @Override
    void loadFirstPage() {
        // Both ids are required; if either extra is missing, no request is sent.
        if(categoryId !=null&& subCategoryId !=null) {
            hideReloadView();
            TopicCom.getMoreTopicList(this,categoryId, subCategoryId,"",new Response.Listener<TopicListBean>() {
                @Override
                public void onResponse(TopicListBean response) {
                    if(response.isSuccess()) {
                        // replaceData ignores an empty page, so an empty first response keeps
                        // whatever rows are already shown.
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
        if(categoryId !=null&& subCategoryId !=null) {
            hideReloadView();
            // The id of the last loaded topic becomes the paging cursor for the next request.
            TopicCom.getMoreTopicList(this, categoryId, subCategoryId, getLastTopicId(), new Response.Listener<TopicListBean>() {
                @Override
                public void onResponse(TopicListBean response) {
                    if (response.isSuccess()) {
                        // appendData switches further loading off when the page comes back empty.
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
