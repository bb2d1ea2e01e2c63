/*
 * Adapts a List to a ListView in which each row's view and binding come from an AdapterItem that
 * the subclass creates for a type key. getItemViewType asks getItemType for the row's key, maps it
 * to an index through AdapterItemUtil and also keeps the key in a field. getView reads that field
 * when it has to build a new AdapterItem, so it relies on getItemViewType having just run for the
 * same position. A new AdapterItem is stored in its row view's tag and reused whenever that view
 * comes back as convertView.
 */
package kale.adapter.abs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.R;
import kale.adapter.util.AdapterItemUtil;

/**
 * 普通的对应多种布局的ListView
 *
 * @param <T> 数据的类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final boolean stableIds = false;

    private int viewTypeCount;

    private List<T> items;
    /**
     * Holds the key from the latest getItemViewType call; getView reads it only when it builds a
     * new row view.
     */
    private Object itemTypeKey;
    private AdapterItemUtil typeResolver = new AdapterItemUtil();
    // 控件加载的一些工具
    private LayoutInflater inflater;


    /**
     * getViewTypeCount returns viewTypeCount unchanged, so it has to cover every index the type
     * resolver can produce.
     */
    protected CommonAdapter(List<T> items, int viewTypeCount) {
        this.items = items;
        this.viewTypeCount = viewTypeCount;
    }

    public abstract AdapterItem<T> createAdapterItem(final Object itemTypeKey);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @Deprecated
    public int getItemViewType(int position) {
        final T item = items.get(position);
        itemTypeKey = getItemType(item);
        return typeResolver.getTypeIndex(itemTypeKey);
    }

    /**
     * ItemType Key
     */
    public Object getItemType(final T item) {
        // Returns null for every item unless overridden, so by default all rows share one key.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdapterItem<T> adapterItem;
        View v = convertView;

        // The inflater is built once from the first parent's context and then reused for later
        // rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (convertView == null) {
            adapterItem = createAdapterItem(itemTypeKey);
            v = inflater.inflate(adapterItem.getLayoutId(), parent, false);
            v.setTag(R.id.tag_item, adapterItem);
            adapterItem.initView(v);
            adapterItem.initData();
        } else {
            adapterItem = (AdapterItem<T>) v.getTag(R.id.tag_item);
        }
        adapterItem.bindData(items.get(position), position);
        return v;
    }

}
