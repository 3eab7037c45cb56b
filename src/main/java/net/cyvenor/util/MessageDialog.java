package net.cyvenor.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message with an OK button, shown on the hosting wall when there is one. As a Runnable it can
 * be posted to the UI thread.
 */
public class MessageDialog implements Runnable {
	private final Activity activity;
	private final String message;
	private final String title;
	private final boolean cancelable;

	public MessageDialog(Activity activity, String message, String title) {
		this(activity, message, title, false);
	}

	public MessageDialog(Activity activity, String message, String title, boolean cancelable) {
		this.activity = activity;
		this.message = message;
		this.title = title;
		this.cancelable = cancelable;
	}

	public void run() {
		show();
	}

	/**
	 * Closes the waiting dialog and shows the message. Call on the UI thread.
	 */
	public void show() {
		SdkInitializer.dismissWaiting();
		Activity host = (activity.getParent() != null) ? activity.getParent() : activity;
		new AlertDialog.Builder(host).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
