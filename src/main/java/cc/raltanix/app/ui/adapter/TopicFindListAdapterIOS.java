/*
 * Drives a mixed list of topics and threads that share one data list: getItemViewType picks the
 * layout from each item's type, and getView recycles a holder of that kind and binds it. Topic
 * rows reuse TopicListAdapter.ViewHolder through bindTopic. Thread rows use ViewHolderThread,
 * which extends the static ThreadRow that binds the author, content, image and counts. The login
 * user id from setUserId is read at bind time to hide the follow button and show the delete button
 * on the user's own threads. Clicks carry the row position, either as a view tag or captured in a
 * listener.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicAndThreadFindListReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows of the "find" list: threads (type "thread" or "Creamthread") and topics (type "topic").
 * A thread row's avatar, follow, topic, content, essence and "more" views go to the click
 * listener with the row position as tag; its like, comment and image views go to the thread
 * callback (onThreadCollected, onThreadPraised, onThreadRefreshed), as do the delete view of the
 * user's own threads (onThreadReplied) and a long press on the row (onThreadDeleted).
 */
public class TopicFindListAdapterIOS extends BaseAdapter {

    /**
     * View type ids must stay within 0 to getViewTypeCount() minus 1, as the list view requires.
     */
    private static final int TYPE_THREAD = 0;
    private static final int TYPE_TOPIC = 1;

    private final Context context;
    /**
     * Held by reference; refresh only redraws, so the caller changes this list before calling it.
     */
    private final List<TopicAndThreadFindListReturn.TopicAndThreadFindListData> items;
    private final View.OnClickListener clickListener;
    private final ITopicThreadCallBack threadCallBack;
    private final ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
    /**
     * Null until setUserId is called; while it is null, no row counts as the user's own.
     */
    private String userId;

    public TopicFindListAdapterIOS(Context context, List<TopicAndThreadFindListReturn.TopicAndThreadFindListData> items,
                                   View.OnClickListener clickListener, ITopicThreadCallBack threadCallBack,
                                   ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.threadCallBack = threadCallBack;
        this.selectionCallBack = selectionCallBack;
    }

    /** The login user: their own threads get no follow button but a delete button. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The list was reloaded: show it again from its data. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TopicAndThreadFindListReturn.TopicAndThreadFindListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two layouts, the list hands getView only a recycled view of the same type, so the
        // holder casts below hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "topic", in any case, makes a topic row; "thread", "Creamthread", any other value
        // and null all become thread rows. For example, "TOPIC" gives TYPE_TOPIC, and null gives
        // TYPE_THREAD because equalsIgnoreCase(null) is false.
        return "topic".equalsIgnoreCase(getItem(position).getType()) ? TYPE_TOPIC : TYPE_THREAD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_TOPIC) {
            TopicListAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_topic_list_row, parent, false);
                holder = new TopicListAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TopicListAdapter.ViewHolder) convertView.getTag();
            }
            bindTopic(holder, getItem(position).getInfos());
            return convertView;
        }
        ViewHolderThread holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_topic_find_thread, parent, false);
            holder = new ViewHolderThread(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderThread) convertView.getTag();
        }
        // Stored before bind because the delete and long-press listeners read this field when
        // clicked, so they use the row the view shows now rather than the one it was created for.
        holder.position = position;
        holder.bind(getItem(position));
        return convertView;
    }

    private void bindTopic(TopicListAdapter.ViewHolder holder, TopicAndThreadFindListReturn.TopicFindDataInfo topic) {
        // A null topic blanks the name. The intro is always emptied, so only the name, follow mark
        // and thumb come from the topic.
        holder.nameView.setText(topic == null ? "" : topic.getTopic_name());
        holder.introView.setText("");
        // The follow mark shows only when is_follow is "1"; a null topic hides it.
        holder.followView.setVisibility(topic != null && "1".equals(topic.getIs_follow()) ? View.VISIBLE : View.GONE);
        if (topic == null || TextUtils.isEmpty(topic.getThumb())) {
            // Loading null into the view cancels any request Glide still has pending for it, and
            // clearing the drawable then drops the old bitmap, so a recycled row does not show the
            // previous thumb.
            Glide.with(context).load((String) null).into(holder.thumbView);
            holder.thumbView.setImageDrawable(null);
        } else {
            Glide.with(context).load(topic.getThumb()).into(holder.thumbView);
        }
    }

    /** A thread row of the find list. */
    public class ViewHolderThread extends ThreadRow {
        /**
         * Row index, rewritten by getView before each bind.
         */
        int position;
        final TextView deleteView;

        ViewHolderThread(View view) {
            super(TopicFindListAdapterIOS.this.context, view, TopicFindListAdapterIOS.this.clickListener,
                    TopicFindListAdapterIOS.this.threadCallBack, TopicFindListAdapterIOS.this.selectionCallBack);
            deleteView = (TextView) view.findViewById(R.id.topic_find_tv_delete);
            // Set once per view; at click time it looks up the item by the current position and
            // passes its id.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threadCallBack.onThreadReplied(position, getItem(position).getInfos().getId());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    threadCallBack.onThreadDeleted(position);
                    // Returning true consumes the long press, so no click is fired after it.
                    return true;
                }
            });
        }

        public void bind(TopicAndThreadFindListReturn.TopicAndThreadFindListData data) {
            // The essence mark is on only for type "Creamthread", in any case. The userId and
            // position go to ThreadRow for the follow rule and the click tags.
            bind(data.getInfos(), "Creamthread".equalsIgnoreCase(data.getType()), userId, position);
            // A thread is the user's own only when userId is set and equals the author id;
            // otherwise the delete view is hidden, including when infos is null.
            boolean own = userId != null && data.getInfos() != null && userId.equals(data.getInfos().getAuthor_id());
            deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One thread (listitem_topic_find_thread): author, content (six lines unless expanded),
     * image, topic, like and comment counts. The topic page's lists bind their threads with it too.
     */
    public static class ThreadRow {
        /**
         * Line cap for collapsed content; posts marked show-more get Integer.MAX_VALUE instead.
         */
        private static final int COLLAPSED_LINES = 6;

        final Context context;
        final View.OnClickListener clickListener;
        final ITopicThreadCallBack threadCallBack;
        final ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
        final ImageView avatarView;
        final TextView authorView;
        final TextView followView;
        final TextView moreView;
        final TextView contentView;
        final ImageView thumbView;
        final View topicLayout;
        final TextView topicView;
        final TextView essenceView;
        final TextView heartView;
        final TextView commentView;
        /**
         * Glide's tag from the last bind of avatarView, kept here because the position tag
         * overwrites it on the view.
         */
        private Object avatarRequest;

        /**
         * Each view is looked up once. clickListener and threadCallBack are called without null
         * checks, while selectionCallBack may be null.
         */
        public ThreadRow(Context context, View view, View.OnClickListener clickListener,
                         ITopicThreadCallBack threadCallBack,
                         ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {
            this.context = context;
            this.clickListener = clickListener;
            this.threadCallBack = threadCallBack;
            this.selectionCallBack = selectionCallBack;
            avatarView = (ImageView) view.findViewById(R.id.person_friend_comments_list_img_avatar);
            authorView = (TextView) view.findViewById(R.id.topic_find_tv_author);
            followView = (TextView) view.findViewById(R.id.person_friend_comments_list_img_follow);
            moreView = (TextView) view.findViewById(R.id.person_friend_comments_list_img_arrow);
            contentView = (TextView) view.findViewById(R.id.person_friend_comments_list_tv_content);
            thumbView = (ImageView) view.findViewById(R.id.topic_find_img_thumb);
            topicLayout = view.findViewById(R.id.person_friend_comments_list_layout_topicname);
            topicView = (TextView) view.findViewById(R.id.person_friend_comments_list_tv_topicname);
            essenceView = (TextView) view.findViewById(R.id.person_friend_comments_list_img_essence);
            heartView = (TextView) view.findViewById(R.id.topic_find_tv_heart);
            commentView = (TextView) view.findViewById(R.id.topic_find_tv_comment);
        }

        public void bind(TopicCommentsDataReturn.TopicComments post, boolean essence, String userId, final int position) {
            // A null post returns before any view changes, so the row keeps its previous text,
            // tags and listeners.
            if (post == null) {
                return;
            }
            authorView.setText(post.getAuthor());
            // Glide keeps its request in the view's tag, which the row's position replaces below.
            avatarView.setTag(avatarRequest);
            if (TextUtils.isEmpty(post.getAvatar())) {
                Glide.with(context).load((String) null).into(avatarView);
                avatarView.setImageDrawable(null);
            } else {
                Glide.with(context).load(post.getAvatar()).into(avatarView);
            }
            // With a null userId no post is the user's own; the follow button shows unless the
            // post is the user's own or user_follow is "1".
            boolean own = userId != null && userId.equals(post.getAuthor_id());
            followView.setVisibility(own || "1".equals(post.getUser_follow()) ? View.GONE : View.VISIBLE);

            contentView.setText(post.getContent());
            contentView.setVisibility(TextUtils.isEmpty(post.getContent()) ? View.GONE : View.VISIBLE);
            // For example, show-more false allows 6 lines, and true lifts the cap.
            contentView.setMaxLines(post.isContentShowMore() ? Integer.MAX_VALUE : COLLAPSED_LINES);
            // The flag goes under the keyed tag tag_first, so it survives the plain position tag
            // set later on this view.
            contentView.setTag(R.id.tag_first, post.isContentShowMore());

            if (TextUtils.isEmpty(post.getThumb())) {
                thumbView.setVisibility(View.GONE);
            } else {
                thumbView.setVisibility(View.VISIBLE);
                Glide.with(context).load(post.getThumb()).into(thumbView);
            }

            topicView.setText(post.getTopic_name());
            essenceView.setVisibility(essence ? View.VISIBLE : View.GONE);
            // A null or empty count shows as "0" through nonEmpty; for example, a null heart fills
            // topics_heart_count with "0".
            heartView.setText(context.getString(R.string.topics_heart_count, nonEmpty(post.getHeart())));
            // Red marks a post the user has liked (is_zan "1"); any other value, null included, is
            // grey.
            heartView.setTextColor(context.getResources().getColor(
                    "1".equals(post.getIs_zan()) ? R.color.red : R.color.grey_day_light));
            commentView.setText(context.getString(R.string.topics_comment_count, nonEmpty(post.getComment())));

            // Read after the Glide calls above and before the loop replaces the tag with the
            // position; the next bind puts it back before loading.
            avatarRequest = avatarView.getTag();
            // These views share the outer listener, which finds the row from the Integer position
            // tag.
            for (View view : new View[]{avatarView, followView, moreView, topicLayout, topicView, essenceView}) {
                view.setTag(position);
                view.setOnClickListener(clickListener);
            }
            contentView.setTag(position);
            // A new listener is made on each bind so the captured position is current; it forwards
            // to clickListener first, then tells the selection callback if there is one.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                    if (selectionCallBack != null) {
                        selectionCallBack.onItemSelected(position);
                    }
                }
            });
            // The heart, comment and image views call the thread callback with the captured
            // position rather than with a tag.
            heartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threadCallBack.onThreadCollected(position);
                }
            });
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threadCallBack.onThreadPraised(position);
                }
            });
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threadCallBack.onThreadRefreshed(position);
                }
            });
        }

        private static String nonEmpty(String count) {
            return TextUtils.isEmpty(count) ? "0" : count;
        }
    }
}
