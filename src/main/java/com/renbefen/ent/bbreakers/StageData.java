/*
 * Loads one stage's settings from an ini file into a plain field holder, and converts between flat
 * stage numbers and world/stage pairs. loadStage picks the file by id, reads values by line index
 * through ConfigReader, and splits two comma lists into arrays. isValidStage accepts a built-in
 * range and otherwise checks a list of extra ids, which it reads once from an asset and caches in
 * a static field. toStageIndex, worldOf and stageInWorld assume four stages per world.
 */
package com.renbefen.ent.bbreakers;

import game.util.AppUtils;
import game.util.ConfigReader;

public final class StageData {
	public int stageId;
	
	public int blockCount;
	public int scoreTarget;
	public int attackPower;
	
	public int bonusCount;
	public int rowCount;
	public int colCount;
	public int timeLimit;
	
	public String description;
	public int coinReward;
	public String title;
	public String subtitle;
	
	public String backgroundImage;
	public String enemyDescription;
	public int enemyCount;
	
	public float dropRate;
	public int powerLimit;
	
	public float speed;
	
	public int[][] spawnPositions;

	public int itemCount;
	
	public int startLives;
	
	public String tutorialText;

	public String hint;
	
	public int[] extraValues;

	/**
	 * Maps a 1-based world and stage to a 0-based flat index with four stages per world, e.g.
	 * world 2 stage 3 gives 1*4+2 = 6; worldOf(6) = 2 and stageInWorld(6) = 3 invert it.
	 */
	public static int toStageIndex(int world, int stage){
		return (world - 1) * 4 + stage - 1;
	}
	
	/**
	 * String fields start empty and arrays start null, so a stage whose load fails midway still
	 * has non-null text.
	 */
	public StageData() {
		this.title = "";
		this.subtitle = "";
		this.backgroundImage = "";
		this.enemyDescription = "";
		this.description = "";
		this.spawnPositions = null;
		
		this.hint = "";
		
		this.tutorialText = "";

		extraValues = null;
	}

	// ステージ読み込み
	public static StageData loadStage(int stageid){
		// Any exception stops reading and the partly filled object is still returned; fields read
		// before the failure keep their values, and later ones keep their defaults.
		StageData data = new StageData();
		
		try{
			data.stageId = stageid;
			// 設定読み込みクラス
			ConfigReader cr = new ConfigReader();

			// チュートリアルステージの場合
			if (stageid == 999){
				cr.load("stagetutorial.ini");
			}else{
				
				// ファイル読み込み
				cr.load("stage" + stageid + ".ini");	
			}
			
			// 行番号5は使われない
			data.title = cr.getValue(0);
			data.subtitle = cr.getValue(1);
			data.timeLimit = cr.getInt(2);
			data.attackPower = cr.getInt(3);
			data.startLives = cr.getInt(4);
			data.rowCount = cr.getInt(6);
			data.colCount = cr.getInt(7);

			data.scoreTarget = cr.getInt(9);
			data.speed = cr.getFloat(10);
			data.tutorialText = cr.getValue(11);
			data.bonusCount = cr.getInt(12);
			data.enemyCount = cr.getInt(13);
			data.blockCount = cr.getInt(14);
			data.enemyDescription = cr.getValue(15);
			
			data.coinReward = cr.getInt(16);
			data.dropRate = cr.getFloat(17);
			data.powerLimit = cr.getInt(18);
			data.itemCount = cr.getInt(19);
			data.backgroundImage = cr.getValue(20);
			
			data.description = cr.getValue(21);
			data.hint = cr.getValue(22);
			
			// 初期配置位置読み込み
			String[] elems = cr.getValue(8).split(",");
			data.spawnPositions = new int[elems.length / 2 + 1][2];
			for (int j = 0; j < elems.length; j += 2) {
				data.spawnPositions[j / 2][0] = AppUtils.parseIntOrZero(elems[j].trim());
				data.spawnPositions[j / 2][1] = AppUtils.parseIntOrZero(elems[j + 1].trim());
			}	
			
			// 追加パラメータ
			// カンマ区切りで読み込み
			elems = cr.getValue(23).split(",");
			data.extraValues = new int[elems.length];
			for (int j = 0; j < elems.length; j++){
				data.extraValues[j] = AppUtils.parseIntOrZero(elems[j]);
			}
			
		}catch(Exception ex){
			
			
		}	

		return data;
	}

	/**
	 * Stage 11 is rejected first even though it lies in 0..19; ids outside that range, negatives
	 * included, are true only if extrastage.ini lists them.
	 */
	public static boolean isValidStage(int stage) {
		if (stage == 11){
			return false;
		}
		if(stage >= 0 && stage <= 19){
			return true;
		}else{
			try{

				// The list is read once and cached; if reading throws, the field stays null and
				// the next call tries again.
				if (extraStageIds == null){
					extraStageIds = StringResources.readAssetLines("extrastage.ini");
				}
				for (int j = 0; j < extraStageIds.length; j++){
					if (stage == AppUtils.parseIntOrZero(extraStageIds[j])){
						return true;
					}
				}
				
			}catch(Exception ex){
				
			}
		}
		return false;
	}

	public static boolean isSpecialStage(int stage){
		// Ids from 100 upward count as special; isNormalStage is the exact negation.
		if (stage >= 100) {
			return true;
		}
		return false;
	}	

	public static boolean isNormalStage(int stage){
		return !isSpecialStage(stage);
	}

	public static int stageInWorld(int stage) {
		return stage % 4 + 1;
	}

	public static int worldOf(int stage) {
		return stage / 4 + 1;
	}
	
	// 特殊ステージ
	static String[] extraStageIds = null;
}
