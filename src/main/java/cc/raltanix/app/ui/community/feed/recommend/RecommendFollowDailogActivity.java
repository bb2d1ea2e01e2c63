/*
 * Shows recommended accounts as a multiple-choice list, with every row checked at first. The
 * accounts come from the intent extra when startWithList was given them; otherwise they are
 * fetched from the server. "Follow" sends one follow request for each checked row and counts the
 * answers down. When the last answer arrives, it posts a FeedRecommendEvent if any request
 * succeeded, shows that last answer's message if none did, and then closes. "Skip" only closes.
 */
package cc.raltanix.app.ui.community.feed.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.OfficialListBean;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.activity.BaseActivity;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.utils.IRelationCallBack;
import im.utils.UserRelationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog of recommended (official) accounts to follow, all checked at first. "Follow" follows the
 * checked ones and, once all have answered, tells the friends feed to load again; "skip" closes.
 */
public class RecommendFollowDailogActivity extends BaseActivity {

    public static final String EXTRA_LIST = "EXTRA_LIST";
    /**
     * Passed to getOfficialList when no list came with the intent.
     */
    private static final int LIST_SIZE = 20;

    private ListView listView;
    private final List<OfficialListBean.ListEntity> users = new ArrayList<OfficialListBean.ListEntity>();
    /**
     * Set before any request is sent, so an answer that arrives early cannot bring the count to
     * zero too soon.
     */
    private int pendingFollows;
    /**
     * Becomes true once any answer reports success; it picks the event or the toast at the end.
     */
    private boolean followedAny;

    /** Opens the dialog; it loads the recommended accounts itself. */
    public static void start(Context context) {
        startWithList(context, null);
    }

    /** Opens the dialog with accounts already loaded. */
    public static void startWithList(Context context, List<OfficialListBean.ListEntity> list) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RecommendFollowDailogActivity.class);
        if (list != null) {
            // ArrayList is Serializable, so the copy can go into the extra; its entries must also
            // be serializable for the extra to be written.
            intent.putExtra(EXTRA_LIST, new ArrayList<OfficialListBean.ListEntity>(list));
        }
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_recommend_follow_dialog);
        listView = (ListView) findViewById(R.id.recommend_follow_list);
        // Makes the list keep a checked state for each position, which followChecked reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.recommend_follow_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.recommend_follow_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followChecked();
            }
        });
        // The instanceof test also covers a missing extra, which comes back as null and leads to
        // the server fetch.
        Serializable list = getIntent().getSerializableExtra(EXTRA_LIST);
        if (list instanceof List) {
            showUsers((List<OfficialListBean.ListEntity>) list);
        } else {
            UserCom.getOfficialList(this, "", LIST_SIZE, 0, new Response.Listener<OfficialListBean>() {
                @Override
                public void onResponse(OfficialListBean bean) {
                    // A missing or empty answer leaves the list empty; "Follow" then finds nothing
                    // checked and just closes.
                    if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
                        showUsers(bean.getData().getList());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToastRes(R.string.http_error_msg_nolink);
                }
            });
        }
    }

    private void showUsers(List<OfficialListBean.ListEntity> list) {
        // Index i of users matches row i of the adapter, and followChecked relies on that to turn
        // checked positions into user ids.
        users.clear();
        users.addAll(list);
        List<String> names = new ArrayList<String>();
        for (OfficialListBean.ListEntity user : users) {
            names.add(user.getUsername());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Checking every row makes following all of them the default.
        for (int i = 0; i < users.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    private void followChecked() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<String> toFollow = new ArrayList<String>();
        for (int i = 0; i < users.size(); i++) {
            if (checked != null && checked.get(i)) {
                toFollow.add(users.get(i).getUser_id());
            }
        }
        // Nothing checked means no requests and no event; the dialog simply closes.
        if (toFollow.isEmpty()) {
            finish();
            return;
        }
        pendingFollows = toFollow.size();
        for (String userId : toFollow) {
            UserRelationUtils.follow(this, userId, new HashMap<String, Object>(), new IRelationCallBack() {
                @Override
                public void onFollowResult(boolean success, HashMap<String, Object> data, String msg) {
                    followedAny |= success;
                    // Only the last answer finishes the dialog. With three ids, for example, the
                    // count starts at 3; if the answers are fail, success, fail, followedAny turns
                    // true on the second, and the third brings the count to 0, posts the event and
                    // closes.
                    if (--pendingFollows == 0) {
                        if (followedAny) {
                            EventBus.getDefault().post(new FeedRecommendEvent(FeedRecommendEvent.TYPE_FOLLOWED));
                        } else {
                            // This is the message of the last answer, shown only when every follow
                            // failed.
                            showToast(msg);
                        }
                        finish();
                    }
                }

                @Override
                public void onUnfollowResult(boolean success, HashMap<String, Object> data, String msg) {
                }
            });
        }
    }
}
