/*
 * Confirms all tap history through the TapHistoryNotifier singleton, skipping when unset.
 */
package net.cyvenor.sdk;

class ConfirmAllRunnable implements Runnable{
	public void run(){
		if( TapHistoryNotifier.singletonInstance != null ){
			TapHistoryNotifier.singletonInstance.confirmAll(); // 履歴を全件確認する
		}
	}
}
