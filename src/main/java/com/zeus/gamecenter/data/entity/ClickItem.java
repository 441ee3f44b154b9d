/*
 * Bundles a list row view, its ProgressButton and the game it shows into one object that can be
 * passed along as a single value. Each field starts null and is set through its own setter.
 */
package com.zeus.gamecenter.data.entity;

import android.view.View;

import com.zeus.gamecenter.view.ProgressButton;

/**
 * The row, its button and its game, as a download listener needs them.
 */
public class ClickItem {
    private ProgressButton progressButton;
    private View item;
    private AppFinalInfo appFinalInfo;

    public ProgressButton getProgressButton() {
        return progressButton;
    }

    public void setProgressButton(ProgressButton progressButton) {
        this.progressButton = progressButton;
    }

    public View getItem() {
        return item;
    }

    public void setItem(View item) {
        this.item = item;
    }

    public AppFinalInfo getAppFinalInfo() {
        return appFinalInfo;
    }

    public void setAppFinalInfo(AppFinalInfo appFinalInfo) {
        this.appFinalInfo = appFinalInfo;
    }
}
