package net.cyvenor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The one waiting dialog of the SDK. It is shown on the hosting wall when there is one.
 */
public final class SdkInitializer {
	private static ProgressDialog waitingDialog = null;

	private SdkInitializer() {
	}

	/**
	 * Resets the waiting state: a dialog left over is dismissed.
	 */
	public static void initialize() {
		dismissWaiting();
	}

	public static void showWaiting(Activity activity) {
		showWaiting(activity, false);
	}

	/**
	 * Shows the waiting dialog. When cancelable, cancelling it calls the activity's
	 * manageWaitingCancelation. Call on the UI thread.
	 */
	public static void showWaiting(final Activity activity, boolean cancelable) {
		dismissWaiting();
		Activity host = (activity.getParent() != null) ? activity.getParent() : activity;
		ProgressDialog dialog = new ProgressDialog(host);
		dialog.setCancelable(cancelable);
		if (cancelable) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					((WaitingCancelable) activity).manageWaitingCancelation();
				}
			});
		}
		dialog.show();
		synchronized (SdkInitializer.class) {
			waitingDialog = dialog;
		}
	}

	/**
	 * Dismisses the waiting dialog if one is shown. May be called from any thread.
	 */
	public static void dismissWaiting() {
		final ProgressDialog dialog;
		synchronized (SdkInitializer.class) {
			dialog = waitingDialog;
			waitingDialog = null;
		}
		if (dialog == null) {
			return;
		}
		Runnable dismiss = new Runnable() {
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss.run();
		} else {
			new Handler(Looper.getMainLooper()).post(dismiss);
		}
	}
}
