package cc.raltanix.app.ui.community.feed;

import android.os.Bundle;

import cc.raltanix.app.ui.common.fragment.BaseFragment;

/**
 * The main screen's friend tab: the friends feed (CommunityFriendFragment), created with the
 * main screen's "open smiling" flag in its arguments.
 */
public class CommunityFeedFragment extends CommunityFriendFragment {

    public static final String EXTRA_OPENSMILING = "EXTRA_OPENSMILING";

    public static BaseFragment newInstance(boolean openSmiling) {
        CommunityFeedFragment fragment = new CommunityFeedFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_OPENSMILING, openSmiling);
        fragment.setArguments(arguments);
        return fragment;
    }
}
