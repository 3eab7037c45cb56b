/*
 * Validates one purchase as a Runnable: the constructor captures the purchase data, signature,
 * state, request time and developer payload, and run() checks them with a PurchaseValidator,
 * closes the validator, then reports the integer result to BillingStore's listener.
 */
package com.renbefen.ent.Billing;

import android.content.Context;

final class PurchaseTask implements Runnable {
    private final Context context;
    private final String data;
    private final String signature;
    private final PurchaseState purchaseType;
    private final long requestTime;
    private final String developerPayload;

    PurchaseTask(Context paramContext, String paramString1, String paramString2, PurchaseState paramPurchaseState, long paramLong, String paramString3) {
    	this.context = paramContext;
    	this.data = paramString1;
    	this.signature = paramString2;
    	this.purchaseType = paramPurchaseState;
    	this.requestTime = paramLong;
    	this.developerPayload = paramString3;
    }

    @Override
    public final void run() {
      PurchaseValidator localPurchaseValidator = new PurchaseValidator(this.context);
      int i = localPurchaseValidator.validate(this.data, this.signature, this.purchaseType, this.requestTime, this.developerPayload);
      localPurchaseValidator.close();
      // The listener null check and the callback both happen under the BillingStore class lock;
      // when no listener is set, the result is dropped.
      synchronized (BillingStore.class) {
	      if (BillingStore.listener != null) {
	    	  BillingStore.listener.onPurchaseResult(this.purchaseType, this.signature, i, this.requestTime, this.developerPayload);
	      }
      }
    }
}
