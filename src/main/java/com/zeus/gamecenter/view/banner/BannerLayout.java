/*
 * Builds a carousel that turns itself: a RecyclerView with a horizontal LinearLayoutManager and a
 * PagerSnapHelper fills the frame, and a Runnable that posts itself again scrolls one item forward
 * every TURN_DELAY ms. The timer is scheduled in onAttachedToWindow and removed in
 * onDetachedFromWindow, so it runs only while the view is attached.
 */
package com.zeus.gamecenter.view.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner carousel: a horizontal list that shows one page at a time and turns to the next page
 * every few seconds while it is on screen.
 */
public class BannerLayout extends FrameLayout {
    private static final long TURN_DELAY = 4000;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                // Wraps from the last item to the first: with 3 items and item 2 first visible,
                // next is (2+1)%3 = 0; if no item is visible the manager gives -1, so next is 0.
                int next = (mLayoutManager.findFirstVisibleItemPosition() + 1) % adapter.getItemCount();
                mRecyclerView.smoothScrollToPosition(next);
            }
            // Reposts even when there is nothing to turn, so an adapter set later starts turning
            // without restarting the timer.
            postDelayed(this, TURN_DELAY);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mTurn, TURN_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
