/*
 * Shows the result screen after a battle and applies its rewards to the save data. initialize runs
 * once: it unlocks the next stage through switchScene, updates the stage record, rolls up to five
 * reward items into rewardSlots, adds the coin payout to saveData[15], builds the dialog box and
 * saves. update then acts on two single frames (2.6 and 4.0 scaled units) to open new-stage,
 * new-item or reward notices. The message handler routes dialog buttons, the OK button and slot
 * taps T1 to T5. ensureBoard and highlightSlot share rewardSlots, the sprites array and the box's
 * tag and count to step through notices and show item descriptions.
 */
package com.renbefen.ent.bbreakers.scene;

import android.util.Log;
import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.ScoreCalculator;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.scene2.Actor;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;
import game.util.AppUtils;
import game.util.DebugLog;
import game.util.XorShiftRandom;

import java.util.List;

/**
 * ステージリザルト画面
 */
public final class StageResultLayer extends BaseScene {
	// 前にいた戦闘画面
	final BattleScene stage;

	/**
	 * コンストラクタ
	 */
protected StageResultLayer(BattleScene layer) {
			// 戦闘画面を記憶
			stage = layer;

			// 戦闘BGMを止める
			SoundManager.stopBgm();

		}

	/**
	 * 毎フレームの処理
	 */
	@Override
		public final void update( ) {

			// Both checks use ==, so each block fires only on the single frame where frameCount
			// equals the scaled value; any exception is dropped silently.
			try{
				// 指定フレーム数が経過したら
				if ((frameCount == GameConfig.scaleToUnits( 2.6 ))) {
					// 新ステージが登場するなら、そのことを告知する
					if ((showNewStage)) {

						// 通常ステージの場合のみ、次のステージが開放されたことを告知する
						if ((StageData.isNormalStage( stage.stageId))) {
							// 次のステージの情報を読み込む
							StageData nextStageData = StageData.loadStage(newStageId);

							// 告知する
							messageBox.titleLabel.a( StringResources.getFormattedString(R.string.s_newstage, nextStageData.title));
							// The tag decides where ensureBoard resumes: only "NEWITEM" continues
							// an earlier search, so closing this notice with OK starts the item
							// scan at index 0.
							messageBox.setTag( "NEWSTAGE" );
							messageBox.showMode(0);
							messageBox.fadeIn( );
						} else {
							// 新アイテムの告知を行う
							ensureBoard( );
						}
					} else {
						// 最初のアイテムマスを選択状態にする
						if ((rewardSlots[0] > 0)) {
							// Without a new stage, slot 0 is selected at once if it holds an item
							// (ids above 0 mark filled slots).
							highlightSlot(0);
						}
					}
				}

				// 指定フレーム数が経過したら
				if ((frameCount == GameConfig.scaleToUnits( 4.0 ))) {
					// ボスのHPが残っていたら
					if ((GameSettings.bossResultHp > 0)) {
						// 報酬獲得の告知
						messageBox.setTag( "REWARD" );
						// The reward notice appears only when the boss still has HP, and it uses
						// mode 1 instead of the mode 0 used by the other notices.
						messageBox.showMode(1);
						messageBox.titleLabel.a( StringResources.getString( R.string.s_rewardget));
						messageBox.fadeIn( );
					}
				}
			}catch(Exception e){}
		}

	/** 会話ボックス */
	protected DialogWindow messageBox;

	/**
	 * メッセージを受け取った
	 */
	@Override
		public final void a( Object sender, String value ) {

			try{
				// The base class handles the message first; the routing below runs only while
				// isBusy() is false, so taps during a scene change are ignored.
				super.a(sender, value);

				// シーン遷移中は動かないようにする
				if ((!isBusy())) {
					// 会話ボックスの「はい」ボタン
					if ((value.equals( "dialog_yes" ))) {
						SoundManager.playSe( 7 );

						// replaceScene runs before fadeOut in the same try, so if it throws, the
						// box is not faded out either.
						try{
							// シーンを切り替える
							replaceScene(new SceneHost2( (short)2 ));

							// 会話ボックスを消す
							messageBox.fadeOut( );
						}catch(Exception e){}
					}

					// 会話ボックスの「いいえ」ボタン
					if ((value.equals( "dialog_no" ))) {
						SoundManager.playSe( 7 );

						// Closing with "no" re-enables OK, which initialize may have disabled
						// while a new-stage notice was pending.
						try{
							// 会話ボックスを消す
							messageBox.fadeOut( );

							// OKボタンを触れるようにする
							buttonGroup.findItem( "OK").node.e( true );
						}catch(Exception e){}
					}

					// 会話ボックスの「OK」ボタン
					if ((value.equals( "dialog_ok" ))) {
						// Each OK press calls ensureBoard, which resumes after the item index
						// stored in the box, so new-item notices advance one per press until none
						// are left.
						SoundManager.playSe( 7 );

						// 次の新アイテムを告知する
						ensureBoard( );
					}


					// 会話ボックスが出ていない場合
					if ((messageBox == null || !messageBox.background.y())) {
						// OKボタン
						if ((value.equals( "OK" ))) {
							// This group runs only when messageBox is null or
							// messageBox.background.y() returns false.
							SoundManager.playSe( 7 );

							// 演出中なら
							try{
								// The first OK before 3.0 scaled units cuts the intro short by
								// jumping frameCount to 3.0 and calling l() on every node; a later
								// OK leaves for OpeningLauncher when stageId is 999 and for
								// MainMenuScene otherwise.
								if ((frameCount < GameConfig.scaleToUnits( 3.0 ))) {
									// 3秒経過にして、即時演出を終了する
									frameCount = GameConfig.scaleToUnits( 3.0 );

									// すべてのスプライトをフェードアウトさせる
									for (org.cocos2d.f.i sprite : sprites){
										// Null checks cover unused entries, such as the frames
										// that empty reward slots never get.
										if (sprite != null) {
											sprite.l( );
										}
									}

									// すべてのアニメーションをフェードアウトさせる
									for (org.cocos2d.a.d animation : animations){
										if (animation != null) {
											animation.l( );
										}
									}

									// すべての透過スプライトをフェードアウトさせる
									for (ScaleButton sbutton : tiles){
										if (sbutton != null) {
											sbutton.l( );
										}
									}

									// すべてのラベルをフェードアウトさせる
									for (org.cocos2d.f.c label : labels){
										if (label != null) {
											label.l( );
										}
									}

									// すべての配置要素をフェードアウトさせる
									for (Actor item : (List<Actor>) buttonGroup.items){
										// buttonGroup.items is cast to List<Actor>, and an item
										// may have no node.
										if (item != null && item.node != null) {
											item.node.l( );
										}
									}
								} else {
									// ステージID 999 の場合
									if ((stage.stageId == 999)) {
										// 完全に終了
										replaceScene(new OpeningLauncher( ));
									} else {
										// 次のシーンに移る
										replaceScene(new MainMenuScene( ));
									}
								}
							}catch(Exception e){}
						}

						// アイテムマスをタッチした
						if ((value.equals( "T1" ))) {
							// T1 to T5 are the layout names of the five reward slots; each plays
							// the same sound and passes its name to onSlotPressed, which turns it
							// into an index.
							SoundManager.playSe( 7 );
							onSlotPressed( value);
						}

						if ((value.equals( "T2" ))) {
							SoundManager.playSe( 7 );
							onSlotPressed( value);
						}

						if ((value.equals( "T3" ))) {
							SoundManager.playSe( 7 );
							onSlotPressed( value);
						}

						if ((value.equals( "T4" ))) {
							SoundManager.playSe( 7 );
							onSlotPressed( value);
						}

						if ((value.equals( "T5" ))) {
							SoundManager.playSe( 7 );
							onSlotPressed( value);
						}
					}
				}
			}catch(Exception e){}
		}

	/** 配置要素を格納するクラス */
	LayoutLoader buttonGroup = new LayoutLoader( );

	/**
	 * タッチを開始した
	 */
	@Override
		public final boolean a( MotionEvent event ) {

			// After the base handling, the view coordinates are converted with org.cocos2d.j.c.b
			// and passed to org.cocos2d.f.b.a().a; returning true consumes the event.
			super.a(event);


			// タッチされた座標を渡す
			org.cocos2d.f.b.a().a( org.cocos2d.j.c.b(event.getX( ), event.getY( )));

			// イベントを吸い込む
			return (true);
		}

	/** 新ステージが解禁されたか */
	boolean showNewStage = false;

	/** アイテムテーブル */
	ItemTable itemTable = ItemTable.getInstance();

	/** ステージデータ */
	StageData stageData = null;

	/** アイテムマスのアイテムID一覧 */
	int[] rewardSlots = null;

	/** リザルトウィンドウ */
	private org.cocos2d.f.i windowSprite = null;

	/** アイテム説明ラベル */
	private org.cocos2d.f.c resultLabel = null;

	/** リザルト集計 */
	ScoreCalculator resultCalculator = new ScoreCalculator( );

	/**
	 * 初期化処理
	 */
	@Override
		public final void initialize( ) {

			// ステージデータを読み込む
			stageData = StageData.loadStage( stage.stageId );

			// stageData is loaded outside any try, so a failure there leaves initialize; after
			// that each step has its own try so one failure does not stop the later ones.
			// switchScene runs before the record at saveData[stageId + 200] is rewritten, so its
			// first-clear check sees the value from before this battle; a lower total score
			// replaces the stored one.
			try{
				// 表示を開始する
				showStart( );

				// レイアウト配置データを読み込む
				buttonGroup.load(this,  "バトルリザルト2.csv", "ui");

				// ステージの開放処理を行う
				showNewStage = switchScene( );

				// 報酬集計を行う
				resultCalculator.setState( (GameSettings.bossResultHp <= 0), ( (int)(stageData.dropRate * 60.0F)), GameSettings.battleTime, GameSettings.playerResultHp, GameSettings.maxCombo, itemTable.getItemType( SaveManager.saveData[100]));

				// 最速記録を超えていたなら
				if ((resultCalculator.getTotalScore( ) < SaveManager.saveData[stage.stageId + 200])) {
					// 最速記録を更新
					SaveManager.saveData[stage.stageId + 200] = resultCalculator.getTotalScore( );
				}
			}catch(Exception e){}

			// アイテムマスのアイテムID一覧
			rewardSlots = new int[5];

			// 報酬設定
			int baseModifier = ScoreCalculator.getRankBonus( resultCalculator.getTotalScore( ));
			// The roll threshold per entry is (chance + baseModifier) * modifier. Example: chance
			// 30, rank bonus 10 and modifier 1 give 40; nextInt(100) yields 0 to 99 and the item
			// drops unless the roll exceeds 40, so 41 rolls in 100 drop it.
			double modifier = 1.0D;
			try{
				// 敗戦の際はドロップ確率を半減する
				if ((GameSettings.bossResultHp > 0)) {
					// Integer halving on a loss, e.g. 15 becomes 7.
					baseModifier /= 2;
				}

				modifier = 1.0D;

				// フラグが立っていればドロップ率を3倍にする（フラグは戻す）
				if ((GameSettings.playerY > 0)) {
					// The flag is cleared at once, so the tripled rate covers this one result
					// only.
					GameSettings.playerY = 0;
					modifier = 3.0D;
				}

				// 条件を満たさない場合はドロップ率を半分にする
				if ((GameSettings.battleTime < 15) && (GameSettings.playerResultHp <= 0)) {
					// Applied after the tripling, so 3.0 can become 1.5.
					modifier = modifier / 2;
				}

				// 特殊ステージの場合はドロップ率を激減させる
				if ((!resultCalculator.getEnabled( ) && StageData.isSpecialStage( stage.stageId))) {
					// An assignment, not a factor: 0.2 replaces any 3.0 or 1.5 set above.
					modifier = 0.2D;
				}
			}catch(Exception e){}

			// ステージデータから計算して、報酬を選ぶ
			int rewardIndex = 0;
			// Each spawnPositions entry holds an item id at [0] and a drop chance at [1]; entries
			// are tried in order and rewardIndex fills slots from the front, so empty slots (0)
			// stay at the end.
			for (int i = 0; i < stageData.spawnPositions.length; i++){
				// A failing entry is skipped without ending the loop.
				try{
					// 成績に応じてアイテムを抽選する
					if ((stageData.spawnPositions[i][1] + baseModifier) * modifier < XorShiftRandom.INSTANCE.nextInt(100)) {
						// たまにレアアイテムが出てくる(0.1%)
						if (XorShiftRandom.INSTANCE.nextInt(1000) != 5) {
							// A failed roll still drops the item when the 1-in-1000 draw returns
							// 5.
							continue;
						}
					}

					// アイテムを決定
					rewardSlots[rewardIndex] = stageData.spawnPositions[i][0];
					rewardIndex += 1;
					// Stops once all five slots are filled.
					if ((rewardIndex >= rewardSlots.length)) {
						break;
					}
					// 敗北時はアイテム1種類のみドロップする
					if ((GameSettings.bossResultHp > 0)) {
						// On a loss the first drop ends the loop, so at most one slot is filled.
						break;
					}
				}catch(Exception e){}
			}

			// アイテムマスにアイテム名と枠を描く
			for (int i = 0; i < rewardSlots.length; i++){
				// Only filled slots get a label and a frame here, placed at the layout position T1
				// to T5 of the same index; a failing slot is skipped and the rest still draw.
				try{
					// 場所が存在しない場合は無視
					if ((rewardSlots[i] != 0)) {
						// 名前を書く
						addLabel(i, itemTable.getItemName( rewardSlots[i]), 28, buttonGroup.getPosition( ("T" + (i +1)), 0, 0));

						// 枠を描く
						addSprite(i,  "ui/_result_d_select.png", buttonGroup.getPosition( ("T" + (i +1)), 0, 0));
						// The frame stays hidden until highlightSlot selects this slot.
						sprites[i].e( false );

						// 回収数を増やす
						SaveManager.records[rewardSlots[i]].count += 1;

						// 999個を上限にする
						if ((SaveManager.records[rewardSlots[i]].count > 999)) {
							// The collected count is capped, so 999 plus one stays 999.
							SaveManager.records[rewardSlots[i]].count = 999;
						}
					}
				}catch(Exception e){
					String errorMessage = ("アイテムテーブルのID" + rewardSlots[i] + "番の読み取り中にエラー")  ;
				}
			}

			// 選択したアイテムの説明を並べる
			try{
				// The description window sits at (0, -200); resultLabel, a 400 by 180 left-aligned
				// area, is positioned from windowSprite.u() and shifted by (0, -10), and
				// highlightSlot writes item descriptions into it.
				windowSprite = AssetLoader.loadImage("story/window.png");
				windowSprite.b(org.cocos2d.j.c.a(0.0F, -200.0F));
				a(windowSprite, 2);
				resultLabel = org.cocos2d.f.c.a("", org.cocos2d.j.e.a(400.0F, 180.0F), org.cocos2d.f.e.LEFT, "", 16.0F);
				resultLabel.b(windowSprite.u());
				resultLabel.c(0.0F, -10.0F);
				resultLabel.a(org.cocos2d.j.g.k);
				a(resultLabel, 3);
			}catch(Exception e){}

			// リザルト結果をつける
			try{
				// This value goes negative when battleTime exceeds speed * 60, and then it
				// lowers the payout.
				final double totalScore = 1.3 * (stageData.speed * 60.0F - GameSettings.battleTime);
				final int finalScore = GameSettings.bossResultHp;
				final int finalStage = stageData.coinReward;
				// For example, bossResultHp 0, scoreTarget 1000, speed 5 and battleTime 200 give 1.3 *
				// (300 - 200) = 130, so the payout is 1000 + 130 = 1130. Gold 40 would keep only
				// 60% of scoreTarget.
				double bonusScore = (100 - GameSettings.bossResultHp) * 0.01 * stageData.scoreTarget + totalScore;

				// デバッグ
				final String debugText1 = "TimeBonus = " + totalScore;
				DebugLog.returnZero( );
				final String debugText2 = "sdata.limitminutes = " + stageData.speed;
				DebugLog.returnZero( );
				final String debugText3 = "GLOBAL.BATTLE_TIM = " + GameSettings.battleTime;
				DebugLog.returnZero( );
				final String debugText4 = "GLOBAL.BATTLE_BOSS_RESULT_HP = " + GameSettings.bossResultHp;
				DebugLog.returnZero( );
				final String debugText5 = "sdata.money = " + stageData.scoreTarget;
				DebugLog.returnZero( );


				// ステージID 999 の場合は一律500にする
				if ((stage.stageId == 999)) {
					// Set before the special-stage cut and the MONEY effects, so those can still
					// change the 500.
					bonusScore = 500.0;
				}

				// 特殊ステージでは報酬を大幅カットする
				if ((!resultCalculator.getEnabled( ) && StageData.isSpecialStage( stage.stageId))) {
					// Example: 1130 becomes 226.
					bonusScore /= 5.0;
				}

				// 装備品(103)のMONEY効果を加味する
				if ((itemTable.getEffectName( SaveManager.saveData[ 103 ]).equals("MONEY"))) {
					// The effect value is a percentage of the current payout: a value of 20 turns
					// 1130 into 1130 + 226 = 1356.
					bonusScore = bonusScore + AppUtils.parseIntOrZero ( itemTable.getEffectValue( SaveManager.saveData[ 103 ])) * 0.01 * bonusScore;
				}

				// 装備品(104)のMONEY効果を加味する
				if ((SaveManager.saveData[65] == 1)) {
					// Slot 104 counts only when saveData[65] is 1, and its percentage applies to
					// the already raised amount, so a further 10 turns 1356 into 1491.6.
					if ((itemTable.getEffectName( SaveManager.saveData[ 104 ]).equals("MONEY"))) {
						bonusScore = bonusScore + AppUtils.parseIntOrZero ( itemTable.getEffectValue( SaveManager.saveData[ 104 ])) * 0.01 * bonusScore;
					}
				}

				// 所持資金にボーナスを加える
				org.cocos2d.f.c stageResultLabel = org.cocos2d.f.c.a(((int)(bonusScore)) + "", org.cocos2d.j.e.a(180.0F, 80.0F), org.cocos2d.f.e.RIGHT, "", 24.0F);
				// The label shows the payout cast to an int, the same whole amount that is added
				// to the money total below.
				stageResultLabel.b(buttonGroup.getPosition( "rbl_result_getmoney", 240, 5));
				a(stageResultLabel, 3);
				// The cast truncates the sum, so a payout of 1491.6 on a total of 100 stores 1591.
				SaveManager.saveData[15] = (int)(bonusScore + SaveManager.saveData[15]);
			}catch(Exception e){}

			// リザルト結果メッセージを順番に表示する
			try{
				// Each label is hidden and then revealed 0.2 later than the one before; indices 0
				// to 4 are the slot names added above, and null entries for empty slots are
				// skipped inside runEntryAction.
				runEntryAction( labels[0], 0.2f, 0.2f);
				runEntryAction( labels[1], 0.4f, 0.2f);
				runEntryAction( labels[2], 0.6f, 0.2f);
				runEntryAction( labels[3], 0.8f, 0.2f);
				runEntryAction( labels[4], 1.0f, 0.2f);
				runEntryAction( labels[9], 1.2f, 0.2f);
			}catch(Exception e){}

			// ダイアログを追加する
			try{
				// 会話ボックスを作って配置する
				messageBox = new DialogWindow(this);
				a(messageBox.background, 3);

				// 新ステージ出現時で次のステージが存在する場合、ボタンを押せなくする
				if ((showNewStage)) {
					// OK stays disabled while a new stage is announced; dialog_no or the end of
					// ensureBoard turns it back on. When stageId + 1 exceeds 19, OK stays usable.
					if ((stage.stageId + 1 <= 19)) {
						buttonGroup.findItem( "OK").node.e( false );
					}
				}
			}catch(Exception e){}

			// セーブデータを書き出し
			try{
				// Saves the reward counts, money and record; switchScene may already have saved
				// the unlock.
				SaveManager.writeSave();
			}catch(Exception e){}
		}

	/**
	 * タッチを動かした
	 */
	@Override
		public final boolean d( MotionEvent event ) {
			// Same forwarding and consuming as the touch-start handler.
			super.d(event);

			// タッチされた座標を渡す
			org.cocos2d.f.b.a().a( org.cocos2d.j.c.b(event.getX( ), event.getY( )));

			// イベントを吸い込む
			return (true);
		}

	/**
	 * タッチが終了した（離した）
	 */
	@Override
		public final boolean c(MotionEvent event) {


			// Same forwarding and consuming as the touch-start handler.
			super.c(event);


			// タッチされた座標を渡す
			org.cocos2d.f.b.a().a( org.cocos2d.j.c.b(event.getX( ), event.getY( )));

			// イベントを吸い込む
			return (true);
		}

	/**
	 * タッチがキャンセルされた
	 */
	@Override
		public final boolean b( MotionEvent event ) {

			// Same forwarding and consuming as the touch-start handler.
			super.b(event);

			// タッチされた座標を渡す
			org.cocos2d.f.b.a().a( org.cocos2d.j.c.b(event.getX( ), event.getY( )));

			// イベントを吸い込む
			return (true);
		}

	/**
	 * Hides the node, then runs a sequence of three actions: one built from effectTime, one with
	 * no argument and one built from effectVelocity; a null node is ignored, so callers may pass
	 * empty label entries.
	 */
	private static void runEntryAction( final org.cocos2d.f.g sprite, final float effectTime, final float effectVelocity) {
			try{
				if (sprite != null) {
					// 一旦隠す
					sprite.e( false );

					// 時間差で表示する
					sprite.a(org.cocos2d.a.c.j.a( org.cocos2d.a.c.b.d( effectTime), org.cocos2d.a.b.e.f( ), org.cocos2d.a.c.c.d( effectVelocity)));
				}
			}catch(Exception e){}
		}

	/**
	 * アイテムマスを触ったときの処理
	 */
	private void onSlotPressed(String value) {
			// "T3" becomes "3", then 3 - 1 = 2; an empty slot (0) is ignored and an index outside
			// the array is caught.
			try{
				// タッチしたアイテムマスのインデックスを調べる
				final int touchedIndex = AppUtils.parseIntOrZero ( value.replace( "T", "")) - 1;

				// 中身が存在する場合は
				if ((rewardSlots[touchedIndex] > 0)) {
					// アイテムマスを選択状態にする
					highlightSlot(touchedIndex);
				}
			}catch(Exception e){}
		}

	/**
	 * アイテムマスを選択状態にする
	 *
	 */
	private void highlightSlot(int touchedIndex) {
			// Only the chosen slot's frame is shown; the loop hides every other existing frame,
			// then the chosen item's description is written into resultLabel.
			try{
				// 他のアイテムマスを非選択状態にする
				for (int i = 0; i < rewardSlots.length; i++){
					org.cocos2d.f.g sprite = buttonGroup.findItem( ( "T" + (i +1))).node;

					// 選択状態にするアイテムマスなら
					if ((i == touchedIndex)) {
						// 選択状態にする
						sprites[i].e( true );
						// The chosen frame gets an action built from two 0.5 steps with the
						// colours (100, 100, 100) and org.cocos2d.j.g.k, wrapped in
						// org.cocos2d.a.a.c.
						sprites[i].a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.a( 100, 100, 100)), org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
					}
					// その他のアイテムマスなら
					else {
						// Empty slots have no frame, hence the null check before hiding it and
						// passing it to org.cocos2d.a.a_2.a().c.
						if (sprites[i] != null) {
							// 選択状態を解除する
							sprites[i].e( false );
							org.cocos2d.a.a_2.a().c(sprites[i]);
						}
					}
				}

				// 選択したアイテムの説明を書く
				resultLabel.a(itemTable.getDescription( rewardSlots[touchedIndex]));
			}catch(Exception e){}
		}

	/**
	 * 新アイテムの入手メッセージを出す
	 *
	 */
	private void ensureBoard() {

			// Scans the item table for the next melee weapon or armor whose required level equals
			// stageId. Example: if indices 3 and 7 match, the first call announces 3, the next OK
			// resumes at 4 and announces 7, and the third finds none and closes the box.
			try{
				// 次の候補のアイテムを検索する
				int i = 0;

				// 新アイテム告知中なら、続きから探す
				if ((messageBox.getTag( ).equals( "NEWITEM"))) {
					// Resumes just after the index stored by setCount on the previous notice.
					i = messageBox.getCount( ) +1;
				}

				for (; i < itemTable.getItemCount( ); i++){
					// 武器アイテム または、装飾アイテムの場合
					final int targetItemId = itemTable.getItemId( i);
					if ((itemTable.isMeleeWeapon( targetItemId) || itemTable.isArmor( targetItemId))) {
						// 今回のステージで解禁されるアイテムなら
						if ((itemTable.getLevelRequired( targetItemId) == stage.stageId)) {
							// 新アイテム入手メッセージを出す
							messageBox.titleLabel.a( StringResources.getFormattedString(R.string.s_newequip, itemTable.getItemName( targetItemId)));
							messageBox.setTag( "NEWITEM" );
							messageBox.setCount( i);
							messageBox.showMode(0);
							messageBox.fadeIn( );
							// The box stays open until dialog_ok calls this method again.
							return;
						}
					}
				}

				// 最初のアイテムマスに中身があれば
				if ((rewardSlots[0] > 0)) {
					// アイテムマスを選択状態にする
					highlightSlot(0);
				}

				// OKボタンを触れるようにする
				buttonGroup.findItem( "OK").node.e( true );

				// 会話ボックスを消す
				messageBox.fadeOut( );
			}catch(Exception e){}
		}

	/** 次に解禁するステージID */
	private int newStageId = -1;

	/**
	 * ステージの開放処理
	 *
	 */
	private boolean switchScene() {
			// result starts true and is cleared only on a loss, a repeat clear or an exception;
			// stage 999 and a first clear of a special stage keep it true without setting
			// newStageId, which then stays -1.
			boolean result;

			try{
				result = true;

				// ステージID 999 以外の場合
				if ((999 != stage.stageId)) {
					// 敗北していたら
					if ((GameSettings.bossResultHp > 0)) {
						// A loss never unlocks a stage.
						result = false;
					} else {
						StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]);

						// 今回はじめてクリアしたなら
						if ((SaveManager.saveData[(stage.stageId + 200)] == 4)) {
							// 普通のステージの場合
							if ((!StageData.isSpecialStage( stage.stageId))) {
								Log.v("Result", "NewStage");

								// 内部的な次のステージを計算する
								newStageId = stage.stageId + 1;

								// 無効ステージの場合は+2
								if ((!StageData.isValidStage( newStageId))) {
									// Only one id is skipped. Example: stageId 7 with stage 8
									// invalid gives 9.
									newStageId = newStageId + 1;
								}

								// セーブファイルに記録する
								SaveManager.saveData[ 151] = StageData.worldOf( newStageId);
								SaveManager.saveData[ 150] = StageData.stageInWorld( newStageId);

								// ワールド6以降は5-4に留める
								if ((SaveManager.saveData[151] >= 6)) {
									// Any world of 6 or more is stored as world 5, stage 4.
									SaveManager.saveData[ 151] = 5;
									SaveManager.saveData[ 150] = 4;
								}

								// セーブする
								try{
									// A failed save is caught here, so it does not change the
									// result.
									SaveManager.writeSave();
								}catch(Exception e){}
							}
						} else {
							// Not a first clear, so nothing is unlocked.
							result = false;
						}
					}
				}
			}catch(Exception e){
				// Any exception counts as no unlock.
				result = false;
			}

			return ( result);
		}
	}
