/*
 * Binds a list of games into banner pages. onCreateViewHolder inflates the layout named by
 * getItemLayoutName, looked up by name at run time, and onBindViewHolder loads each game's icon
 * path into the page image with Glide. The list is the caller's own, kept by reference, so
 * refilling it and notifying the adapter shows the new games. A subclass changes only the layout
 * name.
 */
package com.zeus.gamecenter.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.utils.AppUtils;
import com.zeus.gamecenter.utils.JumpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The portrait banner's pages, one image per game, each a page wide. A click is handled like a
 * game click: an installed game is launched; otherwise the click is stored for install tracking
 * and the market address or the app store page is opened (a banner has no button to show a
 * download on).
 */
public class NormalRecyclerAdapter extends RecyclerView.Adapter<NormalRecyclerAdapter.BannerHolder> {
    private static final String TAG = NormalRecyclerAdapter.class.getSimpleName();
    private final Activity mActivity;
    private final List<AppFinalInfo> mBannerList;

    class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageView;

        BannerHolder(View v) {
            super(v);
            // The image view id is resolved by name from the host package's resources, so the page
            // layout must contain a view named gamecenter_iv_banner.
            mImageView = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_iv_banner",
                    "id", mActivity.getPackageName()));
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click reads the game at the page's layout position in the shared list.
            AppFinalInfo info = mBannerList.get(getLayoutPosition());
            String packageName = AppUtils.getInstalledPackageName(mActivity, info.getPackageName());
            Map<String, String> params = new HashMap<>();
            params.put("click_location", "banner");
            params.put("recommend_appkey", info.getAppKey());
            params.put("activity", mActivity.getClass().getSimpleName());
            // The boolean is sent as the text "true" or "false".
            params.put("isInstalled", !TextUtils.isEmpty(packageName) + "");
            GameServiceLogEvent.LogEvent("gamecenter_click", params);
            LogUtils.d(TAG, "banner click, app name = " + info.getAppName() + ", installed = " + packageName);
            // A non-empty package name means getInstalledPackageName found the game installed.
            // Launching then ends the click without storing an event.
            if (!TextUtils.isEmpty(packageName)) {
                AppUtils.launchApp(mActivity, packageName);
                return;
            }
            // Only games that are not installed reach this point, so every stored banner click is
            // for a game missing from the device.
            AdEventAnalytics.insertAdEvent(AdEventAnalytics.createModel(info, true));
            // A market address takes precedence. Without one, the SDK's app store launch is given
            // the game's name and package instead.
            if (!TextUtils.isEmpty(info.getActiveAddr())) {
                JumpUtils.launchHuaweiAppMarket(mActivity, info);
            } else {
                ZeusSDK.getInstance().launchAppStore2(info.getAppName(), info.getPackageName());
            }
        }
    }

    public NormalRecyclerAdapter(Activity activity, List<AppFinalInfo> bannerList) {
        mActivity = activity;
        mBannerList = bannerList;
    }

    /**
     * The name of the page layout.
     */
    protected String getItemLayoutName() {
        return "gamecenter_item_banner";
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getIdentifier returns 0 when no layout has that name, and inflating resource 0 throws,
        // so the layout must ship in the host package.
        View v = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier(getItemLayoutName(),
                "layout", mActivity.getPackageName()), parent, false);
        return new BannerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        Glide.with(mActivity).load(mBannerList.get(position).getIconPath()).into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mBannerList.size();
    }
}
