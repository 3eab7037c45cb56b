/*
 * Global toggles plus a unit scale that truncates n times 30 toward zero, so 1.25 gives 37.
 */
package com.renbefen.ent.bbreakers;

public final class GameConfig {

	public static int scaleToUnits(double n) {
		return (int) (n * 30);
	}
	
	public static boolean testMode = false;
	public static String channelName = "onekey";
	public static boolean skipScoring = false;

}
