/*
 * Runs the shop screen in three modes held in shopMode: 0 buys items with saveData[15] and, for
 * some items, materials; 1 sells owned items back for saveData[15]; 2 buys items with saveData[3].
 * ensureBoard filters the ItemTable catalog by mode and category into the rows array. update calls
 * releaseResources, which hands each row sprite coordinates computed from the SmoothFloat
 * scroller, builds row labels lazily and calls refreshDetails for the selected item's description,
 * materials and attack/defense preview. Touch handlers drag or snap the scroller and turn taps on
 * rows into selectItem or scrollRows. selectItem opens a DialogWindow, and the string handler
 * commits the purchase, sale or equip when the dialog answers, then writes the save.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;
import game.util.AppUtils;
import game.util.BenchmarkTimer;
import game.util.CollisionUtils;
import game.util.DebugLog;
import game.util.SmoothFloat;

/**
 * Displays the front-end storefront where players can browse, preview, buy or
 * sell inventory items.
 */
public final class ShopScene extends BaseScene {
	/**
	 * Vertical spacing between rows in scroller units: row i gets y = 15 - 105 * i + scroller
	 * position, and currentRow divides by this same value.
	 */
	private static final short ROW_STRIDE = 105;
	protected ScaleButton panelA = null;
	protected ScaleButton panelB = null;
	ItemTable itemCatalog = ItemTable.getInstance();
	/**
	 * 0, 1 or 2 as described for the scene; it selects the price getter, the balance index in
	 * saveData and the filter used by ensureBoard.
	 */
	protected short shopMode = 0;
	/**
	 * Category index passed to categoryFlags: 0 sets every flag, 1 to 5 set one flag each.
	 */
	protected short category = 1;
	/**
	 * Catalog id of the item the open dialog refers to, or -1 when none; the drag handler d only
	 * scrolls while this is -1.
	 */
	protected short selectedItemId = -1;
	protected org.cocos2d.j.c listOrigin;
	LayoutLoader uiBuilder = new LayoutLoader();
	/**
	 * Sized to the catalog item count by ensureBoard; only indices below rowCount hold entries.
	 */
	ItemSlot[] rows = null;
	short rowCount = 0;
	/**
	 * Scroll position in the same units as ROW_STRIDE; currentRow derives the selected row from
	 * its current value.
	 */
	SmoothFloat scroller = new SmoothFloat();
	protected short scrollOffset;
	/**
	 * Position used for the last layout pass; -1 differs from any rounded position and so forces
	 * the next pass.
	 */
	short lastScrollPos = -1;
	short selectedRow = -1;
	/**
	 * 1 when the touch began inside the fixed rectangle tested in a(MotionEvent), making d treat
	 * movement as a scroll-bar offset; 0 for a direct drag of the list.
	 */
	protected short dragMode;
	protected short dragStartY;
	protected short dragOffsetY;
	protected org.cocos2d.f.c moneyLabel;
	protected org.cocos2d.f.c expLabel;
	protected org.cocos2d.f.c[] itemLabels;
	protected org.cocos2d.f.f upperLeftTime;
	protected org.cocos2d.f.f upperRightTime;
	protected org.cocos2d.f.f lowerLeftTime;
	protected org.cocos2d.f.f lowerRightTime;
	protected DialogWindow dialog;
	private org.cocos2d.f.c purchaseLabel;
	private org.cocos2d.f.c extLabel;
	private org.cocos2d.f.c rewardLabel;
	/**
	 * Written in several places but not read by any method in this class.
	 */
	private boolean dirty = true;
	/**
	 * When false, releaseResources skips its pass unless the scroller has moved; it is set back to
	 * true while row labels are still waiting to be built.
	 */
	private boolean idle = true;
	/**
	 * Which slot the isEquip confirmation passes to equipToSlot: 0 for the first prompt, 1 after
	 * the second prompt offered for type 7 items.
	 */
	private int equipSlot = 0;
	final SceneHost2 viewport;
	/**
	 * Point and time recorded by a(MotionEvent); isTapInside requires a tap to land in the same
	 * box as this point within 1000 ms, and b and c reset it to null.
	 */
	org.cocos2d.j.c touchPoint = null;
	Long touchTime = 0L;

	/**
	 * Only stores the host and the starting mode; the layout, dialog, labels and rows are built
	 * later in initialize.
	 */
	protected ShopScene(SceneHost2 host, short layoutMode) {
		this.viewport = host;
		this.shopMode = layoutMode;
		SoundManager.playBgm(1);
	}

	/**
	 * Layout pass run from update and setCategory. With no rows it does nothing. Otherwise it
	 * advances the scroller one step and skips the rest when idle is false and the rounded
	 * position equals lastScrollPos.
	 */
	private void releaseResources() {
		if (rowCount <= 0) {
			return;
		}
		scroller.step();
		if (!idle && lastScrollPos == (short) scroller.getCurrent()) {
			return;
		}
		dirty = false;
		idle = false;
		// Must be computed before the loop, because the loop compares each index with it to pick
		// the label window and the highlighted background.
		selectedRow = currentRow();
		int pending = 0;

		// Example: at scroller position 210, selectedRow is 2 and row 2 gets y = 15 - 210 + 210 =
		// 15, while row 3 gets -90.
		for (short i = 0; i < rowCount; i++) {
			rows[i].sprite.d(70, 15 + i * -105 + (short) scroller.getCurrent());
			// Only rows within two of the selected row, selectedRow - 2 to selectedRow + 2, get
			// e(true); every other row gets e(false).
			if (i > (selectedRow - 3) && i < (selectedRow + 3)) {
				if (rows[i].label == null) {
					// At most one missing row gets its labels per pass. The rest are counted in
					// pending so the pass repeats later rather than building them all at once.
					if (pending <= 0) {
						createRowLabels(i);
					}
					pending++;
				}
				rows[i].sprite.e(true);
			} else {
				rows[i].sprite.e(false);
			}
			// The selected row takes the _h background texture and every other row the plain one,
			// so the highlight follows the scroller.
			if (selectedRow == i) {
				rows[i].sprite.b(AssetLoader.loadTexture("ui/bg_itemparam_h.png"));
			} else {
				rows[i].sprite.b(AssetLoader.loadTexture("ui/bg_itemparam.png"));
			}
		}
		lastScrollPos = (short) scroller.getCurrent();
		// Clamped after the loop: at positions below -52 currentRow rounds toward zero and can go
		// negative, but the index refreshDetails reads must not be.
		if (selectedRow <= 0) {
			selectedRow = 0;
		}

		refreshDetails();
		// While labels are still missing, idle stays true, so the next pass runs even if the
		// scroller has not moved.
		if (pending > 0) {
			dirty = true;
			idle = true;
		}

	}

	/**
	 * Rounds the scroller position to the nearest row index. Adding 52, about half of 105, makes
	 * the row switch halfway between stops: position 160 gives (160 + 52) / 105 = 2.
	 */
	private short currentRow() {
		return (short) ((scroller.getCurrent() + 0x34) / ROW_STRIDE);
	}

	/**
	 * Rewrites the side panel for selectedRow: balance line, description, material lines and the
	 * attack/defense comparison. It is called after every layout pass and after any change to
	 * counts or equipment.
	 */
	private void refreshDetails() {
		// Mode 2 shows the saveData[3] balance and the other modes the saveData[15] balance, each
		// followed by the suffix from switchScene.
		if (shopMode == 2) {
			this.moneyLabel.a(SaveManager.saveData[3] + " " + switchScene());
		} else {
			this.moneyLabel.a(SaveManager.saveData[15] + " " + switchScene());
		}
		// With an empty list, or a selectedRow outside rows or pointing at a null entry, the
		// description and the four stat labels get e(false) and nothing else is updated.
		if (this.rows == null || this.rows.length <= 0) {
			this.expLabel.e(false);
			upperLeftTime.e(false);
			upperRightTime.e(false);
			lowerLeftTime.e(false);
			lowerRightTime.e(false);
			return;
		}
		if (selectedRow < 0 || selectedRow >= rows.length || rows[selectedRow] == null) {
			this.expLabel.e(false);
			upperLeftTime.e(false);
			upperRightTime.e(false);
			lowerLeftTime.e(false);
			lowerRightTime.e(false);
			return;
		}

		short id = rows[selectedRow].kind;
		// While touchPoint is non-null, the description and the material lines get e(false)
		// instead of new text.
		if (touchPoint == null) {
			this.expLabel.e(true);
			this.expLabel.a(itemCatalog.getDescription(id));
			this.expLabel.a(Short.valueOf(id));
		} else {
			this.expLabel.e(false);
		}
		if (shopMode == 0) {
			if (touchPoint == null) {
				// Material lines are shown only in mode 0. Line q takes getMaterialText(id, q),
				// with colour org.cocos2d.j.g.c when hasEnoughMaterials is true and
				// org.cocos2d.j.g.h otherwise.
				for (short q = 0; q < this.itemLabels.length; q++) {
					if (this.itemLabels[q] != null) {
						this.itemLabels[q].e(true);
						this.itemLabels[q].a(itemCatalog.getMaterialText(id, q));
						if (itemCatalog.hasEnoughMaterials(id, q)) {
							this.itemLabels[q].a(org.cocos2d.j.g.c);
						} else {
							this.itemLabels[q].a(org.cocos2d.j.g.h);
						}
					}

				}
			} else {
				for (short q = 0; q < this.itemLabels.length; q++) {
					if (this.itemLabels[q] != null) {
						this.itemLabels[q].e(false);
					}
				}
			}
		} else {
			// Modes 1 and 2 fill every material line with a full-width space instead of switching
			// it off.
			for (short q = 0; q < this.itemLabels.length; q++) {
				this.itemLabels[q].a("　");
			}
		}
		// A negative kind gives no stat comparison; all four stat labels get e(false).
		if (id < 0) {
			upperLeftTime.e(false);
			upperRightTime.e(false);
			lowerLeftTime.e(false);
			lowerRightTime.e(false);
			return;
		}
		upperLeftTime.e(true);
		upperRightTime.e(true);
		lowerLeftTime.e(true);
		lowerRightTime.e(true);
		// Preview the stats with the item equipped, then restore the saved equipment
		short oldAtk = (short) SaveManager.getAttackBonus();
		short oldDef = (short) SaveManager.getDefenseBonus();
		short eq1 = (short) SaveManager.saveData[100];
		short eq2 = (short) SaveManager.saveData[101];
		short eq3 = (short) SaveManager.saveData[102];
		short eq4 = (short) SaveManager.saveData[103];
		short eq5 = (short) SaveManager.saveData[104];
		ItemTable.getInstance().equip(id);
		short newAtk = (short) SaveManager.getAttackBonus();
		short newDef = (short) SaveManager.getDefenseBonus();
		SaveManager.saveData[100] = eq1;
		SaveManager.saveData[101] = eq2;
		SaveManager.saveData[102] = eq3;
		SaveManager.saveData[103] = eq4;
		SaveManager.saveData[104] = eq5;
		upperLeftTime.a(oldAtk + "" + "");
		upperRightTime.a(newAtk + "" + "");
		lowerLeftTime.a(oldDef + "" + "");
		lowerRightTime.a(newDef + "" + "");
		// The right-hand value is coloured by comparison with the left: org.cocos2d.j.g.c when the
		// new value is higher, .j when lower, .k when equal. Defense below follows the same rule.
		if (oldAtk < newAtk) {
			upperRightTime.a(org.cocos2d.j.g.c);
		} else if (oldAtk > newAtk) {
			upperRightTime.a(org.cocos2d.j.g.j);
		} else {
			upperRightTime.a(org.cocos2d.j.g.k);
		}
		if (oldDef < newDef) {
			lowerRightTime.a(org.cocos2d.j.g.c);
		} else if (oldDef > newDef) {
			lowerRightTime.a(org.cocos2d.j.g.j);
		} else {
			lowerRightTime.a(org.cocos2d.j.g.k);
		}
		dirty = true;

	}

	/**
	 * Throws away every row and rebuilds the list for the current shopMode and category. The
	 * scroller, selection and the v44y3ryb node go back to their start so the new list opens at
	 * the top.
	 */
	private void rebuildList() {
		scroller = new SmoothFloat();
		lastScrollPos = -1;
		selectedRow = -1;
		scrollOffset = 0;
		this.uiBuilder.findItem("v44y3ryb").node.d(listOrigin.a, listOrigin.b + scrollOffset);
		BenchmarkTimer timer = new BenchmarkTimer();
		timer.start();
		for (short i = 0; i < rowCount; i++) {
			// Rows that never got labels have only their sprite, so the label calls run only when
			// label is non-null.
			if (rows[i].label != null) {
				rows[i].label.C();
				rows[i].label.h();
				rows[i].titleLabel.C();
				rows[i].titleLabel.h();
				rows[i].subtitleLabel.C();
				rows[i].subtitleLabel.h();
				rows[i].valueLabel.C();
				rows[i].valueLabel.h();
			}
			rows[i].sprite.C();
			rows[i].label = null;
			rows[i].titleLabel = null;
			rows[i].subtitleLabel = null;
			rows[i].valueLabel = null;
			rows[i].sprite = null;
			rows[i] = null;
		}
		System.gc();
		dirty = true;
		timer.stop();
		timer.start();
		// ensureBoard allocates a fresh rows array and sets rowCount; the side panel is then
		// blanked until the next layout pass fills it.
		ensureBoard();
		timer.stop();
		dirty = true;
		this.expLabel.a("　");
		for (short i = 0; i < itemLabels.length; i++) {
			itemLabels[i].a("　");
		}
		upperLeftTime.e(false);
		upperRightTime.e(false);
		lowerLeftTime.e(false);
		lowerRightTime.e(false);
	}

	/**
	 * Used by the purchase button and by dialog_up when dialog.background.y() is false; it leaves
	 * the shop for a TransitionScene.
	 */
	private void openPurchase() {
		replaceSceneWithFade(new TransitionScene(), false);
	}

	/**
	 * Chooses and opens the dialog for the row under the cursor. The else-if chain is ordered, so
	 * the first matching case wins. Only confirmation dialogs (showMode 1 or 3 with an empty tag,
	 * or tag nobp) lead to a transaction in the string handler. showMode 0 dialogs are notices
	 * that dialog_ok closes.
	 */
	private void selectItem() {
		short pick = selectedRow;
		if ((pick < 0) || (pick >= rows.length) || rows[pick] == null) {
			return;
		}
		selectedItemId = rows[pick].kind;
		// The tag is cleared so a confirmation reaches the generic buy/sell branch of the string
		// handler, not a branch left over from an earlier isEquip, isChar or nobp dialog.
		dialog.setTag("");
		// Mode 0 refuses items already owned. Item 490 is refused in any mode once owned, 505 and
		// 506 in mode 2 once flags 61 and 62 are set, and 510 once either flag is set.
		if (shopMode == 0 && SaveManager.records[selectedItemId].count > 0) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_du7kg1uu), itemCatalog.getItemName(selectedItemId)));
		} else if (SaveManager.records[selectedItemId].count > 0 && selectedItemId == 490) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel
					.a(String.format(StringResources.getString(R.string.s_du7kg1uu), itemCatalog.getItemName(selectedItemId)));
	
		} else if (shopMode == 2 && selectedItemId == 505 && SaveManager.saveData[61] == 1) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_du7kg1uu), itemCatalog.getItemName(selectedItemId)));
		} else if (shopMode == 2 && selectedItemId == 506 && SaveManager.saveData[62] == 1) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_du7kg1uu), itemCatalog.getItemName(selectedItemId)));
		} else if (selectedItemId == 510 && (SaveManager.saveData[62] == 1 || SaveManager.saveData[61] == 1)) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_du7kg1uu), itemCatalog.getItemName(selectedItemId)));
		} else if (shopMode == 1 && SaveManager.records[selectedItemId].count <= 0) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dg1uuuju), itemCatalog.getItemName(selectedItemId)));
		} else if (shopMode == 1 && SaveManager.isPlayable(selectedItemId)) {
			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_osajoisv),
					itemCatalog.getItemName(selectedItemId)));
		} else if (shopMode == 2 && SaveManager.saveData[3] < itemCatalog.getSellPrice(selectedItemId)) {
			dialog.setTag("nobp");
			dialog.fadeIn();
			dialog.showMode(1);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_nobp), itemCatalog.getItemName(selectedItemId)));
		} else if (shopMode != 0 || !itemCatalog.hasMaterials(selectedItemId)) {
			if (shopMode == 0 && SaveManager.saveData[15] < itemCatalog.getSpeedBonus(selectedItemId)) {
				dialog.fadeIn();
				dialog.showMode(0);
				dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dg1uuggg), itemCatalog.getItemName(selectedItemId)));
			} else if (shopMode == 0) {
				dialog.showMode(1);
				dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dgy7grcn), itemCatalog.getItemName(selectedItemId),
						Integer.valueOf(itemCatalog.getSpeedBonus(selectedItemId))));
				dialog.fadeIn();
			} else if (shopMode == 1) {
				// With exactly one copy the sale is a plain yes/no. With more, showMode 3 adds a
				// quantity starting at 1, which dialog_up and dialog_down change and the yes
				// branch reads back through getCount.
				if (SaveManager.records[selectedItemId].count == 1) {

					dialog.showMode(1);
					dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dlgselll), itemCatalog.getItemName(selectedItemId),
							Integer.valueOf(itemCatalog.getHpBonus(selectedItemId))));
					dialog.fadeIn();
				} else {

					dialog.showMode(3);
					dialog.sellLabel.a("個売却");
					dialog.countLabel.a(1 + "");
					dialog.setCount(1);
					dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dlgselll), itemCatalog.getItemName(selectedItemId),
							Integer.valueOf(itemCatalog.getHpBonus(selectedItemId))));
					dialog.fadeIn();
				}
			} else if (shopMode == 2) {

				dialog.fadeIn();
				dialog.showMode(1);
				dialog.titleLabel
						.a(String.format(StringResources.getString(R.string.s_buybp), itemCatalog.getItemName(selectedItemId), Integer.valueOf(itemCatalog.getSellPrice(selectedItemId))));
				dialog.fadeIn();

			}

		} else if (itemCatalog.canCraft(selectedItemId)) {
			if (shopMode == 0 && SaveManager.saveData[15] < itemCatalog.getSpeedBonus(selectedItemId)) {
				dialog.fadeIn();
				dialog.showMode(0);
				dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dg1uuggg), itemCatalog.getItemName(selectedItemId)));
			} else {
				dialog.showMode(1);
				dialog.titleLabel
						.a(String.format(StringResources.getString(R.string.s_materialuse) + itemCatalog.getMissingMaterials(selectedItemId, R.string.s_materials2),

								itemCatalog.getItemName(selectedItemId), Integer.valueOf(itemCatalog.getSpeedBonus(selectedItemId))));
				dialog.fadeIn();
			}

		} else {

			dialog.fadeIn();
			dialog.showMode(0);
			dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_nomaterial)
					+ itemCatalog.getMissingMaterials(selectedItemId, R.string.s_materials2), itemCatalog.getItemName(selectedItemId)));
		}

	}

	// Converts a scroll bar offset into a list offset
	private double scrollScale() {
		// Negative, so it maps scroll-bar movement one way and list movement the other. The list
		// height rowCount * 105 is spread over 330 units: with 10 rows it returns -1050 / 330,
		// about -3.18. With no rows it is zero, so it cannot be used as a divisor then.
		return -(rowCount * ROW_STRIDE) / 330.0;

	}

	/**
	 * Builds the four labels and an icon for one row and attaches them to its sprite. The price
	 * label uses getHpBonus in mode 1, getSellPrice in mode 2 and getSpeedBonus in mode 0,
	 * matching what the string handler credits or charges.
	 */
	private void createRowLabels(short slotIndex) {
		short itemKind = rows[slotIndex].kind;
		if (shopMode == 1) {
			this.rows[slotIndex].label = org.cocos2d.f.c.a((itemCatalog.getHpBonus(itemKind) + "　" + switchScene()), "", 16.0F);
		} else if (shopMode == 2) {
			this.rows[slotIndex].label = org.cocos2d.f.c.a((itemCatalog.getSellPrice(itemKind) + "　" + switchScene()), "", 16.0F);
		} else {
			this.rows[slotIndex].label = org.cocos2d.f.c.a((itemCatalog.getSpeedBonus(itemKind) + "　" + switchScene()), "", 16.0F);
		}

		// Shows the owned count; the string handler rewrites this text after each transaction.
		this.rows[slotIndex].titleLabel = org.cocos2d.f.c.a(SaveManager.records[itemKind].count + "", "", 16.0F);
		this.rows[slotIndex].subtitleLabel = org.cocos2d.f.c.a(itemCatalog.getItemName(itemKind), org.cocos2d.j.e.a(300, 100), org.cocos2d.f.e.LEFT, "", 16.0F);
		this.rows[slotIndex].valueLabel = org.cocos2d.f.c.a("E", org.cocos2d.j.e.a(300, 100), org.cocos2d.f.e.LEFT, "", 24);
		org.cocos2d.e.a_2 seLabel = org.cocos2d.e.a_2.a();
		org.cocos2d.f.i coinIcon = AssetLoader.loadImage("ui/rbl_menu_stk.png");
		this.rows[slotIndex].valueLabel.a(org.cocos2d.j.g.l);
		this.rows[slotIndex].label.d(100, 50);
		this.rows[slotIndex].titleLabel.d(100, 25);
		this.rows[slotIndex].subtitleLabel.d(170, 60);
		this.rows[slotIndex].valueLabel.d(370, 75);
		coinIcon.d(50, 25);
		this.rows[slotIndex].sprite.a(seLabel, 2);
		this.rows[slotIndex].sprite.b(this.rows[slotIndex].label);
		this.rows[slotIndex].sprite.b(this.rows[slotIndex].titleLabel);
		this.rows[slotIndex].sprite.b(this.rows[slotIndex].subtitleLabel);
		this.rows[slotIndex].sprite.b(coinIcon);
		this.rows[slotIndex].sprite.b(this.rows[slotIndex].valueLabel);
		// The E label gets e(false) for items where isPlayable is false; the isEquip branch of the
		// string handler recomputes this for every row after equipping.
		if (!SaveManager.isPlayable(itemKind)) {
			this.rows[slotIndex].valueLabel.e(false);
		}

	}

	/**
	 * A tap counts for a box only if it comes within 1000 ms of the recorded touch, and both the
	 * tap point and touchPoint, each as a 10 by 10 box, overlap the row box. A long press or a
	 * drag from another row is therefore not a tap.
	 */
	private boolean isTapInside(org.cocos2d.j.c tap, int row, int y, int x, int boxA) {
		long now = System.currentTimeMillis() - touchTime;
		if (now > 1000) {
			return false;
		}
		return (CollisionUtils.rectsOverlap((short) tap.a, (short) tap.b, 10, 10, row, y, x, boxA) && CollisionUtils.rectsOverlap((short) touchPoint.a, (short) touchPoint.b, 10, 10, row, y, x,
				boxA));
	}

	/**
	 * Moves the selection by direction rows, if the target stays inside 0 to rowCount - 1. The
	 * scroller is stepped one unit at a time until currentRow reaches the target, then animated
	 * from the old position to 50 units beyond. Example: at 210 (row 2) with direction 1, stepping
	 * stops at 263 because (263 + 52) / 105 = 3, and the motion runs from 210 to 313 over a
	 * duration scaled by |direction|.
	 */
	private void scrollRows(int direction) {
		int oldPos = (int) scroller.getCurrent();
		short oldRow = selectedRow;
		int x = 1;
		if (direction <= 0) {
			x = -1;
		}
		if ((selectedRow + direction) >= 0 && (selectedRow + direction) < rowCount) {
			while (selectedRow != oldRow + direction) {
				scroller.jumpTo(scroller.getCurrent() + x);
				selectedRow = currentRow();
			}
			scroller.startMotion(oldPos, scroller.getCurrent() + x * 50, GameConfig.scaleToUnits(0.2 * Math.abs(direction)));
			dirty = true;
		}

	}

	@Override
	public final void update() {
		// All per-update work is the layout pass; it returns at once when the scroller has not
		// moved and no labels are pending.
		releaseResources();
	}

	@Override
	public final void a(Object sender, String message) {
		try {
			super.a(sender, message);
			if (isBusy()) {
				return;
			}
			// The label lets break confirm leave the yes branch after a failed balance or material
			// check, skipping the stock change, save and result dialog.
			confirm: if (message.equals("dialog_yes")) {
				SoundManager.playSe(7);
				if (dialog.getTag().equals("nobp")) {
					replaceSceneWithFade(new TransitionScene(), false);
				} else if (dialog.getTag().equals("isEquip")) {
					SoundManager.playSe(6);
					String itemLog = "SelectitemId=" + selectedItemId;
					DebugLog.returnZero();
					String s = "EquipSloat="+ this.equipSlot;
					DebugLog.returnZero();
					itemCatalog.equipToSlot(selectedItemId, equipSlot);
					refreshDetails();
					dialog.fadeIn();
					dialog.showMode(0);
					dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_equip), itemCatalog.getItemName(selectedItemId)));
					for (short q = 0; q < rowCount; q++) {
						if (rows[q].valueLabel != null) {
							rows[q].valueLabel.e(SaveManager.isPlayable(rows[q].kind));
						}
					}
				} else if (dialog.getTag().equals("isChar")) {
					replaceScene(new NavigationLauncher());
				} else {

					// Mode 0 checks the saveData[15] balance again and, for items with materials,
					// spends them through consumeMaterials before taking getSpeedBonus from the
					// balance and adding one copy.
					if (shopMode == 0) {
						if (SaveManager.saveData[15] < itemCatalog.getSpeedBonus(selectedItemId)) {
							break confirm;
						}

						SoundManager.playSe(5);
						if (itemCatalog.hasMaterials(selectedItemId)) {
							if (itemCatalog.canCraft(selectedItemId)) {
								itemCatalog.consumeMaterials(selectedItemId);
							} else {
								dialog.fadeOut();
								break confirm;
							}

						}
						SaveManager.saveData[15] -= itemCatalog.getSpeedBonus(selectedItemId);
						SaveManager.records[selectedItemId].count += 1;
						SoundManager.playRandomVoice(41, 42);
						Tracker.logFormatted("%s/%s/%s/", "SceneShop", "creator", itemCatalog.getItemName(selectedItemId));
					}
					// Mode 1 sells getCount copies when more than one is owned, capped at the
					// owned count. Example: price 30, owning 5, dialog count 3 gives saveData[15]
					// + 90 and 2 left.
					if (shopMode == 1) {
						SoundManager.playSe(1);
						short sell = 1;
						if (SaveManager.records[selectedItemId].count > 1) {
							sell = (short) dialog.getCount();
						}
						if (sell > SaveManager.records[selectedItemId].count) {
							sell = (short) SaveManager.records[selectedItemId].count;
						}
						SaveManager.saveData[15] += itemCatalog.getHpBonus(selectedItemId) * sell;
						SaveManager.records[selectedItemId].count -= sell;
						SoundManager.playVoiceSlot(45);
						// When the last copy is sold, that item's row is detached and nulled, and
						// the following loop moves a null slot's successor down by one before
						// rowCount shrinks.
						if (SaveManager.records[selectedItemId].count <= 0) {
							short q = 0;
							for (q = 0; q < rowCount; q++) {
								if (rows[q].kind == selectedItemId) {
									a(rows[q].sprite, false);
									rows[q] = null;
								}
							}
							for (q = 0; q < rowCount; q++) {
								if (rows[q] == null) {
								
									rows[q] = rows[q + 1];
									rows[q + 1] = null;

								}
							}

							rowCount--;
							idle = true;
						}
					}
					// Mode 2 charges getSellPrice to the saveData[3] balance; the balance was
					// already compared with the price in selectItem.
					if (shopMode == 2) {
						SoundManager.playSe(3);
						SaveManager.saveData[3] -= itemCatalog.getSellPrice(selectedItemId);
						AppUtils.showError("this.it.getKind(this.SelectitemId)",
								String.valueOf(itemCatalog.getItemType(selectedItemId)));
						// Kind 10 items are bundles that grant other items
						if (itemCatalog.getItemType(selectedItemId) == 10) {
							if (selectedItemId==491) {
								SaveManager.records[500].count +=1;
								SaveManager.records[501].count +=1;
								SaveManager.records[502].count +=1;
								SaveManager.records[503].count +=1;
								SaveManager.records[504].count +=1;
							}
							if (selectedItemId==490) {
								SaveManager.records[500].count +=1;
								SaveManager.records[504].count +=1;
								SaveManager.records[600].count +=1;
								SaveManager.records[490].count +=1;
							}

							if (selectedItemId==492) {
								SaveManager.records[504].count += 5;
							}
							
							if (selectedItemId==510) {
								SaveManager.saveData[61] = 1;
								SaveManager.saveData[62] = 1;
								SaveManager.records[505].count = 1;
								SaveManager.records[506].count = 1;
							}
						} else {
							SaveManager.records[selectedItemId].count += 1;
						}
					
						// Buying 505 or 506 sets flag 61 or 62, which selectItem and initialize
						// read to refuse a rebuy and to keep the count at 1.
						if (selectedItemId == 505) {
							SaveManager.saveData[61] = 1;
						}
						if (selectedItemId == 506) {
							SaveManager.saveData[62] = 1;
						}
						Tracker.logFormatted("%s/%s/%s/", "SceneShop", "bpuse", itemCatalog.getItemName(selectedItemId));
					}

					// Only rows whose labels exist show a count, so only those are updated; rows
					// built later read the new count when they get labels.
					for (short q = 0; q < rowCount; q++) {
						if (rows[q].titleLabel != null) {
							rows[q].titleLabel.a(SaveManager.records[rows[q].kind].count + "");
						}
					}

					// Save errors are ignored, so the screen goes on even if writing fails.
					try {
						SaveManager.writeSave();
					} catch (Exception e) {
					}
					// Show the result
					refreshDetails();
					dialog.showMode(0);
					// Item types 2 to 7 count as equipment; buying one in mode 0 or 2 turns the
					// result dialog into an equip prompt tagged isEquip.
					boolean isEquip = false;
					if (itemCatalog.getItemType(selectedItemId) == 2) {
						isEquip = true;
					}
					if (itemCatalog.getItemType(selectedItemId) == 4) {
						isEquip = true;
					}
					if (itemCatalog.getItemType(selectedItemId) == 3) {
						isEquip = true;
					}
					if (itemCatalog.getItemType(selectedItemId) == 6) {
						isEquip = true;
					}
					if (itemCatalog.getItemType(selectedItemId) == 5) {
						isEquip = true;
					}
					if (itemCatalog.getItemType(selectedItemId) == 7) {
						isEquip = true;
					}
					if (shopMode == 1) {
						dialog.titleLabel.a((String.format(StringResources.getString(R.string.s_sellend), itemCatalog.getItemName(selectedItemId))));
					} else if (isEquip && (shopMode == 0 || shopMode == 2)) {
						equipSlot = 0;
						dialog.showMode(1);
						dialog.setTag("isEquip");
						dialog.setCount(selectedItemId);
						if (!itemCatalog.hasMaterials(selectedItemId)) {
							dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_buyendequip), itemCatalog.getItemName(selectedItemId)));
						} else {
							// Type 7 with saveData[65] equal to 1 uses the first of two prompts;
							// answering no leads the dialog_no branch to offer the second slot.
							if (itemCatalog.getItemType(selectedItemId) == 7 && SaveManager.saveData[65] == 1) {
								dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_buyendequip2as1), itemCatalog.getItemName(selectedItemId)));
							} else {
								dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_buyend2equip), itemCatalog.getItemName(selectedItemId)));
							}
						}

					} else {
						// Buying 505 or 506 ends with a confirm tagged isChar, whose yes moves to
						// NavigationLauncher.
						if (selectedItemId == 505 || selectedItemId == 506) {
							dialog.showMode(1);
							dialog.setTag("isChar");
							dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_buyendchar), itemCatalog.getItemName(selectedItemId)));
						} else {
							dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_buyend), itemCatalog.getItemName(selectedItemId)));

						}

					}

					dialog.fadeIn();
				}
			}
			if (message.equals("dialog_no")) {
				SoundManager.playSe(7);
				SoundManager.playSe(8);

				// Only the first refusal of a type 7 equip prompt with saveData[65] == 1
				// re-prompts: equipSlot becomes 1, so a yes equips into slot 1 and a second no
				// closes the dialog.
				if (dialog.getTag().equals("isEquip") && itemCatalog.getItemType(selectedItemId) == 7 && SaveManager.saveData[65] == 1
						&& equipSlot == 0) {
					String s = "SelectitemId="+String.valueOf(selectedItemId);
					DebugLog.returnZero();
					equipSlot = 1;
					dialog.showMode(1);
					dialog.setTag("isEquip");
					dialog.setCount(selectedItemId);
					dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_buyendequip2as2), itemCatalog.getItemName(selectedItemId)));
					dialog.fadeIn();
				} else {
					equipSlot = 0;
					dialog.fadeOut();
					selectedItemId = -1;
				}
			}
			if (message.equals("dialog_ok")) {
				SoundManager.playSe(7);
				dialog.fadeOut();
				selectedItemId = -1;
			}
			// When dialog.background.y() is false this message opens the purchase transition.
			// Otherwise it raises the sell quantity up to the owned count and shows the total,
			// getHpBonus times the count: price 30 and count 2 becomes 3 and 90.
			if (message.equals("dialog_up")) {
				SoundManager.playSe(7);

				if (!dialog.background.y()) {
					openPurchase();
				} else {
					int cnt = (short) dialog.getCount();
					if (SaveManager.records[selectedItemId].count > cnt) {
						dialog.setCount(cnt + 1);
						dialog.countLabel.a((cnt + 1) + "");
						dialog.titleLabel.a(String.format(StringResources.getString(R.string.s_dlgselll), itemCatalog.getItemName(selectedItemId),
								itemCatalog.getHpBonus(selectedItemId) * (cnt + 1)));
					}
				}

			}
			// Lowers the sell quantity, never below 1, and rewrites the total the same way.
			if (message.equals("dialog_down")) {
				SoundManager.playSe(7);
				int cnt = (short) dialog.getCount();
				if (1 < cnt) {
					dialog.setCount(cnt - 1);
					dialog.countLabel.a((cnt - 1) + "");
					dialog.titleLabel.a(
							String.format(StringResources.getString(R.string.s_dlgselll), itemCatalog.getItemName(selectedItemId), itemCatalog.getHpBonus(selectedItemId) * (cnt - 1)));
				}
			}
			// While dialog.background.y() is true, none of the scene buttons below are handled, so
			// only dialog messages work.
			if (dialog != null && dialog.background.y()) {
				return;
			}
			if (message.equals("back")) {
				SoundManager.playSe(8);
				try {
					SaveManager.writeSave();
				} catch (Exception e) {
				}
				replaceScene(new MainMenuScene());
			}
			// Mode buttons store the new mode before setCategory so the highlighted mode button
			// and the visible controls match it; the category is reset to 1 and the list rebuilt.
			if (message.equals("buy")) {
				SoundManager.playSe(7);

				if (shopMode != 0) {
					shopMode = 0;
					setCategory((short) 1);
					rebuildList();
				}

			}
			if (message.equals("sell")) {
				SoundManager.playSe(7);
				if (shopMode != 1) {
					shopMode = 1;
					setCategory((short) 1);
					rebuildList();
				}

			}
			if (message.equals("create")) {
				SoundManager.playSe(7);
				if (shopMode != 2) {
					shopMode = 2;
					setCategory((short) 1);
					rebuildList();
				}

			}
			// setCategory returns at once for 0, so this message rebuilds the list without
			// changing category.
			if (message.equals("all")) {
				SoundManager.playSe(7);
				if (category != 0) {
					setCategory((short) 0);
					rebuildList();
				}

			}
			if (message.equals("weapon")) {
				SoundManager.playSe(7);
				if (category != 1) {
					setCategory((short) 1);
					rebuildList();
				}

			}
			if (message.equals("bguard")) {
				SoundManager.playSe(7);
				if (category != 2) {
					setCategory((short) 2);
					rebuildList();
				}

			}
			if (message.equals("bshield")) {
				SoundManager.playSe(7);
				if (category != 3) {
					setCategory((short) 3);
					rebuildList();
				}

			}
			if (message.equals("baccessory")) {
				SoundManager.playSe(7);
				if (category != 4) {
					setCategory((short) 4);
					rebuildList();
				}

			}
			if (message.equals("bmaterial")) {
				SoundManager.playSe(7);
				if (category != 5) {
					setCategory((short) 5);
					rebuildList();
				}

			}
			if (message.equals("select")) {
				SoundManager.playSe(7);
				selectItem();
			}
			if (message.equals("reward")) {
				SoundManager.playSe(7);
				replaceScene(new RewardScene());
			}
			if (message.equals("purchase")) {
				SoundManager.playSe(7);
				openPurchase();

			}
			System.gc();
		} catch (Exception e) {

		}
	}

	/**
	 * Updates the category and mode buttons and the mode-dependent nodes for newCategory, then
	 * stores it. 0 is ignored entirely, with category left unchanged. The caller rebuilds the list
	 * afterwards.
	 */
	private void setCategory(short newCategory) {
		if (newCategory != 0) {
			// Each category button gets its _h image when its flag is set and its plain image
			// otherwise.
			boolean[] flags = categoryFlags(newCategory);
			if (flags[1] == true) {
				this.uiBuilder.setButtonImage("weapon", "ui/btn_kind_swd_h.png");
			}
			if (flags[1] == false) {
				this.uiBuilder.setButtonImage("weapon", "ui/btn_kind_swd.png");
			}
			if (flags[2] == true) {
				this.uiBuilder.setButtonImage("bguard", "ui/btn_kind_arm_h.png");
			}
			if (flags[2] == false) {
				this.uiBuilder.setButtonImage("bguard", "ui/btn_kind_arm.png");
			}
			if (flags[3] == true) {
				this.uiBuilder.setButtonImage("bshield", "ui/btn_kind_sld_h.png");
			}
			if (flags[3] == false) {
				this.uiBuilder.setButtonImage("bshield", "ui/btn_kind_sld.png");
			}
			if (flags[4] == true) {
				this.uiBuilder.setButtonImage("baccessory", "ui/btn_kind_acs_h.png");
			}
			if (flags[4] == false) {
				this.uiBuilder.setButtonImage("baccessory", "ui/btn_kind_acs.png");
			}
			if (flags[5] == true) {
				this.uiBuilder.setButtonImage("bmaterial", "ui/btn_kind_mate_h.png");
			}
			if (flags[5] == false) {
				this.uiBuilder.setButtonImage("bmaterial", "ui/btn_kind_mate.png");
			}

			ScaleButton btnA = ((ScaleButton) this.uiBuilder.findItem("buy").node);
			ScaleButton btnB = ((ScaleButton) this.uiBuilder.findItem("sell").node);
			ScaleButton btnC = ((ScaleButton) this.uiBuilder.findItem("create").node);
			// All three mode buttons first get their plain image, then the one for shopMode gets
			// its _h image.
			btnA.setNormalImage(AssetLoader.loadImage("ui/btn_shop_create.png"));
			btnB.setNormalImage(AssetLoader.loadImage("ui/btn_shop_sell.png"));
			btnC.setNormalImage(AssetLoader.loadImage("ui/btn_special.png"));

			if (shopMode == 0) {
				btnA.setNormalImage(AssetLoader.loadImage("ui/btn_shop_create_h.png"));

			}
			if (shopMode == 1) {
				btnB.setNormalImage(AssetLoader.loadImage("ui/btn_shop_sell_h.png"));
			}
			if (shopMode == 2) {
				btnC.setNormalImage(AssetLoader.loadImage("ui/btn_special_h.png"));
			}
			// Mode 2 has no category filter: the category buttons and some named nodes get
			// e(false), and the reward, purchase and pext nodes get e(true). Other modes do the
			// reverse for these nodes.
			if (shopMode == 2) {
				this.uiBuilder.findItem("gto1tpln").node.e(false);
				this.uiBuilder.findItem("loio5hxy").node.e(true);
				this.uiBuilder.findItem("all").node.e(false);
				this.uiBuilder.findItem("weapon").node.e(false);
				this.uiBuilder.findItem("bguard").node.e(false);
				this.uiBuilder.findItem("bshield").node.e(false);
				this.uiBuilder.findItem("baccessory").node.e(false);
				this.uiBuilder.findItem("bmaterial").node.e(false);
				this.uiBuilder.findItem("cdy1jqo2").node.e(true);
				this.uiBuilder.findItem("gurkeout").node.e(true);
				this.uiBuilder.findItem("rghpngtd").node.e(true);
				this.uiBuilder.findItem("2xe5pjxo").node.e(true);
				this.uiBuilder.findItem("l011hym2").node.e(false);
				this.uiBuilder.findItem("reward").node.e(true);
				this.uiBuilder.findItem("purchase").node.e(true);
				this.uiBuilder.findItem("pext").node.e(true);
			} else {
				this.uiBuilder.findItem("gto1tpln").node.e(true);
				this.uiBuilder.findItem("loio5hxy").node.e(false);
				this.uiBuilder.findItem("all").node.e(true);
				this.uiBuilder.findItem("weapon").node.e(true);
				this.uiBuilder.findItem("bguard").node.e(true);
				this.uiBuilder.findItem("bshield").node.e(true);
				this.uiBuilder.findItem("baccessory").node.e(true);
				this.uiBuilder.findItem("bmaterial").node.e(true);
				this.uiBuilder.findItem("cdy1jqo2").node.e(true);
				this.uiBuilder.findItem("gurkeout").node.e(true);
				this.uiBuilder.findItem("rghpngtd").node.e(true);
				this.uiBuilder.findItem("2xe5pjxo").node.e(true);
				this.uiBuilder.findItem("l011hym2").node.e(true);
				this.uiBuilder.findItem("reward").node.e(false);
				this.uiBuilder.findItem("purchase").node.e(false);
				this.uiBuilder.findItem("pext").node.e(false);
			}
			// The all button gets e(false) in every mode, after the branch above may have given it
			// e(true).
			this.uiBuilder.findItem("all").node.e(false);
			// During initialize this runs before ensureBoard, when rowCount is 0, so the layout
			// pass returns at once.
			releaseResources();
			category = newCategory;
		}
	}

	/**
	 * Suffix for amounts: BP in mode 2, where saveData[3] is spent, and MONEY otherwise.
	 */
	private String switchScene() {
		if (shopMode == 2) {
			return "BP";
		} else {
			return "MONEY";
		}

	}

	/**
	 * Returns six flags with index 0 unused. Category 0 sets 1 to 5, categories 1 to 5 set only
	 * their own index, and any other value sets none. Example: 3 gives only flags[3].
	 */
	private static boolean[] categoryFlags(short category) {
		boolean[] flags = new boolean[6];
		flags[1] = false;
		flags[2] = false;
		flags[3] = false;
		flags[4] = false;
		flags[5] = false;
		if (category == 0) {
			flags[1] = true;
			flags[2] = true;
			flags[3] = true;
			flags[4] = true;
			flags[5] = true;
		}
		if (category == 1) {
			flags[1] = true;
		}
		if (category == 2) {
			flags[2] = true;
		}
		if (category == 3) {
			flags[3] = true;
		}
		if (category == 4) {
			flags[4] = true;
		}
		if (category == 5) {
			flags[5] = true;
		}
		return flags;

	}

	/**
	 * Rebuilds rows from the catalog for the current mode and category. Catalog index 0 is
	 * skipped, and rows has one slot per catalog entry, so filling it can never run past its end.
	 */
	private void ensureBoard() {
		boolean[] flags = categoryFlags(category);
		rows = new ItemSlot[itemCatalog.getItemCount()];
		short slot = 0;
		for (short itemIndex = 1; itemIndex < itemCatalog.getItemCount(); itemIndex++) {
			short kind = (short) itemCatalog.getItemId(itemIndex);
			boolean match = false;
			// Category flags match melee weapons through isMeleeWeapon and item types 5, 6, 7 and
			// 1 through getItemType, one flag each.
			if (flags[1] && itemCatalog.isMeleeWeapon(kind)) {
				match = true;
			}
			if (flags[2] && itemCatalog.getItemType(kind) == 5) {
				match = true;
			}
			if (flags[3] && itemCatalog.getItemType(kind) == 6) {
				match = true;
			}
			if (flags[4] && itemCatalog.getItemType(kind) == 7) {
				match = true;
			}
			if (flags[5] && itemCatalog.getItemType(kind) == 1) {
				match = true;
			}
			// Mode filters come after the category match: mode 1 drops unowned items, mode 2
			// replaces the match with getSellPrice > 0 and so ignores the category, and mode 0
			// drops items with no getSpeedBonus price.
			if (shopMode == 1 && SaveManager.records[kind].count <= 0) {
				match = false;
			}
			if (shopMode == 2) {
				match = itemCatalog.getSellPrice(kind) > 0;
			}
			if (shopMode == 0 && itemCatalog.getSpeedBonus(kind) <= 0) {
				match = false;
			}
			StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]);
			// For buying modes, an item whose getLevelRequired is not -1 is dropped when
			// saveData[200 + that level] equals 4.
			if ((shopMode == 0 || shopMode == 2) && itemCatalog.getLevelRequired(kind) != -1
					&& SaveManager.saveData[200 + itemCatalog.getLevelRequired(kind)] == 4) {
				match = false;
			}

			if (match) {
				ItemSlot slotEntry = new ItemSlot(this);
				slotEntry.kind = kind;
				slotEntry.sprite = AssetLoader.loadImage("ui/bg_itemparam.png");
				a(slotEntry.sprite, -2);
				rows[slot] = slotEntry;
				// Labels are built at once only for catalog indices below 5; every other row waits
				// for releaseResources to build its labels when it comes near the selection.
				if (itemIndex < 5) {
					createRowLabels(slot);
				}
				slot += 1;

			}

		}
		rowCount = slot;
		dirty = true;
	}

	@Override
	public final void initialize() {
		Tracker.logFormatted("%s",  "SceneShop");
		SoundManager.playRandomVoice(39, 40);
		showResult(-3);
		a(AssetLoader.loadImage("ui/_bg_shop_mask.png"), -1);
		uiBuilder.load(this, "ショップ.csv", "ui");
		dialog = new DialogWindow(this);
		a(this.dialog.background, 2);
		this.dialog.showMode(4);
		this.dialog.addCountButtons();
		this.listOrigin = this.uiBuilder.findItem("v44y3ryb").node.u();
		this.moneyLabel = org.cocos2d.f.c.a("　", org.cocos2d.j.e.a(), org.cocos2d.f.e.LEFT, "", 20.0F);
		this.uiBuilder.addChildCentered("a0eef5vl", this.moneyLabel);
		this.moneyLabel.c(0x5A, 0);
		this.expLabel = org.cocos2d.f.c.a("ExpLabel", org.cocos2d.j.e.a(0x152, 0x70), org.cocos2d.f.e.LEFT, "", 17.0F);
		this.uiBuilder.addChildCentered("rt2jwpe3", this.expLabel);
		this.expLabel.c(-5, 0x1E);
		this.itemLabels = new org.cocos2d.f.c[5];
		// Five material lines stacked 42 units apart under the 2hmx4afi node, matching the five q
		// values refreshDetails reads.
		for (short i = 0; i < 5; i += 1) {
			this.itemLabels[i] = org.cocos2d.f.c.a("", org.cocos2d.j.e.a(0x82, 0x96), org.cocos2d.f.e.LEFT, "", 16.0F);

			this.uiBuilder.addChildCentered("2hmx4afi", this.itemLabels[i]);
			this.itemLabels[i].c(0, -i * 42 + 20);
		}
		this.upperLeftTime = org.cocos2d.f.f.a("", "time_images.png", 16, 0x18, '.');
		this.uiBuilder.addChildCentered("ayumfvnz", this.upperLeftTime);
		this.upperLeftTime.c(-60, 12);
		this.upperRightTime = org.cocos2d.f.f.a("", "time_images.png", 16, 0x18, '.');
		this.uiBuilder.addChildCentered("ayumfvnz", this.upperRightTime);
		this.upperRightTime.c(10, 12);
		this.lowerLeftTime = org.cocos2d.f.f.a("", "time_images.png", 16, 0x18, '.');
		this.uiBuilder.addChildCentered("ayumfvnz", this.lowerLeftTime);
		this.lowerLeftTime.c(-60, -79);
		this.lowerRightTime = org.cocos2d.f.f.a("", "time_images.png", 16, 0x18, '.');
		this.uiBuilder.addChildCentered("ayumfvnz", this.lowerRightTime);
		this.lowerRightTime.c(10, -79);

		this.extLabel = org.cocos2d.f.c.a((String) StringResources.getString(R.string.s_pext), org.cocos2d.j.e.a(380, 78), org.cocos2d.f.e.LEFT, "",
				18.0F);
		this.uiBuilder.addChildCentered("pext", this.extLabel);
		this.extLabel.c(0x14, 5);

		this.purchaseLabel = org.cocos2d.f.c.a((String) StringResources.getString(R.string.s_bp), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "",
				20.0F);
		this.uiBuilder.addChildCentered("purchase", this.purchaseLabel);
		this.purchaseLabel.c(0, 50);

		this.rewardLabel = org.cocos2d.f.c.a((String) StringResources.getString(R.string.s_re), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "",
				20.0F);
		this.uiBuilder.addChildCentered("reward", this.rewardLabel);
		this.rewardLabel.c(0, 50);

		this.setCategory(category);

		this.ensureBoard();
		this.uiBuilder.findItem("all").node.e(false);
		this.dirty = true;
		// If flag 61 or 62 is already set, item 505 or 506 is forced to a count of exactly 1, the
		// same as buying bundle 510 does.
		if (SaveManager.saveData[61] > 0) {
			SaveManager.records[505].count = 1;
		}
		if (SaveManager.saveData[62] > 0) {
			SaveManager.records[506].count = 1;
		}

		return;
	}

	@Override
	public final boolean a(MotionEvent event) {
		super.a(event);
		org.cocos2d.j.c raw = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		raw.a = (float) this.viewport.toDesignX(raw.a);
		raw.b = (float) this.viewport.toDesignY(raw.b);
		this.touchPoint = raw;
		this.touchTime = System.currentTimeMillis();
		if (dialog == null || dialog.background.y()) {
			return true;
		}
		if (CollisionUtils.rectsOverlap((short) raw.a, (short) raw.b, 30, 200, 430, 260, 480, 590)) {
			dragMode = 1;
			// Both stored values are differences, so d can add the later y back: in mode 0,
			// dragStartY = downY - scroller position.
			dragOffsetY = (short) (raw.b - scrollOffset);
		} else {
			dragMode = 0;
			dragStartY = (short) (raw.b - scroller.getCurrent());
		}
		dirty = true;
		return true;
	}

	@Override
	public final boolean b(MotionEvent event) {
		super.b(event);
		org.cocos2d.j.c raw = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		this.touchPoint = null;
		return true;
	}

	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.j.c raw = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		raw.a = (float) this.viewport.toDesignX(raw.a);
		raw.b = (float) this.viewport.toDesignY(raw.b);
		if (dialog != null && !dialog.background.y()) {
			int rowOffset = (int) ((scroller.getCurrent() + 52) % ROW_STRIDE);
			if (isTapInside(raw, 185, 400 - rowOffset, 240, 90)) {
				selectItem();
			} else if (isTapInside(raw, 185, 295 - rowOffset, 240, 90)) {
				scrollRows(1);
			} else if (isTapInside(raw, 185, 190 - rowOffset, 240, 90)) {
				scrollRows(2);
			} else if (isTapInside(raw, 185, 505 - rowOffset, 240, 90)) {
				scrollRows(-1);
			} else if (isTapInside(raw, 185, 610 - rowOffset, 240, 90)) {
				scrollRows(-2);
			} else {
				// Nearest stop clamped to the first and last row: position 160 gives (212 / 105) *
				// 105 = 210, and with 4 rows the largest target is 315.
				short snapTarget = (short) (((short) scroller.getCurrent() + 52) / ROW_STRIDE * ROW_STRIDE);
				if (snapTarget < 0) {
					snapTarget = 0;
				}
				if (snapTarget > (rowCount * ROW_STRIDE) - ROW_STRIDE) {
					snapTarget = (short) ((rowCount * ROW_STRIDE) - ROW_STRIDE);
				}
				scroller.startMotion(scroller.getCurrent(), snapTarget, GameConfig.scaleToUnits(0.1));
				dirty = true;
			}
		}
		touchPoint = null;
		return true;
	}

	@Override
	public final boolean d(MotionEvent event) {
		super.d(event);
		org.cocos2d.j.c raw = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		raw.a = (float) this.viewport.toDesignX(raw.a);
		raw.b = (float) this.viewport.toDesignY(raw.b);
		if (selectedItemId == -1) {
			short offset = (short) (raw.b - dragStartY);
			if (dragMode == 1) {
				scrollOffset = (short) (raw.b - dragOffsetY);
				offset = (short) (scrollOffset * scrollScale());
			}
			// The target may go 52 below the first row and up to rowCount * 105 before the motion
			// starts, and c snaps it back to a valid row on release.
			if (offset < -52) {
				offset = -52;
			}
			if (offset > ((rowCount * ROW_STRIDE) + 0)) {
				offset = (short) ((rowCount * ROW_STRIDE) + 0);
			}
			scroller.startMotion(scroller.getCurrent(), offset, GameConfig.scaleToUnits(0.1));
			// After the motion is started, the negative part is dropped so the bar offset computed
			// next is never past its top.
			if (offset < 0) {
				offset = 0;
			}
			// Skipped for lists of zero or one rows. For larger lists the list offset is mapped
			// back to a bar offset: with 10 rows, 318 / -3.18 gives -100, added to listOrigin's y.
			if (rowCount > 1) {
				scrollOffset = (short) (offset / scrollScale());
				this.uiBuilder.findItem("v44y3ryb").node.d(listOrigin.a, listOrigin.b + scrollOffset);
			}
			dirty = true;
		}
		String vString = "GAP="+ (scroller.getCurrent() + 0x34) % ROW_STRIDE;
		DebugLog.returnZero();
		return true;
	}
}
