/*
 * Shows a text message with emoticons in a chat row, along with an actions bar. initHolder
 * inflates the text layout into the base content area and injects its views. bind renders the
 * text, passes the message to bindActions, and sets a long-press menu for forwarding, copying or
 * deleting. When onActionsBound runs, the actions bar is resized after layout to the width of the
 * text, with a floor of 200dp.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.keyboard.utils.EmoticonsRexgexUtils;

import im.im.data.bean.ImMsgBean;
import im.ui.activity.SystemShareActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.msgpopupwindow.MsgPopupWindowBase;

import java.util.Map;

public class ChatItemTextHolder extends ChatItemHolder<AVIMTextMessage> {
    TextView contentView2;
    LinearLayout actionsRoot;
    LinearLayout actions;

    public ChatItemTextHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean leftHolder) {
        super(context, adapter, root, leftHolder);
    }

    @Override
    public void initHolder() {
        super.initHolder();
        contentView = View.inflate(getContext(), R.layout.listitem_chatting_msg_text, null);
        getContentParent().addView(contentView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(Object data, boolean isLeft, int position) {
        super.bind(data, isLeft, position);
        // Casts the bean's message to AVIMTextMessage; any other message type throws
        // ClassCastException.
        final AVIMTextMessage message = (AVIMTextMessage) ((ImMsgBean) data).getMessage();
        setTextWithEmoticons(contentView2, message.getText());
        bindActions(message, actionsRoot, actions);
        // The labels are read once per bind and captured, so the item checks compare against
        // exactly the strings the menu was given.
        final String forwardText = getContext().getString(R.string.common_forward);
        final String copyText = getContext().getString(R.string.common_copy);
        final String deleteText = getContext().getString(R.string.common_del);
        getContentParent().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MsgPopupWindowBase popupWindow = new MsgPopupWindowBase(getContext());
                popupWindow.setItems(new MsgPopupWindowBase.OnItemClickListener() {
                    @Override
                    public void onItemClick(String item) {
                        if (item.equals(forwardText)) {
                            // Forwarding shares the raw text of the message, while copying below
                            // takes the text shown in the view.
                            SystemShareActivity.shareText(getContext(), message.getText());
                        } else if(item.equals(copyText)) {
                            // Uses the android.text ClipboardManager, whose setText stores plain
                            // text.
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(contentView2.getText().toString());
                        } else if(item.equals(deleteText)){
                            // The position is read when the item is tapped, not taken from the
                            // bind call.
                            adapter.deleteMessage(ChatItemTextHolder.this.getAdapterPosition());
                        }
                    }
                }, forwardText, copyText, deleteText);
                popupWindow.showAt(getContentParent());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected View getRootView() {
        return contentView;
    }

    private void setTextWithEmoticons(TextView textView, String text) {
        // Null and empty text both become an empty string, so setText and the span pass always get
        // a value.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textView.setText(text);
        // Reads back the text the TextView holds and copies it into a builder with its spans
        // cleared; the emoticon pass then starts from plain characters, and the builder replaces
        // the shown text.
        CharSequence content = textView.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.clearSpans();
        EmoticonsRexgexUtils.setTextFace(getContext(),
                textView, text, builder,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(builder);
        textView.requestLayout();
    }

    // Sizes the actions bar to the text width, but no narrower than 200dp
    Runnable widthTask = new Runnable() {
        @Override
        public void run() {
            int contentWidth = contentView2.getMeasuredWidth();
            int minContentWidth = DisplayUtil.dip2px(actions.getContext(), 200.0F);
            // Takes the larger of the two widths. If 200dp comes to 400px, text measured at 150px
            // gives 400px and text measured at 520px gives 520px.
            int width = contentWidth >= minContentWidth ? contentWidth : minContentWidth;
            actions.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    };

    @Override
    protected void onActionsBound() {
        // Clears any pending task before posting, so repeated binds queue only one; posting lets
        // the text be measured first.
        contentView2.removeCallbacks(widthTask);
        contentView2.post(widthTask);
    }

    @Override
    protected Map<String, Object> getMessageAttrs(AVIMTextMessage message) {
        // A null message gives null attributes.
        return message == null ? null : message.getAttrs();
    }
}
