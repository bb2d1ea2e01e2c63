package im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.im.data.bean.ImMsgBean;
import im.im.data.db.greendao.TMsgsTable;
import im.im.manage.ChatManager;
import im.ui.adapter.viewholder.ChatItemAudioHolder;
import im.ui.adapter.viewholder.ChatItemImageHolder;
import im.ui.adapter.viewholder.ChatItemLocationHolder;
import im.ui.adapter.viewholder.ChatItemTextHolder;
import im.ui.adapter.viewholder.CommonViewHolder;
import im.utils.controller.AudioHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The messages of the chat screen. Index 0 is the newest message; the list is laid out reversed,
 * so it shows at the bottom. Messages of the current user go right, the others' left. Runs of
 * messages from one sender close in time share one bubble group: the oldest shows the time, the
 * newest the avatar.
 */
public class ChattingAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /** Messages further apart than this start a new group. */
    private static final long GROUP_INTERVAL_MILLIS = 5 * 60 * 1000;

    private static final int TYPE_TEXT = 0, TYPE_IMAGE = 1, TYPE_AUDIO = 2, TYPE_OTHER = 3;
    /** Added to the type of a message from the other side. */
    private static final int TYPE_LEFT = 10;

    public interface AdapterClickListener {
        void onResendClick(AVIMTypedMessage message);
    }

    /** What a failed message's resend button calls. */
    public interface ResendListener {
        void resend(AVIMTypedMessage message);
    }

    private final Context context;
    /** Never replaced: the voice holders keep a reference to it. */
    private final List<ImMsgBean> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    public ResendListener resendListener;

    public ChattingAdapter(Context context) {
        this.context = context;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setAdapterClickListener(final AdapterClickListener listener) {
        resendListener = listener == null ? null : new ResendListener() {
            @Override
            public void resend(AVIMTypedMessage message) {
                listener.onResendClick(message);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        AVIMTypedMessage message = messages.get(position).getMessage();
        int type;
        if (message instanceof AVIMTextMessage) {
            type = TYPE_TEXT;
        } else if (message instanceof AVIMImageMessage) {
            type = TYPE_IMAGE;
        } else if (message instanceof AVIMAudioMessage) {
            type = TYPE_AUDIO;
        } else {
            type = TYPE_OTHER;
        }
        return isFromOther(message) ? type + TYPE_LEFT : type;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isLeft = viewType >= TYPE_LEFT;
        switch (viewType % TYPE_LEFT) {
            case TYPE_TEXT:
                return new ChatItemTextHolder(context, this, parent, isLeft);
            case TYPE_IMAGE:
                return new ChatItemImageHolder(context, this, parent, isLeft);
            case TYPE_AUDIO:
                return new ChatItemAudioHolder(context, this, parent, isLeft, messages);
            default:
                return new ChatItemLocationHolder(context, this, parent, isLeft);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The newest message is the last one on screen.
        holder.bind(messages.get(position), position == 0, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public List<ImMsgBean> getMessages() {
        return messages;
    }

    public int getMessageCount() {
        return messages.size();
    }

    /** Shows these messages, newest first whatever their order. */
    public void setMessages(List<ImMsgBean> newMessages) {
        messages.clear();
        if (newMessages != null) {
            messages.addAll(newMessages);
        }
        Collections.sort(messages, new Comparator<ImMsgBean>() {
            @Override
            public int compare(ImMsgBean first, ImMsgBean second) {
                long firstTime = first.getMessage().getTimestamp();
                long secondTime = second.getMessage().getTimestamp();
                return firstTime == secondTime ? 0 : (firstTime > secondTime ? -1 : 1);
            }
        });
        onMessagesChanged();
    }

    public void clearMessages() {
        messages.clear();
        onMessagesChanged();
    }

    /** Adds messages newer than the shown ones, given newest first. */
    public void appendMessages(List<ImMsgBean> newerMessages) {
        if (newerMessages != null && !newerMessages.isEmpty()) {
            messages.addAll(0, newerMessages);
            onMessagesChanged();
        }
    }

    /** Adds messages older than the shown ones, given newest first. */
    public void prependMessages(List<ImMsgBean> olderMessages) {
        if (olderMessages != null && !olderMessages.isEmpty()) {
            messages.addAll(olderMessages);
            onMessagesChanged();
        }
    }

    /** Adds one message, as the oldest when isOlder, else as the newest. */
    public void addMessage(ImMsgBean message, boolean isOlder) {
        if (isOlder) {
            messages.add(message);
        } else {
            messages.add(0, message);
        }
        onMessagesChanged();
    }

    /** Shows the new state of the message stored under msgId. */
    public void updateMessage(AVIMTypedMessage message, String msgId) {
        int index = indexOf(msgId);
        if (index >= 0) {
            messages.get(index).setMessage(message);
            notifyItemChanged(index);
        }
    }

    /** Puts a resent message in place of the failed one, as the newest message. */
    public void replaceMessage(AVIMTypedMessage message, String oldMsgId) {
        int index = indexOf(oldMsgId);
        if (index >= 0) {
            messages.remove(index);
        }
        messages.add(0, new ImMsgBean(message));
        onMessagesChanged();
    }

    /** Marks the message stored under msgId as refused by the server with code (101 or 102). */
    public void rejectMessage(AVIMTypedMessage message, String msgId, int code) {
        int index = indexOf(msgId);
        if (index >= 0) {
            ImMsgBean bean = messages.get(index);
            bean.setMessage(message);
            bean.setState(code);
            notifyItemChanged(index);
        }
    }

    /** Removes the message at position from the screen and from the local store. */
    public void deleteMessage(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }
        ImMsgBean removed = messages.remove(position);
        TMsgsTable.markNotified(removed.getMessage().getMessageId());
        onMessagesChanged();
    }

    public void refreshItem(final int position) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        } else {
            notifyItemChanged(position);
        }
    }

    public void stopVoice() {
        if (AudioHelper.getInstance().isPlaying()) {
            AudioHelper.getInstance().stop();
        }
    }

    private int indexOf(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).getMessage().getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    private void onMessagesChanged() {
        updatePositionTypes();
        notifyDataSetChanged();
    }

    private void updatePositionTypes() {
        for (int i = 0; i < messages.size(); i++) {
            boolean joinsOlder = i + 1 < messages.size() && inOneGroup(messages.get(i + 1), messages.get(i));
            boolean joinsNewer = i > 0 && inOneGroup(messages.get(i), messages.get(i - 1));
            int positionType;
            if (joinsOlder) {
                positionType = joinsNewer ? 21 : 23;
            } else {
                positionType = joinsNewer ? 22 : 20;
            }
            messages.get(i).setPositionType(positionType);
        }
    }

    private boolean inOneGroup(ImMsgBean older, ImMsgBean newer) {
        AVIMTypedMessage olderMessage = older.getMessage();
        AVIMTypedMessage newerMessage = newer.getMessage();
        return TextUtils.equals(senderOf(olderMessage), senderOf(newerMessage))
                && newerMessage.getTimestamp() - olderMessage.getTimestamp() <= GROUP_INTERVAL_MILLIS;
    }

    /** A message with no sender is the current user's own. */
    private String senderOf(AVIMTypedMessage message) {
        return TextUtils.isEmpty(message.getFrom()) ? ChatManager.getInstance().getSelfId() : message.getFrom();
    }

    private boolean isFromOther(AVIMTypedMessage message) {
        return !TextUtils.equals(senderOf(message), ChatManager.getInstance().getSelfId());
    }
}
