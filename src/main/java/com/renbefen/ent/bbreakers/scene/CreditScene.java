/*
 * Shows the credits, which are a masked background, a layout and one block of left-aligned credit
 * text, while background music 1 plays. The only button action is BACK, which returns to
 * SceneHost.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

/**
 * クレジット画面
 * 
 */
public final class CreditScene extends BaseScene {
	/**
	 * レイアウトローダー
	 */
	LayoutLoader uiLoader = new LayoutLoader();

	/**
	 * Nothing changes per frame, because everything is built once in initialize().
	 */
	@Override
	public final void update() {

	}

	/**
	 * Runs the base handler first and ignores taps while isBusy() is true. BACK plays sound effect
	 * 8 and replaces this scene with a new SceneHost, and exceptions are swallowed.
	 */
	@Override
	public final void a(Object button, String tag) {
		try {
			super.a(button, tag);
			if (isBusy()) {
				return;
			}

			if (tag.equals("BACK")) {
				SoundManager.playSe(8);
				replaceScene(new SceneHost());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each touch callback calls its base method, passes the event coordinates to
	 * org.cocos2d.f.b.a().a and returns true.
	 */
	@Override
	public final boolean a(MotionEvent event) {
		super.a(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public final boolean b(MotionEvent event) {
		super.b(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public final boolean d(MotionEvent event) {
		super.d(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public final void initialize() {
		Tracker.logFormatted("%s", "SceneCredit");
		showStart();
		b(AssetLoader.loadImage("ui/_bg_shop_mask.png"));
		// 画像
		uiLoader.load(this, "クレジット.csv", "ui");
		org.cocos2d.f.c label = org.cocos2d.f.c.a(StringResources
				.getString(R.string.credit), org.cocos2d.j.e.a(480, 800), org.cocos2d.f.e.LEFT,
				"", 24);
		label.c(30, -50);
		b(label);
		SoundManager.playBgm(1);
	}
}
