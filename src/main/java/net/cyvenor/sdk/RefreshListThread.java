/*
 * Loads the list on a worker thread through the adapter's getList, then dismisses the waiting
 * dialog.
 */
package net.cyvenor.sdk;

import net.cyvenor.util.SdkInitializer;

/**
 * 
 * RefreshListThread
 * 
 */
class RefreshListThread extends Thread {
	final AppListActivity AAL ;
	
	RefreshListThread(AppListActivity a) {
		AAL = a;
	}
	
	public void run() {
		if (AAL.appArrayAdapter != null) {
			AAL.appArrayAdapter.getList();
		}
		// When onPause has interrupted the thread it has already dismissed the dialog itself.
		if (!isInterrupted()) {
			SdkInitializer.dismissWaiting();
		}
	}
}
