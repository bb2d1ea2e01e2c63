/*
 * Shows the topic groups under a fixed header in a pull-to-refresh list. A pull, or a tap on the
 * reload image, runs loadGroups. loadGroups fetches through TopicCom, replaces the static groups
 * on success, and ends the refresh. GroupAdapter reads that static list directly, so a kept list
 * fills a new screen at once. The root view is built once per fragment and handed out again on
 * later onCreateView calls.
 */
package cc.raltanix.app.ui.community.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicGroupListReturn;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.topic.TopicCateActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.TopicNewRecommendActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.topiclist.TopicListMoreActivity;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic tab: entries to all categories and to all new topics, then each topic group with its
 * first topics. A group's title opens the group, its "more" the group's whole list, a topic its
 * page. The groups are kept (static) while the main screen lives, and shown again at once.
 */
public class CommunityTopicFindFragment2 extends BaseFragment {

    /** Source type of the lists opened from this tab. */
    private static final String SOURCE_TYPE = "topic_find";

    /**
     * Null means no list has loaded yet. It is replaced only by a successful answer with a
     * non-null list.
     */
    private static List<TopicGroupListReturn.TopicGroup> groups;

    private View rootView;
    private PullToRefreshDeleteListView pullRefreshList;
    private ImageView reloadView;
    private GroupAdapter adapter;

    /** Drops the kept groups; the main screen calls it when it closes. */
    public static void releaseStatic() {
        groups = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the header and the listeners from being added a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_listview_layout, container, false);
            reloadView = (ImageView) rootView.findViewById(R.id.community_topic_reload);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadView.setVisibility(View.GONE);
                    // Starts a refresh on the list, which calls onRefresh and so loadGroups.
                    pullRefreshList.startRefresh(true, 0);
                }
            });
            pullRefreshList = (PullToRefreshDeleteListView) rootView.findViewById(R.id.community_topic_pulltorefreshlistview);
            // Only pull-to-refresh is used. onLoadMore just closes any load-more state.
            pullRefreshList.setPullLoadEnabled(false);
            pullRefreshList.setScrollLoadEnabled(false);
            ListView listView = pullRefreshList.getRefreshableView();
            // The header is passed as not selectable.
            listView.addHeaderView(createHeader(inflater, listView), null, false);
            adapter = new GroupAdapter();
            listView.setAdapter(adapter);
            pullRefreshList.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    loadGroups();
                }

                @Override
                public void onLoadMore() {
                    pullRefreshList.finishLoadMore();
                }
            }, null, groups == null);
        }
        // A view already attached to its old parent cannot be added to the new container, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private View createHeader(LayoutInflater inflater, ViewGroup parent) {
        View header = inflater.inflate(R.layout.header_topic_find_tab, parent, false);
        header.findViewById(R.id.topic_find_tv_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TopicCateActivity.class));
            }
        });
        header.findViewById(R.id.topic_find_tv_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TopicNewRecommendActivity.class));
            }
        });
        return header;
    }

    private void loadGroups() {
        TopicCom.getTopicGroupList(this, new Response.Listener<TopicGroupListReturn>() {
            @Override
            public void onResponse(TopicGroupListReturn response) {
                // The refresh indicator ends on both success and error.
                pullRefreshList.finishRefresh();
                if (response.isSuccess() && response.getData() != null && response.getData().getList() != null) {
                    // The groups are copied into a new list. A refused answer keeps the old
                    // groups, while an empty one replaces them and shows the reload image.
                    groups = new ArrayList<TopicGroupListReturn.TopicGroup>(response.getData().getList());
                    adapter.notifyDataSetChanged();
                }
                reloadView.setVisibility(groups == null || groups.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullRefreshList.finishRefresh();
                // After an error, kept groups stay on screen. The reload image appears only when
                // nothing can be shown.
                if (groups == null || groups.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                }
                showToast(R.string.http_error);
            }
        });
    }

    private class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until groups is set.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public TopicGroupListReturn.TopicGroup getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reset below, including the thumb, the listeners and the topic
            // rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_topic_group, parent, false);
            }
            final TopicGroupListReturn.TopicGroup group = getItem(position);
            ((TextView) convertView.findViewById(R.id.topic_group_tv_name)).setText(group.getGroup_name());
            ImageView thumbView = (ImageView) convertView.findViewById(R.id.topic_group_img_thumb);
            if (TextUtils.isEmpty(group.getThumb())) {
                // Without a thumb, loading null into the view replaces any image request still
                // bound to this recycled row, and the drawable is cleared so another group's image
                // does not stay.
                Glide.with(getActivity()).load((String) null).into(thumbView);
                thumbView.setImageDrawable(null);
            } else {
                Glide.with(getActivity()).load(group.getThumb()).into(thumbView);
            }
            // Listeners are set on every bind so they capture this position's group, not the group
            // the recycled row showed before.
            convertView.findViewById(R.id.topic_group_layout_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicGroupActivity.start(getActivity(), group.getGroup_id(), group.getGroup_name(), group.getThumb());
                }
            });
            convertView.findViewById(R.id.topic_group_tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicListMoreActivity.start(getActivity(), group.getCategory_id(), group.getGroup_id(),
                            group.getGroup_name(), SOURCE_TYPE);
                }
            });
            LinearLayout topicsLayout = (LinearLayout) convertView.findViewById(R.id.topic_group_layout_topics);
            // Old topic rows from a previous group are removed before this group's rows are
            // inflated anew.
            topicsLayout.removeAllViews();
            if (group.getTopics() != null) {
                for (final TopicListDataReturn.TopicListData topic : group.getTopics()) {
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_topic_list_row, topicsLayout, false);
                    // Each topic row is filled by TopicListAdapter's ViewHolder, the same binding
                    // the topic lists use.
                    new TopicListAdapter.ViewHolder(row).bind(getActivity(), topic);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicDetailsActivity.launchFromActivity(getActivity(), topic.getTopic_id(), topic.getTopic_name());
                        }
                    });
                    topicsLayout.addView(row);
                }
            }
            return convertView;
        }
    }
}
