/*
 * Shows another user's profile in a single fragment and runs the follow, chat, block and report
 * actions for that user from a popup menu. Both startPage overloads and onCreate send the
 * signed-in user's own id to CommunityMainActivity instead of showing it here. showMoreMenu stores
 * the two flags it is given and opens the popup. Each menu pick goes to onMenuItemSelected, which
 * starts a network call or another screen. The network callbacks change blacklisted and
 * blockedBoth and push the new values to the fragment through updateFragmentFollowState and
 * updateFragmentBlockState.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.activity.BaseFragmentActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.person.CommunityPersonFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.activity.ChattingReportActivity;
import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

public class PersonMainActivity extends BaseFragmentActivity implements IRelationCallBack {

    /**
     * Filled by ButterKnife.inject through the ViewInjector; it is also the anchor the popup menu
     * is shown against.
     */
    FrameLayout personMainActivityContent;

    /**
     * ===================================
     * usage   简单逻辑控制
     * ===================================
     */
    private CommunityPersonFragment personFragment;
    /**
     * Holds the follow state. It picks unfollow or follow in the menu, goes to setFollowState and
     * openChatting, and is set to false when a block succeeds.
     */
    private boolean blacklisted = false;// 是否关注的标示
    /**
     * Holds the block state. It picks unblock or block in the menu, stops the chat screen from
     * opening while true, and goes to setBlockState.
     */
    private boolean blockedBoth = false;// 是否黑名单

    private String userId;
    private String userName;
    private String avatar;

    /**
     * ===================================
     * usage            初始化Activity
     * ===================================
     */

    /**
     * 启动函数
     */
    public static void startPage(Activity activity, String userName, String userId, String avatar) {

        // A non-empty id equal to the signed-in user's id opens CommunityMainActivity with
        // argument 4 instead of this page. This overload takes userName before userId, the reverse
        // of the Context overload.
        if (!TextUtils.isEmpty(userId) && userId.equals(GlobalVariable.getInstance().getUserId())) {

            // 跳转到个人中心
            CommunityMainActivity.startPage(activity, 4, null);

        } else {
            Intent intent = new Intent(activity, PersonMainActivity.class);
            intent.putExtra("username", userName);
            intent.putExtra("userid", userId);
            intent.putExtra("avatar", avatar);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动函数
     */
    public static void startPage(Context context, String userId, String userName, String avatar) {

        if (!TextUtils.isEmpty(userId) && userId.equals(GlobalVariable.getInstance().getUserId())) {

            // 跳转到个人中心
            CommunityMainActivity.startPage(context, 4, null);

        } else {
            Intent intent = new Intent(context, PersonMainActivity.class);
            intent.putExtra("userid", userId);
            intent.putExtra("username", userName);
            intent.putExtra("avatar", avatar);
            // Starting an activity from a Context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so this overload always sets it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state before super.onCreate stops the support
            // FragmentManager from restoring old fragments. The fragment added in
            // showPersonFragment is then the only one, and it is the one personFragment points to.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the current
        // night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.person_main_activity_layout);

        // This must follow setContentView so the injector can find person_main_activity_content.
        ButterKnife.inject(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        userName = intent.getStringExtra("username");
        avatar = intent.getStringExtra("avatar");

        // 判断是否应该跳转到个人中心
        if (TextUtils.isEmpty(userId)) {
            // With no user id there is nothing to show, so the activity closes before any fragment
            // is added. personFragment stays null, and the update methods do nothing.
            finish();
        } else if (userId.equals(GlobalVariable.getInstance().getUserId())) {
            showOwnProfile();
        } else {
            showPersonFragment();
        }
    }

    private void showOwnProfile() {
        // 跳转到个人中心
        CommunityMainActivity.startPage(this, 4, null);
    }

    private void showPersonFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // 加载个人中心
        personFragment = CommunityPersonFragment.newInstance(userId, userName, avatar);
        // The fragment goes into the injected content frame. personFragment keeps the reference
        // that the update methods and onActivityResult use.
        ft.add(R.id.person_main_activity_content, personFragment);
        ft.commit();
    }

    public void showMoreMenu(boolean isShield, boolean isBothBlack) {
        // The flags are stored before the popup is built, so the later callbacks in
        // onMenuItemSelected act on the same state the menu was built from.
        this.blacklisted = isShield;
        this.blockedBoth = isBothBlack;
        HchCommonPopwin moreUserPopwin = HchCommonPopwinFactory
            .create(this, blacklisted, blockedBoth);
        moreUserPopwin.setListener(new HchCommonPopwinListener() {
            @Override
            public void onItemClick(int from) {
                onMenuItemSelected(from);
            }
        });
        moreUserPopwin.show(personMainActivityContent);
    }

    /**
     * ===================================
     * process  更多数据菜单点击事件
     * ===================================
     */
    private void onMenuItemSelected(int from) {
        // Codes: 1 toggles follow, 2 opens chat, 3 toggles block, 4 opens the report screen, and
        // any other code is ignored. Example: code 3 calls unblockUser when blockedBoth is true
        // and blockUser when it is false.
        switch (from) {
            case 1:
                if (blacklisted) {
                    unfollowUser();
                } else {
                    followUser();
                }
                break;
            case 2:
                if (blockedBoth) {
                    // While blockedBoth is true, chat is refused with a toast.
                    showToast(getString(R.string.ac_person_main_blackforboth));
                } else {
                    // 跳转消息界面
                    JmpUtils.openChatting(this, userId, userName, avatar, blacklisted);
                }
                break;
            case 3:
                if (blockedBoth) {
                    // 移除黑名单
                    unblockUser();
                } else
                    // 加入黑名单
                    blockUser();
                break;

            case 4:
                /**
                 * @param activity 当前Activity
                 * @param fromId   举报人Id
                 * @param toId     被举报人id
                 */
                ChattingReportActivity.start(this, GlobalVariable.getInstance().getUserId(), userId);
                break;

            default:
                break;
        }
    }

    /**
     * ===================================
     * network  客人加入黑名单 >>  网络请求
     * ===================================
     */
    private void blockUser() {
        UserCom.addBlacklist(this, GlobalVariable.getInstance().getUserId(), userId,
            new Response.Listener<ActionReturn>() {
                @Override
                public void onResponse(ActionReturn arg0) {
                    // The flags change only when the call succeeds and the result string is "1".
                    // Any other result leaves them untouched and shows no message.
                    if (arg0.isSuccess()) {
                        if (arg0.getData().getResult().equals("1")) {
                            showToast(getString(R.string.popwin_user_more_blacklist));
                            blockedBoth = true;
                            // A successful block also clears the follow flag, and both states are
                            // then pushed to the fragment so it matches.
                            blacklisted = false;
                            updateFragmentBlockState();
                            updateFragmentFollowState();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handleBlockError(arg0);
                }
            });
    }

    /**
     * 无网络返回
     */
    void handleBlockError(VolleyError error) {
        // Every Volley error shows the same generic network-error toast; the error itself is not
        // inspected.
        showToast(R.string.http_error);
    }

    private void unblockUser() {
        UserCom.removeBlacklist(this, GlobalVariable.getInstance().getUserId(), userId,
            new Response.Listener<ActionReturn>() {
                @Override
                public void onResponse(ActionReturn result) {
                    if (result.isSuccess()) {
                        if (result.getData().getResult().equals("1")) {
                            showToast(getString(R.string.popwin_user_more_blacklist_delete));
                            // Unblocking clears only blockedBoth. The follow flag is left as it
                            // is, so only the block state is pushed.
                            blockedBoth = false;
                            updateFragmentBlockState();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handleUnblockError(arg0);
                }
            });
    }

    /**
     * 无网络返回
     */
    private void handleUnblockError(VolleyError error) {
        showToast(R.string.http_error);
    }

    /**
     * ===================================
     * network  添加关注 /  取消关注 >>  网络交易
     * ===================================
     */
    public void followUser() {
        // This activity is passed as the IRelationCallBack, so the outcome arrives in
        // onFollowResult.
        UserRelationUtils.follow(this, userId, null, this);
    }

    public void unfollowUser() {
        UserRelationUtils.unfollow(this, userId, null, this);
    }

    @Override
    public void onFollowResult(boolean success, HashMap<String, Object> maps, String msg) {
        try {
            // After a follow attempt the flag equals the success value: true when following
            // worked, false when it did not.
            blacklisted = success;
        } catch (Exception e) {
        }
        updateFragmentFollowState();
        Utils.showToast(msg);

    }

    @Override
    public void onUnfollowResult(boolean success, HashMap<String, Object> maps, String msg) {
        try {
            // This is the inverse of the follow case: a successful unfollow leaves the flag false,
            // and a failed one leaves it true.
            blacklisted = !success;
        } catch (Exception e) {
        }
        updateFragmentFollowState();
        Utils.showToast(msg);
    }

    public void updateFragmentFollowState() {
        // Does nothing until showPersonFragment has created the fragment.
        if (personFragment != null) personFragment.setFollowState(blacklisted);
    }

    /**
     * ===================================
     * process   Activity refresh
     * ===================================
     */
    public void updateFragmentBlockState() {
        if (personFragment != null) personFragment.setBlockState(blockedBoth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (personFragment != null) {
            // Results that arrive at this activity are forwarded to the fragment before the
            // default handling runs.
            personFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
