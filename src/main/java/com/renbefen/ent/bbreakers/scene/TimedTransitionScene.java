/*
 * Counts update calls: on the fifth it sets org.cocos2d.f.b.a().f_2 to 5 and makes two more engine
 * calls, and on the tenth it fades to a StoryScene built from the wrapped scene's index.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.BaseScene;

public final class TimedTransitionScene extends BaseScene {
	final IdScene outerScene;

	protected TimedTransitionScene(IdScene eventScene) {
		super(false);
		outerScene = eventScene;
	}

	@Override
	public final void initialize() { }

    @Override
    public final void update() {
    	frames++;
    	if (frames == 5) {
			org.cocos2d.f.b.a().f_2 = 5;
			org.cocos2d.f.l.a().c();
			org.cocos2d.f.b.a().b(true);
    	}
    	if (frames == 10) {
			replaceSceneWithFade(new StoryScene(outerScene.index), false);
    	}
    }

    int frames = 0;
}
