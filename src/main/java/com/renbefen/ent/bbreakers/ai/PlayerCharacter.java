/*
 * Drives one fighter in a touch-controlled duel. The constructor reads save slots and item effects
 * to pick the weapon kind, timing limits, stamina cap and attack/defense, and loads the animation
 * and the per-motion fatigue table. Both bindScene overloads must run before update or any touch
 * handler, since those use scene, effectLayer and enemy. Each update ticks timers, exchanges hp
 * and motion through CommandQueue when GameSettings.gamePaused is set, draws the current frame,
 * and, when a motion's frames run out, picks the next one from a mode- and motion-specific table.
 * Touch handlers feed a TouchTracker that update turns into attacks, dodges (15), jumps (19) and
 * charges (10), always through setMotion.
 */
package com.renbefen.ent.bbreakers.ai;

import android.view.MotionEvent;

import app.bluetooth.CommandQueue;
import app.geometry.XflAnimation;
import game.util.AppUtils;
import game.util.CollisionUtils;
import game.util.ConfigReader;
import game.util.DebugLog;
import game.util.SmoothFloat;
import game.util.TouchTracker;
import game.util.XorShiftRandom;
import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.LevelTable;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.scene.EffectLayer;
import com.renbefen.ent.bbreakers.scene.StoryScene;

import java.io.IOException;

/**
 * 玩家角色。
 */
public final class PlayerCharacter implements TouchListener {

	/**
	 * Tuning values are static, so every instance shares them; the constructor rewrites most of
	 * them, and building a second fighter overwrites the first one's values.
	 */
	static int unitSize = 0;
	/**
	 * Frames a press must be held, by getActiveFrames, before an axe wielder enters charge motion
	 * 10; set to 12.
	 */
	static int blockFatigue = 0;
	/**
	 * Longest gap since the last touch, by getFramesSinceTouch, that still lets tryMotion continue
	 * the attack chain; set to 10.
	 */
	static int attackFatigueLimit = 0;
	/**
	 * Distance in design coordinates that a drag must exceed on either axis before update treats
	 * it as a swipe; read from save slot 73.
	 */
	static int swipeThreshold = 0;
	/**
	 * Largest horizontal drift an upward swipe may have and still count as a jump rather than a
	 * dodge; set to 25.
	 */
	static int swipeSideLimit = 0;
	/**
	 * Base frame window for the axe counter, compared with comboTimer; 4 plus any BLOCK effect
	 * values.
	 */
	static int comboWindow = 0;
	static int spareTimer = 0;
	/**
	 * Stamina level at which the charge is full, the tint turns gold and recover() chooses motion
	 * 12.
	 */
	static int staminaMax = 0;

	/**
	 * Static, so the combo count and its peak are shared by both sides; syncStatus reports
	 * maxCombo.
	 */
	private static int combo = 0;
	private static int maxCombo = 0;

	protected boolean paused = false;

	int finisherHits = 20; // hitCounter がこの値に達すると必殺技を出せる

	int weaponKind = 0;          // 0：剣 1：斧 2：拳
	/**
	 * Frame index within the current motion; setMotion resets it and update advances it by one per
	 * unpaused frame.
	 */
	int frameInMotion = 0;
	/**
	 * Incremented when setMotion is asked for the motion already playing; used in placement frame
	 * indexes.
	 */
	int repeatCount = 0;
	int motion = 0;

	// モーション番号 → アニメーション番号の対応表
	int[] motionFrames = new int[40];
	
	/**
	 * Indexed by motion number and the same length as motionFrames; only the entries the
	 * constructor loads are non-zero, so strikes from any other motion pass zero fatigue.
	 */
	double fatigueByMotion[] = new double[motionFrames.length];
	TouchTracker swipe = new TouchTracker();
	/**
	 * Counts strikes made while the enemy was visible; reaching finisherHits enables the finisher,
	 * and triggerFinisher resets it.
	 */
	int hitCounter = 0;

	/**
	 * finisherNow is compared with finisherLast so the sword gauge effects restart only when
	 * readiness changes; the shared -1 start means the first sword update always applies a state.
	 */
	int finisherNow = -1;
	int finisherLast = -1;

	/**
	 * Both grow by one each update; setMotion zeroes them when a chain starts after blockTimer
	 * passes half a unit, and a counter zeroes blockTimer.
	 */
	int comboTimer = 0;
	int blockTimer = 0;
	double stamina = 0;
	int spareLevel = 0;

	XflAnimation animation = null;
	Combatant enemy = null;
	private StoryScene scene = null;
	private EffectLayer effectLayer = null;

	/**
	 * Horizontal offset from home: 0 is the resting spot, 120 the attack spot, and negative values
	 * push the enemy back in update.
	 */
	SmoothFloat position = new SmoothFloat();
	
	private final int zeroA = 0;
	private final int zeroB = 0;
	private final int zeroC = 0;

	org.cocos2d.j.g goldColor = org.cocos2d.j.g.a(255, 215, 0);
	org.cocos2d.j.g orangeColor = org.cocos2d.j.g.a(255, 165, 0);
	org.cocos2d.j.g pinkColor = org.cocos2d.j.g.a(255, 182, 192);
	
	private boolean lowHpWarned = false; // 残り体力が少ないときの警告を表示済みか
	/**
	 * Side also shifts drawing by 30 per step and decides whether this instance sends or receives
	 * network values.
	 */
	private int side = 0; // 0：プレイヤー 1：エネミー
	private final boolean unusedFlag = false;
	int bonusLevel = 0;

	// 必殺技
	private boolean finisherPending = false;

	// 回避の予約
	private boolean dodgeQueued = false;
	// ジャンプの予約
	private boolean jumpQueued;

	// 被ダメージ後にゲージを更新するまでのタイマー takeDamage()でセット
	int flashTimer = 0;

	/**
	 * Set by addDelay and decremented each update outside modes 8 and 9; while it is positive
	 * isNeutral is true, so applyHit does nothing.
	 */
	private int delayTimer = 0;
	private boolean visible = true;

	/**
	 * Touch handlers ignore input while this is positive; update decrements it every frame without
	 * a floor.
	 */
	private int hitStun = 0;
	ItemTable weapons = ItemTable.getInstance();
	/**
	 * attackPower goes to enemy.tryAttack, defense is subtracted in takeDamage, baseDelay is the
	 * floor of addDelay, and bonusPower widens the axe counter window.
	 */
	private int attackPower = 0;
	private int defense = 0;
	private int baseDelay = 0;
	private int bonusPower = 0;
	final int spareIndex = 19;
	/**
	 * Motion that the counter motion 8 hands back to when it ends; 6 is stored as 1.
	 */
	int lastAttackMotion;
	private int lastMotion = -1; // 処理済みイベントのキャッシュ
	private int lastFrame = -1; // 処理済みイベントのキャッシュ
	private int lastSyncedHp = -1; // 通信前回HP。前回と同じなら無駄な送信は行わない
	private final int noneValue = -1;
	/**
	 * Starts at save slot 12, which also serves as the maximum for every hp ratio in this class.
	 */
	private int hp;
	/**
	 * Slot 2 of the animation swaps between the saved hit texture and space.png depending on
	 * whether strike() finds the enemy visible.
	 */
	org.cocos2d.f.i hitEffectSprite;
	org.cocos2d.f.i spaceSprite;

	/**
	 * Vertical drawing and hit-test shift set by applyHit from sprite positions; cleared whenever
	 * a motion ends.
	 */
	private int motionOffsetY;

	public PlayerCharacter(int sIn) {
		DebugLog.returnZero();
		side = sIn;
		// Side 0 takes its weapon from save slot 100; side 1 takes it from
		// GameSettings.pendingRewardId.
		int weaponId = SaveManager.saveData[100];
		if (side == 1) {
			weaponId = GameSettings.pendingRewardId;
		}
		// Item type 3 gives the axe, 4 the knuckle, anything else the sword; this choice also
		// selects the fatigue ini and the texture layout.
		if (weapons.getItemType(weaponId) == 3) {
			weaponKind = 1; // 斧
		} else if (weapons.getItemType(weaponId) == 4) {
			weaponKind = 2; // 拳
		} else {
			weaponKind = 0;
		}

		combo = 0;
		maxCombo = 0;
		attackFatigueLimit = 10;

		unitSize = 5;
		comboWindow = 4;
		// Slot 103's BLOCK value always counts, and slot 104's only when slot 65 is 1; values 2
		// and 3 would give 4 + 2 + 3 = 9.
		if (weapons.getEffectName(SaveManager.saveData[103]).equals("BLOCK")) {
			comboWindow += AppUtils.parseIntOrZero(weapons.getEffectValue(SaveManager.saveData[103]));
		}
		if (SaveManager.saveData[65] == 1 && weapons.getEffectName(SaveManager.saveData[104]).equals("BLOCK")) {
			comboWindow += AppUtils.parseIntOrZero(weapons.getEffectValue(SaveManager.saveData[104]));
		}

		blockFatigue = 12;
		// A SPEED effect multiplies the cap by its value as a percent and truncates to int; if
		// scaleToUnits gave 75, a value of 80 would leave 60.
		staminaMax = GameConfig.scaleToUnits(2.5);
		if (weapons.getEffectName(SaveManager.saveData[103]).equals("SPEED")) {
			staminaMax *= (0.01 * AppUtils.parseIntOrZero(weapons.getEffectValue(SaveManager.saveData[103])));
		}
		if (SaveManager.saveData[65] == 1 && weapons.getEffectName(SaveManager.saveData[104]).equals("SPEED")) {
			staminaMax *= (0.01 * AppUtils.parseIntOrZero(weapons.getEffectValue(SaveManager.saveData[104])));
		}
		swipeThreshold = SaveManager.saveData[73];

		swipeSideLimit = 25;

		// Maps motion numbers to animation numbers; several motions share one animation (1, 11 and
		// 29 use 1; 15 and 28 use 13; 6, 24 and 26 use 7; 9 and 25 use 10), and any index not set
		// here stays 0.
		motionFrames[0] = 0;
		motionFrames[1] = 1;
		motionFrames[11] = 1;
		motionFrames[29] = 1;
		motionFrames[2] = 2;
		motionFrames[3] = 3;
		motionFrames[4] = 4;
		motionFrames[5] = 5;
		motionFrames[20] = 6;
		motionFrames[6] = 7;
		motionFrames[7] = 8;
		motionFrames[8] = 9;
		motionFrames[9] = 10;
		motionFrames[21] = 11;
		motionFrames[10] = 12;
		motionFrames[15] = 13;
		motionFrames[28] = 13;
		motionFrames[12] = 14;
		motionFrames[16] = 17;
		motionFrames[18] = 18;
		motionFrames[17] = 19;
		motionFrames[22] = 20;
		motionFrames[23] = 21;
		motionFrames[24] = 7;
		motionFrames[25] = 10;
		motionFrames[26] = 7;
		motionFrames[27] = 0;
		motionFrames[19] = 26;
		motionFrames[30] = 27;
		motionFrames[31] = 28;

		// 攻撃モーションごとの疲労値を読み込む
		try {
			ConfigReader ini = new ConfigReader();
			if (weaponKind == 0) {
				ini.load("player_sord_fatiguetable.ini");
			}
			if (weaponKind == 1) {
				ini.load("player_axe_fatiguetable.ini");
			}
			if (weaponKind == 2) {
				ini.load("player_knuckle_fatiguetable.ini");
			}
			fatigueByMotion[2] = ini.getDouble(0);
			fatigueByMotion[3] = ini.getDouble(1);
			fatigueByMotion[4] = ini.getDouble(2);
			fatigueByMotion[5] = ini.getDouble(3);
			fatigueByMotion[20] = ini.getDouble(4);
			fatigueByMotion[8] = ini.getDouble(5);
			fatigueByMotion[12] = ini.getDouble(6);
			fatigueByMotion[18] = ini.getDouble(9);
		} catch (Exception e) {
			e.printStackTrace();
		}

		swipe.configureZone(0, 0, 800);
		hp = SaveManager.saveData[12];

		//=========================================================================
		//　読み込み
		//=========================================================================

		if (GameSettings.gamePaused) {
			if (weaponKind == 0) { // プレイヤーキャラクター（剣）
				animation = AssetLoader.loadDocument("主人公剣.zip");
			} else if (weaponKind == 1) { // プレイヤーキャラクター（斧）
				animation = AssetLoader.loadDocument("主人公斧.zip");
			} else { // プレイヤーキャラクター（拳）
				animation = AssetLoader.loadDocument("主人公拳.zip");
			}
		} else {
			if (weaponKind == 0) { // プレイヤーキャラクター（剣）
				animation = AssetLoader.loadDocument("主人公剣.zip");
			} else if (weaponKind == 1) { // プレイヤーキャラクター（斧）
				animation = AssetLoader.loadDocument("主人公斧.zip");
			} else { // プレイヤーキャラクター（拳）
				animation = AssetLoader.loadDocument("主人公拳.zip");
			}
		}
		// Texture 2 is saved before slot 0 is replaced with space.png so strike() can restore it
		// after a miss.
		hitEffectSprite = animation.getTexture(2);
		spaceSprite = AssetLoader.loadImage("space.png");
		animation.setTexture(0, spaceSprite);
		// Starts a glide from the current position to home lasting one pass of motion 0.
		position.startMotion(position.getCurrent(), 0, motionLength());

		// 拳の場合
		if (weaponKind == 2) {
			for (int i = 0; i < 6; i++) {
				try {
					animation.setTexture(i + 3, AssetLoader.loadImage("wp/" + weapons.getIconName(weaponId) + i + ".png"));
				} catch (Exception e) {
					String iconName = "武器" + weapons.getItemName(weaponId) + "の画像がない";
					// 無視して続行
				}
			}
			// 敵側 (side == 1) のときだけ設定する
			try {
				if (side == 1) {
					animation.setTexture(9, AssetLoader.loadImage("h3.png"));
					animation.setTexture(10, AssetLoader.loadImage("h4.png"));
					animation.setTexture(11, AssetLoader.loadImage("h5.png"));
					animation.setTexture(12, AssetLoader.loadImage("h6.png"));
					animation.setTexture(13, AssetLoader.loadImage("h7.png"));
					animation.setTexture(14, AssetLoader.loadImage("h8.png"));
				}
			} catch (Exception e) {
				// 無視して続行
			}

		} else {
			try {
				animation.setTexture(1, AssetLoader.loadImage("wp/" + weapons.getIconName(weaponId)));
			} catch (Exception e) {
				String iconName = "武器" + weapons.getItemName(weaponId) + "の画像がない";
				// 無視して続行
			}

			// 敵側 (side == 1) のときだけ設定する
			try {
				if (side == 1) {
					animation.setTexture(9, AssetLoader.loadImage("h3.png"));
					animation.setTexture(10, AssetLoader.loadImage("h4.png"));
					animation.setTexture(11, AssetLoader.loadImage("h5.png"));
					animation.setTexture(12, AssetLoader.loadImage("h6.png"));
					animation.setTexture(13, AssetLoader.loadImage("h7.png"));
					animation.setTexture(14, AssetLoader.loadImage("h8.png"));
				}
			} catch (Exception e) {
				// 無視して続行
			}
		}
		// Side 0 applies the level table and reads its bonuses from SaveManager, while side 1 uses
		// the pending GameSettings ids; both take delay and limit rate from save slot 10.
		LevelTable levelTable = new LevelTable();
		if (side == 0) {
			levelTable.applyStats();
			attackPower = SaveManager.getAttackBonus();
			defense = SaveManager.getDefenseBonus();

		} else {
			attackPower = GameSettings.pendingTargetId;
			defense = GameSettings.pendingSourceId;
		}

		baseDelay = levelTable.getLimitValue(SaveManager.saveData[10]);
		bonusPower = levelTable.getLimitRate(SaveManager.saveData[10]);

		// Each buff multiplies by 1.3 and truncates, so 100 becomes 130 and 77 becomes 100.
		if (SaveManager.saveData[30] > 0) {
			attackPower = (int) (attackPower * 1.3);
		}
		if (SaveManager.saveData[31] > 0) {
			defense = (int) (defense * 1.3);
		}
	}

	// 攻撃モーションを一回分行うユーティリティ
	private void strike(final double ratio)
	{
		//=========================================================
		// 攻撃エフェクトと音をスタートさせる
		//=========================================================
		if (enemy.isVisible()) {
			// A visible enemy counts toward the finisher and gets the hit texture; otherwise slot
			// 2 is blanked and sound 34 plays.
			hitCounter++;
			animation.setTexture(2, hitEffectSprite);

			// If the enemy is moving during a chain attack, applyHit makes this fighter take the
			// enemy's hit; otherwise the heavier motions 5, 20, 12 and 18 play sound 10 instead of
			// 9.
			if (enemy.isMoving() && (motion == 2 || motion == 3 || motion == 4 || motion == 5 || motion == 20)) {
				applyHit();
			} else {
				if (motion == 5 || motion == 20 || motion == 12 || motion == 18) {
					SoundManager.playSe(10);
				} else {
					SoundManager.playSe(9);
				}
			}
		} else {
			animation.setTexture(2, spaceSprite);
			SoundManager.playSe(34);
		}

		// Runs on hits and misses alike; fatigue is this motion's table value times ratio,
		// truncated, so 12.0 at 0.8 gives 9, aimed 50 to the right of the drawn x.
		enemy.tryAttack(attackPower, (int) (fatigueByMotion[motion] * ratio), ratio, getScreenX() + 50);
	}

	private void tryMotion(final int motion) {
		// The chain continues only if the player touched within attackFatigueLimit frames;
		// otherwise the combo ends and return motion 6 starts.
		if (swipe.getFramesSinceTouch() <= attackFatigueLimit) {
			setMotion(motion);
		} else {
			resetCombo();
			setMotion(6);
		}
	}
 
	private int measureSpriteHeight(final int layer) {
		// Reads image positions for the current motion's animation and returns the y of the first
		// entry, or 0 when there are none.
		org.cocos2d.j.c[] boundingBox = animation.getImagePositions(0, motionFrames[this.motion], 0, 0, layer);
		return (boundingBox != null) ? (int) boundingBox[0].b : 0; // Y座標を戻す
	}

	/**
	 * 行動不能フレーム数を設定する
	 * 
	 * @param frames
	 *            基本値に加算するフレーム数
	 */
	private void addDelay(final int frames) {
		// Replaces any remaining delay instead of adding to it; baseDelay 5 with 9 frames gives
		// 14.
		delayTimer = baseDelay + frames;
	}

	/**
	 * 現在位置に応じて次のモーションを選ぶ
	 */
	private void chooseFacing() {
		// Within 10 of the attack spot the fighter idles; otherwise more than 30 right of home
		// gives 29 and more than 30 left gives 6. For example 60 gives 29, -45 gives 6 and 125
		// gives 0.
		if (Math.abs(position.getCurrent() - 120) < 10) {
			setMotion(0);
		} else {
			int diffX = (int) (position.getCurrent() - 0);
			if (Math.abs(diffX) > 30) {
				if (diffX > 0) {
					setMotion(29);
				} else {
					setMotion(6);
				}
			} else {
				setMotion(0);
			}
		}
	}

	private int motionLength() {
		// Length of the current motion in layers of its mapped animation; end-of-motion checks and
		// glide durations use this.
		return animation.getLayerCount(motionFrames[motion]);
	}

	private void resetCombo() {
		// The scene is told only when a combo actually ends, so repeated resets at zero cost
		// nothing.
		if (combo > 0) {
			scene.setComboCount(0);
		}
		combo = 0;
	}

	/**
	 * アニメーションから情報を得、自己機能を作動させる。すでに処理済の情報があれば何もしない
	 */
	private void applyMotionEvents() {
		// The (motion, frame) pair cache ensures one frame's commands fire at most once.
		if (lastMotion == motion && lastFrame == frameInMotion) {
			return;
		} else {
			lastMotion = motion;
			lastFrame = frameInMotion;
		}

		// Commands arrive as name/value pairs: "攻撃" strikes at value percent, so "80" is 0.8, and
		// any name containing "S" plays the sound numbered by its value.
		String[] commands = animation.getCommandParts(motionFrames[motion], frameInMotion);
		if (commands == null) {
			return;
		}

		for (int i = 0; i < commands.length; i += 2) {
			
			if (commands[i + 0].equals("攻撃")) {
				strike(AppUtils.parseIntOrZero(commands[i + 1]) * 0.01);
				//==================================================
				// コンボ数加算
				//==================================================
				if (enemy.isVisible()) {
					// Only strikes on a visible enemy extend the combo; maxCombo keeps the peak
					// for syncStatus.
					combo++;
					if (combo > maxCombo) {
						maxCombo = combo;
					}
					scene.setComboCount(combo);
				}
			}
			if (commands[i + 0].indexOf("S") >= 0) {
				// SEを再生
				SoundManager.playSe(AppUtils.parseIntOrZero(commands[i + 1].trim()));
			}
		}
	}

	/**
	 * ダメージ中または攻撃中
	 */
	private boolean isAttacking() {
		// Counts the hurt motions as well, so a dodge or jump can be queued from them.
		return isHurt() || motion == 2 || motion == 3 || motion == 4 || motion == 5 || motion == 20 || motion == 12;
	}

	/**
	 * ダメージ中
	 */
	private boolean isHurt() {
		return motion == 17 || motion == 18 || motion == 24;
	}

	private boolean isNeutral() {
		// True while a delay runs, during dodges, hurt and counter motions and recovery poses, or
		// once hp is negative; applyHit and hit trades do nothing then.
		return delayTimer > 0 || motion == 15 || motion == 28 || motion == 18 || motion == 17 || motion == 24 || motion == 7 || motion == 9
				|| motion == 25 || motion == 8 || motion == 21 || motion == 22 || motion == 23 || motion == 26 || motion == 27 || motion == 11
				|| motion == 12 || hp < 0;
	}

	private boolean isSpecial() {
		return motion == 15 || motion == 28 || motion == 19;
	}

	private void applyHit() {
		if (!isNeutral()) {
			int motion = motionFrames[this.motion],
					frame = frameInMotion,
					origY = measureSpriteHeight(0),
					currY = measureSpriteHeight(frame);

			// Offset is the current sprite y minus the base y, so 140 against 120 gives 20; it is
			// 0 when either lookup returns nothing.
			motionOffsetY = (origY == 0 || currY == 0) ? 0 : (currY - origY);
			setMotion(9);
			
			takeDamage(enemy.getAttackPower());
		}
	}

	private void triggerFinisher() {
		// Clears the request even when too few hits have landed; at finisherHits or more it resets
		// the counter, starts motion 24 and plays a voice.
		finisherPending = false;
		if (hitCounter >= finisherHits) {
			hitCounter = 0;
			setMotion(24);
			SoundManager.playRandomVoice(13, 14);
		}
	}
	//=====================================

	private void recover() {
		// Ends a charge: a full stamina bar releases motion 12, otherwise the fighter idles.
		frameInMotion = 0;
		repeatCount = 0;

		if (stamina >= staminaMax) {
			setMotion(12);
		} else {
			setMotion(0);
		}
	}

	public final void syncStatus() {
		// Battle time divides autoCount by 30, and hp values become integer percentages, so 37 of
		// 120 gives 30.
		GameSettings.battleTime = scene.autoCount / 30;
		GameSettings.playerResultHp = hp * 100 / SaveManager.saveData[12];

		GameSettings.bossResultHp = enemy.getHp() * 100 / enemy.getMaxHp();
		// Stores the damage dealt to the enemy as maximum minus current hp.
		GameSettings.sceneIndex = enemy.getMaxHp() - enemy.getHp();

		GameSettings.selectedItemId = 0;
		GameSettings.maxCombo = maxCombo;

		GameSettings.stamina = 0;
		GameSettings.level = 0;
		GameSettings.experience = 0;

		// Modes 8 and 9 never report the boss at 0%, while a boosted scene always reports 0.
		if ((scene.getMode() == 8 || scene.getMode() == 9) && GameSettings.bossResultHp <= 0) {
			GameSettings.bossResultHp = 1;
		}
		if (scene.isBoosted()) {
			GameSettings.bossResultHp = 0;
		}
	}
	/**
	 * Damage is (incoming - defense) / 5 varied by about 2% with a floor of 1: 300 against 50
	 * gives 50 with offset 1, rolled between 49 and 51. Motion 7 takes none.
	 */
	public final void takeDamage(int damage) {
		int defDifference = (damage - defense) / 5;
		int randomOffset = (int) (defDifference * 0.02);
		int deltaByRandom = (int) XorShiftRandom.INSTANCE.nextInRange(defDifference - randomOffset, defDifference + randomOffset);
		if (deltaByRandom <= 0) {
			deltaByRandom = 1;
		}

		if (motion == 7) {
			deltaByRandom = 0;
		} // 回避中はノーダメージ

		// 与ダメージを表示
		if (deltaByRandom > 0) {
			int posX = getScreenX();
			org.cocos2d.f.f label = org.cocos2d.f.f.a("" + deltaByRandom, "combo_num3.png", 40, 38, '0');
			label.d(posX, 0);
			label.d(1.0f);

			label.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.g.a(
					0.5f, org.cocos2d.j.c.a(0, 100)), org.cocos2d.a.b.b.f()));
			label.a(org.cocos2d.j.g.h);
			effectLayer.a(label, 10);
		}

		// Only side 0 loses hp here; side 1's hp changes through the sync in update.
		if (side == 0) {
			int oldHp = hp;
			hp -= deltaByRandom;
		}

		// Restarts the delay before update refreshes the damage gauge.
		flashTimer = GameConfig.scaleToUnits(0.7);

		// A boosted scene never lets hp fall below a tenth of the maximum.
		if (scene.isBoosted() && hp < SaveManager.saveData[12] / 10) {
			hp = SaveManager.saveData[12] / 10;
		}

		// 残り体力が1/4未満になったら警告を点滅させる
		if (hp < SaveManager.saveData[12] / 4) {
			// The warning is added once per drop below a quarter and can fire again only after hp
			// climbs back.
			if (!lowHpWarned) {
				lowHpWarned = true;
				scene.sprites[5].a(org.cocos2d.a.a.c.a(
						org.cocos2d.a.c.j.a(
								org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.h),
								org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
			}
		} else {
			lowHpWarned = false;
		}

		// Only negative hp starts motion 25 here; exactly 0 is left to the end-of-motion table,
		// which sends hp of 0 or less to motion 22.
		if (hp < 0) {
			setMotion(25);
		}
	}

	@Override
	public final void onTouchDown(final MotionEvent e) {
		// Ignored during hit stun and for side 1; touch coordinates go through the scene's
		// design-space conversion first.
		if (hitStun <= 0) {
			if (side == 0) {
				org.cocos2d.j.c screenPosition = org.cocos2d.f.b.a().a(
						org.cocos2d.j.c.b(e.getX(), e.getY()));
				screenPosition.a = (float)scene.toDesignX(screenPosition.a);
				screenPosition.b = (float)scene.toDesignY(screenPosition.b);

				// For the sword, a touch inside the isWithinRange area only requests the finisher,
				// in mode 5 with hp not negative; every other touch starts swipe tracking.
				if (weaponKind == 0 && CollisionUtils.isWithinRange((int)screenPosition.a, (int)screenPosition.b, 1, 290, 85, 50)) {
					if (scene.getMode() == 5 && hp >= 0) {
						finisherPending = true;
					}
				} else {
					swipe.onPress((int)screenPosition.a, (int)screenPosition.b);
					if (GameSettings.gamePaused) {
					}
				}
			}
		}
	}

	/**
	 * Must be called before update, strike or applyHit, which all use enemy.
	 */
	public final void bindScene(final Combatant scene) {
		enemy = scene;
	}

	/**
	 * parent must be an EffectLayer, and its t() result a StoryScene, or the casts throw
	 * ClassCastException.
	 */
	@Override
	public final void bindScene(final BaseScene parent) {
		effectLayer = (EffectLayer) parent;
		scene = (StoryScene) effectLayer.t();
		effectLayer.a(animation, 0);
	}

	public final void setActive(boolean sw) {
		// false stops update from drawing the fighter, while logic keeps running.
		visible = sw;
	}

	public final int getScreenX() {
		// For example position 120 on side 1 gives 120 - 200 - 30 = -110.
		return (int) position.getCurrent() - 200 - side * 30;
	}

	/**
	 * 様々な影響のもと、与えられた入力とは異なる動作が始められることもある。
	 */
	public final void setMotion(int hint) {
		// At or left of home, dodge 15 becomes 28.
		if (position.getCurrent() <= 0 && hint == 15) {
			hint = 28;
		}
		// Checked against the old motion, so leaving a jump or dodge clears the tracker.
		if (isSpecial()) {
			swipe.reset();
		}

		// Starting a chain after more than half a unit since the last block reset zeroes both
		// timers, reopening the axe counter window.
		if ((hint == 1 || hint == 2) && blockTimer > GameConfig.scaleToUnits(0.5)) {
			comboTimer = 0;
			blockTimer = 0;
		}

		// A knuckle wielder repeating 20 resumes at frame 6; asking again for the playing motion
		// restarts it and bumps repeatCount.
		if (weaponKind == 2 && this.motion == 20 && hint == 20) {
			frameInMotion = 6;
		} else if (this.motion == hint) {
			frameInMotion = 0;
			repeatCount++;
		} else {
			frameInMotion = 0;
			this.motion = hint;
		}

		// 対戦時に相手にモーションを送信
		if (GameSettings.gamePaused && side == 0) {
			String string_X = "BATTLE_PLAYER_MOTION=" + motion;
			DebugLog.returnZero();

			CommandQueue.sendPacket((short) 10063, (short) this.motion);
		}

		// 移動
		if (motion == 9 || motion == 19) {
			position.startMotion(position.getCurrent(),
					position.getCurrent(), motionLength());
		} else if (motion == 1 || motion == 2 || motion == 3 || motion == 4 || motion == 5 || motion == 20 || motion == 11 || motion == 12) {
			position.startMotion(position.getCurrent(), 120, Math
					.abs(120 - position.getCurrent()) / 10);

		} else if (motion == 0 || motion == 29 || motion == 15 || motion == 28 || motion == 6 || motion == 16 || motion == 24 || motion == 17 || motion == 18 || motion == 9 || motion == 25 || motion == 26 || motion == 27) {
			position.startMotion(position.getCurrent(), 0,
					motionLength() - 1);
		} else if (motion == 7) {
			if (weaponKind != 1) {
				position.startMotion(position.getCurrent(), -200, motionLength());
			}
		} else if (motion == 26) {
			position.startMotion(position.getCurrent(), -300, motionLength());
		}

		// Any motion change cancels queued input, so update must read them before calling
		// setMotion.
		dodgeQueued = false;
		jumpQueued = false;
	}

	@Override
	public final void onTouchCancel(final MotionEvent e) {

		// Ignored in hit stun and for side 1; only the release matters here.
		if (hitStun <= 0) {

			if (side == 0) {
				org.cocos2d.j.c screenPosition = org.cocos2d.f.b.a().a(
						org.cocos2d.j.c.b(e.getX(), e.getY()));
				screenPosition.a = (float)scene.toDesignX(screenPosition.a);
				screenPosition.b = (float)scene.toDesignY(screenPosition.b);

				swipe.onRelease();
				if (GameSettings.gamePaused) {
				}
			}
		}

	}

	public final int getHp() {
		return this.hp;
	}

	public final void setHp(int val) {
		hp = val;
	}

	@Override
	public final void onTouchUp(final MotionEvent e) {

		if (hitStun <= 0) {

			if (side == 0) {
				org.cocos2d.j.c screenPosition = org.cocos2d.f.b.a().a(
						org.cocos2d.j.c.b(e.getX(), e.getY()));
				screenPosition.a = (float)scene.toDesignX(screenPosition.a);
				screenPosition.b = (float)scene.toDesignY(screenPosition.b);

				// Ends the tracked press, which update sees through isJustReleased and the
				// active-frame count.
				swipe.onRelease();
				if (GameSettings.gamePaused) {

				}
			}
		}

	}

	public final void pause() {
		// Stops frame advance, end-of-motion transitions, input and collision in update; drawing,
		// timers and stamina keep running.
		paused = true;
	}

	/**
	 * ヒットストップを設定する
	 * 
	 * @param stunLength
	 *            ヒットストップのフレーム数
	 */
	public final void setHitStun(final int stunLength) {
		hitStun = stunLength;
	}

	@Override
	public final void onTouchMove(final MotionEvent e) {

		if (hitStun <= 0) {

			if (side == 0) {
				org.cocos2d.j.c screenPosition = org.cocos2d.f.b.a().a(
						org.cocos2d.j.c.b(e.getX(), e.getY()));
				screenPosition.a = (float)scene.toDesignX(screenPosition.a);
				screenPosition.b = (float)scene.toDesignY(screenPosition.b);

				// Drag positions update the tracker anchor that getDeltaX and getDeltaY are
				// measured from.
				swipe.setAnchor((int)screenPosition.a, (int)screenPosition.b);
				if (GameSettings.gamePaused) {

				}
			}
		}
	}
	public final void resume() {
		paused = false;
	}
	public final int getMotion() {
		return motion;
	}
	public final boolean isFinisherReady() {
		// True from finisherHits (20) onward; triggerFinisher uses the same test.
		return hitCounter >= finisherHits;
	}
	@Override
	public final void update() {
		// Both timers grow every frame, paused or not.
		comboTimer++;
		blockTimer++;

		// 通信対戦時のHP同期
		if (GameSettings.gamePaused && (scene.getMode() == 5 || scene.getMode() == 8 || scene.getMode() == 9 || scene.getMode() == 6)) {
			// 自分のHPを送信
			if (side == 0 && lastSyncedHp != hp) {
				// Sends hp only when it changed since the last send.
				CommandQueue.sendPacket((short) (31139), (short) hp);
				lastSyncedHp = hp;
			}
			// 相手のHPを受け取って更新(ただし減った時のみ)
			if (side == 1) {
				// A value of 30583 is skipped, and only lower values are accepted, so synced hp
				// never rises.
				int recvHp = CommandQueue.removeValue((short) 31139);
				if (recvHp != 30583) {
					String recvStr = "BATTLE_PLAYER_HP_SYNC=" + recvHp;
					DebugLog.returnZero();
					if (recvHp < hp) {
						hp = recvHp;
					}
				}
			}
		}
		if (GameSettings.gamePaused && scene.getMode() == 5) {
			// 相手側のみモーションを受信
			if (side == 1) {
				int recvMotion = CommandQueue.removeValue((short) (10063));
				if (recvMotion != 30583) {
					String recvStr = "ConnectSyncMotion=" + recvMotion;
					DebugLog.returnZero();

					// Received motions outside 0 to 39 are dropped so motionFrames cannot be
					// indexed out of range.
					if (recvMotion >= 0 && recvMotion < motionFrames.length) {
						setMotion(recvMotion);
					}
				}
			}
		}
		if (side == 0) {
			if (swipe.isActive()) {
				scene.sprites[1].a(org.cocos2d.j.g.g);
			} else {
				scene.sprites[1].a(org.cocos2d.j.g.k);
			}
		}

		int hitCountAtStart = hitCounter;

		// Charging adds 1 stamina per frame, and the full-gauge effect starts on the frame that
		// crosses staminaMax. Motions 11 and 8 hold stamina; others drain 0.6, and motion 12
		// drains 2.1 in all, floored at 0.
		if (motion == 10 || motion == 16) {
			if (stamina >= staminaMax) {
			} else if ((stamina + 1) >= staminaMax) {
				scene.sprites[20].e(true);
				scene.sprites[20].a(new org.cocos2d.j.f(1, 1));
				scene.sprites[20].a(org.cocos2d.a.a.c.a(
						org.cocos2d.a.c.j.a(org.cocos2d.a.c.c.d(0.5f),
								org.cocos2d.a.c.d.d(0.5f))));
			}
			stamina += 1;
			org.cocos2d.j.g attackerColor = org.cocos2d.j.g.k;
			if (stamina >= staminaMax) {
				attackerColor = goldColor;
			}

			// Draws animation 22 at the fighter's x, tinted gold once full.
			animation.queuePlacement(22, (int) position.getCurrent() - 200
					- side * 30, side * 30 + 160, frameInMotion + repeatCount
					* animation.getLayerCount(motion),
					(attackerColor));
		} else if (motion == 11 || motion == 8) {

		} else {
			if (stamina >= staminaMax) {
				scene.sprites[20].e(false);
				scene.sprites[2].D();
				scene.sprites[2].a(org.cocos2d.j.g.m);
			}

			stamina -= 0.6;
			if (motion == 12) {
				stamina -= 1.5;
			}
			if (stamina < 0) {
				stamina = 0;
			}
		}
		if (side == 0) {
			scene.setSpriteAlpha(28, hp / (double) SaveManager.saveData[12], 0.2f);
			if (flashTimer > 0) {
				flashTimer--;
				// Sprite 12 follows hp only when flashTimer reaches zero, so that gauge lags
				// behind sprite 28.
				if (flashTimer == 0) {
					scene.setSpriteAlpha(12, hp / (double) SaveManager.saveData[12], 0.5f);
				}
			}

			// Gauge 13 shows finisher progress for the sword and stamina fraction for the axe.
			if (weaponKind == 0) {
				scene.setSpriteAlpha(13, hitCounter
						/ (double) finisherHits);
			} else if (weaponKind == 1) {
				scene.setSpriteAlpha(13, stamina / staminaMax
						, 0.01f);
			}
		}

		position.step();

		// Decrements without a floor, so any positive setHitStun lasts exactly that many frames.
		hitStun--;

		// While left of home, the overshoot becomes the enemy's push speed.
		if (position.getCurrent() < 0) {
			enemy.setSpeed(-(int) position.getCurrent(), 0);
		} else {
			enemy.setSpeed(0, 0);
		}

		// モーション21の最初の3フレームは描画しない
		if ((motion == 21 && frameInMotion < 3)) {
		} else if (visible && motion != 27) {
			// Zeroed before drawing, so the placement index is just frameInMotion.
			repeatCount = 0;
			animation.queuePlacement(motionFrames[motion], getScreenX(), side * 30 + 160 + motionOffsetY, frameInMotion
					+ repeatCount
					* animation.getLayerCount(motion));
			if (motion == 12) {
				// Motion 12 draws animation 19 on top of the fighter.
				animation.queuePlacement(19, getScreenX(), 160, frameInMotion + repeatCount * animation.getLayerCount(motion));
			}
		}

		if (!paused) {
			frameInMotion++;

			// モーション終了時の遷移
			if (frameInMotion >= motionLength()) {
				motionOffsetY = 0;

				if (scene.getMode() != 5) {
					if (scene.getMode() == 7) {
						if (motion == 30 || motion == 31) {
							setMotion(31);
						} else {
							setMotion(30);
						}
					} else if (scene.getMode() == 8 || scene.getMode() == 9) {
						if (scene.storyIndex > 90) {
							if (motion == 26 || motion == 27) {
								setMotion(27);
							} else {
								setMotion(26);
							}
						} else {
							if (motion == 23 || motion == 22 || motion == 0) {

								if (scene.getMode() == 8) {
									setMotion(22);
								} else {
									setMotion(0);
								}
							} else {
								setMotion(23);
							}
						}
					} else {
						// Other non-battle modes settle into position while hp is positive and
						// stay down otherwise.
						if (hp > 0) {
							chooseFacing();

						} else {
							setMotion(22);
						}
					}
				} else if (isAttacking() && dodgeQueued) {
					setMotion(15);
				} else if (isAttacking() && jumpQueued) {
					setMotion(19);
				} else {
					dodgeQueued = false;
					jumpQueued = false;

					// A fighter with hp 0 or less lies down in motion 22, which keeps repeating
					// with a delay.
					if (hp <= 0) {
						setMotion(22);
					}

					else if (motion == 0) {
						resetCombo();
						chooseFacing();
					} else if (motion == 1)
					{
						// Chain 1 always reaches 2, and 2 through 5 advance via tryMotion, so a
						// slow player drops to 6.
						setMotion(2);
					} else if (motion == 2)
					{
						tryMotion(3);
					} else if (motion == 3)
					{
						tryMotion(4);
					} else if (motion == 4)
					{
						tryMotion(5);
					} else if (motion == 5)
					{
						tryMotion(20);
					} else if (motion == 20) // 拳は20を繰り返す
					{
						// Knuckles loop 20; other weapons wrap back to 2.
						if (this.weaponKind == 2) {
							tryMotion(20);
						} else {
							tryMotion(2);
						}
					} else if (motion == 6) {
						chooseFacing();
					}

					else if (motion == 26) {
						setMotion(27);
					} else if (motion == 27) {
						setMotion(27);
					} else if (motion == 7) // 斧以外は29へ
					{
						// The axe dodge never moves, so it settles directly; other weapons return
						// through 29.
						resetCombo();
						if (this.weaponKind == 1) {
							chooseFacing();
						} else {
							setMotion(29);
						}
					} else if (motion == 29) {
						chooseFacing();
					} else if (motion == 8) {
						// A finished counter resumes the attack it interrupted.
						setMotion(this.lastAttackMotion);

					} else if (motion == 9) {
						// Ends being hit: the combo breaks, a delay starts, the fighter snaps home
						// in one frame and shows motion 21.
						resetCombo();
						addDelay(GameConfig.scaleToUnits(0.3));
						position.startMotion(position.getCurrent(), 0, 1);
						setMotion(21);
					} else if (motion == 25) {
						// The knockdown path 25, 23, 22 adds a delay at each step.
						addDelay(GameConfig.scaleToUnits(0.3));
						setMotion(23);
					} else if (motion == 23) {
						addDelay(GameConfig.scaleToUnits(0.3));

						setMotion(22);
					} else if (motion == 22) {
						addDelay(GameConfig.scaleToUnits(0.3));

						setMotion(22);
					}

					else if (motion == 21) {
						chooseFacing();
					} else if (motion == 10) {
						// A charge repeats while the press is held and ends through 11 into
						// recover().
						if (swipe.isActive()) {
							setMotion(10);
						} else {
							setMotion(11);
						}
					} else if (motion == 12) {
						tryMotion(2);
					} else if (motion == 15) {
						addDelay(GameConfig.scaleToUnits(0.3));
						chooseFacing();
					} else if (motion == 28) {
						addDelay(GameConfig.scaleToUnits(0.3));
						chooseFacing();
					}

					else if (motion == 19) {
						addDelay(GameConfig.scaleToUnits(0.3));
						chooseFacing();
					} else if (motion == 24) {
						// The finisher runs 24, then 17, then 18, before settling.
						setMotion(17);
					} else if (motion == 17) {
						setMotion(18);
					}

					else if (motion == 18) {
						chooseFacing();
					} else if (motion == 11) {
						recover();

					} else if (motion == 30) {
						setMotion(31);
					} else if (motion == 31) {
						recover();
					}
				}
			}

			// Modes 8 and 9 only tick the tracker; delay, input, collision and commands are
			// skipped.
			if (scene.getMode() == 8 || scene.getMode() == 9) {
				swipe.tick();
			} else {
				// Decrements without a floor, going negative once expired.
				delayTimer--;
				boolean consumed;
				if (scene.getMode() == 5 && hp >= 0) {
					// A pending finisher waits while motion 9 or 21 plays, then runs before any
					// other input.
					if (finisherPending && (motion != 9 && motion != 21)) {
						triggerFinisher();
					} else {
						// 敵との当たり判定
						if (enemy.isAttacking()) {
							// Collision is tested only while the enemy attacks; enemy.tryUseItems
							// gets this frame's image positions shifted by x - 200 and y + 160 +
							// motionOffsetY, and true means contact.
							int nextFrame = motionFrames[motion];

							int phaseX = 0;
							int phaseY = motionOffsetY;
							int phaseN = frameInMotion + repeatCount * animation.getLayerCount(motion); 
							consumed = enemy.tryUseItems(animation.getImagePositions(0, nextFrame, (int) position.getCurrent() - 200 + phaseX, phaseY + 160, phaseN));
						} else {
							consumed = false;
						}
						if (consumed) {
							// Axe counter: the enemy must be enabled and comboTimer within
							// comboWindow + bonusPower, so 4 and 2 allow 6 frames.
							boolean swipeCount = this.weaponKind == 1 && enemy.isEnabled() && comboTimer <= (comboWindow + bonusPower);
							boolean comboReset = !(motion == 0 || motion == 6 || motion == 29);

							if (swipeCount) {
								lastAttackMotion = motion;
								if (lastAttackMotion == 6) {
									lastAttackMotion = 1;
								}
								// The counter plays motion 8, resets the enemy, adds a delay,
								// strikes at ratio 3 and notifies the scene.
								setMotion(8);

								enemy.reset();
								addDelay(GameConfig.scaleToUnits(0.5));
								blockTimer = 0;
								strike(3);
								scene.setChoice(1, GameConfig.scaleToUnits(0.05));

							} else if (comboReset) {
								if (!isNeutral() && position.getCurrent() >= 0) {
									applyHit();
								}
							} else if (enemy.resetState()) {
								strike(enemy.getBitmapConfig());

								setMotion(7);
							} else {
								applyHit();
							}
						} else if (motion != 17 && motion != 18 && motion != 21 && motion != 24 && motion != 9 && !isSpecial()) {
							// A release starts chain 1 from idle, or lets a charge go via
							// recover().
							if (swipe.isJustReleased()) {
								if (motion == 0) {
									setMotion(1);
								} else if (motion == 10) {
									recover();
								}
							}

							// An axe wielder who holds long enough charges from idle, return,
							// dodge or any chain motion.
							if (this.weaponKind == 1 && swipe.getActiveFrames() >= blockFatigue) {
								if (motion == 0 || motion == 6 || motion == 7 || motion == 15) {
									setMotion(10);
								} else if (motion == 1 || motion == 2 || motion == 3 || motion == 4 || motion == 5 || motion == 20) {
									setMotion(10);
								}
							}

							// スワイプ判定
							if (Math.abs(swipe.getDeltaX()) > swipeThreshold || Math.abs(swipe.getDeltaY()) > swipeThreshold) {
								// A mostly vertical upward swipe jumps, and any other swipe
								// dodges. During attacks a non-knuckle fighter past the
								// scaleToUnits(100.0) frame queues the action for the motion's end
								// instead.
								if (Math.abs(swipe.getDeltaX()) < swipeSideLimit && swipe.getDeltaY() < 0) {

									if (motion == 1 || motion == 10 || motion == 11 || motion == 0 || motion == 6 || motion == 16) {
										setMotion(19);
									} else {
										if (this.weaponKind != 2 && frameInMotion >= GameConfig.scaleToUnits(100.0)) {
											if (motion == 20 || motion == 19 || motion == 15 || motion == 2 || motion == 3 || motion == 4 || motion == 5 || motion == 7 || motion == 8 || motion == 12) {
												jumpQueued = true;
											}
										} else {
											setMotion(19);
										}
									}
								} else {
									if (this.weaponKind != 2 && frameInMotion >= GameConfig.scaleToUnits(100.0)) {
										if (motion == 1 || motion == 10 || motion == 11 || motion == 0 || motion == 6 || motion == 16) {
											setMotion(15);
										} else if (motion == 20 || motion == 19 || motion == 15 || motion == 2 || motion == 3 || motion == 4 || motion == 5 || motion == 7 || motion == 8 || motion == 12) {
											dodgeQueued = true;
										} else {

										}

									} else {
										setMotion(15);
									}
								}
							} else {

							}
						}
					}

				}

				// Reports this fighter's state to the enemy as a code in its side's slot: 2
				// charging, 5 hurt, 3 jump or dodge, 4 axe dodge, 0 idle, 6 for motion 12, 1 other
				// attacks; other motions leave it unchanged.
				if ((motion == 10 || motion == 16)) {
					enemy.setSlot(side, 2);
				} else if (isHurt()) {
					enemy.setSlot(side, 5);
				} else if (isSpecial()) {
					enemy.setSlot(side, 3);
				} else if (motion == 7 || motion == 16) {
					enemy.setSlot(side, 4);
				} else if (motion == 0) {
					enemy.setSlot(side, 0);
				} else if (isAttacking()) {
					if (motion == 12) {
						enemy.setSlot(side, 6);
					} else {
						enemy.setSlot(side, 1);
					}
				}else if (isAttacking()) {
					enemy.setSlot(side, 7);
				}

				if (side == 0) {
					// 剣の必殺技ゲージ表示
					if (this.weaponKind == 0) {
						if (hitCounter >= finisherHits) {
							finisherNow = 1;
						} else {
							finisherNow = 0;
						}

						// The gauge effects run only on a change of readiness.
						if (finisherLast != finisherNow) {
							if (finisherNow == 0) {
								scene.sprites[20].e(false);
								scene.sprites[2].D();
								scene.sprites[2].a(org.cocos2d.j.g.m);
							}
							else if (finisherNow == 1) {
								scene.sprites[20].e(true);
								scene.sprites[20].a(new org.cocos2d.j.f(1, 1));
								scene.sprites[20].a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(
										org.cocos2d.a.c.c.d(0.5f),
										org.cocos2d.a.c.d.d(0.5f))));

								scene.sprites[2].a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(
												org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l),
												org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
								scene.sprites[2].a(org.cocos2d.j.g.k);
							}
						}
						finisherLast = finisherNow;
					}
				}

				swipe.tick();

				// Runs after the transitions and input above, so a motion started this frame
				// applies its frame-0 commands at once.
				applyMotionEvents();

			}
		}
	}

	@Override
	public final void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			// Runs even if super.finalize throws, so the animation resources are always released.
			animation.releaseResources();
		}
	}
}
