package com.zeus.gamecenter.adapter;

import android.app.Activity;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;

/**
 * The landscape banner's pages: like the portrait banner, but each page is a card narrower than
 * the screen, so the next card shows beside it.
 */
public class WebBannerAdapter extends NormalRecyclerAdapter {

    public WebBannerAdapter(Activity activity, List<AppFinalInfo> bannerList) {
        super(activity, bannerList);
    }

    @Override
    protected String getItemLayoutName() {
        // Only the layout differs; binding and click handling are the portrait banner's.
        return "gamecenter_item_banner_landscape";
    }
}
