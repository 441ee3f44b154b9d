/*
 * Portrait main page of the game center. A banner carousel is sized to 60% of the real screen
 * width. Below it, a TabLayout is bound to a ViewPager with one TabFragment per category that has
 * games. Each fragment gets its category tag under "category". Selecting a tab logs an analytics
 * click after a delay, and only if that tab is still selected.
 */
package com.zeus.gamecenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.base.MainPageBaseActivity;
import com.zeus.gamecenter.activity.fragment.TabFragment;
import com.zeus.gamecenter.adapter.GameServiceFragmentPagerAdapter;
import com.zeus.gamecenter.adapter.NormalRecyclerAdapter;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.view.ViewUtils;
import com.zeus.gamecenter.view.banner.BannerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServicePortraitActivity extends MainPageBaseActivity implements TabLayout.OnTabSelectedListener {

    private Button mButton_exit;
    private TabLayout mTabLayout;
    private ViewPager mTabViewPager;
    private GameServiceFragmentPagerAdapter mPagerAdapter;

    private BannerLayout mLoopViewPager;
    private NormalRecyclerAdapter mNormalRecyclerAdapter;

    private LinearLayout.LayoutParams mLayoutParams;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int setLayoutId() {
        super.setLayoutId();
        return getResources().getIdentifier("gamecenter_activity_portrait", "layout", getPackageName());
    }

    @Override
    public void initView() {
        //广告轮播
        mLoopViewPager = findViewById(getResources().getIdentifier("gamecenter_vp_banner", "id", getPackageName()));
        // For example, a 1080px-wide screen gives a 648px banner, rounded to the nearest pixel.
        mLoopViewPager.getLayoutParams().height = (int) Math.round(ViewUtils.getRealScreenWidth(this) * 0.6);
        mButton_exit = findViewById(getResources().getIdentifier("gamecenter_btn_exit_portrait", "id", getPackageName()));
        mButton_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTabLayout = findViewById(getResources().getIdentifier("gamecenter_tab_gametype", "id", getPackageName()));
        mTabViewPager = findViewById(getResources().getIdentifier("gamecenter_vp_gamelist", "id", getPackageName()));
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = ViewUtils.dip2px(this, 10);
        mLayoutParams.gravity = Gravity.CENTER;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateBanner(boolean isSuccess) {
        if (isSuccess) {
            mLoopViewPager.setVisibility(View.VISIBLE);
            // The adapter is built once and reused, but it is set on the carousel again on every
            // success.
            if (mNormalRecyclerAdapter == null) {
                mNormalRecyclerAdapter = new NormalRecyclerAdapter(this, mBannerDataList);
            }
            mLoopViewPager.setAdapter(mNormalRecyclerAdapter);
        } else {
            // With no banner data, the carousel is removed from the layout.
            mLoopViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {

        // The logging is handed to ZeusSDK's post with 2000. run checks tab.isSelected() again, so
        // a tab the user has already swiped past is not logged.
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only a tab that is still selected when run executes is logged.
                if (tab.isSelected()){
                    Map<String, String> params = new HashMap<>();
                    params.put("click_location", "tab");
                    params.put("recommend_category", (String) tab.getText());
                    params.put("activity", GameServicePortraitActivity.class.getSimpleName());
                    GameServiceLogEvent.LogEvent("gamecenter_click", params);

                    LogUtils.d(TAG, "event_name = gamecenter_click\nclick_location = tab\nrecommend_category = " + tab.getText() + "\nactivity = " + GameServicePortraitActivity.class.getSimpleName());
                }
            }
        }, 2000);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void updateGameList(boolean isSuccess) {
        if (isSuccess) {
            mTabViewPager.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            List<String> titleList = new ArrayList<>();
            List<Fragment> fragmentList = new ArrayList<>();
            for (int i = 0; i < mAllGameDataList.size(); i++) {

                // A tab is created for every category, including empty ones. These tabs are
                // replaced when setupWithViewPager rebuilds the tab row.
                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setText(mAllGameDataList.get(i).getName());
                mTabLayout.addTab(tab);
                // Empty categories get no title and no fragment, so titleList and fragmentList
                // stay the same length and in the same order.
                if (mAllGameDataList.get(i).getItems().size() <= 0) {
                    continue;
                }
                titleList.add(mAllGameDataList.get(i).getName());
                TabFragment fragment = new TabFragment();
                Bundle arg = new Bundle();
                arg.putString("category", mAllGameDataList.get(i).getTag());
                fragment.setArguments(arg);
                fragmentList.add(fragment);

            }
            if (mPagerAdapter == null) {
                mPagerAdapter = new GameServiceFragmentPagerAdapter(getSupportFragmentManager());
            }
            mPagerAdapter.addTitlesAndFragments(titleList, fragmentList);
            mTabViewPager.setAdapter(mPagerAdapter);
            // setupWithViewPager removes the tabs added above and rebuilds them from the adapter.
            // For categories A (3 games), B (0) and C (2), the loop adds tabs A, B, C, and after
            // this call only A and C remain.
            mTabLayout.setupWithViewPager(mTabViewPager);
            // The listener is added after the tabs are rebuilt, so the first tab being selected
            // during setup is not logged as a click.
            mTabLayout.addOnTabSelectedListener(this);
        } else {
            // On failure the tabs and pages are both hidden.
            mTabViewPager.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        }
    }
}
