/*
 * Builds and runs the stage select screen: a vertical stack of five area panels for the main
 * story, a list of extra stages read from an asset file, and four consumable-item buttons, with
 * the two stories swapped by sliding everything 480 units sideways. Layout button events arrive as
 * strings in a(Object, String), touches arrive in the MotionEvent overrides, and update runs every
 * frame to count down the scroll timers, grant pending stage rewards and poll CommandQueue. When
 * GameSettings.gamePaused is set, initialize does not build the scene; it is built only after
 * update receives a stage index from the peer over packet 149, and stage starts then go through a
 * handshake kept in state.mode. Static fields carry the story side and the reached stage across
 * re-creations of the scene.
 */
package com.renbefen.ent.bbreakers.scene;

import android.util.Log;
import android.view.MotionEvent;

import app.bluetooth.BluetoothManager;
import app.bluetooth.CommandQueue;
import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.ScoreCalculator;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import game.util.AppUtils;
import game.util.CollisionUtils;
import game.util.DebugLog;

// Stage select scene: area panels for the main story, a list of extra stages
// for the sub story, and buttons for the consumable items.

public final class StageSelectScene extends BaseScene {

	// Static state preserved across scene re-creations
	static boolean introShown = false;
	/**
	 * Read by releaseResources: if an earlier instance left the sub story showing, the rebuilt
	 * scene slides back to it.
	 */
	static boolean onMainStory = true;
	/**
	 * Highest stage index a main-story tap may start; a second tap on any stage above it does
	 * nothing. It is set from save data, or in paused mode from the smaller of the local and
	 * received indexes.
	 */
	private static int maxStageIndex = 0;

	// World and stage number of the current stage
	static int chapter = 0;
	static int episode = 0;
	// Substory
	StageSlot[] extraStages;
	/**
	 * One of the ids 500 to 503, paired with save flags 30 to 33; reset to 0 once the dialog is
	 * answered.
	 */
	private int selectedItem; // Selected consumable item id
	/**
	 * scrollTimer and moveTimer count down once per update; while either is above zero, touches
	 * and every layout button except BACK and the dialog answers are ignored.
	 */
	protected int scrollTimer; // Scroll animation timer (frames)
	/**
	 * mode holds the start handshake: 1 for the choosing side, 2 for a waiting client, 3 for a
	 * chooser waiting for the reply to a sent choice, and 5 when starting.
	 */
	StageState state;
	ItemTable itemText = ItemTable.getInstance(); // Item metadata (name/description)
	protected DialogWindow messageBox; // Modal message dialog
	protected final int maxPages;
	AreaPanel[] stagePages; // One panel per area (5)
	// Main story scrolling
	int pageIndex; // First visible area panel
	int pageStep;
	LayoutLoader layout; // Layout loaded from the stage CSV
	protected org.cocos2d.f.i selectedSprite; // Currently-highlighted stage icon sprite
	protected int moveTimer; // Page-scroll animation timer (frames)
	/**
	 * In paused mode update keeps polling packet 149 until this becomes true.
	 */
	private boolean loaded; // Scene contents built
	private org.cocos2d.f.c loadingLabel; // Blinking label shown while loading

	// Substory sprites
	int extraOffset; // Substory list scroll offset
	/**
	 * -1 means no slot is highlighted; selectExtraStage treats a tap on the already highlighted
	 * slot as a start.
	 */
	int selectedExtra; // Highlighted substory slot
	private final int gridColumns = 1;

	// Drag-scroll state
	private long touchTime; // Time of the last touch down
	/**
	 * Together with touchTime, compared on MotionUp to tell a tap on a slot from a sideways swipe.
	 */
	private org.cocos2d.j.c touchPoint; // Last MotionDown position (design coords)

	protected StageSelectScene() {
		scrollTimer = 0;
		maxPages = 5;
		stagePages = new AreaPanel[5];
		pageIndex = 0;
		pageStep = 2;
		layout = new LayoutLoader();
		selectedSprite = null;
		// Starting at 1 lets the first update bring it to exactly 0, the only value that refreshes
		// which panel buttons are enabled.
		moveTimer = 1;
		loaded = false;
		state = new StageState();
		loadingLabel = null;
		extraOffset = 0;
		selectedExtra = -1;
		touchPoint = org.cocos2d.j.c.a();
	}

	/**
	 * Builds every sprite and dialog of the scene. It is reached from initialize directly or, in
	 * paused mode, from update once the peer's stage index arrives.
	 */
	private void releaseResources() {

		Tracker.logFormatted("%s", "SceneStageStage");
		// onMainStory is forced to true here so that the scrollToSubStory call at the end passes
		// its guard and returns the view to the sub story.
		int wasOnSubStory = 0;
		if (!onMainStory) {
			onMainStory = true;
			wasOnSubStory = 1;
		}
		if (loadingLabel != null)
			loadingLabel.C();

		// The static flag makes the random voice play only on the first build in the process.
		if (!introShown) {
			introShown = true;
			SoundManager.playRandomVoice(1, 3);
		}
		SoundManager.playBgm(1);
		GameSettings.pendingRewardId = -1;
		showResult(-3);
		a(AssetLoader.loadImage("ui/_bg_stage_mask.png"), -1);
		layout.load(this, "ステージ.csv", "ui");

		for (int p = 0; p < 5; p++) {
			// Area numbers run from 1 to 5; the second offset steps by 210 per area, the same
			// distance scrollPages moves per page.
			stagePages[p] = new AreaPanel(this, p + 1);
			stagePages[p].areaIcon.d(0.0F, 175 - p * 210);
			a(stagePages[p].areaIcon, -2);
		}
		updateArrows();
		updateItemIcons();
		layout.findItem("I1").node.d(0.85F);
		layout.findItem("I2").node.d(0.85F);
		layout.findItem("I3").node.d(0.85F);
		layout.findItem("I4").node.d(0.85F);
		layout.findItem("substory").node.e(-1.0F);
		selectedSprite = null;
		// Highlights the saved stage by building the same "stage_W_S" string a stage button sends;
		// saveData[151] is the world and saveData[150] the stage within it.
		selectStage("stage_" + SaveManager.saveData[151] + "_" + SaveManager.saveData[150]);
		if (GameSettings.gamePaused) {
			layout.findItem("status").node.e(false);
			layout.findItem("shop").node.e(false);
			layout.findItem("multi").node.e(false);
			// The client waits for the other side's choice in mode 2; any other side picks the
			// stage in mode 1.
			if (BluetoothManager.instance.getConnectState() == BluetoothManager.CLIENT) {
				state.mode = 2;
			} else {
				state.mode = 1;
			}
		}
		if (SaveManager.saveData[151] >= 3)
			scrollPages(SaveManager.saveData[151] - 2, 0.0F);
		syncServerState();

		messageBox = new DialogWindow(this);
		messageBox.reset();
		a(messageBox.background, 9);

		if (GameSettings.gamePaused) {
			if (BluetoothManager.instance.getConnectState() == BluetoothManager.CLIENT) {
				messageBox.showMode(5);
				messageBox.titleLabel.a(StringResources.getString( R.string.c_selectwait));
				messageBox.fadeIn();
			} else {
				messageBox.showMode(0);
				messageBox.titleLabel.a(StringResources.getString( R.string.c_select));
				messageBox.fadeIn();
			}
		}

		loaded = true;
		layout.findItem("mainstory").node.e(false);

		try {
			// Each line of extrastage.ini is a stage id, and a line that fails to parse becomes 0
			// through parseIntOrZero. Any exception stops the loop and leaves the later slots
			// null, which the loops over extraStages check for.
			String[] lines = StringResources.readAssetLines("extrastage.ini");
			extraStages = new StageSlot[lines.length];

			for (int i = 0; i < lines.length; i++) {
				DebugLog.returnZero();

				StageSlot slot = extraStages[i] = new StageSlot();
				StageData stage = StageData.loadStage(AppUtils.parseIntOrZero(lines[i]));
				slot.index = stage.stageId;
				slot.icon = AssetLoader.loadImage("ui/bg_menu_11.png");
				// Slots start at x 480, one screen width to the side, and step 140 down per slot,
				// the distance scrollPages moves the list per step.
				slot.icon.d(480.0F, 200 - i * 140);
				a(slot.icon, -2);
				slot.lockIcon = AssetLoader.loadImage("ui/_bg_status_04.png");
				slot.lockIcon.e(false);
				slot.lockIcon.d(slot.icon.r().a / 2.0F, slot.icon.r().b / 2.0F);
				slot.icon.b(slot.lockIcon);
				// saveData[stageId + 200] holds the stage's rank value, which picks the rank
				// image; a value of 4 passes false to that icon's e call.
				slot.selectIcon = AssetLoader.loadImage(ScoreCalculator.getRankImagePath(SaveManager.saveData[stage.stageId + 200]));
				slot.selectIcon.d(slot.icon.r().a - 40.0F, slot.icon.r().b - 90.0F);
				slot.icon.b(slot.selectIcon);
				if (SaveManager.saveData[stage.stageId + 200] == 4)
					slot.selectIcon.e(false);
				slot.nameLabel = org.cocos2d.f.c.a(stage.title, slot.icon.r(), org.cocos2d.f.e.LEFT, "", 28.0F);
				slot.valueLabel = org.cocos2d.f.c.a(stage.hint, slot.icon.r(), org.cocos2d.f.e.LEFT, "", 18.0F);
				slot.nameLabel.d(slot.icon.r().a / 2.0F + 25.0F, slot.icon.r().b / 2.0F + 20.0F);
				slot.icon.b(slot.nameLabel);
				slot.valueLabel.d(slot.icon.r().a / 2.0F + 25.0F, slot.icon.r().b / 2.0F + 10 - 60.0F);
				slot.icon.b(slot.valueLabel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Preselects the first slot; selectedExtra is -1 here, so this only highlights it and does
		// not start a stage.
		selectExtraStage(0);

		if ((wasOnSubStory != 0)) {
			scrollToSubStory(0.01F);
		}
	}

	/**
	 * Slides panels and slots 480 units back and flips the e flags of the mainstory and substory
	 * nodes; the guard keeps repeated calls from moving them twice.
	 */
	private void scrollToMainStory() {
		if (onMainStory)
			return;
		onMainStory = true;

		scrollTimer = GameConfig.scaleToUnits(0.30000001192092896);

		for (int i = 0; i < stagePages.length; i++) {
			if (stagePages[i] != null) {
				stagePages[i].areaIcon.e(true);
				stagePages[i].areaIcon.a(org.cocos2d.a.c.g.a(0.2F, org.cocos2d.j.c.a(480.0F, 0.0F)));
			}
		}

		for (int i = 0; i < extraStages.length; i++) {
			if (extraStages[i] != null) {
				extraStages[i].icon.e(true);
				extraStages[i].icon.a(org.cocos2d.a.c.g.a(0.2F, org.cocos2d.j.c.a(480.0F, 0.0F)));
			}
		}

		moveTimer = GameConfig.scaleToUnits(0.2);
		updateArrows();
		layout.findItem("mainstory").node.e(false);
		layout.findItem("substory").node.e(true);
	}

	/**
	 * Sends the reward id and the attack and defense bonuses under three packet codes; update
	 * reads values under the same codes into pendingRewardId, pendingTargetId and pendingSourceId.
	 */
	private static void syncServerState() {
		if (GameSettings.gamePaused) {
			CommandQueue.sendPacket((short) 31128, (short) SaveManager.saveData[100]);
			CommandQueue.sendPacket((short) 12656, (short) SaveManager.getAttackBonus());
			CommandQueue.sendPacket((short) 21142, (short) SaveManager.getDefenseBonus());
		}
	}

	/**
	 * Save flags 30 to 33 mark items I1 to I4 as in use. A flagged item's node gets an action
	 * built from two 0.5 steps, and an unflagged one is passed to the c call of org.cocos2d.a.a_2
	 * instead.
	 */
	private void updateItemIcons() {
		if (SaveManager.saveData[30] > 0) {
			layout.findItem("I1").node.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.k), org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.l))));
		} else {
			org.cocos2d.f.g i = layout.findItem("I1").node;
			org.cocos2d.a.a_2.a().c(i);
		}

		if (SaveManager.saveData[31] > 0) {
			layout.findItem("I2").node.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.k), org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.l))));
		} else {
			org.cocos2d.f.g i = layout.findItem("I2").node;
			org.cocos2d.a.a_2.a().c(i);
		}

		if (SaveManager.saveData[32] > 0) {
			layout.findItem("I3").node.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.k), org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.l))));
		} else {
			org.cocos2d.f.g i = layout.findItem("I3").node;
			org.cocos2d.a.a_2.a().c(i);
		}

		if (SaveManager.saveData[33] > 0) {
			layout.findItem("I4").node.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.k), org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.l))));
		} else {
			org.cocos2d.f.g i = layout.findItem("I4").node;
			org.cocos2d.a.a_2.a().c(i);
		}
	}

	/* === Page scrolling === */

	private void updateArrows() {
		// On the main story the limits are 0 and maxPages - 2, which match the bounds a(Object,
		// String) checks before scrolling by -1 with acusaftt or by +1 with sbmedhsz; on the sub
		// story the limits are 0 and extraStages.length - 1.
		if (onMainStory) {
			if (pageIndex == 0) {
				layout.findItem("acusaftt").node.e(false);
				layout.findItem("sbmedhsz").node.e(true);
			} else if (pageIndex == maxPages - 2) {
				layout.findItem("acusaftt").node.e(true);
				layout.findItem("sbmedhsz").node.e(false);
			} else {
				layout.findItem("acusaftt").node.e(true);
				layout.findItem("sbmedhsz").node.e(true);
			}
		} else if (extraOffset == 0) {
			layout.findItem("acusaftt").node.e(false);
			layout.findItem("sbmedhsz").node.e(true);
		} else if (extraOffset == extraStages.length - 1) {
			layout.findItem("acusaftt").node.e(true);
			layout.findItem("sbmedhsz").node.e(false);
		} else {
			layout.findItem("acusaftt").node.e(true);
			layout.findItem("sbmedhsz").node.e(true);
		}
	}

	/**
	 * Moves pageIndex or extraOffset by direction and shifts every panel by direction * 210 or
	 * every slot by direction * 140, so the content follows the new index. releaseResources passes
	 * a duration of 0 for an instant jump.
	 */
	private void scrollPages(int direction, float duration) {
		if (onMainStory) {
			pageIndex += direction;
			scrollTimer = GameConfig.scaleToUnits(0.30000001192092896);

			for (int i = 0; i < stagePages.length; i++) {
				if (stagePages[i] != null) {
					stagePages[i].areaIcon.e(true);
					stagePages[i].areaIcon.a(org.cocos2d.a.c.g.a(duration, org.cocos2d.j.c.a(0.0F, direction * 210)));
				}
			}

			moveTimer = GameConfig.scaleToUnits(0.1);
			updateArrows();
		} else {
			extraOffset += direction;
			scrollTimer = GameConfig.scaleToUnits(0.30000001192092896);

			for (int i = 0; i < extraStages.length; i++) {
				if (extraStages[i] != null) {
					extraStages[i].icon.e(true);
					extraStages[i].icon.a(org.cocos2d.a.c.g.a(duration, org.cocos2d.j.c.a(0.0F, direction * 140)));
				}
			}

			moveTimer = GameConfig.scaleToUnits(0.1);
			updateArrows();
		}
	}

	/**
	 * The current point and the touch-down point, each taken as a 30 by 30 box, must both overlap
	 * the rectangle, so a drag that started elsewhere selects nothing.
	 */
	private boolean isTouchInRect(org.cocos2d.j.c p, int x, int y, int w, int h) {
		return CollisionUtils.rectsOverlap((short) p.a, (short) p.b, 30, 30, x, y, w, h) && CollisionUtils.rectsOverlap((short) touchPoint.a, (short) touchPoint.b, 30, 30, x, y, w, h);
	}

	/**
	 * Mirrors scrollToMainStory by moving everything by -480, which brings the slots from x 480 to
	 * x 0. timer is the animation duration: 0.2 from a button or swipe, and 0.01 when
	 * releaseResources restores the view.
	 */
	private void scrollToSubStory(float timer) {
		if (!onMainStory)
			return;
		onMainStory = false;

		scrollTimer = GameConfig.scaleToUnits(0.5);

		for (int i = 0; i < stagePages.length; i++) {
			if (stagePages[i] != null) {
				stagePages[i].areaIcon.e(true);
				stagePages[i].areaIcon.a(org.cocos2d.a.c.g.a(timer, org.cocos2d.j.c.a(-480.0F, 0.0F)));
			}
		}

		for (int i = 0; i < extraStages.length; i++) {
			if (extraStages[i] != null) {
				extraStages[i].icon.e(true);
				extraStages[i].icon.a(org.cocos2d.a.c.g.a(timer, org.cocos2d.j.c.a(-480.0F, 0.0F)));
			}
		}

		moveTimer = GameConfig.scaleToUnits(0.2);
		updateArrows();
		layout.findItem("mainstory").node.e(true);
		layout.findItem("substory").node.e(false);
	}

	/**
	 * Opens the confirm dialog for an item. With none owned the message changes, and answering yes
	 * then leads to SceneHost2 instead of using the item.
	 */
	private void showItemUse(int item) {
		selectedItem = item;

		if (SaveManager.records[item].count > 0) {
			messageBox.fadeIn();
			messageBox.showMode(1);
			messageBox.titleLabel.a(String.format(StringResources.getFormattedString( R.string.s_itemuse, itemText.getItemName(item), SaveManager.records[item].count, itemText.getDescription(item))));
		} else {
			messageBox.fadeIn();
			messageBox.showMode(1);
			messageBox.titleLabel.a(String.format(StringResources.getFormattedString( R.string.s_itemuse3, itemText.getItemName(item))));
		}
	}

	/* === Stage selection === */

	private void selectStage(String eventData) {
		// eventData has the form "stage_W_S"; when it comes from a(Object, String), that method
		// catches the exception an incomplete string throws.
		String[] parts = eventData.split("_");
		int world = AppUtils.parseIntOrZero(parts[1]);
		int stage = AppUtils.parseIntOrZero(parts[2]);

		if (world > 0 && stage > 0) {
			int index = StageData.toStageIndex(world, stage);
			// An index with no stage falls back one step: index and stage each drop by one, and a
			// stage that reaches 0 moves to stage 1 of the previous world. For "stage_2_3" the
			// stage becomes 2 and the index one lower.
			if (!StageData.isValidStage(index)) {
				--index;

				if (--stage <= 0) {
					--world;
					stage = 1;
				}
			}

			org.cocos2d.f.i g = null;
			if (stage == 1)
				g = stagePages[world - 1].selectIcons[0];
			if (stage == 2)
				g = stagePages[world - 1].selectIcons[1];
			if (stage == 3)
				g = stagePages[world - 1].selectIcons[2];
			if (stage == 4)
				g = stagePages[world - 1].selectIcons[3];
			// The first tap highlights an icon; a second tap on the same icon starts that stage if
			// its index does not pass maxStageIndex.
			if (selectedSprite != null && selectedSprite == g) {
				if (index <= maxStageIndex)
					onStageSelected(index);
			} else {
				if (selectedSprite != null) {
					selectedSprite.e(false);
					org.cocos2d.f.i h = selectedSprite;
					org.cocos2d.a.a_2.a().c(h);
				}

				g.e(true);
				g.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.a(100, 100, 100)), org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.k))));
				selectedSprite = g;
			}
		}
	}

	private void onStageSelected(int index) {
		// Index 19 leads to EndingScreen instead of a level.
		if (index == 19) {
			replaceScene(new EndingScreen());
		} else {
			// In paused mode only the choosing side in mode 1 acts: it records the target, sends
			// it under packet 9375, and waits in mode 3 for the reply that update reads. A client
			// in mode 2 does nothing here.
			if (GameSettings.gamePaused) {
				int mode = state.mode;
				if(mode == 1) {
					state.target = index;
					state.mode = 3;
					CommandQueue.sendPacket((short) 9375, (short) state.target);
					return;
				}
			} else {
				replaceSceneWithFade(new LevelLayer(index), true);
			}
		}
	}

	/**
	 * A tap on the highlighted slot starts its stage at once; a page outside the list only plays
	 * the sound.
	 */
	private void selectExtraStage(int page) {
		SoundManager.playSe(7);

		if (selectedExtra == page) {
			onStageSelected(extraStages[selectedExtra].index);
		} else if (page >= 0 && page < extraStages.length) {
			if (selectedExtra >= 0 && extraStages[selectedExtra] != null) {
				extraStages[selectedExtra].lockIcon.e(false);
			}

			if (extraStages[page] != null) {
				extraStages[page].lockIcon.e(true);
				extraStages[page].lockIcon.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.a(100, 100, 100)), org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.k))));
			}

			selectedExtra = page;
		}
	}

	/* === Update === */

	@Override
	public final void update() {
		// Show the reward of each stage not announced yet and grant it once
		unlockCheck: {
			int stageData_rewardBP;
			bpReward: {
				int rewardItemId;
				try {
					// While the dialog background's y check is true, the scan is skipped and the
					// rest of update runs.
					if (messageBox != null && messageBox.background.y()) {
						break unlockCheck;
					}
					int stageData_id1 = 0;
					// Scans stage ids 0 to 198 for the first one whose flag at 400 + id is not 1
					// and whose value at 200 + id is 0, and sets that flag before anything else,
					// so each stage is handled at most once. A description containing NULL leaves
					// the stage flagged with no message, and the scan continues.
					while (true) {
						if (stageData_id1 >= 199) {
							break unlockCheck;
						}
						if (SaveManager.saveData[400 + stageData_id1] != 1 && SaveManager.saveData[200 + stageData_id1] == 0) {
							SaveManager.saveData[400 + stageData_id1] = 1;
							StageData stageData = StageData.loadStage(stageData_id1);
							StageData.worldOf(stageData_id1);
							StageData.stageInWorld(stageData_id1);
							if (stageData.description.indexOf("NULL") < 0) {
								if (stageData.description.indexOf("BP") >= 0) {
									// For a description such as "BP 300", the BP text is removed
									// and " 300" trims to 300, which is added to saveData[3] after
									// the dialog opens.
									stageData_rewardBP = AppUtils.parseIntOrZero(stageData.description.replaceAll("BP", "").trim());
									messageBox.showMode(0);
									messageBox.titleLabel.a(StringResources.getFormattedString( R.string.s_stage, stageData.title, (new StringBuilder()).append("BP").append(stageData_rewardBP).toString()));
									messageBox.fadeIn();
									break bpReward;
								}
								// Any other description is read as an item id, and that item's
								// record count is raised by one.
								rewardItemId = AppUtils.parseIntOrZero(stageData.description.trim());
								messageBox.showMode(0);
								messageBox.titleLabel.a(StringResources.getFormattedString( R.string.s_stage, stageData.title, itemText.getItemName(rewardItemId)));
								messageBox.fadeIn();
								break;
							}
						}
						stageData_id1++;
					}
				} catch (Exception e1) {
					break unlockCheck;
				}
				try {
					SaveManager.records[rewardItemId].count++;
					SaveManager.writeSave();
				} catch (Exception e1) {
				}
				// Granting one reward ends this frame's update, so the timers and packets wait
				// until no reward is pending.
				return;
			}
			try {
				SaveManager.saveData[3] += stageData_rewardBP;
				SaveManager.writeSave();
			} catch (Exception e1) {
			}
			return;
		}

		// 30583 marks that no value has arrived
		if (GameSettings.gamePaused) {
			if (!loaded) {
				// Sends the local stage index and polls for the peer's every frame until one
				// arrives. The lower of the two becomes maxStageIndex, so neither side can start a
				// stage the other has not reached; for example, local 12 and received 8 give 8.
				CommandQueue.sendPacket((short) 149, (short) StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]));
				int l = CommandQueue.removeValue((short) 149);
				if (l != 30583) {
					if (l < StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150])) {
						maxStageIndex = l;
					} else {
						maxStageIndex = StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]);
					}

					chapter = StageData.worldOf(maxStageIndex);
					episode = StageData.stageInWorld(maxStageIndex);
					releaseResources();
				}
				return;
			} else {
				// After the scene is built, any value under the start code ends the Bluetooth
				// session and returns to LayerHostScene.
				if (CommandQueue.removeValue(CommandQueue.startCode) != 30583) {
					BluetoothManager.stop();
					replaceScene(new LayerHostScene());
				}
			}
		}

	
		scrollTimer--;
		moveTimer--;

		if (GameSettings.gamePaused) {
			// Values sent by syncServerState on the peer arrive under these same three codes.
			int p1r = CommandQueue.removeValue((short) 31128);
			if (p1r != 30583) {
				GameSettings.pendingRewardId = p1r;
			}
			 p1r = CommandQueue.removeValue((short) 12656);
			if (p1r != 30583) {
				GameSettings.pendingTargetId = p1r;
			}
			 p1r = CommandQueue.removeValue((short) 21142);
			if (p1r != 30583) {
				GameSettings.pendingSourceId = p1r;
			}
		}

		// Only when the page-scroll timer hits exactly 0 do the four buttons of panels pageIndex
		// and pageIndex + 1 get a(true) while all others get a(false).
		if (moveTimer == 0) {
			for (int p = 0; p < stagePages.length; p++) {
				if (stagePages[p] != null) {
					if (p == pageIndex || p == pageIndex + 1) {
						stagePages[p].buttons[0].a(true);
						stagePages[p].buttons[1].a(true);
						stagePages[p].buttons[2].a(true);
						stagePages[p].buttons[3].a(true);
					} else {
						stagePages[p].buttons[0].a(false);
						stagePages[p].buttons[1].a(false);
						stagePages[p].buttons[2].a(false);
						stagePages[p].buttons[3].a(false);
					}
				}
			}
		}
		int status = state.mode;
		// A waiting client starts the level the chooser sent and answers 1 under packet 5279.
		if (status == 2) {
			status = CommandQueue.removeValue((short) 9375);
			if (status != 30583) {
				state.mode = 5;
				state.target = status;
				CommandQueue.sendPacket((short) 5279, (short) 1);

				replaceSceneWithFade(new LevelLayer(state.target), true);
			}
		}
		status = state.mode;
		// The chooser reads that answer: 0 returns it to mode 1 and raises dialogs 4 and 3, and
		// any other value starts the chosen level.
		if (status == 3) {
			status = CommandQueue.removeValue((short) 5279);
			if (status != 30583) {
				if (status == 0) {
					state.mode = 1;
					MainActivity.getInstance().requestDialog(4);
					MainActivity.getInstance().requestDialog(3);
					
				} else {
					state.mode = 5;
					replaceSceneWithFade(new LevelLayer(state.target), true);
				}
			}
		}
	}

	/**
	 * Handles layout events by name. BACK and the dialog answers are always handled, while the
	 * other buttons are handled only when the dialog background check is false and both scroll
	 * timers have run out. Exceptions are caught and dropped.
	 */
	@Override
	public final void a(Object sender, String data) {
		try {
			super.a(sender, data);
			if (isBusy()) {
				return;
			}
			Log.v("Notification", data);

			syncServerState();

			if (data.equals("BACK")) {
				SoundManager.playSe(8);

				if (GameSettings.gamePaused) {
					BluetoothManager.stop();
					replaceScene(new LayerHostScene());
				} else {
					replaceScene(new TitleLayer());
				}
				return;
			}
			if (data.equals("dialog_yes")) {
				SoundManager.playSe(7);
				// Using an owned item lowers its count, sets its save flag (item 500 sets flag 30,
				// up to item 503 setting flag 33) and saves before showing the result. With none
				// owned, the scene switches to SceneHost2 with argument 2.
				if (SaveManager.records[selectedItem].count > 0) {
					SaveManager.records[selectedItem].count--;

					if (selectedItem == 500) {
						SaveManager.saveData[30] = 1;
					}

					if (selectedItem == 501) {
						SaveManager.saveData[31] = 1;
					}

					if (selectedItem == 502) {
						SaveManager.saveData[32] = 1;
					}

					if (selectedItem == 503) {
						SaveManager.saveData[33] = 1;
					}

					try {
						SaveManager.writeSave();
					} catch (java.lang.Exception exception) {
					}
					messageBox.fadeIn();
					messageBox.showMode(0);
					messageBox.titleLabel.a(String.format(StringResources.getFormattedString( R.string.s_itemuse2, itemText.getItemName(selectedItem), itemText.getItemName(selectedItem))));

					selectedItem = 0;
					updateItemIcons();
				} else {
					replaceScene(new SceneHost2((short) 2));
				}
			}
			if (data.equals("dialog_no")) {
				SoundManager.playSe(7);
				SoundManager.playSe(8);

				selectedItem = 0;
				messageBox.fadeOut();
			}
			if (data.equals("dialog_ok")) {
				SoundManager.playSe(7);
				selectedItem = 0;
				messageBox.fadeOut();
			}
			if ((messageBox == null || !messageBox.background.y())
					&& !(scrollTimer > 0 || moveTimer > 0)) {
				// Item buttons open the dialog only while their flag is unset, so an item already
				// in use is not offered again.
				if (data.indexOf("I1") >= 0) {
					SoundManager.playSe(7);
					if (SaveManager.saveData[30] <= 0) {
						showItemUse(500);
					}
				} else if (data.indexOf("I2") >= 0) {
					SoundManager.playSe(7);
					if (SaveManager.saveData[31] <= 0) {
						showItemUse(501);
					}
				} else if (data.indexOf("I3") >= 0) {
					SoundManager.playSe(7);
					if (SaveManager.saveData[32] <= 0) {
						showItemUse(502);
					}
				} else if (data.indexOf("I4") >= 0) {
					SoundManager.playSe(7);
					if (SaveManager.saveData[33] <= 0) {
						showItemUse(503);
					}
				} else if (data.equals("acusaftt")) {
					SoundManager.playSe(7);

					if (onMainStory) {
						if (pageIndex > 0) {
							scrollPages(-1, 0.1F);
						}
					} else if (extraOffset > 0) {
						scrollPages(-1, 0.1F);
					}
				} else if (data.equals("sbmedhsz")) {
					SoundManager.playSe(7);
					if (onMainStory) {
						if (pageIndex < maxPages - 2) {
							scrollPages(1, 0.1F);
						}
					} else if (extraOffset < extraStages.length - 1) {
						scrollPages(1, 0.1F);
					}
				} else if (data.equals("status")) {
					SoundManager.playSe(7);
					replaceScene(new ShopLayer());
				} else if (data.equals("shop")) {
					SoundManager.playSe(7);
					replaceScene(new SceneHost2());
				} else if (data.equals("multi")) {
					SoundManager.playSe(7);
					replaceScene(new LayerHostScene());
				} else if (data.indexOf("stage") >= 0) {
					SoundManager.playSe(7);
					selectStage(data);
				} else if (data.indexOf("substory") >= 0) {
					SoundManager.playSe(7);
					
					scrollToSubStory(0.2F);
				} else if (data.indexOf("mainstory") >= 0) {
					SoundManager.playSe(7);
					
					scrollToMainStory();
				}
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Records the touch-down point, converted to design coordinates, and its time, for
	 * c(MotionEvent) to compare against.
	 */
	@Override
	public final boolean a(MotionEvent event) {
		super.a(event);
		org.cocos2d.j.c point = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		point.a = (float) MainMenuScene.instance.toDesignX(point.a);
		point.b = (float) MainMenuScene.instance.toDesignY(point.b);
		Object[] oj = {(int)point.a, (int)point.b};
		DebugLog.returnZero();
		touchPoint = point;
		touchTime = System.currentTimeMillis();
		return true;
	}

	@Override
	public final void initialize() {
		// A saved world of 6 or more is clamped to stage 5 of world 5 before any index is
		// computed.
		if (SaveManager.saveData[151] >= 6) {
			SaveManager.saveData[151] = 5;
			SaveManager.saveData[150] = 5;
		}

		// Paused mode only clears the queue and shows the loading label; update builds the scene
		// later.
		if (GameSettings.gamePaused) {
			CommandQueue.clear();
			loadingLabel = org.cocos2d.f.c.a(StringResources.getString( R.string.c_loadingwait2), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
			loadingLabel.c(0.0F, 0.0F);
			loadingLabel.a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
			a(loadingLabel, 1);
		} else {
			// Outside paused mode the saved stage is the limit, and the scene is built at once.
			chapter = SaveManager.saveData[151];
			episode = SaveManager.saveData[150];
			maxStageIndex = StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]);
			releaseResources();
		}
	}

	@Override
	public final boolean b(MotionEvent event) {
		super.b(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		touchPoint = org.cocos2d.j.c.a();
		return true;
	}

	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);

		if (scrollTimer > 0 || moveTimer > 0) {
			return true;
		}

		org.cocos2d.j.c v = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		v.a = (float) MainMenuScene.instance.toDesignX(v.a);
		v.b = (float) MainMenuScene.instance.toDesignY(v.b);

		// Gestures count only within 1000 ms of the touch-down. The three slot rectangles sit 140
		// apart, like the slots, and map to extraOffset + 0, 1 and 2.
		if (System.currentTimeMillis() - touchTime < 1000L) {
			if (!onMainStory && isTouchInRect(v, 60, 515, 420, 140)) {
				selectExtraStage(extraOffset + 0);
			} else if (!onMainStory && isTouchInRect(v, 60, 375, 420, 140)) {
				selectExtraStage(extraOffset + 1);
			} else if (!onMainStory && isTouchInRect(v, 60, 235, 420, 140)) {
				selectExtraStage(extraOffset + 2);
			} else if (touchPoint.a - v.a > 120.0F && Math.abs(touchPoint.a - v.a) > 240.0F && Math.abs(touchPoint.b - v.b) < 100.0F) {
				scrollToSubStory(0.2F);
			} else if (touchPoint.a - v.a < 120.0F && Math.abs(touchPoint.a - v.a) > 240.0F && Math.abs(touchPoint.b - v.b) < 100.0F) {
				scrollToMainStory();
			}
		}

		return true;
	}

	@Override
	public final boolean d(MotionEvent event) {
		super.d(event);
		return true;
	}

}
