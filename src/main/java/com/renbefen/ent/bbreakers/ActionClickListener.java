/*
 * Dialog button listener that ends the app through its owning activity, whichever button was
 * pressed, since the which argument is ignored.
 */
package com.renbefen.ent.bbreakers;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {

	/* package */ ActionClickListener(MainActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
	
	// Owning activity.
	final MainActivity activity;

}
