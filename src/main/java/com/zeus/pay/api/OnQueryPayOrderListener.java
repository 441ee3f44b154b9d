package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * The orders that were paid but not yet delivered to the game.
 */
public interface OnQueryPayOrderListener {

    void onQuerySuccess(List<PayOrderInfo> payOrderInfos);

    /**
     * A failed query gives a code and message in place of the order list.
     */
    void onQueryFailed(int code, String msg);
}
