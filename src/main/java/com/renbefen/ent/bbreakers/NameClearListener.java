/*
 * Dialog button listener that submits an empty name by storing an empty pendingValue before
 * raising inputSubmitted for the activity to read.
 */
package com.renbefen.ent.bbreakers;

import android.content.DialogInterface;

final class NameClearListener implements DialogInterface.OnClickListener {

	/* package */ NameClearListener(MainActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.pendingValue = "";
		activity.inputSubmitted = true;
	}
	
	// Owning activity.
	final MainActivity activity;

}
