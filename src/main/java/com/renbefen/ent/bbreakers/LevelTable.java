/*
 * Loads per-level growth numbers from the lvtable.csv asset into parallel int arrays indexed by
 * level, and copies one level's three rates into save slots. The constructor reads the table at
 * once and swallows read errors, so a failed load leaves the arrays null or partly filled, and the
 * getters and applyStats then fail. applyStats reads the current level from save slot 10 and
 * writes slots 12, 13 and 14, which SaveManager's bonus methods build on.
 */
package com.renbefen.ent.bbreakers;

import game.util.AppUtils;
import java.io.IOException;

public final class LevelTable {
	
	public LevelTable() {

		try {
			loadTable();
		} catch(IOException e) {
			;
		}

	}
	
	private void loadTable()
	throws IOException {
		
		try {
			final String[] lines = StringResources
				.readAssetLines("lvtable.csv");
			
			baseValue = new int[104];
			rateA = new int[baseValue.length];
			rateB = new int[baseValue.length];
			rateC = new int[baseValue.length];
			limitValue = new int[baseValue.length];
			limitRate = new int[baseValue.length];
			
			// Row 0 is skipped as a header, and rows 1 to 98 fill levels 1 to 98 from fields 1 to
			// 6, leaving field 0 unused.
			for(int i = 1; i < 99; ++i) {
				final String[] fields = lines[i].split(",");
				baseValue[i] = AppUtils.parseIntOrZero(fields[1]);
				rateA[i] = AppUtils.parseIntOrZero(fields[2]);
				rateB[i] = AppUtils.parseIntOrZero(fields[3]);
				rateC[i] = AppUtils.parseIntOrZero(fields[4]);
				limitValue[i] = AppUtils.parseIntOrZero(fields[5]);
				limitRate[i] = AppUtils.parseIntOrZero(fields[6]);
			}
			
			baseValue[100] = baseValue[99];
			rateA[100] = rateA[99];
			rateB[100] = rateB[99];
			rateC[100] = rateC[99];
			limitValue[100] = limitValue[99];
			limitRate[100] = limitRate[99];
		} catch(Exception e) {
			;
		}

	}
	
	private void clearTables() {
		baseValue = null;
		rateA = null;
		rateB = null;
		rateC = null;
		limitValue = null;
		limitRate = null;
	}

	public final int getBaseValue(int index) {
		return baseValue[index];
	}
	
	public final void applyStats() {
		int level = SaveManager.saveData[10];
		// Levels 99 and up read the level 98 row.
		if(level >= 99) {
			level = 98;
		}
		
		SaveManager.saveData[12] = rateC[level];
		SaveManager.saveData[13] = rateA[level];
		SaveManager.saveData[14] = rateB[level];
	}

	public final int getLimitValue(int index) {
		return limitValue[index];
	}
	
	public final int getLimitRate(int index) {
		return limitRate[index];
	}
	
	@Override
	public final void finalize()
	throws Throwable {

		try {
			super.finalize();
		} finally {
			clearTables();
		}

	}

	// Per-level growth stats (lvtable.csv).
	int[] baseValue;
	int[] rateA;
	int[] rateB;
	int[] rateC;
	int[] limitValue;
	int[] limitRate;

}
