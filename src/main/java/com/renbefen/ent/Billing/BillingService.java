package com.renbefen.ent.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.scene.NavigationLauncher;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The only class that talks to the store: requests go to the bound billing service, answers come
 * back as broadcasts. Verified orders are recorded by PurchaseTask, and a new purchase adds its BP
 * to the save on the UI thread.
 */
public final class BillingService {
    private static final String ACTION_IN_APP_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    private static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    private static final int RESULT_OK = 0;

    private final Activity activity;
    private final Handler handler;
    private volatile IMarketBillingService service = null;
    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IMarketBillingService.Stub.asInterface(binder);
            Bundle response = sendRequest(makeRequest("CHECK_BILLING_SUPPORTED"));
            BillingStatus.setResult(response != null && response.getInt("RESPONSE_CODE", -1) == RESULT_OK);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_IN_APP_NOTIFY.equals(intent.getAction())) {
                requestPurchaseInformation(intent.getStringExtra("notification_id"));
            } else if (ACTION_PURCHASE_STATE_CHANGED.equals(intent.getAction())) {
                purchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
            }
        }
    };

    /**
     * Registers itself as the purchase listener, listens for the store's broadcasts and binds the
     * store's billing service. If the service cannot be bound, setup finishes as unsupported.
     */
    public BillingService(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        BillingStore.register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_IN_APP_NOTIFY);
        filter.addAction(ACTION_PURCHASE_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
        intent.setPackage("com.android.vending");
        bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            BillingStatus.setResult(false);
        }
    }

    /**
     * Asks the store to buy one product. The store's checkout screen, if it sends one, is started
     * on the UI thread; the result arrives later as broadcasts.
     * @return true if the store accepted the request
     */
    public boolean purchase(String productId, String developerPayload) {
        Bundle request = makeRequest("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        Bundle response = sendRequest(request);
        if (response == null || response.getInt("RESPONSE_CODE", -1) != RESULT_OK) {
            return false;
        }
        final PendingIntent checkout = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
        if (checkout != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.startIntentSender(checkout.getIntentSender(), new Intent(), 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            });
        }
        return true;
    }

    public void dispose() {
        activity.unregisterReceiver(receiver);
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        service = null;
    }

    /**
     * Called by PurchaseTask after the order is recorded, while it holds BillingStore.class, so
     * the grant itself is posted to the UI thread.
     */
    void onPurchaseResult(PurchaseState state, final String productId, int quantity, long purchaseTime, String developerPayload) {
        if (state != PurchaseState.PURCHASED || quantity <= 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                SaveManager.saveData[3] += pointsFor(productId);
                try {
                    SaveManager.writeSave();
                } catch (IOException e) {
                }
                NavigationLauncher.needsRefresh = true;
            }
        });
    }

    /**
     * BP of each pack on the purchase screen (buttons BP100, BP350, BP600, BP1300).
     */
    private static int pointsFor(String productId) {
        if ("bp100".equals(productId)) {
            return 100;
        }
        if ("bp351".equals(productId)) {
            return 350;
        }
        if ("bp601".equals(productId)) {
            return 600;
        }
        if ("bp1301".equals(productId)) {
            return 1300;
        }
        return 0;
    }

    private void requestPurchaseInformation(String notificationId) {
        Bundle request = makeRequest("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", SecurityVerifier.generateNonce());
        request.putStringArray("NOTIFY_IDS", new String[] { notificationId });
        sendRequest(request);
    }

    /**
     * Only orders that pass SecurityVerifier are recorded and confirmed to the store.
     */
    private void purchaseStateChanged(String signedData, String signature) {
        ArrayList purchases = SecurityVerifier.verifyPurchases(signedData, signature);
        if (purchases == null) {
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        for (Object item : purchases) {
            Purchase purchase = (Purchase) item;
            new Thread(new PurchaseTask(activity, purchase.orderId, purchase.productId,
                    purchase.purchaseState, purchase.purchaseTime, purchase.developerPayload)).start();
            if (purchase.notificationId != null) {
                notifyIds.add(purchase.notificationId);
            }
        }
        if (!notifyIds.isEmpty()) {
            Bundle request = makeRequest("CONFIRM_NOTIFICATIONS");
            request.putStringArray("NOTIFY_IDS", notifyIds.toArray(new String[notifyIds.size()]));
            sendRequest(request);
        }
    }

    private Bundle makeRequest(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", activity.getPackageName());
        return request;
    }

    /**
     * @return the store's answer, or null when the service is not connected or the call failed
     */
    private Bundle sendRequest(Bundle request) {
        IMarketBillingService current = service;
        if (current == null) {
            return null;
        }
        try {
            return current.sendBillingRequest(request);
        } catch (RemoteException e) {
            return null;
        }
    }
}
