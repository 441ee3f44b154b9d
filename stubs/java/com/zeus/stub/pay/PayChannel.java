package com.zeus.stub.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment channel (outside code) behind ZeusPlatform.pay and
 * queryPayOrderInfo. It answers unpaid (failed) unless a test has called setAnswer(PAID). It keeps
 * the orders it paid until the SDK reports them delivered, so those can be restored.
 */
public class PayChannel {
    public static final int PAID = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;

    public interface Listener {
        void onResult(int result, String msg);
    }

    private static PayChannel instance;
    private int answer = FAILED;
    private final List<PayOrderInfo> undelivered = new ArrayList<>();

    public static synchronized PayChannel getInstance() {
        if (instance == null) {
            instance = new PayChannel();
        }
        return instance;
    }

    /**
     * How the channel answers the next orders; only a test calls this.
     */
    public void setAnswer(int answer) {
        this.answer = answer;
    }

    /**
     * Answers on the main thread after the caller has returned, as the channel's own screen would.
     */
    public void pay(Activity activity, final PayOrderInfo order, final Listener listener) {
        final int result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == PAID) {
                    synchronized (PayChannel.this) {
                        undelivered.add(order);
                    }
                    listener.onResult(PAID, "paid");
                } else if (result == CANCELLED) {
                    listener.onResult(CANCELLED, "cancelled by the player");
                } else {
                    listener.onResult(FAILED, "not paid");
                }
            }
        });
    }

    /**
     * The paid orders that were not reported delivered, oldest first.
     */
    public synchronized List<PayOrderInfo> getUndeliveredOrders() {
        return new ArrayList<>(undelivered);
    }

    public synchronized void delivered(String orderId) {
        for (int i = undelivered.size() - 1; i >= 0; i--) {
            if (undelivered.get(i).getOrderId().equals(orderId)) {
                undelivered.remove(i);
            }
        }
    }
}
