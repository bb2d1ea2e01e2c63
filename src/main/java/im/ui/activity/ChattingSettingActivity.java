/*
 * Chat-settings screen for one conversation, whose id, user id, name and image come from a bundle
 * extra. onCreate loads the cached conversation and the stored room row, and closes with a
 * data-error message when no room is found; otherwise it builds the view, injects fields and binds
 * user info and the top, no-disturb and blacklist switches. Each switch change writes the room
 * flag and then calls the remote side. Blacklist changes return through onAddBlackResult or
 * onRemoveBlackResult, which undo the flag and switch on failure.
 */
package im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.greendao.im.RoomDao;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import im.event.ClearHistoryEvent;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.ui.view.ShSwitchView;
import im.ui.view.SwitchView;
import im.utils.ConvConfigureUtils;
import im.utils.ErrorUtils;
import im.utils.IBlackRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

public class ChattingSettingActivity extends BaseTitleBarActivity implements  IBlackRelationCallBack {

    /**
     * Assigned by the view injector during ButterKnife.inject in onCreate; null before that and
     * after reset.
     */
    RelativeLayout avatarLayout;
    ImageView avatarImage;
    TextView nameText;
    TextView codeText;
    SwitchView chatToTopSwitch;
    SwitchView disturbModeSwitch;
    SwitchView blacklistSwitch;
    RelativeLayout clearHistoryLayout;
    RelativeLayout reportLayout;

    /**
     * Read from the launching bundle; convId keys both the conversation cache and the room table,
     * while userId only fills the id text and the report target.
     */
    private String convId;
    private String userId;
    private String convName;
    private String convImage;

    private AVIMConversation conversation;
    private RoomBean room;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Set once clearing is confirmed, so later clears on the same screen still delete but post no
     * further event.
     */
    private boolean hasClearedHistory=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reading the bundle or loading the conversation and room leaves room
        // null, so each catch shows a data error and closes the screen.
        try{
            Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
            convId = (String) bundle.get("convid");
            userId = (String) bundle.get("userid");
            convName = (String) bundle.get("convname");
            convImage = (String) bundle.get("convimage");
            this.conversation = ConvCache.getConversation(convId);
            this.room = TRoomsTable.getRoom(convId);
        }catch (NullPointerException e){
            if(room==null){
                ErrorUtils.showDataError(null);
                this.finish();
                return;
            }
        }catch (Throwable t){
            if(room==null){
                ErrorUtils.showDataError(null);
                this.finish();
                return;
            }
            throw t;
        }
        // A missing room without an exception, such as an unknown convId, takes the same exit;
        // binding below dereferences room, so this check must stay first.
        if(room==null){
            ErrorUtils.showDataError(null);
            this.finish();
            return;
        }
        this.setTheme(NightModeUtils.getInstance().getThemeRes());
        this.initTitleBar();
        setContentLayout(R.layout.activity_chattingsetting);
        setTitleBarBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.chatting_setting_title));
        // Injection must precede refreshView, which writes to the injected views.
        ButterKnife.inject(this);
        refreshView();
    }

    public void refreshView(){
        bindUserInfo();
        bindSwitches();
    }

    public void bindUserInfo(){
        ImageLoaderUtils.loadAvatar(this, avatarImage, convImage);
        nameText.setText(convName);
        codeText.setText(String.format(getString(R.string.chatting_setting_user_id),userId));
    }

    /**
     * Each switch is set from the room's flag before this method attaches its listener, so these
     * initial setCheck calls are not written back.
     */
    public void bindSwitches(){
        chatToTopSwitch.setCheck(room.isTop());
        disturbModeSwitch.setCheck(room.isNoDisturb());
        blacklistSwitch.setCheck(room.isBlack());
        chatToTopSwitch.getCheckSwitchButton().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean b) {
                // The room row is updated before ConvConfigureUtils is called; the no-disturb
                // switch follows the same order.
                saveRoomFlag(RoomDao.Properties.IsTop.columnName, b);
                ConvConfigureUtils.setConvTop(conversation,b,true);
            }
        });
        disturbModeSwitch.getCheckSwitchButton().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean b) {
                saveRoomFlag(RoomDao.Properties.IsNoDisturb.columnName,b);
                ConvConfigureUtils.setConvNoDisturb(conversation,b,true);
            }
        });
        blacklistSwitch.getCheckSwitchButton().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean b) {
                // Turning blacklist on saves nothing yet and only asks for confirmation; turning
                // it off saves false at once and then sends the removal, which onRemoveBlackResult
                // sets back to true on failure.
                if(b) {
                    showBlacklistDialog();
                }else{
                    saveRoomFlag(RoomDao.Properties.IsBlack.columnName,false);
                    removeFromBlacklist();
                }
            }
        });
    }

    /**
     * Reused for every write and cleared first, so each updateRoom call carries exactly one
     * column, e.g. {IsTop column: true}.
     */
    HashMap<String,Object> pendingRoomValues = new HashMap<>();
    private void saveRoomFlag(String key,boolean value){
        pendingRoomValues.clear();
        pendingRoomValues.put(key,value);
        TRoomsTable.updateRoom(room.getConvId(), pendingRoomValues);
    }

    private void showBlacklistDialog(){
        HchCommonPopwin chc = new HchCommonPopwin(getActivityContext());
        chc.setTitleItem(new HchCommonPopwinItem(20, "加入黑名单后，你们将互相收不到对方的私信，且互相看不见对方的社区内容", 2));
        chc.addItem(new HchCommonPopwinItem(1, "加入黑名单", 1));
        chc.addBottomItem(new HchCommonPopwinItem(10, "取消", 2),true);
        chc.setListener(new HchCommonPopwinListener() {
            @Override
            public void onItemClick(int i) {
                // Only item 1 saves and sends the request; any other id, including the cancel item
                // 10, turns the switch back off with nothing saved.
                switch (i){
                    case 1:
                        // The flag is saved as true before the request; onAddBlackResult writes
                        // false back if the request fails.
                        saveRoomFlag(RoomDao.Properties.IsBlack.columnName,true);
                        // The result arrives in onAddBlackResult.
                        UserRelationUtils.addBlacklist(this,getRequestTag(),room.getUserId(),null,ChattingSettingActivity.this);
                        break;
                    default:
                        blacklistSwitch.setCheck(false);
                        break;
                }
            }
        });
        chc.show(rootView);
    }

    private void removeFromBlacklist(){
        // The activity is the callback, so the outcome returns in onRemoveBlackResult.
        UserRelationUtils.removeBlacklist(this,getRequestTag(),room.getUserId(),null,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }


    /**
     * The profile opens only after JmpUtils.requireLoginWithTarget passes.
     */
    public void onAvatarClick(){
        if(JmpUtils.requireLoginWithTarget(this, getResources().getString(R.string.login_tips_others))){
            JmpUtils.openPersonMain(this,room.getUserId(),convName,convImage);
        }
    }

    public void showClearHistoryDialog(){
        HchCommonPopwin popwin = new HchCommonPopwin(getActivityContext());
        popwin.addItem(new HchCommonPopwinItem(1, "清空聊天记录", 1));
        popwin.addBottomItem(new HchCommonPopwinItem(10, "取消", 2),true);
        popwin.setListener(new HchCommonPopwinListener() {
            @Override
            public void onItemClick(int itemId) {
                // Only item 1 acts; the cancel item 10 falls through the switch with no effect.
                switch (itemId){
                    case 1:
                        // Local messages for this conversation are deleted each time item 1 is
                        // picked, even after the first.
                        TMsgsTable.deleteByConversation(convId);
                        // the chat screen is told only once
                        if(!hasClearedHistory){
                            eventBus.post(new ClearHistoryEvent(true,convId));
                        }
                        hasClearedHistory = true;
                        break;
                }
            }
        });
        popwin.show(rootView);
    }

    public void onReportClick(){
        // Reports from the logged-in user's id against the userId from the launching bundle.
        ChattingReportActivity.start(this, GlobalVariable.getInstance().getUserId(),userId);
    }

    /**
     * The tip appears only on success with a non-empty result value; a missing or non-string value
     * is swallowed by the catch. The server message is shown in every case. On failure the flag
     * saved before the request and the switch are turned back off.
     */
    @Override
    public void onAddBlackResult(boolean result, HashMap<String, Object> params, String msg) {
        if(!result){
            saveRoomFlag(RoomDao.Properties.IsBlack.columnName,false);
            blacklistSwitch.setCheck(false);
        }
        try{
            if(result){
                if(!TextUtils.isEmpty((String) params.get(UserRelationUtils.RESULT_KEY))){
                    showToast("加入黑名单");
                }
            }
        }catch (Exception e){

        }
        Utils.showToast(msg);
    }

    /**
     * This follows the same rules as onAddBlackResult; on failure the flag and the switch are
     * turned back on.
     */
    @Override
    public void onRemoveBlackResult(boolean result, HashMap<String, Object> params, String msg) {
        if(!result){
            saveRoomFlag(RoomDao.Properties.IsBlack.columnName,true);
            blacklistSwitch.setCheck(true);
        }
        try{
            if(result){
                if(!TextUtils.isEmpty((String) params.get(UserRelationUtils.RESULT_KEY))){
                    showToast("移出黑名单");
                }
            }
        }catch (Exception e){

        }
        Utils.showToast(msg);
    }
}
