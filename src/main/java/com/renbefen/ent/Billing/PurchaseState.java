package com.renbefen.ent.Billing;

/**
 * State of one order in the signed purchase data ("purchaseState": 0, 1 or 2).
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    /**
     * A value outside 0..2 counts as CANCELED, so it never grants anything.
     */
    public static PurchaseState fromValue(int value) {
        PurchaseState[] values = values();
        if (value < 0 || value >= values.length) {
            return CANCELED;
        }
        return values[value];
    }
}
