/*
 * Plugin entry point. init keeps the Context, gives Glide a view-tag resource id and initialises
 * ad event analytics; auth success and destroy do nothing.
 */
package com.zeus.gamecenter;

import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.zeus.core.api.plugin.AuthCallback;
import com.zeus.core.api.plugin.IPlugin;
import com.zeus.gamecenter.analytics.AdEventAnalytics;

public class Impl implements AuthCallback, IPlugin {
    private static final String TAG = Impl.class.getName();
    private Context mContext;

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void init(Context context) {
        mContext = context;
        //为Glide指定View tag使用的资源id
        ViewTarget.setTagId(mContext.getResources().getIdentifier("tag_glide", "id", mContext.getPackageName()));
        AdEventAnalytics.init(context);
    }

    @Override
    public void destroy() {

    }
}
