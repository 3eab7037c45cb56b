/*
 * Holds game-wide static state. memoryClassMb, set from the heap limit at startup, drives the
 * texture sizes and bitmap format that the getters choose. The other fields are shared values that
 * resetState returns to their defaults.
 */
package com.renbefen.ent.bbreakers;

import android.graphics.Bitmap;

public final class GameSettings {
	public static int memoryClassMb = 16;
	public static int sceneIndex;
	public static boolean gamePaused = false;
	public static int selectedItemId = 0;
	public static int battleTime = 0;
	public static int playerResultHp = 0;
	public static int bossResultHp = 0;
	public static int maxCombo = 0;
	public static int stamina = 0;
	public static int level = 0;
	public static int experience = 0;
	public static String lastMessage = "";
	public static int pendingRewardId = -1;
	public static int pendingTargetId = -1;
	public static int pendingSourceId = -1;
	public static int playerX = 0;
	public static int playerY = 0;

	/**
	 * Thresholds on memoryClassMb: 32 MB gives 512 here but only 256 from getTextureSizeHigh,
	 * whose cut-offs are higher, and 128 MB or more gives 1024 from both.
	 */
	public static int getTextureSizeLow() {
		return memoryClassMb < 16 ? 128
				: (memoryClassMb < 24 ? 256 : (memoryClassMb < 128 ? 512
						: 1024));
	}

	public static int getTextureSizeHigh() {
		return memoryClassMb < 24 ? 128
				: (memoryClassMb < 36 ? 256 : (memoryClassMb < 128 ? 512
						: 1024));
	}

	/**
	 * Only a heap of 256 MB or more gets ARGB_8888; anything below that uses ARGB_4444.
	 */
	public static Bitmap.Config getBitmapConfig() {
		return memoryClassMb < 256 ? Bitmap.Config.ARGB_4444
				: Bitmap.Config.ARGB_8888;
	}

	/**
	 * memoryClassMb, sceneIndex, level, experience and the player position are left as they are.
	 */
	public static void resetState() {
		GameSettings.gamePaused = false;
		GameSettings.selectedItemId = 0;
		GameSettings.battleTime = 0;
		GameSettings.playerResultHp = 0;
		GameSettings.bossResultHp = 0;
		GameSettings.maxCombo = 0;
		GameSettings.stamina = 0;
		GameSettings.lastMessage = "";
		GameSettings.pendingRewardId = -1;
		GameSettings.pendingTargetId = -1;
		GameSettings.pendingSourceId = -1;
	}
}
