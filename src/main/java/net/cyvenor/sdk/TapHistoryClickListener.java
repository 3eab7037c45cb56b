/*
 * Handles the dialog's confirm button by starting TapHistoryNotifier with the dialog's activity,
 * the factory's active app information and the value 60000.
 */
package net.cyvenor.sdk;

import android.content.DialogInterface;
import android.util.Log;

import org.json.JSONException;

/**
 * 確認ボタンを押下時のイベント
 */
class TapHistoryClickListener implements DialogInterface.OnClickListener {
	/**
	 * The owning MembershipDialog, not the DialogInterface passed to onClick; onClick reaches it
	 * as this.dialog because the parameter has the same name.
	 */
	final MembershipDialog dialog;

	TapHistoryClickListener(MembershipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// A JSONException from start is only logged.
			TapHistoryNotifier.start(this.dialog.activity, CyvenorFactory.activeAppInformation, 60000);
		} catch (JSONException e) {
			Log.d("RewardSDK", e.toString());
		}
	}
}
