/*
 * Shows the details of one app received in the intent extras under "httpDataList". The activity
 * reloads it from the server on a worker thread (detailLoader) on create, restart and resume. On
 * success the loader replaces daoApp and posts the view binding through handler to the UI thread;
 * on failure it posts an error MessageDialog. jumpMarket records a download tap, asks the app for
 * its jump URL and opens it with an ACTION_VIEW intent. waitingState records which wait is
 * showing, so that cancelling the waiting dialog leaves the screen only during a refresh.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InterruptedIOException;

import net.cyvenor.util.WaitingCancelable;
import net.cyvenor.util.MessageDialog;
import net.cyvenor.util.SdkInitializer;
import net.cyvenor.util.ServerMaintenanceException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

/**
 * Activity to show details of App.
 *
 */
public class AppDetailActivity extends Activity implements WaitingCancelable {
    /**
     * Starts as the extras copy and is replaced by each successful load.
     */
    DaoApp daoApp = null;
    /**
     * Created while the activity is constructed on the main thread, so its posts run on the UI
     * thread.
     */
    final Handler handler = new Handler();
    /**
     * Set to false only when a refresh wait is cancelled inside a WallActivity. The loader checks
     * it before binding views or posting dialogs.
     */
    boolean showing = true;
    /**
     * Holds one of the two WAITING_STATE constants below; manageWaitingCancelation acts only on
     * the refresh state.
     */
    private int waitingState = 0;
    private static final int WAITING_STATE_REFRESH_APP_INFO = 0;
    private static final int WAITING_STATE_PREPARE_JUMP_MARKET = 1;

    /**
     * jumpMarket threads lock this, so a second tap waits for the first jump to finish.
     */
    Object threadLocker = new Object();


    /**
     * Owner of the loader's error dialogs, taken from CyvenorFactory.activeActivity in onCreate.
     */
    Activity lastActivity;
    /**
     * Set in onCreate before the loader starts. The loader touches views only while it is non-null and showing.
     */
    AppDetailActivity self;

    /**
     * Method to make Toast Message.
     *
     * @param message text to show
     */
    final void toastErrorMessage(final String message) {
            // Can be called from any thread; the toast is always made on the UI thread.
            this.runOnUiThread(new Runnable() {
            public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * @return daoapp
     */
    public DaoApp getDaoapp() {
        return daoApp;
    }

    /**
     * Method for Jump to Market.
     *
     * @param view clicked view
     */
    public void jumpMarket(View view) {
        // In this state, cancelling the waiting dialog does nothing in manageWaitingCancelation.
        waitingState = AppDetailActivity.WAITING_STATE_PREPARE_JUMP_MARKET;
        SdkInitializer.showWaiting(this);
        new Thread() {
            @Override
            public void run() {
                synchronized (threadLocker) {
                    String url = null;
                    try {
                        // If recording the tap throws, control goes to the outer catch and no URL
                        // is looked up.
                        CyvenorFactory.sendDownloadTap(daoApp);
                        try {
                            // If the URL lookup fails, a toast is shown and url stays null, so no
                            // intent is started.
                            url = daoApp.getJumpUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastErrorMessage(
                                    "Can not access market " +(
                                        e.getMessage() != null ? e.getMessage():""));
                        }
                        SdkInitializer.dismissWaiting();
                        if(url != null) {
                            final String fUrl = url;
                            MLog.d("AppListActivity.jumpMarket", "url="+fUrl);
                            final Intent intent =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(fUrl));
                            // Opens the URL in a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            runOnUiThread(new Runnable(){
                                public void run() {
                                    try {
                                        // Started on the UI thread; a failure, such as no app
                                        // handling the URL, is logged and shown as a toast.
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        MLog.e("AppDetailActivity.jumpMarket", "market intent "
                                                + e.getClass().getName() + " "
                                                + e.getMessage());
                                        toastErrorMessage(
                                                "Can not access market " +(
                                                    e.getMessage() != null ? e.getMessage():""));
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        MLog.e("AppDetailActivity.jumpMarket", "sendDownloadTap "
                                + e.getClass().getName() + " " + e.getMessage());

                        try{
                            // The error text comes from a string resource of the active activity;
                            // a failure here is only printed.
                            String document = CyvenorFactory.activeActivity.getString(Const.getProperStringId("cyvenorMessageServerError"));
                            toastErrorMessage( document +(
                                        e.getMessage() != null ? e.getMessage():"") );
                        } catch (Exception inner_e) {
                            inner_e.printStackTrace();
                        }

                    }
                }
            }
        }.start();
    }

    /**
     * Runs on a worker thread started from onCreate, onRestart and onResume.
     */
    private Runnable detailLoader = new Runnable(){
        public void run() {
            MessageDialog dlg = null;
            try{
                // After the first load this is the id of the loaded copy.
                String appId = daoApp.getAppId();
                MLog.d("AppDetailActivity", "app id : " + daoApp.getAppId());
                // If a null app comes back, the next line throws before daoApp is replaced, and the
                // generic catch turns it into an error dialog.
                DaoApp loaded = CyvenorFactory.getDaoApp(appId);
                MLog.d("AppDetailActivity", "Loaded app = " + loaded.getAppId() + " campaign id : " + loaded.getCampaignId());
                // daoApp is replaced on the worker thread; reading it and binding views is posted
                // to the UI thread.
                daoApp = loaded;
                handler.post(
                        new Runnable(){
                            public void run() {
                                // Binds and dismisses the waiting dialog only while the screen is
                                // still showing.
                                if(self != null && self.showing){
                                    daoApp.setViewData( self );
                                    SdkInitializer.dismissWaiting();
                                }
                            }
                });

            }catch(ServerMaintenanceException e){
                // Each known failure maps to its own message; only the maintenance dialog uses the
                // three-argument constructor.
                dlg =
                        new MessageDialog(
                                lastActivity,
                                "Server is under maintenance. Sorry for the inconvenience.",
                                "ERROR");
            } catch (ConnectionPoolTimeoutException e) {
                dlg =
                        new MessageDialog(
                                lastActivity,
                                "Fail to connect internet, because timeout.",
                                "ERROR", true);
            } catch (ConnectTimeoutException e) {
                dlg =
                        new MessageDialog(
                                lastActivity,
                                "Fail to connect internet, timeout.",
                                "ERROR", true);
            } catch (InterruptedIOException e) {
                dlg =
                        new MessageDialog(
                                lastActivity,
                                "Fail to connect internet, interrupted io exception.",
                                "ERROR", true);
            } catch (IOException e) {
                dlg =
                        new MessageDialog(
                                lastActivity,
                                "Fail to connect internet! io exception.",
                                "ERROR", true);
            }catch(Exception e) {
                e.printStackTrace();
                String s;
                s = e.getMessage() != null ? e.getMessage() : "";
                dlg =
                        new MessageDialog(
                                lastActivity,
                                "Sorry, an error occurred " + s,
                                "ERROR", true);
            }
            // The dialog is posted as a Runnable on the UI handler, and only while the screen is
            // showing.
            if(dlg != null){
                if(self != null && self.showing){
                    handler.post(dlg);
                }
            }

        }
    };

    /**
     * Default function triggered by system.
     *
     * @param savedInstance Bundle save
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // If the layout cannot be inflated, the activity closes without content or loading.
        try{
            setContentView( Const.getProperLayoutId("cyvenor_detail") );
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Both values are needed later (the active activity owns the error dialogs), so without
        // them the screen closes at once.
        if(CyvenorFactory.activeAppInformation == null || CyvenorFactory.activeActivity == null){
            finish();
            return;
        }
        lastActivity = CyvenorFactory.activeActivity;

        Bundle bundle = getIntent().getExtras();
        // The extras must hold the app under "httpDataList"; daoApp.getAppId() below reads it.
        daoApp = (DaoApp)bundle.getSerializable("httpDataList");
        // Set before the loader starts, so the loader thread sees it even when it ends early.
        self = this;

        waitingState = AppDetailActivity.WAITING_STATE_REFRESH_APP_INFO;

        SdkInitializer.showWaiting(this, true);
        new Thread( detailLoader ).start();

        MLog.d("AppDetailActivity", daoApp.getAppId() );

        try{
            // A failure to record the view is ignored, so it cannot stop the screen from opening.
            CyvenorFactory.sendView(daoApp.getAppId());
        } catch (Exception e) {
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // When embedded in a parent activity, the back key is handed to that parent.
            if(getParent() != null) {
                return getParent().onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // The waiting dialog is dismissed when the screen is paused.
        SdkInitializer.dismissWaiting();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to the screen shows the waiting dialog again and reloads the app details.
        waitingState = AppDetailActivity.WAITING_STATE_REFRESH_APP_INFO;
        SdkInitializer.showWaiting(this, true);

        new Thread( detailLoader ).start();
        MLog.d("AppDetailActivity", daoApp.getAppId() );
    }

    @Override
    protected void onResume() {
        super.onResume();
        waitingState = AppDetailActivity.WAITING_STATE_REFRESH_APP_INFO;
        SdkInitializer.showWaiting(this, true);
        new Thread( detailLoader ).start();
        MLog.d("AppDetailActivity", daoApp.getAppId() );

    }

    @Override
    public void manageWaitingCancelation() {
        // Only a refresh wait can be cancelled. Inside a WallActivity, showing is cleared so the
        // loader leaves the views alone, and the parent shows its previous activity; otherwise the
        // activity finishes.
        if(waitingState == AppDetailActivity.WAITING_STATE_REFRESH_APP_INFO){
            SdkInitializer.dismissWaiting();
            if(getParent() != null && getParent() instanceof WallActivity) {
                this.showing = false;
                ((WallActivity)getParent()).showPreviousActivity();
            } else {
                this.finish();
            }
        }
    }
}
