// Stand-in for the emoticon keyboard library's page callbacks (com.keyboard.view.I.IView): an
// emoticon tapped, an emoticon cell about to show (to restyle it) and the shown set changed.
package com.keyboard.view.I;

import android.view.View;

import com.keyboard.bean.EmoticonBean;

public interface IView {
    void onItemClick(EmoticonBean bean);

    void onItemDisplay(View item, EmoticonBean bean);

    void onPageChangeTo(int setIndex);
}
