package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;
import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.DebugLog;

public final class OptionScene extends BaseScene {
	SettingsSlider sliderOne = new SettingsSlider();
	SettingsSlider sliderTwo = new SettingsSlider();
	SettingsSlider sliderThree = new SettingsSlider();
	SettingsSlider sensitivitySlider = new SettingsSlider();
	/**
	 * Supplies toDesignX and toDesignY, which the touch handlers use before any slider hit test.
	 */
	final SceneHost owner;
	LayoutLoader uiBuilder = new LayoutLoader();
	private final org.cocos2d.f.c operationLabel;

	@Override
	public final void initialize() {
	}

	@Override
	public final void update() {
	}

	protected OptionScene(final SceneHost host) {
		this.owner = host;
		Tracker.logFormatted("%s", "SceneOption");
		this.showStart();
		b(AssetLoader.loadImage("ui/_bg_shop_mask.png"));
		this.uiBuilder.load(this, "設定.csv", "ui");
		this.operationLabel = org.cocos2d.f.c.a("操作感度",
				org.cocos2d.j.e.a(200f, 80f), org.cocos2d.f.e.LEFT, "", 20f);
		this.uiBuilder.addChildCentered("ipt4j44q", this.operationLabel);
		this.operationLabel.c(60f, -130f);
		// setLabels also fixes each hit box's y at offsetY + 400, so the boxes start at 623, 553
		// and 483 for the volume sliders and 355 for sensitivity.
		this.sliderOne.setLabels("min", "max", 45, 223);
		this.sliderTwo.setLabels("min", "max", 45, 153);
		this.sliderThree.setLabels("min", "max", 45, 83);
		this.sensitivitySlider.setLabels("敏感", "鈍感", 45, -45);
		// Touch input can only set sensitivity between 0.05 and 1, which the save step turns into
		// 10 to 200.
		this.sensitivitySlider.resetRange(0.05f, 1f);
		// Runs after setLabels and resetRange; setValue itself does not clamp, so the stored
		// values are shown as they are.
		this.switchScene();
		this.b(this.sliderOne.gageImage);
		this.b(this.sliderTwo.gageImage);
		this.b(this.sliderThree.gageImage);
		this.b(this.sensitivitySlider.gageImage);
		SoundManager.playBgm(1);
	}

	private void switchScene() {
		// Each volume slider shows its volume as a fraction of the paired SoundManager field: a
		// volume equal to half that field shows 0.5.
		this.sliderOne.setValue(SoundManager.bgmVolume
				/ SoundManager.ambientVolume);
		this.sliderTwo.setValue(SoundManager.seVolume
				/ SoundManager.voiceVolume);
		this.sliderThree.setValue(SoundManager.fadeVolume
				/ SoundManager.maxVolume);
		// Sensitivity is saved as 200 times the slider value, so the default of 20 shows as 0.1.
		this.sensitivitySlider
				.setValue((float) SaveManager.saveData[73] / 200); // Magic
																	// Number
	}

	private void handleTouch(final org.cocos2d.j.c location) {
		// Sliders are tested in order and the first hit returns, so one touch moves at most one
		// slider. Sensitivity is only tried when no volume slider claimed the point.
		if (this.sliderOne.onTouchAt((int) location.a, (int) location.b)) {
			// Multiplying by the paired field reverses switchScene's division. Only the BGM branch
			// calls an apply step here.
			SoundManager.bgmVolume = this.sliderOne.getValue()
					* SoundManager.ambientVolume;
			SoundManager.applyBgmVolume();
			return;
		}

		if (this.sliderTwo.onTouchAt((int) location.a, (int) location.b)) {
			SoundManager.seVolume = this.sliderTwo.getValue()
					* SoundManager.voiceVolume;
			return;
		}

		if (this.sliderThree.onTouchAt((int) location.a, (int) location.b)) {
			SoundManager.fadeVolume = this.sliderThree.getValue()
					* SoundManager.maxVolume;
			return;
		}

		// The sensitivity value stays in the slider until ensureBoard copies it into saveData[73].
		this.sensitivitySlider.onTouchAt((int) location.a, (int) location.b);
	}

	/**
	 * Truncates to int, so a volume ratio of 0.5 saves 512 and a sensitivity of 0.1 saves 20.
	 */
	private void ensureBoard() {
		SaveManager.saveData[71] = (int) (SoundManager.bgmVolume
				/ SoundManager.ambientVolume * 1024); // Magic Number
		SaveManager.saveData[70] = (int) (SoundManager.seVolume
				/ SoundManager.voiceVolume * 1024); // Magic Number
		SaveManager.saveData[72] = (int) (SoundManager.fadeVolume
				/ SoundManager.maxVolume * 1024); // Magic Number
		SaveManager.saveData[73] = (int) (this.sensitivitySlider.getValue() * 200); // Magic
																					// Number
		Object[] logArgs = { SaveManager.saveData[71] };
		DebugLog.returnZero();
		logArgs = new Object[] { SaveManager.saveData[70] };
		DebugLog.returnZero();
		logArgs = new Object[] { SaveManager.saveData[72] };
		DebugLog.returnZero();
		// A failed write is ignored, and the caller still goes on to replace the scene.
		try {
			SaveManager.writeSave();
		} catch (final Exception e) {
		}
	}

	/**
	 * Runs after the base handler and does nothing while isBusy() is true. The message checks are
	 * independent ifs, and any exception from a branch is swallowed.
	 */
	@Override
	public final void a(final Object sender, final String message) {
		super.a(sender, message);
		try {
			if (isBusy())
				return;
			if (message.equals("credit")) {
				SoundManager.playSe(7);
				// Settings are written before the scene is replaced; the BACK branch below does
				// the same.
				ensureBoard();
				replaceScene(new CreditScreen());
			}
			// Resets sensitivity to 20 and the three volumes to fixed absolute values, then
			// recomputes slots 70 to 72 the same way ensureBoard does. switchScene then redraws
			// the sliders, but the file is only written later, by credit or BACK.
			if (message.equals("default")) {
				SoundManager.playSe(7);
				SaveManager.saveData[73] = 20; // Magic Number
				SoundManager.bgmVolume = 0.1f;
				SoundManager.seVolume = 0.1f;
				SoundManager.fadeVolume = 0.2f;
				SaveManager.saveData[71] = (int) (SoundManager.bgmVolume
						/ SoundManager.ambientVolume * 1024); // Magic Number
				SaveManager.saveData[70] = (int) (SoundManager.seVolume
						/ SoundManager.voiceVolume * 1024); // Magic Number
				SaveManager.saveData[72] = (int) (SoundManager.fadeVolume
						/ SoundManager.maxVolume * 1024); // Magic Number
				this.switchScene();
			}
			if (message.equals("BACK")) {
				SoundManager.playSe(8);
				this.ensureBoard();
				replaceScene(new TitleLayer());
			}
		} catch (final Exception ex) {

		}
	}

	/**
	 * a, b and d each map the event point through org.cocos2d.f.b.a().a and then owner's design
	 * conversion before handleTouch, so hit tests use the same coordinates as the slider boxes.
	 */
	@Override
	public final boolean a(final MotionEvent e) {
		super.a(e);
		org.cocos2d.j.c vec = org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(e.getX(), e.getY()));
		vec.a = (float) owner.toDesignX(vec.a);
		vec.b = (float) owner.toDesignY(vec.b);
		Object[] logArgs = { vec.a, vec.b };
		DebugLog.returnZero();
		handleTouch(vec);
		return true;
	}

	@Override
	public final boolean b(final MotionEvent e) {
		super.b(e);
		org.cocos2d.j.c vec = org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(e.getX(), e.getY()));
		vec.a = (float) owner.toDesignX(vec.a);
		vec.b = (float) owner.toDesignY(vec.b);
		handleTouch(vec);
		return true;
	}

	/**
	 * The converted point is discarded, so this event never moves a slider.
	 */
	@Override
	public final boolean c(final MotionEvent e) {
		super.c(e);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(e.getX(), e.getY()));
		return true;
	}

	@Override
	public final boolean d(final MotionEvent e) {
		super.b(e);
		org.cocos2d.j.c vec = org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(e.getX(), e.getY()));
		vec.a = (float) owner.toDesignX(vec.a);
		vec.b = (float) owner.toDesignY(vec.b);
		handleTouch(vec);
		return true;
	}
}
