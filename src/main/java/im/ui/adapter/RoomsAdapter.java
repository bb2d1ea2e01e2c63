package im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.MessageNotificationView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.keyboard.utils.EmoticonsRexgexUtils;

import de.greenrobot.event.EventBus;

import im.event.IMMsgCountChangeEvent;
import im.im.data.bean.RoomBean;
import im.im.data.db.greendao.TRoomsTable;
import im.im.serveice.UserService;
import im.im.utils.IMTimeUtils;
import im.ui.activity.ChattingActivity;
import im.ui.activity.UnfollowMsgActivity;
import im.utils.ImageLoaderUtils;
import im.utils.MsgUtils;
import im.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 消息列表Adapter
 */
public class RoomsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private Drawable sendingIcon;
    private Drawable failIcon;

    private ArrayList<RoomBean> rooms = new ArrayList<RoomBean>();

    public RoomsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sendingIcon = context.getResources().getDrawable(R.drawable.chat_icon_sending);
        this.sendingIcon.setBounds(0, 0,
                this.sendingIcon.getMinimumWidth(),
                this.sendingIcon.getMinimumHeight());
        this.failIcon = context.getResources().getDrawable(R.drawable.chat_btn_fail_resend);
        this.failIcon.setBounds(0, 0,
                this.failIcon.getMinimumWidth(),
                this.failIcon.getMinimumHeight());
    }

    public void setRooms(ArrayList<RoomBean> rooms) {
        if (rooms != null) {
            this.rooms = rooms;
            int number = 0;
            for (RoomBean room : this.rooms) {
                if (!room.getRoomId().equals("-2")) {
                    number = number + room.getUnreadCount();
                }
            }
            GlobalVariable.getInstance().setDisplayMode(number);                                            //未读消息总和
            EventBus.getDefault().post(new IMMsgCountChangeEvent());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        RoomBean room = rooms.get(position);
        if (room != null) {
            switch (room.getType()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RoomBean room = rooms.get(position);

        if (convertView == null) {
            convertView = createItemView(room.getType());
        }

        switch (room.getType()) {
            case 0:
                bindNormalItem((ViewGroup) convertView, position, room);
                break;
            case 1:
                bindSystemItem((ViewGroup) convertView, position, room);
                break;
        }
        return convertView;
    }

    private View createItemView(int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = NightModeUtils.getInstance().getInflater(context).inflate(R.layout.listitem_msg_normal, null);
                break;
            case 1:
                view = inflater.inflate(R.layout.listitem_msg_system, null);
                break;
        }
        return view;
    }

    private void bindSystemItem(ViewGroup convertView, int position, final RoomBean room) {
        MessageNotificationView root = (MessageNotificationView) convertView.findViewById(R.id.person_message_layout_root);
        if(room != null){
            if(room.getRoomId().equals("-1")){
                root.setMessageNotificationInfo(context.getString(R.string.msg_syetem_unfollow_msg),NightModeUtils.getInstance().pickByMode(R.drawable.msg_icon_unfollowmsg,R.drawable.msg_icon_unfollowmsg_night), false);
                root.setMessageNotificationInfo(room.getUnreadCount());
                root.setMessageColor(context.getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day,R.color.app_color_text_bluegrey)));
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnfollowMsgActivity.launch(context, UnfollowMsgActivity.class);
                    }
                });
            }
        }
        root.refresh();
    }

    private void bindNormalItem(final ViewGroup convertView, final int position, final RoomBean room) {
        RelativeLayout root = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_root_content);
        ImageView iv_disturb = (ImageView) ViewHolder.get(convertView, R.id.iv_disturb);
        ImageView iv_top = (ImageView) ViewHolder.get(convertView, R.id.iv_top);
        final ImageView avatarView = (ImageView) ViewHolder.get(convertView, R.id.iv_avatar);
        TextView unreadView = (TextView) ViewHolder.get(convertView, R.id.person_message_tv_tips);
        final TextView nameView = (TextView) ViewHolder.get(convertView, R.id.person_message_tv_name);
        TextView msgView = (TextView) convertView.findViewById(R.id.person_message_tv_msg);
        TextView statusView = (TextView) convertView.findViewById(R.id.person_message_tv_time);
        TextView conversationDeleteView = (TextView) convertView.findViewById(R.id.tv_del);

        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtil.showSelectDialog(v.getContext(), new ISelectItemListener() {
                    @Override
                    public void onSelected() {
                        TRoomsTable.deleteRoom(room);
                        if (listener != null){
                            listener.onDataChanged();
                        }
                    }
                });
                return false;
            }
        });

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatting(position);
            }
        });

        if (!TextUtils.isEmpty(room.getAvatar())) {
            ImageLoaderUtils.displayRotatingImage(room.getAvatar(), avatarView);
        } else {
            avatarView.setImageResource(R.drawable.person_avatar_default_round);
        }

        if (!TextUtils.isEmpty(room.getDisplayName())) {
            nameView.setText(room.getDisplayName());
        } else {
            nameView.setText("");
        }

        avatarView.setTag(room.getUserId());
        UserService.getInstance();
        UserService.fetchUser(room.getUserId(), new UserService.GetUserCallback() {
            @Override
            public void onUserLoaded(AVUser user) {
                String displayName;
                String portraitUrl;
                if (user != null) {
                    portraitUrl = null;
                    displayName = null;
                    try {
                        displayName = user.get("displayName").toString();
                        portraitUrl = user.get("avatar").toString();
                        boolean shouldUpdate = !(displayName.equals(room.getDisplayName()) && portraitUrl.equals(room.getAvatar()));
                        if (shouldUpdate) {
                            TRoomsTable.updateRoomUser(room.getRoomId(), displayName, portraitUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    displayName = room.getDisplayName();
                    portraitUrl = room.getAvatar();
                }
                room.setAvatar(portraitUrl);
                room.setDisplayName(displayName);
                // 列表项可能已被复用，只有仍对应该用户时才更新
                if (avatarView.getTag().toString().equals(room.getUserId())) {
                    ImageLoaderUtils.displayImageWithPlaceholder(portraitUrl, avatarView, 0, null);
                    nameView.setText(displayName == null ? "" : displayName);
                }
            }

            @Override
            public void onLoadStart() {

            }
        });

        if (room.isTop()) {
            iv_top.setVisibility(View.VISIBLE);
        } else {
            iv_top.setVisibility(View.GONE);
        }

        if (room.isNoDisturb()) {
            iv_disturb.setVisibility(View.VISIBLE);
        } else {
            iv_disturb.setVisibility(View.GONE);
        }

        // 未读消息的更新
        int unreadCount = room.getUnreadCount();
        if (unreadCount > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(StringUtil.formatBadgeCount(unreadCount));
        } else {
            unreadView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(room.getDraft())) {
            // 有草稿
            // 最近联系人时间的显示
            if (room.getLastMessage() != null) {
                long lastMsgTimestamp = room.getLastMessage().getTimestamp();
                statusView.setText(IMTimeUtils.formatTime(lastMsgTimestamp));
                // 最近联系人内容的显示
                msgView.setText(MsgUtils.createDraftText(this.context, room.getDraft()));
                msgView.setCompoundDrawables(null, null, null, null);
            } else {
                msgView.setText(MsgUtils.createDraftText(this.context, room.getDraft()));
                msgView.setCompoundDrawables(null, null, null, null);
            }

            try{
                final CharSequence lastMessageContent = msgView.getText();
                final SpannableStringBuilder sb = new SpannableStringBuilder(lastMessageContent);
                EmoticonsRexgexUtils.setTextFace(this.context, msgView, lastMessageContent.toString(), sb,
                        -2, -2);
                msgView.setText(sb);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {

            if(room.getLastMessage()!=null) {
                // 最近联系人时间的显示
                long lastMsgTimestamp = room.getLastMessage().getTimestamp();
                statusView.setText(IMTimeUtils.formatTime(lastMsgTimestamp));

                // 最近联系人内容的显示
                msgView.setText(MsgUtils.getMessageSummary(room.getLastMessage()));
                if (MsgUtils.isOutgoing(room.getLastMessage())) {
                    if (room.getLastMessage().getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) {
                        msgView.setCompoundDrawablePadding(5);
                        msgView.setCompoundDrawables(sendingIcon,
                                null, null, null);
                    } else if (room.getLastMessage().getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                        msgView.setCompoundDrawablePadding(5);
                        msgView.setCompoundDrawables(failIcon, null,
                                null, null);
                    } else {
                        msgView.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    msgView.setCompoundDrawables(null, null, null, null);
                }

                try {
                    final CharSequence lastMessageContent = msgView.getText();
                    final SpannableStringBuilder sb = new SpannableStringBuilder(lastMessageContent);
                    sb.clearSpans();
                    EmoticonsRexgexUtils.setTextFace(this.context, msgView, lastMessageContent.toString(), sb,
                            -2, -2);
                    msgView.setText(sb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                msgView.setText("");
                msgView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 会话被删除后通知刷新
    public interface DataChangeListener {
        void onDataChanged();
    }

    DataChangeListener listener;

    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public void openChatting(int position) {
        if (rooms.get(position) != null) {
            if (rooms.get(position).getConversation() != null) {
                ChattingActivity.startChatting((Activity) context, rooms.get(position).getConversation());
                CLog.info("clog_leancloud_im", "openChattingActivity goByConv");
                return;
            } else if (rooms.get(position).getUserId() != null) {
                ChattingActivity.startChattingByUserId((Activity) context, rooms.get(position).getUserId(), rooms.get(position).getDisplayName(), rooms.get(position).getAvatar(), rooms.get(position).getChatExtra());
                return;
            }
        }
        CLog.info("clog_leancloud_im", "打开失败");
        Toast.makeText(context, context.getString(R.string.chat_error_openconv_fail), Toast.LENGTH_SHORT).show();
    }
}
