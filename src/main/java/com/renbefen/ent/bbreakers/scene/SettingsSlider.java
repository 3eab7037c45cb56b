/*
 * Horizontal slider whose value is a fraction of the gage width. gageImage is the image
 * OptionScene adds to its scene; the panel, bar and both labels are attached to it through b and
 * a. refreshKnob places the bar at value times width. setLabels must run before onTouchAt, because
 * it sets the fixed hit-box position that touches are measured against.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.AssetLoader;
import game.util.CollisionUtils;
import game.util.DebugLog;

public final class SettingsSlider {
	private float value;
	private float minValue = 0;
	private float maxValue = 1f;
	private int sliderX;
	private int sliderY;
	public org.cocos2d.f.i gageImage = AssetLoader
			.loadImage("ui/gage_settings.png");
	private final org.cocos2d.f.i panelImage = AssetLoader
			.loadImage("ui/pnl_settings.png");
	private final org.cocos2d.f.i barImage = AssetLoader
			.loadImage("ui/bar_settings.png");
	/**
	 * Width and height come from the gage image and drive every position and the touch mapping
	 * below.
	 */
	private final int width = (int) this.gageImage.e().d();
	private final int height = (int) this.gageImage.e().e();
	private org.cocos2d.f.c topLabel;
	private org.cocos2d.f.c bottomLabel;

	public SettingsSlider() {
		this.panelImage.d(this.width / 2, this.height / 2); // Magic Number
		this.barImage.d(this.width / 2, this.height / 2); // Magic Number
		this.gageImage.b(this.panelImage);
		this.gageImage.b(this.barImage);
		this.refreshKnob();
	}

	private void refreshKnob() {
		String posText = "pos=" + this.value;
		DebugLog.returnZero();
		// width + (value - 1) * width equals value * width, so 0.25 on a 200-wide gage sits at x
		// 50.
		this.barImage.d(this.width + (this.value - 1f) * this.width,
				this.height / 2);
	}

	public final float getValue() {
		return this.value;
	}

	/**
	 * Stores the value as given; only touch input is clamped to minValue..maxValue.
	 */
	public final void setValue(final float value) {
		this.value = value;
		this.refreshKnob();
	}

	public final void resetRange(final float minValue, final float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public final void setLabels(final String topText,
			final String bottomText, final int offsetX, final int offsetY) {
		if (this.topLabel != null)
			this.topLabel.C();

		this.topLabel = org.cocos2d.f.c.a(topText,
				org.cocos2d.j.e.a(200f, 80f), org.cocos2d.f.e.LEFT,
				"", 20f); // Magic Number
		// The x expression resolves to 110.
		this.topLabel.d(this.width + 110 - this.width, this.height / 2);
		this.gageImage.a(this.topLabel, 1);
		if (this.bottomLabel != null)
			this.bottomLabel.C();

		this.bottomLabel = org.cocos2d.f.c.a(bottomText,
				org.cocos2d.j.e.a(200f, 80f), org.cocos2d.f.e.RIGHT,
				"", 20f); // Magic Number
		this.bottomLabel.d(this.width - 100, this.height / 2);
		this.gageImage.a(this.bottomLabel, 1);
		this.gageImage.d(45f, offsetY);
		// The hit box's left edge is sliderX - width / 2, set here to 285 minus half the width.
		this.sliderX = 285;
		this.sliderY = offsetY + 400;
	}

	/**
	 * Hit-tests a 30 by 30 square (1920 / 64) at the touch against a box width wide and 60 high at
	 * sliderX - width / 2, sliderY. Returns whether the touch hit.
	 */
	public final boolean onTouchAt(final int screenX, final int screenY) {
		boolean tx = false;
		// Magic Number
		if (CollisionUtils.rectsOverlap(screenX, screenY, 1920 / 64, 1920
				/ 64, this.sliderX - this.width / 2, this.sliderY, this.width,
				60)) {
			tx = true;
			// Maps linearly, so sliderX - width / 2 gives 0 and sliderX + width / 2 gives 1. With
			// width 200 and sliderX 285, x 235 gives 0.25 before clamping.
			this.value = (screenX + this.width / 2 - this.sliderX)
					/ (float) this.width;
			if (this.value < this.minValue)
				this.value = this.minValue;

			if (this.value > this.maxValue)
				this.value = this.maxValue;

			this.refreshKnob();
		}

		return tx;
	}
}
