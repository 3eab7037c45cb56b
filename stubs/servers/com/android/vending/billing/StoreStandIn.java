// Stand-in for the Play store's side of in-app billing v1/v2 in tests: the bound IMarketBillingService and the broadcasts it sends.
package com.android.vending.billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Shadows;

/**
 * Answers like a store where the user never completes a purchase: billing is supported, a
 * purchase request is accepted without a checkout screen and then reported as canceled by the
 * user, and no purchase state changes. A test may make billing unavailable, or deliver a purchase
 * notification with orders and a signature of its own.
 */
public final class StoreStandIn extends IMarketBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final Context context;
    private int billingResult = RESULT_OK;
    private long lastRequestId = 0;
    /** notification id -> {orders JSON array, signature} */
    private final Map<String, String[]> notifications = new HashMap<String, String[]>();
    /** BILLING_REQUEST of every request received, in order. */
    public final List<String> requests = new ArrayList<String>();
    /** Notification ids the app has confirmed. */
    public final List<String> confirmed = new ArrayList<String>();

    public StoreStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Makes this object the service the app gets when it binds the store's billing service.
     */
    public void install() {
        Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND");
        bind.setPackage("com.android.vending");
        Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", StoreStandIn.class.getName()), this);
    }

    /**
     * From now on every request is answered with RESULT_BILLING_UNAVAILABLE.
     */
    public synchronized void setBillingUnavailable() {
        billingResult = RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Sends IN_APP_NOTIFY for a purchase state change. When the app asks for it, the given orders
     * are sent in PURCHASE_STATE_CHANGED as {"nonce":<the app's nonce>,"orders":ordersJson} with
     * the given signature.
     */
    public synchronized void deliver(String notificationId, String ordersJson, String signature) {
        notifications.put(notificationId, new String[] { ordersJson, signature });
        Intent notify = new Intent("com.android.vending.billing.IN_APP_NOTIFY");
        notify.putExtra("notification_id", notificationId);
        send(notify, context.getPackageName());
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        requests.add(method);
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", billingResult);
        if (billingResult != RESULT_OK || "CHECK_BILLING_SUPPORTED".equals(method)) {
            return response;
        }
        long requestId = ++lastRequestId;
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            Intent answer = new Intent("com.android.vending.billing.RESPONSE_CODE");
            answer.putExtra("request_id", requestId);
            answer.putExtra("response_code", RESULT_USER_CANCELED);
            send(answer, packageName);
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            long nonce = request.getLong("NONCE");
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                String[] notification = notifications.get(id);
                if (notification != null) {
                    Intent changed = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
                    changed.putExtra("inapp_signed_data", "{\"nonce\":" + nonce + ",\"orders\":" + notification[0] + "}");
                    changed.putExtra("inapp_signature", notification[1]);
                    send(changed, packageName);
                }
            }
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                notifications.remove(id);
                confirmed.add(id);
            }
        }
        return response;
    }

    private void send(Intent intent, String packageName) {
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
