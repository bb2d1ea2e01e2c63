package kale.adapter;

import android.view.View;

/**
 * Interface to be implemented in order to use an adapter
 *
 * @param <T> Model class
 */
public interface AdapterItem<T> {

    /**
     * 返回布局Id
     */
    int getLayoutId();

    /**
     * 初始视图
     */
    void initView(View view);

    /**
     * 初始数据
     */
    void initData();


    /**
     * 绑定的数据
     * @param model the model that should bind to the view
     * @param position the position in the list
     */
    void bindData(T model, int position);
}
