/*
 * Title screen. The constructor plays a voice and music, loads the button layout from a CSV, adds
 * a label and derives inviteId from save data. Button taps arrive through a(Object, String) and
 * branch on the tag. CHECK starts InviteCheckTask on a new thread, whose result reaches update
 * through the shared bonus and checkDone fields; update then credits the bonus to save data and
 * requests a message dialog.
 */
package com.renbefen.ent.bbreakers.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import app.geometry.XflAnimation;
import game.util.Downloader;
import game.util.LicenseKeys;

public final class TitleScene extends BaseScene {

	protected TitleScene() {
		
		Tracker.logFormatted("%s/%s/%d/", "SceneTitle", "lv", SaveManager.saveData[10]);
		SoundManager.playVoiceSlot(51);
		SoundManager.playBgm(1);
		loader.load(this, "タイトル.csv", "ui");
		
		titleLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.cp), org.cocos2d.j.e.b(),
				org.cocos2d.f.e.CENTER, "", 20.0f);
		
		a(titleLabel, 10);
		titleLabel.c(0.0f, -302.0f);
		
		// Must be set before any CHECK tap, because InviteCheckTask reads it from its own thread.
		inviteId = (new LicenseKeys()).generateKey(SaveManager.saveData[1]);
		checkDone = false;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update() {
		if (checkDone) {
			// Clearing the flag first means each finished check is handled in one frame only.
			checkDone = false;
			if (bonus > 0) {
				try {
					// Each bonus unit adds 100 to save slot 3. A bonus of 2 adds 200, and the
					// message shows both 2 and 200.
					SaveManager.saveData[3] += bonus * 100;
					SaveManager.writeSave();
					MainActivity.getInstance().messageTitle = StringResources
							.getString(R.string.f_35);
					MainActivity.getInstance().messageText = StringResources
							.getFormattedString(R.string.f_36, bonus,
									bonus * 100);
					MainActivity.getInstance().requestDialog(4);
					// Reset so that a later check which fails leaves bonus at 0 and shows the
					// no-bonus message.
					bonus = 0;
				} catch (Exception e) {
				}
			} else {
				MainActivity.getInstance().messageText = StringResources.getString(R.string.f_38);
				MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_35);
				MainActivity.getInstance().requestDialog(4);
			}
		}
		
		// Dialog 8 is requested on the frame whose count equals scaleToUnits(0.5).
		if (frameCount == GameConfig.scaleToUnits(0.5)) {
			MainActivity.getInstance().requestDialog(8);
		}
		if (frameCount == GameConfig.scaleToUnits(1.0)) {
		}
	}

	@Override
	public boolean a(MotionEvent event) {
		super.a(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public boolean d(MotionEvent event) {
		super.d(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public boolean b(MotionEvent event) {
		super.b(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public void a(Object button, String tag) {
		try {
			super.a(button, tag);
			// When isBusy is true the tap is dropped after the superclass has already seen it.
			if (isBusy())
				return;
			if (tag.equals("START")) {
				SoundManager.playSe(7);
				SoundManager.playSe(42);
				// START picks the next scene from save slots: slot 2 at zero goes to
				// FriendFirstLayer; otherwise slot 4 at zero fades into LevelLayer 999; otherwise
				// it goes to MainMenuScene.
				if (SaveManager.saveData[2] == 0) {
					replaceScene(new FriendFirstLayer());
				} else if (SaveManager.saveData[4] == 0) {
					replaceSceneWithFade(new LevelLayer(999), true);
				} else
					replaceScene(new MainMenuScene());
			}
			if (tag.equals("INVITE")) {
				SoundManager.playSe(7);
				replaceScene(new EquipScene());
			}
			if (tag.equals("CHECK")) {
				SoundManager.playSe(7);
				// The download runs off the calling thread. Dialog 2 is requested at once, and the
				// task requests dialog 3 when it ends.
				new Thread(new InviteCheckTask(this)).start();
				MainActivity.getInstance().requestDialog(2);
			}
			if (tag.equals("SETTING")) {
				SoundManager.playSe(7);
				replaceScene(new SceneHost());
			}
			if (tag.equals("TILEB1")) {
				SoundManager.playSe(7);
				replaceScene(new DebugMenuLayer());
			}
			if (tag.equals("renbefen")) {
				SoundManager.playSe(7);
				Uri uri = Uri.parse(StringResources.getString(R.string.marketurl));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				MainActivity.getInstance().startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	private final org.cocos2d.f.c titleLabel;

	private final int startFlag = 1;
	LayoutLoader loader = new LayoutLoader();
	public XflAnimation dialog = null;

	final String inviteId;
	/**
	 * Set by InviteCheckTask when a check ends, whether or not it succeeded; cleared by update.
	 */
	boolean checkDone;
	/**
	 * Written by InviteCheckTask and zeroed after a successful grant.
	 */
	int bonus;
	Downloader pendingRequest = null;
}
