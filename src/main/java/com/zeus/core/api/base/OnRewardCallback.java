package com.zeus.core.api.base;

/**
 * Told when the player has earned a reward, e.g. after going to the store to rate the game.
 */
public interface OnRewardCallback {

    /**
     * awardItem is passed on as the caller reports it.
     */
    void onReward(String awardItem);
}
