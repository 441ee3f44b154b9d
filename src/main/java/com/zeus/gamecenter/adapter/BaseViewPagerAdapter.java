/*
 * Base pager adapter for lists of AppFinalInfo that recycles page views and can make the pager
 * loop. Pages removed in destroyItem go into a queue, and instantiateItem reuses them before
 * asking the subclass for a new view and holder. The holder is kept as the view's tag. With
 * looping on, getCount reports Integer.MAX_VALUE, positions map onto the list with % size, and
 * finishUpdate jumps the pager back from either end without animation.
 */
package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 处理循环、控件的显示等
 */
public abstract class BaseViewPagerAdapter<T extends AppFinalInfo> extends PagerAdapter {

    private static final String TAG = BaseViewPagerAdapter.class.getCanonicalName();

    private List<? extends AppFinalInfo> mAdDataList;
    /**
     * Pages removed from the pager and waiting for reuse; each carries its BaseViewHolder as its
     * tag.
     */
    private LinkedBlockingQueue<View> mCacheView = new LinkedBlockingQueue<>();
    private ViewPager mViewPager;
    private boolean mOpenLoop = false;

    public BaseViewPagerAdapter(final ViewPager viewPager, List<? extends AppFinalInfo> adDataList, boolean openLoop) {
        this.mViewPager = viewPager;
        this.mAdDataList = adDataList;
        this.mOpenLoop = openLoop;
    }

    /**
     * 释放，干掉view
     */
    public void destroy() {
        if (mCacheView != null) {
            // Only the queued pages are dropped; pages still attached to the pager are left alone.
            mCacheView.clear();
        }
    }

    public abstract View createView(Context context);

    public abstract BaseViewHolder<AppFinalInfo> createViewHolder(Context context, View view);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mCacheView.offer(view);
    }

    /**
     * Example with 3 items: at position 0 the pager moves to 3, which also shows item 0 because 3
     * % 3 = 0; at getCount() - 1 = Integer.MAX_VALUE - 1 it moves to that value % 3 = 0.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mOpenLoop) {
            int current = mViewPager.getCurrentItem();
            int realPosition;
            if (current == 0) {
                realPosition = mAdDataList.size();
            } else if (current == getCount() - 1) {
                realPosition = (current) % mAdDataList.size();
            } else {
                // A middle position needs no jump.
                return;
            }
            mViewPager.setCurrentItem(realPosition, false);
        }
    }

    @Override
    public int getCount() {
        // With a null or empty list the count is 0, so no position is mapped with % size.
        if (mAdDataList == null || mAdDataList.isEmpty()) {
            return 0;
        }
        return mOpenLoop ? Integer.MAX_VALUE : mAdDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseViewHolder<AppFinalInfo> viewHolder;
        View rootView;
        final Context context = container.getContext();
        // A queued page is reused first, and its tag must be the holder set when it was created.
        View view = mCacheView.poll();
        if (view == null) {
            rootView = createView(context);
            viewHolder = createViewHolder(context, rootView);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder) view.getTag();
            rootView = view;
        }
        // With looping off the position is already below size, so % leaves it unchanged; with
        // looping on it wraps, e.g. position 7 of 3 items binds item 1.
        AppFinalInfo bindData = mAdDataList.get(position % mAdDataList.size());
        viewHolder.bindData(bindData);
        container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static abstract class BaseViewHolder<T extends AppFinalInfo> {
        public abstract void bindData(T appFinalInfo);
    }


}
