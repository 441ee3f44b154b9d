/*
 * Binds the game list rows: a Glide icon with rounded corners, title, description, rating,
 * download count, and an install button whose label depends on whether the package is installed or
 * its download finished. A tap on a row or its button reaches GameListHolder.onClick, which logs a
 * click event. It then opens the installed app, jumps to a market when an active address is set,
 * starts a download with a per-app DownloadItemApkListenter, or falls back to launchAppStore2. The
 * listeners drive the button's progress and clickability and add or remove themselves in
 * mDownloading, which isDownloading exposes. Each click also registers an application lifecycle
 * callback that relabels the button once the app is found installed after a resume.
 */
package com.zeus.gamecenter.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.R;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.entity.ClickItem;
import com.zeus.gamecenter.utils.AppUtils;
import com.zeus.gamecenter.utils.JumpUtils;
import com.zeus.gamecenter.view.ProgressButton;
import com.zeus.gamecenter.view.SimpleRatingBar;
import com.zeus.gamecenter.view.ViewUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServiceAdapter extends RecyclerView.Adapter<GameServiceAdapter.GameListHolder> {

    private static final String TAG = GameServiceAdapter.class.getCanonicalName();
    /**
     * Corner radius in pixels for Glide's RoundedCorners; it is read once in the constructor, so a
     * change affects only adapters made afterwards.
     */
    public static int ICON_ROUND_ANGLE = 45;//图标圆角角度
    private Activity mContext;
    /**
     * When true, each row is sized to mLandscapeItemWidth and the divider rule in onBindViewHolder
     * applies.
     */
    private boolean mIsLandscape;//是否为横版
    /**
     * The caller's list object, not a copy, so the caller's changes show here after
     * notifyDataSetChanged.
     */
    private List<AppFinalInfo> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * The rows' download listeners whose download is under way. TabFragment reads it to block
     * refreshes.
     */
    private Set<DownloadItemApkListenter> mDownloading = new HashSet<>();
    /**
     * Row width in pixels, used only in landscape; see initItemWidth.
     */
    private int mLandscapeItemWidth;

    private RoundedCorners mRoundedCorners;
    /**
     * Built once: the rounded-corner transform plus an override that decodes icons at 64 x 72 dp
     * converted to pixels.
     */
    private RequestOptions mGlideOption;


    /**
     * Holds one row's views and the state from its last click: the ClickItem, its download
     * listener and the lifecycle callback. The holder is the click listener for both the row and
     * its install button.
     */
    class GameListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Activity mActivity;

        ImageView mImageView_icon;
        TextView mTextView_title;
        TextView mTextView_description;
        ProgressButton mButton_install;
        View mView_line;
        SimpleRatingBar mSimpleRatingBar_rate;
        TextView mTextView_downloads;
        //make data & listener
        ClickItem mClickItem;
        DownloadItemApkListenter mDownloadApkListenter;
        /**
         * The one callback this holder has registered, kept so the next click can unregister it
         * before adding another.
         */
        Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

        GameListHolder(View v, Activity activity) {
            super(v);
            mActivity = activity;
            // Ids are looked up by name in the activity's package, so the row layout must define
            // each of them.
            mImageView_icon = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_iv_game_icon",
                    "id", mActivity.getPackageName()));
            mTextView_title = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_tv_game_title",
                    "id", mActivity.getPackageName()));
            mTextView_description = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_tv_game_description",
                    "id", mActivity.getPackageName()));
            mButton_install = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_btn_install",
                    "id", mActivity.getPackageName()));
            // Progress runs from 0 to 100, matching the percentage the download listener sets.
            mButton_install.setMaxProgress(100);
            mButton_install.setMinProgress(0);
            mButton_install.setOnClickListener(this);
            v.setOnClickListener(this);
            mView_line = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_line_left",
                    "id", mActivity.getPackageName()));
            mSimpleRatingBar_rate = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_rb_game_rate",
                    "id", mActivity.getPackageName()));
            mTextView_downloads = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_tv_game_download_count",
                    "id", mActivity.getPackageName()));

        }

        /**
         * Registers an application-wide lifecycle callback in place of this holder's previous one;
         * it is unregistered when this holder's activity is destroyed. After every later activity
         * resume it relabels this holder's button as "open" if the holder still shows the package
         * and it is installed.
         */
        private void registerActivityLifecycleCallbacks(final AppFinalInfo info) {
            if (mActivity != null) {
                if (mLifecycleCallbacks != null) {
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
                }
                mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // getAdapterPosition is -1 when the holder is not bound; the range and
                        // identity checks stop a recycled holder from relabelling a row that now
                        // shows another app.
                        int position = getAdapterPosition();
                        if (position >= 0 && position < mListData.size() && mListData.get(position) == info
                                && !TextUtils.isEmpty(AppUtils.getInstalledPackageName(activity, info.getPackageName()))) {
                            mButton_install.setText(R.string.gamecenter_install_text_open_app);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Only the destroy of this holder's own activity removes the callback;
                        // other activities' destroys leave it registered.
                        if (activity == mActivity) {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes mListData directly, so the list must match the last
            // layout.
            int position = this.getLayoutPosition();
            AppFinalInfo info = mListData.get(position);
            // Registered on every click before the install check, so a tap on an installed app
            // also replaces the callback.
            registerActivityLifecycleCallbacks(info);
            // The ClickItem and download listener are built again when the holder has been rebound
            // to another app, so the download events report the app clicked.
            if (this.mClickItem == null || this.mClickItem.getAppFinalInfo() != info) {
                this.mClickItem = new ClickItem();
                this.mClickItem.setProgressButton(mButton_install);
                this.mClickItem.setItem(this.itemView);
                this.mClickItem.setAppFinalInfo(info);
                this.mDownloadApkListenter = new DownloadItemApkListenter(this.mClickItem);
            }

            String packageName = null;
            boolean isInstall = false;
            // The package name found on the device is kept for the launch below; an empty result
            // means the app is not installed.
            if (!TextUtils.isEmpty(packageName = AppUtils.getInstalledPackageName(mActivity, info.getPackageName()))) {
                isInstall = true;
            }
            /*
             * 主页面的列表点击事件
             */
            Map<String, String> clickEventMap = new HashMap<String, String>();
            // Click event fields: where the tap landed, the app key, the hosting activity's simple
            // class name and the installed flag as text.
            clickEventMap.put("click_location", "item");
            clickEventMap.put("recommend_appkey", info.getAppKey());
            clickEventMap.put("activity", GameServiceAdapter.this.mContext.getClass().getSimpleName());
            clickEventMap.put("isInstalled", isInstall + "");
            GameServiceLogEvent.LogEvent("gamecenter_click", clickEventMap);
            LogUtils.d(TAG, "event_name = " + "gamecenter_click" + "\n" + "click_location" + " = " + "item" + "\n"
                    + "recommend_appkey" + " = " + info.getAppKey() + "\n"
                    + "activity" + " = " + GameServiceAdapter.this.mContext.getClass().getSimpleName() + "\n" + "isInstalled" + " = " + isInstall);

            LogUtils.d(TAG, "item click ,app name = " + info.getAppName() + ",packageName = " + info.getPackageName());
            // For an app not on the device, a non-empty active address goes to the market first;
            // otherwise a download address starts a download; otherwise launchAppStore2 is called
            // with the app name and package.
            if (!isInstall) {
                // The ad event is recorded for every tap on an app that is not installed, before
                // the branch is chosen.
                AdEventAnalytics.insertAdEvent(AdEventAnalytics.createModel(info, false));
                final String activeUrl = info.getActiveAddr();
                if (!TextUtils.isEmpty(activeUrl)) {
                    LogUtils.d(TAG, "active_url = " + activeUrl);
                    //launch market
                    //跳转到华为应用市场
                    JumpUtils.launchHuaweiAppMarket(mActivity, info);
                    return;
                } else {
                    final String downloadUrl = info.getAddr();
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        LogUtils.d(TAG, "downloadUrl = " + downloadUrl);
                        // The listener passed is the one built for this info above, so its events
                        // update this holder's button and row.
                        AppUtils.startDownload(mActivity, info, this.mDownloadApkListenter);
                        return;
                    } else {
                        ZeusSDK.getInstance().launchAppStore2(info.getAppName(), info.getPackageName());
                    }
                }
            } else {
                // 启动app
                LogUtils.d(TAG, "install package name = " + packageName);
                // Opens the package by the name the device reported, not the name in info.
                AppUtils.launchApp(mActivity, packageName);
            }
        }
    }

    public GameServiceAdapter(List<AppFinalInfo> listData, Activity activity, boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        this.mListData = listData;
        this.mContext = activity;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        mRoundedCorners = new RoundedCorners(ICON_ROUND_ANGLE);
        mGlideOption = RequestOptions.bitmapTransform(mRoundedCorners)
                .override(ViewUtils.dip2px(this.mContext, 64), ViewUtils.dip2px(this.mContext, 72));
        initItemWidth();
    }

    private void initItemWidth() {
        // Half the real screen width minus 18 dp; e.g. a 1920 px screen at density 3 gives 960 -
        // 54 = 906 px. If that is not positive, half the screen width minus 4 dp is used instead.
        mLandscapeItemWidth = ViewUtils.getRealScreenWidth(mContext) / 2 - ViewUtils.dip2px(mContext, 18);
        if(mLandscapeItemWidth <= 0){
            mLandscapeItemWidth = ViewUtils.getScreenWidth(mContext) / 2 - ViewUtils.dip2px(mContext,4);
        }
    }

    @NonNull
    @Override
    public GameListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = mLayoutInflater.inflate(mContext.getResources().getIdentifier("gamecenter_item_gamelist",
                "layout", mContext.getPackageName()), viewGroup, false);
        // Only the width is forced; inflating with the parent supplies the layout params read
        // here.
        if (mIsLandscape) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = mLandscapeItemWidth;
        }
        return new GameListHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull GameListHolder gameListHolder, int position) {
        if (mIsLandscape) {
            // In landscape the first two rows hide the divider line (the second only when there
            // are more than two items); reused holders show it again for the other rows.
            gameListHolder.mView_line.setVisibility(View.VISIBLE);
            if (position == 0) {
                gameListHolder.mView_line.setVisibility(View.GONE);
            }
            if (mListData.size() > 2) {
                if (position == 1) {
                    gameListHolder.mView_line.setVisibility(View.GONE);
                }
            }
        }
        // Glide is tied to the activity, so loads follow its lifecycle; the shared option decodes
        // the icon at the fixed size with rounded corners.
        Glide.with(this.mContext).load(mListData.get(position).getIconPath()).apply(
                this.mGlideOption)
                .into(gameListHolder.mImageView_icon);
        gameListHolder.mTextView_title.setText(mListData.get(position).getAppName());
        gameListHolder.mTextView_description.setText(mListData.get(position).getAppDesc());
        Float ratings = mListData.get(position).getRatings();//评分
        Integer downloadCount = mListData.get(position).getDownloads();//下载量

        // A null rating shows as zero, so a reused holder does not keep the previous row's value.
        if (ratings != null) {
            gameListHolder.mSimpleRatingBar_rate.setRating(ratings);
        } else {
            gameListHolder.mSimpleRatingBar_rate.setRating(0);
        }

        // A null count hides the text view; reused holders show it again for a count.
        if (downloadCount == null) {
            gameListHolder.mTextView_downloads.setVisibility(View.GONE);
        } else {
            gameListHolder.mTextView_downloads.setVisibility(View.VISIBLE);
            // The count is shown as-is, followed by a fixed Chinese suffix.
            gameListHolder.mTextView_downloads.setText(downloadCount + "万下载");
        }

        String downloadUrl = mListData.get(position).getAddr();
        boolean isDownloadFinish = ZeusDownloader.isDownloadFinish(mListData.get(position).getPackageName(), downloadUrl);
        // Install state wins over download state: an installed app shows the open label, a
        // finished download shows install, and anything else shows the experience label.
        if (!TextUtils.isEmpty(AppUtils.getInstalledPackageName(mContext, mListData.get(position).getPackageName()))) {
            gameListHolder.mButton_install.setText(R.string.gamecenter_install_text_open_app);
        } else {
            gameListHolder.mButton_install.setText(isDownloadFinish ? R.string.gamecenter_install_text_install : R.string.gamecenter_install_text_experience_immediately);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListData != null ? mListData.size() : 0;
    }

    /**
     * Listener for one row's download. It updates that row's button and clickable state, logs
     * start and complete events, and keeps its entry in the downloading set current.
     */
    class DownloadItemApkListenter implements OnDownloadListener {
        /**
         * These stay null when built from a null ClickItem; the button and row updates below are
         * skipped in that case.
         */
        private ProgressButton mProgressButton;
        private View mItem;
        private AppFinalInfo mAppFinalInfo;

        public DownloadItemApkListenter(ClickItem clickItem) {
            if (clickItem != null) {
                this.mProgressButton = clickItem.getProgressButton();
                this.mItem = clickItem.getItem();
                this.mAppFinalInfo = clickItem.getAppFinalInfo();
            }
        }

        @Override
        public void onStart(ApkDownloadInfo apkDownloadInfo, int downloadTaskId) {
            LogUtils.d(TAG, "download onStart");
            // The listener itself is the set entry, so repeated adds from onStart, onProgress and
            // onPause keep one entry per download.
            mDownloading.add(this);
            if (this.mProgressButton != null) {
                this.mProgressButton.setProgress(0);
                this.mProgressButton.setText("0%");
                // The button and row both stop taking taps during the download, so a second
                // download can't be started from this row.
                this.mProgressButton.setClickable(false);
            }

            if (this.mItem != null) {
                this.mItem.setClickable(false);
            }


            /*
             * 主页面的列表点击后的下载开始事件
             */
            Map<String, String> downloadStartEventMap = new HashMap<String, String>();
            downloadStartEventMap.put("click_location", "item");
            downloadStartEventMap.put("recommend_appkey", this.mAppFinalInfo.getAppKey());
            downloadStartEventMap.put("activity", GameServiceAdapter.this.mContext.getClass().getSimpleName());
            GameServiceLogEvent.LogEvent("download_start", downloadStartEventMap);
            LogUtils.d(TAG, "event_name = " + "download_start" + "\n" + "click_location" + " = " + "item" + "\n"
                    + "recommend_appkey" + " = " + this.mAppFinalInfo.getAppKey() + "\n"
                    + "activity" + " = " + GameServiceAdapter.this.mContext.getClass().getSimpleName());


        }

        @Override
        public void onComplete(ApkDownloadInfo apkDownloadInfo, int downloadTaskId) {
            LogUtils.d(TAG, "download onComplete");
            // Removing the entry lets TabFragment refresh again once no other download is in the
            // set.
            mDownloading.remove(this);
            if (this.mProgressButton != null) {
                this.mProgressButton.setProgress(100);
                this.mProgressButton.setText(R.string.gamecenter_install_text_install);
                this.mProgressButton.setClickable(true);
                this.mProgressButton.reset();
            }
            if (this.mItem != null) {
                this.mItem.setClickable(true);
            }


            /*
             * 主页面的列表点击后的下载结束事件
             */
            Map<String, String> downloadCompleteEventMap = new HashMap<String, String>();
            downloadCompleteEventMap.put("click_location", "item");
            downloadCompleteEventMap.put("recommend_appkey", this.mAppFinalInfo.getAppKey());
            downloadCompleteEventMap.put("activity", GameServiceAdapter.this.mContext.getClass().getSimpleName());
            GameServiceLogEvent.LogEvent("download_complete", downloadCompleteEventMap);
            LogUtils.d(TAG, "event_name = " + "download_complete" + "\n" + "click_location" + " = " + "item" + "\n"
                    + "recommend_appkey" + " = " + this.mAppFinalInfo.getAppKey() + "\n"
                    + "activity" + " = " + GameServiceAdapter.this.mContext.getClass().getSimpleName());

        }

        @Override
        public void onProgress(ApkDownloadInfo apkDownloadInfo, int taskId, int soFarBytes, int totalBytes) {
            LogUtils.d(TAG, "download onProgress progress = " + soFarBytes + "; totalBytes = " + totalBytes);
            // Adding again on progress keeps the entry present even if this listener saw no
            // onStart.
            mDownloading.add(this);
            // This is the fraction of bytes received. The MB scaling cancels out, for example 512
            // KB of 2048 KB gives 0.25, shown as 25%. An unknown total (0) shows 0%.
            double currentProgress = totalBytes > 0 ? ((soFarBytes / 1024d) / 1024d) / ((totalBytes / 1024d) / 1024d) : 0;
            LogUtils.d(TAG, "download onProgress progress = " + currentProgress);
            if (this.mProgressButton != null) {
                // The cast truncates, e.g. 0.999 shows 99% until onComplete sets 100.
                this.mProgressButton.setProgress((int) (currentProgress * 100));
                this.mProgressButton.setText((int) (currentProgress * 100) + "%");
            } else {
                LogUtils.d(TAG, "mProgressButton is null");
            }
        }

        @Override
        public void onFailed(ApkDownloadInfo apkDownloadInfo, String errorMsg) {
            LogUtils.d(TAG, "download onFailed" + errorMsg);
            // Failure and error reset the button and make the row and button clickable again, so
            // the user can retry.
            mDownloading.remove(this);
            if (this.mProgressButton != null) {
                this.mProgressButton.reset();
                this.mProgressButton.setClickable(true);
            }
            if (this.mItem != null) {
                this.mItem.setClickable(true);
            }
        }

        @Override
        public void onError(ApkDownloadInfo apkDownloadInfo, int taskId, Throwable e) {
            LogUtils.d(TAG, "download onError = " + e.getMessage());
            mDownloading.remove(this);
            if (this.mProgressButton != null) {
                this.mProgressButton.reset();
                this.mProgressButton.setClickable(true);
            }
            if (this.mItem != null) {
                this.mItem.setClickable(true);
            }
        }

        @Override
        public void onPause(ApkDownloadInfo apkDownloadInfo, int taskId, int soFarBytes, int totalBytes) {
            LogUtils.d(TAG, "download onPause soFarBytes = " + soFarBytes + "; totalBytes = " + totalBytes);
            // A paused download stays in the set, so refreshes stay blocked while it is paused.
            mDownloading.add(this);
        }
    }

    //判断当前item是为某个类型
    @Override
    public int getItemViewType(int position) {
        // Always the default type, so all rows share one holder type.
        return super.getItemViewType(position);
    }

    public boolean isDownloading() {
        // True while any row's listener is in the set, from a start, progress or pause event until
        // complete, failure or error removes it.
        return !mDownloading.isEmpty();
    }
}
