/*
 * Runs a chat screen. It resolves a conversation from intent extras and the local room table,
 * shows stored messages in a reversed list, and sends text, voice and images through a message
 * agent whose callbacks add or update list entries. Every list load goes through RefreshMsgsTask.
 * Loads run either from a queue of at most two refreshes or as a separate pull task, and both
 * kinds report to onRefreshFinished. With no cached conversation, one is created remotely, local
 * rows are moved from the other user's id to the server conversation id, and missed server
 * messages are merged in.
 */
package im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ChattingAppBean;
import cc.raltanix.app.ui.adapter.ChattingAppsAdapter;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.EmoticonsUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.keyboard.MatchboxEmoticonsKeyBoardBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.tencent.bugly.crashreport.CrashReport;

import im.event.ClearHistoryEvent;
import im.event.ConvChangeEvent;
import im.event.FinishEvent;
import im.event.MsgEvent;
import im.im.AVIMOldVersionMessage;
import im.im.data.bean.DraftBean;
import im.im.data.bean.ImMsgBean;
import im.im.data.bean.ImUserBean;
import im.im.data.bean.OldVersionMsgListBean;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TDraftTable;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.im.utils.AVIMTypedMessagesArrayCallback;
import im.im.utils.IMTimeUtils;
import im.im.utils.MesssageAgent;
import im.net.com.ImCom;
import im.ui.activity.base.ConvBaseActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.UnfollowBarView;
import im.utils.ConvConfigureUtils;
import im.utils.ErrorUtils;
import im.utils.FileUtils;
import im.utils.LeancloudUtils;
import im.utils.NetAsyncTask;
import im.utils.PhotoHelper;
import im.utils.PhotoUtils;
import im.utils.UserRelationUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ChattingActivity extends ConvBaseActivity {

    /**
     * Filled by ChattingActivity$$ViewInjector during ButterKnife.inject in onCreate; every init
     * method below dereferences these, so they must run after that call.
     */
    UnfollowBarView unfollowBar;
    MatchboxEmoticonsKeyBoardBar keyBoardBar;
    RecyclerView messageList;
    TextView unreadCountView;
    PtrClassicFrameLayout ptrFrame;

    /**
     * Set in initFromIntent and cleared in onDestroy, so it holds the last instance that loaded an
     * intent while that instance lives.
     */
    public static ChattingActivity currentInstance;
    // 当前聊天对方的id
    public static String currentOtherId = "";
    /**
     * conversationId can equal otherUserId when no room existed yet; createConversation later
     * replaces it with the server conversation id.
     */
    private String conversationId, conversationName, conversationImage, otherUserId;
    private AVIMConversation conversation;
    private ChattingAdapter adapter;
    /**
     * Created lazily in enqueueRefresh; the head entry is the running or next task and is polled
     * only when a non-pull refresh finishes.
     */
    private Queue<RefreshMsgsTask> refreshTasks;
    private Uri cameraImageUri;

    /**
     * Built in initFromIntent from the resolved conversation, which may be null, and pointed at
     * the created conversation later by createConversation.
     */
    private MesssageAgent messageAgent;
    /**
     * Installed on every agent built in initFromIntent; resends use their own callback instead.
     */
    private MesssageAgent.SendCallback sendCallback = new DefaultSendCallback();
    private LinearLayoutManager layoutManager;
    private boolean isFollow = false;
    private boolean isDisturb = false;
    // 草稿/当前输入
    private String draftText = "";
    /**
     * currentText is compared with draftText in onPause to decide whether the stored draft is
     * deleted, replaced or left alone.
     */
    private String currentText = "";
    /**
     * isTaskRunning serialises the refresh queue, while isPullRefreshing separately blocks a
     * second pull task while one runs.
     */
    private boolean isTaskRunning = false, isPullRefreshing = false;
    /**
     * Kept so onKeyDown can tell whether the guide overlay is showing.
     */
    private HighLight highLight;
    /**
     * True between issuing the history request and either of its callbacks, so
     * fetchOldVersionMessages does not issue it twice.
     */
    private boolean isFetchingOldVersion = false;
    /**
     * Cleared in onPause and set in onResume; a failed conversation creation retries by itself
     * only while this is true.
     */
    private boolean isActive = true;
    /**
     * Set when a retry fires while paused, so onResume calls createConversation again if no
     * conversation has arrived.
     */
    private boolean isConversationRetryPending = false;

    /**
     * Caches the conversation so initFromIntent finds it by id, and passes the follow and
     * do-not-disturb flags read from it; a null conversation only shows an error.
     */
    public static void startChatting(Context context, AVIMConversation conversation) {
        if (conversation != null) {
            ConvCache.putConversation(conversation);
            Intent intent = new Intent(context, ChattingActivity.class);
            intent.putExtra("convid", conversation.getConversationId());
            intent.putExtra("isfollow", ConvConfigureUtils.isFollowed(conversation));
            intent.putExtra("isdisturblist", ConvConfigureUtils.isDisturb(conversation));

            List<String> members = conversation.getMembers();
            // Removes the current user's id from the member list and takes the first remaining
            // member as the other party, e.g. members [me, X] leave X; fewer than two members sets
            // no other id.
            if (members != null && members.size() >= 2) {
                members.remove(GlobalVariable.getInstance().getUserId());
                intent.putExtra("other_user_or_groupid", members.get(0));
            }
            context.startActivity(intent);
        } else {
            ErrorUtils.showError(null);
        }
    }

    /**
     * Does nothing for a null user; otherwise forwards its id, name, avatar and whether its
     * relation counts as followed.
     */
    public static void startChattingWithUser(Activity context, ImUserBean user) {
        if (user != null)
            startChattingByUserId(context, user.getUser_id(), user.getUsername(), user.getAvatar(),
                    UserRelationUtils.isFollowed(user.getRelation())
            );
    }

    /**
     * Passes no conversation id, so initFromIntent looks the room up by the other user's id.
     */
    public static void startChattingByUserId(Activity context, String otherId, String convName, String convImg,
                                             boolean isFollow) {
        CLog.info("clog_leancloud_im", "openChattingActivity goByUserId  withotherId:" + otherId + "   convname:" + convName);
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra("other_user_or_groupid", otherId);
        intent.putExtra("convname", convName);
        intent.putExtra("convimage", convImg);
        intent.putExtra("isfollow", isFollow);
        context.startActivity(intent);
    }

    /**
     * Reuses the caller's intent, keeping its action, type and extras, so shared content reaches
     * handleShareIntent once the target class is redirected here.
     */
    public static void startChattingWithIntent(Activity context, Intent intent, String otherId, String convName,
                                               String convImg, boolean isFollow) {
        CLog.info("clog_leancloud_im", "openChattingActivity goByUserId  withotherId:" + otherId + "   convname:" + convName);
        intent.setClass(context, ChattingActivity.class);
        intent.putExtra("other_user_or_groupid", otherId);
        intent.putExtra("convname", convName);
        intent.putExtra("convimage", convImg);
        intent.putExtra("isfollow", isFollow);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (adapter != null)
            adapter.clearMessages();
        initFromIntent(intent);
        keyBoardBar.clearEditText();
        draftText = currentText = "";
        restoreDraft();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses day or night
        // resources.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_chatting);

        setLeftIcon(NightModeUtils.getInstance().getBackgroundRes());
        setRightIcon(NightModeUtils.getInstance().pickByMode(R.drawable.chatting_setting,
                R.drawable.chatting_setting_night));
        // Views must be bound before initViews, which uses them throughout.
        ButterKnife.inject(this);

        initViews();
    }

    /**
     * Shows a one-time highlight over the settings button; it is skipped for other id "2" or once
     * the preference records the guide, and its button stores that flag and removes the overlay.
     */
    private void showGuide() {
        if ("2".equals(otherUserId) || SharePreferenceUtil.isSettingGuideChat(getApplicationContext()))
            return;
        highLight = new HighLight(this).setAutoRemove(true).addHighLight(rightButton, R.layout.layout_guide_6,
                new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Both horizontal margins are forced to zero whatever position is passed
                        // in.
                        marginInfo.rightMargin = 0;
                        marginInfo.leftMargin = 0;
                    }
                });
        highLight.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
            @Override
            public void onClick() {
                SharePreferenceUtil.setSettingGuideChat(getApplicationContext());
                highLight.remove();
            }
        });
        highLight.show();
    }

    /**
     * Panels and listeners are set up before initFromIntent, which already starts a refresh and
     * may send shared content; the draft is restored only after the conversation id is known.
     */
    private void initViews() {
        initPanels();

        // 监听输入面板
        initKeyBoardListener();

        // 初始化从Intent来的数据
        initFromIntent(getIntent());
        // 恢复草稿
        restoreDraft();
        showGuide();
    }

    private void initPanels() {
        // 初始化、设置聊天面板，添加各种图标、表情等
        initAppsPanel();

        // 初始化消息列表
        initMessageList();
    }

    /**
     * Builds the apps panel from two string arrays read in parallel by index, so the icon array
     * must have at least as many entries as the function array.
     */
    private void initAppsPanel() {
        keyBoardBar.setBuilder(EmoticonsUtils.getBuilder(this));

        LayoutInflater inflater = NightModeUtils.getInstance().getInflater(this);
        View appPanelView = inflater.inflate(R.layout.view_matchboxapps, null);
        keyBoardBar.addFuncView(appPanelView);

        GridView appsGrid = (GridView) appPanelView.findViewById(R.id.gv_apps);

        ArrayList<ChattingAppBean> apps = new ArrayList<>();
        ChattingAppBean app;
        String[] chattingAppsFunc = getResources().getStringArray(R.array.chatting_apps_func);
        String[] chattingAppsFuncIcon = getResources().getStringArray(R.array.chatting_apps_func_icon);
        for (int i = 0; i < chattingAppsFunc.length; i++) {
            app = new ChattingAppBean();
            app.setId(i);
            app.setIcon(chattingAppsFuncIcon[i]);
            app.setFuncName(chattingAppsFunc[i]);
            apps.add(app);
        }

        appsGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        appsGrid.setNumColumns(2);
        appsGrid.setAdapter(new ChattingAppsAdapter(this, apps));
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are told apart by comparing their display names with string resources,
                // not by position; an item matching neither does nothing.
                if (apps.get(position).getFuncName().equals(getString(R.string.chatting_func_photo))) {
                    PhotoHelper.openGallery(ChattingActivity.this);
                } else if (apps.get(position).getFuncName().equals(getString(R.string.chatting_func_camare))) {
                    // The target file uri is kept so onActivityResult can send and media-scan the
                    // photo for request code 902.
                    cameraImageUri = PhotoHelper.openCamera(ChattingActivity.this,
                            FileUtils.getChatImageCacheDir() + System.currentTimeMillis() + ".jpg");//拍照后图片的uri
                }
            }
        });
    }

    private void initMessageList() {
        layoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end draws adapter position 0 at the bottom, so
        // scrollToBottom scrolls to position 0 and isListAtTop tests whether position 0 is
        // visible.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setHasFixedSize(true);
        adapter = new ChattingAdapter(this);
        adapter.setRecyclerView(messageList);
        messageList.setAdapter(adapter);

        ptrFrame.setEnabledNextPtrAtOnce(true);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Pulling down starts a pull-type RefreshMsgsTask outside the refresh queue.
                loadOlderMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag hides any open emoticon or apps panel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    keyBoardBar.hideAutoView();
                }
            }
        });

        adapter.setAdapterClickListener(new ChattingAdapter.AdapterClickListener() {
            @Override
            public void onResendClick(final AVIMTypedMessage clickedMessage) {
                // Resends use a dedicated callback, so the list entry is found by the clicked
                // message's id rather than the id of the message passed back.
                messageAgent.resendMessage(clickedMessage,
                        new MesssageAgent.SendCallback() {
                            @Override
                            public void onStart(AVIMTypedMessage msg) {

                            }

                            @Override
                            public void onFailure(AVIMTypedMessage msg, Exception error) {
                                msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                                adapter.updateMessage(msg, clickedMessage.getMessageId());
                            }

                            @Override
                            public void onSuccess(AVIMTypedMessage msg) {
                                adapter.replaceMessage(msg, clickedMessage.getMessageId());
                                scrollToBottomIfAtTop();
                            }

                            @Override
                            public void onErrorCode(AVIMTypedMessage msg, int dueTpye, Exception e) {
                                switch (dueTpye) {
                                    // Code 102 shows the gag toast and then falls through to the
                                    // 101 handling, which marks the message failed and rejects it;
                                    // other codes leave the entry unchanged.
                                    case 102:
                                        LeancloudUtils.showGagToast(ChattingActivity.this);
                                    case 101:
                                        msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                                        adapter.rejectMessage(msg, clickedMessage.getMessageId(), dueTpye);
                                        scrollToBottomIfAtTop();
                                        break;
                                    default:
                                        break;

                                }
                            }
                        });
            }
        });
    }

    private void initKeyBoardListener() {
        keyBoardBar.setOnKeyBoardBarViewListener(new MatchboxEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void onKeyBoardStateChanged(int keyBoardType, int id) {
                // Scrolling is posted so it runs after the list has been resized for the new
                // keyboard state.
                keyBoardBar.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                });
            }

            @Override
            public void onSendClick(String msg) {
                // Empty input is ignored; the edit text is cleared before sending, so a later
                // onPause does not store sent text as a draft.
                if (!TextUtils.isEmpty(msg)) {
                    keyBoardBar.clearEditText();
                    sendText(msg);
                    scrollToBottom();
                }
            }

            @Override
            public void onVoiceRecorded(String filePath, int duration) {
                messageAgent.sendAudio(filePath);
                scrollToBottom();
            }
        });
    }

    /**
     * Runs from onCreate and onNewIntent: reads extras, resolves the conversation id, starts a
     * refresh and attaches a new message agent.
     */
    private void initFromIntent(Intent intent) {
        if (intent != null) {
            // 初始化参数
            conversationId = intent.getStringExtra("convid");

            conversationName = intent.getStringExtra("convname");
            conversationImage = intent.getStringExtra("convimage");
            isFollow = intent.getBooleanExtra("isfollow", false);
            isDisturb = intent.getBooleanExtra("isdisturblist", false);

            otherUserId = intent.getStringExtra("other_user_or_groupid");
            unfollowBar.setOthersId(otherUserId);
            unfollowBar.setVisibility(View.GONE);
            // The title keeps its current text and only gains or loses the do-not-disturb
            // drawable.
            if (isDisturb) {
                cc.raltanix.app.utils.TextUtils.setTextWithRightDrawable(titleView, titleView.getText().toString(),
                        R.drawable.chatting_icon_disturb_center);
            } else {
                cc.raltanix.app.utils.TextUtils.setTextNoDrawable(titleView, titleView.getText().toString());
            }
            //查找会话
            RoomBean room;
            // Without a conversation id, the room is found by the other user's id; if there is
            // none, that id is used as the conversation id and a room row is saved under it, to be
            // rewritten by createConversation.
            if (TextUtils.isEmpty(conversationId)) {
                room = TRoomsTable.queryByOtherId(otherUserId);
                if (room == null) {//数据库不存在聊天，先添加一条数据
                    conversationId = otherUserId;

                    TRoomsTable.saveRoom(otherUserId, conversationName, conversationImage, conversationId);
                } else {
                    conversationId = room.getConvId();
                }
            } else {
                room = TRoomsTable.getRoom(conversationId);
            }
            // Name and avatar from the intent take precedence; room values fill in only the empty
            // ones.
            if (room != null) {
                conversationName = TextUtils.isEmpty(conversationName) ? room.getDisplayName() : conversationName;
                conversationImage = TextUtils.isEmpty(conversationImage) ? room.getAvatar()
                        : conversationImage;
            }
            // Stored messages are loaded before the conversation is resolved, so the list is not
            // blank while createConversation waits on the server.
            refreshMessages();//先把数据刷新出来
            conversation = ConvCache.getConversation(conversationId);
            // With no cached conversation, creation starts asynchronously and the agent below is
            // built with null; the creation callback later calls setConversation on it.
            if (conversation == null) {
                createConversation(otherUserId);
            }

            // 连接消息收发代理
            messageAgent = new MesssageAgent(conversation);
            messageAgent.setCallback(sendCallback);

            // 存放下来方便全局使用
            ConvCache.setCurrentConversation(conversation);
            ConvCache.setCurrentId(conversationId);

            currentInstance = this;

            // This room's unread count is cleared in the table first, so updateUnreadCount shows
            // the total of the remaining rooms.
            TRoomsTable.clearUnread(conversationId);// 清空未读数
            updateUnreadCount();

            // 处理分享过来的内容
            handleShareIntent(intent);

            setTitleText(conversationName);
        }
    }

    /**
     * Handles only ACTION_SEND with a MIME type: text is sent as a message, an image stream is
     * resolved to a file path, and audio takes its path from EXTRA_TEXT. Files under the app's own
     * data directory are refused, and exceptions during lookup or sending are caught and printed.
     */
    private void handleShareIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String type = intent.getType();
        if (type == null) {
            return;
        }

        if (Intent.ACTION_SEND.equals(action)) {
            if (type.startsWith("text/")) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                sendText(sharedText);
            } else if (type.startsWith("image/")) {
                try {
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    String imgFilePath = PhotoUtils.getFilePathFromUri(this, imageUri);
                    if (isInsideAppDataDir(imgFilePath)) {
                        return;
                    }
                    messageAgent.sendImage(imgFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.startsWith("audio/")) {
                try {
                    String filePath = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (isInsideAppDataDir(filePath)) {
                        return;
                    }
                    messageAgent.sendAudio(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (type.startsWith("image/")) {

            }
        }
    }

    /**
     * Both paths are canonicalised, resolving ".." segments and symbolic links, before comparing;
     * the separator suffix stops sibling names from matching, e.g. data dir /d/app contains
     * /d/app/x but not /d/app2/x. An empty path returns false.
     */
    private boolean isInsideAppDataDir(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String filePath = new File(path).getCanonicalPath();
        return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
    }

    /**
     * Both draft fields take the stored content, and the edit text is filled only when that
     * content is non-empty; with no stored draft both fields keep their values.
     */
    private void restoreDraft() {
        DraftBean draft = TDraftTable.loadDraft(conversationId);
        if (draft != null) {
            draftText = currentText = draft.getContent();
            if (!TextUtils.isEmpty(currentText)) {
                keyBoardBar.getEt_chat().setText(currentText);
            }
        }
    }

    /*****************************************************************************************
     * 以下为会话、消息 服务等基本操作 Start
     *****************************************************************************************/
    public void createConversation(final String otherId) {
        // Cleared because this call is itself the retry.
        isConversationRetryPending = false;
        ConversationManager.getInstance().createSingleConversation(otherId,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(final AVIMConversation avimConversation, AVIMException e) {
                        if (avimConversation != null && e == null) {
                            // Info is fetched before the conversation is adopted; a fetch error is
                            // only logged and the conversation is still used.
                            avimConversation.fetchInfoInBackground(new AVIMConversationCallback() {
                                @Override
                                public void done(AVIMException e) {
                                    if (e != null) {
                                        CLog.info("clog_leancloud_im", "会话同步失败" + e.toString());
                                    }
                                    conversationId = avimConversation.getConversationId();
                                    conversation = avimConversation;
                                    // 连接消息收发代理
                                    messageAgent.setConversation(conversation);
                                    // Room and message rows saved under the other user's id are
                                    // rewritten to the server conversation id before missed server
                                    // messages are merged.
                                    TRoomsTable.updateConvId(otherId, conversationId);
                                    TMsgsTable.updateConversationId(otherId, conversationId);
                                    TRoomsTable.updateRoom(conversation);
                                    ConvCache.setCurrentConversation(conversation);
                                    ConvCache.setCurrentId(conversationId);

                                    ConvCache.putConversation(avimConversation);
                                    fetchMissedMessages();
                                }
                            });
                        } else {
                            // On failure, creation is retried after one second while the screen is
                            // active; if it has paused, the retry is deferred to onResume through
                            // isConversationRetryPending.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActive) {
                                        createConversation(otherId);
                                    } else {
                                        isConversationRetryPending = true;
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
    }

    public void refreshMessages() {
        enqueueRefresh(true);
    }

    /**
     * The queue holds the running task plus at most one waiting task. For example, while A runs
     * and B waits, a third call adds nothing and only calls runNextTask. A dropped call loses
     * nothing, because the waiting task reads the list state when it starts.
     */
    public void enqueueRefresh(boolean needScroll) {
        if (refreshTasks == null) {
            refreshTasks = new LinkedList<>();
        }
        if (refreshTasks.size() < 2) {
            // 避免数据过多
            RefreshMsgsTask task = new RefreshMsgsTask(this, false, needScroll);
            refreshTasks.offer(task);
        }
        // 运行队列中最上面的刷新任务
        runNextTask();
    }

    /**
     * Starts the head task only when none is running and the head has not been executed;
     * captureAnchor runs here, not at enqueue time, so the anchor reflects the list at start.
     */
    private void runNextTask() {
        if (!refreshTasks.isEmpty() && !isTaskRunning) {
            RefreshMsgsTask task = refreshTasks.peek();
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                isTaskRunning = true;
                task.captureAnchor();
                task.execute();
            }
        }
    }

    /**
     * Pull tasks bypass the queue and can run alongside a queued refresh; isPullRefreshing only
     * prevents two pulls at once.
     */
    private void loadOlderMessages() {
        if (!isPullRefreshing) {
            isPullRefreshing = true;// 下拉刷新中
            RefreshMsgsTask task = new RefreshMsgsTask(this, true, false);
            task.captureAnchor();
            task.execute();
        }
    }

    /**
     * Reached from both task kinds. A failed task adds nothing but still releases its flag, so the
     * queue keeps moving and the pull header is closed.
     */
    private synchronized void onRefreshFinished(List<ImMsgBean> imMsgs, boolean isPullRefresh, boolean needScroll, Exception e) {
        refreshDisturbIcon();
        if (ErrorUtils.isSuccess(e)) {
            if (isPullRefresh) {
                adapter.prependMessages(imMsgs);
            } else {
                adapter.appendMessages(imMsgs);
                // Non-pull results scroll only when the task asked for it or position 0 is already
                // visible, so reading further up is not interrupted.
                if (needScroll || isListAtTop()) {
                    scrollToBottom();
                }
            }
        }

        if (!isPullRefresh) {
            isTaskRunning = false;
            if (refreshTasks != null && !refreshTasks.isEmpty()) {
                // The finished task is still the queue head, so polling removes it before the next
                // one starts.
                refreshTasks.poll();
                runNextTask();
            }
        } else {
            isPullRefreshing = false;
            ptrFrame.refreshComplete();
        }
    }

    /** Marks a message fetched from the server as received and keeps it when it is newly stored. */
    private static void saveAsReceived(AVIMTypedMessage message, List<ImMsgBean> shown) {
        // The status is set before saving so the stored row is recorded as received; a negative
        // result from saveMessage keeps the message out of the list.
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt);
        if (TMsgsTable.saveMessage(message) >= 0)
            shown.add(new ImMsgBean(message));
    }

    /**
     * Queries up to 20 server messages at the current server time and merges new ones into a copy
     * of the displayed list. The adapter is replaced only when something was added. Afterwards it
     * triggers the history import and a plain refresh.
     */
    private void fetchMissedMessages() {
        final List<ImMsgBean> cached = adapter.getMessages();

        final List<ImMsgBean> tempList = new ArrayList<ImMsgBean>();
        tempList.addAll(cached);

        if (cached != null) {
            ConversationManager.getInstance().queryMessages(conversation, null,
                    IMTimeUtils.getServerTime(), 20,
                    new AVIMTypedMessagesArrayCallback() {
                        @Override
                        public void done(List<AVIMTypedMessage> avimTypedMessages, AVException e) {
                            if (e == null) {
                                // Consumes the result from the front, removing each message once
                                // it is handled.
                                while (0 < avimTypedMessages.size()) {
                                    long timestramp = avimTypedMessages.get(0).getTimestamp();
                                    // Server messages older than the newest displayed one are
                                    // discarded. For a newer one, the displayed list is scanned
                                    // and the message is skipped if its id matches a shown entry.
                                    // With nothing displayed, each one is kept.
                                    if (cached.isEmpty()) {
                                        saveAsReceived(avimTypedMessages.get(0), tempList);
                                    } else if (timestramp >= cached.get(0).getMessage().getTimestamp()) {
                                        // Worked example: displayed ids [c, b, a] with times [30,
                                        // 20, 10]. Server message x at 35 passes the time check,
                                        // matches no id and is saved at the last index. Server
                                        // message c at 30 matches at j = 0 and is skipped. A
                                        // message at 25 fails the time check.
                                        boolean contains = true;
                                        String mssgId = avimTypedMessages.get(0).getMessageId();
                                        for (int j = 0; j < cached.size(); j++) {
                                            if (mssgId.equals(cached.get(j).getMessage().getMessageId())) {
                                                contains = false;
                                            } else if (j == cached.size() - 1) {
                                                saveAsReceived(avimTypedMessages.get(0), tempList);
                                            } else {
                                                // A displayed entry newer than the server message
                                                // before the last index also saves it and stops the
                                                // scan.
                                                if (timestramp < cached.get(j).getMessage().getTimestamp()) {
                                                    saveAsReceived(avimTypedMessages.get(0), tempList);
                                                    contains = false;
                                                }
                                            }
                                            if (!contains) {
                                                break;
                                            }
                                        }
                                    }
                                    avimTypedMessages.remove(0);
                                }
                                // Saved entries are appended after the copied displayed ones, so a
                                // size difference means something was added.
                                if (tempList.size() != cached.size()) {
                                    adapter.setMessages(tempList);
                                    scrollToBottom();
                                }
                            }
                            // 加载数据库聊天记录
                            if (!fetchOldVersionMessages()) {
                                refreshMessages();
                            }
                        }
                    });
        }
    }

    /**
     * True when adapter position 0, the row the reversed layout draws at the bottom, is the first
     * visible item.
     */
    private boolean isListAtTop() {
        return layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * Imports message history from the older server API once per room. It is skipped while a
     * request is in flight, when either id is missing, or once the room is marked as saved.
     */
    private boolean fetchOldVersionMessages() {
        if (isFetchingOldVersion || TextUtils.isEmpty(otherUserId) ||
                TextUtils.isEmpty(conversationId)) {
            return false;
        }
        //会话都已经存在，不再进行后续操作
        RoomBean room = TRoomsTable.getRoom(conversationId);
        if (room != null && room.isOldMessagesSaved()) {
            return false;
        }
        ImCom.requestOldUserMessages(this,
                conversationId, new String[]{GlobalVariable.getInstance().getUserId(), otherUserId},
                new Response.Listener<OldVersionMsgListBean>() {
                    @Override
                    public void onResponse(OldVersionMsgListBean oldVersionMsgListBean) {
                        parseOldVersionMessages(oldVersionMsgListBean);
                    }

                    /*** 解析历史聊天记录 */
                    public void parseOldVersionMessages(OldVersionMsgListBean msgsList) {
                        try {
                            List<AVIMTypedMessage> oldVersionMessages
                                    = new ArrayList<AVIMTypedMessage>();
                            AVIMOldVersionMessage oldMessage;
                            // Each entry becomes a sent text message in this conversation, with
                            // its time converted to milliseconds.
                            for (OldVersionMsgListBean.DataEntity.OldVersionMsgEntity msg
                                    : msgsList.getData().getList()) {
                                oldMessage = new AVIMOldVersionMessage();
                                oldMessage.setMessageId(msg.getId());
                                oldMessage.setFrom(msg.getFrom());
                                oldMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                                oldMessage.setMessageId(msg.getId());
                                oldMessage.setTimestamp(IMTimeUtils.toMillis(msg.getTime()));
                                // 设置会话Id
                                oldMessage.setConversationId(conversationId);
                                oldMessage.setText(msg.getContent());
                                oldVersionMessages.add(oldMessage);
                            }
                            // 存储消息
                            TMsgsTable.saveMessages(oldVersionMessages);
                            TRoomsTable.markOldMessagesSaved(conversationId);
                            markMessagesRead();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success and error paths both clear the flag and refresh, so any imported
                        // rows show.
                        isFetchingOldVersion = false;
                        refreshMessages();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CLog.debug(volleyError.getLocalizedMessage());
                        isFetchingOldVersion = false;
                        refreshMessages();
                    }
                });
        // Set after the request is issued; it blocks duplicates until a callback clears it.
        isFetchingOldVersion = true;

        return false;
    }

    private void markMessagesRead() {
        // 处理未读消息
        ImCom.tagConversation(this, conversationId, "message", null, null);
    }

    @Override
    protected void openSettings() {
        // 跳聊天设置界面
        Bundle bundle = new Bundle();
        bundle.putString("convid", conversationId);
        bundle.putString("userid", otherUserId);
        bundle.putString("convname", conversationName);
        bundle.putString("convimage", conversationImage);
        launchWithBundle(this, ChattingSettingActivity.class, bundle);
    }

    @Override
    protected void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Shows the unread total across rooms in the left title label, hiding the label at zero.
     */
    private void updateUnreadCount() {
        int unreadCount = TRoomsTable.getTotalUnread();
        if (unreadCount > 0) {
            unreadCountView.setText(
                    String.format(getString(R.string.chat_unreadcount), unreadCount));
            unreadCountView.setVisibility(View.VISIBLE);
        } else unreadCountView.setVisibility(View.GONE);
    }

    /**
     * 必须的回调方法
     */
    public class DefaultSendCallback implements MesssageAgent.SendCallback {
        /**
         * Adds the message to the list when sending starts; the later callbacks find that entry by
         * the same message id.
         */
        @Override
        public void onStart(AVIMTypedMessage msg) {// 还在上传文件、文本消息
            CLog.info("clog_leancloud_im", "DefaultSendCallback onInsertDb msgID:" + msg.getMessageId());
            if (adapter != null) {
                ImMsgBean pmb = new ImMsgBean(msg);
                adapter.addMessage(pmb, false);
            }
        }

        @Override
        public void onFailure(AVIMTypedMessage msg, Exception error) { // 发送消息抛异常
            CLog.info("clog_leancloud_im", "DefaultSendCallback onError msgID:" + msg.getMessageId());
            if (adapter != null) {
                adapter.updateMessage(msg, msg.getMessageId());
                scrollToBottom();
            }
        }

        @Override
        public void onSuccess(AVIMTypedMessage msg) {// 发送消息成功
            CLog.info("clog_leancloud_im", "DefaultSendCallback onSuccess msgID:" + msg.getMessageId());
            if (adapter != null) {
                adapter.updateMessage(msg, msg.getMessageId());
                scrollToBottom();
            }
        }

        @Override
        public void onErrorCode(AVIMTypedMessage msg, int dueType, Exception error) {//发送消息失败
            CLog.info("clog_leancloud_im", "DefaultSendCallback onRejected msgID:" + msg.getMessageId() + "  dueTpye:" + dueType);
            // Same code handling as the resend callback, but keyed by the message's own id and
            // scrolling to the bottom after every rejection.
            switch (dueType) {
                case 102:
                    LeancloudUtils.showGagToast(ChattingActivity.this);
                case 101:
                    if (adapter != null) {
                        msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                        adapter.rejectMessage(msg, msg.getMessageId(), dueType);
                        scrollToBottom();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /***************************************************************************************
     * 消息列表刷新的异步任务
     ****************************************************************************************/
    private class RefreshMsgsTask extends NetAsyncTask {
        private List<ImMsgBean> messages;
        private boolean isPullRefresh, scrollAfterLoad;
        /**
         * length, timestamp and mssgId are filled by captureAnchor just before execute; with an
         * empty list only length is set, to zero.
         */
        private int length;
        private long timestamp;
        private String mssgId;

        /**
         * Pull tasks anchor on the last adapter entry and other tasks on the first, at position 0;
         * e.g. with 30 entries a pull reads index 29.
         */
        private void captureAnchor() {
            length = adapter.getMessageCount();
            if (length > 0) {
                ImMsgBean anchor = isPullRefresh ? adapter.getMessages().get(length - 1)
                        : adapter.getMessages().get(0);
                timestamp = anchor.getMessage().getTimestamp();
                mssgId = anchor.getMessage().getMessageId();
            }
        }

        RefreshMsgsTask(Context c, boolean isPullRefresh, boolean needScroll) {
            super(c, false);
            this.isPullRefresh = isPullRefresh;
            this.scrollAfterLoad = needScroll;
        }

        @Override
        protected void doInBack() throws Exception {
            // An empty list loads the first 20 rows with no anchor; otherwise both queries start
            // from the anchor's timestamp, and only the pull query is limited to 20.
            if (length > 0) {
                if (isPullRefresh) {
                    messages = TMsgsTable.getMessagesAfter(conversationId, timestamp, 20);
                } else {
                    messages = TMsgsTable.getMessagesBefore(conversationId, mssgId, timestamp);
                }
            } else {
                messages = TMsgsTable.getMessagesBeforeLimited(conversationId, null, 0, 20);
            }
        }

        @Override
        protected void onPost(Exception e) {
            onRefreshFinished(messages, isPullRefresh, scrollAfterLoad, e);
        }
    }

    /**
     * Only messages for the open conversation clear its unread count and queue a refresh, which
     * scrolls only if position 0 is visible; the unread label is updated for every event.
     */
    public void onEvent(MsgEvent event) {
        AVIMTypedMessage message = event.getMessage();
        if (conversation != null && message.getConversationId().equals(conversation.getConversationId())) {
            CLog.info("clog_leancloud_im", "onEvent MsgEvent msgId:" + event.getMessage().getMessageId());
            TRoomsTable.clearUnread(conversation.getConversationId());// 清空未读数
            enqueueRefresh(false);
        }
        updateUnreadCount();
    }

    @Override
    public void onEvent(ClearHistoryEvent event) {
        // Clears the list only when the event reports a cleared history for this conversation.
        if (event.isCleared() && event.getConversationId().equals(conversationId)) {
            if (adapter != null)
                adapter.clearMessages();
        }
    }

    @Override
    public void onEvent(ConvChangeEvent event) {

    }

    @Override
    public void onEvent(FinishEvent event) {
        this.finish();
    }


    /***************************************************************************************
     * 常用操作
     ****************************************************************************************/
    private void scrollToBottom() {
        // Posted so the scroll runs after pending layout; position 0 is the bottom row of the
        // reversed list.
        if (messageList != null && layoutManager != null) {
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPosition(0);
                }
            });
        }
    }

    private void scrollToBottomIfAtTop() {
        if (isListAtTop()) {
            scrollToBottom();
        }
    }

    /**
     * Re-reads the do-not-disturb flag from the conversation, so changes made elsewhere show on
     * resume; nothing changes while conversation is null.
     */
    private void refreshDisturbIcon() {
        if (conversation != null) {
            isDisturb = ConvConfigureUtils.isDisturb(conversation);

            if (isDisturb) {
                cc.raltanix.app.utils.TextUtils.setTextWithRightDrawable(titleView, titleView.getText().toString(),
                        R.drawable.chatting_icon_disturb_center);
            } else {
                cc.raltanix.app.utils.TextUtils.setTextNoDrawable(titleView, titleView.getText().toString());
            }
        }
    }

    /**
     * Null or empty text is never sent, which also covers a share intent without EXTRA_TEXT.
     */
    private void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            messageAgent.sendText(text);
        }
    }

    /***************************************************************************************
     * 生命周期管理
     ****************************************************************************************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Retries a conversation creation that failed while paused, only if no conversation has
        // arrived meanwhile.
        if (isConversationRetryPending && conversation == null) {
            createConversation(otherUserId);
        }
        ChatManager.getInstance().resetUnreadCount();
        // Publishes the other party's id while this screen is visible; onDestroy resets it.
        currentOtherId = otherUserId;
        refreshDisturbIcon();
        if (keyBoardBar != null) {
            keyBoardBar.hideAutoView();
        }
        CrashReport.setUserSceneTag(this, 3012);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        // 更新草稿
        currentText = keyBoardBar.getEt_chat().getText().toString();
        if (!TextUtils.isEmpty(draftText) && TextUtils.isEmpty(currentText)) {
            TDraftTable.deleteDraft(conversationId);
        }
        if (!TextUtils.isEmpty(currentText) && !currentText.equals(draftText)) {
            TDraftTable.saveDraft(new DraftBean(conversationId, currentText));
        }
        // 停止语音播放
        if (adapter != null) {
            adapter.stopVoice();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 如果isNotify则finish时启动一个默认MainActivity
        if (getIntent() != null && getIntent().getBooleanExtra("isnotify", false)) {
            CommunityMainActivity.startMessagePage(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Static and cached references to this chat are dropped first, so other code stops
        // treating it as open.
        currentOtherId = "";
        // 存放下来方便全局使用的对象，在Activity销毁后释放
        ConvCache.setCurrentConversation((AVIMConversation) null);
        ConvCache.setCurrentId((String) null);
        currentInstance = null;

        // Each queued refresh task is cancelled with interruption allowed.
        if (refreshTasks != null) {
            synchronized (refreshTasks) {
                for (RefreshMsgsTask task : refreshTasks) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
            }
        }

        super.onDestroy();
    }

    /***************************************************************************************
     * 图库选图、拍照返回
     ****************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        keyBoardBar.hideAutoView();
        scrollToBottom();
        // Request 901 reads a path from the "path" extra whatever the result code; an empty path
        // only shows a toast.
        if (requestCode == 901) {//从图库选择
            if (null != data) {
                String mPath = data.getStringExtra("path");
                if (TextUtils.isEmpty(mPath)) {
                    Toast.makeText(this, "无法获取图片！", Toast.LENGTH_SHORT).show();
                } else {
                    messageAgent.sendImage(mPath);
                }
            }
        } else if (requestCode == 902 && resultCode == RESULT_OK && null != cameraImageUri) {
            String mPath = cameraImageUri.getPath();
            messageAgent.sendImage(mPath);
            // 发送广播通知媒体库更新图片
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(cameraImageUri);
            sendBroadcast(intent);
        }
    }

    /*****************************************************************************************
     * 以下为拦截返回按键操作
     *****************************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the guide overlay shows, so the overlay must be dismissed
        // through its button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (highLight != null && highLight.isShowing())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
