/*
 * Handles the dialog's sponsor button by asking CyvenorFactory for an intent built from the
 * dialog's activity, endUserId and scenario, then starting it.
 */
package net.cyvenor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * スポンサー一覧ボタンを押下時のイベント
 */
class ViewSponsorsClickListener implements DialogInterface.OnClickListener {
	final MembershipDialog dialog;

	ViewSponsorsClickListener(MembershipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			// Intentの取得→起動
			// スポンサーアプリ一覧へ
			Intent intent = CyvenorFactory.getIntent(this.dialog.activity, this.dialog.endUserId, this.dialog.scenario);
			// Any failure building or starting the intent is printed and swallowed, so the click
			// then does nothing visible.
			this.dialog.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
