/*
 * Holder for a location chat item that only passes its construction arguments to the base class
 * and returns null for both its content view and its message attributes.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import im.ui.adapter.ChattingAdapter;

import java.util.Map;

public class ChatItemLocationHolder extends ChatItemHolder {
    public ChatItemLocationHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean leftHolder) {
        super(context, adapter, root, leftHolder);
    }

    @Override
    protected View getRootView() {
        return null;
    }

    @Override
    protected Map<String, Object> getMessageAttrs(AVIMTypedMessage message) {
        return null;
    }
}
