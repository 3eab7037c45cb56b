package net.cyvenor.util;

/**
 * An activity whose waiting dialog can be cancelled.
 */
public interface WaitingCancelable {
	/**
	 * Called when the user cancels the waiting dialog.
	 */
	void manageWaitingCancelation();
}
