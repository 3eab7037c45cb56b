/*
 * Holds one order from the store's signed purchase data, with immutable fields. BillingService
 * reads each order's fields to start its PurchaseTask and to collect the notification ids it
 * confirms to the store.
 */
package com.renbefen.ent.Billing;

/**
 * One order of the signed purchase data, as SecurityVerifier reads it.
 */
public final class Purchase {
    public final PurchaseState purchaseState;
    /**
     * May be null. BillingService then leaves this order out of the notifications it confirms.
     */
    public final String notificationId;
    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    public final String developerPayload;

    public Purchase(PurchaseState purchaseState, String notificationId, String productId,
            String orderId, long purchaseTime, String developerPayload) {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
