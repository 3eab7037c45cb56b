package net.cyvenor.sdk;

/**
 * Callback of the app that hands out the user reward of a tap history.
 */
public interface Receiver {
	/**
	 * Grants the reward. False leaves the history waiting, so it is handed over again later.
	 */
	boolean retrieve(int point, TapHistory th);

	/**
	 * Takes a history that ended with an error. True lets the history be removed.
	 */
	boolean finalizeOnError(TapHistory th);
}
