/*
 * Posted with runOnUiThread by MarketJumpThread to show a short toast with the given error text,
 * using the list activity's application context.
 */
package net.cyvenor.sdk;

import android.widget.Toast;

/**
 * 
 * ErrorToastRunnable
 * 
 */
class ErrorToastRunnable implements Runnable {

	final MarketJumpThread t;
	private final String ERROR_MESSAGE;

	ErrorToastRunnable(MarketJumpThread arg_t, String arg_errorMessage) {
		t = arg_t;
		ERROR_MESSAGE = arg_errorMessage;
	}

	@Override
	public void run() {
		Toast.makeText(t.AAL.getApplicationContext(), ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
	}

}// ErrorToastRunnable
