package im.ui.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.view.PlayButton;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;

import im.im.data.bean.ImMsgBean;
import im.im.data.db.greendao.TMsgsTable;
import im.ui.activity.SystemShareActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.msgpopupwindow.MsgPopupWindowBase;
import im.utils.ErrorUtils;
import im.utils.IMUtils;
import im.utils.MsgUtils;
import im.utils.controller.AudioHelper;
import im.utils.controller.MessageHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面音频消息显示的Holder
 *
 */
public class ChatItemAudioHolder extends ChatItemHolder<AVIMAudioMessage> {

    PlayButton playButton;// 语音按钮
	LinearLayout actionsRoot;
	LinearLayout actions;

    AVIMAudioMessage message;
    private List<ImMsgBean> messages;//本地历史消息引用
    int position = 0;
    boolean autoPlay = true; //是否自动连续播放


	public ChatItemAudioHolder(Context context, ChattingAdapter adapter,
			ViewGroup root, boolean isLeft, List<ImMsgBean> messages) {
		super(context, adapter, root, isLeft);

		this.messages = messages;
	}

    @Override
    public void initHolder() {
        super.initHolder();

        if (isLeft) {
            contentView = View
                    .inflate(getContext(), R.layout.listitem_chatting_msg_audio_left,
                            null);
        } else {
            contentView = View
                    .inflate(getContext(), R.layout.listitem_chatting_msg_audio_right,
                            null);
        }

        getContentParent().addView(contentView);
        // The required ids live in the content layout, so injection has to come after addView.
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(Object item, boolean isSelectedMode, int i) {
        super.bind(item, isSelectedMode, i);

        final ImMsgBean msgBean = (ImMsgBean)item;

        message = (AVIMAudioMessage) msgBean.getMessage();
        this.position = i;

		if(message != null){
			String msgPath = "";
			if (IMUtils.isPlayable(message)) {
				playButton.setIsCanPlay(true);
				if (message.getFileMetaData() != null) {
					try {
						// A fractional duration is floored, so "3.7" shows as 3. A missing
						// "duration" key throws here and is only logged.
						int duration = (int) Math.floor(Double
								.valueOf(Double.parseDouble(message
										.getFileMetaData()
										.get("duration").toString())));
						playButton.setDuration(duration);
					} catch (Exception e) {

						CLog.info("clog_leancloud_im", "" + e.toString());

					}
				}

				msgPath = MessageHelper.getLocalPath(message);
				playButton.setPath(msgPath);
			} else {
				playButton.setIsCanPlay(false);
			}

			playButton.requestLayout();

			
			// Holders are reused, so the playing and unread state always comes from the bean,
			// never from the view.
			if (msgBean.isPlaying()) {
				playButton.showPlaying();
			} else {
				playButton.showStopped();
			}




            // Only received (left) messages have an unread marker.
            if (isLeft) {
                if (msgBean.isRead()) {
                    leftHolder.ivChatReadstatus.setVisibility(View.GONE);
                } else {
                    leftHolder.ivChatReadstatus.setVisibility(View.VISIBLE);
                }
            }


			playButton.setCallback(new PlayButton.CallBack() {

				/**
				 * 当点击播放时触发，代表使用者点击了播放按钮
				 *
				 * @param path 当前路径
				 */
				@Override
				public void onPlayClicked(String path) {

                    playMessageAudio(msgBean, msgBean.getMessage().getMessageId(), path);
				}
			});
			final String forwardLabel = getContext().getString(
					R.string.common_forward);
			final String deleteLabel = getContext().getString(
					R.string.common_del);

			// This is empty when the message isn't playable, so forwarding then shows a file
			// error.
			final String localPath = msgPath;

			playButton.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					MsgPopupWindowBase popMenu = new MsgPopupWindowBase(
							getContext());
					popMenu.setItems(new MsgPopupWindowBase.OnItemClickListener() {

						@Override
						public void onItemClick(String text) {
							if (text.equals(forwardLabel)) {
								// 转发
								if (TextUtils.isEmpty(localPath)) {
									ErrorUtils.showFileError(null);
								} else {
									if (!new File(localPath).exists()) {
										ErrorUtils.showFileError(null);
									} else {
										try {
											SystemShareActivity.shareAudio(
													getContext(), localPath);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} else if (text.equals(deleteLabel)) {
								adapter.deleteMessage(getAdapterPosition());
							}
						}
					}, forwardLabel, deleteLabel);

					popMenu.showAt(playButton);

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});


			bindActions(message, actionsRoot, actions);
		}

	}




    @Override
    protected View getRootView() {
        return contentView;
    }

    @Override
    protected Map<String, Object> getMessageAttrs(AVIMAudioMessage message) {
        return message == null ? null : message.getAttrs();
    }


	/**
	 * This runs after layout, so the actions row takes the play button's measured width.
	 */
	Runnable widthSyncTask = new Runnable(){

		@Override
		public void run() {
			int width = playButton.getMeasuredWidth();
			actions.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	};

	@Override
	protected void onActionsBound() {
		// Removing the task before posting keeps repeated binds from queuing more than one width
		// sync.
		playButton.removeCallbacks(widthSyncTask);
		playButton.post(widthSyncTask);
	}





    //region 音频播放控制

    /**
     * 播放语音
     * @param bean 消息对象
     * @param messageId 传递messageId,代表点击了播放按钮
     * @param path 传递文件path，代表需要立即播放该文件
     */
    private void playMessageAudio(ImMsgBean bean, final String messageId, String path) {

        // Because && binds tighter than ||, this reads "already played, or this holder's message
        // is still sending". In either case autoPlay turns off, so playing an already played clip
        // never chains on to the next one.
        autoPlay = !(bean != null && bean.isRead() || MsgUtils.isSending(this.message));

        if(TextUtils.isEmpty(messageId)){
            return;
        }

        boolean canPlay = true;


        if (TextUtils.isEmpty(path)) {
            ErrorUtils.showFileError(null);
            canPlay = false;

        } else {
            if (!new File(path).exists()) {
                ErrorUtils.showFileError(null);
                canPlay = false;

            }
        }

        // A tap on the clip that is already playing only stops it, which toggles playback. Any
        // other playing clip is reset first, even when the new file turns out to be missing.
        if (AudioHelper.getInstance().isPlaying()) {
            // 正在播放音频
            if (AudioHelper.getInstance().getPlayingPath().equals(path)) {
                // 此条消息正在播放，停止之
                AudioHelper.getInstance().stop();
                canPlay = false;
            } else {
                // 停止之前的，播放现在的
                AudioHelper.getInstance().reset();
            }
        }

        // This also clears the playing flag on every other audio item, so at most one row shows as
        // playing.
        updatePlayedState(messageId, canPlay);

        if(canPlay){
            // The played flag is saved in the table and also set on the in-memory list.
            TMsgsTable.markRead(messageId);
            markAsPlayed(messageId);

            AudioHelper.getInstance().play(path, messageId, new AudioHelper.CallBack() {
                @Override
                public void onStopped(String stoppedPath, String stoppedMessageId) {
                    // Only the stop of this playback continues the chain, so a callback from an
                    // earlier, replaced clip is ignored.
                    if(messageId.equals(stoppedMessageId)) {
                        updatePlayedState(stoppedMessageId, false);
                        playNextAudio(stoppedMessageId);
                    }
                }
            });
        }
    }

    /**
     * 播放后面的音频
     * @param messageId
     */
    private void playNextAudio(String messageId){
        if(TextUtils.isEmpty(messageId)) {
            return;
        }
        if(!autoPlay  || messages == null ||  messages.size() <= 0){
            return;
        }

        // This walks from this row toward index 0. It plays the first audio message that is
        // unplayed, not sending and not the one that just stopped, and then hands on to that
        // message's own chain.
        for (int i = position; i >= 0; i--) {
            if(messages.get(i) == null || messages.get(i).getMessage() == null
                    || !(messages.get(i).getMessage() instanceof AVIMAudioMessage)){
                continue;
            }
            AVIMAudioMessage msg = (AVIMAudioMessage) messages.get(i).getMessage();
            //messageId不等于playedMessageId 且 未播放  且 非发送中的消息
            if(!messageId.equals(msg.getMessageId()) && !messages.get(i).isRead()
                    && !MsgUtils.isSending(msg)){

                ImMsgBean bean = messages.get(i);
                playMessageAudio(bean, bean.getMessage().getMessageId(), MessageHelper.getLocalPath(bean.getMessage()));
                break;
            }

        }
    }

    /**
     * 更新播放状态
     * @param messageId
     * @param isPlaying 此条消息是否正在播放
     */
    private void updatePlayedState(String messageId, boolean isPlaying){
        if(TextUtils.isEmpty(messageId) || messages == null){
            return;
        }

        //更新所有messages的播放状态
        for(int i = messages.size() - 1; i >= 0; i--){
            if(messages.get(i).getMessage() instanceof AVIMAudioMessage){
                if(messageId.equals(((AVIMAudioMessage) messages.get(i).getMessage()).getMessageId())) {
                    messages.get(i).setPlaying(isPlaying);
                    adapter.refreshItem(i);
                } else if(messages.get(i).isPlaying()){
                    messages.get(i).setPlaying(false);
                    adapter.refreshItem(i);

                }
            }
        }
    }

    /**
     * 将此消息标志为已读，更新item显示
     * @param messageId
     */
    private void markAsPlayed(String messageId){
        if(TextUtils.isEmpty(messageId) || messages == null){
            return;
        }

        // This stops at the first match found from the end of the list.
        for(int i = messages.size() - 1; i >= 0; i--){
            if(messages.get(i) != null && messages.get(i).getMessage() != null
                    && messageId.equals(messages.get(i).getMessage().getMessageId())){
                messages.get(i).setRead(true);
                adapter.refreshItem(i);
                break;
            }

        }
    }

    //endregion



}
