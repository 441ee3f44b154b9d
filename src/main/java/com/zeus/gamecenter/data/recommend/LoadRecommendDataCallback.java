package com.zeus.gamecenter.data.recommend;

import java.util.List;

/**
 * Answer of a recommended-games load.
 */
public interface LoadRecommendDataCallback {

    void onSuccess(List<RecommendGame> games);

    void onFaild(int code, String msg);
}
