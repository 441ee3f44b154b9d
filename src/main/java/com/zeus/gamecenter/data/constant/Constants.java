package com.zeus.gamecenter.data.constant;

/**
 * Game-center server paths (relative to the server address; the requests resolve them with
 * RequestProxy.fixUrl), answer codes and cache keys.
 */
public class Constants {

    /**
     * The "code" of a successful game-center answer.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * Reported by the client when an answer cannot be used.
     */
    public static final int CODE_ERROR = -1;

    // The request appends "appKey=..." (or "&category=...") directly, hence the endings.
    public static final String GAME_INFO_BANNER_URL = "gamecenter/banner?";
    public static final String GAME_INFO_ALL_URL = "gamecenter/all?";
    /**
     * This path already has a query, so anything appended must start with "&".
     */
    public static final String GAME_INFO_CATGORY_URL = "gamecenter/category?order=rank";
    public static final String GAME_INFO_RECOMMEND_URL = "gamecenter/recommend?";

    // Package mode: fixed addresses with the test app's parameters.
    public static final String GAME_INFO_BANNER_URL_TEST = "gamecenter/banner?appKey=test&channel=test";
    public static final String GAME_INFO_ALL_URL_TEST = "gamecenter/all?appKey=test&channel=test";
    /**
     * A fixed category is used here.
     */
    public static final String GAME_INFO_CATGORY_URL_TEST = "gamecenter/category?order=rank&category=PUZ&appKey=test&channel=test";
    public static final String GAME_INFO_RECOMMEND_URL_TEST = "gamecenter/recommend?appKey=test&channel=test";

    /**
     * Keys for the cached answers, one per kind of request.
     */
    public static final String GAME_INFO_BANNER_CACHE_KEY = "gamecenter_banner_data";
    public static final String GAME_INFO_ALL_CACHE_KEY = "gamecenter_all_data";
    /**
     * Prefix: the category tag is appended.
     */
    public static final String GAME_INFO_CATGORY_CACHE_KEY = "gamecenter_category_data_";
    public static final String GAME_INFO_RECOMMEND_CACHE_KEY = "gamecenter_recommend_data";

    /**
     * Keys for the last request time, one per kind of request.
     */
    public static final String REQUEST_TIME_CACHE_BANNER = "gamecenter_banner_time";
    public static final String REQUEST_TIME_CACHE_ALLGAME = "gamecenter_all_time";
    public static final String REQUEST_TIME_CACHE_CATEGORY = "gamecenter_category_time";
    public static final String REQUEST_TIME_CACHE_RECOMMENDGAME = "gamecenter_recommend_time";

    /**
     * The only types ZeusGameService.loadRecommendGames documents.
     */
    public static final String RECOMMEND_TYPE_MAIN = "main";
    public static final String RECOMMEND_TYPE_GALLERY = "gallery";
}
