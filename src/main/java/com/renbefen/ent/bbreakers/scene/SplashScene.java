/*
 * Shows a splash screen while the save loads. The constructor adds the white and logo images and
 * starts tracking. initialize loads the save and exits the app if loading keeps failing. update
 * counts frames until it switches to TitleLayer.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import game.util.AppUtils;
import game.util.DebugLog;

public final class SplashScene extends BaseScene {

    protected SplashScene() {
        super();

        final org.cocos2d.f.i white = AssetLoader.loadImage("white.png");
        a(white, 0);
        final org.cocos2d.f.i logo = AssetLoader.loadImage("logo.png");
        a(logo, 0);

        Tracker.getInstance().startTracking();
        Tracker.logFormatted("%s", "SceneSplash");
    }

    @Override
	public final void initialize() {
		// Makes up to three rounds with a 0xfa sleep between them; each round tries loadSave
		// twice, so the app exits only after six failed loads.
		boolean result = this.switchScene();

		if (!result) {
			AppUtils.sleep(0xfa);
			result = this.switchScene();

			if (!result) {
				AppUtils.sleep(0xfa);
				result = this.switchScene();

				if (!result) {
					MainActivity.getInstance().exitApp();
				}
			}
		}
	}

    @Override
    public final void update() {
        int temp = this.frameCount2;

        new StringBuilder(String.valueOf(temp)).toString();
        DebugLog.returnZero();

        this.frameCount2 = (temp + 1);

		// The counter is incremented before this check, so the first update sees 1; the scene is
		// replaced only on the exact frame where the count equals GameConfig.scaleToUnits(1.0D).
		if (this.frameCount2 != GameConfig.scaleToUnits(1.0D)) {
			return;
		}

		replaceScene(new TitleLayer());
	}

	@Override
    public final boolean a(MotionEvent event) {
        super.a(event);
        float x = event.getX();
        float y = event.getY();
        org.cocos2d.j.c point = org.cocos2d.j.c.b(x, y);
        org.cocos2d.f.b.a().a(point);
        return true;
    }

    @Override
    public final boolean d(MotionEvent event) {
        super.d(event);
        float x = event.getX();
        float y = event.getY();
        org.cocos2d.j.c point = org.cocos2d.j.c.b(x, y);
        org.cocos2d.f.b.a().a(point);
        return true;
    }

    @Override
    public final boolean c(MotionEvent event) {
    	super.c(event);
        float x = event.getX();
        float y = event.getY();
        org.cocos2d.j.c point = org.cocos2d.j.c.b(x, y);
        org.cocos2d.f.b.a().a(point);
        return true;
    }

    @Override
    public final boolean b(MotionEvent event) {
        super.b(event);
        float x = event.getX();
        float y = event.getY();
        org.cocos2d.j.c point = org.cocos2d.j.c.b(x, y);
        org.cocos2d.f.b.a().a(point);
        return true;
    }

    // Loads the save data, trying a second time after a short pause.
    private static boolean switchScene() {
		// Returns false only when both loadSave calls throw, and any exception type counts as a
		// failure.
		boolean flag = true;

		try {
			SaveManager.loadSave();
		} catch (Exception ex) {
			AppUtils.sleep(0xfa);

			try {
				SaveManager.loadSave();
			} catch (Exception ex2) {
				flag = false;
			}

		}

		return flag;
	}

    private int frameCount2 = 0;
}
