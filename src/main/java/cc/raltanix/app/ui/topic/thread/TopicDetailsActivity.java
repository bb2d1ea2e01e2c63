/*
 * Shows one topic's posts in a ViewPager with a sliding tab strip, and picks the layout from the
 * sort type read from the launch Intent. Unless the sort is "ess" or "fav", it builds two
 * TopicDetailsFragment2 pages: one with the requested sort and one with "hot". Otherwise it shows
 * a single TopicDetailsFragment and hides the tab strip. The second right title button follows or
 * unfollows the topic through PostRelationUtils, or hands the action to the single fragment. The
 * follow callbacks, onCollectChanged and the TopicDetailsInfoActivity result all feed the shared
 * followed flag and the title icons. The post bar appears only after onReplySent supplies a
 * category and isPostEnabled agrees, and a finished post reloads the first page.
 */
package cc.raltanix.app.ui.topic.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.adapter.CommonFragementPagerAdapter;
import cc.raltanix.app.ui.common.activity.BaseBackCommunityFragmentActivity;
import cc.raltanix.app.ui.topic.details.TopicDetailsInfoActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.view.sliding.SlidingTabLayout;

import com.keyboard.utils.Utils;

import de.greenrobot.event.EventBus;

import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

import post.ui.activity.PostActivity;

/**
 * 主题详情页面 ，用于显示主题详情 ，以及根据需求显示精华、收藏
 */
public class TopicDetailsActivity extends BaseBackCommunityFragmentActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, ITopicDetailsActionCallBack {

    private SlidingTabLayout tabLayout;     // 自定义滑动标题
    private ViewPager viewPager;            // viewpage

    private RelativeLayout sendBarLayout;
    private RelativeLayout pickImageLayout;
    private LinearLayout contentLayout;

    /**
     * fragments is the same list given to pagerAdapter, so index i in it is ViewPager page i;
     * getCurrentFragment, reloadFirstFragment and isPostEnabled rely on that match.
     */
    private CommonFragementPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private String topicId;                 // 主题id
    /**
     * categoryName and categoryId stay null until onReplySent fills them; while either is empty
     * isPostEnabled returns false and the post bar stays hidden.
     */
    private String categoryName;
    private String categoryId;
    private String topicName;               // 主题名
    private String topicSource;             // 主题来源

    /**
     * When true, setupFragments replaces sortType with "fav", which forces the single-fragment
     * layout.
     */
    private boolean fromCollection = false; // 是否来自收藏列表
    /**
     * Changed only through updateFollowState; onSecondRightButtonClick reads it to choose between
     * unfollowTopic and followTopic.
     */
    private boolean followed = false;            // 是否已经关注改话题
    /**
     * The value also selects the layout: "ess" and "fav" (any letter case) give one fragment, and
     * every other value gives the two-tab layout.
     */
    private String sortType = "new";        // 帖子排序类型，默认为最新，精华ess ，收藏fav
    /**
     * Both guides are kept as fields so onKeyDown can swallow Back while either overlay is
     * showing.
     */
    HighLight firstGuide;
    HighLight secondGuide;
    /**
     * 打开主题详情页面
     *
     * @param topicId ：主题id
     */
    public static void launch(Context context, String topicId, String name) {
        Intent intent = new Intent();
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", name);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; unlike
        // launchFromActivity, nothing here is checked for null or empty.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开主题详情页面 ，并带上主题来源
     */
    public static void launchWithSource(Activity context, String topicId,
                                        String name, String sourceTopicId) {
        Intent intent = new Intent();
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", name);
        // topic_source later reaches the first TopicDetailsFragment2 and
        // PostRelationUtils.followTopic, so a follow made here carries the topic it came from.
        intent.putExtra("topic_source", sourceTopicId);
        intent.setClass(context, TopicDetailsActivity.class);
        context.startActivity(intent);
    }

    public static void launchFromActivity(Activity act, String topicId, String topicName) {
        // Nothing is started when act is null or StringUtil.isEmpty(topicId) is true.
        if (act == null || StringUtil.isEmpty(topicId)) return;
        Intent intent = new Intent(act, TopicDetailsActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        act.startActivity(intent);
    }

    /**
     * 打开主题详情页面 ，并指定返回时是否回到社区
     */
    public static void launchBackCommunity(Context activity, String topicId, String topicName, boolean shouldBackToCommunity) {
        if (activity == null || StringUtil.isEmpty(topicId)) return;
        Intent intent = new Intent(activity, TopicDetailsActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("IS_BACK_COMMUNITY", shouldBackToCommunity);
        // With CLEAR_TOP, an instance of this activity already in the task brings itself to the
        // front, and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复已保存的 Fragment 状态
        if (savedInstanceState != null) {
            // Removing this support-library key before super.onCreate makes the FragmentManager
            // start empty after recreation, so only the fragments that setupFragments builds get
            // attached.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentLayout(R.layout.topic_details_activity_layout);
        // This must run before setTitleText and initViews, because both use topicName, topicId and
        // sortType.
        readIntentExtras();
        setTitleText(topicName);

        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());

        initTitleBar();
        showRightButton();

        initViews();
    }

    private void readIntentExtras() {
        // 获取点击主题页面时传来的主题id，和主题名称
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topic_id");
        topicName = intent.getStringExtra("topic_name");
        topicSource = intent.getStringExtra("topic_source");
        fromCollection = intent.getBooleanExtra("isFromCollection", false);
        if (intent.getStringExtra("sort") != null)
            sortType = intent.getStringExtra("sort");
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();

        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_stick);     // 自定义滑动标题
        viewPager = (ViewPager) findViewById(R.id.vp_topic);
        contentLayout = (LinearLayout) findViewById(R.id.ly_content);
        sendBarLayout = (RelativeLayout) findViewById(R.id.rl_sendbar);
        pickImageLayout = (RelativeLayout) findViewById(R.id.rl_pick_image);
        sendBarLayout.setOnClickListener(this);
        pickImageLayout.setOnClickListener(this);
        // The post bar starts hidden; updateSendBarVisibility shows it once a category is known.
        contentLayout.setVisibility(View.GONE);

        setupFragments();
    }

    private void setupFragments() {
        // 设置ViewPager
        fragments = new ArrayList<>();
        pagerAdapter = new CommonFragementPagerAdapter(fragmentManager);

        // "fav" wins over any "sort" extra; for example, sort "ess" with isFromCollection true
        // ends up as "fav".
        if (fromCollection)
            sortType = "fav";

        // Page 0 gets the requested sort and topicSource, and page 1 always gets "hot" with an
        // empty source; the tab titles are the newest and hot strings.
        if (!isSpecialSort(sortType)) {
            TopicDetailsFragment2 fragment2 = TopicDetailsFragment2.newInstance(topicId, sortType, topicSource);
            fragments.add(fragment2);
            TopicDetailsFragment2 fragment1 = TopicDetailsFragment2.newInstance(topicId, "hot", "");
            fragments.add(fragment1);
            pagerAdapter.setTitles(getString(R.string.community_main_topic_newest), getString(R.string.community_main_topic_hot));
        } else {
            // Registering the fragment on the default EventBus lets it receive events posted
            // there; ly_nav is hidden because there is only one page to switch to.
            TopicDetailsFragment fragment = new TopicDetailsFragment(sortType, topicId);
            EventBus.getDefault().register(fragment);
            fragments.add(fragment);
            findViewById(R.id.ly_nav).setVisibility(View.GONE);
        }

        pagerAdapter.setFragments(fragments);
        // The adapter must be on viewPager before tabLayout.setViewPager so the strip can read the
        // pages; this activity then drives tab colours and post bar visibility as pages change.
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    private boolean isSpecialSort(String sortType) {
        // A null sortType gives false, because the literals are the receivers of equalsIgnoreCase.
        return "ess".equalsIgnoreCase(sortType)||"fav".equalsIgnoreCase(sortType);
    }

    private void showGuides() {
        // Runs only for a logged-in user whose guide flag is unset. The first guide marks the
        // second right button, and its button swaps in a second guide on the right button. Only
        // the second guide's button stores the flag, so leaving after the first guide shows both
        // guides again next time.
        if (!SharePreferenceUtil.isSettingGuideTopicDetail(getApplicationContext()) && LoginUtils.isLoggedIn()) {
            firstGuide = new HighLight(this)
                    .setAutoRemove(true)
                    .addHighLight(getSecondRightButton(), R.layout.layout_guide_4, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float offsetX, float offsetY, RectF rectF, HighLight.MarginInfo marginInfo) {
                            marginInfo.leftMargin = 0f;
                            marginInfo.topMargin = 0f;
                        }
                    });
            firstGuide.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
                @Override
                public void onClick() {
                    firstGuide.remove();
                    secondGuide = new HighLight(TopicDetailsActivity.this).setAutoRemove(true)
                            .addHighLight(TopicDetailsActivity.this.getRightButton(), R.layout.layout_guide_5, new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float offsetX, float offsetY, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.leftMargin = 0f;
                                    marginInfo.topMargin = 0f;
                                }
                            });

                    secondGuide.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
                        @Override
                        public void onClick() {
                            SharePreferenceUtil.setSettingGuideTopicDetail(TopicDetailsActivity.this.getApplicationContext());
                            secondGuide.remove();
                        }
                    });
                    secondGuide.show();
                }
            });
            firstGuide.show();
        }
    }


    /**
     * 打开主题详情
     *
     * @param topicId
     * @param topicName
     */
    private void openTopicInfo(String topicId, String topicName) {
        Intent intent = new Intent(this, TopicDetailsInfoActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        // Request code 1000 is matched in onActivityResult, where result code 1001 marks the topic
        // as followed.
        startActivityForResult(intent, 1000);
    }

    private void updateFollowState(boolean follow) {
        // followed is stored before the "hot" check, so the state is kept even when the icons are
        // left alone.
        followed = follow;

        if (sortType.equalsIgnoreCase("hot")) return;
        // The right icon is always the fold icon; the second right icon shows unfollow when
        // followed and follow otherwise, each chosen for day or night mode, and then guides are
        // offered.
        setRightIcon(NightModeUtils.getInstance().pickByMode(R.drawable.topic_details_more_fold, R.drawable.topic_details_more_fold_night));
        if (follow) {
            setSecondRightIcon(NightModeUtils.getInstance().pickByMode(R.drawable.topic_details_unfollow, R.drawable.topic_details_unfollow_night));
        } else {
            setSecondRightIcon(NightModeUtils.getInstance().pickByMode(R.drawable.topic_details_follow, R.drawable.topic_details_follow_night));
        }
        showGuides();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            // The tab at the current position gets the emphasised colour and the other gets the
            // light grey. If tabViews holds fewer than two views, get(1) throws and the catch logs
            // it instead of crashing.
            if (position == 0) {
                tabLayout.tabViews.get(0).setTextColor(
                        NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.app_color_text_bluegrey) : getResources().getColor(R.color.gray_day));
                tabLayout.tabViews.get(1).setTextColor(
                        NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.gray_day_light_light) : getResources().getColor(R.color.gray_day_light_light));
            } else if (position == 1) {
                tabLayout.tabViews.get(0).setTextColor(
                        NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.gray_day_light_light) : getResources().getColor(R.color.gray_day_light_light));
                tabLayout.tabViews.get(1).setTextColor(
                        NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.app_color_text_bluegrey) : getResources().getColor(R.color.gray_day));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageSelected(int position) {
        // In the single-fragment layout isPostEnabled depends on the current page's sort, so
        // visibility is recomputed on every page change.
        updateSendBarVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onLeftButtonClick() {
        super.onLeftButtonClick();
        Utils.hideSoftKeyboard(this);
    }

    @Override
    protected void onRightButtonClick() {
        // The keyboard is hidden before the info screen opens for a result.
        Utils.hideSoftKeyboard(this);

        openTopicInfo(topicId, topicName);
    }

    @Override
    protected void onSecondRightButtonClick() {
        super.onSecondRightButtonClick();

        Utils.hideSoftKeyboard(this);
        // The two-tab layout sends the follow request itself after the login check; when
        // requireLoginWithTarget returns false, no request is sent.
        if (!isSpecialSort(sortType)) {
            if (JmpUtils.requireLoginWithTarget(this, getResources().getString(R.string.login_tips_topic))) {
                // getSecondRightButton() stays unclickable until followCallBack answers, which blocks repeat
                // requests.
                getSecondRightButton().setClickable(false);
                if (followed)
                    PostRelationUtils.unfollowTopic(this, topicId, followCallBack);
                else
                    PostRelationUtils.followTopic(this, topicId, topicSource,followCallBack);
            }
        } else {
            // getCurrentFragment is non-null only for a TopicDetailsFragment page, so toggleFollow
            // can run only in the single-fragment layout.
            if (getCurrentFragment() != null)
                getCurrentFragment().toggleFollow();
        }
    }

    public TopicDetailsFragment getCurrentFragment() {
        // Returns null when the list is not built, when the current index is past its end, or when
        // the page is not a TopicDetailsFragment; in the two-tab layout it is therefore always
        // null.
        if (fragments == null || fragments.size() <= viewPager.getCurrentItem()) {
            return null;
        }
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof TopicDetailsFragment) {
            return (TopicDetailsFragment) fragment;
        }
        return null;
    }

    public void reloadFirstFragment() {
        // size > 1 holds only in the two-tab layout, whose page 0 is the TopicDetailsFragment2
        // with the requested sort; the (Bundle) cast picks the reload overload that takes a
        // Bundle.
        if (fragments != null && fragments.size() > 1) {
            ((TopicDetailsFragment2) fragments.get(0)).reload((Bundle) null);
        }
    }

    /**
     * One callback object serves both follow and unfollow requests, so the button re-enable and
     * toast logic live in one place.
     */
    private IPostFollowCallBack followCallBack = new IPostFollowCallBack() {

        @Override
        public void onFollow(boolean show, String message, String id) {
            // Clickability is restored on every result, undoing setClickable(false) in onSecondRightButtonClick(). The
            // follow state changes only when show is true.
            getSecondRightButton().setClickable(true);
            if (show) {
                TopicDetailsActivity.this.updateFollowState(true);
            }
            TopicDetailsActivity.this.showToast(id);
        }

        @Override
        public void onUnfollow(boolean show, String message, String id) {
            getSecondRightButton().setClickable(true);
            if (show) {
                TopicDetailsActivity.this.updateFollowState(false);
            }
            TopicDetailsActivity.this.showToast(id);
        }

    };

    @Override
    public void onCollectChanged(boolean collect) {
        // A collect change from a fragment goes through the same path as follow, updating followed
        // and the title icons.
        updateFollowState(collect);
    }

    /**
     * These interface callbacks are left empty and have no effect in this activity.
     */
    @Override
    public void onShareSelected(String mode) {
    }

    @Override
    public void onReportClick(String result) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLikeClick() {
    }

    /**
     * 判断是否可以发帖
     */
    public boolean isPostEnabled() {
        // For example, categoryId "2" with any name returns false, while categoryId "5" with name
        // "News" passes on to the sort check below.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName) || (!TextUtils.isEmpty(categoryId) && categoryId.equals("2"))) {
            return false;
        }
        try {
            // In the single-fragment layout, posting also needs the current fragment's getSortType() to
            // equal "new". Any exception here falls through and leaves posting enabled.
            if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof TopicDetailsFragment) {
                if (!"new".equals(((TopicDetailsFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).getSortType())) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 更新发表评论可见性
     */
    public void updateSendBarVisibility() {
        // Hiding contentLayout hides both the post bar and the image-pick button inside it.
        if (isPostEnabled()) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReplySent(String categoryId, String categoryName) {
        // Only a call made while either field is empty fills them; for example, ("5","A") and then
        // ("7","B") keeps 5 and A.
        if (TextUtils.isEmpty(this.categoryId) || TextUtils.isEmpty(this.categoryName)) {
            this.categoryName = categoryName;
            this.categoryId = categoryId;
            updateSendBarVisibility();
        }
    }

    @Override
    public void onClick(View view) {
        // Neither button does anything unless requireLogin returns true; both start PostActivity
        // with request code 2000, which onActivityResult matches.
        if (JmpUtils.requireLogin(this)) {
            switch (view.getId()) {
                case R.id.rl_sendbar:
                    PostActivity.start(this, topicId, topicName, categoryName, 2000);
                    break;
                case R.id.rl_pick_image:
                    PostActivity.startWithPick(this, topicId, topicName, categoryName, 2000);
                    break;
            }
        }
    }

    public void shareTopic(String topicId, String topicName) {
        // rootView is passed to TopicUtils.shareTopic to present the share UI.
        TopicUtils.shareTopic(rootView, topicId, topicName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000/1001 comes from openTopicInfo and marks the topic followed; 2000/2001 comes from
        // PostActivity and reloads the newest page.
        if (requestCode == 1000 && resultCode == 1001) {
            followed = true;
            updateFollowState(followed);
        } else if (requestCode == 2000 && resultCode == 2001) {
            reloadFirstFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // && binds tighter than ||, so each guide is null-checked on its own. While either isShowing()
            // returns true, the back press is consumed.
            if (firstGuide != null && firstGuide.isShowing() || secondGuide != null && secondGuide.isShowing())
                return true;
            else
                return super.onKeyDown(keyCode, event);
        }
        // Other keys, and Back events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
