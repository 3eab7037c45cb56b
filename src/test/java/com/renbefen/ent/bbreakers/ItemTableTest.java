package com.renbefen.ent.bbreakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renbefen.ent.bbreakers.scene.TitleScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Equipment rules of ItemTable and SaveManager that the status, equipment and shop screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ItemTableTest {

	private ItemTable table;

	@Before
	public void newSave() {
		Game.start().waitFor(TitleScene.class, 200);
		// Read only now: the table loads itemtable.csv through the running activity.
		table = ItemTable.getInstance();
	}

	/** Each kind goes to its own slot; a material to none; two owned pieces of one accessory fill both slots. */
	@Test
	public void equipToSlotFollowsTheKind() {
		table.equipToSlot(200, 1);
		table.equipToSlot(1001, 0);
		table.equipToSlot(1101, 0);
		table.equipToSlot(4000, 0);
		assertEquals(200, SaveManager.saveData[100]);
		assertEquals(1001, SaveManager.saveData[101]);
		assertEquals(1101, SaveManager.saveData[102]);
		SaveManager.records[1203].count = 2;
		table.equipToSlot(1203, 0);
		table.equipToSlot(1203, 1);
		assertEquals(1203, SaveManager.saveData[103]);
		assertEquals(1203, SaveManager.saveData[104]);
	}

	/** The second accessory slot adds its ATK/DEF and counts as worn only once it is bought (slot 65). */
	@Test
	public void secondSlotCountsOnceBought() {
		final int atk = SaveManager.getAttackBonus();
		final int def = SaveManager.getDefenseBonus();
		SaveManager.saveData[104] = 1205;
		assertEquals(atk, SaveManager.getAttackBonus());
		assertFalse(SaveManager.isPlayable(1205));
		SaveManager.saveData[65] = 1;
		assertEquals(atk + 15, SaveManager.getAttackBonus());
		assertEquals(def, SaveManager.getDefenseBonus());
		assertTrue(SaveManager.isPlayable(1205));
	}
}
