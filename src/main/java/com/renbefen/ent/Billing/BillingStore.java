package com.renbefen.ent.Billing;

/**
 * Holds the BillingService that receives recorded purchases. PurchaseTask locks this class too.
 */
public final class BillingStore {
    static BillingService listener = null;

    public static synchronized void register(BillingService service) {
        listener = service;
    }

    public static synchronized void clear() {
        listener = null;
    }
}
