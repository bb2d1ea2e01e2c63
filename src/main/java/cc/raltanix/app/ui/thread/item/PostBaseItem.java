/*
 * Holds the shared per-row state that each post item passes to its sub-views through
 * BaseItemCallBack: context, root view, list position and module code. Subclasses set the position
 * on every bind and the item view at creation.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

/**
 * PostFeeds基类
 */
public class PostBaseItem implements BaseItemCallBack {

    private Context context;

    /**
     * itemView
     */
    private View itemView;

    /**
     * Stays 0 until setPosition is first called.
     */
    private int position;

    /**
     * 本条列表所属模块
     */
    private int module;

    public PostBaseItem( Context context, int module) {
        this.context = context;
        this.module = module;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getModule() {
        return module;
    }

    @Override
    public int getNextModule(){
        // Adds one to the current module; for example, module 20 gives 21 and module 80 gives 81.
        return getModule() + 1;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
