/*
 * Runs one battle as a frame-driven state machine whose state lives in the shared StoryScene
 * passed to the constructor. The constructor builds the loading screen and HUD sprites, initialize
 * loads the enemy, the players and the line files and then sets autoPlaying, and update moves
 * story.storyMode from 0 through the pre-battle narration, title and intro phases into the timed
 * fight and on to the win, defeat, time-up or item-retry endings. Most counters (storyIndex,
 * autoCount, pauseCount, tick, pendingIndex, lastIndex) sit on the StoryScene and are stepped once
 * per update call, so timing is counted in frames. The MotionEvent overrides and advanceNarration
 * move the line-by-line text forward, and the message handler sets dialog flags that
 * updateItemDialog reads on later frames. When GameSettings.gamePaused is set, update also swaps
 * CommandQueue packets with the peer to gate phases and keep the battle clock in step.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import app.bluetooth.CommandQueue;
import game.util.AppUtils;
import game.util.DebugLog;
import game.util.PositionPresets;
import game.util.XorShiftRandom;
import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.CharacterUtil;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.ai.EnemyBase;
import com.renbefen.ent.bbreakers.ai.PlayerCharacter;
import com.renbefen.ent.bbreakers.ai.TutorialEnemy;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

/**
 * Battle scene logic.
 */
public final class EffectLayer extends BaseScene {

    /**
     * Frames counted by step 47 of the ending script, which moves on once this exceeds
     * GameConfig.scaleToUnits(1.0).
     */
    int waitTicks;
	int lastSeenCount;
    private static final int BATTLE_BACK_BASE = 0; // battle background
    private static final int DEFENSE_ICON = 2; // second attack button
    final StoryScene story;
    ItemTable itemTable = ItemTable.getInstance();
    private boolean rewardsApplied = false; // one-shot flag for post-fight rewards
    private final StageData stage;
    /**
     * Set by the message handler from dialog_yes, dialog_no and dialog_ok; updateItemDialog reads
     * the yes and no flags and clears all three together whenever it acts, so an earlier press
     * cannot carry into the next dialog.
     */
    private boolean dialogYes = false;
    private boolean dialogNo = false;
    private boolean dialogOk = false;
    /**
     * Becomes true the first time mode 4 reads a 10692 value other than 30583 from CommandQueue;
     * until then mode 4 pins storyIndex at 1.
     */
    private boolean bluetoothReady = false;
    /**
     * Time in milliseconds after which update keeps calling advanceNarration; -1 turns that repeat
     * off. The one-argument MotionEvent override a sets it 500 ms ahead, while b and c reset it to
     * -1.
     */
    long lastTouchTime;

	/**
	 * Builds the loading screen and the HUD on the StoryScene; the enemy, the players and the line
	 * files are created later in initialize.
	 */
	public EffectLayer(StoryScene sceneRef) {
        super(false);
        lastTouchTime = -1;
		story = sceneRef;
		waitTicks = 0;
		// Music.
		SoundManager.playBgm(0);
		// Logs a scene name chosen by GameSettings.gamePaused, together with the chapter number
		// and save slot 10 under the keys stage and lv.
		Tracker.logFormatted("%s/%s/%d/%s/%d/", (GameSettings.gamePaused ? "SceneBattleBluetooth" : "SceneBattle"), "stage", sceneRef.chapterNo, "lv", SaveManager.saveData[10]);

		// Scene settings.
		stage = StageData.loadStage(sceneRef.chapterNo);
		// autoDelay drives both timer formulas in mode 5: the display shows 60 * autoDelay seconds
		// minus autoCount / 30, and time runs out once autoCount reaches 60 * autoDelay * 30.
		sceneRef.autoDelay = stage.speed;
		// isTouchable keeps gamePaused as it was at entry; update compares it with the current
		// value every frame and returns to the title if the setting has been turned off since.
		sceneRef.isTouchable = GameSettings.gamePaused;
		DebugLog.returnZero();
		// Now Loading
		sceneRef.bubbleLabel = org.cocos2d.f.c.a("Now Loading",
				org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 36.0F);
		sceneRef.a(sceneRef.bubbleLabel, 0);
		try {
			// Read a line from the loading message file.
		    final String[] messages = StringResources
					.readAssetLines("onepoint/onepoint.txt");
		    // Cleared first so that, if reading or indexing the file throws, the text label below
		    // is built from null instead of an earlier story id.
		    sceneRef.storyId = null;
			sceneRef.storyId = messages[SaveManager.saveData[6]]
					.trim();
			SaveManager.saveData[6]++;
			if (SaveManager.saveData[6] >= messages.length) {
				SaveManager.saveData[6] = 0;
			}
		} catch (final Exception e) {
		}
		sceneRef.arrowSprite = AssetLoader.loadImage("ui/_bg_menu_07.png");
		sceneRef.arrowSprite.b(org.cocos2d.j.c.a(0.0F, -275.0F));
		sceneRef.arrowSprite.c(0.0F, 40.0F);
		sceneRef.a(sceneRef.arrowSprite, 2);
		// Text inside a small window.
		sceneRef.textLabel = org.cocos2d.f.c.a(sceneRef.storyId,
				org.cocos2d.j.e.a(382.0F, 182.0F),
				org.cocos2d.f.e.LEFT, "", 24.0F);
		sceneRef.textLabel.b(sceneRef.arrowSprite.u());
		sceneRef.textLabel.c(0.0F, 35.0F);
		sceneRef.textLabel.a(org.cocos2d.j.g.k);
		sceneRef.a(sceneRef.textLabel, 3);
		// Battle background.
		if (itemTable.getItemType(SaveManager.saveData[100]) == 2) {
			sceneRef.setSprite(BATTLE_BACK_BASE, "ui/bg_battle_00.png",
					PositionPresets.presetOffset(8, 0, 100));
		} else {
			sceneRef.setSprite(BATTLE_BACK_BASE,
					"ui/_bg_battle_00_b.png",
					PositionPresets.presetOffset(8, 0, 100));
		}
		// Attack button.
		sceneRef.setSprite(1, "ui/btn_atk_01.png",
				PositionPresets.presetOffset(4, -72, 92));
		if (itemTable.getItemType(SaveManager.saveData[100]) == 2) {
			sceneRef.setSprite(DEFENSE_ICON, "ui/btn_atk_02.png",
					PositionPresets.presetOffset(8, 48, 92));
		} else {
			sceneRef.setSprite(DEFENSE_ICON, "space.png",
					PositionPresets.presetOffset(8, 48, 92));
		}
		// Gauge background.
		sceneRef.setSprite(3, "ui/bg_battle_01.png",
				PositionPresets.presetOffset(7, 0, -22));
		// Enemy HP gauge.
		sceneRef.setSprite(4, "ui/gage_en_hp.png",
				PositionPresets.presetOffset(7, 0, -32));
		sceneRef.setSprite(11, "ui/_gage_en_hpb.png",
				PositionPresets.presetOffset(7, 0, -32));
		// Enemy HP background.
		sceneRef.setSprite(7, "ui/pnl_en_hp.png",
				PositionPresets.presetOffset(7, 0, -32));
		// Player HP gauge.
		sceneRef.setSprite(5, "ui/gage_pc_hp.png",
				PositionPresets.presetOffset(8, -2, 167));
		sceneRef.setSprite(28, "ui/_gage_en_hpb.png",
				PositionPresets.presetOffset(8, -2, 167));
		sceneRef.setSprite(12, "ui/_gage_pc_hp.png",
				PositionPresets.presetOffset(8, -2, 167));
		// Player HP background.
		sceneRef.setSprite(8, "ui/pnl_pc_hp.png",
				PositionPresets.presetOffset(8, -14, 167));
		// Player WP gauge.
		sceneRef.setSprite(6, "ui/gage_pc_wp.png",
				PositionPresets.presetOffset(8, -115, 132));
		sceneRef.setSprite(13, "ui/gage_pc_wp.png",
				PositionPresets.presetOffset(8, -115, 132));
		sceneRef.setSprite(20, "ui/_gage_pc_wp2.png",
				PositionPresets.presetOffset(8, -115, 132));
		// Player WP background.
		sceneRef.setSprite(9, "ui/pnl_pc_wp.png",
				PositionPresets.presetOffset(8, -127, 132));
		// Small window with countdown.
		sceneRef.setSprite(10, "ui/rbl_watch.png",
				PositionPresets.presetOffset(8, -170, 96));
		sceneRef.setSprite(15, "ui/bg_battle_02.png",
				PositionPresets.presetOffset(7, 0, -100), 4);
		sceneRef.setSprite(16, "story/facenull.png",
				PositionPresets.presetOffset(1, 80, -80), 4);
		sceneRef.showLabel(0, "\u3000", 16, PositionPresets.presetOffset(2,
				-140, -85), org.cocos2d.j.e.a(310.0F, 80.0F), 4);
		// Combo number.
		sceneRef.setSprite(25, "combo_battle.png",
				PositionPresets.presetOffset(0, -150, 100));
		// Sprites 29 to 32 are created only in ending mode; mode 2 touches them only under the
		// same flag, and the ending script alternates 29/30 and 31/32 through blinkPair.
		if (story.isEndingMode) {
			sceneRef.setSprite(29, "tutorial_up01.png",
					PositionPresets.presetOffset(4, -72, 132));
			sceneRef.setSprite(30, "tutorial_up02.png",
					PositionPresets.presetOffset(4, -72, 132));
			sceneRef.setSprite(31, "tutorial_left01.png",
					PositionPresets.presetOffset(4, -112, 92));
			sceneRef.setSprite(32, "tutorial_left02.png",
					PositionPresets.presetOffset(4, -112, 92));
		}
		// number of combos.
		sceneRef.comboLabel = org.cocos2d.f.f.a("1327", "combo_num2.png", 40, 38, '0');
		sceneRef.comboLabel.b(PositionPresets.presetOffset(0, -200, 110));
		sceneRef.comboLabel.e(false);
		sceneRef.a(sceneRef.comboLabel, 1);
		sceneRef.textBackground = AssetLoader.loadImage("triangle.png");
		sceneRef.textBackground.b(org.cocos2d.j.c.a(195.0F, -300.0F));
		sceneRef.textBackground.e(false);
		sceneRef.a(sceneRef.textBackground, 3);
		sceneRef.dialogSprite = AssetLoader.loadImage("triangle.png");
		sceneRef.dialogSprite.b(org.cocos2d.j.c.a(225.0F, 280.0F));
		sceneRef.dialogSprite.e(false);
		sceneRef.a(sceneRef.dialogSprite, 10);
		sceneRef.portraitSprite = AssetLoader.loadImage("story/window.png");
		sceneRef.portraitSprite.b(org.cocos2d.j.c.a(0.0F, -265.0F));
		sceneRef.portraitSprite.a(204);
		sceneRef.a(sceneRef.portraitSprite, 2);
		sceneRef.speakerLabel = org.cocos2d.f.c.a("",
				org.cocos2d.j.e.a(400.0F, 160.0F), org.cocos2d.f.e.LEFT,
				"", 16.0F);
		sceneRef.speakerLabel.b(sceneRef.portraitSprite.u());
		sceneRef.speakerLabel.c(0.0F, -10.0F);
		sceneRef.speakerLabel.a(org.cocos2d.j.g.k);
		sceneRef.a(sceneRef.speakerLabel, 3);
		// Sprites 11, 12 and 28 start at 0.0 and 13 at 1.0; the item retry in updateItemDialog
		// later sets 28 and 12 again through setSpriteAlpha.
		sceneRef.showSprite(11, 0.0F, org.cocos2d.j.g.a);
		sceneRef.showSprite(12, 0.0F, org.cocos2d.j.g.a);
		sceneRef.showSprite(28, 0.0F, org.cocos2d.j.g.o);
		sceneRef.showSprite(13, 1.0F, org.cocos2d.j.g.a);
		sceneRef.sprites[5].a(org.cocos2d.j.g
				.a(32, 192, 255));
		// Timer.
		sceneRef.actionLayer = org.cocos2d.f.f.a("99.99", "time_images.png", 16, 24, '.');
		sceneRef.actionLayer.b(PositionPresets.presetOffset(3, 135, 83));
		sceneRef.actionLayer.e(false);
		sceneRef.a(sceneRef.actionLayer, 1);
		sceneRef.shadowSprite = AssetLoader.loadImage("blackout.png");
		sceneRef.a(sceneRef.shadowSprite, 1);
		sceneRef.shadowSprite.e(false);
		sceneRef.overlaySprite = AssetLoader.loadImage("guard_b.png");
		sceneRef.a(sceneRef.overlaySprite, 6);
		sceneRef.overlaySprite.e(false);
		sceneRef.overlaySprite.c(0.0F, 200.0F);
		// Every sprite and label created above gets e(false) here and each alpha entry is set to
		// -1.0; mode 2 later passes e(true) to every non-null entry before the fight.
		for (final org.cocos2d.f.i sprite : story.sprites) {
			if (sprite != null) {
				sprite.e(false);
			}
		}
		for (final org.cocos2d.f.c label : story.LABELS) {
			if (label != null) {
				label.e(false);
			}
		}
		for (int s = 0; s < story.alphas.length; s++) {
			story.alphas[s] = -1.0F;
		}
		story.portraitSprite.e(false);
		story.speakerLabel.e(false);
		DebugLog.returnZero();
	}

	/**
	 * Runs every frame of mode 6, keyed on storyIndex: at frame 60 it adds the beastbreak banner
	 * with one of three voice and slide-line pairs for any enemy other than a TutorialEnemy, and
	 * at frame 150 it switches to mode 7.
	 */
	private void updateEncounter() {
		applyRewardsOnce();
		// The shadow sprite gets true only while the enemy reports state 6, checked afresh on each
		// frame.
		if (story.enemy.getState() == 6) {
			story.shadowSprite.e(true);
		} else {
			story.shadowSprite.e(false);
		}
		if (story.storyIndex == 60) {
			if (!(story.enemy instanceof TutorialEnemy)) {
				// beastbreak
				story.backgroundSprite =
						AssetLoader
								.loadImage("beastbreak.png");
				story.backgroundSprite
						.d(10.0F);
				final org.cocos2d.a.c.k seq =
						org.cocos2d.a.c.k.a(org.cocos2d.a.c.c.d(1.0F),
								org.cocos2d.a.c.i.a(1.0F, 1.0F));
				story.backgroundSprite.a(org.cocos2d.a.c.j.a(seq));
				story.a(story.backgroundSprite, 1);
				final int roll = XorShiftRandom.INSTANCE.nextInt(100);
				if (roll > 60) {
					SoundManager.playVoiceSlot(22);
					story.playSlideLine(5, 0.0F, 999.0F);
				} else if (roll > 30) {
					SoundManager.playVoiceSlot(23);
					story.playSlideLine(6, 0.0F, 999.0F);
				} else {
					SoundManager.playVoiceSlot(24);
					story.playSlideLine(7, 0.0F, 999.0F);
				}
			}
		}
		// Frame 150 hands over to mode 7, which waits a further 90 frames before leaving the
		// scene.
		if (story.storyIndex == 150) {
			story.storyMode = 7;
			story.storyIndex = 0;
		}
	}

	/**
	 * Moves pending values out of save slots 30 to 33: if any is at least 1, slots 32 and 33
	 * become GameSettings.playerX and playerY, all four are zeroed and the save is written. Slots
	 * 30 and 31 take part only in the check. Callers invoke it on many frames (modes 6, 8, 9 and
	 * the end branches of mode 5); the rewardsApplied flag makes every call after the first do
	 * nothing.
	 */
	private void applyRewardsOnce() {
		if (!rewardsApplied) {
			// Set before the check, so a scene with nothing pending, or one whose save write
			// throws, does not try again.
			rewardsApplied = true;
				if (SaveManager.saveData[30] >= 1
						|| SaveManager.saveData[31] >= 1
						|| SaveManager.saveData[32] >= 1
						|| SaveManager.saveData[33] >= 1) {
					// A failed write is swallowed; by then the slots in memory are already zeroed.
					try {
						GameSettings.playerX = SaveManager.saveData[32];
						GameSettings.playerY = SaveManager.saveData[33];
						SaveManager.saveData[30] = 0;
						SaveManager.saveData[31] = 0;
						SaveManager.saveData[32] = 0;
						SaveManager.saveData[33] = 0;
						SaveManager.writeSave();
					} catch (final Exception e) {
					}
				}
		}
	}

	/**
	 * Ends the loading phase after initialize has set autoPlaying; update calls it only from mode
	 * 0 and it switches to mode 1 at once, so it runs one time. It releases the loading labels and
	 * arrow and drops their references, then registers the enemy, the player and the optional
	 * nameMover through addHandler, each left with setActive(false) until modes 1 and 3 activate
	 * them.
	 */
	private void teardownStage() {
		story.storyMode = 1;
		story.bubbleLabel.C();
		story.bubbleLabel = null;
		story.arrowSprite.C();
		story.arrowSprite = null;
		story.textLabel.C();
		story.textLabel = null;
		// hintLabel exists only when initialize ran in gamePaused play, hence the null check.
		if (story.hintLabel != null) {
			story.hintLabel.C();
			story.hintLabel = null;
		}
		// enemy image.
		if (story.enemy != null) {
			addHandler(story.enemy);
			// The player and nameMover are bound to the enemy before the enemy receives its slot-1
			// texture.
			story.player.bindScene(story.enemy);
			if (story.nameMover != null) {
				story.nameMover.bindScene(story.enemy);
			}
			// Below 47 memoryClassMb the enemy's slot-1 texture is space.png; from 47 up it is the
			// stage image from createStageSprite, which in that tier is loaded without changes.
			if (GameSettings.memoryClassMb < 47) {
				story.enemy.animation.setTexture(1,
						AssetLoader.loadImage("space.png"));
			} else {
				story.enemy.animation.setTexture(1,
						createStageSprite());
			}
			story.enemy.pauseMotion();
			story.enemy.setActive(false);
		}
		addHandler(story.player);
		story.player.setActive(false);
		if (story.nameMover != null) {
			addHandler(story.nameMover);
			story.nameMover.setActive(false);
		}
	}

	/**
	 * Loads the stage image named by stage.tutorialText in three memory tiers: below 23
	 * memoryClassMb it returns space.png, from 23 to 46 the load is wrapped in
	 * org.cocos2d.f.l.a(2) and a(1) and the sprite gets d(2.0F), and from 47 up the image is
	 * loaded plainly. Both the enemy texture and frameSprite in mode 1 come from here.
	 */
	private org.cocos2d.f.i createStageSprite() {
		final org.cocos2d.f.i sprite;
		if (GameSettings.memoryClassMb < 23) {
			sprite = AssetLoader.loadImage("space.png");
		} else if (GameSettings.memoryClassMb < 47) {
			// The a(2) and a(1) calls must enclose only this load; a(1) is passed again before any
			// other image loads.
			org.cocos2d.f.l.a(2);
			sprite = AssetLoader.loadImage(stage.tutorialText);
			sprite.d(2.0F);
			org.cocos2d.f.l.a(1);
		} else {
			sprite = AssetLoader.loadImage(stage.tutorialText);
		}
		return sprite;
	}

	/**
	 * Moves the current line block on by one line, but only while story.waiting is set and the
	 * tick debounce has reached zero, so calls closer together than the tick period advance once.
	 * Each advance steps cellX and restarts tick at scaleToUnits(0.5). If another line is due,
	 * pauseCount becomes scaleToUnits(0.4) and update shows line cellX when it reaches zero;
	 * otherwise the block ends: waiting is cleared, the player and nameMover get a hit stun, and
	 * pendingIndex idles modes 1, 3 and 5 for scaleToUnits(1.0) frames.
	 */
	private void advanceNarration() {
		if (story.waiting && story.tick <= 0) {
			story.textBackground.l();
			story.dialogSprite.l();
			story.textBackground.e(false);
			story.dialogSprite.e(false);
			story.cellX++;
			story.tick = GameConfig
					.scaleToUnits(0.5);
			// In ending mode a line also ends the block when it is shorter than five characters:
			// with cellY 4 and lines[3] being "ab", advancing to cellX 3 ends the block there.
			if (story.isEndingMode) {
				if (story.lines.length > story.cellX) {
					if (story.cellX <= story.cellY
							&& story.lines[story.cellX].length() >= 5) {
						story.pauseCount = GameConfig
								.scaleToUnits(0.4);
					} else {
						story.player.setHitStun(GameConfig
								.scaleToUnits(1.0));
						if (story.nameMover != null) {
							story.nameMover
									.setHitStun(GameConfig
											.scaleToUnits(1.0));
						}
						story.waiting = false;
						story.pendingIndex = GameConfig
								.scaleToUnits(1.0);
					}
				} else {
					story.pauseCount = GameConfig
							.scaleToUnits(0.4);
				}
			} else if (story.lines.length > story.cellX) {
				if (story.cellX > story.cellY) {
					story.player.setHitStun(GameConfig
							.scaleToUnits(1.0));
					if (story.nameMover != null) {
						story.nameMover.setHitStun(GameConfig
								.scaleToUnits(1.0));
					}
					story.waiting = false;
					story.pendingIndex = GameConfig
							.scaleToUnits(1.0);
				} else {
					story.pauseCount = GameConfig
							.scaleToUnits(0.4);
				}
			} else {
				story.pauseCount = GameConfig
						.scaleToUnits(0.4);
			}
			if (story.LABELS[0].y()) {
				final org.cocos2d.a.c.j action =
						org.cocos2d.a.c.j.a(
								org.cocos2d.a.c.d.d(0.3F),
								org.cocos2d.a.b.c.f());
				story.LABELS[0].a(action);
			}
			if (story.speakerLabel.y()) {
				final org.cocos2d.a.c.j action =
						org.cocos2d.a.c.j.a(
								org.cocos2d.a.c.d.d(0.3F),
								org.cocos2d.a.b.c.f());
				story.speakerLabel.a(action);
			}
		}
	}

	/**
	 * Alternates two ending-mode prompt sprites from autoCount: during the first scaleToUnits(0.5)
	 * ticks of every scaleToUnits(1.0)-tick period the first gets e(true) and the second e(false),
	 * and the other way round for the rest. Were those 15 and 30, autoCount 40 gives 40 % 30 = 10,
	 * under 15, so the first gets true.
	 */
	private void blinkPair(int firstIndex, int secondIndex) {
		if (story.autoCount % GameConfig
				.scaleToUnits(1.0) < GameConfig
				.scaleToUnits(0.5)) {
			story.sprites[firstIndex].e(true);
			story.sprites[secondIndex].e(false);
		} else {
			story.sprites[firstIndex].e(false);
			story.sprites[secondIndex].e(true);
		}
	}

	/**
	 * Leaves for LayerHostScene after clearing GameSettings.gamePaused and showing an error built
	 * from two string resources; update calls it when a startCode value other than 30583 arrives
	 * in gamePaused play, or when gamePaused has been cleared since the scene began.
	 */
	private void returnToTitle() {
		GameSettings.gamePaused = false;
		AppUtils.showError(StringResources.getString(R.string.c_ybnknkhh), StringResources.getString(R.string.c_plercscg));
		replaceScene(new LayerHostScene());
	}

	/**
	 * Drives mode 10, reached from the defeat and time-up checks when item 504 is in stock outside
	 * gamePaused play; storyIndex was reset to 0 just before. At frame 90 it sets the player to
	 * motion 22, clears the dialog flags and opens a DialogWindow showing the item's name and
	 * count, then waits on later frames for dialogYes or dialogNo.
	 */
	private void updateItemDialog() {
		if (story.storyIndex == 90) {
			final org.cocos2d.f.f action = story.actionLayer;
			org.cocos2d.a.a_2.a().c(action);
			story.actionLayer.a(org.cocos2d.j.g.k);
			final org.cocos2d.f.i pcSprite =
					story.sprites[5];
			org.cocos2d.a.a_2.a().c(pcSprite);
			if (story.backgroundSprite != null) {
				story.backgroundSprite.e(false);
			}
			story.player.setMotion(22);
			dialogOk = false;
			dialogYes = false;
			dialogNo = false;
			story.loader =
					new DialogWindow(this);
			story.a(story.loader.background, 3);
			story.loader.titleLabel
					.a(String
							.format(StringResources
											.getFormattedString(R.string.s_itemuse4,
									itemTable
											.getItemName(504),
									SaveManager.records[504]
											.count)));
			story.loader.showMode(1);
			story.loader.fadeIn();
		}
		if (story.storyIndex > 90) {
			// Yes restores the player's HP from save slot 12, resets autoCount so the full 60 *
			// autoDelay * 30 ticks are available again, returns to mode 5 and takes one item 504
			// off the count before saving.
			if (dialogYes) {
				dialogOk = false;
				dialogYes = false;
				dialogNo = false;
				story.player.setHp(SaveManager.saveData[12]);
				story.autoCount = 0;
				story.storyIndex = 0;
				story.storyMode = 5;
				story.loader.fadeOut();
				story.a(story.loader.background, false);
				story.sprites[15].e(false);
				story.sprites[16].e(false);
				story.LABELS[0].e(false);
				story.player.setMotion(0);
				story.setSpriteAlpha(28, 1.0,
						0.5F);
				story.setSpriteAlpha(12, 1.0,
						0.5F);
				try {
					SaveManager.records[504].count--;
					SaveManager.writeSave();
				} catch (final Exception e) {
				}
			} else if (dialogNo) {
				dialogOk = false;
				dialogYes = false;
				dialogNo = false;
				// No falls back to an ending decided afresh from the player's HP: mode 8 at zero
				// or less, mode 9 otherwise.
				if (story.player.getHp() <= 0) {
					story.storyMode = 8;
				} else {
					story.storyMode = 9;
				}
				story.storyIndex = 0;
				story.loader.fadeOut();
				story.a(story.loader.background, false);
			}
		}
	}

	/**
	 * Called once per frame; storyIndex is incremented first, so any mode that resets it to 0 sees
	 * 1 on its next frame. After that come the two exits to the title, the countdowns shared by
	 * all modes, the choice freeze, the repeat for advanceNarration, the peer clock sync, and last
	 * the branch for story.storyMode.
	 */
	@Override
	public final void update() {
		story.storyIndex++;
		// In gamePaused play, any startCode value other than 30583 read from CommandQueue ends the
		// battle at once.
		if (GameSettings.gamePaused
				&& CommandQueue
						.removeValue(CommandQueue.startCode) != 30583) {
			returnToTitle();
			return;
		}
		if (story.isTouchable && !GameSettings.gamePaused) {
			returnToTitle();
			return;
		}
		// pauseCount, set by advanceNarration, delays the next line, which appears on the frame
		// the count reaches zero.
		if (story.pauseCount > 0) {
			story.pauseCount--;
			if (story.pauseCount == 0) {
				story.showLine(story.cellX);
			}
		}
		if (story.tick > 0) {
			story.tick--;
		}
		// With selectedChoice at 0, a positive choiceValue freezes the player, nameMover and enemy
		// for that many frames; when it runs out everything resumes and selectedChoice becomes -1.
		// Any other selectedChoice is stepped down by one each frame, while the enemy's isDirty
		// result and the player motions decide who moves.
		if (story.selectedChoice == 0) {
			if (story.choiceValue > 0) {
				story.choiceValue--;
				story.player.pause();
				if (story.nameMover != null) {
					story.nameMover.pause();
				}
				story.enemy.pauseMotion();
				if (story.choiceValue == 0) {
					story.selectedChoice = -1;
					story.player.resume();
					if (story.nameMover != null) {
						story.nameMover.resume();
					}
					story.enemy.resumeMotion();
				}
			}
		} else {
			story.selectedChoice--;
			if (story.enemy.isDirty()) {
				story.player.pause();
				if (story.nameMover != null) {
					story.nameMover.pause();
				}
			} else {
				story.player.resume();
				if (story.nameMover != null) {
					story.nameMover.resume();
				}
				// Player or nameMover in motion 24, 17 or 8 holds the enemy's motion; otherwise
				// the enemy resumes.
				if (story.player.getMotion() == 24
						|| story.player.getMotion() == 17
						|| story.player.getMotion() == 8) {
					story.enemy.pauseMotion();
				} else if (story.nameMover != null
						&& (story.nameMover
								.getMotion() == 24
								|| story.nameMover
										.getMotion() == 17 || story.nameMover
								.getMotion() == 8)) {
					story.enemy.pauseMotion();
				} else {
					story.enemy.resumeMotion();
				}
			}
		}
		// After the override a sets lastTouchTime 500 ms ahead, advanceNarration repeats here:
		// first more than 600 ms later, then each time over 100 ms have passed, until b or c sets
		// the time back to -1.
		if (lastTouchTime > 0
				&& System.currentTimeMillis() - lastTouchTime > 100) {
			advanceNarration();
			lastTouchTime = System.currentTimeMillis();
		}
		// Keep the battle timer in sync with the peer.
		if (story.storyMode >= 2
				&& story.storyMode <= 5 && GameSettings.gamePaused
				&& story.storyMode == 5) {
			// When nextInt(scaleToUnits(2.0)) returns 1, the local autoCount goes out as a short;
			// any received value other than 30583 that is larger replaces autoCount, so both sides
			// settle on the later clock: peer 900 and local 870 moves the local clock to 900.
			if (XorShiftRandom.INSTANCE.nextInt(GameConfig.scaleToUnits(2.0)) == 1) {
				CommandQueue
						.sendPacket(
								(short) 8052,
								(short) story.autoCount);
			}
			final int timestamp =
					CommandQueue
							.removeValue((short) 8052);
			if (timestamp != 30583
					&& timestamp > story.autoCount) {
				story.autoCount = timestamp;
			}
		}
		// Mode 0 waits for initialize to set autoPlaying. In gamePaused play it also resends
		// packet 29087 at random and returns each frame until the queue yields a 29087 value other
		// than 30583; only then does teardownStage move on to mode 1.
		if (story.storyMode == 0) {
			if (story.autoPlaying) {
				if (GameSettings.gamePaused) {
					if (XorShiftRandom.INSTANCE
							.nextInt(GameConfig.scaleToUnits(0.30000001192092896)) == 1) {
						CommandQueue
								.sendPacket(
										(short) 29087,
										(short) 1);
					}
					if (CommandQueue
							.removeValue((short) 29087) == 30583) {
						return;
					}
				}
				teardownStage();
			}
		} else if (story.storyMode == 1) {
			// Mode 1 runs the pre-battle narration, with three guards in order: while a line block
			// waits, autoCount is lowered, which adds to the time shown once mode 5 starts; then
			// pendingIndex counts down; then lineCount picks the step, 0 to set up and 10 to
			// close.
			if (story.waiting) {
				story.autoCount--;
			} else if (story.pendingIndex > 0) {
				story.pendingIndex--;
			} else if (story.lineCount == 0) {
				story.textBackground.e(false);
				story.dialogSprite.e(false);
				// music.
				SoundManager
						.playBgm(stage.enemyCount);
				// frameSprite also comes from createStageSprite; the low-memory path passes 4.0 to
				// d() instead of 2.0, and mode 2 applies e(false) and e(true) to it only below 47
				// memoryClassMb.
				if (GameSettings.memoryClassMb < 47) {
					story.frameSprite =
							createStageSprite();
					story.frameSprite
							.d(75.0F,
									375.0F);
					story.frameSprite.d(4.0F);
					a(story.frameSprite,
							-1);
				} else {
					story.frameSprite =
							createStageSprite();
					story.frameSprite
							.d(75.0F,
									375.0F);
					story.frameSprite.d(2.0F);
					a(story.frameSprite,
							-1);
				}
				// Narration exists only when initialize loaded story/battlea<chapter>.txt; without
				// it setGridPosition is not called here and the next frame reaches the lineCount
				// 10 step unless waiting or pendingIndex holds it.
				if ( story.narrationLines != null) {
					story.LABELS[0].e(true);
					story.player.setActive(true);
					if ( story.nameMover != null) {
						story.nameMover.setActive(false);
					}
					story.portraitSprite.e(true);
					story.speakerLabel.e(true);
					story.setTouchEnabled(true);
					story.setGridPosition(
							0,
							story.narrationLines.length - 1);
				}
				story.enemy
						.resumeMotion();
				story.enemy.setAction(story.enemy.getIdleAction());
				story.enemy
						.changeState(story.enemy
								.getIdleAction());
				story.enemy.setActive(true);
				// Reached only when waiting and pendingIndex are both clear, so closing follows
				// the last narration line plus the pending delay.
				story.lineCount = 10;
			} else if (story.lineCount == 10) {
				story.textBackground.e(false);
				story.dialogSprite.e(false);
				if (story.enemy != null) {
					if (story.isEndingMode) {
						story.enemy
								.changeState(story.enemy
										.getIdleAction());
						story.enemy.setAction(story.enemy
								.getIdleAction());
					} else {
						// Outside ending mode the enemy gets action -1 and state 0 here, then
						// action 1 throughout mode 2.
						story.enemy
								.setAction(-1);
						story.enemy.changeState(0);
					}
				}
				story.player.setActive(false);
				if (story.nameMover != null) {
					story.nameMover.setActive(false);
				}
				story.portraitSprite.e(false);
				story.speakerLabel.e(false);
				story.speakerLabel.a("");
				story.LABELS[0].a("");
				if(!story.isEndingMode) {
					story.fadeInSprites();
				}
				SoundManager
						.playBgm(stage.bonusCount);
				story.storyIndex = 0;
				// storyIndex is reset so mode 2 counts its own frames.
				story.storyMode = 2;
			}
		} else if (story.storyMode == 2) {
			if (story.isEndingMode) {
				story.enemy
						.changeState(story.enemy.getIdleAction());
				story.enemy.setAction(story.enemy.getIdleAction());
			} else {
				story.enemy.setAction(1);
			}
			if (GameSettings.memoryClassMb < 47) {
				story.frameSprite.e(false);
			}
			// Stage title.
			if (story.storyIndex == 1) {
				// Made on the first mode-2 frame, so stageTitleLabel exists before either branch
				// below calls C() on it; its text is stage.backgroundImage.
				story.stageTitleLabel =
						org.cocos2d.f.c.a(stage.backgroundImage,
								org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
								36.0F);
				story.stageTitleLabel
						.c(0.0F, 350.0F);
				story.stageTitleLabel
						.a(192);
				story.a(story.stageTitleLabel,
						10);
			}
			// A TutorialEnemy or ending mode leaves on the first frame: ending mode goes straight
			// to mode 5, where its script runs, and the rest go to mode 3. Any other enemy waits
			// at least 10 frames and then until it reports state 1.
			if (story.enemy instanceof TutorialEnemy || story.isEndingMode) {
				story.storyMode = 3;
				story.stageTitleLabel.C();
				story.enemy.getAnimation()
						.setTexture(1,
								AssetLoader.loadImage("space.png"));
				if (GameSettings.memoryClassMb < 47) {
					story.frameSprite.e(true);
				}
				// Passes e(true) to every sprite and label the constructor set up, then e(false)
				// again to sprites 20 and 25 and, in ending mode, to the prompts 29 to 32.
				for (final org.cocos2d.f.i sprite : story.sprites) {
					if (sprite != null) {
						sprite.e(true);
					}
				}
				for (final org.cocos2d.f.c label : story.LABELS) {
					if (label != null) {
						label.e(true);
					}
				}
				story.sprites[20].e(false);
				story.sprites[25]
						.e(false);
				if (story.isEndingMode) {
					story.sprites[29].e(false);
					story.sprites[30].e(false);
					story.sprites[31].e(false);
					story.sprites[32].e(false);
				}
				story.storyIndex = 0;
				if (story.isEndingMode) {
					story.storyMode = 5;
				}
				return;
			} else {
				if (story.storyIndex > 10) {
					if (story.enemy
							.getState() == 1) {
						story.storyMode = 3;
						story.stageTitleLabel.C();
						story.enemy
								.getAnimation()
								.setTexture(1,
										AssetLoader.loadImage("space.png"));
						if (GameSettings.memoryClassMb < 47) {
							story.frameSprite.e(true);
						}
						for (final org.cocos2d.f.i sprite : story.sprites) {
							if (sprite != null) {
								sprite.e(true);
							}
						}
						for (final org.cocos2d.f.c label : story.LABELS) {
							if (label != null) {
								label.e(true);
							}
						}
						story.sprites[20].e(false);
						story.sprites[25]
								.e(false);
						if (story.isEndingMode) {
							story.sprites[29].e(false);
							story.sprites[30].e(false);
							story.sprites[31].e(false);
							story.sprites[32].e(false);
						}
						story.storyIndex = 0;
						if (story.isEndingMode) {
							story.storyMode = 5;
						}
						return;
					}
				}

			}
		} else if (story.storyMode == 3) {
			// Mode 3 mirrors mode 1 for the second block from story/battleb<chapter>.txt, with
			// skipIndex as the step (0 sets up, 10 finishes) and the same waiting and pendingIndex
			// guards.
			if (story.waiting) {
				story.autoCount--;
			} else if (story.pendingIndex > 0) {
				story.pendingIndex--;
			} else if (story.skipIndex == 0) {
				story.textBackground.e(false);
				story.dialogSprite.e(false);
				if (story.dialogLines != null) {
					story.LABELS[0].e(true);
					story.portraitSprite.e(true);
					story.speakerLabel.e(true);
					story.player.setActive(true);
					if ( story.nameMover != null) {
						story.nameMover.setActive(false);
					}
					if(!story.isEndingMode) {
						story.enemy.setAction(1);
					}
					story.setTouchEnabled(true);
					story.setGridPosition(
							0,
							story.dialogLines.length - 1);
				}
				story.skipIndex = 10;
			} else if (story.skipIndex == 10) {
				story.textBackground.e(false);
				story.dialogSprite.e(false);
				story.player.setActive(true);
				if ( story.nameMover != null) {
					story.nameMover.setActive(true);
				}
				if(!story.isEndingMode) {
					story.fadeInSprites();
				}
				story.portraitSprite.e(false);
				story.speakerLabel.e(false);
				story.setTouchEnabled(true);
				story.storyIndex = 0;
				story.storyMode = 4;
				// In gamePaused play a loading hint is added and packet 10692 sent once; mode 4
				// keeps resending it until a reply arrives.
				if (GameSettings.gamePaused) {
					story.hintLabel =
							org.cocos2d.f.c.a(StringResources
											.getString(R.string.c_loadingwait),
									org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
									24.0F);
					story.hintLabel
							.c(0.0F,
									0.0F);
					story.hintLabel
							.a(org.cocos2d.a.c.a_2
									.a(1000.0F, 1000));
					story.a(story.hintLabel, 1);
					CommandQueue
							.sendPacket(
									(short) 10692,
									(short) 1);
				}
				if (story.isEndingMode) {
					story.enemy
							.changeState(story.enemy.getIdleAction());
					story.enemy.setAction(story.enemy.getIdleAction());
				}
			}
		} else if (story.storyMode == 4) {
			// Mode 4 plays the intro; an enemy already at zero HP sends the scene straight to mode
			// 6.
			if (story.enemy.getHp() <= 0) {
				story.storyMode = 6;
			} else {
				// Wait until the peer is ready.
				if (GameSettings.gamePaused && !bluetoothReady) {
					// Pinning storyIndex at 1 holds back both the frame-3 intro and the start
					// after frame 90 until bluetoothReady is set; counting then resumes from 1.
					story.storyIndex = 1;
					if (XorShiftRandom.INSTANCE
							.nextInt(GameConfig.scaleToUnits(1.0)) == 1) {
						CommandQueue
								.sendPacket(
										(short) 10692,
										(short) 1);
					}
					if (CommandQueue
							.removeValue((short) 10692) != 30583) {
						bluetoothReady = true;
					}
				}
				// Frame 3 removes the loading hint, shows the CharacterUtil.getCurrentNaviImage
				// image, calls playRandomVoice with 8 and 9 in gamePaused play or 10 and 12
				// otherwise, and adds three sprites with action sequences.
				if (story.storyIndex == 3) {
					if (story.hintLabel != null) {
						story.hintLabel.C();
						story.hintLabel = null;
					}
					story.showCharacter(CharacterUtil.getCurrentNaviImage());
					if (GameSettings.gamePaused) {
						SoundManager.playRandomVoice(8, 9);
					} else {
						SoundManager.playRandomVoice(10, 12);
					}
					final org.cocos2d.f.i bgSprite =
							AssetLoader
									.loadImage("areyouready_waku.png");
					bgSprite.e(false);
					bgSprite.a(org.cocos2d.a.c.j
									.a(
											org.cocos2d.a.c.g.a(0.0F,
													org.cocos2d.j.c.b(
															480.0F,
															0.0F)),
											org.cocos2d.a.c.b.d(0.5F),
											org.cocos2d.a.b.e.f(),
											org.cocos2d.a.c.g.a(
													0.5F,
													org.cocos2d.j.c.b(
															-480.0F,
															0.0F)),
											org.cocos2d.a.c.b.d(0.5F),
											org.cocos2d.a.c.d.d(0.5F)));
					story.a(bgSprite, 1);
					final org.cocos2d.f.i textSprite =
							AssetLoader
									.loadImage("areyouready.png");
					textSprite.e(false);
					textSprite.a(org.cocos2d.a.c.j
									.a(
											org.cocos2d.a.c.g.a(
													0.0F,
													org.cocos2d.j.c.b(
															-480.0F,
															0.0F)),
											org.cocos2d.a.c.b.d(0.5F),
											org.cocos2d.a.b.e.f(),
											org.cocos2d.a.c.g.a(
													0.5F,
													org.cocos2d.j.c.b(
															480.0F,
															0.0F)),
											org.cocos2d.a.c.b.d(1.0F),
											org.cocos2d.a.c.d.d(0.5F)));
					story.a(textSprite, 1);
					final org.cocos2d.f.i effectSprite =
							AssetLoader
									.loadImage("go.png");
					effectSprite.e(false);
					effectSprite.a(org.cocos2d.a.c.j
									.a(
											org.cocos2d.a.c.b.d(2.0F),
											org.cocos2d.a.b.e.f(),
											org.cocos2d.a.c.c.d(0.5F),
											org.cocos2d.a.c.k
													.a(
															org.cocos2d.a.c.i.a(
																	0.5F,
																	10.0F),
															org.cocos2d.a.c.d.d(0.5F))));
					story.a(effectSprite, 1);
				}
				// After frame 90 the battle starts; outside ending mode the enemy gets action -1
				// first.
				if (story.storyIndex > 90) {
					if (story.isEndingMode) {
						story.enemy.changeState(story.enemy.getIdleAction());
						story.enemy.setAction(story.enemy.getIdleAction());
					} else {
						story.enemy.setAction(-1);
					}
					// battle start.
					story.storyMode = 5;
				}
			}
			// battle has begun.
		} else if (story.storyMode == 5) {
			// elapsed is the time left on the display: with autoDelay 1.5 and autoCount 300 it is
			// (int)(90 - 10) = 80, shown as 01.20.
			story.autoCount++;
			final int elapsed =
					(int) (60.0 * story.autoDelay - story.autoCount / 30);
			final int minutes = elapsed / 60;
			final int seconds = elapsed - minutes * 60;
			story.actionLayer.e(true);
			story.actionLayer.a(String.format("%02d.%02d", minutes, seconds));
			// Tutorial script.
			if (story.isEndingMode) {
				if (story.lastIndex != lastSeenCount) {
					lastSeenCount = story.lastIndex;
				}
				// The ending script takes one step per frame keyed by story.lastIndex, and only on
				// frames where no line block is waiting and pendingIndex is zero; while waiting,
				// autoCount is lowered again so the clock holds. Most steps either call
				// setGridPosition for the next range of tutorial/text.txt lines or give a prompt
				// and then wait for a player motion or enemy state.
				if (story.waiting) {
					story.autoCount--;
				} else if (story.pendingIndex > 0) {
					story.pendingIndex--;
				} else if (story.lastIndex == 0) {
					story.showCharacter(CharacterUtil.getCurrentNaviImage());
					story.player
							.setActive(true);
					story.enemy.setAction(story.enemy.getIdleAction());
					story.setGridPosition(0, 4);
					story.lastIndex = 10;
				} else if (story.lastIndex == 10) {
					story.setGridPosition(5, 5);
					story.actionLayer.a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[4].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[11].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[7].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[3].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.lastIndex = 20;
				} else if (story.lastIndex == 20) {
					story.actionLayer.l();
					story.sprites[4].l();
					story.sprites[11].l();
					story.sprites[7].l();
					story.sprites[3].l();
					story.lastIndex = 25;
				} else if (story.lastIndex == 25) {
					story.setGridPosition(6, 6);
					story.actionLayer
							.a(org.cocos2d.a.c.a_2
									.a(1000.0F, 1000));
					story.sprites[5].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[12].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[8].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.lastIndex = 30;
				} else if (story.lastIndex == 30) {
					story.setGridPosition(7, 7);
					story.lastIndex += 10;
				} else if (story.lastIndex == 40) {
					story.setGridPosition(8, 8);
					story.actionLayer.l();
					story.sprites[5].l();
					story.sprites[12].l();
					story.sprites[8].l();
					story.lastIndex += 5;
				} else if (story.lastIndex == 45) {
					// Step 45 calls startSpecial(12, 70); step 46 then waits for enemy state 1 and
					// step 47 counts waitTicks past scaleToUnits(1.0) before step 50.
					story.enemy.setActive(true);
					story.enemy.startSpecial(12, 70);
					story.enemy.setAction(1);
					story.lastIndex = 46;
				} else if (story.lastIndex == 46) {
					if (story.enemy.getState() == 1) {
						story.lastIndex = 47;
					}
				} else if (story.lastIndex == 47) {
					waitTicks++;
					if (waitTicks >
							GameConfig.scaleToUnits(1.0)) {
						story.lastIndex = 50;
					}
				} else if (story.lastIndex == 50) {
					story.setGridPosition(10, 14);
					story.lastIndex = 52;
				} else if (story.lastIndex == 52) {
					// Steps 52 to 56 give sprite 1 an action, wait for player motion 2 (then call
					// l() on sprite 1) and then for motion 0; fadeInSprites is called on every
					// frame of such a waiting step.
					story.sprites[1].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.lastIndex = 55;
				} else if (story.lastIndex == 55) {
					story.fadeInSprites();
					if (story.player
							.getMotion() == 2) {
						story.sprites[1].l();
						story.lastIndex++;
					}
				} else if (story.lastIndex == 56) {
					if (story.player
							.getMotion() == 0) {
						story.lastIndex = 60;
					}
				} else if (story.lastIndex == 60) {
					story.setGridPosition(15, 19);
					story.lastIndex = 62;
				} else if (story.lastIndex == 62) {
					story.sprites[1].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.lastIndex = 65;
				} else if (story.lastIndex == 65) {
					story.fadeInSprites();
					if (story.player
							.getMotion() == 3) {
						story.sprites[1].l();
						story.lastIndex = 66;
					}
				} else if (story.lastIndex == 66) {
					if (story.player
							.getMotion() == 0) {
						story.lastIndex = 70;
					}
				} else if (story.lastIndex == 70) {
					story.setGridPosition(20, 24);
					story.lastIndex += 10;
					story.sprites[1].l();
				} else if (story.lastIndex == 80) {
					story.setGridPosition(25, 29);
					story.lastIndex += 5;
				} else if (story.lastIndex == 85) {
					story.enemy.setAction(10);
					story.lastIndex = 86;
				} else if (story.lastIndex == 86) {
					story.fadeInSprites();
					if (story.player
							.getMotion() == 7) {
						// Motion 7 costs the player 2% of current HP, truncated: 500 HP loses 10,
						// and below 50 HP nothing.
						story.player
								.takeDamage((int) (story.player
										.getHp() * 0.02));
						story.lastIndex = 87;
					}
				} else if (story.lastIndex == 87) {
					if (story.player
							.getMotion() == 0) {
						story.enemy.setAction(1);
						story.lastIndex = 90;
					}
				} else if (story.lastIndex == 90) {
					story.setGridPosition(30, 34);
					story.lastIndex += 10;
				} else if (story.lastIndex == 100) {
					story.setGridPosition(35, 39);
					story.lastIndex += 10;
				} else if (story.lastIndex == 110) {
					story.setGridPosition(40, 44);
					story.lastIndex = 112;
				} else if (story.lastIndex == 112) {
					story.lastIndex = 115;
				} else if (story.lastIndex == 115) {
					blinkPair(29, 30);
					story.enemy.setAction(11);
					story.lastIndex = 116;
				} else if (story.lastIndex == 116) {
					blinkPair(29, 30);
					story.fadeInSprites();
					if (story.player
							.getMotion() == 19) {
						story.lastIndex = 117;
					}
				} else if (story.lastIndex == 117) {
					if (story.player
							.getMotion() == 0) {
						story.sprites[29].l();
						story.sprites[30].l();
						story.enemy.setAction(1);
						story.lastIndex = 120;
					} else if (story.player
							.getMotion() == 9) {
						story.enemy.setAction(1);
						story.lastIndex = 110;
					}
				} else if (story.lastIndex == 120) {
					story.sprites[29].e(false);
					story.sprites[30].e(false);
					story.setGridPosition(45,
							49);
					story.lastIndex += 10;
				} else if (story.lastIndex == 130) {
					blinkPair(31, 32);
					story.setGridPosition(50, 54);
					story.lastIndex += 5;
				} else if (story.lastIndex == 135) {
					blinkPair(31, 32);
					story.enemy.setAction(14);
					story.lastIndex = 136;
				} else if (story.lastIndex == 136) {
					blinkPair(31, 32);
					story.fadeInSprites();
					if (story.player
							.getMotion() == 15 || story.player
							.getMotion() == 28) {
						story.lastIndex = 137;
					}
				} else if (story.lastIndex == 137) {
					// Same rule after motion 15 or 28: motion 0 passes on to step 140 and motion 9
					// returns to step 130.
					if (story.player
							.getMotion() == 0) {
						story.sprites[31].l();
						story.sprites[32].l();
						story.enemy.setAction(1);
						story.lastIndex = 140;
					} else if (story.player
							.getMotion() == 9) {
						story.enemy.setAction(1);
						story.lastIndex = 130;
					}
				} else if (story.lastIndex == 140) {
					story.sprites[31].e(false);
					story.sprites[32].e(false);
					story.setGridPosition(55,
							59);
					story.lastIndex += 10;
				} else if (story.lastIndex == 150) {
					story.setGridPosition(60, 64);
					story.lastIndex += 10;
					story.sprites[6].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.sprites[13].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
				} else if (story.lastIndex == 160) {
					story.setGridPosition(65, 69);
					story.lastIndex = 162;
					story.sprites[6].l();
					story.sprites[13].l();
				} else if (story.lastIndex == 162) {
					story.sprites[1].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.lastIndex = 165;
				} else if (story.lastIndex == 165) {
					story.fadeInSprites();
					// Step 165 waits for isFinisherReady; the enemy then gets a saved buff of
					// scaleToUnits(1000.0) and action 15, and steps 166 and 167 wait for enemy
					// state 15 and then 1.
					if (story.player
							.isFinisherReady()) {
						story.sprites[1].l();
						story.enemy.setSavedBuff(GameConfig
								.scaleToUnits(1000.0));
						story.enemy.setAction(15);
						story.lastIndex = 166;
					}
				} else if (story.lastIndex == 166) {
					if (story.enemy
							.getState() == 15) {
						story.enemy.setAction(1);
						story.lastIndex = 167;
					}
				} else if (story.lastIndex == 167) {
					if (story.enemy
							.getState() == 1) {
						story.lastIndex = 170;
					}
				} else if (story.lastIndex == 170) {
					story.setGridPosition(70, 74);
					story.lastIndex += 10;
					story.sprites[1].l();
				} else if (story.lastIndex == 180) {
					story.setGridPosition(75, 79);
					story.lastIndex += 10;
				} else if (story.lastIndex == 190) {
					story.setGridPosition(80, 84);
					story.lastIndex = 193;
				} else if (story.lastIndex == 193) {
					story.sprites[2].a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
					story.lastIndex = 195;
				} else if (story.lastIndex == 195) {
					story.fadeInSprites();
					if (story.player
							.getMotion() == 18) {
						story.lastIndex = 196;
					}
				} else if (story.lastIndex == 196) {
					if (story.player
							.getMotion() == 0) {
						// After motion 18 and then 0, tryAttack is called with 100 times the
						// enemy's max HP for both amounts, at the player's screen x.
						story.enemy.tryAttack(story.enemy.getMaxHp() * 100, story.enemy.getMaxHp() * 100, 1.0D, story.player.getScreenX());
						story.enemy.setAction(story.enemy
								.getIdleAction());
						story.lastIndex = 200;
					}
				} else if (story.lastIndex == 200) {
					story.setGridPosition(85, 89);
					story.lastIndex = 210;
					story.sprites[2].l();
				} else if (story.lastIndex == 210) {
					// Step 210 ends the script by syncing the player and replacing the scene with
					// StoryLine for the chapter.
					story.player.syncStatus();
					replaceScene(new StoryLine(story.chapterNo));
				}
			}
			if (!story.isEndingMode) {
				// Enemy defeated.
				if (story.enemy.getHp() <= 0) {
					// Applied on the frame of the win; the later calls from mode 6 then do
					// nothing.
					applyRewardsOnce();
					story.storyMode = 6;
					story.storyIndex = 0;
				}
				if (story.autoCount * 30 == 10) {
					applyRewardsOnce();
				}
				// Time warnings.
				final int remaining =
						(int) (60.0 * story.autoDelay * 30.0D - story.autoCount);
				// remaining counts ticks, 60 * autoDelay * 30 minus autoCount: with autoDelay 1.5
				// and autoCount 2000 it is 700. Each warning fires once, guarded by showHint and
				// showNext.
				if (remaining < GameConfig
						.scaleToUnits(30.0D) && story.showHint) {
					story.showHint = false;
					SoundManager.playVoiceSlot(19);
					story.playEnter(0);
					final org.cocos2d.a.a.c action =
							org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.l), org.cocos2d.a.c.l
									.a(0.5F, org.cocos2d.j.g.k)));
					story.actionLayer.a(action);
				}
				if (remaining < GameConfig
						.scaleToUnits(15.0D) && story.showNext) {
					story.showNext = false;
					SoundManager.playVoiceSlot(20);
					story.playEnter(1);
					final org.cocos2d.a.a.c action =
							org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5F, org.cocos2d.j.g.h), org.cocos2d.a.c.l
									.a(0.5F, org.cocos2d.j.g.k)));
					story.actionLayer.a(action);
				}
				// Player defeated.
				if (story.player.getHp() <= 0
						|| (story.nameMover != null && story.nameMover
								.getHp() <= 0)) {
					// A defeat of either the player or nameMover ends the fight as mode 8; outside
					// gamePaused play with item 504 in stock, the mode is kept in lineIndex and
					// mode 10 offers the item at frame 90.
					SoundManager.playVoiceSlot(25);
					story.storyMode = 8;
					story.storyIndex = 0;
					story.backgroundSprite =
							AssetLoader
									.loadImage("missionfailed.png");
					story.backgroundSprite.d(10.0F);
					final org.cocos2d.a.c.k seq = org.cocos2d.a.c.k.a(org.cocos2d.a.c.c.d(1.0F),
							org.cocos2d.a.c.i.a(1.0F, 1.0F));
					story.backgroundSprite.a(org.cocos2d.a.c.j.a(seq));
					story.a(story.backgroundSprite, 1);
					story.playSlideLine(3, 3.0F, 999.0F);
					if (!GameSettings.gamePaused && SaveManager.records[504]
							.count > 0) {
						applyRewardsOnce();
						story.lineIndex = story.storyMode;
						story.storyMode = 10;
					}
				}
				// TIME UP!
				final double timeLeft =
						60.0 * story.autoDelay * 30.0D - story.autoCount;
				// Checked after the defeat test in the same frame, so when both happen the time-up
				// result (mode 9 or 10) replaces what the defeat set.
				if (timeLeft <= 0.0) {
					SoundManager.playVoiceSlot(26);
					story.storyMode = 9;
					story.storyIndex = 0;
					story.backgroundSprite =
							AssetLoader
									.loadImage("timeup.png");
					story.backgroundSprite.d(10.0F);
					final org.cocos2d.a.c.k seq =
							org.cocos2d.a.c.k.a(org.cocos2d.a.c.c.d(1.0F), org.cocos2d.a.c.i
									.a(1.0F, 1.0F));
					story.backgroundSprite.a(org.cocos2d.a.c.j.a(seq));
					story.a(story.backgroundSprite, 1);
					story.playSlideLine(2, 3.0F, 999.0F);
					if (!GameSettings.gamePaused && SaveManager.records[504]
							.count > 0) {
						applyRewardsOnce();
						story.lineIndex = story.storyMode;
						story.storyMode = 10;
					}
				}
			}
		} else if (story.storyMode == 6) {
			updateEncounter();
		} else if (story.storyMode == 7) {
			// Mode 7 follows the win: at frame 90 it goes to the main menu after a TutorialEnemy,
			// otherwise syncs the player and returns to StoryLine.
			if (story.storyIndex == 90) {
				if (story.enemy instanceof TutorialEnemy) {
					replaceScene(new MainMenuScene());
				} else {
					story.player.syncStatus();
					replaceScene(new StoryLine(story.chapterNo));
				}
			}
		} else if (story.storyMode == 8) {
			applyRewardsOnce();
			// Modes 8 and 9 hold for 180 frames before syncing the player and returning to
			// StoryLine.
			if (story.storyIndex == 180) {
				story.player.syncStatus();
				replaceScene(new StoryLine(story.chapterNo));
			}
			// timeup.
		} else if (story.storyMode == 9) {
			applyRewardsOnce();
			if (story.storyIndex == 180) {
				story.player.syncStatus();
				replaceScene(new StoryLine(story.chapterNo));
			}
			// item dialog
		} else if (story.storyMode == 10) {
			updateItemDialog();
		}
	}

	/**
	 * After the base handler, and unless isBusy, the dialog_yes, dialog_no and dialog_ok messages
	 * play sound effect 7 and set the matching flag, which updateItemDialog acts on in a later
	 * frame. Exceptions raised here are swallowed.
	 */
	@Override
	public final void a(Object data, String message) {
		try {
			super.a(data, message);
			if (isBusy()) {
				return;
			}
			// Item usage confirmation dialog.
			if (message.equals("dialog_yes")) {
				SoundManager.playSe(7);
				dialogYes = true;
			}
			if (message.equals("dialog_no")) {
				SoundManager.playSe(7);
				dialogNo = true;
			}
			if (message.equals("dialog_ok")) {
				SoundManager.playSe(7);
				dialogOk = true;
			}
			if (story.loader == null || !story.loader.background.y()) {
				return;
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Forwards e's coordinates like the other overrides and sets lastTouchTime 500 ms ahead,
	 * arming the repeat in update.
	 */
	@Override
	public final boolean a(MotionEvent e) {
		super.a(e);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(e.getX(),
				e.getY()));
		lastTouchTime = System.currentTimeMillis() + 500L;
		return true;
	}

	/**
	 * Creates the enemy for the chapter, player 0 and, in gamePaused play, player 1 as nameMover;
	 * reads the tutorial or per-character hint lines; decides whether the battlea and battleb
	 * lines load; records the stage as seen; then holds until three seconds have passed since it
	 * began and sets autoPlaying, which lets mode 0 of update move on.
	 */
	@Override
	public final void initialize() {
		final long startTime = System.currentTimeMillis();
		story.textBackground.e(false);
		story.dialogSprite.e(false);
		story.enemy =
				EnemyBase.createEnemy(story.chapterNo);
		story.player =
				new PlayerCharacter(0);
		// nameMover exists only in gamePaused play, so every use of it in this class checks for
		// null.
		if (GameSettings.gamePaused) {
			story.nameMover =
					new PlayerCharacter(1);
		}
		try {
			if (story.isEndingMode) {
				story.lines = StringResources
						.readAssetLines("tutorial/text.txt");
			} else {
				story.lines = StringResources
						.readAssetLines("hint/public_"
								+ CharacterUtil.getCurrentCharacterName() + ".txt");
				story.voiceFiles = StringResources
						.readAssetLines("hint/public_"
								+ CharacterUtil.getCurrentCharacterName() + "_face.txt");
			}
		} catch (final Exception e) {
		}
		// Stage indexes come from save slots 151/150 and 153/152. The story lines load only in
		// testMode, or when this chapter is the one in 151/150 and it differs from the one in
		// 153/152; a file that fails to read leaves its array null.
		final int currentStage = StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]);
		final int lastStage = StageData.toStageIndex(SaveManager.saveData[153], SaveManager.saveData[152]);
		if (!GameConfig.testMode && (currentStage != story.chapterNo || currentStage == lastStage)) {
			story.narrationLines = null;
			story.dialogLines = null;
		} else {
			try {
				story.narrationLines =
						StringResources
								.readAssetLines("story/battlea" + story.chapterNo + ".txt");
				for (int i = 0; i < story.narrationLines.length; i++) {
					story.narrationLines[i] =
							story.narrationLines[i];
				}
			} catch (final Exception e) {
				story.narrationLines = null;
			}
			try {
				story.dialogLines =
						StringResources
								.readAssetLines("story/battleb" + story.chapterNo + ".txt");
				for (int i = 0; i < story.dialogLines.length; i++) {
					story.dialogLines[i] =
							story.dialogLines[i];
				}
			} catch (final Exception e) {
				story.dialogLines = null;
			}
		}
		// Sends packet 29087 once; mode 0 resends it until a reply arrives.
		if (GameSettings.gamePaused) {
			CommandQueue
					.sendPacket(
							(short) 29087,
							(short) 1);
		}
		// Wait at least three seconds.
		while (System.currentTimeMillis() - startTime < 3000L) {
			// Sleeps 1 ms per pass; loading that already took over 3000 ms skips the wait.
			AppUtils.sleep(1);
		}
		if (GameSettings.gamePaused) {
			story.hintLabel = org.cocos2d.f.c.a(StringResources
							.getString(R.string.c_loadingwait),
					org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
					24.0F);
			story.hintLabel.c(0.0F, 200.0F);
			story.hintLabel.a(org.cocos2d.a.c.a_2.a(1000.0F, 1000));
			story.a(story.hintLabel, 1);
		}
		// Copies slots 151/150 into 153/152 for a normal stage other than 19, so on the next visit
		// currentStage equals lastStage and the story lines are not loaded.
		if (currentStage == story.chapterNo
				&& currentStage != lastStage
				&& StageData.isNormalStage(currentStage)
				&& currentStage != 19) {
			try {
				SaveManager.saveData[153] = SaveManager.saveData[151];
				SaveManager.saveData[152] = SaveManager.saveData[150];
				SaveManager.writeSave();
			} catch (final Exception e) {
			}
		}
		story.autoPlaying = true;
	}

	/**
	 * Forwards e's coordinates and sets lastTouchTime to -1, stopping the repeat in update.
	 */
	@Override
	public final boolean b(MotionEvent e) {
		super.b(e);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(e.getX(),
				e.getY()));
		lastTouchTime = -1;
		return true;
	}

	/**
	 * Calls advanceNarration once, then stops the repeat.
	 */
	@Override
	public final boolean c(MotionEvent e) {
		super.c(e);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(e.getX(),
				e.getY()));
		advanceNarration();
		lastTouchTime = -1;
		return true;
	}

	/**
	 * Only forwards e's coordinates; lastTouchTime keeps its value.
	 */
	@Override
	public final boolean d(MotionEvent e) {
		super.d(e);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(e.getX(),
				e.getY()));
		return true;
	}
}
