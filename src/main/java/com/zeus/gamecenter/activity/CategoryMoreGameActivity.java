/*
 * Shows every game of one category in a two-column grid. initData reads the CategoryItem passed as
 * the "category" extra and requests that category's games with its tag. A non-empty result goes to
 * updateUI, which sets the title and binds a GameServiceAdapter. updateUI uses views found in
 * initView, so initView must have run before the request answers.
 */
package com.zeus.gamecenter.activity;

import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.base.BaseActivity;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.entity.CategoryItem;
import com.zeus.gamecenter.data.request.CategoryRequst;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;

import java.util.List;

public class CategoryMoreGameActivity extends BaseActivity {

    private Button mBack;
    private TextView mTitle;
    private RecyclerView mRecycleView;
    private CategoryItem mCategoryItem;

    /**
     * 构建统计日志模型
     */
    private AdEventAnalyticsModel createModel(AppFinalInfo info) {
        AdEventAnalyticsModel adModel = new AdEventAnalyticsModel();
        adModel.setPackageName(info.getPackageName());
        adModel.setAppKey(info.getAppKey());
        adModel.setAdType("item");
        adModel.setInstall(false);
        adModel.setRecommendType("gamecenter");
        adModel.setTimestamp(System.currentTimeMillis());
        adModel.setUpload(false);
        return adModel;
    }

    private void requestCategoryData(final String category) {
        new CategoryRequst(Constants.GAME_INFO_CATGORY_URL, category, new GameServiceRequestCallback() {
            @Override
            public void onSuccess(List<AppFinalInfo> gameInfoList) {
                // A null or empty result is ignored, so the title stays unset and the grid stays
                // empty.
                if (gameInfoList != null && gameInfoList.size() > 0) {
                    Log.d(TAG, "request category data success,category = " + category + ",gameInfoList size = " + gameInfoList.size());
                    updateUI(gameInfoList);
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                // Failure is only logged, and the screen stays blank.
                LogUtils.d(TAG, "request category data fail error = " + error);
            }
        }).doRequest();
    }

    private void updateUI(List<AppFinalInfo> gameInfoList) {
        // The title is set here, so it appears only after a successful load.
        mTitle.setText(mCategoryItem.getName());

        // Two columns, scrolling vertically; for example, 5 games fill three rows, and the last
        // row has one game.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        GameServiceAdapter adapter = new GameServiceAdapter(gameInfoList, this, true);

        mRecycleView.setLayoutManager(gridLayoutManager);
        mRecycleView.setAdapter(adapter);
    }

    /**
     * 隐藏底部菜单栏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // On API 12 to 18 only the navigation bar is hidden. API 11 and below changes nothing.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From KitKat on, IMMERSIVE_STICKY makes the bars reappear only briefly after a swipe,
            // then hide again, and FULLSCREEN also hides the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void initData() {
        // 获取详情页数据
        mCategoryItem = (CategoryItem) getIntent().getSerializableExtra("category");
        requestCategoryData(mCategoryItem.getTag());
    }

    @Override
    public int setLayoutId() {
        // Resources are looked up by name at runtime in the host package, and getIdentifier
        // returns 0 when the name is not found.
        return getResources().getIdentifier("gamecenter_activity_more_game", "layout", getPackageName());
    }

    @Override
    public void initView() {
        //返回键
        mBack = findViewById(getResources().getIdentifier("gamecenter_btn_back", "id", getPackageName()));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle = findViewById(getResources().getIdentifier("gamecenter_tv_more_game_title", "id", getPackageName()));
        mRecycleView = findViewById(getResources().getIdentifier("gamecenter_rv_more_game", "id", getPackageName()));
    }

    @Override
    protected void onResume() {
        // Called on every resume, because the system bars can come back while the activity is in
        // the background.
        super.onResume();
        //隐藏底部菜单栏
        hideBottomUIMenu();
    }
}
