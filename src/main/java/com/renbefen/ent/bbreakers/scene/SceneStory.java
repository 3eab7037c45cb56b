/*
 * Plays a scripted story before a level. The constructor either skips straight to IdScene, or
 * builds a window, a cursor and a label and parses story/adv<level>.txt into StoryCommand objects.
 * update then runs one command per frame until it reaches a text line, which sets waiting until a
 * touch clears it. Touch-down arms an auto-advance for a held finger. END, running past the last
 * command, or a parse failure each fade to IdScene for the same level.
 */
package com.renbefen.ent.bbreakers.scene;

import android.util.Log;
import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import game.util.AppUtils;

public final class SceneStory extends BaseScene {
	protected SceneStory(LevelLayer l) {
		this.previousScene = l;
		cmd = null;
		commandIndex = 0;
		counter = 0;
		frameCounter = 0;
		waiting = false;
		touchTime = -1;
		Tracker.logFormatted("%s", "SceneStory");
		SoundManager.playBgm(1);
		// Both indices are built from save-data slots. The story plays only when the first matches
		// this level and the two differ; testMode bypasses the check.
		int stage = StageData.toStageIndex(SaveManager.saveData[151], SaveManager.saveData[150]);
		int stage2 = StageData.toStageIndex(SaveManager.saveData[153], SaveManager.saveData[152]);
		if (!GameConfig.testMode && (stage != l.level || stage == stage2))
		{
			replaceSceneWithFade(new IdScene(l.level), true);
		}
		else
		{
			windowSprite = AssetLoader.loadImage("story/window.png");
			windowSprite.b(org.cocos2d.j.c.a(0.0f, -170.0f));
			a(windowSprite, 2);
			cursorSprite = AssetLoader.loadImage("triangle.png");
			cursorSprite.b(org.cocos2d.j.c.a(205.0f, -205.0f));
			cursorSprite.e(false);
			a(cursorSprite, 3);
			messageLabel = org.cocos2d.f.c.a("", org.cocos2d.j.e.a(500.0f, 260.0f), org.cocos2d.f.e.LEFT, "", 18.0f);
			messageLabel.b(windowSprite.u());
			messageLabel.c(35.0f, -63.0f);
			messageLabel.a(org.cocos2d.j.g.k);
			a(messageLabel, 2);
			try {
				// Each line is split on ':'. The first field picks the type by substring match in
				// the order PEOPLE, BACK, VOICE, BGM, END, so a tag containing two keywords takes
				// the earlier one. For example, 'PEOPLE:a.png:2:10:20' gives type 1, file a.png,
				// slot 2 and position (10, 20).
				String[] sa = StringResources.readAssetLines("story/adv" + l.level + ".txt");
				cmd = new StoryCommand[sa.length];
				int n;
				for (n=0;n<cmd.length;n++) {
					cmd[n] = new StoryCommand(this);
					String[] sc=sa[n].split(":");
					if (sc[0].indexOf("PEOPLE")>=0) {
						cmd[n].type=1;
						cmd[n].file=sc[1];
						cmd[n].param1 = AppUtils.parseIntOrZero(sc[2]);
						cmd[n].x = AppUtils.parseIntOrZero(sc[3]);
						cmd[n].y = AppUtils.parseIntOrZero(sc[4]);
					} else if (sc[0].indexOf("BACK")>=0) {
						cmd[n].type=2;
						cmd[n].file=sc[1];
						cmd[n].x = AppUtils.parseIntOrZero(sc[2]);
						cmd[n].y = AppUtils.parseIntOrZero(sc[3]);
					} else if (sc[0].indexOf("VOICE")>=0) {
						cmd[n].type=4;
						cmd[n].param1 = AppUtils.parseIntOrZero(sc[1]);
						cmd[n].param2 = AppUtils.parseIntOrZero(sc[2]);
					} else if (sc[0].indexOf("BGM")>=0) {
						cmd[n].type=3;
						cmd[n].param1 = AppUtils.parseIntOrZero(sc[1]);
					} else if (sc[0].indexOf("END")>=0) {
						cmd[n].type=5;
					} else {
						cmd[n].type=0;
						if (sc[0].indexOf("SERIF")>=0) {
							cmd[n].text=sc[1];
						} else {
							cmd[n].text=sc[0];
						}
					}
				}
			} catch (Exception e) {
				replaceSceneWithFade(new IdScene(l.level), true);
			}
		}
	}
	org.cocos2d.f.i windowSprite;
	org.cocos2d.f.i cursorSprite;
	org.cocos2d.f.c messageLabel;
	StoryCommand[] cmd;
	/**
	 * Index of the next command for update to run.
	 */
	int commandIndex;
	boolean waiting;
	final LevelLayer previousScene;
	/**
	 * -1 means no finger is down; otherwise it is the base time for the hold check in update.
	 * Touch-down sets it 500 ms ahead, and each auto-advance resets it to the current time.
	 */
	private long touchTime;
	int counter;
	int frameCounter;




	@Override
	public void initialize() {
	}

	@Override
	public void update() {
		// Holding a touch keeps advancing through the text
		if (touchTime>0 && System.currentTimeMillis()-touchTime>100) {
			waiting=false;
			touchTime=System.currentTimeMillis();
		}

		if (!waiting){
			Log.v("cmdno",""+commandIndex);
			if (commandIndex>=cmd.length) //last
			{
				replaceSceneWithFade(new IdScene(previousScene.level), true);
			}
			else if (cmd[commandIndex].type==1)
			{

				Log.v("cmd[cmdno].file",cmd[commandIndex].file);
				// Type 1 replaces whatever sprite is in slot param1 with the named image at (x, y)
				// and runs an action sequence on it.
				if (sprites[cmd[commandIndex].param1]!=null)
					sprites[cmd[commandIndex].param1].C();
				addSprite(cmd[commandIndex].param1, "story/" + cmd[commandIndex].file,
						  org.cocos2d.j.c.a(cmd[commandIndex].x, cmd[commandIndex].y));
				sprites[cmd[commandIndex].param1].e(false);
				sprites[cmd[commandIndex].param1].a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.e.f(),org.cocos2d.a.c.c.d(0.2f)));
				commandIndex++;
			}
			else if (cmd[commandIndex].type==2)
			{
				Log.v("cmd[cmdno].file",cmd[commandIndex].file);
				// Type 2 always uses slot 50 and adds the image at z 0, below the window at 2 and
				// the cursor at 3.
				if (sprites[50]!=null)
					sprites[50].C();
				sprites[50] = AssetLoader.loadImage("story/" + cmd[commandIndex].file);
				sprites[50].b(org.cocos2d.j.c.a(cmd[commandIndex].x, cmd[commandIndex].y));
				a(sprites[50],0);
				commandIndex++;
			}
			else if (cmd[commandIndex].type==3)
			{
				SoundManager.playBgm(cmd[commandIndex].param1);
				commandIndex++;
			}
			else if (cmd[commandIndex].type==4)
			{
				SoundManager.playVoice(cmd[commandIndex].param1,cmd[commandIndex].param2);
				commandIndex++;
			}
			else if (cmd[commandIndex].type==5) //End
			{
				// END does not advance commandIndex, so the scene change is requested again on
				// each frame until the scene is replaced.
				replaceSceneWithFade(new IdScene(previousScene.level), true);
			}
			else if (cmd[commandIndex].type==0)
			{

				Log.v("cmd[cmdno].text",cmd[commandIndex].text);
				// The text goes into the label, then waiting halts command processing until a
				// touch handler or the hold timer clears it.
				messageLabel.a(cmd[commandIndex].text);
				commandIndex++;
				waiting=true;
				cursorSprite.a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.c.f(),org.cocos2d.a.c.b.d(0.5f),org.cocos2d.a.b.e.f(),org.cocos2d.a.c.a_2.a(1000.0f,1000)));
			}
		}
	}

	@Override
	public boolean a(MotionEvent event) {
		super.a(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(),event.getY()));
		// Touch-down does not advance the text itself; it only arms the hold timer half a second
		// ahead.
		touchTime=System.currentTimeMillis()+500;
		return true;
	}

	@Override
	public boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(),event.getY()));
		// This handler only cancels the hold timer and leaves waiting as it was.
		touchTime=-1;
		return true;
	}

	@Override
	public boolean d(MotionEvent event) {
		super.d(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(),event.getY()));
		// This handler both advances past the current text and stops the hold timer.
		waiting=false;
		touchTime=-1;
		return true;
	}

	@Override
	public boolean b(MotionEvent event) {
		super.b(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(),event.getY()));
		return true;
	}

}
