/*
 * Dialog button listener that submits the typed name, copying inputField's text into pendingValue
 * before raising inputSubmitted, so a reader of the flag sees the value.
 */
package com.renbefen.ent.bbreakers;

import android.content.DialogInterface;

final class NameInputListener implements DialogInterface.OnClickListener {

	/* package */ NameInputListener(MainActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.pendingValue = activity.inputField.getText().toString();
		activity.inputSubmitted = true;
	}
	
	// Owning activity.
	final MainActivity activity;

}
