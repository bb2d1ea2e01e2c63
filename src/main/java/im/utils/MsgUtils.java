/*
 * Message helpers: null-safe tests of a message's direction and sending status, a summary text for
 * the conversation list, and a draft label with a red prefix.
 */
package im.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

public class MsgUtils {

	public static boolean isOutgoing(AVIMTypedMessage msg) {
		// A null message counts as not outgoing.
		return msg != null && msg.getMessageIOType() == AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut;
	}

	public static boolean isSending(AVIMTypedMessage msg) {
		return msg != null && msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending;
	}

    static String wrapInBrackets(String original) {
        // Wraps the text in square brackets, so "abc" becomes "[abc]".
        return String.format("[%s]", original);
    }

    /**
     * 获取消息的摘要文字
     *
     * @param msg
     * @return
     */
    public static CharSequence getMessageSummary(AVIMTypedMessage msg) {
        String summary = null;
        // msg must not be null. Text messages return their text, images and audio return a
        // bracketed resource label, and any other reserved type returns null.
        AVIMReservedMessageType messageType = AVIMReservedMessageType.getAVIMReservedMessageType(msg.getMessageType());
        switch (messageType) {
            case TextMessageType:
                summary = ((AVIMTextMessage) msg).getText();
                break;
            case ImageMessageType:
                summary = wrapInBrackets(MatchBoxActivityManager.appContext.getString(R.string.common_image));
                break;
            case AudioMessageType:
                summary = wrapInBrackets(MatchBoxActivityManager.appContext.getString(R.string.common_audio));
                break;
        }
        return summary;
    }

    public static SpannableString createDraftText(Context context, String draft) {
        // Only the five-character "[草稿] " prefix is coloured red. A null draft is concatenated as
        // the text "null".
        String hintText = "[草稿] " + draft;
        SpannableString content = new SpannableString(hintText);
        content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, "[草稿] ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

}
