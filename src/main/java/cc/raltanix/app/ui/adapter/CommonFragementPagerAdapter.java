/*
 * Serves a ViewPager from a fragment list and a parallel title array: getItem and getCount read
 * the list, and getPageTitle reads the array at the same index. Titles are optional and may be
 * fewer than the pages; a page without a title gets null.
 */
package cc.raltanix.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with optional tab titles, one title per page.
 */
public class CommonFragementPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String[] titles;

    public CommonFragementPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged makes the pager count
     * the pages again.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here, so new titles appear the next time the pager asks for page titles.
     */
    public void setTitles(String... titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.length) {
            return titles[position];
        }
        return null;
    }
}
