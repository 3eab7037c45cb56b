/*
 * Round-trips the save file through SaveManager in a Robolectric app. Each test starts the game to
 * the title, sets the static saveData, records and texts, and calls writeSave. Some tests then
 * overwrite single ints in the file with patch before loadSave reads it back. The assertions cover
 * capping, clamping, repair, migration of an older header, and failures that close the game or
 * throw IOException.
 */
package com.renbefen.ent.bbreakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.renbefen.ent.bbreakers.scene.TitleScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {

	/**
	 * Volumes are static and oldVersionIsMigrated changes bgmVolume, so they are restored after
	 * every test.
	 */
	@After
	public void restoreVolumes() {
		Game.restoreVolumes();
	}

	@Test
	public void loadCapsCountsAndRepairsSlots() throws IOException {
		Game game = Game.start();
		game.waitFor(TitleScene.class, 200);
		SaveManager.saveData[1] = 0;
		SaveManager.saveData[3] = -5;
		SaveManager.saveData[20] = 77;
		SaveManager.saveData[104] = 1234;
		SaveManager.records[7].count = 5000;
		SaveManager.texts[5] = "友達";
		SaveManager.writeSave();
		// Overwrites the int at byte 20 * 8 + 4 = 164, the check word of slot 20 referred to
		// below.
		patch(20 * 8 + 4, 0);

		// Any slot still holding 9 after the load was not read from the file.
		Arrays.fill(SaveManager.saveData, 9);
		SaveManager.texts[5] = "";
		SaveManager.loadSave();
		// The saved 0 in slot 1 comes back positive and the saved -5 in slot 3 comes back as 0.
		assertTrue(SaveManager.saveData[1] > 0);
		assertEquals(0, SaveManager.saveData[3]);
		// A slot whose check word is wrong keeps its value.
		assertEquals(77, SaveManager.saveData[20]);
		// Slot 65 is 0: no second accessory slot.
		assertEquals(5000, SaveManager.saveData[104]);
		// The count of 5000 is capped at 999.
		assertEquals(999, SaveManager.records[7].count);
		assertEquals("友達", SaveManager.texts[5]);
	}

	@Test
	public void oldVersionIsMigrated() throws IOException {
		Game game = Game.start();
		game.waitFor(TitleScene.class, 200);
		SaveManager.saveData[73] = 0;
		SaveManager.saveData[61] = 1;
		SaveManager.saveData[104] = 1234;
		SaveManager.saveData[350] = 1;
		SaveManager.writeSave();
		// The header gets 1 at offset 0 and 1 ^ 96 = 97 at offset 4, and the load treats it as an
		// older version: slot 0 becomes 14.
		patch(0, 1);
		patch(4, 1 ^ 96);

		SoundManager.bgmVolume = 0.25f;
		SaveManager.loadSave();
		assertEquals(14, SaveManager.saveData[0]);
		assertEquals(20, SaveManager.saveData[73]);
		assertEquals(4, SaveManager.saveData[350]);
		assertEquals(512, SaveManager.saveData[71]);
		assertEquals(1, SaveManager.saveData[65]);
		assertEquals(1234, SaveManager.saveData[104]);
	}

	/** A record whose check word is wrong fails every load: the game closes instead of showing the title. */
	@Test
	public void badRecordClosesTheGame() throws IOException {
		FileOutputStream out = new FileOutputStream(saveFile());
		// Written before Game.start so that the first load reads these 3072 * 8 + 16 bytes.
		out.write(new byte[3072 * 8 + 16]);
		out.close();
		Game game = Game.start();
		game.frames(40);
		assertTrue(game.activity.isFinishing());
		assertFalse(game.screen() instanceof TitleScene);
	}

	/** A save that cannot be written reaches the caller instead of passing for saved. */
	@Test
	public void failedWriteReachesTheCaller() {
		Game game = Game.start();
		game.waitFor(TitleScene.class, 200);
		saveFile().delete();
		// A directory at the save path makes opening it for writing fail.
		assertTrue(saveFile().mkdir());
		assertThrows(IOException.class, SaveManager::writeSave);
	}

	private static File saveFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "save");
	}

	/**
	 * Overwrites one big-endian int in place at a byte offset.
	 */
	private static void patch(int offset, int word) throws IOException {
		RandomAccessFile file = new RandomAccessFile(saveFile(), "rw");
		file.seek(offset);
		file.writeInt(word);
		file.close();
	}
}
