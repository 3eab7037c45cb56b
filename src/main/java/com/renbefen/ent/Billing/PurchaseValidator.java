package com.renbefen.ent.Billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records every state each order has had, so that an order re-sent by the store is granted once.
 */
final class PurchaseValidator {
    private final SharedPreferences orders;

    PurchaseValidator(Context context) {
        this.orders = context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    /**
     * Records the order's state and returns the quantity to grant now: 1 the first time the order
     * is recorded as PURCHASED, else 0. An order without an id is keyed by product and time.
     */
    int validate(String orderId, String productId, PurchaseState state, long purchaseTime, String developerPayload) {
        String key = orderId.length() > 0 ? orderId : productId + purchaseTime;
        synchronized (PurchaseValidator.class) {
            int seen = orders.getInt(key, 0);
            orders.edit().putInt(key, seen | (1 << state.ordinal())).commit();
            if (state == PurchaseState.PURCHASED && (seen & 1) == 0) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Nothing to release: every record is committed by validate().
     */
    void close() {
    }
}
