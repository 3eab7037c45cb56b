/*
 * Keeps the game state in static arrays of 3072 int slots, 256 strings and 10000 records, and
 * moves them to and from the private file named save. loadSave reads the file, runs migrateSave on
 * the marker in slot 0 and pushes the stored volumes into SoundManager, and it falls back to
 * initDefaults when no file exists. writeSave stores the same layout in the same order. The bonus
 * and isPlayable helpers read equipped item IDs from slots 100 to 104.
 */
package com.renbefen.ent.bbreakers;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.AppUtils;
import game.util.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class SaveManager {
	/**
	 * Resets every slot, string and record before seeding a new game, and needs MainActivity's
	 * instance and a loadable level table.
	 */
	public static void initDefaults() {

		saveData[0] = 14;
		for(int i = 0; i < saveData.length; ++i) {
			saveData[i] = 0;
		}
		
		for(int i = 0; i < texts.length; ++i) {
			texts[i] = "";
		}

		for(int i = 0; i < records.length; ++i) {
			records[i] = new StageRecord();
		}
		
		for(int i = 200; i < 399; ++i) {
			saveData[i] = 4;
		}

		final TelephonyManager telephonyManager = 
			(TelephonyManager) MainActivity.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		String number = telephonyManager.getLine1Number();
		if(number == null) {
			number = "123456789";
		}
		
		// Short numbers are padded so substring(5, 8) stays in range: null becomes 123456789 and
		// yields 678, and 12345 becomes 12345123456789 and yields 123.
		if(number.length() < 8) {
			number += "123456789";
		}

		saveData[5] = AppUtils.parseIntOrZero(number.substring(5, 8));

		final UUID uuid = UUID.randomUUID();

		saveData[1] = Math.abs(uuid.hashCode());
		
		saveData[10] = 1;
		new LevelTable().applyStats();
		
		saveData[15] = 0;
		saveData[11] = 0;
		saveData[50] = 0;
		
		saveData[151] = 1;
		saveData[150] = 1;
		saveData[73] = 20;

		// Volumes are stored as fixed point, with 1024 meaning a ratio of 1 to the SoundManager
		// scale, so 0.10 against a scale of 0.5 is stored as 204.
		saveData[71] = (int)((0.10f / SoundManager.ambientVolume) * 1024.0f);
		saveData[70] = (int)((0.10f / SoundManager.voiceVolume) * 1024.0f);
		saveData[72] = (int)((0.20f / SoundManager.maxVolume) * 1024.0f);

		if(saveData[151] >= 6) {
			saveData[151] = 5;
			saveData[150] = 5;
		}
		
		saveData[60] = 1;
		texts[0] = "　";
		
		// Slots 100 to 104 hold equipped item IDs, and 104 stays at 5000 unless slot 65 is 1, as
		// isPlayable and loadSave rely on.
		saveData[100] = 0;
		saveData[101] = 1000;
		saveData[102] = 1100;
		saveData[103] = 1200;
		saveData[104] = 5000;

		// Records are indexed by item ID, so each starting item and records 500 to 504 get a count
		// of 1.
		records[saveData[100]].count = 1;
		records[saveData[101]].count = 1;
		records[saveData[102]].count = 1;
		records[saveData[103]].count = 1;
		
		records[500].count = 1;
		records[501].count = 1;
		records[502].count = 1;
		records[503].count = 1;
		records[504].count = 1;
	}
	
	/**
	 * True when the ID is one of the four in slots 100 to 103, or is in slot 104 while slot 65 is
	 * 1.
	 */
	public static boolean isPlayable(int itemId) {
		if(saveData[100] == itemId) {
			return true;
		}
		else if (saveData[101] == itemId) {
			return true;
		}
		else if (saveData[102] == itemId) {
			return true;
		}
		else if (saveData[103] == itemId) {
			return true;
		}
		else if (saveData[65] == 1 && saveData[104] == itemId) {
			return true;
		}
		else {
			return false;
		}
    }

	public static void loadSave() {
		try {
			FileInputStream fileOpen = null;
			DataInputStream dataIn = null;

			corrupted = false;
			try {
				fileOpen = MainActivity.getInstance().openFileInput("save");
				dataIn = new DataInputStream(fileOpen);

				int i = 0;
				for(; i < saveData.length; ++i) {
					final int checkValue;
					// Each slot is stored as value XOR index and then value XOR 96, so value 5 in
					// slot 3 is written as 6 and 101. A mismatch only sets corrupted and keeps the
					// value.
					saveData[i] = dataIn.readInt() ^ i;
					checkValue = dataIn.readInt();
					if ((saveData[i] ^ 96) != checkValue) {
						corrupted = true;
					}
				}

				for(i = 0; i < records.length; ++i) {
					records[i] = new StageRecord();
					final int checkValue;
					records[i].bestScore = dataIn.readInt() ^ i;
					checkValue = dataIn.readInt();
					
					// A record check mismatch throws instead, and the outer catch passes it out of
					// loadSave.
					if((records[i].bestScore ^ 78) != checkValue) {
						throw new Exception();
					}

					records[i].count = dataIn.readInt() ^ i;
					// The count's check word is read only to keep the stream aligned with the four
					// words writeSave writes per record.
					dataIn.readInt();
					if (records[i].count > 999) {
						records[i].count = 999;
					}
				}

				for(i = 0; i < texts.length; ++i) {
					texts[i] = dataIn.readUTF();
				}
				
				if(saveData[1] == 0) {
					saveData[1] = (int)((System.currentTimeMillis() / 1000L) - 1233534795L);
				}

				// Migration must run before slot 0 is overwritten, because it compares the stored
				// value against 2, 11 and 14.
				migrateSave();
				saveData[0] = 14;
				if (saveData[65] != 1) {
					saveData[104] = 5000;
				}
			}
			catch(FileNotFoundException e) {
				// Only a missing file falls back to defaults, while a truncated or unreadable file
				// ends in an exception.
				initDefaults();
			}
			finally {
				if(dataIn != null) {
					dataIn.close();
				}
				
				if(fileOpen != null) {
					fileOpen.close();
				}
			}
		} catch(Throwable e) {
			// Every failure, including close errors from the finally block, reaches the caller
			// unchanged and unchecked.
			throw sneakyThrow(e);
		}
		
	}
	
	/**
	 * Failures while writing are printed and thrown to the caller. Slot 0 is always written as 14.
	 */
	public static void writeSave()
	throws IOException {
		FileOutputStream fileDest = null;
		DataOutputStream dataOut = null;
		
		try {
			fileDest = MainActivity.getInstance().openFileOutput("save", Context.MODE_PRIVATE);
			dataOut = new DataOutputStream(fileDest);
			
			saveData[0] = 14;
			
			for(int i = 0; i < saveData.length; ++i) {
				dataOut.writeInt(saveData[i] ^ i);
				dataOut.writeInt(saveData[i] ^ 96);
			}
			
			for(int i = 0; i < records.length; ++i) {
				dataOut.writeInt(records[i].bestScore ^ i);
				dataOut.writeInt(records[i].bestScore ^ 78);
				dataOut.writeInt(records[i].count ^ i);
				dataOut.writeInt(records[i].count ^ 45);
			}

			for(int i = 0; i < texts.length; ++i) {
				dataOut.writeUTF(texts[i]);
			}
			
		}
		 catch(Exception e) {
				e.printStackTrace();
				throw e;
		 }
		finally {
			if(dataOut != null) {
				dataOut.close();
			}
			if(fileDest != null) {
				fileDest.close();
			}
		}
	}

	 /**
	  * Starts from the level rate in slot 13 and adds an item's attack bonus only when its type
	  * fits its slot: a melee weapon in 100, armor in 101 and 102, type 7 in 103, and type 7 in
	  * 104 while slot 65 is 1.
	  */
	 public static int getAttackBonus() {
		int attackBonus = 0 + saveData[13];

		if (ItemTable.getInstance().isMeleeWeapon(saveData[100])) {
			attackBonus += ItemTable.getInstance().getAtkBonus(saveData[100]);
		}
		if (ItemTable.getInstance().isArmor(saveData[101])) {
			attackBonus += ItemTable.getInstance().getAtkBonus(saveData[101]);
		}
		if (ItemTable.getInstance().isArmor(saveData[102])) {
			attackBonus += ItemTable.getInstance().getAtkBonus(saveData[102]);
		}
		if (ItemTable.getInstance().getItemType(saveData[103]) == 7) {
			attackBonus += ItemTable.getInstance().getAtkBonus(saveData[103]);
		}

		if (saveData[65] == 1 && ItemTable.getInstance().getItemType(saveData[104]) == 7) {
			attackBonus += ItemTable.getInstance().getAtkBonus(saveData[104]);
		}
		return attackBonus;
    }
    
    /**
     * Uses the same slot and type rules as getAttackBonus, but starts from slot 14 and adds
     * defense bonuses.
     */
    public static int getDefenseBonus() {
		int defenseBonus = 0 + saveData[14];

		if (ItemTable.getInstance().isMeleeWeapon(saveData[100])) {
			defenseBonus += ItemTable.getInstance().getDefBonus(saveData[100]);
		}
		if (ItemTable.getInstance().isArmor(saveData[101])) {
			defenseBonus += ItemTable.getInstance().getDefBonus(saveData[101]);
		}
		if (ItemTable.getInstance().isArmor(saveData[102])) {
			defenseBonus += ItemTable.getInstance().getDefBonus(saveData[102]);
		}
		if (ItemTable.getInstance().getItemType(saveData[103]) == 7) {
			defenseBonus += ItemTable.getInstance().getDefBonus(saveData[103]);
		}

		if (saveData[65] == 1 && ItemTable.getInstance().getItemType(saveData[104]) == 7) {
			defenseBonus += ItemTable.getInstance().getDefBonus(saveData[104]);
		}
		return defenseBonus;
    }
	
	private static void migrateSave() {
		final int initialVersion = saveData[0];
		Integer.toString(saveData[0]);
		DebugLog.returnZero();

		if(initialVersion < 2) {
			saveData[73] = 20;
		}
		
		if(initialVersion < 11) {
			// Saves older than 11 get slots 300 to 399 reset to 4.
			for(int i = 100; i < 200; ++i) {
				saveData[(200 + i)] = 4;
			}
		}
		
		// Every load resets slots 200 to 398 whose stage is not valid.
		for(int i = 0; i < 199; ++i) {
			if(!StageData.isValidStage(i)) {
				saveData[(200 + i)] = 4;
			}
		}
		
		if(initialVersion < 2) {
			saveData[71] = (int)((SoundManager.bgmVolume / SoundManager.ambientVolume) * 1024.0f);
			saveData[70] = (int)((SoundManager.seVolume / SoundManager.voiceVolume) * 1024.0f);
			saveData[72] = (int)((SoundManager.fadeVolume / SoundManager.maxVolume) * 1024.0f);
		}
		
		if (initialVersion < 14) {
			// Saves older than 14 take slot 65 from slot 61.
			saveData[65] = saveData[61];
		}
		
		final int validStoryFlag = saveData[3];
		if(validStoryFlag < 0) {
			saveData[3] = 0;
		}

		// This reverses the fixed-point encoding from initDefaults, so 204 with a scale of 0.5
		// gives about 0.0996.
		SoundManager.bgmVolume = (saveData[71] / 1024.0f) * SoundManager.ambientVolume;
		SoundManager.seVolume = (saveData[70] / 1024.0f) * SoundManager.voiceVolume;
		SoundManager.fadeVolume = (saveData[72] / 1024.0f) * SoundManager.maxVolume;
		SoundManager.applyBgmVolume();
	}

	// Rethrows any throwable without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
	throws T {
		throw (T) thrown;
	}
	
	public static final SaveManager instance = new SaveManager();

	public static final int[] saveData = new int[3072];
	public static final String[] texts = new String[256];
	public static final StageRecord[] records = new StageRecord[10000];
	private static boolean corrupted = false;
	
}
