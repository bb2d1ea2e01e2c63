/*
 * Shows topics from a list the screen owns. getView recycles rows through a ViewHolder kept in the
 * view tag, and ViewHolder.bind fills them in. ViewHolder is public and static so other adapters
 * can build and fill the same row layout; the find list does this for its topic rows.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows of a topic list: thumb, name, intro and whether the login user follows the topic.
 */
public class TopicListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference; changes appear after notifyDataSetChanged.
     */
    private final List<TopicListDataReturn.TopicListData> topics;

    public TopicListAdapter(Context context, List<TopicListDataReturn.TopicListData> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public TopicListDataReturn.TopicListData getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_topic_list_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(context, getItem(position));
        return convertView;
    }

    /** One topic row; the topic tab's group rows bind their topics with it too. */
    public static class ViewHolder {
        final ImageView thumbView;
        final TextView nameView;
        final TextView introView;
        final TextView followView;

        /**
         * The fields are package-visible, so adapters in this package can set them directly.
         */
        public ViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.topic_list_img_thumb);
            nameView = (TextView) view.findViewById(R.id.topic_list_tv_name);
            introView = (TextView) view.findViewById(R.id.topic_list_tv_intro);
            followView = (TextView) view.findViewById(R.id.topic_list_tv_follow);
        }

        public void bind(Context context, TopicListDataReturn.TopicListData topic) {
            nameView.setText(topic.getTopic_name());
            // The intro is HTML and is rendered through Html.fromHtml; a null or empty intro
            // becomes "".
            introView.setText(TextUtils.isEmpty(topic.getIntro()) ? "" : Html.fromHtml(topic.getIntro()));
            // Shown only when is_follow is "1"; null or any other value hides it.
            followView.setVisibility("1".equals(topic.getIs_follow()) ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(topic.getThumb())) {
                // Loading null cancels a pending request for this view, and the drawable is then
                // cleared, so a recycled row does not show the previous topic's thumb.
                Glide.with(context).load((String) null).into(thumbView);
                thumbView.setImageDrawable(null);
            } else {
                Glide.with(context).load(topic.getThumb()).into(thumbView);
            }
        }
    }
}
