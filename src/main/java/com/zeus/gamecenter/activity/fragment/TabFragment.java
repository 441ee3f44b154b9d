/*
 * Shows one category's game list in a RecyclerView inside a swipe-to-refresh layout. onCreateView
 * looks up the layout and view ids by name, reads the "category" argument and starts a
 * CategoryRequst. Both request callbacks end in updateUI, which fills the shared mGameDataList and
 * then creates or notifies the GameServiceAdapter, or hides the whole view when nothing came back.
 * A pull-to-refresh repeats the request for the same category unless the adapter reports a
 * download under way. requestCategoryData clears mGameDataList before each request, so the list
 * holds only the latest result.
 */
package com.zeus.gamecenter.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.CategoryRequst;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = getClass().getName();
    private View mView;
    private GameServiceAdapter mGameServiceAdapter;

    /**
     * Overwritten by the "category" argument in onCreateView before the first request; onRefresh
     * reuses it.
     */
    private String mCurrentCatgory = "PUZ"; // Default category

    /**
     * Owned by this fragment and handed to the adapter by reference; requestCategoryData empties
     * it and updateUI refills it.
     */
    private List<AppFinalInfo> mGameDataList;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Builds an analytics record for an item entry: fixed ad and recommend types, not installed,
     * not yet uploaded, stamped with the current time in milliseconds.
     */
    private AdEventAnalyticsModel createModel(AppFinalInfo finalInfo) {
        AdEventAnalyticsModel model = new AdEventAnalyticsModel();
        model.setPackageName(finalInfo.getPackageName());
        model.setAppKey(finalInfo.getAppKey());
        model.setAdType("item");
        model.setInstall(false);
        model.setRecommendType("gamecenter");
        model.setTimestamp(System.currentTimeMillis());
        model.setUpload(false);

        return model;
    }
    private void requestCategoryData(final String category) {
        // Cleared before the request is sent, so updateUI appends to an empty list and a refresh
        // replaces rows instead of duplicating them.
        mGameDataList.clear();
        CategoryRequst requst = new CategoryRequst(Constants.GAME_INFO_CATGORY_URL, category, new GameServiceRequestCallback() {
            @Override
            public void onFailed(int errorCode, String error) {
                LogUtils.d(TAG, "request category data fail error = " + error);
                // A failure goes through the same branch as no data: the spinner stops and the
                // whole view is hidden.
                updateUI(null);
            }

            @Override
            public void onSuccess(List<AppFinalInfo> gameInfoList) {
                // An empty or null result takes updateUI's empty branch, like a failure.
                if (gameInfoList != null && gameInfoList.size() > 0) {
                    Log.d(TAG, "request category data success,category = " + category + ",gameInfoList size = " + gameInfoList.size());
                }
                updateUI(gameInfoList);
            }
        });
        requst.doRequest();
    }


    /**
     * Called from both request callbacks; every branch stops the refresh spinner.
     */
    private void updateUI(List<AppFinalInfo> gameInfoList) {
        if (gameInfoList != null && gameInfoList.size() > 0) {
            mView.setVisibility(View.VISIBLE);
            // The adapter is made on the first non-empty result for this view and keeps a reference
            // to mGameDataList. Later results refill that same list and only need
            // notifyDataSetChanged.
            if (mGameServiceAdapter == null) {
                mGameDataList.addAll(gameInfoList);
                mGameServiceAdapter = new GameServiceAdapter(mGameDataList,getActivity(), false);
                mRecyclerView.setAdapter(mGameServiceAdapter);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mGameDataList.addAll(gameInfoList);
                mGameServiceAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            // An empty or failed result hides the fragment's whole root view; the next non-empty
            // result makes it visible again in the branch above.
            mView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Resources are looked up by name in the host activity's package instead of through R, so
        // the layout and ids must exist under these exact names.
        int layoutId = getResources().getIdentifier("gamecenter_fragment_game_list",
                "layout", getActivity().getPackageName());
        mView = inflater.inflate(layoutId, null);
        int rvId = getResources().getIdentifier("gamecenter_rv_game_list",
                "id", getActivity().getPackageName());
        mRecyclerView = mView.findViewById(rvId);
        mSwipeRefreshLayout = mView.findViewById(getResources().getIdentifier(
                "gamecenter_srl_refresh", "id", getActivity().getPackageName()));
        mRecyclerView = mView.findViewById(getResources().getIdentifier(
                "gamecenter_rv_game_list", "id", getActivity().getPackageName()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mGameDataList = new ArrayList<>();
        // A re-created view gets a new list, so its first result makes a new adapter for it.
        mGameServiceAdapter = null;
        // Arguments must be set with a "category" string; with no arguments this call throws, and
        // a missing key gives a null category.
        mCurrentCatgory = getArguments().getString("category");
        // The first load starts here without the spinner showing; only onRefresh sets it running.
        requestCategoryData(mCurrentCatgory);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    @Override
    public void onRefresh() {
        // A pull during a download only stops the spinner, so the list and the rows bound to
        // download listeners are not replaced mid-download.
        if (mGameServiceAdapter != null && mGameServiceAdapter.isDownloading()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
            requestCategoryData(mCurrentCatgory);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
