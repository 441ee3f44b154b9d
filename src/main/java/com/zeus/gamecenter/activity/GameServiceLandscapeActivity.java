/*
 * Landscape main page of the game center. A banner carousel sits on top, with one inflated block
 * per game category stacked in a vertical LinearLayout below it. The data comes from
 * mBannerDataList and mAllGameDataList in MainPageBaseActivity, which this class renders through
 * updateBanner and updateGameList. Each block shows the category name and a button that opens
 * CategoryMoreGameActivity. It also shows a non-scrolling grid of at most four games, one or two
 * rows tall depending on the item count.
 */
package com.zeus.gamecenter.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.base.MainPageBaseActivity;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.adapter.WebBannerAdapter;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.view.ViewUtils;
import com.zeus.gamecenter.view.banner.BannerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServiceLandscapeActivity extends MainPageBaseActivity {
    private Button mButton_exit;

    private BannerLayout mLoopViewPager;
    private WebBannerAdapter mWebBannerAdapter;

    private LinearLayout mLinearLayoutGameType;
    /**
     * Height 186dp, for a block that shows two rows of games.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Height 114dp, for a block that shows only one row.
     */
    private LinearLayout.LayoutParams mLowSizeLayoutParams;

    /**
     * 构建游戏分类标签
     *
     * @param view gamecenter_item_landscape_gametype布局view
     * @param i    游戏类型标签标号
     */
    private void initCategoryTap(final View view, final int i) {
        // The name is captured for logging. The CategoryItem itself is read again from
        // mAllGameDataList at click time, using the captured index.
        final String name = mAllGameDataList.get(i).getName();
        TextView categoryNameView = view.findViewById(getResources().getIdentifier("gamecenter_type_name", "id", getPackageName()));
        categoryNameView.setText(name);
        Button moreGameButton = view.findViewById(getResources().getIdentifier("gamecenter_btn_to_more_game", "id", getPackageName()));
        moreGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged with the category name before the more-games screen opens.
                Map<String, String> params = new HashMap<>();
                params.put("click_location", "moregame");
                params.put("recommend_category", name);
                GameServiceLogEvent.LogEvent("gamecenter_click", params);

                LogUtils.d(TAG, "event_name = gamecenter_click\nclick_location = moregame\nrecommend_category = " + name);
                Intent intent = new Intent(GameServiceLandscapeActivity.this, CategoryMoreGameActivity.class);
                // The whole CategoryItem is sent as a Serializable extra, and
                // CategoryMoreGameActivity reads it back with getSerializableExtra.
                intent.putExtra("category", mAllGameDataList.get(i));
                startActivity(intent);
            }
        });
    }

    /**
     * 构建分类游戏列表recycleview，最多展示4个游戏
     *
     * @param view gamecenter_item_landscape_gametype布局view
     * @param i    游戏类型标签标号
     */
    private void initGameInfo(View view, int i) {
        RecyclerView recyclerView = view.findViewById(getResources().getIdentifier("gamecenter_rv_item_type", "id", getPackageName()));
        // With nested scrolling off, vertical drags go to the outer page and not to this inner
        // grid.
        recyclerView.setNestedScrollingEnabled(false);
        // A category with no items is never added to mLinearLayoutGameType, so it does not show,
        // although an adapter is still bound to its detached view.
        if (mAllGameDataList.get(i).getItems().size() > 0) {
            // Span count is the number of rows in a horizontal grid. With 1 or 2 games there is
            // one row in a 114dp block. With 3 or more games there are two rows in a 186dp block,
            // so 3 games give two columns with the second column half filled.
            if (mAllGameDataList.get(i).getItems().size() < 3) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false) {
                    // Scrolling is turned off so each block stays a fixed grid inside the
                    // vertically scrolling page.
                    @Override
                    public boolean canScrollHorizontally() {
                        //禁止滑动
                        return false;
                    }
                };
                mLinearLayoutGameType.addView(view, mLowSizeLayoutParams);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        //禁止滑动
                        return false;
                    }
                };
                mLinearLayoutGameType.addView(view, mLayoutParams);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
        }
        List<AppFinalInfo> adapterGameList = new ArrayList<>();
        // Copies at most the first four games: a category with 7 items shows items 0 to 3.
        for (int j = 0; j < mAllGameDataList.get(i).getItems().size(); j++) {
            if (j < 4) {
                adapterGameList.add(mAllGameDataList.get(i).getItems().get(j));
            }
        }
        GameServiceAdapter adapter = new GameServiceAdapter(adapterGameList, GameServiceLandscapeActivity.this, true);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 隐藏底部菜单栏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Same API split as the other game-center screens: below KitKat only navigation is
            // hidden; from KitKat on, sticky immersive fullscreen is used.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public int setLayoutId() {
        // The base class result is discarded, and the landscape layout is returned instead.
        super.setLayoutId();
        return getResources().getIdentifier("gamecenter_activity_landscape_main", "layout", getPackageName());
    }

    @Override
    public void initView() {
        // 广告轮播
        mLoopViewPager = findViewById(getResources().getIdentifier("gamecenter_vp_landscape_banner", "id", getPackageName()));
        mButton_exit = findViewById(getResources().getIdentifier("gamecenter_btn_exit_landscape", "id", getPackageName()));
        mButton_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 分类推荐游戏
        mLinearLayoutGameType = findViewById(getResources().getIdentifier("gamecenter_ll_landscape_gametype", "id", getPackageName()));

        //记录布局参数
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 186));
        // Both block sizes use the same 4dp top margin, so blocks are evenly spaced whatever their
        // height.
        mLayoutParams.topMargin = ViewUtils.dip2px(this, 4);

        //记录单排的布局参数
        mLowSizeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 114));
        mLowSizeLayoutParams.topMargin = ViewUtils.dip2px(this, 4);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏底部菜单栏
        hideBottomUIMenu();
    }

    @Override
    public void updateBanner(boolean isSuccess) {
        if (isSuccess) {
            mLoopViewPager.setVisibility(View.VISIBLE);
            // The adapter is created and attached only on the first success; later successes just
            // make the banner visible again.
            if (mWebBannerAdapter == null) {
                mWebBannerAdapter = new WebBannerAdapter(GameServiceLandscapeActivity.this, mBannerDataList);
                mLoopViewPager.setAdapter(mWebBannerAdapter);
            }
        } else {
            // With no banner data, the carousel is removed from the layout and takes up no space.
            mLoopViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateGameList(boolean isSuccess) {
        if (isSuccess) {
            // Blocks are appended without clearing mLinearLayoutGameType, so each successful call
            // adds another full set. A failure leaves the area as it was.
            for (int i = 0; i < mAllGameDataList.size(); i++) {
                // The view is inflated against the container but not attached, so initGameInfo can
                // add it with the layout params that fit its row count.
                final View view = LayoutInflater.from(GameServiceLandscapeActivity.this).
                        inflate(getResources().getIdentifier("gamecenter_item_landscape_gametype", "layout", getPackageName()), mLinearLayoutGameType, false);
                initCategoryTap(view, i);
                initGameInfo(view, i);
            }
        }
    }
}
