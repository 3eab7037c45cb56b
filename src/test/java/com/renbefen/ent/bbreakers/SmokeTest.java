package com.renbefen.ent.bbreakers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void startsToTitle() {
		Game game = Game.start();
		game.waitFor(com.renbefen.ent.bbreakers.scene.TitleScene.class, 200);
		System.out.println("SCREEN " + game.screen());
	}
}
