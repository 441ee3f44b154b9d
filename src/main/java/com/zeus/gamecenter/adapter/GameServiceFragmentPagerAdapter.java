/*
 * Holds two parallel lists, tab titles and fragments, that the caller hands in together. The pager
 * takes its page count from the fragment list and reads the title at the same index.
 */
package com.zeus.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait game center's pages: one fragment per category tab, titled with the category name.
 */
public class GameServiceFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    public GameServiceFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the pages with these.
     */
    public void addTitlesAndFragments(List<String> titles, List<Fragment> fragments) {
        // Both lists are kept by reference as given. The titles list must be at least as long as
        // the fragments list, or getPageTitle throws for the extra pages.
        mTitles = titles;
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
