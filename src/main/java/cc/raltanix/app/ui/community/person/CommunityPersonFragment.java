/*
 * Shows a user's page in two modes, chosen in onCreate by whether arguments exist. onCreateView
 * wires either the own-page rows or the back, more and follow buttons, and first fills the views
 * from what is already known. loadUserInfo then runs on each resume or show and fetches the
 * profile through UserCom. Its answer goes to showUserInfo, and for the own page it is also kept
 * in the static ownInfo shared by all instances. Following and blocked come from that answer or
 * from the host's setFollowState and setBlockState, and showRelationState draws them.
 */
package cc.raltanix.app.ui.community.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import cc.raltanix.app.view.imageview.AvatarView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.activity.ContactsActivity;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;

import login.utils.UserUtils;

/**
 * A user's page. Made with newInstance() it is the person tab: the logged-in user's profile with
 * rows to the profile editor (request 1000, answered through onActivityResult), the favourites and
 * the contacts. Made with newInstance(userId, userName, avatar) it is another user's page inside
 * PersonMainActivity, which owns the follow and "more" actions and reports the results back
 * through setFollowState and setBlockState.
 */
public class CommunityPersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by the three-argument newInstance and read back in onCreate.
     */
    private static final String ARG_USER_ID = "userid";
    private static final String ARG_USER_NAME = "username";
    private static final String ARG_AVATAR = "avatar";

    /** Asked first when the back key is pressed on the person tab; null when nothing is open. */
    public BackHandler backHandler;

    public interface BackHandler {
        /** @return true when the back key was used up */
        boolean handleBack();
    }

    /** The logged-in user's last loaded profile, kept while the tabs live (see releaseStatic). */
    private static UserInfoReturn.UserInfo ownInfo;

    /**
     * True only when the fragment has no arguments. newInstance(userId, userName, avatar) always
     * sets arguments, even when the values are null.
     */
    private boolean ownPage;
    private String userId;
    private String userName;
    private String avatar;

    /**
     * Last profile shown, or null before any has loaded. The profile row hands it to
     * Person_ProfileActivity.
     */
    private UserInfoReturn.UserInfo userInfo;
    /**
     * Both start false and stay false until a profile answer or the host sets them.
     */
    private boolean following;
    private boolean blocked;

    private TextView titleText;
    private AvatarView avatarView;
    private TextView nameText;
    private TextView userIdText;
    private TextView signatureText;
    private TextView stateText;
    private TextView followButton;
    private TextView followCountText;
    private TextView fansCountText;

    public static CommunityPersonFragment newInstance() {
        return new CommunityPersonFragment();
    }

    public static CommunityPersonFragment newInstance(String userId, String userName, String avatar) {
        CommunityPersonFragment fragment = new CommunityPersonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_NAME, userName);
        args.putString(ARG_AVATAR, avatar);
        fragment.setArguments(args);
        return fragment;
    }

    /** Forgets the cached profile of the logged-in user (e.g. after a logout or a theme change). */
    public static void releaseStatic() {
        ownInfo = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ownPage = args == null;
        if (!ownPage) {
            userId = args.getString(ARG_USER_ID);
            userName = args.getString(ARG_USER_NAME);
            avatar = args.getString(ARG_AVATAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_person, container, false);
        titleText = (TextView) view.findViewById(R.id.person_page_title);
        avatarView = (AvatarView) view.findViewById(R.id.person_page_avatar);
        nameText = (TextView) view.findViewById(R.id.person_page_name);
        userIdText = (TextView) view.findViewById(R.id.person_page_user_id);
        signatureText = (TextView) view.findViewById(R.id.person_page_signature);
        stateText = (TextView) view.findViewById(R.id.person_page_state);
        followButton = (TextView) view.findViewById(R.id.person_page_follow);
        followCountText = (TextView) view.findViewById(R.id.person_page_follow_count);
        fansCountText = (TextView) view.findViewById(R.id.person_page_fans_count);

        View backButton = view.findViewById(R.id.person_page_back);
        View moreButton = view.findViewById(R.id.person_page_more);
        View ownRows = view.findViewById(R.id.person_page_own_rows);
        // The own page hides back, more and follow, and makes both counts open the contacts. The
        // other mode hides the own-page rows.
        if (ownPage) {
            backButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            titleText.setText(R.string.person_page_own_title);
            followCountText.setOnClickListener(this);
            fansCountText.setOnClickListener(this);
            view.findViewById(R.id.person_page_profile).setOnClickListener(this);
            view.findViewById(R.id.person_page_collection).setOnClickListener(this);
            view.findViewById(R.id.person_page_contacts).setOnClickListener(this);
            showOwnLoginInfo();
        } else {
            ownRows.setVisibility(View.GONE);
            backButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            followButton.setOnClickListener(this);
            titleText.setText(userName);
            nameText.setText(userName);
            userIdText.setText(String.format(getString(R.string.chatting_setting_user_id), userId));
            ImageLoaderUtils.loadAvatar(getActivity(), avatarView, avatar);
            // Draws the default state of not following and not blocked until loadUserInfo's answer
            // arrives.
            showRelationState();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab hidden behind another fragment does not load on resume; onHiddenChanged loads it
        // when it is shown.
        if (!isHidden()) {
            loadUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUserInfo();
        }
    }

    /** Until the profile comes, the own page shows what the login left and the last profile. */
    private void showOwnLoginInfo() {
        // A kept profile from an earlier load is preferred over the thinner login data.
        if (ownInfo != null) {
            showUserInfo(ownInfo);
            return;
        }
        LoginInfoReturn.LoginInfo loginInfo = GlobalVariable.getInstance().getLoginInfo();
        if (loginInfo != null) {
            nameText.setText(loginInfo.getUsername());
            userIdText.setText(String.format(getString(R.string.chatting_setting_user_id), loginInfo.getUser_id()));
            ImageLoaderUtils.loadAvatar(getActivity(), avatarView, loginInfo.getAvatar());
        }
    }

    private void loadUserInfo() {
        // The own page reads the current user id at each call. An empty id sends no request at
        // all.
        final String requestedId = ownPage ? GlobalVariable.getInstance().getUserId() : userId;
        if (TextUtils.isEmpty(requestedId)) {
            return;
        }
        Response.Listener<UserInfoReturn> listener = new Response.Listener<UserInfoReturn>() {
            @Override
            public void onResponse(UserInfoReturn response) {
                // The answer can arrive after the fragment left its activity, or before its views
                // exist. Then it is dropped.
                if (getActivity() == null || nameText == null) {
                    return;
                }
                // A refused answer or one without data shows the server's error text and changes
                // nothing.
                if (!response.isSuccess() || response.getData() == null) {
                    showToast(response.getError_msg());
                    return;
                }
                if (ownPage) {
                    // The cache is written before display so a later onCreateView shows it at
                    // once.
                    ownInfo = response.getData();
                } else {
                    following = UserRelationUtils.isFollowed(response.getData().getRelation());
                    // Blocked only when the flag is exactly "1"; null or any other value means not
                    // blocked.
                    blocked = "1".equals(response.getData().getIs_black());
                    showRelationState();
                }
                showUserInfo(response.getData());
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.http_error);
            }
        };
        if (ownPage) {
            // The own page uses refreshUserInfo and other users use getUserInfo. Both share the
            // same listeners.
            UserCom.refreshUserInfo(this, requestedId, listener, errorListener);
        } else {
            UserCom.getUserInfo(this, requestedId, listener, errorListener);
        }
    }

    private void showUserInfo(UserInfoReturn.UserInfo info) {
        userInfo = info;
        // The own page keeps its fixed title from onCreateView.
        if (!ownPage) {
            titleText.setText(info.getUsername());
        }
        nameText.setText(info.getUsername());
        userIdText.setText(String.format(getString(R.string.chatting_setting_user_id), info.getUser_id()));
        signatureText.setText(info.getSignature());
        ImageLoaderUtils.loadAvatar(getActivity(), avatarView, info.getAvatar());
        UserUtils.setSexAndBadge(avatarView, info.getSex(), info.getRole());
        // For example, a follow count of null or "" shows as "0", while "12" is used as is.
        followCountText.setText(getString(R.string.person_page_follow_count, countOf(info.getFollow_count())));
        fansCountText.setText(getString(R.string.person_page_fans_count, countOf(info.getFans_count())));
    }

    private static String countOf(String count) {
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    private void showRelationState() {
        // followButton is null before onCreateView, and the own page has no relation state to
        // draw.
        if (ownPage || followButton == null) {
            return;
        }
        followButton.setText(following ? R.string.person_page_unfollow : R.string.person_page_follow);
        followButton.setBackgroundResource(following ? R.drawable.person_followed : R.drawable.person_follow);
        // Blocked wins the state label. With both flags true, the label says blocked while the
        // button still offers unfollow.
        if (blocked) {
            stateText.setText(R.string.person_page_state_blocked);
            stateText.setVisibility(View.VISIBLE);
        } else if (following) {
            stateText.setText(R.string.person_page_state_followed);
            stateText.setVisibility(View.VISIBLE);
        } else {
            stateText.setVisibility(View.GONE);
        }
    }

    /** The follow result PersonMainActivity received; the counts are read again. */
    public void setFollowState(boolean following) {
        this.following = following;
        showRelationState();
        // The counts are fetched again because a follow changes them. setBlockState does not
        // reload.
        loadUserInfo();
    }

    /** The blacklist result PersonMainActivity received. */
    public void setBlockState(boolean blocked) {
        this.blocked = blocked;
        showRelationState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile editor answers request 1000 with whether anything was changed.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("isModifeSuccessed", false)) {
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        // A click after the fragment has left its activity is ignored.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.person_page_back:
                activity.finish();
                break;
            case R.id.person_page_more:
                // The more and follow actions live in PersonMainActivity. Under any other host
                // these clicks do nothing.
                if (activity instanceof PersonMainActivity) {
                    ((PersonMainActivity) activity).showMoreMenu(following, blocked);
                }
                break;
            case R.id.person_page_follow:
                if (activity instanceof PersonMainActivity) {
                    if (following) {
                        ((PersonMainActivity) activity).unfollowUser();
                    } else {
                        ((PersonMainActivity) activity).followUser();
                    }
                }
                break;
            case R.id.person_page_profile:
                // Before a profile has loaded, the name shown on screen is used and userInfo goes
                // as null.
                Person_ProfileActivity.start(activity,
                        userInfo != null ? userInfo.getUsername() : nameText.getText().toString(), userInfo);
                break;
            case R.id.person_page_collection:
                startActivity(new Intent(activity, PersonalCollectionActivity.class));
                break;
            case R.id.person_page_contacts:
            // The contacts row and the follow count open the same list (0); the fans count opens
            // list 1.
            case R.id.person_page_follow_count:
                ContactsActivity.start(activity, 0);
                break;
            case R.id.person_page_fans_count:
                ContactsActivity.start(activity, 1);
                break;
            default:
                break;
        }
    }
}
