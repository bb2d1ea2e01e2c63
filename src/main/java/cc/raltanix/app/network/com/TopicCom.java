package cc.raltanix.app.network.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicListBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * Topic lists of a category, paged by the last topic id shown ("" for the first page).
 */
public class TopicCom extends BaseCom {

	public static void getCategoryTopicList(Object tag, String categoryId, String lastTopicId,
			Response.Listener<TopicListBean> listener, Response.ErrorListener errorListener) {
		getMoreTopicList(tag, categoryId, null, lastTopicId, listener, errorListener);
	}

	/** A sub-category narrows the list when it is given. */
	public static void getMoreTopicList(Object tag, String categoryId, String subCategoryId,
			String lastTopicId, Response.Listener<TopicListBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("category_id", categoryId);
		if (!TextUtils.isEmpty(subCategoryId)) {
			params.put("sub_category_id", subCategoryId);
		}
		params.put("lastid", lastTopicId);

		request(tag, "/v1/topic/list", params, TopicListBean.class, listener, errorListener);
	}
}
