/*
 * Holds a thread's comments in a public list and an optional LoadingFooter view shown as one extra
 * last row. The list is changed through replaceComments, appendComments and insertItem.
 * getItemCount and getItemViewType treat every index past the comments as the footer. The
 * comment-changing methods do not notify the RecyclerView, so the caller has to; addFooter and
 * markEnd do notify, since they change the row count. Row, avatar and arrow clicks go through one
 * shared listener to the OnRecyclerViewItemClickListener, which reads the position from the
 * id_recyclerview_item tag.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import im.utils.ImageLoaderUtils;

/**
 * Comments of a thread, one row each, and the paging footer as the last row. A tap on a row, its
 * avatar or its arrow reaches the listener with the row's index under the id_recyclerview_item tag.
 */
public class ThreadCommentListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Public and mutable; code that edits it directly has to notify the adapter so rows stay in
     * step with getItemCount.
     */
    public List<ThreadCommentListBean.DataEntity.CommentsEntity> comments =
            new ArrayList<ThreadCommentListBean.DataEntity.CommentsEntity>();

    private LoadingFooter footer;
    private OnRecyclerViewItemClickListener listener;
    /** Index of the first comment of the last page appended. */
    private int commentsStartPosition;

    /**
     * One instance serves all holders, and it checks listener at click time, so
     * setOnItemClickListener may be called after rows exist.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }
        }
    };

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /** The footer row is shown after the comments; adding it again keeps one row. */
    public void addFooter(LoadingFooter footer) {
        // Adding the same footer again does nothing; a different one replaces it, still as a
        // single row.
        if (this.footer != footer) {
            this.footer = footer;
            notifyDataSetChanged();
        }
    }

    /** No page follows: the footer row goes until a footer is added again. */
    public void markEnd() {
        if (footer != null) {
            footer = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Starts again from a first page, so the start index goes back to 0; the caller notifies.
     */
    public void replaceComments(List<ThreadCommentListBean.DataEntity.CommentsEntity> page) {
        comments.clear();
        comments.addAll(page);
        commentsStartPosition = 0;
    }

    public void appendComments(List<ThreadCommentListBean.DataEntity.CommentsEntity> page) {
        // Taken before addAll, so it is the index of the page's first comment. For example, with
        // 20 comments, appending 10 sets it to 20 and leaves 30, so a caller can notify 10 rows
        // inserted at 20.
        commentsStartPosition = comments.size();
        comments.addAll(page);
    }

    public int getCommentsStartPosition() {
        return commentsStartPosition;
    }

    /**
     * The index must be within 0 to comments.size(), or ArrayList throws
     * IndexOutOfBoundsException; commentsStartPosition is left unchanged.
     */
    public void insertItem(int index, ThreadCommentListBean.DataEntity.CommentsEntity comment) {
        comments.add(index, comment);
    }

    @Override
    public int getItemCount() {
        // For example, 30 comments and a footer give 31 rows, with the footer at index 30; after
        // markEnd there are 30.
        return comments.size() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < comments.size() ? TYPE_COMMENT : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer has no layout of its own; a bare FrameLayout hosts the footer view, which
            // is attached in onBindViewHolder.
            return new FooterHolder(new android.widget.FrameLayout(parent.getContext()));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_thread_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ViewGroup frame = (ViewGroup) holder.itemView;
            // The frame is emptied first, then the single footer view is moved into it. A view can
            // have only one parent and addView throws if it still has one, so it is first detached
            // from any older frame.
            frame.removeAllViews();
            if (footer != null) {
                if (footer.getParent() != null) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                frame.addView(footer);
            }
            return;
        }
        CommentHolder commentHolder = (CommentHolder) holder;
        ThreadCommentListBean.DataEntity.CommentsEntity comment = comments.get(position);
        commentHolder.nameView.setText(comment.getUsername());
        commentHolder.contentView.setText(comment.getContent());
        commentHolder.timeView.setText(comment.getCreated());
        ImageLoaderUtils.loadAvatar(holder.itemView.getContext(), commentHolder.avatarView, comment.getAvatar());
        // The position tags are written at bind time, so rows added or moved without a rebind keep
        // their old index.
        holder.itemView.setTag(R.id.id_recyclerview_item, position);
        commentHolder.avatarView.setTag(R.id.id_recyclerview_item, position);
        commentHolder.arrowView.setTag(R.id.id_recyclerview_item, position);
    }

    private class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final ImageView arrowView;
        final TextView nameView;
        final TextView contentView;
        final TextView timeView;

        CommentHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.topic_thread_comment_list_img_avatar);
            arrowView = (ImageView) view.findViewById(R.id.topic_thread_comment_list_img_arrow);
            nameView = (TextView) view.findViewById(R.id.tv_comment_name);
            contentView = (TextView) view.findViewById(R.id.tv_comment_content);
            timeView = (TextView) view.findViewById(R.id.tv_comment_time);
            view.setOnClickListener(clickListener);
            avatarView.setOnClickListener(clickListener);
            arrowView.setOnClickListener(clickListener);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }
}
