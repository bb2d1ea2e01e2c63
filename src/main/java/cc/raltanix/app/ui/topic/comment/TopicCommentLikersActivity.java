/*
 * Shows the users who liked one thread as a tappable list. `start` puts the thread id in the
 * intent, and `onCreate` builds a `ListView` in code and adds it to the layout's container.
 * `loadLikers` then fetches the thread's info and copies its like list into `likers`. The adapter
 * and the click listener both read that one list by position, so it is only changed inside the
 * response callback and followed by `notifyDataSetChanged`. Tapping a row opens that liker's
 * personal page with their name, id and avatar.
 */
package cc.raltanix.app.ui.topic.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;

import im.utils.ImageLoaderUtils;

/**
 * Who liked a thread ("like"): one row per liker, opening their page.
 */
public class TopicCommentLikersActivity extends BaseTitleBarActivity {

    /**
     * Key under which `start` stores the thread id that `loadLikers` reads back from the intent.
     */
    private static final String EXTRA_POST_ID = "postId";
    private static final String EXTRA_TYPE = "type";

    /**
     * Backing list for both the adapter and the click listener; it is final, so `loadLikers`
     * refills this same instance in place instead of replacing it.
     */
    private final List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers =
            new ArrayList<ThreadInfoBean.DataEntity.ZanEntity.ListEntity>();
    private LikersAdapter adapter;

    public static void start(Activity activity, String postId, String type) {
        Intent intent = new Intent(activity, TopicCommentLikersActivity.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // Android saves a view's state, such as its scroll position, only when the view has an id,
        // so one is set on this list built in code.
        listView.setId(R.id.lv_thread_likers);
        adapter = new LikersAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the clicked position is used directly as the
                // index into `likers`.
                ThreadInfoBean.DataEntity.ZanEntity.ListEntity liker = likers.get(position);
                PersonMainActivity.startPage(TopicCommentLikersActivity.this, liker.getUsername(), liker.getUser_id(),
                        liker.getAvatar());
            }
        });
        // The layout must be set before `findViewById` can find the container that receives the
        // list.
        setContentView(R.layout.activity_thread_likers);
        ((ViewGroup) findViewById(R.id.fl_thread_likers)).addView(listView);
        initTitleBar();
        setTitleText(getString(R.string.thread_likers_title));
        // Loading starts only after the adapter exists, because the response callback calls
        // `adapter.notifyDataSetChanged`.
        loadLikers();
    }

    private void loadLikers() {
        ThreadCom.getThreadInfo(getRequestTag(), getIntent().getStringExtra(EXTRA_POST_ID),
                new Response.Listener<ThreadInfoBean>() {
                    @Override
                    public void onResponse(ThreadInfoBean bean) {
                        // The list is cleared before checking the response, so a reply without a
                        // like list leaves the screen empty rather than showing stale rows.
                        likers.clear();
                        if (bean.isSuccess() && bean.getData() != null && bean.getData().getZan() != null
                                && bean.getData().getZan().getList() != null) {
                            likers.addAll(bean.getData().getZan().getList());
                        } else if (bean.getError_msg() != null) {
                            showToast(bean.getError_msg());
                        }
                        // The adapter is notified in every branch, because the list was cleared in
                        // every branch.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves `likers` as it was and only shows the error
                        // text.
                        showToast(error.toString());
                    }
                });
    }

    private class LikersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return likers.size();
        }

        @Override
        public Object getItem(int position) {
            return likers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows were all built below, so the cast holds: child 0 is the avatar
            // `ImageView` and child 1 is the name `TextView`.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                // Converts 10dp to pixels, and the cast truncates: at density 1.5 the result is 15
                // px, at density 2.0 it is 20 px.
                int padding = (int) (10 * getResources().getDisplayMetrics().density);
                int size = getResources().getDimensionPixelSize(R.dimen.person_avatar_width_tiny);
                row = new LinearLayout(TopicCommentLikersActivity.this);
                row.setPadding(padding, padding, padding, padding);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                row.addView(new ImageView(TopicCommentLikersActivity.this), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(TopicCommentLikersActivity.this);
                name.setPadding(padding, 0, 0, 0);
                name.setTextColor(getResources().getColor(R.color.gray_day));
                row.addView(name);
            }
            // Avatar and name are bound on every call, not only when the row is built, because a
            // recycled row still shows the previous liker.
            ThreadInfoBean.DataEntity.ZanEntity.ListEntity liker = likers.get(position);
            ImageLoaderUtils.loadAvatar(TopicCommentLikersActivity.this, (ImageView) row.getChildAt(0), liker.getAvatar());
            ((TextView) row.getChildAt(1)).setText(liker.getUsername());
            return row;
        }
    }
}
