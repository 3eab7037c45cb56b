/*
 * A worker thread that fetches an app again by its ID and passes it to AppListActivity.jumpMarket.
 * On any exception it builds a network-error or server-error message, shows it as a toast on the
 * UI thread, and dismisses the waiting dialog.
 */
package net.cyvenor.sdk;

import java.net.UnknownHostException;

import net.cyvenor.util.SdkInitializer;

/**
 * MarketJumpThread
 */
class  MarketJumpThread extends Thread {
	final AppListActivity AAL ;
	private final DaoApp CLICED_DATA;
	
	MarketJumpThread(AppListActivity a, DaoApp d) {
		AAL = a;
		CLICED_DATA = d;
	}
	public void run() {

		// Holding the adapter's monitor makes jumps run one at a time with any other code that
		// locks the same adapter.
		synchronized(AAL.appArrayAdapter) {
			try {
				DaoApp	detaildata = CyvenorFactory.getDaoApp(CLICED_DATA.getAppId());
				AAL.jumpMarket(detaildata);
			}catch (Exception e) {
				try{
						e.printStackTrace();
						String errorMessage;
						if (e instanceof UnknownHostException) {
							errorMessage = CyvenorFactory.activeActivity.getString(Const.getProperStringId("cyvenorMessageNetworkError"));
						} else {
							// Example: an exception with message "timeout" gives the server-error
							// text followed by " timeout".
							String errorMessageAddition = "";
							if (e.getMessage() != null) {
								errorMessageAddition = " " + e.getMessage();
							}
							errorMessage = CyvenorFactory.activeActivity.getString(Const.getProperStringId("cyvenorMessageServerError")) + errorMessageAddition;
						}
						AAL.runOnUiThread(new ErrorToastRunnable(this, errorMessage)); // トーストはUIスレッドで表示
				}
				catch(Exception e2){
					e2.printStackTrace();
				}
				SdkInitializer.dismissWaiting();
			}
		}
	}
}
