// Stand-in for the emoticon keyboard library's set tabs (com.keyboard.view.EmoticonsToolBarView): a
// horizontal row, built in code, of one button per emoticon set (its icon when that loads, else its
// name); the selected one is shaded, and a tap selects it and tells the listener.
package com.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.EmoticonsRexgexUtils;
import com.keyboard.utils.Utils;

public class EmoticonsToolBarView extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xffdddddd;
    private static final int UNSELECTED_COLOR = 0x00000000;
    private final LinearLayout buttons;
    private OnToolBarItemClickListener listener;

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(int position);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        buttons.removeAllViews();
        int padding = Utils.dip2px(getContext(), 12);
        int index = 0;
        for (EmoticonSetBean set : builder.getEmoticonSetBeanList()) {
            final int position = index++;
            TextView button = new TextView(getContext());
            Drawable icon = set.getIconUri() != null ? EmoticonsRexgexUtils.loadIcon(getContext(), set.getIconUri()) : null;
            if (icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } else {
                button.setText(set.getName());
            }
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, 0, padding, 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToolBtnSelect(position);
                    if (listener != null) {
                        listener.onToolBarItemClick(position);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        setToolBtnSelect(0);
    }

    public void setToolBtnSelect(int position) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setBackgroundColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}
