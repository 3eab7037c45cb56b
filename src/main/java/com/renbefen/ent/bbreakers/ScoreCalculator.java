/*
 * Grades a finished run on three measures, elapsed time, a length and a hit count, against
 * threshold tables, giving a rank index where 0 is S and 4 is D. setState must be called first,
 * because each getter computes once into a cache that setState never clears. getTotalScore
 * interpolates each measure to points, sums them and grades the sum against finalThresholds, while
 * the other getters grade one measure directly. With scoring disabled, each measure grades as 4
 * and earns 0 points.
 */
package com.renbefen.ent.bbreakers;

public final class ScoreCalculator {

	/**
	 * Every instance refills the shared static tables with the same values, and tier picks one of
	 * rows 2 to 4 of tableBonuses, since the other rows stay zero.
	 */
	public ScoreCalculator() {
		baseScores[0] = 10000;
		baseScores[1] = 7999;
		baseScores[2] = 5999;
		baseScores[3] = 3999;
		baseScores[4] = 0;
		baseScores[5] = 0;

		finalThresholds[0] = 23999;
		finalThresholds[1] = 17999;
		finalThresholds[2] = 11999;
		finalThresholds[3] = 0;
		finalThresholds[4] = 0;
		finalThresholds[5] = 0;

		timeBonuses[0] = 16;
		timeBonuses[1] = 6;
		timeBonuses[2] = -5;
		timeBonuses[3] = -15;
		timeBonuses[4] = -100;
		timeBonuses[5] = -100;

		ratioBonuses[0] = 80;
		ratioBonuses[1] = 60;
		ratioBonuses[2] = 40;
		ratioBonuses[3] = 20;
		ratioBonuses[4] = 0;

		tableBonuses[2][0] = 20;
		tableBonuses[2][1] = 19;
		tableBonuses[2][2] = 15;
		tableBonuses[2][3] = 11;
		tableBonuses[2][4] = 0;

		tableBonuses[3][0] = 13;
		tableBonuses[3][1] = 12;
		tableBonuses[3][2] = 9;
		tableBonuses[3][3] = 6;
		tableBonuses[3][4] = 0;

		tableBonuses[4][0] = 40;
		tableBonuses[4][1] = 39;
		tableBonuses[4][2] = 29;
		tableBonuses[4][3] = 19;
		tableBonuses[4][4] = 0;
	}

	public static int getRankBonus(int rank) {
		switch(rank) {
			case /* D */ 4: return -20;
			case /* C */ 3: return 0;
			case /* B */ 2: return 5;
			case /* A */ 1: return 10;
			case /* S */ 0: return 15;
			default: return 0;
		}
	}
	
	/**
	 * Returns the first index whose threshold the value reaches, capped at 4, so with timeBonuses
	 * a value of 10 passes 16, stops at 6 and gives 1.
	 */
	private int findSegment(int value, int[] tableRef) {
		int segment = 4;
		if(enabled) {
			try {
				segment = 0;
				while(value < tableRef[segment] && segment < 4) {
					++segment;
				}
			} catch(Exception e) {
				segment = 3;
			}
		}
		return segment;
	}

	/**
	 * Maps a value to points along the segment chosen by findSegment, clamped to more than the
	 * next base score and at most the segment's own base.
	 */
	private int interpolate(int value, int[] tableRef) {
		int result = 0;
		if(enabled) {
			result = 1000;
			
			try {
				int segment = findSegment(value, tableRef);

				// Linear interpolation between score table thresholds
				double score = (double) ((baseScores[segment] - baseScores[(segment + 1)]) / ((double) (tableRef[segment] - tableRef[(segment + 1)]))) 
													* (value - tableRef[segment]) + baseScores[(segment + 1)];
				
				// With timeBonuses and value 10 the segment is 1 and the slope is 2000 over 11, so
				// 4 times that plus 5999 gives about 6726, which lies within 5999 to 7999.
				if(score >= baseScores[segment]) {
					score = baseScores[segment];
				}
				
				if(score <= baseScores[(segment + 1)]) {
					score = baseScores[(segment + 1)] + 1;
				}

				result = (int) ((score >= 0) ? score : 0);
			} catch(Exception e) {
				;
			}
		}
		
		return result;
	}
	
	public static String getRankImagePath(int rank) {
		switch(rank) {
			case /* S */ 0: return "ui/_rbl_rank_s.png";
			case /* A */ 1: return "ui/_rbl_rank_a.png";
			case /* B */ 2: return "ui/_rbl_rank_b.png";
			case /* C */ 3: return "ui/_rbl_rank_c.png";
			case /* D */ 4: return "ui/_rbl_rank_d.png";
			default: return null;
		}
	}
	
	public static String getRankLetter(int rank) {
		switch(rank) {
			case /* S */ 0: return "S";
			case /* A */ 1: return "A";
			case /* B */ 2: return "B";
			case /* C */ 3: return "C";
			case /* D */ 4: return "D";
			default: return null;
		}
	}
	
	/**
	 * Arguments arrive in a different order than the fields they fill: startTime sets baseline and
	 * epLength sets lengthValue.
	 */
	public final void setState(
		boolean enabledValue, int crntTime, int startTime,
		int epLength, int hitCount, int tableIndex) {
		enabled = enabledValue;
		currentValue = crntTime;
		lengthValue = epLength;
		baseline = startTime;
		this.hitCount = hitCount;
		tier = tableIndex;
	}
	
	public final boolean getEnabled() {
		return enabled;
	}

	public final int getTimeScore() {
		if(GameConfig.skipScoring) {
			return 0;
		}

		if(cachedElapsedScore == -1) {
			cachedElapsedScore =
				findSegment(currentValue - baseline, timeBonuses);
		}
		return cachedElapsedScore;
	}

	public final int getDistanceScore() {
		if(GameConfig.skipScoring) {
			return 0;
		}

		if(cachedDistanceScore == -1) {
			cachedDistanceScore = findSegment(lengthValue, ratioBonuses);
		}
		return cachedDistanceScore;
	}

	public final int getCountScore() {
		if(GameConfig.skipScoring) {
			return 0;
		}

		if(cachedTierScore == -1) {
			cachedTierScore = findSegment(hitCount, tableBonuses[tier]);
		}
		return cachedTierScore;
	}

	/**
	 * A total of 20000 fails 23999 and passes 17999, giving rank 1 (A), while 12000 gives rank 2.
	 */
	public final int getTotalScore() {
		if(GameConfig.skipScoring) {
			return 0;
		}

		if(cachedFinal == -1) {
			if(cachedTotal == -1) {
				if(cachedTimeScore == -1) {
					cachedTimeScore = interpolate(
						currentValue - baseline, timeBonuses);
				}

				cachedTotal = cachedTimeScore;

				if(cachedRatioScore == -1) {
					cachedRatioScore = interpolate(lengthValue, ratioBonuses);
				}

				cachedTotal += cachedRatioScore;

				if(cachedCountScore == -1) {
					cachedCountScore = interpolate(
						hitCount, tableBonuses[tier]);
				}

				cachedTotal += cachedCountScore;
			}

			cachedFinal = findSegment(cachedTotal, finalThresholds);
		}
		return cachedFinal;
	}

	boolean enabled;
	int currentValue;
	int baseline;
	int lengthValue;
	int hitCount;
	int tier;

	/**
	 * -1 marks a value not yet computed, and every computed grade or point value is zero or more,
	 * so the marker cannot collide with a result.
	 */
	int cachedTimeScore = -1;
	int cachedRatioScore = -1;
	int cachedCountScore = -1;
	int cachedTotal = -1;
	int cachedFinal = -1;

	private int cachedTierScore = -1;
	private int cachedDistanceScore = -1;
	private int cachedElapsedScore = -1;

	/**
	 * These arrays are shared by all instances and are larger than needed, since only indexes 0 to
	 * 5 are read.
	 */
	static final int[] baseScores = new int[8];
	static final int[] timeBonuses = new int[8];
	static final int[] ratioBonuses = new int[8];
	static final int[][] tableBonuses = new int[16][8];
	static final int[] finalThresholds = new int[8];

}
