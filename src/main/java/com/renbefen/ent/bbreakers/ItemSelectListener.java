/*
 * List-click listener that closes the activity's choice dialog and stores the clicked row index in
 * pendingRequest for the activity to act on later.
 */
package com.renbefen.ent.bbreakers;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {

	/* package */ ItemSelectListener(MainActivity parent) {
		activity = parent;
	}

	@Override
	public final void onItemClick(
		AdapterView adapterView, View view, int index, long id) {
		activity.choiceDialog.dismiss();
		activity.pendingRequest = index;
	}

	// Owning activity.
	final MainActivity activity;

}
