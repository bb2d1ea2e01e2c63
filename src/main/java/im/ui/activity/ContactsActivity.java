/*
 * Two-tab contacts screen holding a follow list and a fans list in a pager under a two-part
 * header. start passes the page to open. onCreate sets theme and layout, places the header in the
 * title bar, injects the views and then builds the pager. The fragments list backs the adapter,
 * and selectFollowTab and selectFansTab keep header images, text colours and pager page in step,
 * whether called from header taps, page changes or the first tab choice. onDestroy unregisters the
 * fragments from EventBus.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeFragmentActivity;
import cc.raltanix.app.ui.person.PersonFansFragment;
import cc.raltanix.app.utils.NightModeUtils;

import de.greenrobot.event.EventBus;

import im.ui.fragment.FollowFragment;
import im.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseTitleBarResizeFragmentActivity {

    NoScrollViewPager viewPager;
    ImageView headLeftBg;
    TextView headLeftText;
    ImageView dotLeft;
    RelativeLayout headLeftLayout;
    ImageView headRightBg;
    TextView headRightText;
    ImageView dotRight;
    RelativeLayout headRightLayout;

    private View headerView;
    private FollowFragment followFragment;
    private PersonFansFragment fansFragment;
    private ParentFragmentStatePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private int initialPage = 0;

    /**
     * currentItem goes into EXTRA_PAGE; 0 or less opens the follow tab and any positive value
     * opens fans, e.g. both 1 and 5 open fans.
     */
    public static void start(Context context, int currentItem) {
        Intent intent = new Intent();
        intent.setClass(context, ContactsActivity.class);
        intent.putExtra("EXTRA_PAGE", currentItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_contacts);
        // Read before the pager is built, since setupViewPager picks the first tab from it; a
        // missing extra gives 0.
        initialPage = getIntent().getIntExtra("EXTRA_PAGE", 0);

        setTitleBarBackground(NightModeUtils.getInstance().getBackgroundRes());

        initHeaderView();

        // Runs after the layout and header are set up and before loadContent, which uses the
        // injected views.
        ButterKnife.inject(this);

        loadContent();
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.ic_selecthead_commonfill, null);
        setHeaderCenter(headerView);
    }

    public void loadContent() {
        setupViewPager();
    }

    public void setupViewPager() {

        headLeftText.setText(getString(R.string.common_follow));
        headRightText.setText(getString(R.string.common_fans));

        viewPager.setNoScroll(false);

        // The tag matches FragmentPagerAdapter's name for page 0, so a fragment restored by the
        // fragment manager is reused instead of adding a second FollowFragment.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        followFragment = restored instanceof FollowFragment ? (FollowFragment) restored : new FollowFragment();
        // Only the follow fragment is registered here; onDestroy checks both fragments before
        // unregistering.
        EventBus.getDefault().register(followFragment);
        fragments.add(followFragment);

        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        fansFragment = restored instanceof PersonFansFragment ? (PersonFansFragment) restored : new PersonFansFragment();
        // setFromContacts is applied to a restored fragment as well as to a new one.
        fansFragment.setFromContacts(true);
        fragments.add(fansFragment);

        pagerAdapter = new ParentFragmentStatePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 picks the follow tab and any other position the fans tab; each call
                // then sets the pager to the page already shown.
                if (position == 0) {
                    selectFollowTab();
                } else {
                    selectFansTab();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Chooses the first tab from initialPage after the adapter and listener are in place, so
        // the header and page start in step.
        if (initialPage <= 0) {
            selectFollowTab();
        } else {
            selectFansTab();
        }
    }

    @Override
    protected void onLeftButtonClick() {
        this.finish();
    }

    public void selectFollowTab() {
        headLeftBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select));
        headRightBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal));

        headLeftText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
        headRightText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day));

        viewPager.setCurrentItem(0);
    }

    public void selectFansTab() {
        headLeftBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal));
        headRightBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select));

        headLeftText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day));
        headRightText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));

        viewPager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fansFragment is tested only through followFragment, since setupViewPager sets both;
        // isRegistered keeps unregister from running on a fragment that is not registered.
        if (followFragment != null) {
            if (EventBus.getDefault().isRegistered(followFragment))
                EventBus.getDefault().unregister(followFragment);
            if (EventBus.getDefault().isRegistered(fansFragment))
                EventBus.getDefault().unregister(fansFragment);
        }
    }

    public class ParentFragmentStatePagerAdapter extends FragmentPagerAdapter {

        public ParentFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the list entry, so page order matches add order: 0 follow, 1 fans.
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
