/*
 * Opens the topic list of one group. start packs the group's id, name and thumbnail into the
 * Intent, and onCreate reads them back to set the title and to pass them, with sort "group", as
 * arguments to a TopicListBaseFragment in the container layout. Both start overloads return
 * without launching when the group id is null or empty.
 */
package cc.raltanix.app.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseBackCommunityFragmentActivity;
import cc.raltanix.app.ui.topic.thread.TopicListBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicGroupActivity extends BaseBackCommunityFragmentActivity {
    public static void start(Context context, String groupId, String groupName, String groupThumb) {
        if (!TextUtils.isEmpty(groupId)) {
            Intent intent = new Intent(context, TopicGroupActivity.class);
            intent.putExtra("topic_group_id", groupId);
            intent.putExtra("topic_group_name", groupName);
            intent.putExtra("topic_group_thumb", groupThumb);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String groupId, String groupName, String groupThumb, boolean inBackCommunity) {
        if (!TextUtils.isEmpty(groupId)) {
            Intent intent = new Intent(context, TopicGroupActivity.class);
            intent.putExtra("topic_group_id", groupId);
            intent.putExtra("topic_group_name", groupName);
            intent.putExtra("topic_group_thumb", groupThumb);
            intent.putExtra("IS_BACK_COMMUNITY", inBackCommunity);
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP reuses an
            // instance already in the task by finishing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved support-fragment state stops the framework from restoring the old
        // fragment, so each creation adds exactly one new list fragment below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.fragment_topic_group_layout);
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());

        // The title and both fragment arguments come from the extras written by start, so the keys
        // here have to match those.
        setTitle(getIntent().getStringExtra("topic_group_name"));
        initTitleBar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TopicListBaseFragment fragment = new TopicListBaseFragment();
        Bundle args = new Bundle();
        args.putString("sort", "group");
        args.putString("group_id", getIntent().getStringExtra("topic_group_id"));
        args.putString("group_thumb", getIntent().getStringExtra("topic_group_thumb"));
        fragment.setArguments(args);
        transaction.add(R.id.fragment_topic_group_container, fragment);
        transaction.commit();

    }

}
