/*
 * Feeds a ViewPager from a fragment list the caller keeps ownership of. The list sets the page
 * count and the page at each position, and titles are looked up by the same position but may be
 * absent or shorter.
 */
package com.lanlevan.datamodule.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DTFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private String[] titles;

    public DTFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or too-short titles array gives null for that page instead of throwing. For
        // example, with two titles, position 2 gets null.
        if(titles!=null &&  titles.length>position){

            return titles[position];
        }
        return  null;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
