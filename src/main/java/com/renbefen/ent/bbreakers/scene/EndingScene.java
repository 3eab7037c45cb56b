package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import game.util.AppUtils;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

public final class EndingScene extends BaseScene {

	org.cocos2d.f.c[] lines = null;

	/**
	 * 
	 * Textファイル内容
	 */
	private String[] text;
	/**
	 * 
	 * 画像ファイル内容
	 */
	private String[] images;
	/**
	 * 
	 * 文字色ファイル内容
	 */
	private String[] color;
	/**
	 * 
	 * 現在のページ
	 */
	int currentPage = 0;
	/**
	 * 
	 * Touch
	 */
	org.cocos2d.f.c Touch = null;

	/**
	 * All setup happens here rather than in initialize(), which is empty. If reading any asset
	 * fails, the exception is caught and the arrays left unread stay null.
	 */
	protected EndingScene() {

		Tracker.logFormatted("%s", "Sceneending");
		SoundManager.playBgm(1);

		try {
			// Textファイル内容
			text = StringResources
					.readAssetLines("ending/ending.txt");
			// 画像ファイル内容
			images = StringResources
					.readAssetLines("ending/image.txt");
			// 文字色ファイル内容
			color = StringResources
					.readAssetLines("ending/textcolor.txt");
		} catch (Exception e) {
		}

		Touch = org.cocos2d.f.c
				.a("≫Touch≪", "", 24);
		Touch.c(170, -160);
		// 透明
		Touch.a(0);
		Touch.a(org.cocos2d.a.a.c.a(
				org.cocos2d.a.c.a_2.a(1.0f, 1)));
		a(Touch, 1);

		showPage(currentPage);
	}

	private void showPage(int page) {
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i].C();
			}
		}

		setBackground(images[page].trim());

		// Lines within a page are separated by the marker #n. A piece of one character or less is
		// shown as a full-width space.
		String[] ary = text[page].split("#n");

		lines = new org.cocos2d.f.c[ary.length];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = org.cocos2d.f.c.a("　",
					org.cocos2d.j.e.a(), org.cocos2d.f.e.CENTER, "", 24);
			if (ary[i] != null) {
				if (ary[i].length() > 1) {
					lines[i].a(ary[i] + "");
				} else {
					lines[i].a("　");
				}
			} else {
				lines[i].a("　");
			}
			lines[i].e(false);
			// 再生
			lines[i].a(org.cocos2d.a.c.j.a(
					org.cocos2d.a.c.b.d(0.1f),
					org.cocos2d.a.b.e.f(),
					org.cocos2d.a.c.c.d(3.0f),
					org.cocos2d.a.b.a_2.a(this,
							"next" + String.valueOf(i))));

			// 位置
			lines[i].c(0, i * -30 + lines.length * 30 / 2);

			// The offset set just above centres the block vertically: with three lines,
			// lines.length * 30 / 2 is 45, so the y offsets are 45, 15 and -15.
			a(lines[i], 1);

			// The colour entry gets a trailing comma before splitting, and each part goes through
			// AppUtils.parseIntOrZero. For example, 255,200,0 gives r 255, g 200 and b 0, which
			// are applied to each line and to Touch.
			String[] colors = (color[page] + ",").split(",");
			int r = AppUtils.parseIntOrZero(colors[0]);
			int g = AppUtils.parseIntOrZero(colors[1]);
			int b = AppUtils.parseIntOrZero(colors[2]);

			lines[i].a(org.cocos2d.j.g.a(r, g, b));
			Touch.a(org.cocos2d.j.g.a(r, g, b));
		}
	}

	@Override
	public final void update() {

	}

	/**
	 * 
	 * 
	 * @param button
	 *            Object
	 * @param tag
	 *            String
	 */
	@Override
	public final void a(Object button, String tag) {
		try {
			super.a(button, tag);
			if (isBusy()) {
				return;
			}

			if (tag.equals("TILEB4")) {
				replaceScene(new MainMenuScene());
			}
			if (tag.equals("next0")) {
				// 可視
				Touch.a(255);
			}
			if (tag.equals("nextscene")) {
				currentPage++;
				// 超える
				if (currentPage >= text.length) {
					replaceSceneWithFade(new MainMenuScene(), true);
				} else {
					showPage(currentPage);
				}

			}

		} catch (Exception e) {
		}
	}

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

		// A tap acts only while Touch.c() exceeds 128. Touch.a(0) then sets the prompt back to the
		// value given in the constructor before the fades are queued.
		if (Touch.c() > 128) {
			SoundManager.playSe(7);
			Touch.a(0);

			// フェードアウト
			for (int i = 0; i < lines.length; i++) {
				lines[i]
						.a(org.cocos2d.a.c.j
								.a(org.cocos2d.a.c.d.d(1.0f),
										org.cocos2d.a.c.b.d(1.0f),
										org.cocos2d.a.b.a_2.a(this,
												"nextscene" + (i == 0 ? "" : String.valueOf(i)))));
			}
			return true;
		}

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

	}
}
