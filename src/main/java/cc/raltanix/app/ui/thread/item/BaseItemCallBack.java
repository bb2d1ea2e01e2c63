/*
 * Lets a list row's sub-views read the row's position, module codes, context and root view without
 * holding the row itself.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

public interface BaseItemCallBack {

    /**
     * 当前item的位置
     */
    int getPosition();

    /**
     * item所属的module
     */
    int getModule();

    /**
     * 下一个module
     */
    int getNextModule();

    /**
     * View所在的Context
     */
    Context getContext();

    /**
     * 所在的ItemVIew
     */
    View getItemView();

}
