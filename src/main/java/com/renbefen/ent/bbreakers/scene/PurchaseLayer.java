/*
 * Purchase screen that builds button captions over a CSV layout, starts billing on construction
 * and turns button messages into billing purchases. The constructor plays BGM and calls
 * initBilling; initialize places the texts and creates a DialogWindow. On each update,
 * NavigationLauncher.needsRefresh reopens the dialog tagged "charchange". The first time
 * BillingStatus reports setup finished, billing support is checked once, and an error is shown if
 * it is unsupported. The message handler treats dialog replies first. Unless the dialog
 * background's y() is true, it then handles navigation, the four purchase buttons and the reward
 * screen.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.Billing.BillingStatus;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.AppUtils;
import game.util.LicenseKeys;

public final class PurchaseLayer extends BaseScene {

	LayoutLoader uiBuilder = new LayoutLoader();
	boolean initialized = false;
	private DialogWindow dialog;
	LicenseKeys timer = new LicenseKeys();
	/**
	 * Set once the billing-support check has run, so the unsupported error appears at most once
	 * per layer.
	 */
	boolean billingChecked = false;

	@Override
	public final void initialize() {
		Tracker.logFormatted("%s", "ScenePurchase");
		this.showResult(-1);
		this.uiBuilder.load(this, "課金.csv", "ui");

		// Both description texts are attached at the same layout names as the BP100 and REWARD
		// buttons.
		final org.cocos2d.f.c bp100Text = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_e1), org.cocos2d.j.e.a(
				400f, 100f), org.cocos2d.f.e.LEFT,
				"", 18f);
		this.uiBuilder.addChildCentered("BP100", bp100Text);
		bp100Text.c(0f, 60f);
		final org.cocos2d.f.c rewardText = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_e2), org.cocos2d.j.e.a(
				400f, 100f), org.cocos2d.f.e.LEFT,
				"", 18f);
		this.uiBuilder.addChildCentered("REWARD", rewardText);
		rewardText.c(0f, -100f);
		// Button captions use the layout names BP100, BP350, BP600, BP1300 and REWARD, the same
		// strings a() matches as messages.
		final org.cocos2d.f.c bp100Button = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_bp100),
				org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
				20f);
		this.uiBuilder.addChildCentered("BP100", bp100Button);
		final org.cocos2d.f.c bp350Button = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_bp350),
				org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
				20f);
		this.uiBuilder.addChildCentered("BP350", bp350Button);
		final org.cocos2d.f.c bp600Button = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_bp600),
				org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
				20f);
		this.uiBuilder.addChildCentered("BP600", bp600Button);
		final org.cocos2d.f.c bp1300Button = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_bp1300),
				org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
				20f);
		this.uiBuilder.addChildCentered("BP1300", bp1300Button);
		final org.cocos2d.f.c rewardButton = org.cocos2d.f.c.a(StringResources
				.getString(R.string.p_reward),
				org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "",
				20f);
		this.uiBuilder.addChildCentered("REWARD", rewardButton);
		this.dialog = new DialogWindow(this);
		this.a(this.dialog.background, 3);
	}

	/**
	 * Goes to NavigationLauncher when GameSettings.lastMessage is "SceneNavigation", otherwise to
	 * a SceneHost2 built with 2.
	 */
	private void switchScene() {
		SoundManager.playSe(8);
		if (GameSettings.lastMessage.equals("SceneNavigation"))
			replaceScene(new NavigationLauncher());
		else
			replaceScene(new SceneHost2((short) 2));
	}

	protected PurchaseLayer() {
		super(false);
		SoundManager.playBgm(1);
		MainActivity.getInstance().initBilling();
	}

	@Override
	public final void update() {
		try {
			// Runs on each update while the flag is true, setting title, mode 1 and the
			// "charchange" tag each time; dialog_yes checks that tag.
			if (NavigationLauncher.needsRefresh) {
				this.dialog.titleLabel.a(StringResources
						.getString(R.string.p_charbuy));
				this.dialog.showMode(1);
				this.dialog.setTag("charchange");
				this.dialog.fadeIn();
			}
		} catch (Exception e) {

		}

		try {
			// Waits for billing setup to finish before checking support; if setup never finishes,
			// no check or error happens.
			if (this.billingChecked != true
					&& BillingStatus.isSetupFinished()) {
				if (BillingStatus.isBillingSupported())
					;
				else
					AppUtils.showError(
							StringResources
									.getString(R.string.p_sususu),
							StringResources
									.getString(R.string.p_popopo));

				this.billingChecked = true;
			}
		} catch (Exception e) {

		}

	}

	@Override
	public final void a(final Object sender, final String message) {
		try {
			super.a(sender, message);
			if (isBusy())
				return;
			System.gc();
			// Dialog replies are handled before the y() guard below, so they are processed
			// whatever y() returns.
			if (message.equals("dialog_yes")) {
				SoundManager.playSe(7);
				if (this.dialog.getTag().equals("charchange"))
					replaceScene(new NavigationLauncher());
			}
			if (message.equals("dialog_no")) {
				SoundManager.playSe(7);
				this.dialog.fadeOut();
			}
			// While the dialog background's y() is true, no navigation or purchase message is
			// handled.
			if ((this.dialog != null) && this.dialog.background.y())
				return;
			if (message.equals("BACK"))
				this.switchScene();
			if (message.equals("BACK"))
				this.switchScene();
			// Each purchase logs the click and requests a product id. BP100 maps to bp100, while
			// BP350, BP600 and BP1300 request bp351, bp601 and bp1301. A billing exception only
			// skips that one purchase.
			if (message.equals("BP100")) {
				SoundManager.playSe(7);
				try {
					Tracker
							.logFormatted("%s/%s/%s/",
									"ScenePurchase",
									"click", "bp100");
					MainActivity.getInstance().billingManager
							.purchase("bp100", null);
				} catch (Exception e) {
				}
			}
			if (message.equals("BP350")) {
				SoundManager.playSe(7);
				try {
					Tracker
							.logFormatted("%s/%s/%s/",
									"ScenePurchase",
									"click", "bp351");
					MainActivity.getInstance().billingManager
							.purchase("bp351", null);
				} catch (Exception e) {
				}
			}
			if (message.equals("BP600")) {
				SoundManager.playSe(7);
				try {
					Tracker
							.logFormatted("%s/%s/%s/",
									"ScenePurchase",
									"click", "bp601");
					MainActivity.getInstance().billingManager
							.purchase("bp601", null);
				} catch (Exception e) {
				}
			}
			if (message.equals("BP1300")) {
				SoundManager.playSe(7);
				try {
					Tracker
							.logFormatted("%s/%s/%s/",
									"ScenePurchase",
									"click", "bp1301");
					MainActivity.getInstance().billingManager
							.purchase("bp1301", null);
				} catch (Exception e) {
				}
			}
			// REWARD opens RewardScene without checking lastMessage.
			if (message.equals("REWARD")) {
				SoundManager.playSe(7);
				replaceScene(new RewardScene());
			}

		} catch (final Exception e) {
		}

	}

}
