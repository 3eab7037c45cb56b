/*
 * Shows an alert with a title, a message and two buttons. The positive button opens the sponsor
 * list through ViewSponsorsClickListener, and the negative button starts TapHistoryNotifier
 * through TapHistoryClickListener. Both listeners read activity, endUserId and scenario from this
 * object when clicked.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import net.cyvenor.util.SdkInitializer;

public class MembershipDialog implements Runnable {

	// View Objects
	Activity activity;
	private AlertDialog.Builder alertDialogBuilder;

	// Params
	private String subject = null;
	private String message = null;
	private String goLabel = "View Sponsers";
	private String confirmLabel = "confirmLabel";
	/**
	 * These stay empty unless the longest constructor is used. They are passed to
	 * CyvenorFactory.getIntent when the sponsor button is pressed.
	 */
	String endUserId = "";
	String scenario = "";

	protected MembershipDialog(Activity activity, String subject, String message, String goLabel, String confirmLabel) {
		super();
		this.activity = activity;
		this.subject = subject;
		this.message = message;
		this.goLabel = goLabel;
		this.confirmLabel = confirmLabel;
	}

	protected MembershipDialog(Activity activity, Receiver receiver, String subject, String message, String goLabel,
			String confirmLabel) {
		super();
		this.activity = activity;
		this.subject = subject;
		this.message = message;
		this.goLabel = goLabel;
		this.confirmLabel = confirmLabel;
	}

	protected MembershipDialog(Activity activity, Receiver receiver, String endUserId, String scenario,
			String subject, String message, String goLabel, String confirmLabel) {
		super();
		this.activity = activity;
		this.subject = subject;
		this.message = message;
		this.goLabel = goLabel;
		this.confirmLabel = confirmLabel;
		this.endUserId = endUserId;
		this.scenario = scenario;
	}

	/**
	 * アラートダイアログ表示先を取得 使用箇所：show()
	 */
	private Context getDialogContext() {
		// Uses the parent activity when this activity is embedded in one, otherwise the activity
		// itself.
		return activity.getParent() != null ? activity.getParent() : activity;
	}

	@Override
	public void run() {
		// Calls SdkInitializer.initialize before each show. As a Runnable this can be posted to
		// the UI thread, where Android dialogs must be built and shown.
		SdkInitializer.initialize();
		show();
	}

	protected void show() {
		try {
			alertDialogBuilder = new AlertDialog.Builder(getDialogContext());
			alertDialogBuilder.setTitle(subject);
			alertDialogBuilder.setMessage(message);
			alertDialogBuilder.setPositiveButton(goLabel, new ViewSponsorsClickListener(this));
			alertDialogBuilder.setNegativeButton(confirmLabel, new TapHistoryClickListener(this));
			// Any exception here is printed and swallowed, so the caller gets neither a dialog nor
			// an error.
			alertDialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
