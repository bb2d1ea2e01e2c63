/*
 * onCreate sets up the title bar with a done button and a multiple-choice list, then asks for the
 * topics sorted by "new". The answer replaces topics and the list's rows, so a row's position is
 * also its index in topics, and topics already followed start checked. Done sends one follow
 * request per newly checked topic, counts the answers down in pendingFollows, and finishes when
 * the last one arrives.
 */
package cc.raltanix.app.ui.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick the topics ("tags") to follow: the newest topics are listed with a check box each, and
 * "done" follows every checked one that is not followed yet.
 */
public class TagSelectActivity extends BaseTitleBarActivity {

    private ListView listView;
    private final List<TopicListDataReturn.TopicListData> topics = new ArrayList<TopicListDataReturn.TopicListData>();
    /**
     * Follow requests still unanswered; set before any of them is sent.
     */
    private int pendingFollows;

    public static void start(Context context) {
        Intent intent = new Intent(context, TagSelectActivity.class);
        // Starting from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.launch_tag_select_activity);
        initTitleBar();
        setTitleText(getString(R.string.tag_select_title));
        setRightButtonText(getString(R.string.tag_select_done));
        showRightButton();
        listView = (ListView) findViewById(R.id.tag_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadTopics();
    }

    private void loadTopics() {
        TopicCom.getSortedTopicList(getRequestTag(), "new", null, "", new Response.Listener<TopicListBean>() {
            @Override
            public void onResponse(TopicListBean response) {
                // Cleared before refilling, so indices keep matching list positions.
                topics.clear();
                if (response != null && response.getData() != null && response.getData().getList() != null) {
                    topics.addAll(response.getData().getList());
                }
                List<String> names = new ArrayList<String>();
                for (TopicListDataReturn.TopicListData topic : topics) {
                    names.add(topic.getTopic_name());
                }
                listView.setAdapter(new ArrayAdapter<String>(TagSelectActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                // Runs after setAdapter, as checking needs the rows in place; "1" in is_follow
                // marks a followed topic.
                for (int i = 0; i < topics.size(); i++) {
                    listView.setItemChecked(i, "1".equals(topics.get(i).getIs_follow()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error topics stays empty, so done finishes without following
                // anything.
                showToast(R.string.http_error_msg_nolink);
            }
        });
    }

    @Override
    protected void onRightButtonClick() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<String> toFollow = new ArrayList<String>();
        for (int i = 0; i < topics.size(); i++) {
            // Unchecking a followed topic sends nothing: only checked topics not yet followed are
            // collected.
            if (checked != null && checked.get(i) && !"1".equals(topics.get(i).getIs_follow())) {
                toFollow.add(topics.get(i).getTopic_id());
            }
        }
        // With nothing new to follow, for example before the list has loaded, done closes at once.
        if (toFollow.isEmpty()) {
            finish();
            return;
        }
        pendingFollows = toFollow.size();
        for (String topicId : toFollow) {
            PostRelationUtils.followTopic(getRequestTag(), topicId, new IPostFollowCallBack() {
                @Override
                public void onFollow(boolean succ, String topicId, String message) {
                    if (!succ) {
                        showToast(message);
                    }
                    // Each answer, success or failure, counts down; with three follows the counter
                    // goes 3, 2, 1, 0 and the screen closes on the third, after a toast for each
                    // failure.
                    if (--pendingFollows == 0) {
                        finish();
                    }
                }

                @Override
                public void onUnfollow(boolean succ, String topicId, String message) {
                }
            });
        }
    }
}
