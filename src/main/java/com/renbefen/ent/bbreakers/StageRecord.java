package com.renbefen.ent.bbreakers;

/**
 * Both fields start at 0. loadSave caps count at 999.
 */
public final class StageRecord {

	public StageRecord() {
		bestScore = 0;
		count = 0;
	}
	
	public int bestScore;
	public int count;
}
