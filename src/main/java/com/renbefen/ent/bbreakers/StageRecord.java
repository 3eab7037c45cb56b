package com.renbefen.ent.bbreakers;

/**
 * Both fields start at 0. loadSave caps unlockFlag at 999.
 */
public final class StageRecord {

	public StageRecord() {
		bestScore = 0;
		unlockFlag = 0;
	}
	
	public int bestScore;
	public int unlockFlag;
}
