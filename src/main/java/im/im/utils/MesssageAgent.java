/*
 * Sends text, image and audio messages into one AVIMConversation and resends failed ones. Each
 * send goes through sendMessage. It stamps the message with a generated id, the server-clock time
 * and the current conversation id from ConvCache, stores it in TMsgsTable as Sending, and updates
 * that row once the result arrives. Results reach the optional SendCallback set through
 * setCallback. They are also posted through SendMessageCallBackEvent: 201 on failure, 202 on
 * success when a callback is set, and 203 for the 101/102 error codes. chatManager is used only to
 * log when the client is not connected.
 */
package im.im.utils;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.CLog;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.event.SendMessageCallBackEvent;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.manage.ChatManager;
import im.utils.ErrorUtils;
import im.utils.FileUtils;
import im.utils.IMUtils;
import im.utils.LeancloudUtils;
import im.utils.PathUtils;
import im.utils.PhotoUtils;
import im.utils.Utils;

import java.io.File;
import java.io.IOException;

public class MesssageAgent {
    /**
     * May be null, in which case sendMessage and resendMessage fail the message locally without
     * contacting the server. setConversation can replace it at any time.
     */
    private AVIMConversation conversation;
    /**
     * Used by sendText, sendImage and sendAudio; resendMessage takes its own callback instead.
     */
    private SendCallback callback;
    private ChatManager chatManager;

    public void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
    }

    public MesssageAgent(AVIMConversation conversation) {
        this.conversation = conversation;
        this.chatManager = ChatManager.getInstance();
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送消息
     */
    private void sendMessage(final AVIMTypedMessage message,final SendCallback callback) {
        // Not being connected is only logged; the send is still attempted.
        if (!chatManager.isConnected()) {
            CLog.info("clog_leancloud_im", "im not connect");
        }
        // The conversation id comes from ConvCache, not from the conversation field. The stored
        // row is therefore filed under ConvCache's current id, even if the conversation field
        // points elsewhere.
        if (TextUtils.isEmpty(ConvCache.getCurrentId())) {
            ErrorUtils.conversationIdEmpty();
        } else {
            // The generated messageId is the key later passed to updateMessage, so the row saved
            // below is the one updated when the result arrives.
            final String messageId = Utils.generateId();
            final long timestamp = IMTimeUtils.getServerTime();

            message.setFrom(GlobalVariable.getInstance().getUserId());
            message.setConversationId(ConvCache.getCurrentId());
            message.setMessageId(messageId);
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
            message.setTimestamp(timestamp);

            // Called before saveMessage, so whatever it sets on the message is part of the stored
            // row.
            IMUtils.putLocalFilePath(message);

            TMsgsTable.saveMessage(message);
            if(callback!=null)
                callback.onStart(message);
            if (conversation != null) {
                conversation.sendMessage(message, 17,
                        new AVIMConversationCallback() {
                            @Override
                            public void done(AVIMException e) {

                                // Exceptions matching isAppCode100 count as success; only other
                                // errors mark the message Failed.
                                if (e != null && !LeancloudUtils.isAppCode100(e)) {
                                    message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                                    TMsgsTable.updateMessage(message, messageId);
                                    handleSendError(message,e,callback);
                                    CLog.info("clog_leancloud_im","消息发送失败:"+e.toString());
                                } else {
                                    // With no exception, the status is left as the SDK set it;
                                    // only the code-100 case forces Sent.
                                    if (LeancloudUtils.isAppCode100(e)) {
                                        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                                    }
                                    TMsgsTable.updateMessage(message, messageId);
                                    // Restores the timestamp chosen before sending on the
                                    // in-memory message handed to onSuccess; updateMessage above
                                    // ran before this.
                                    message.setTimestamp(timestamp);

                                    if(callback!=null){
                                        callback.onSuccess(message);
                                        // The 202 event is posted only when a callback is set.
                                        SendMessageCallBackEvent.postSendEvent(202,message, e);
                                    }
                                    CLog.info("clog_leancloud_im","消息发送成功");
                                }
                            }
                        });
                try {
                    message.setTimestamp(timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The row inserted above is marked Failed too, so it can be resent after a reload.
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                TMsgsTable.updateMessage(message, messageId);
                if(callback!=null)
                    callback.onFailure(message,null);
                SendMessageCallBackEvent.postSendEvent(201,message, null);
                CLog.info("clog_leancloud_im","消息发送失败:AVIMConversation未初始化");
            }
        }
    }

    /**
     * Codes 101 and 102 go to onErrorCode with event 203 and return early; any other error goes to
     * onFailure with event 201. A null callback only skips the callback call, and the event is
     * still posted.
     */
    public void handleSendError(AVIMTypedMessage message,AVIMException e,SendCallback callback){
        if(LeancloudUtils.isAppCode101(e)){
            if(callback!=null){
                callback.onErrorCode(message,101,e);
            }
            SendMessageCallBackEvent.postSendEvent(203,message, e);
            return;
        }
        if(LeancloudUtils.isAppCode102(e)){
            if(callback!=null){
                callback.onErrorCode(message,102,e);
            }
            SendMessageCallBackEvent.postSendEvent(203,message, e);
            return;
        }
        //消息发送失败
        if(callback!=null){
            callback.onFailure(message,e);
        }
        SendMessageCallBackEvent.postSendEvent(201,message, e);
    }

    /**
     * 重发消息
     */
    public void resendMessage(AVIMTypedMessage msg,final SendCallback callback) {
        // Without a conversation, the message is marked Failed in memory only; unlike sendMessage,
        // no row is updated here.
        if (conversation == null) {
            msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            if(callback!=null)
                callback.onFailure(msg, null);
            SendMessageCallBackEvent.postResendEvent(201,msg, null);
            CLog.info("clog_leancloud_im","消息发送失败:AVIMConversation未初始化");
        } else {
            // The original message id is kept so the existing row is updated, even though a
            // rebuilt message is what gets sent.
            final String messageId = msg.getMessageId();
            final String userId = GlobalVariable.getInstance().getUserId();

            final AVIMTypedMessage rebuilt = IMUtils.rebuildWithLocalFile(msg);

            conversation.sendMessage(rebuilt, 17,
                    new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            // On failure the row is not updated, so its stored status stays as it
                            // was; only the in-memory rebuilt message becomes Failed.
                            if (e != null && !LeancloudUtils.isAppCode100(e)) {
                                rebuilt.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                                handleSendError(rebuilt,e,callback);
                                CLog.info("clog_leancloud_im","重发失败:"+e.toString());
                            } else {
                                if(LeancloudUtils.isAppCode100(e)){
                                    rebuilt.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                                }                               
                                TMsgsTable.updateMessage(rebuilt, messageId);
                                if(callback!=null){
                                    callback.onSuccess(rebuilt);
                                    // Resend results use postResendEvent with the same 201/202
                                    // codes, and 202 again only when a callback is set. This
                                    // success event passes null rather than e.
                                    SendMessageCallBackEvent.postResendEvent(202,rebuilt, null);
                                }
                                CLog.info("clog_leancloud_im","重发成功");
                            }
                        }
                    });
            try {
                // setFrom on the rebuilt message runs after sendMessage has been called, and any
                // exception it throws is only printed.
                rebuilt.setFrom(userId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 发送文本
     */
    public void sendText(String content) {
        // The text is passed on without checks, so empty or null content is sent as given.
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(content);
        sendMessage(message, callback);
    }

    /**
     * 发送图片
     */
    public void sendImage(String filePath) {
        // A missing or empty path reports ErrorUtils.fileNotExist and sends nothing.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            // The image is written to a new path named by a freshly generated id; that copy, not
            // the original file, is attached to the message.
            String file_newPath = PathUtils.getImagePath(Utils.generateId());

            //不进行压缩
            if (filePath.toLowerCase().contains(".gif"))   //for gif photo
                FileUtils.copyFile(filePath, file_newPath);
            else
                PhotoUtils.compressImage(filePath, file_newPath);

            try {

                // The AVIMImageMessage constructor can throw IOException, which is reported
                // through createMessageFailed.
                AVIMTypedMessage message = new AVIMImageMessage(file_newPath);

                sendMessage(message, callback);
            } catch (IOException e) {
                ErrorUtils.createMessageFailed(null);
                e.printStackTrace();
            }
        } else {
            ErrorUtils.fileNotExist(null);
        }
    }

    /**
     * 发送音频
     */
    public void sendAudio(String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            // Audio is also copied, uncompressed, to a path from PathUtils.getImagePath. An
            // IOException here is only printed, with no error report.
            String file_newPath = PathUtils.getImagePath(Utils.generateId());
            FileUtils.copyFile(filePath, file_newPath);
            try {
                AVIMTypedMessage message = new AVIMAudioMessage(file_newPath);
                sendMessage(message, callback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ErrorUtils.fileNotExist(null);
        }
    }

    /**
     * 发送消息回调接口
     */
    public static interface SendCallback {
        /**
         * handleSendError calls this with code 101 or 102. onFailure covers every other failure,
         * including a missing conversation, where the exception is null.
         */
        public void onErrorCode(AVIMTypedMessage msg,int code, Exception exception);
        /**
         * 开始发送
         * @param msg 待发送消息
         */
        public void onStart(AVIMTypedMessage msg);

        /**
         * 发送失败
         * 
         * @param msg 失败消息
         * @param exception 异常
         */
        public void onFailure(AVIMTypedMessage msg, Exception exception);

        /**
         * 发送成功
         * @param msg 完成消息
         */
        public void onSuccess(AVIMTypedMessage msg);
    }
}
