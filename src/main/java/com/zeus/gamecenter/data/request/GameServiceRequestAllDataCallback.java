package com.zeus.gamecenter.data.request;

import com.zeus.gamecenter.data.entity.CategoryItem;

import java.util.List;

/**
 * Answer of the request for all categories with their games.
 */
public interface GameServiceRequestAllDataCallback {

    /**
     * MainPageBaseActivity copies these into its own list before calling updateGameList.
     */
    void onSuccess(List<CategoryItem> categoryItems);

    void onFailed(int code, String msg);
}
