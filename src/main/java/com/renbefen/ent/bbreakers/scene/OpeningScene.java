/*
 * Plays an opening sequence of pages, read as parallel line lists from three asset files: each
 * page has a background image, several text lines and one text colour. showPage removes the
 * previous labels and builds one label per line, and each label runs a timed action sequence that
 * calls back with next<i>. A tap fades the lines out, and the first line's nextscene callback
 * either advances pageIndex or, after the last page, fades to MainMenuScene. The TILEB4 value
 * skips straight to MainMenuScene.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import game.util.AppUtils;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

public final class OpeningScene extends BaseScene {
	
	protected OpeningScene() {
		
		Tracker.logFormatted("%s", "SceneOpening");

		SoundManager.playBgm(1);	
	
		// If any list fails to load, the exception is swallowed and the matching field stays null.
		try {
			
			// オープニングリスト
			openingTexts = StringResources.readAssetLines("opening/opening.txt");		
			
			// 画像リスト
			imagePaths = StringResources.readAssetLines("opening/image.txt");	
			
			// 文字色リスト
			textColors = StringResources.readAssetLines("opening/textcolor.txt");
			
		}catch(Exception ex){
		}
		
		// Page
		pageIndex = 0;
		pageLabels = null;
		
		// Touch
		touchLabel = org.cocos2d.f.c.a("≫Touch≪", "", 24f);
		touchLabel.c(170f, -160f);
		// The touch label starts at a(0) and next0 later sets a(255); the tap handler only
		// advances while touchLabel.c() is above 128.
		touchLabel.a(0);
		touchLabel.a(org.cocos2d.a.a.c.a(org.cocos2d.a.c.a_2.a(1f, 1)));
		a(touchLabel, 1);
		
		
		// 最初のページ表示
		showPage(pageIndex);
	}
	
	int pageIndex = 0;
	org.cocos2d.f.c[] pageLabels = null;
	org.cocos2d.f.c touchLabel = null;
	
	// テキストリスト
	private String[] openingTexts;
	// 画像リスト
	private String[] imagePaths;
	// 文字色リスト
	private String[] textColors;
	
	private void showPage(int pageIndex) {
		
		// 前の文
		if (pageLabels != null) {
			// The old labels get C() before new ones are made, so only the current page's lines
			// remain.
			for (int i = 0; i < pageLabels.length; ++i) {
				pageLabels[i].C();
			}
		}
		
		// 背景
		setBackground(imagePaths[pageIndex].trim());
		
		// テキスト
		String[] openingText = openingTexts[pageIndex].split("#n");
		
		// 配列初期化
		pageLabels = new org.cocos2d.f.c[openingText.length];
		
		// 初期化
		for (int i = 0; i < pageLabels.length; ++i) {
			pageLabels[i] = org.cocos2d.f.c.a("　", org.cocos2d.j.e.a(), org.cocos2d.f.e.CENTER, "", 24f);
			
			if (openingText[i] != null) {
				// Lines of zero or one character are shown as a full-width space, as are null
				// entries.
				if (openingText[i].length() > 1) {
					pageLabels[i].a(openingText[i]);
				}else{
					pageLabels[i].a("　");
				}			
			}else{
				pageLabels[i].a("　");
			}
			pageLabels[i].e(false);		
			
			// Each line runs b.d(0.1f), e.f() and c.d(3f), then calls back with "next" plus its
			// index; only next0 is handled.
			pageLabels[i].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.1f), org.cocos2d.a.b.e.f(), org.cocos2d.a.c.c.d(3f), org.cocos2d.a.b.a_2.a(this, "next" + i)));

			// Lines are stacked 30 apart around the centre, e.g. three lines land at y 45, 15 and
			// -15.
			pageLabels[i].c(0, (pageLabels.length * 30 / 2) + (i * -30));
			a(pageLabels[i], 1);
			
			// A comma is appended before the "r,g,b" entry is split; the same colour goes to every
			// line and to the touch label.
			String[] rgb = new StringBuilder(String.valueOf(textColors[pageIndex])).append(",").toString().split(",");
			pageLabels[i].a(org.cocos2d.j.g.a(AppUtils.parseIntOrZero(rgb[0]), AppUtils.parseIntOrZero(rgb[1]), AppUtils.parseIntOrZero(rgb[2])));				
			
			touchLabel.a(org.cocos2d.j.g.a(AppUtils.parseIntOrZero(rgb[0]), AppUtils.parseIntOrZero(rgb[1]), AppUtils.parseIntOrZero(rgb[2])));
		}	
	}
	
	@Override
	public final void update() {
		
	}

	@Override
	public final void a(final Object o, final String value) {
		try {
			super.a(o, value);
			
			if (isBusy()) {
				return;
			}
			
			if (value.equals("TILEB4")) {
				replaceScene(new MainMenuScene());
			}
			
			
			// The first line's sequence ending sets the touch label back to a(255).
			if (value.equals("next0")) {
				touchLabel.a(255);
			}
			
			// Only label 0 calls back with plain "nextscene" (the others send nextscene1,
			// nextscene2 and so on), so each tap advances exactly one page.
			if (value.equals("nextscene")) {
				pageIndex++;
				
				// 終了の場合
				if (pageIndex >= openingTexts.length) {				
					replaceSceneWithFade(new MainMenuScene(), true);
				} else {
					showPage(pageIndex);
				}
			}
		
		} catch (Exception ex) {
		}
	}

	@Override
	public final boolean a(MotionEvent event) {

		super.a(event);	
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
	
		
		return true;
	}

	@Override
	public final boolean d(MotionEvent event) {

		super.d(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));	
		
		return true;
	}

	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		
		
		// After a tap passes this test, touchLabel is set back to a(0) until the next page's next0
		// callback.
		if (touchLabel.c() > 128) {
			
			// 音
			SoundManager.playSe(7);
			
			// Hide touch
			touchLabel.a(0);		
			
			// 文をフェードアウトして次のページへ
			for (int i = 0; i < pageLabels.length; ++i) {
				// Each line runs d.d(1f), then b.d(1f), before its callback.
				pageLabels[i].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.d.d(1f), org.cocos2d.a.c.b.d(1f),
						org.cocos2d.a.b.a_2.a(this, "nextscene" + (i == 0 ? "" : String.valueOf(i)))));
			}			
	
			
			return true;
		}
		
		
		return true;
	}

	@Override
	public final boolean b(MotionEvent event) {

		super.b(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		
		return true;
	}

	@Override
	public final void initialize()
	{
		
	}
}
