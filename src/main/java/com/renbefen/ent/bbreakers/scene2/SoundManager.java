/*
 * Keeps static tables that map small game-side indices to R.raw resource ids for sound effects,
 * background music and three rows of voice clips, and passes playback to the object returned by
 * a_2.a() along with the main activity. The preload methods fill these tables and must run before
 * the play methods, because unfilled slots hold 0. soundEnabled gates every method except stopBgm.
 * Voice playback takes two steps: playVoice records lastVoiceId and arms voiceDuckCount, and
 * tickDuck, called repeatedly, counts down and makes the playSound call when the count reaches
 * zero.
 */
package com.renbefen.ent.bbreakers.scene2;

import game.util.XorShiftRandom;

import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import org.cocos2d.h.a_2;

public final class SoundManager {
	public static boolean soundEnabled = true;
	/**
	 * seVolume is read by playSe, bgmVolume by playBgm and applyBgmVolume, and fadeVolume by
	 * tickDuck; voiceVolume, ambientVolume and maxVolume are not read by the code here.
	 */
	public static float seVolume = 0.1F;
	public static float bgmVolume = 0.1F;
	public static float fadeVolume = 0.2F;
	public static float voiceVolume = 0.5F;
	public static float ambientVolume = 0.5F;
	public static float maxVolume = 1F;
	/**
	 * Indexed by sound effect id; preloadSe fills slots 1 to 42, while slot 0 and slots 43 to 63
	 * stay 0.
	 */
	static int seResIds[] = new int[64];
	static int bgmResIds[] = new int[10];
	/**
	 * -1 until playBgm first runs; after that it holds the last table index passed on to a_2.
	 */
	static int currentBgm = -1;
	/**
	 * Indexed [type][id], where type comes from saveData[50] through playVoiceSlot and must be 0
	 * to 2, and id must be 0 to 59.
	 */
	static int voiceResIds[][] = new int[3][60];
	static boolean voicePlayed[][] = new boolean[3][60];
	/**
	 * Holds a resource id, not a slot index; playVoice passes the previous one to engine.a, and
	 * tickDuck plays it.
	 */
	static int lastVoiceId = 0;
	/**
	 * Ticks left before tickDuck plays lastVoiceId; 0 means nothing is pending.
	 */
	static int voiceDuckCount = 0;

	public static void preloadSe() {
		if (soundEnabled) {
			seResIds[1] = R.raw.se_01;
			seResIds[2] = R.raw.se_02;
			seResIds[3] = R.raw.se_03;
			seResIds[4] = R.raw.se_04;
			seResIds[5] = R.raw.se_05;
			seResIds[6] = R.raw.se_06;
			seResIds[7] = R.raw.se_07;
			seResIds[8] = R.raw.se_08;
			seResIds[9] = R.raw.se_09;
			seResIds[10] = R.raw.se_10;
			seResIds[11] = R.raw.se_11;
			seResIds[12] = R.raw.se_12;
			seResIds[13] = R.raw.se_13;
			seResIds[14] = R.raw.se_14;
			seResIds[15] = R.raw.se_15;
			seResIds[16] = R.raw.se_16;
			seResIds[17] = R.raw.se_17;
			seResIds[18] = R.raw.se_18;
			seResIds[19] = R.raw.se_19;
			seResIds[20] = R.raw.se_20;
			seResIds[21] = R.raw.se_21;
			seResIds[22] = R.raw.se_22;
			seResIds[23] = R.raw.se_23;
			seResIds[24] = R.raw.se_24;
			seResIds[25] = R.raw.se_25;
			seResIds[26] = R.raw.se_26;
			seResIds[27] = R.raw.se_27;
			seResIds[28] = R.raw.se_28;
			seResIds[29] = R.raw.se_29;
			seResIds[30] = R.raw.se_30;
			seResIds[31] = R.raw.se_31;
			seResIds[32] = R.raw.se_32;
			seResIds[33] = R.raw.se_33;
			seResIds[34] = R.raw.se_34;
			seResIds[35] = R.raw.se_35;
			seResIds[36] = R.raw.se_36;
			seResIds[37] = R.raw.se_37;
			seResIds[38] = R.raw.se_38;
			seResIds[39] = R.raw.se_39;
			seResIds[40] = R.raw.se_40;
			seResIds[41] = R.raw.se_41;
			seResIds[42] = R.raw.se_42;

			// Skips zero entries, so exactly the 42 filled slots are passed to playSeResource.
			for (int i = 0; i < seResIds.length; i++) {
				if (seResIds[i] != 0) {
					playSeResource(seResIds[i]);
				}
			}
		}
	}

	/**
	 * id must be within 0 to 63 or the lookup throws; an unfilled slot passes resource id 0 on.
	 */
	public static void playSe(int id) {
		if (soundEnabled)
			playSound(seResIds[id], 1F, seVolume);
	}

	/**
	 * Only volumeR reaches the call, so playSe's seVolume and tickDuck's fadeVolume are the values
	 * used; volumeL has no effect here.
	 */
	private static void playSound(int id, float volumeL, float volumeR) {
		if (soundEnabled)
			a_2
					.a()
					.a(MainActivity.getInstance(), id, volumeR, 1F);
	}

	public static void playRandomVoice(int voiceIdA, int voiceIdB) {
		// The drawn value is cast to int and used as the voice slot, with the type taken from the
		// save data.
		if (soundEnabled) {
			playVoiceSlot((int) XorShiftRandom.INSTANCE.nextInRange(voiceIdA,
					voiceIdB));
		}
	}

	public static void preloadBgm() {
		if (soundEnabled) {
			// Fills slots 0 to 7; slots 8 and 9 stay 0.
			bgmResIds[0] = R.raw.bgmnull;
			bgmResIds[1] = R.raw.bgm01;
			bgmResIds[2] = R.raw.bgm02;
			bgmResIds[3] = R.raw.bgm03;
			bgmResIds[4] = R.raw.bgm04;
			bgmResIds[5] = R.raw.bgm05;
			bgmResIds[6] = R.raw.bgm06;
			bgmResIds[7] = R.raw.bgm07;
		}
	}

	public static void playBgm(int id) {
		// A repeat of the current id does nothing. Passing -1 while a track is current turns id
		// into currentBgm; for example, with currentBgm at 3, a call with -1 reaches the body with
		// id 3 and restarts index 3.
		if (soundEnabled && currentBgm != id) {
			if (id == -1) {
				if (currentBgm == -1)
					return;
				id = currentBgm;
			}
			// The volume is applied first, then b(), which is the same call stopBgm makes, and
			// only then is the new resource started with the true flag.
			a_2.a().a(
					Float.valueOf(bgmVolume));
			a_2.a().b();
			a_2.a()
					.a(MainActivity.getInstance(),
							bgmResIds[id], true);
			// Recorded last so a later call with the same id is skipped by the check above.
			currentBgm = id;
		}
	}

	// Stops the previous voice, loads the new one and schedules it to be
	// played once the countdown in tickDuck runs out.
	public static void playVoice(int type, int id) {
		if (soundEnabled) {
			a_2 engine = a_2.a();
			MainActivity.getInstance();
			engine.a(lastVoiceId);
			// The clip resource goes through playSeResource only while its voicePlayed flag is
			// false.
			if (!voicePlayed[type][id]) {
				playSeResource(voiceResIds[type][id]);
			}
			lastVoiceId = voiceResIds[type][id];
			// Each call resets the countdown and replaces lastVoiceId, so if two voices are
			// requested before it expires, only the later one is played by tickDuck.
			voiceDuckCount = GameConfig.scaleToUnits(0.5D);
		}
	}

	public static void applyBgmVolume() {
		if (soundEnabled)
			a_2.a().a(
					Float.valueOf(bgmVolume));
	}

	public static void playVoiceSlot(int id) {
		// saveData[50] picks the voice row and must hold 0, 1 or 2, or the lookup in playVoice
		// throws.
		if (soundEnabled)
			playVoice(SaveManager.saveData[50], id);
	}

	/**
	 * Not gated by soundEnabled, and currentBgm is left unchanged, so a later playBgm with that
	 * same id does nothing.
	 */
	public static void stopBgm() {
		a_2.a().b();
	}

	private static void playSeResource(int id) {
		if (soundEnabled)
			a_2.a()
					.a(MainActivity.getInstance(), id);
	}

	public static void preloadVoices() {
		if (soundEnabled) {
			// Row 0 takes the hal clips, row 1 the reb clips and row 2 the seli clips. Each row
			// fills slots 1–15, 17–42 and 45–57, which is 54 slots; slots 0, 16, 43, 44, 58 and 59
			// stay 0.
			voiceResIds[0][1] = R.raw.hal01;
			voiceResIds[0][2] = R.raw.hal02;
			voiceResIds[0][3] = R.raw.hal03;
			voiceResIds[0][4] = R.raw.hal04;
			voiceResIds[0][5] = R.raw.hal05;
			voiceResIds[0][6] = R.raw.hal06;
			voiceResIds[0][7] = R.raw.hal07;
			voiceResIds[0][8] = R.raw.hal08;
			voiceResIds[0][9] = R.raw.hal09;
			voiceResIds[0][10] = R.raw.hal10;
			voiceResIds[0][11] = R.raw.hal11;
			voiceResIds[0][12] = R.raw.hal12;
			voiceResIds[0][13] = R.raw.hal13;
			voiceResIds[0][14] = R.raw.hal14;
			voiceResIds[0][15] = R.raw.hal15;
			voiceResIds[0][17] = R.raw.hal17;
			voiceResIds[0][18] = R.raw.hal18;
			voiceResIds[0][19] = R.raw.hal19;
			voiceResIds[0][20] = R.raw.hal20;
			voiceResIds[0][21] = R.raw.hal21;
			voiceResIds[0][22] = R.raw.hal22;
			voiceResIds[0][23] = R.raw.hal23;
			voiceResIds[0][24] = R.raw.hal24;
			voiceResIds[0][25] = R.raw.hal25;
			voiceResIds[0][26] = R.raw.hal26;
			voiceResIds[0][27] = R.raw.hal27;
			voiceResIds[0][28] = R.raw.hal28;
			voiceResIds[0][29] = R.raw.hal29;
			voiceResIds[0][30] = R.raw.hal30;
			voiceResIds[0][31] = R.raw.hal31;
			voiceResIds[0][32] = R.raw.hal32;
			voiceResIds[0][33] = R.raw.hal33;
			voiceResIds[0][34] = R.raw.hal34;
			voiceResIds[0][35] = R.raw.hal35;
			voiceResIds[0][36] = R.raw.hal36;
			voiceResIds[0][37] = R.raw.hal37;
			voiceResIds[0][38] = R.raw.hal38;
			voiceResIds[0][39] = R.raw.hal39;
			voiceResIds[0][40] = R.raw.hal40;
			voiceResIds[0][41] = R.raw.hal41;
			voiceResIds[0][42] = R.raw.hal42;
			voiceResIds[0][45] = R.raw.hal45;
			voiceResIds[0][46] = R.raw.hal46;
			voiceResIds[0][47] = R.raw.hal47;
			voiceResIds[0][48] = R.raw.hal48;
			voiceResIds[0][49] = R.raw.hal49;
			voiceResIds[0][50] = R.raw.hal50;
			voiceResIds[0][51] = R.raw.hal51;
			voiceResIds[0][52] = R.raw.hal52;
			voiceResIds[0][53] = R.raw.hal53;
			voiceResIds[0][54] = R.raw.hal54;
			voiceResIds[0][55] = R.raw.hal55;
			voiceResIds[0][56] = R.raw.hal56;
			voiceResIds[0][57] = R.raw.hal57;

			voiceResIds[2][1] = R.raw.seli01;
			voiceResIds[2][2] = R.raw.seli02;
			voiceResIds[2][3] = R.raw.seli03;
			voiceResIds[2][4] = R.raw.seli04;
			voiceResIds[2][5] = R.raw.seli05;
			voiceResIds[2][6] = R.raw.seli06;
			voiceResIds[2][7] = R.raw.seli07;
			voiceResIds[2][8] = R.raw.seli08;
			voiceResIds[2][9] = R.raw.seli09;
			voiceResIds[2][10] = R.raw.seli10;
			voiceResIds[2][11] = R.raw.seli11;
			voiceResIds[2][12] = R.raw.seli12;
			voiceResIds[2][13] = R.raw.seli13;
			voiceResIds[2][14] = R.raw.seli14;
			voiceResIds[2][15] = R.raw.seli15;
			voiceResIds[2][17] = R.raw.seli17;
			voiceResIds[2][18] = R.raw.seli18;
			voiceResIds[2][19] = R.raw.seli19;
			voiceResIds[2][20] = R.raw.seli20;
			voiceResIds[2][21] = R.raw.seli21;
			voiceResIds[2][22] = R.raw.seli22;
			voiceResIds[2][23] = R.raw.seli23;
			voiceResIds[2][24] = R.raw.seli24;
			voiceResIds[2][25] = R.raw.seli25;
			voiceResIds[2][26] = R.raw.seli26;
			voiceResIds[2][27] = R.raw.seli27;
			voiceResIds[2][28] = R.raw.seli28;
			voiceResIds[2][29] = R.raw.seli29;
			voiceResIds[2][30] = R.raw.seli30;
			voiceResIds[2][31] = R.raw.seli31;
			voiceResIds[2][32] = R.raw.seli32;
			voiceResIds[2][33] = R.raw.seli33;
			voiceResIds[2][34] = R.raw.seli34;
			voiceResIds[2][35] = R.raw.seli35;
			voiceResIds[2][36] = R.raw.seli36;
			voiceResIds[2][37] = R.raw.seli37;
			voiceResIds[2][38] = R.raw.seli38;
			voiceResIds[2][39] = R.raw.seli39;
			voiceResIds[2][40] = R.raw.seli40;
			voiceResIds[2][41] = R.raw.seli41;
			voiceResIds[2][42] = R.raw.seli42;
			voiceResIds[2][45] = R.raw.seli45;
			voiceResIds[2][46] = R.raw.seli46;
			voiceResIds[2][47] = R.raw.seli47;
			voiceResIds[2][48] = R.raw.seli48;
			voiceResIds[2][49] = R.raw.seli49;
			voiceResIds[2][50] = R.raw.seli50;
			voiceResIds[2][51] = R.raw.seli51;
			voiceResIds[2][52] = R.raw.seli52;
			voiceResIds[2][53] = R.raw.seli53;
			voiceResIds[2][54] = R.raw.seli54;
			voiceResIds[2][55] = R.raw.seli55;
			voiceResIds[2][56] = R.raw.seli56;
			voiceResIds[2][57] = R.raw.seli57;

			voiceResIds[1][1] = R.raw.reb01;
			voiceResIds[1][2] = R.raw.reb02;
			voiceResIds[1][3] = R.raw.reb03;
			voiceResIds[1][4] = R.raw.reb04;
			voiceResIds[1][5] = R.raw.reb05;
			voiceResIds[1][6] = R.raw.reb06;
			voiceResIds[1][7] = R.raw.reb07;
			voiceResIds[1][8] = R.raw.reb08;
			voiceResIds[1][9] = R.raw.reb09;
			voiceResIds[1][10] = R.raw.reb10;
			voiceResIds[1][11] = R.raw.reb11;
			voiceResIds[1][12] = R.raw.reb12;
			voiceResIds[1][13] = R.raw.reb13;
			voiceResIds[1][14] = R.raw.reb14;
			voiceResIds[1][15] = R.raw.reb15;
			voiceResIds[1][17] = R.raw.reb17;
			voiceResIds[1][18] = R.raw.reb18;
			voiceResIds[1][19] = R.raw.reb19;
			voiceResIds[1][20] = R.raw.reb20;
			voiceResIds[1][21] = R.raw.reb21;
			voiceResIds[1][22] = R.raw.reb22;
			voiceResIds[1][23] = R.raw.reb23;
			voiceResIds[1][24] = R.raw.reb24;
			voiceResIds[1][25] = R.raw.reb25;
			voiceResIds[1][26] = R.raw.reb26;
			voiceResIds[1][27] = R.raw.reb27;
			voiceResIds[1][28] = R.raw.reb28;
			voiceResIds[1][29] = R.raw.reb29;
			voiceResIds[1][30] = R.raw.reb30;
			voiceResIds[1][31] = R.raw.reb31;
			voiceResIds[1][32] = R.raw.reb32;
			voiceResIds[1][33] = R.raw.reb33;
			voiceResIds[1][34] = R.raw.reb34;
			voiceResIds[1][35] = R.raw.reb35;
			voiceResIds[1][36] = R.raw.reb36;
			voiceResIds[1][37] = R.raw.reb37;
			voiceResIds[1][38] = R.raw.reb38;
			voiceResIds[1][39] = R.raw.reb39;
			voiceResIds[1][40] = R.raw.reb40;
			voiceResIds[1][41] = R.raw.reb41;
			voiceResIds[1][42] = R.raw.reb42;
			voiceResIds[1][45] = R.raw.reb45;
			voiceResIds[1][46] = R.raw.reb46;
			voiceResIds[1][47] = R.raw.reb47;
			voiceResIds[1][48] = R.raw.reb48;
			voiceResIds[1][49] = R.raw.reb49;
			voiceResIds[1][50] = R.raw.reb50;
			voiceResIds[1][51] = R.raw.reb51;
			voiceResIds[1][52] = R.raw.reb52;
			voiceResIds[1][53] = R.raw.reb53;
			voiceResIds[1][54] = R.raw.reb54;
			voiceResIds[1][55] = R.raw.reb55;
			voiceResIds[1][56] = R.raw.reb56;
			voiceResIds[1][57] = R.raw.reb57;
		}
	}

	public static void tickDuck() {
		// Each call counts down by one; the call that brings the count to exactly zero plays
		// lastVoiceId once at fadeVolume, and later calls do nothing until playVoice re-arms the
		// count.
		if (soundEnabled && voiceDuckCount > 0) {
			voiceDuckCount--;
			if (voiceDuckCount == 0)
				playSound(lastVoiceId, 1F, fadeVolume);
		}
	}
}
