/*
 * Base RecyclerView holder that inflates its row layout from a resource id and leaves binding to
 * subclasses, which receive the data, the side and the position.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates against the parent so the layout params resolve, with attachToRoot false
        // because RecyclerView attaches the row itself.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bind(T data, boolean isLeft, int position);

}
