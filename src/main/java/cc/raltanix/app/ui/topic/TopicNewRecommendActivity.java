/*
 * Shows the full list of new topics. It hosts a TopicListBaseFragment with sort "new" in the same
 * container layout the group screen uses, under a fixed title.
 */
package cc.raltanix.app.ui.topic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.ui.topic.thread.TopicListBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicNewRecommendActivity extends BaseTitleBarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state means a recreated activity adds one fresh fragment
        // instead of also getting the previous one restored.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.fragment_topic_group_layout);
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());

        setTitle("全部新话题");
        initTitleBar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TopicListBaseFragment fragment = new TopicListBaseFragment();
        Bundle args = new Bundle();
        args.putString("sort", "new");
        fragment.setArguments(args);
        transaction.add(R.id.fragment_topic_group_container, fragment);
        transaction.commit();

    }


    @Override
    protected void onLeftButtonClick() {
        // finish runs after the base handler, so the title bar's left button closes this screen.
        super.onLeftButtonClick();
        finish();
    }
}
