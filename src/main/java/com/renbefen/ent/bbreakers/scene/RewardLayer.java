/*
 * Reward screen that calls the RewardManager wall and credits any points it reports. initialize
 * builds the layout texts, sets a countdown and runs switchScene at once on a background thread.
 * update decrements the countdown on each call and runs switchScene again on another thread when
 * it reaches zero. Pressing app rearms the countdown before showing the wall, so points from it
 * are collected once the countdown expires. switchScene is static and works only on shared state:
 * RewardManager, SaveManager.saveData and MainActivity.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.reward.RewardManager;
import game.util.LicenseKeys;

public final class RewardLayer extends BaseScene {
	/**
	 * Update calls left before the next point check; at zero or below nothing is pending, so a
	 * scaleToUnits result of 0 schedules no check.
	 */
	private int countdown;

	LayoutLoader uiBuilder = new LayoutLoader();
	boolean loaded = false;
	LicenseKeys timer = new LicenseKeys();

	@Override
	public final void initialize() {
		Tracker.logFormatted("%s", "SceneReward");
		this.showResult(-1);
		this.uiBuilder.load(this, "リワード.csv", "ui");

		final org.cocos2d.f.c extendText = org.cocos2d.f.c.a(StringResources
				.getString(R.string.r_ext1), org.cocos2d.j.e.a(
				400f, 300f), org.cocos2d.f.e.LEFT,
				"", 18f);
		this.uiBuilder.addChildCentered("app", extendText);
		extendText.c(15f, 100f);
		final org.cocos2d.f.c bpText = org.cocos2d.f.c.a(StringResources
				.getString(R.string.r_ext2), org.cocos2d.j.e.a(
				400f, 300f), org.cocos2d.f.e.LEFT,
				"", 18f);
		this.uiBuilder.addChildCentered("bp", bpText);
		bpText.c(30f, -200f);
		final org.cocos2d.f.c appButton = org.cocos2d.f.c.a(StringResources
				.getString(R.string.r_app), org.cocos2d.j.e.b(),
				org.cocos2d.f.e.CENTER, "", 20f);
		this.uiBuilder.addChildCentered("app", appButton);
		final org.cocos2d.f.c bpButton = org.cocos2d.f.c.a(StringResources
				.getString(R.string.r_bp), org.cocos2d.j.e.b(),
				org.cocos2d.f.e.CENTER, "", 20f);
		this.uiBuilder.addChildCentered("bp", bpButton);
		this.countdown = GameConfig.scaleToUnits(
				0.5); // Magic Number
		// The check runs off the calling thread, while update goes on decrementing the countdown.
		new Thread(new RewardInitRunnable(this))
				.start();
	}

	/**
	 * Adds the reported points to saveData[3] and writes the save. For example, 50 points on a
	 * balance of 100 stores 150, and r_nowbp is formatted with 50 and 150. Nothing happens for 0
	 * or negative points, and every exception is swallowed.
	 */
	public static void switchScene() {
		try {
			RewardManager manager = RewardManager.getInstance();
			new StringBuilder(String.valueOf(SaveManager.saveData[1]))
					.toString();
			int points = manager.getPoints();
			if (points > 0) {
				SaveManager.saveData[3] += points;
				SaveManager.writeSave();
				Tracker.logFormatted("%s/%s/%d/",
						"SceneReward", "getbp",
						points);

				// Title and text are set on MainActivity before requestDialog(4) is called.
				MainActivity.getInstance().messageTitle = StringResources
						.getString(R.string.r_get);
				MainActivity.getInstance().messageText = StringResources
						.getFormattedString(
								R.string.r_nowbp,
								points,
								SaveManager.saveData[3]);
				MainActivity.getInstance()
						.requestDialog(4);

			}
		} catch (Exception e) {

		}

	}

	protected RewardLayer() {
		SoundManager.playBgm(1);
	}

	@Override
	public final void update() {
		if (this.countdown > 0) {
			this.countdown--;
			// Only the step from 1 to 0 starts a thread, so each arming of the countdown triggers
			// a single check.
			if (this.countdown == 0)
				new Thread(new RewardTimerRunnable(
						this)).start();
		}
	}

	@Override
	public final void a(final Object sender, final String message) {
		try {
			super.a(sender, message);
			if (isBusy())
				return;
			// Uses the same lastMessage rule as PurchaseLayer: NavigationLauncher after
			// "SceneNavigation", else SceneHost2 with 2.
			if (message.equals("BACK")) {
				SoundManager.playSe(8);
				if (GameSettings.lastMessage
						.equals("SceneNavigation"))
					replaceScene(new NavigationLauncher());
				else
					replaceScene(new SceneHost2(
							(short) 2));
			}
			if (message.equals("app")) {
				SoundManager.playSe(7);
				Tracker.logFormatted("%s/%s/", "SceneReward",
						"show");
				// Rearming here means update runs switchScene again after the wall is shown.
				this.countdown = GameConfig
						.scaleToUnits(1.0); // Magic
											// Number

				RewardManager manager = RewardManager.getInstance();
				new StringBuilder(String.valueOf(SaveManager.saveData[1]))
						.toString();
				manager.showWall();
			}
			// bp leaves through replaceSceneWithFade to a TransitionScene instead of replaceScene.
			if (message.equals("bp")) {
				SoundManager.playSe(7);
				replaceSceneWithFade(
						new TransitionScene(), false);
			}
		} catch (Exception e) {
		}
	}

}
