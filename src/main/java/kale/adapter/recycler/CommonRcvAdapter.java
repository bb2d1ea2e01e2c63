/*
 * Does the same for RecyclerView. getItemViewType records the item's key in a field and returns an
 * index from AdapterItemUtil. onCreateViewHolder passes that recorded key to createAdapterItem, so
 * a new holder's AdapterItem matches the key from the latest getItemViewType call. Each holder
 * inflates its AdapterItem's layout and runs initView and then initData once. onBindViewHolder
 * only calls bindData with the item and its position.
 */
package kale.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.util.AdapterItemUtil;

/**
 * RecyclerView 对应多种布局的Adapter
 *
 * @param <T> 数据的类型
 */
public abstract class CommonRcvAdapter<T>
        extends RecyclerView.Adapter {

    private final boolean stableIds = false;

    private List<T> items;
    private Object itemTypeKey;
    private AdapterItemUtil typeResolver = new AdapterItemUtil();

    protected CommonRcvAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * 创建AdapterItem
     *
     * @param itemTypeKey 根据ItemTypeKey的类型来创建不同的Item
     */
    public abstract AdapterItem<T> createAdapterItem(final Object itemTypeKey);

    /**
     * ViewHolder that keeps one AdapterItem for its whole life, so the view setup done in initView
     * is reused on every rebind.
     */
    private class RcvAdapterItem extends RecyclerView.ViewHolder {

        public boolean enabled = true;

        private AdapterItem<T> adapterItem;

        protected RcvAdapterItem(Context context, ViewGroup parent, AdapterItem<T> adapterItem) {
            // Inflates with attachToRoot false, so the RecyclerView adds the view itself; initView
            // has to follow, because itemView exists only after super returns.
            super(LayoutInflater.from(context).inflate(adapterItem.getLayoutId(), parent, false));
            this.adapterItem = adapterItem;
            this.adapterItem.initView(itemView);
            this.adapterItem.initData();
        }

        protected AdapterItem<T> getAdapterItem() {
            return adapterItem;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    @Deprecated
    public int getItemViewType(int position) {
        final T item = items.get(position);
        itemTypeKey = getItemType(item);
        return typeResolver.getTypeIndex(itemTypeKey);
    }

    public Object getItemType(final T item) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RcvAdapterItem(parent.getContext(), parent, createAdapterItem(itemTypeKey));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an RcvAdapterItem.
        final RcvAdapterItem rcvAdapterItem = (RcvAdapterItem) holder;
        rcvAdapterItem.getAdapterItem().bindData(items.get(position), position);
    }

}
