/*
 * Builds the post-battle result screen for the stage held by the StoryLine. initialize works out
 * experience from the stage data and the GameSettings battle figures, applies item multipliers,
 * updates the level and experience slots in SaveManager.saveData, lays out the CSV UI, labels and
 * rank images, and writes the save. update counts down the tap cooldown and plays one voice for
 * the rank once label 6 reports true. Taps step through tutorial lines for stage 999. The "OK"
 * message either hurries the intro or replaces this scene with a BattleScene for the same index.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.CharacterUtil;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.LevelTable;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.ScoreCalculator;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.Actor;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;
import game.util.AppUtils;
import game.util.DebugLog;
import game.util.PositionPresets;

import java.util.List;

/**
 * 結果画面
 */
public final class ResultScene extends BaseScene
{
	/**
	 * Its index selects the StageData, marks the tutorial when it is 999, and is handed to the
	 * next BattleScene.
	 */
	final StoryLine storyLine;

	/**
	 * Set in initialize and true only for stage index 999; only then do taps advance tutorial
	 * lines.
	 */
	private boolean isTutorial;
	/**
	 * Decremented once per update and reset on each accepted tutorial tap, so taps are ignored
	 * until it reaches zero again.
	 */
	private int inputCooldown;
	/**
	 * Starts at 0, the line initialize shows, and is incremented once per accepted tap before the
	 * next line is read.
	 */
	private int tutorialIndex;

	//得点ランク

	/**
	 * The rank_ string file index. It is updated in random manner
	 */
	int                rankIndex;

	/**
	 * Filled by load in initialize; findItem and getPosition look entries up by name, and items is
	 * walked when the intro is hurried.
	 */
	LayoutLoader       uiLayers    = new LayoutLoader();
	
	/**
	 * Current stage data.
	 */
	StageData          stageData   = null;
	
	/**
	 * Tutorial lines, shown in label 6.
	 */
	String[]           tutorialLines = null;
	
	/**
	 * Turns the item ids in save slots 100, 103 and 104 into an item type, effect name and effect
	 * value.
	 */
	ItemTable          saveData    = ItemTable.getInstance();

	/**
	 * The result score for all states.
	 */
	ScoreCalculator    battleResult  = new ScoreCalculator();
	
	/**
	 * Guards the rank voice so update plays it at most once per scene.
	 */
	boolean resultShown;
	
	/**
	 * Constructor.
	 * @param story the story entry holding the stage id.
	 */
	protected ResultScene(StoryLine story)
	{
		resultShown = false;
		storyLine = story; // use this stage id
		 
		System.gc();
		SoundManager.stopBgm();
	}

	/**
	 * Null nodes are skipped, so a rank image that failed to load leaves a gap instead of
	 * throwing. Otherwise the node gets e(false) and then an action chain built from tm, which is
	 * how callers stagger the rows.
	 */
	private static void Anim(org.cocos2d.f.g sp, float tm, float scale){
		if (sp != null)
		{
			sp.e(false);
			sp.a(org.cocos2d.a.c.j.a(
					org.cocos2d.a.c.b.d(tm), 
							org.cocos2d.a.b.e.f(),
					        org.cocos2d.a.c.c.d(0.5f)));
		
		}
	};
	
	@Override
	public final void update()
	{
		// Runs each frame, so the cooldown is measured in the same units GameConfig.scaleToUnits
		// produces.
		if (inputCooldown > 0)
			inputCooldown--;
		// Waits until label 6 exists and its y() returns true, then plays the voice once.
		if (!resultShown && labels[6] != null && labels[6].y() )
		{
			resultShown = true;

			// Each rank index 0 to 9 has its own voice slot, for example index 0 plays 35 and
			// index 9 plays 28; initialize clamps rankIndex to that range.
			if(this.rankIndex == 0)SoundManager.playVoiceSlot(35);
			if(this.rankIndex == 1)SoundManager.playVoiceSlot(36);
			if(this.rankIndex == 2)SoundManager.playVoiceSlot(33);
			if(this.rankIndex == 3)SoundManager.playVoiceSlot(34);
			if(this.rankIndex == 4)SoundManager.playVoiceSlot(31);
			if(this.rankIndex == 5)SoundManager.playVoiceSlot(32);
			if(this.rankIndex == 6)SoundManager.playVoiceSlot(29);
			if(this.rankIndex == 7)SoundManager.playVoiceSlot(30);
			if(this.rankIndex == 8)SoundManager.playVoiceSlot(27);
			if(this.rankIndex == 9)SoundManager.playVoiceSlot(28);
		}
	}
	
	@Override
	public final void a(Object sender, String message)
	{
		// Any exception raised while handling the message is swallowed.
		try{
			super.a(sender, message);
	
			if (!isBusy() ) {
				if (message.equals("OK")) {
					SoundManager.playSe(7);
					// A press before the 3-second mark moves frameCount to that mark, calls l() on
					// every non-null sprite, animation, tile, label and CSV node, and returns.
					// Only a press after the mark leaves the scene.
					if (frameCount < GameConfig.scaleToUnits(3.0))
					{
						//一瞬で終わる
						frameCount = GameConfig.scaleToUnits(3.0);
	
						for (org.cocos2d.f.i sp : sprites)
						{
							if (sp != null)
								sp.l();
						}
	
						for (org.cocos2d.a.d anim : animations)
						{
							if (anim != null)
								anim.l();
						}
	
						for (ScaleButton btn : tiles)
						{
							if (btn != null)
								btn.l();
						}
	
						for (org.cocos2d.f.c lb : labels)
						{
							if (lb != null)
								lb.l();
						}
						// The items list is cast to Actor entries, and null entries and entries
						// without a node are skipped.
						for (Actor csvbtn : (List<Actor>) uiLayers.items)
						{
							if (csvbtn == null)
								continue;
	
							if (csvbtn.node != null)
								csvbtn.node.l();
						}
	
						return;
					}
	
					// The next BattleScene gets the same stage index as this result.
					replaceScene(new BattleScene(this.storyLine.index));
				}
			}
		}catch(Exception e){
			
		}
	}
	
	
	@Override
	public final boolean a(MotionEvent aEvent)
	{
		super.a(aEvent);
		// Like the other three touch handlers, this turns the event's x and y into a point, passes
		// it to org.cocos2d.f.b.a().a, and reports the touch as handled.
		org.cocos2d.j.c pos = org.cocos2d.j.c
				.b(aEvent.getX(), aEvent.getY());
		org.cocos2d.f.b.a().a(pos);
		
		if (this.isTutorial && this.inputCooldown <= 0)
		{
			//各チュートリアル

			this.tutorialIndex++;
			this.inputCooldown = GameConfig.scaleToUnits(0.5);

			// The tutorial continues only while the index is at most 9 and the line has at least 5
			// characters. A shorter line or index 10 ends it by passing true to the OK node, which
			// initialize had passed false.
			if (tutorialIndex <= 9 && tutorialLines[tutorialIndex].length() >= 5)
			{
				this.labels[6].a(tutorialLines[tutorialIndex]);
			}
			else
			{
				this.uiLayers.findItem("OK").node.e(true);
			}
		}
		
		return true;
	}
	
	@Override
	public final void initialize()
	{
		//フレームレート
		org.cocos2d.f.b.a().a(1/30.0f);

		// Save slot 4 is set to 1 whenever a result screen initializes.
		SaveManager.saveData[4] = 1;

		this.stageData = StageData.loadStage(this.storyLine.index);
		LevelTable levels = new LevelTable();
		// 999はtutorial用
		if (this.storyLine.index == 999)
		{
			this.isTutorial = true;
		}
		else
		{
			this.isTutorial = false;
		}

		if(this.isTutorial){
			//チュートリアルステージ
			try{
				// If reading the file throws, tutorialLines stays null.
				this.tutorialLines = StringResources.readAssetLines("tutorial/result.txt");
	
				for(int i =0;i<tutorialLines.length;i++){
					this.tutorialLines[i] = this.tutorialLines[i];
				}
			} catch (Exception e) {
	
			}
		}

		// The first argument is the win flag, true when the boss HP is at or below zero.
		// getEnabled later picks the win or lose tag, and the score getters choose the rank
		// images.
		this.battleResult.setState(GameSettings.bossResultHp <= 0,
				(int) (this.stageData.dropRate * 60.0F),
				GameSettings.battleTime,
				GameSettings.playerResultHp,
				GameSettings.maxCombo,
				saveData.getItemType(SaveManager.saveData[100]));

		String result = "win";
		if (!this.battleResult.getEnabled()){
			result="lose";
		}
		
		//タグ
		String scene=GameSettings.gamePaused?"SceneBattleBluetooth":"SceneBattle"; 
		
		// Logs scene tag, stage index, level (slot 10), rank letter of the total score and
		// win/lose as one slash-separated line.
		Tracker.logFormatted("%s/%s/%d/%s/%d/%s/%s/%s/%s/",scene,"stage", storyLine.index,"lv",SaveManager.saveData[10], "rank",ScoreCalculator.getRankLetter(this.battleResult.getTotalScore()),"result", result);
		
		// Clamped to zero. Example: speed 2.5 gives 150, minus battleTime 40, gives 110.
		int resultTime = (int) (this.stageData.speed * 60.0f - GameSettings.battleTime);

		if (resultTime < 0)
		{
			resultTime = 0;
		}

		// Example: 110*1.3 = 143, plus (1-20*0.01)*50 = 40, gives 183. If bossResultHp is over 100, the
		// coin term becomes negative.
		double score = resultTime * 1.3 +
				(1.0 - GameSettings.bossResultHp * 0.01) *
				this.stageData.coinReward;
		//スコア係数
		if(this.saveData.getEffectName(SaveManager.saveData[103]).equals("EXP")){
			// An EXP effect adds its value as a percent of the current score: value 20 on a score
			// of 183 adds 36.6, giving 219.6.
			score += AppUtils.parseIntOrZero(this.saveData.getEffectValue(SaveManager.saveData[103]))*0.01*score;
		}
		// The second item (slot 104) counts only when save slot 65 is 1, and it compounds on the
		// already raised score.
		if(SaveManager.saveData[65] == 1){
			if(this.saveData.getEffectName(SaveManager.saveData[104]).equals("EXP")){
				score += AppUtils.parseIntOrZero(this.saveData.getEffectValue(SaveManager.saveData[104]))*0.01*score;
			}
		}
		// Any positive playerX triples the score.
		if(GameSettings.playerX>0){
			score*=3;
		}
		if (!this.battleResult.getEnabled()) {
			// A loss on a special stage keeps one fifth of the score.
			if(StageData.isSpecialStage(storyLine.index)){
				score=score/5.0f;
			}
		}
		
		//チュートリアル
		if(this.storyLine.index==999){
			// The tutorial always awards exactly 100, overriding every modifier above.
			score=100.0;
		}
		String scoreLabel = new StringBuilder(String.valueOf((int)score)).toString();
		String info =new StringBuilder(String.valueOf(levels.getBaseValue(SaveManager.saveData[10]+1))).toString();
		DebugLog.returnZero();
		String info2 =new StringBuilder(String.valueOf(SaveManager.saveData[11])).toString();
		DebugLog.returnZero();
		String info3 =new StringBuilder(String.valueOf(score)).toString();
		DebugLog.returnZero();
		// The width of the current level's span, for example base 100 at level 3 and 250 at level
		// 4 gives 150.
		float expm = (float)(levels.getBaseValue(SaveManager.saveData[10]+1)-levels.getBaseValue(SaveManager.saveData[10]));
		//今の経験値
		float expm2 = (float)(SaveManager.saveData[11]-levels.getBaseValue(SaveManager.saveData[10]))/expm;
		if(expm2 < 0.0f){
			expm2 = 0.0f;
		}else if(expm2 > 1.0f){
			expm2 = 1.0f;
		}
		//レベルアップする差
		float nowexp=(float)(SaveManager.saveData[11]+score-levels.getBaseValue(SaveManager.saveData[10]));
		float nowexp2 =nowexp /expm;
		if(nowexp2 < 0.0f){
			nowexp2 = 0.0f;
		}else if(nowexp2 > 1.0f){
			nowexp2 = 1.0f;
		}
		
		boolean lvup =(nowexp2>=1.0f);
		// At level 99 or above nothing is added and the bar is shown full with no level-up.
		if(SaveManager.saveData[10]>=99){
		//レベルの上限	
			score=0.0;
			lvup=false;
			nowexp2=1.0f;
			expm2=1.0f;
		}
		
		// The award is truncated to an int and added to stored experience in slot 11.
		SaveManager.saveData[11]=(int)(score+SaveManager.saveData[11]);
		
		this.showStart();
		uiLayers.load(this,
				"\u30d0\u30c8\u30eb\u30ea\u30b6\u30eb\u30c8.csv",
				"ui");


		//UIの表示
		this.uiLayers.findItem("_result_c").node.d(3.0f);
		this.addLabel(0, "TIME BONUS", 22, uiLayers.getPosition("TIMEBONUS",-120,0));
		this.addLabel(1, "LIFE BONUS", 22, uiLayers.getPosition("LIFEBONUS",-125,0));
		this.addLabel(2, "COMBO BONUS", 22, uiLayers.getPosition("COMBOBONUS",-105,0));

		//ランキング　ヒント
		this.rankIndex = (int)(System.currentTimeMillis() % 2 +
						       this.battleResult.getTotalScore() * 2);

		if (this.rankIndex < 0)this.rankIndex = 0;
		
		//10種類
		if (this.rankIndex > 9)this.rankIndex = 9;
		
		try{

			// The hint file is chosen per character. A missing file or too short an array skips
			// this label.
			this.addLabelWithFont(6,
					StringResources.readAssetLines("hint/rank_"
							+CharacterUtil.getCurrentCharacterName()
							+
							".txt")[this.rankIndex],16,
					PositionPresets.presetOffset(2, -140, -115) ,
					org.cocos2d.j.e.a(300.0f, 80.0f) );

		}catch(Exception e){
			//以下のヒントがありません
		}
	
		if (this.isTutorial)
		{
			//各チュートリアル
			this.labels[6].a(this.tutorialLines[0]);
			// The OK node gets false so the tutorial has to be read through first.
			this.uiLayers.findItem("OK").node.e(false);
		}

		this.addLabel(4, scoreLabel, 28,uiLayers.getPosition("rbl_result_exp",0,-30));
		
		//時間
		org.cocos2d.f.i timerank = null;
		// Each rank image loads in its own try, so a failure leaves only that variable null, which
		// Anim skips.
		try{
			timerank = AssetLoader.loadImage(ScoreCalculator.getRankImagePath(this.battleResult.getTimeScore()));
			timerank.d(160.0f, 175.0f);
			this.a(timerank, 2);
		}catch(Exception e){
			
		}
		org.cocos2d.f.i lifeRank = null;
		//距離スコア
		try{
			lifeRank = AssetLoader.loadImage(ScoreCalculator.getRankImagePath(this.battleResult.getDistanceScore()));
			lifeRank.d(160.0f, 125.0f);
			this.a(lifeRank, 2);
		}catch(Exception e){
			
		}
		
		org.cocos2d.f.i distancerank = null;
		//collect
		try{
			distancerank = AssetLoader.loadImage(ScoreCalculator.getRankImagePath(this.battleResult.getCountScore()));
			distancerank.d(160.0f, 75.0f);
			this.a(distancerank, 2);
		}catch(Exception e){
			
		}
		
		
		org.cocos2d.f.i scoreRank = null;
		//全部総合計
		try{
			scoreRank = AssetLoader.loadImage(ScoreCalculator.getRankImagePath(this.battleResult.getTotalScore()));
			scoreRank.d(160.0f, 0.0f);
			this.a(scoreRank, 2);
		}catch(Exception e){
		
		}

		// Avatar image
		org.cocos2d.f.i spriteAvatar = null;

		try {
			// The face file is indexed with the same rankIndex as the hint line, so text and image
			// stay paired.
			spriteAvatar = AssetLoader.loadImage("story/"
				+ StringResources.readAssetLines("hint/rank_"
					+CharacterUtil.getCurrentCharacterName()
					+ "_face.txt")[this.rankIndex]);
			spriteAvatar.d(-180.0f, 305.0f);
			this.b(spriteAvatar);
		}catch(Exception e){
			
		}
	
		// each row appears 0.2 seconds after the previous one
		float animTime=0.2f;
		// An exception at any step skips every later call in this block.
		try{
			Anim(this.uiLayers.findItem("TIMEBONUS").node,animTime,0.5f);
			Anim(this.labels[0],animTime,0.5f);
			animTime+=0.2f;
			Anim(timerank,animTime,0.5f);
			animTime+=0.2f;
			Anim(this.uiLayers.findItem("LIFEBONUS").node,animTime,0.5f);
			Anim(this.labels[1],animTime,0.5f);
			animTime+=0.2f;
			Anim(lifeRank,animTime,0.5f);
			animTime+=0.2f;
			Anim(this.uiLayers.findItem("COMBOBONUS").node,animTime,0.5f);
			Anim(this.labels[2],animTime,0.5f);
			animTime+=0.2f;
			Anim(distancerank,animTime,0.5f);
			animTime+=0.2f;
			Anim(this.uiLayers.findItem("_rbl_rank").node,animTime,0.5f);
			animTime+=0.2f;
			Anim(scoreRank,animTime,0.5f);
			animTime+=0.2f;
			Anim(this.uiLayers.findItem("bg_battle_02").node,animTime,0.5f);
			animTime+=0.2f;
			Anim(spriteAvatar,animTime,0.5f);
			animTime+=0.2f;
			Anim(this.labels[6],animTime,0.5f);
			this.uiLayers.findItem("rbl_lvup").node.e(false);
			animTime+=0.2f;
		}catch(Exception e){
			
		}
	
		//経験値UIバー
try{

		// The gauge gets expm2, the fill before the battle, and its chain starts after animTime,
		// which now covers every staggered row.
		org.cocos2d.f.g level = this.uiLayers.findItem("gage_pc_exp").node;
		level.a(0.0f, 1.0f);
		level.d(level.u().a-level.r().a/2,level.u().b+3);
		level.e(expm2);
		
		if(lvup){
			// Raised once for each level span the score covers, up to the level limit.
			do{
				// The loop runs at least once, because lvup is set, and stops at level 99 or when
				// stored experience is below the next base value.
				SaveManager.saveData[10]++;
			}while(SaveManager.saveData[10]<99 && SaveManager.saveData[11]>=levels.getBaseValue(SaveManager.saveData[10]+1));
			// The fill within the new level, clamped to 0..1; the chain passes nowexp2, then 0.0,
			// then this ratio in turn.
			float nextExpm = (float)(levels.getBaseValue(SaveManager.saveData[10]+1)-levels.getBaseValue(SaveManager.saveData[10]));
			float nextRatio = (float)(SaveManager.saveData[11]-levels.getBaseValue(SaveManager.saveData[10]))/nextExpm;
			if(nextRatio < 0.0f){
				nextRatio = 0.0f;
			}
			if(nextRatio > 1.0f){
				nextRatio = 1.0f;
			}
			//拡大
			level.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(animTime), org.cocos2d.a.b.e.f(),org.cocos2d.a.c.i.a(0.5f,nowexp2, 1.0f),
					org.cocos2d.a.c.b.d(0.1f),org.cocos2d.a.c.i.a(0.01f,0.0f, 1.0f),org.cocos2d.a.c.i.a(0.5f, nextRatio, 1.0f)));
		}else{
			//拡大
			level.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(animTime), org.cocos2d.a.b.e.f(),org.cocos2d.a.c.i.a(0.5f,nowexp2, 1.0f)));
			}
	
} catch (Exception e) {

}

		
		
		info ="expm="+expm2;
		DebugLog.returnZero();
		info ="expm2="+nowexp2;
		DebugLog.returnZero();
		info ="nowexp2="+nowexp;
		DebugLog.returnZero();
		info ="lvup="+lvup;
		DebugLog.returnZero();
		info ="nextexp="+expm;
		DebugLog.returnZero();
		
		//総合ランク
		Anim(labels[4],animTime,0.5f);

		// The level-up node gets false, and its action chain runs only when lvup is true, timed
		// from animTime.
		this.uiLayers.findItem("rbl_lvup").node.e(false);
		if(lvup){
			this.uiLayers.findItem("rbl_lvup").node.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(1.0f), org.cocos2d.a.c.b.d(animTime-0.2f), org.cocos2d.a.b.e.f(),org.cocos2d.a.c.k.a(org.cocos2d.a.c.d.d(0.9f),
					org.cocos2d.a.c.g.a(0.9f, org.cocos2d.j.c.b(0,100)))));
		}

		try {
			// The save is written last, after the level and experience slots have changed; a
			// failure is ignored and the changes stay in memory only.
			SaveManager.writeSave();

		} catch (Exception e) {

		}
	
	}
	
	@Override
	public final boolean d(MotionEvent aEvent)
	{
		super.d(aEvent);
		org.cocos2d.j.c pos = org.cocos2d.j.c
				.b(aEvent.getX(), aEvent.getY());
		org.cocos2d.f.b.a().a(pos);
		
		return true;
	}
	
	@Override
	public final boolean c(MotionEvent aEvent)
	{
		super.c(aEvent);
		org.cocos2d.j.c pos = org.cocos2d.j.c
				.b(aEvent.getX(), aEvent.getY());
		org.cocos2d.f.b.a().a(pos);
		
		return true;
	}

	@Override
	public final boolean b(MotionEvent aEvent)
	{
		super.b(aEvent);
		org.cocos2d.j.c pos = org.cocos2d.j.c
				.b(aEvent.getX(), aEvent.getY());
		org.cocos2d.f.b.a().a(pos);
		
		return true;
	}
}
