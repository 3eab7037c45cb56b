package com.renbefen.ent.Billing;

/**
 * Result of the billing setup, polled by the purchase screens until setup has finished.
 */
public final class BillingStatus {
    private static volatile boolean setupFinished = false;
    private static volatile boolean billingSupported = false;

    /**
     * True once the store has answered whether billing is supported, or could not be reached.
     */
    public static boolean isSetupFinished() {
        return setupFinished;
    }

    public static boolean isBillingSupported() {
        return billingSupported;
    }

    static void setResult(boolean supported) {
        billingSupported = supported;
        setupFinished = true;
    }
}
