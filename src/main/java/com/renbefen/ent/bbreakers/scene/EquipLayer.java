/*
 * Shows a scrollable, filterable list of owned items and lets the player equip one through a
 * confirm dialog. initialize builds the labels and calls reloadList, which tears the rows down
 * with switchScene and rebuilds them with ensureBoard. update then lays the rows out from the
 * shared scroller, creating at most one row's missing labels per call. The touch handlers move the
 * scroller by dragging the list or the scrollbar node, and on release either act on a tapped row
 * or snap to the nearest row. releaseResources refreshes the description and the before and after
 * attack and defense labels for the row at selectedIndex.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;
import game.util.CollisionUtils;
import game.util.DebugLog;
import game.util.SmoothFloat;

public final class EquipLayer extends BaseScene {
	protected ScaleButton maskLayer = null;
	protected ScaleButton maskLayerAlt = null;
	ItemTable gameData = ItemTable.getInstance();

	/**
	 * 0 turns on every kind, and 1 to 5 each pick one kind through buildFilterFlags.
	 */
	protected int equipType = 0; // 装備の種類
	/**
	 * -1 means no item awaits confirmation; d drags the list only while it is -1, and each dialog
	 * reply sets it back.
	 */
	protected int selectedItemId = -1; // 選択中の装備

	/**
	 * Captured once in initialize; the scrollbar node is placed at this point, moved on y by
	 * scrollOffset.
	 */
	protected org.cocos2d.j.c listOrigin; // リストの基準座標

	/**
	 * 1 when the press began in the scrollbar area and 0 when it began on the list; d reads it to
	 * choose how a drag moves the scroller.
	 */
	protected int dragMode;
	/**
	 * The press y minus the scrollOffset at that moment, so the bar keeps its grab point while it
	 * is dragged.
	 */
	protected int dragStartY;

	LayoutLoader uiBuilder = new LayoutLoader();

	EquipItem[] listItems = null; // リストアイテムの配列
	/**
	 * Scrollbar displacement in design units; reloadList resets it to 0.
	 */
	protected int scrollOffset;
	int itemCount = 0; // リストに現在何個アイテムがあるか
	/**
	 * Scroll position in design units; at i*105, row i sits at y 15 and is the selected row.
	 */
	SmoothFloat scroller = new SmoothFloat();
	/**
	 * The scroll value at the last layout; update lays the rows out again only when this differs
	 * or firstRun is set.
	 */
	int lastScrollIndex = -1;
	int selectedIndex = -1;
	private boolean needsRefresh = true;
	/**
	 * Forces update to lay the rows out even when the scroller has not moved.
	 */
	private boolean firstRun = true;

	private org.cocos2d.f.c expLabel;
	protected org.cocos2d.f.f leftTopTime;
	protected org.cocos2d.f.f rightTopTime;
	protected org.cocos2d.f.f leftBottomTime;
	protected org.cocos2d.f.f rightBottomTime;
	/**
	 * Design-space point of the current press, or null between presses; releaseResources hides the
	 * description while it is set.
	 */
	org.cocos2d.j.c touchPoint = null;
	/**
	 * Time of the last press in milliseconds, used for the one-second tap window.
	 */
	Long touchTime = 0l;
	protected DialogWindow confirmDialog;
	/**
	 * The press y minus the scroll value, so a list drag keeps the same row under the finger.
	 */
	protected int dragStartOffset;

	final StageScreen parentScene;

	/**
	 * filter is only stored here; initialize applies it to the buttons and the list.
	 */
	public EquipLayer(StageScreen parent, int filter) {
		this.parentScene = parent;
		SoundManager.playBgm(1);
		this.equipType = filter;
	}

	/**
	 * Refreshes the description and the four stat labels for the row at selectedIndex; each of the
	 * four guards below hides all of them when the row is missing or out of range.
	 */
	private void releaseResources() {
		if (selectedIndex < 0 || itemCount <= 0) {
			expLabel.e(false);

			leftTopTime.e(false);
			rightTopTime.e(false);
			leftBottomTime.e(false);
			rightBottomTime.e(false);
			return;
		}

		if (listItems == null || listItems.length <= 0) {
			expLabel.e(false);
			leftTopTime.e(false);
			rightTopTime.e(false);
			leftBottomTime.e(false);
			rightBottomTime.e(false);
			return;
		}

		if (selectedIndex < 0 || selectedIndex >= listItems.length) {
			expLabel.e(false);
			leftTopTime.e(false);
			rightTopTime.e(false);
			leftBottomTime.e(false);
			rightBottomTime.e(false);
			return;
		}

		if (listItems[selectedIndex] == null) {
			expLabel.e(false);
			leftTopTime.e(false);
			rightTopTime.e(false);
			leftBottomTime.e(false);
			rightBottomTime.e(false);
			return;
		}

		int itemId = listItems[selectedIndex].itemId;

		if (touchPoint == null) {
			expLabel.e(true);
			expLabel.a(gameData.getDescription(itemId));
			expLabel.a(Integer.valueOf(itemId));
		} else {
			expLabel.e(false);
		}

		// A negative id hides the comparison instead of simulating an equip.
		if (itemId < 0) {
			leftTopTime.e(false);
			rightTopTime.e(false);
			leftBottomTime.e(false);
			rightBottomTime.e(false);
		} else {
			leftTopTime.e(true);
			rightTopTime.e(true);
			leftBottomTime.e(true);
			rightBottomTime.e(true);

			short afterAtk, afterDef;
			short beforeAtk, beforeDef, saveLv, saveExp, saveSE, saveEQ, saveEQ2;

			// The bonuses are read before and after a real call to equip; saveData slots 100 to
			// 104 are copied first and written back afterwards, so the preview is undone only as
			// far as equip changes just those slots.
			beforeAtk = (short) SaveManager.getAttackBonus();
			beforeDef = (short) SaveManager.getDefenseBonus();

			// 装備した場合の値を求めたあと、セーブデータを元に戻す
			saveLv = (short) SaveManager.saveData[100];
			saveExp = (short) SaveManager.saveData[101];
			saveSE = (short) SaveManager.saveData[102];
			saveEQ = (short) SaveManager.saveData[103];
			saveEQ2 = (short) SaveManager.saveData[104];
			ItemTable.getInstance().equip(itemId);

			afterAtk = (short) SaveManager.getAttackBonus();
			afterDef = (short) SaveManager.getDefenseBonus();

			SaveManager.saveData[100] = saveLv;
			SaveManager.saveData[101] = saveExp;
			SaveManager.saveData[102] = saveSE;
			SaveManager.saveData[103] = saveEQ;
			SaveManager.saveData[104] = saveEQ2;

			leftTopTime.a(new StringBuilder(String.valueOf(beforeAtk)).toString());
			rightTopTime.a(new StringBuilder(String.valueOf(afterAtk)).toString());

			leftBottomTime.a(new StringBuilder(String.valueOf(beforeDef)).toString());
			rightBottomTime.a(new StringBuilder(String.valueOf(afterDef)).toString());

			// The new attack value gets one of three colors for a gain, a loss or no change; the
			// defense value below follows the same rule.
			if (beforeAtk < afterAtk) {
				rightTopTime.a(org.cocos2d.j.g.c);
			} else if (beforeAtk > afterAtk) {
				rightTopTime.a(org.cocos2d.j.g.j);
			} else {
				rightTopTime.a(org.cocos2d.j.g.k);
			}

			if (beforeDef < afterDef) {
				rightBottomTime.a(org.cocos2d.j.g.c);
			} else if (beforeDef > afterDef) {
				rightBottomTime.a(org.cocos2d.j.g.j);
			} else {
				rightBottomTime.a(org.cocos2d.j.g.k);
			}
		}
	}

	/**
	 * Returns scrolling to the top and rebuilds the rows for the current equipType. switchScene
	 * must run before ensureBoard, because it walks the old listItems up to itemCount and
	 * ensureBoard replaces both.
	 */
	private void reloadList() {
		scroller = new SmoothFloat();
		lastScrollIndex = -1;
		selectedIndex = -1;
		scrollOffset = 0;
		uiBuilder.findItem("v44y3ryb").node.d(listOrigin.a, listOrigin.b + scrollOffset);
		switchScene();
		ensureBoard();
		leftTopTime.e(false);
		rightTopTime.e(false);
		leftBottomTime.e(false);
		rightBottomTime.e(false);
	}

	/**
	 * Opens the confirm dialog for the selected row: mode 0 with the item name when its record
	 * count is negative, otherwise mode 1 with the name and speed bonus. When equipType is 5,
	 * nothing can be selected.
	 */
	private void selectItem() {
		if (equipType == 5) {
			return;
		}
		if (selectedIndex >= 0 && selectedIndex < itemCount) {
			// Setting selectedItemId also stops list dragging in d until a dialog reply resets it.
			selectedItemId = listItems[selectedIndex].itemId;
			if (SaveManager.records[selectedItemId].count < 0) {
				confirmDialog.fadeIn();
				confirmDialog.showMode(0);
				confirmDialog.titleLabel.a(String.format(StringResources
						.getString(R.string.s_dg1uuuju), gameData
						.getItemName(selectedItemId)));
			} else {
				confirmDialog.fadeIn();
				confirmDialog.showMode(1);
				confirmDialog.titleLabel.a(String.format(StringResources
						.getString(R.string.s_dhy7grcn), gameData
						.getItemName(selectedItemId), gameData
						.getSpeedBonus(selectedItemId)));
			}
		}
	}

	/**
	 * Rounds the scroll to the nearest 105-unit row: 157 gives 209/105 = 1 and 158 gives 210/105 =
	 * 2. The short cast truncates toward zero, so small negative scrolls also give row 0.
	 */
	private short currentIndexFromScroll() {
		return (short) (((float) scroller.getCurrent() + 52.0f) / 105.0f);
	}

	/**
	 * Factor from scrollbar offset to list scroll. With 10 rows it is -1050/330, about -3.18, so a
	 * bar offset of -50 scrolls the list to 159.
	 */
	private double getScrollRatio() {
		return -(itemCount * 105) / 330.0d;
	}

	/**
	 * True only when the press was under a second ago and both the stored press point and this
	 * point, each tested as a 10 by 10 square, overlap the box given as 185, n, 240, 90.
	 */
	private boolean isTouchWithin(org.cocos2d.j.c touchPoint, int m, int n,
			int n2, int n3) {
		if (System.currentTimeMillis() - touchTime > 1000)
			return false;

		return CollisionUtils.rectsOverlap((short) touchPoint.a, (short) touchPoint.b, 10, 10, 185, n, 240, 90)
				&& CollisionUtils.rectsOverlap((short) this.touchPoint.a, (short) this.touchPoint.b, 10, 10, 185, n, 240, 90);
	}

	/**
	 * Builds four labels and a stock icon for row index and attaches them to that row's
	 * background, which must already exist. The tier mark is shown only when
	 * SaveManager.isPlayable is true for the item.
	 */
	private void createItemLabels(int index) {
		int itemId = listItems[index].itemId;
		listItems[index].moneyText = org.cocos2d.f.c.a(new StringBuilder(
				String.valueOf(gameData.getSpeedBonus(itemId))).append(
				" MONEY").toString(), "", 16.0f);
		listItems[index].priceText = org.cocos2d.f.c.a(new StringBuilder(
				String.valueOf(SaveManager.records[itemId].count)).toString(), "",
				16.0f);
		listItems[index].nameText = org.cocos2d.f.c.a(gameData.getItemName(itemId),
				org.cocos2d.j.e.a(300.0f, 100.0f), org.cocos2d.f.e.LEFT, "", 16.0f);
		listItems[index].tierText = org.cocos2d.f.c.a("E", org.cocos2d.j.e.a(300.0f, 100.0f),
				org.cocos2d.f.e.LEFT, "", 24.0f);

		org.cocos2d.e.a_2 batch = org.cocos2d.e.a_2.a();
		org.cocos2d.f.i icon = AssetLoader.loadImage("ui/rbl_menu_stk.png");

		listItems[index].tierText.a(org.cocos2d.j.g.l);

		// These positions are relative to the background, because the nodes are attached to it
		// below.
		listItems[index].moneyText.d(100.0f, 50.0f);
		listItems[index].priceText.d(100.0f, 25.0f);
		listItems[index].nameText.d(170.0f, 60.0f);
		listItems[index].tierText.d(370.0f, 75.0f);
		icon.d(50.0f, 25.0f);

		listItems[index].nameText.a(org.cocos2d.j.g.k);

		listItems[index].background.a(batch, 3);
		listItems[index].background.b(listItems[index].moneyText);
		listItems[index].background.b(listItems[index].priceText);
		listItems[index].background.b(listItems[index].nameText);
		listItems[index].background.b(icon);
		listItems[index].background.b(listItems[index].tierText);

		listItems[index].tierText.e(SaveManager.isPlayable(itemId));
	}

	/**
	 * Removes each current row and its labels, clears the slots, and sets firstRun so the next
	 * update lays out the new rows. It expects rows 0 to itemCount-1 to be non-null; moneyText
	 * shows whether a row's labels were created.
	 */
	private void switchScene() {
		for (int i = 0; i < itemCount; i = (short) (i + 1)) {
			if (listItems[i].moneyText != null) {
				listItems[i].moneyText.C();
				listItems[i].moneyText.h();
				listItems[i].priceText.C();
				listItems[i].priceText.h();
				listItems[i].nameText.C();
				listItems[i].nameText.h();
				listItems[i].tierText.C();
				listItems[i].tierText.h();
			}

			listItems[i].background.C();

			listItems[i].moneyText = null;
			listItems[i].priceText = null;
			listItems[i].nameText = null;
			listItems[i].tierText = null;
			listItems[i].background = null;
			listItems[i] = null;
		}

		System.gc();
		firstRun = true;
	}

	/**
	 * Gives the button for filter its _h image and the other four their plain images, refreshes
	 * the stat labels, then stores filter in equipType. A filter of 0 returns at once, so neither
	 * the buttons nor equipType change.
	 */
	private void setFilter(int filter) {
		if (filter == 0) {
			return;
		}

		boolean[] lookup = buildFilterFlags(filter);

		if (lookup[1]) {
			uiBuilder.setButtonImage("weapon", "ui/btn_kind_swd_h.png");
		}
		if (!lookup[1]) {
			uiBuilder.setButtonImage("weapon", "ui/btn_kind_swd.png");
		}
		if (lookup[2]) {
			uiBuilder.setButtonImage("bguard", "ui/btn_kind_arm_h.png");
		}
		if (!lookup[2]) {
			uiBuilder.setButtonImage("bguard", "ui/btn_kind_arm.png");
		}
		if (lookup[3]) {
			uiBuilder.setButtonImage("bshield", "ui/btn_kind_sld_h.png");
		}
		if (!lookup[3]) {
			uiBuilder.setButtonImage("bshield", "ui/btn_kind_sld.png");
		}
		if (lookup[4]) {
			uiBuilder.setButtonImage("baccessory", "ui/btn_kind_acs_h.png");
		}
		if (!lookup[4]) {
			uiBuilder.setButtonImage("baccessory", "ui/btn_kind_acs.png");
		}
		if (lookup[5]) {
			uiBuilder.setButtonImage("material", "ui/btn_kind_mate_h.png");
		}
		if (!lookup[5]) {
			uiBuilder.setButtonImage("material", "ui/btn_kind_mate.png");
		}

		releaseResources();

		this.equipType = filter;
	}

	/**
	 * Rebuilds listItems from the item table. An item is listed when it matches an active kind
	 * flag and its record count is above zero. The array is sized to the whole table, and only the
	 * first itemCount slots are filled, each with a background added at z -2.
	 */
	private void ensureBoard() {
		boolean flag = false;
		boolean[] filterAll = buildFilterFlags(equipType);

		listItems = new EquipItem[gameData.getItemCount()];

		int count = 0;
		// Table index 0 is skipped.
		for (int i = 1; i < gameData.getItemCount(); i++) {
			int currentId = gameData.getItemId(i);
			flag = false;

			if (filterAll[1] && gameData.isMeleeWeapon(currentId)) {
				flag = true;
			}
			if (filterAll[2]
					&& gameData.getItemType(currentId) == 5) {
				flag = true;
			}
			if (filterAll[3]
					&& gameData.getItemType(currentId) == 6) {
				flag = true;
			}
			if (filterAll[4]
					&& gameData.getItemType(currentId) == 7) {
				flag = true;
			}
			if (filterAll[5]
					&& gameData.getItemType(currentId) == 1) {
				flag = true;
			}

			// The owned count overrides the kind match, so items at zero or below are never
			// listed.
			if (SaveManager.records[currentId].count <= 0) {
				flag = false;
			}

			if (flag) {
				EquipItem entry = new EquipItem(this);
				entry.itemId = currentId;
				entry.background = AssetLoader
						.loadImage("ui/bg_itemparam.png");
				a(entry.background, -2);
				listItems[count] = entry;
				// Labels are made here only for table indices 1 to 4, not list rows; update
				// creates the rest as rows come into view.
				if (i < 5)
					createItemLabels(count);
				++count;
			}
		}
		itemCount = count;
	}

	/**
	 * Maps a filter to kind flags in slots 1 to 5, leaving slot 0 unused. 0 sets all five, 1 to 5
	 * set their own slot, and any other value leaves all false, so ensureBoard lists nothing.
	 */
	private static boolean[] buildFilterFlags(int i) {
		boolean[] lookup = new boolean[6];
		lookup[1] = false;
		lookup[2] = false;
		lookup[3] = false;
		lookup[4] = false;
		lookup[5] = false;

		if (i == 0) {
			lookup[1] = true;
			lookup[2] = true;
			lookup[3] = true;
			lookup[4] = true;
			lookup[5] = true;
		}
		if (i == 1) {
			lookup[1] = true;
		}
		if (i == 2) {
			lookup[2] = true;
		}
		if (i == 3) {
			lookup[3] = true;
		}
		if (i == 4) {
			lookup[4] = true;
		}
		if (i == 5) {
			lookup[5] = true;
		}

		return lookup;
	}

	/**
	 * Moves the selection by offset rows, toward higher indices when offset is positive. It steps
	 * the scroller one unit at a time until currentIndexFromScroll reaches the target, then
	 * animates from the old position to 50 units past the new one, over a time scaled by 0.2 per
	 * row. With selectedIndex 3 and 10 rows, offset 2 lands on row 5 and offset 7 is ignored.
	 */
	private void scrollByItems(int offset) {
		int origin = (int) scroller.getCurrent();
		int startIndex = selectedIndex;
		int sign = 1;
		if (offset <= 0) {
			sign = -1;
		}
		if (selectedIndex + offset < 0 || selectedIndex + offset >= itemCount) {
			return;
		}
		while (selectedIndex != startIndex + offset) {
			scroller.jumpTo(scroller.getCurrent() + sign);
			selectedIndex = currentIndexFromScroll();
		}
		scroller.startMotion(origin, scroller.getCurrent() + (50 * sign),
				GameConfig.scaleToUnits(0.2 * Math.abs(offset)));
	}

	@Override
	public final void update() {
		// With no rows there is nothing to lay out, so this call only hides the labels.
		if (itemCount <= 0)
		{
			releaseResources();
			return;
		}

		scroller.step();

		boolean moved = lastScrollIndex != (int) scroller.getCurrent();
		if (!firstRun && !moved)
			return;

		needsRefresh = false;
		firstRun = false;

		selectedIndex = currentIndexFromScroll();
		int visibleCount = 0;

		for (int i = 0; i < itemCount; ++i) {
			// Row i's y is 15 - i*105 + scroll, so at scroll 210 row 2 sits at 15 and row 0 at
			// 225.
			listItems[i].background.d(70,
					15 + (-(i * 105) + (int) scroller.getCurrent()));

			// Rows selectedIndex-2 to selectedIndex+2 are shown, so selection 4 shows rows 2 to 6.
			// Only the first shown row without labels gets them in this pass; the others are
			// counted and wait.
			if (i > selectedIndex - 3 && i < selectedIndex + 2 + 1) {
				if (listItems[i].moneyText == null) {
					if (visibleCount <= 0)
						createItemLabels(i);
					++visibleCount;
				}
				listItems[i].background.e(true);
			} else {
				listItems[i].background.e(false);
			}

			// The selected row gets the highlighted texture, and each other row is set back to the
			// plain one.
			if (selectedIndex == i)
				listItems[i].background.b(AssetLoader.loadTexture("ui/bg_itemparam_h.png"));
			else
				listItems[i].background.b(AssetLoader.loadTexture("ui/bg_itemparam.png"));
		}

		lastScrollIndex = (int) scroller.getCurrent();

		// The clamp comes after the loop, so a negative scroll still gives row 0 to the labels.
		if (selectedIndex <= 0)
			selectedIndex = 0;

		releaseResources();

		// If any shown row still lacks labels, firstRun is set so the next frame repeats the pass
		// even when the scroll is still.
		if (visibleCount > 0) {
			needsRefresh = true;
			firstRun = true;
		}
	}

	/**
	 * Handles button and dialog callbacks by name. Dialog replies are handled first, and while
	 * confirmDialog.background.y() is true the remaining buttons are ignored. Any exception is
	 * swallowed.
	 */
	@Override
	public final void a(Object sender, String callback) {
		try {
			super.a(sender, callback);

			if (isBusy()) {
				return;
			}

			if (callback.equals("dialog_yes")) {
				SoundManager.playSe(7);
				SoundManager.playSe(6);

				// Equips the confirmed item into the slot given by parentScene.index, then
				// rebuilds the list from the current records.
				ItemTable.getInstance().equipToSlot(selectedItemId,
						parentScene.index);

				confirmDialog.fadeOut();

				selectedItemId = -1;
				switchScene();
				ensureBoard();
				lastScrollIndex = 0;
			}
			if (callback.equals("dialog_no")) {
				SoundManager.playSe(7);
				SoundManager.playSe(8);
				confirmDialog.fadeOut();
				selectedItemId = -1;
			}
			if (callback.equals("dialog_ok")) {
				SoundManager.playSe(7);
				confirmDialog.fadeOut();
				selectedItemId = -1;
			}

			if (confirmDialog != null && confirmDialog.background.y()) {
				return;
			}

			if (callback.equals("back")) {
				SoundManager.playSe(8);
				try {
					// A failed save is ignored, and the scene still moves on to ShopLayer.
					SaveManager.writeSave();
				} catch (Exception ex) {
				}
				replaceScene(new ShopLayer());
			}

			if (callback.equals("create")) {
				SoundManager.playSe(7);
			}

			// Each kind button applies its filter and reloads the list only when it differs from
			// equipType.
			if (callback.equals("all")) {
				SoundManager.playSe(7);
				if (equipType != 0) {
					setFilter(0);
					reloadList();
				}
			}
			if (callback.equals("weapon")) {
				SoundManager.playSe(7);
				if (equipType != 1) {
					setFilter(1);
					reloadList();
				}
			}
			if (callback.equals("bguard")) {
				SoundManager.playSe(7);
				if (equipType != 2) {
					setFilter(2);
					reloadList();
				}
			}
			if (callback.equals("bshield")) {
				SoundManager.playSe(7);
				if (equipType != 3) {
					setFilter(3);
					reloadList();
				}
			}
			if (callback.equals("baccessory")) {
				SoundManager.playSe(7);
				if (equipType != 4) {
					setFilter(4);
					reloadList();
				}
			}
			if (callback.equals("material")) {
				SoundManager.playSe(7);
				if (equipType != 5) {
					setFilter(5);
					reloadList();
				}
			}

			if (callback.equals("select")) {
				SoundManager.playSe(7);
				selectItem();
			}

			System.gc();

		} catch (Exception ex) {
		}
	}

	/**
	 * Records a press: converts the point to design coordinates, stores it with its time for
	 * isTouchWithin, and picks the drag mode that d uses.
	 */
	@Override
	public final boolean a(MotionEvent event) {
		super.a(event);
		org.cocos2d.j.c touch = org.cocos2d.f.b.a()
				.a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		touch.a = (float) parentScene.toDesignX(touch.a);
		touch.b = (float) parentScene.toDesignY(touch.b);

		touchPoint = touch;
		touchTime = System.currentTimeMillis();

		if (confirmDialog == null || confirmDialog.background.y())
			return true;

		// A press overlapping the area given as 450, 260, 480, 590 grabs the scrollbar; anywhere
		// else drags the list itself.
		if (CollisionUtils.rectsOverlap((short) touch.a, (short) touch.b, 30, 200, 450, 260, 480, 590)) {
			dragMode = 1;
			dragStartY = (short) (touch.b - scrollOffset);
		} else {
			dragMode = 0;
			dragStartOffset = (short) (touch.b - scroller.getCurrent());
		}

		return true;
	}

	/**
	 * Builds the scene: the CSV layout, the description label and four digit labels. setFilter and
	 * reloadList run only after these labels exist, because both call code that sets them.
	 */
	@Override
	public final void initialize() {
		Tracker.logFormatted("%s", "SceneEquip");
		showResult(-3);
		a(AssetLoader.loadImage("ui/_bg_shop_mask.png"), -1);
		uiBuilder.load(this, "\u88c5\u5099.csv", "ui");
		// The scrollbar's starting position, the base for each later scrollOffset move.
		listOrigin = uiBuilder.findItem("v44y3ryb").node.u();

		expLabel = org.cocos2d.f.c.a("ExpLabel", org.cocos2d.j.e.a(338.0f, 112.0f),
				org.cocos2d.f.e.LEFT, "", 17.0f);
		uiBuilder.addChildCentered("rt2jwpe3", expLabel);
		expLabel.c(-5.0f, 30.0f);

		// The top pair shows attack and the bottom pair defense, with the before value on the left
		// and the after value on the right, as filled in by releaseResources.
		leftTopTime = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		uiBuilder.addChildCentered("ayumfvnz", leftTopTime);
		leftTopTime.c(-60.0f, 12.0f);

		rightTopTime = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		uiBuilder.addChildCentered("ayumfvnz", rightTopTime);
		rightTopTime.c(10.0f, 12.0f);

		leftBottomTime = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		uiBuilder.addChildCentered("ayumfvnz", leftBottomTime);
		leftBottomTime.c(-60.0f, -79.0f);

		rightBottomTime = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		uiBuilder.addChildCentered("ayumfvnz", rightBottomTime);
		rightBottomTime.c(10.0f, -79.0f);

		setFilter(equipType);
		reloadList();

		// Created last; while it is null, the touch handlers pick no drag mode and skip the
		// release handling.
		confirmDialog = new DialogWindow(this);
		a(confirmDialog.background, 2);
		uiBuilder.findItem("all").node.e(false);
	}

	/**
	 * Clears the stored press, which lets releaseResources show the description again; no tap or
	 * snap handling happens here.
	 */
	@Override
	public final boolean b(MotionEvent event) {
		super.b(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		touchPoint = null;
		return true;
	}

	/**
	 * Handles a release: a tap on the current row or its neighbours selects or scrolls, and any
	 * other release snaps the list to the nearest row.
	 */
	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.j.c touch = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		touch.a = (float) parentScene.toDesignX(touch.a);
		touch.b = (float) parentScene.toDesignY(touch.b);

		if (confirmDialog != null && !confirmDialog.background.y()) {
			// How far the scroll is into the current row; scroll 230 gives 282 % 105 = 72. The tap
			// zones, 105 units apart, shift by this amount.
			int m10 = (int) ((float) scroller.getCurrent() + 52.0f) % 105;
			// The zone at 400 selects the row; 295 and 190 step forward one and two rows, and 505
			// and 610 step back one and two.
			if (isTouchWithin(touch, 185, 400 - m10, 240, 90)) {
				selectItem();
			} else if (isTouchWithin(touch, 185, 295 - m10, 240, 90)) {
				scrollByItems(1);
			} else if (isTouchWithin(touch, 185, 190 - m10, 240, 90)) {
				scrollByItems(2);
			} else if (isTouchWithin(touch, 185, 505 - m10, 240, 90)) {
				scrollByItems(-1);
			} else if (isTouchWithin(touch, 185, 610 - m10, 240, 90)) {
				scrollByItems(-2);
			} else {
				// Snaps to the nearest row multiple, clamped to 0 through (itemCount-1)*105:
				// scroll 230 gives 282/105 = 2, so 210.
				int v1 = ((int) scroller.getCurrent() + 52) / 105;
				v1 *= 105;
				if (v1 < 0) {
					v1 = 0;
				}
				if (v1 > itemCount * 105 - 105) {
					v1 = itemCount * 105 - 105;
				}
				scroller.startMotion(scroller.getCurrent(), v1,
						GameConfig.scaleToUnits(0.1d));
			}
		}

		touchPoint = null;
		return true;
	}

	/**
	 * Handles a drag while no item awaits confirmation: works out a target scroll, clamps it,
	 * animates toward it over a scaled 0.1, then moves the scrollbar node to match.
	 */
	@Override
	public final boolean d(MotionEvent event) {
		super.d(event);
		short scrollRatio = 0;
		org.cocos2d.j.c touch = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		touch.a = (float) parentScene.toDesignX(touch.a);
		touch.b = (float) parentScene.toDesignY(touch.b);

		if (selectedItemId == -1) {
			// In list mode the target follows the finger. In scrollbar mode the bar offset is
			// scaled by getScrollRatio; with 10 rows, an offset of -50 gives 159.
			scrollRatio = (short) (touch.b - dragStartOffset);
			if (dragMode == 1) {
				scrollOffset = (short) (touch.b - dragStartY);
				scrollRatio = (short) (scrollOffset * getScrollRatio());
			}
			// The target stays within -52 to itemCount*105, so the list can pull about half a row
			// past the top.
			if (scrollRatio < -(105 / 2)) {
				scrollRatio = -(105 / 2);
			}
			if (scrollRatio > itemCount * 105 + 0) {
				scrollRatio = (short) (itemCount * 105 + 0);
			}
			scroller.startMotion(scroller.getCurrent(), scrollRatio,
					GameConfig.scaleToUnits(0.1d));

			// For the bar only, negative targets count as 0, and the bar moves only when there are
			// at least two rows.
			if (scrollRatio < 0) {
				scrollRatio = 0;
			}

			if (itemCount > 1) {
				scrollOffset = (short) (scrollRatio / getScrollRatio());
				uiBuilder.findItem("v44y3ryb").node.d(listOrigin.a,
						listOrigin.b + scrollOffset);
			}
		}

		String gap = "GAP=" + (scroller.getCurrent() + 52.0f) % 105.0f;
		DebugLog.returnZero();
		return true;
	}
}
