/*
 * Every static entry point funnels into open, which packs the row, the thread id, the origin list
 * and row, and the reload flag into the Intent. onCreate reads them back, draws the passed post at
 * once, attaches the comment fragment, registers for EventBus events, and fetches the thread when
 * there is no row or a reload is asked. loadThreadInfo feeds loadPost, which builds the header and
 * the bottom bar once and updates them afterwards. Action results arrive in onEventMainThread, are
 * copied to the origin list's row, and then either close the page or reload it; sendComment posts
 * a comment and appends it locally.
 */
package cc.raltanix.app.ui.topic.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;
import com.google.gson.reflect.TypeToken;
import com.keyboard.utils.Utils;

import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.ui.thread.event.module.ThreadDetailsPostEvent;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.topic.view.ThreadDetailsItem;

import de.greenrobot.event.EventBus;
import im.utils.JmpUtils;

/**
 * One thread: its post with likers (ThreadDetailsItem), forward/comment/like bar, a menu for
 * favourite, share, delete, report and block, its comments (ThreadCommentListFragment) and a box
 * to comment or reply. Actions done here go back to the list the thread was opened from.
 */
public class ThreadDetailsActivity extends BaseTitleBarFragmentActivity {

    /**
     * Intent extra keys: open writes each one and onCreate reads it back, so both sides must use
     * these.
     */
    private static final String EXTRA_POST = "post";
    private static final String EXTRA_THREAD_ID = "threadId";
    private static final String EXTRA_FROM_TYPE = "fromType";
    private static final String EXTRA_FROM_POSITION = "fromPosition";
    private static final String EXTRA_RELOAD = "reload";

    /**
     * Null when the page was opened by id, until the first successful loadThreadInfo.
     */
    private PostFeedBean.PostDataBean postData;
    private String threadId;
    /** The list (module) and row the thread was opened from, -1 when none. */
    private int fromType;
    /**
     * Only launch passes a row position; the other entry points pass -1, so their results never go
     * back to a list.
     */
    private int fromPosition;

    private ThreadDetailsItem detailsItem;
    private PostBottomBarView bottomBarView;
    private ThreadCommentListFragment commentFragment;
    private TextView commentTitleView;
    private EditText commentEdit;
    private String commentTitle;
    /**
     * Total shown beside the comment title; set through updateCommentTitle and raised by one after
     * each sent comment.
     */
    private int commentTotal;
    /**
     * Empty for a plain comment; replyToComment sets it and a successful send clears it.
     */
    private String replyUserId = "";

    /** Opens a feed row's thread; reload fetches the thread's latest counts and likers. */
    public static void start(Context context, PostFeedBean.PostDataBean data, int fromType, boolean reload) {
        open(context, data, null, fromType, -1, reload);
    }

    /**
     * The wrapping row has only its info set here.
     */
    public static void startWithPost(Context context, PostBean post, int fromType, boolean reload) {
        PostFeedBean.PostDataBean data = new PostFeedBean.PostDataBean();
        data.setInfo(post);
        open(context, data, null, fromType, -1, reload);
    }

    /** Opens a thread of a thread list; its actions go back to that list's row. */
    public static void launch(Context context, PostFeedBean.PostDataBean data, PostActionBean action, boolean reload) {
        open(context, data, null, action.getModule(), action.getPosition(), reload);
    }

    /** Opens a thread known by its id only (a link); it is loaded from the server. */
    public static void startWithId(Context context, String threadId) {
        // There is no row, so the thread id comes from the argument and reload is forced.
        open(context, null, threadId, -1, -1, true);
    }

    private static void open(Context context, PostFeedBean.PostDataBean data, String threadId, int fromType,
                             int fromPosition, boolean reload) {
        Intent intent = new Intent(context, ThreadDetailsActivity.class);
        intent.putExtra(EXTRA_POST, data);
        // The row's info id wins; threadId is used only when there is none, so start with a row
        // lacking info stores null.
        intent.putExtra(EXTRA_THREAD_ID, data != null && data.getInfo() != null ? data.getInfo().getId() : threadId);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_FROM_POSITION, fromPosition);
        intent.putExtra(EXTRA_RELOAD, reload);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_thread_details);
        initTitleBar();
        setTitleText(getString(R.string.thread_detail_title));
        setRightButtonText("···");
        showRightButton();

        // The row may be null (startWithId); the -1 defaults below mean no origin list.
        postData = (PostFeedBean.PostDataBean) getIntent().getSerializableExtra(EXTRA_POST);
        threadId = getIntent().getStringExtra(EXTRA_THREAD_ID);
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, -1);
        fromPosition = getIntent().getIntExtra(EXTRA_FROM_POSITION, -1);
        commentTitle = getString(R.string.thread_detail_comment_title);

        commentTitleView = (TextView) findViewById(R.id.tv_thread_comment_title);
        commentEdit = (EditText) findViewById(R.id.et_thread_comment);
        findViewById(R.id.tv_thread_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // The comments scroll with the page: its bottom asks for their next page.
        ((NestedScrollView) findViewById(R.id.sv_thread_details)).setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView view, int x, int y, int oldX, int oldY) {
                        // canScrollVertically(1) being false means the page is at its bottom; the
                        // getView check skips calls made before the fragment has its view. Each
                        // scroll event at the bottom calls loadComments.
                        if (!view.canScrollVertically(1) && commentFragment.getView() != null) {
                            commentFragment.loadComments();
                        }
                    }
                });

        // Shows the passed row before any network call, so the page isn't empty while loading.
        showPost();
        commentFragment = ThreadCommentListFragment.newInstance(0, threadId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_thread_comments, commentFragment).commit();

        // Registered here and unregistered in onDestroy, so results arrive only while the page
        // exists.
        EventBus.getDefault().register(this);
        // A page without a row must load; a row with reload gets fresh counts, and the likers only
        // ever come from this load.
        if (postData == null || getIntent().getBooleanExtra(EXTRA_RELOAD, false)) {
            loadThreadInfo();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showPost() {
        if (postData == null || postData.getInfo() == null) {
            return;
        }
        // Likers are unknown at this point and passed as null.
        loadPost(postData, null);
    }

    private void loadPost(PostFeedBean.PostDataBean data, List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers) {
        // The header item and the bar are made on the first call only; later calls update them in
        // place. The bar uses detailsItem as its callback, so its context and module come from
        // that item.
        if (detailsItem == null) {
            LinearLayout header = (LinearLayout) findViewById(R.id.ly_thread_header);
            detailsItem = new ThreadDetailsItem(this, header, data, likers);
            bottomBarView = new PostBottomBarView(findViewById(R.id.ly_post_bottombar), detailsItem);
        } else {
            detailsItem.update(data, likers);
        }
        bottomBarView.bind(data);
    }

    private void loadThreadInfo() {
        ThreadCom.getThreadInfo(this, threadId, new Response.Listener<ThreadInfoBean>() {
            @Override
            public void onResponse(ThreadInfoBean bean) {
                // Only a successful answer with info changes the page; a failed one shows its
                // error message if it has one.
                if (bean.isSuccess() && bean.getData() != null && bean.getData().getInfo() != null) {
                    PostFeedBean.PostDataBean data = postData;
                    // The old row is kept only when it has a parentinfo, so a forward keeps its
                    // parent. Otherwise a new row holds just the loaded info, dropping the passed
                    // row's other fields such as type.
                    if (data == null || data.getParentinfo() == null) {
                        data = new PostFeedBean.PostDataBean();
                    }
                    data.setInfo(bean.getData().getInfo());
                    postData = data;
                    loadPost(data, bean.getData().getZan() != null ? bean.getData().getZan().getList() : null);
                } else if (!TextUtils.isEmpty(bean.getError_msg())) {
                    showToast(bean.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show the VolleyError's text.
                showToast(error.toString());
            }
        });
    }

    @Override
    protected void onRightButtonClick() {
        // Needs a shown post and a logged-in user; requireLogin returning false ends the tap.
        if (postData == null || postData.getInfo() == null || !JmpUtils.requireLogin(this)) {
            return;
        }
        String userId = GlobalVariable.getInstance().getUserId();
        // The author, compared ignoring case, gets the own-post menu with delete; anyone else gets
        // report and block. Both menus pass module 80.
        if (userId.equalsIgnoreCase(postData.getInfo().getAuthor_id())) {
            PopwinUtil.showOwnPostMenu(this, rootView, 80, postData, false);
        } else {
            PopwinUtil.showPostMenu(this, rootView, 80, postData, postData.getType(), userId, false);
        }
    }

    /** Results of the actions done on this page: the page follows them, and so does the list it came from. */
    public void onEventMainThread(ThreadDetailsPostEvent event) {
        // A failed result, or one without a bean, changes nothing.
        if (!event.success || event.getBean() == null) {
            return;
        }
        int action = event.getBean().getAction();
        // The result is repeated to the origin list as a new PostActionBean with that list's row
        // position and module, plus the event's id. This happens only when both are known (launch)
        // and the code is not 51, 52 or 61.
        if (fromType >= 0 && fromPosition >= 0 && action != 51 && action != 52 && action != 61) {
            PostActionBean listAction = new PostActionBean(fromPosition, fromType);
            listAction.setAction(action);
            listAction.setId(event.getBean().getId());
            PostActionUtil.dispatchPostAction(true, listAction);
        }
        if (action == 31 || action == 71 || action == 72) {
            // deleted, blocked or reported: the thread no longer shows to this user
            finish();
        } else if (action != 41 && action != 42) {
            // Every other result reloads the thread so counts, flags and likers match the server.
            // Codes 41 and 42, the ones the bottom bar gives getActionCode for like and dislike,
            // skip this because the bar already shows its own new count.
            loadThreadInfo();
        }
    }

    /** The comment box answers the comment's writer. */
    public void replyToComment(String commentId, String userId, String userName) {
        if (!JmpUtils.requireLogin(this)) {
            return;
        }
        // The reply target is kept until a send succeeds; the hint names the user, and focus plus
        // the keyboard bring the box up.
        replyUserId = userId;
        commentEdit.setHint(getString(R.string.thread_detail_reply_hint, userName));
        commentEdit.requestFocus();
        Utils.openSoftKeyboard(commentEdit);
    }

    public void showCommentMenu(final String commentId, final String userId, final String userName) {
        // A one-entry menu whose only choice starts a reply to that comment's writer.
        new android.app.AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.thread_menu_reply)}, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        replyToComment(commentId, userId, userName);
                    }
                })
                .show();
    }

    public void updateCommentTitle(int position, String title, int total) {
        // Stores the title and total so later refreshes, and sendComment's increment, build on
        // them.
        commentTitle = title;
        commentTotal = total;
        refreshTabCount(position);
    }

    public void refreshTabCount(int position) {
        // Shows the title followed by the total, e.g. the title then 12.
        commentTitleView.setText(commentTitle + " " + commentTotal);
    }

    private void sendComment() {
        // Nothing is sent without a login or without a thread id.
        if (!JmpUtils.requireLogin(this) || TextUtils.isEmpty(threadId)) {
            return;
        }
        String content = commentEdit.getText().toString().trim();
        // The text is trimmed first, so a box holding only spaces counts as empty and shows a
        // toast.
        if (content.isEmpty()) {
            showToast(R.string.thread_detail_comment_empty);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("thread_id", threadId);
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("content", content);
        // An empty reply_user_id is sent for a plain comment.
        params.put("reply_user_id", replyUserId);
        BaseCom.request(this, "/v1/thread/comment", params,
                new TypeToken<ActionReturn<ThreadCommentListBean.DataEntity.CommentsEntity>>() {
                }.getType(),
                new Response.Listener<ActionReturn<ThreadCommentListBean.DataEntity.CommentsEntity>>() {
                    @Override
                    public void onResponse(ActionReturn<ThreadCommentListBean.DataEntity.CommentsEntity> answer) {
                        // On success the box returns to a plain comment, the comment from the
                        // answer is added to the fragment, and the total rises by one without a
                        // reload, e.g. from 12 to 13.
                        if (answer.isActionSuccess()) {
                            commentEdit.setText("");
                            commentEdit.setHint(R.string.thread_detail_comment_hint);
                            replyUserId = "";
                            Utils.hideSoftKeyboard(ThreadDetailsActivity.this);
                            commentFragment.addComment(answer.getData().getResult_data());
                            commentTotal++;
                            refreshTabCount(0);
                            showToast(R.string.thread_detail_comment_done);
                        } else if (!TextUtils.isEmpty(answer.getError_msg())) {
                            showToast(answer.getError_msg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(error.toString());
                    }
                });
    }
}
