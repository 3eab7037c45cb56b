/*
 * Builds a panel of four stage buttons for one chapter, each with a lock overlay and a select
 * overlay, placed in a menu inside an area image. The constructor compares the chapter with the
 * progress held in StageSelectScene.chapter and StageSelectScene.episode. That decides which lock
 * overlays are given e(false) and which buttons get a rank image from addStageIcon. A final pass
 * then gives e(false) to all three nodes of any slot whose stage StageData rejects.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.ScoreCalculator;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;

public final class AreaPanel {
	/**
	 * Slot i holds episode i+1, and lockIcons and selectIcons use the same index.
	 */
	public ScaleButton[] buttons;
	public org.cocos2d.f.i[] lockIcons;
	public org.cocos2d.f.i[] selectIcons;
	public org.cocos2d.f.i areaIcon;
	public org.cocos2d.e.a_2 menu;

    public AreaPanel(final org.cocos2d.f.g gameWorld, final int chapter) {
        this.buttons = new ScaleButton[4];
        this.lockIcons = new org.cocos2d.f.i[4];
        this.selectIcons = new org.cocos2d.f.i[4];
        this.menu = org.cocos2d.e.a_2.a();
        // Chapter 3 gives ui/pnl_area_03.png; the 0 is fixed text, so chapter 10 would give
        // pnl_area_010.png.
        this.areaIcon = AssetLoader.loadImage("ui/pnl_area_0" + chapter + ".png");

        // Each button's image path and name come from the chapter and the episode; for example,
        // chapter 2 episode 3 gives ui/pnl_stage_2_3.png and stage_2_3.
        buttons[0] = ScaleButton.create(AssetLoader.loadImage("ui/pnl_stage_" + chapter + "_1.png"), gameWorld, "stage_" + chapter + "_1");
        buttons[1] = ScaleButton.create(AssetLoader.loadImage("ui/pnl_stage_" + chapter + "_2.png"), gameWorld, "stage_" + chapter + "_2");
        buttons[2] = ScaleButton.create(AssetLoader.loadImage("ui/pnl_stage_" + chapter + "_3.png"), gameWorld, "stage_" + chapter + "_3");
        buttons[3] = ScaleButton.create(AssetLoader.loadImage("ui/pnl_stage_" + chapter + "_4.png"), gameWorld, "stage_" + chapter + "_4");
        // Each slot gets the result of its own loadImage call, so every overlay can be given to a
        // different parent and flagged on its own.
        lockIcons[0] = AssetLoader.loadImage("ui/rbl_locked.png");
        lockIcons[1] = AssetLoader.loadImage("ui/rbl_locked.png");
        lockIcons[2] = AssetLoader.loadImage("ui/rbl_locked.png");
        lockIcons[3] = AssetLoader.loadImage("ui/rbl_locked.png");
        selectIcons[0] = AssetLoader.loadImage("ui/_pnl_stage_select.png");
        selectIcons[1] = AssetLoader.loadImage("ui/_pnl_stage_select.png");
        selectIcons[2] = AssetLoader.loadImage("ui/_pnl_stage_select.png");
        selectIcons[3] = AssetLoader.loadImage("ui/_pnl_stage_select.png");

        //the menu is placed inside the area icon
        areaIcon.b(menu);
        menu.b(buttons[0]);
        menu.b(buttons[1]);
        menu.b(buttons[2]);
        menu.b(buttons[3]);
        menu.b(lockIcons[0]);
        menu.b(lockIcons[1]);
        menu.b(lockIcons[2]);
        menu.b(lockIcons[3]);
        menu.b(selectIcons[0]);
        menu.b(selectIcons[1]);
        menu.b(selectIcons[2]);
        menu.b(selectIcons[3]);

        //set positions
        menu.d(0.0f, 0.0f);

        // The d values lay the buttons out two by two: x is 110 or 300, and y is 130 for episodes
        // 1 and 2 or 45 for episodes 3 and 4.
        buttons[0].d(110.0f, 130.0f);
        buttons[1].d(300.0f, 130.0f);
        buttons[2].d(110.0f, 45.0f);
        buttons[3].d(300.0f, 45.0f);
        lockIcons[0].b(buttons[0].u());
        lockIcons[1].b(buttons[1].u());
        lockIcons[2].b(buttons[2].u());
        lockIcons[3].b(buttons[3].u());
        selectIcons[0].b(buttons[0].u());
        selectIcons[1].b(buttons[1].u());
        selectIcons[2].b(buttons[2].u());
        selectIcons[3].b(buttons[3].u());
        // Lock overlays start at e(true) and select overlays at e(false); the checks below only
        // ever pass false, and this class never passes true to a select overlay.
        lockIcons[0].e(true);
        lockIcons[1].e(true);
        lockIcons[2].e(true);
        lockIcons[3].e(true);
        selectIcons[0].e(false);
        selectIcons[1].e(false);
        selectIcons[2].e(false);
        selectIcons[3].e(false);

        // These flags choose which buttons receive a rank image from addStageIcon once the
        // progress checks are done.
        boolean showStage1 = false;
        boolean showStage2 = false;
        boolean showStage3 = false;
        boolean showStage4 = false;

        // A later chapter in progress gives every lock here e(false) and every button a rank
        // image; an earlier chapter leaves all four locks at e(true) and adds no rank images.
        if (StageSelectScene.chapter > chapter) {
            showStage1 = true; showStage2 = true; showStage3 = true; showStage4 = true;
            lockIcons[0].e(false);
            lockIcons[1].e(false);
            lockIcons[2].e(false);
            lockIcons[3].e(false);
        } else if (StageSelectScene.chapter == chapter) {
            // With progress in this chapter, each episode up to the stored one loses its lock, so
            // episode 3 clears locks 1 to 3 and episode 0 leaves all four locked.
            if (StageSelectScene.episode > 0) {
                showStage1 = true;
                lockIcons[0].e(false);
            }

            if (StageSelectScene.episode >= 2) {
                showStage2 = true;
                lockIcons[1].e(false);
            }

            if (StageSelectScene.episode >= 3) {
                showStage3 = true;
                lockIcons[2].e(false);
            }

            if (StageSelectScene.episode >= 4) {
                showStage4 = true;
                lockIcons[3].e(false);
            }


            // The stage matching the stored episode keeps its cleared lock but drops its rank
            // image; with episode 3, only stages 1 and 2 get rank images and stage 4 stays locked.
            if (StageSelectScene.episode == 1) { lockIcons[0].e(false); showStage1 = false; }
            if (StageSelectScene.episode == 2) { lockIcons[1].e(false); showStage2 = false; }
            if (StageSelectScene.episode == 3) { lockIcons[2].e(false); showStage3 = false; }
            if (StageSelectScene.episode == 4) { lockIcons[3].e(false); showStage4 = false; }
        }

        if (showStage1) addStageIcon(chapter, 1, buttons[0]);
        if (showStage2) addStageIcon(chapter, 2, buttons[1]);
        if (showStage3) addStageIcon(chapter, 3, buttons[2]);
        if (showStage4) addStageIcon(chapter, 4, buttons[3]);

        // This runs last, so it overrides the progress results: a slot whose stage index StageData
        // rejects gets e(false) on its button and on both overlays.
        if (!StageData.isValidStage(StageData.toStageIndex(chapter, 1))) 
        	{ this.buttons[0].e(false); lockIcons[0].e(false); selectIcons[0].e(false); }

        if (!StageData.isValidStage(StageData.toStageIndex(chapter, 2))) 
        	{ this.buttons[1].e(false); lockIcons[1].e(false); selectIcons[1].e(false); }

        if (!StageData.isValidStage(StageData.toStageIndex(chapter, 3))) 
        	{ this.buttons[2].e(false); lockIcons[2].e(false); selectIcons[2].e(false); }

        if (!StageData.isValidStage(StageData.toStageIndex(chapter, 4))) 
        { this.buttons[3].e(false); lockIcons[3].e(false); selectIcons[3].e(false); }
    }

    /**
     * Reads the score from save slot stage + 200 (stage index 7 reads saveData[207]), lets
     * ScoreCalculator choose the rank image path, and attaches that image to the given button at
     * offset 130, 25 with the same b call used to build the menu.
     */
    private static void addStageIcon(final int chapter, final int episode, final ScaleButton stageButton) {
    	final int stage = StageData.toStageIndex(chapter, episode);
        int score = SaveManager.saveData[stage + 200];
        String scoreIcon = ScoreCalculator.getRankImagePath(score);
        org.cocos2d.f.i scoreRank = AssetLoader.loadImage(scoreIcon);
        scoreRank.d(130.0f, 25.0f);
        stageButton.b(scoreRank);
    }
}
