/*
 * Shows the topic categories in a two-column grid and opens a category's topic list when a cell is
 * tapped. onCreate runs initViews, which sets the layout, binds the views, sets up the title bar
 * and calls initList. initList connects an adapter to the categories list and starts the first
 * load. loadCategories fetches the list; on success it refills that list in place and refreshes
 * the adapter, and on failure it shows the reload icon so a tap can retry. CateItem renders each
 * cell and picks the day or night icon from the saved mode.
 */
package cc.raltanix.app.ui.topic;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.topic.bean.CateBean;
import cc.raltanix.app.ui.topic.topiclist.TopicCategoryActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.autofittextview.AutofitTextView;
import cc.raltanix.app.view.recyclerview.DividerGridItemDecoration;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.recycler.CommonRcvAdapter;

public class TopicCateActivity extends BaseTitleBarActivity {


    RecyclerView recyclerView;
    ImageView reloadIcon;

    /**
     * Refilled in place by loadCategories; initList hands this same instance to the adapter.
     */
    private List<CateBean.CateListData> categories = new ArrayList<CateBean.CateListData>();

    private CommonRcvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        setContentLayout(R.layout.activity_topic_cate);
        // Binding comes after setContentLayout because the views are looked up in the activity's
        // content, and initList then uses both bound fields.
        ButterKnife.inject(this);

        setTitle(getString(R.string.common_category));

        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());

        initTitleBar();

        initList();

    }


    private void initList(){
        // The reload icon is also the retry button: it is shown only after a failed request, and
        // tapping it repeats the request.
        reloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        // A span count of 2 puts two category cells in each row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        // Every position gets a new CateItem whatever the item object is, because all cells share
        // one layout.
        adapter = new CommonRcvAdapter(categories) {
            @Override
            public AdapterItem createAdapterItem(Object o) {
                return new CateItem();
            }
        };
        recyclerView.setAdapter(adapter);

        // The first fetch starts only after the adapter is set, because the success callback calls
        // adapter.notifyDataSetChanged.
        loadCategories();
    }

    private void loadCategories(){
        // The icon is hidden at the start of each attempt and shown again only by the error
        // listener, so it is visible only while the latest attempt has failed.
        reloadIcon.setVisibility(View.GONE);
        String url = "/v1/category/list";
        BaseCom.get(this, url, null, CateBean.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                onCategoriesLoaded((CateBean) o);
            }

            public void onCategoriesLoaded(CateBean cateBean){
                // A response without data or without a list leaves the current categories
                // unchanged and the reload icon hidden.
                if (cateBean.getData() != null && cateBean.getData().getList() != null) {
                    categories.clear();
                    categories.addAll(cateBean.getData().getList());
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                reloadIcon.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    protected void onLeftButtonClick() {
        finish();
    }



    class CateItem implements AdapterItem<CateBean.CateListData> {

        TextView titleView;

        AutofitTextView introView;

        ImageView iconView;

        LinearLayout itemView;


        @Override
        public int getLayoutId() {
            return R.layout.griditem_topic_cate;
        }

        @Override
        public void initView(View view) {
            ButterKnife.inject(this, view);
        }

        @Override
        public void bindData(final CateBean.CateListData cateListData, int position) {
            titleView.setText(cateListData.getCategory_name());
            introView.setText(cateListData.getCategory_details());

            // Night mode uses the night icon and a highlighted title color
            if (NightModeUtils.getInstance().isDayModeSaved(getActivityContext())) {
                Glide.with(getActivityContext()).load(cateListData.getCategory_icon_day()).into(iconView);
            } else {
                titleView.setTextColor(getActivityContext().getResources().getColor(R.color.base_blue_light));
                Glide.with(getActivityContext()).load(cateListData.getCategory_icon_night()).into(iconView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cateListData is final and captured per bind, so each cell opens the category
                    // whose id and name it currently shows.
                    TopicCategoryActivity.start(TopicCateActivity.this, cateListData.getCategory_id(), cateListData.getCategory_name());
                }
            });

        }

        @Override
        public void initData() {

        }

    }
}
