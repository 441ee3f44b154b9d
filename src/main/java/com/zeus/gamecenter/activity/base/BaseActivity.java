package com.zeus.gamecenter.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A game-center screen: its layout (looked up by name), then its views, then its data.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, then views, then data: initView can find the views setContentView made, and
        // initData can fill them.
        super.onCreate(savedInstanceState);
        // setLayoutId is called here, before initView. Subclasses may also do window setup in it.
        setContentView(setLayoutId());
        initView();
        initData();
    }

    public abstract int setLayoutId();

    public abstract void initView();

    public abstract void initData();
}
