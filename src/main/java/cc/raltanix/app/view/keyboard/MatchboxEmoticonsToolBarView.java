package cc.raltanix.app.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.keyboard.view.EmoticonsToolBarView;

/**
 * The emoticon set tabs of the chat's input bar (declared in view_matchboxkeyboardbar).
 */
public class MatchboxEmoticonsToolBarView extends EmoticonsToolBarView {

    public MatchboxEmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
