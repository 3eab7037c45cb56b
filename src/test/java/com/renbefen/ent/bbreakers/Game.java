package com.renbefen.ent.bbreakers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renbefen.ent.bbreakers.scene2.BaseScene;

import java.time.Duration;

import org.cocos2d.f.Probe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the game the way a player does: launches MainActivity, lets frames pass and touches the
 * screen where a button is shown.
 */
public final class Game {

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	private Game(ActivityController<MainActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Launches MainActivity (create, start, resume). */
	public static Game start() {
		return new Game(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/** Lets n frames of 1/30 s pass on the main looper. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
	}

	/** The layer of the screen being shown. */
	public Object screen() {
		return Probe.layer();
	}

	/** Lets frames pass until the shown screen is of the given class. */
	public <T> T waitFor(Class<T> screenClass, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (screenClass.isInstance(Probe.layer())) {
				return screenClass.cast(Probe.layer());
			}
			frames(1);
		}
		fail("expected " + screenClass.getSimpleName() + " but showing " + Probe.layer());
		return null;
	}

	/** Lets frames pass until the screen takes input and the named button is shown, then taps it. */
	public void tap(String name) {
		for (int i = 0; i < 300 && (Probe.item(name) == null || busy()); i++) {
			frames(1);
		}
		final org.cocos2d.e.c item = Probe.item(name);
		assertNotNull("button " + name + " on " + Probe.layer(), item);
		final float[] at = Probe.centre(item);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		frames(1);
	}

	/** Touches the window at (x, y), y down. */
	public void touch(int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		glView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap with a small move between down and up, as a finger gives. */
	public void tapAt(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + 1, y);
		touch(MotionEvent.ACTION_UP, x + 1, y);
		frames(1);
	}

	/** Lets frames pass, at most maxFrames, until the shown screen takes input. */
	public void settle(int maxFrames) {
		for (int i = 0; i < maxFrames && busy(); i++) {
			frames(1);
		}
	}

	/** True while the shown screen ignores input (fading, or its first half second). */
	public boolean busy() {
		return !(Probe.layer() instanceof BaseScene) || ((BaseScene) Probe.layer()).isBusy();
	}

	public View glView() {
		return activity.rootLayout.getChildAt(0);
	}

	/** The last Android dialog the game showed (dialogs come through the timer handler). */
	public AlertDialog dialog() {
		frames(10);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Lets n frames pass with the engine's work on a thread of its own, as the GL thread does on a
	 * device, while the main looper keeps running: a dialog asked for with requestDialog is then
	 * shown during its 250 ms sleep, before a following request replaces it.
	 */
	public void glFrames(int n) throws Throwable {
		for (int i = 0; i < n; i++) {
			onGlThread(new Runnable() {
				@Override
				public void run() {
					Probe.frame();
				}
			});
		}
	}

	/** Runs work on a thread of its own, the engine's loop stopped, as glFrames runs a frame. */
	private void onGlThread(final Runnable work) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		org.cocos2d.f.b.a().h();
		try {
			final Thread gl = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						work.run();
					} catch (Throwable t) {
						failure[0] = t;
					}
				}
			});
			gl.start();
			while (gl.isAlive()) {
				if (gl.getState() == Thread.State.TIMED_WAITING) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				}
				gl.join(1);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		} finally {
			org.cocos2d.f.b.a().i();
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Launches the game to the title with the first-start page and the tutorial done (slots 2, 4). */
	public static Game startPastTutorial() {
		final Game game = start();
		game.waitFor(com.renbefen.ent.bbreakers.scene.TitleScene.class, 200);
		SaveManager.saveData[2] = 1;
		SaveManager.saveData[4] = 1;
		return game;
	}

	/**
	 * As tap, but the touch is taken on the engine's own thread (see glFrames), so a dialog the
	 * button asks for is shown during requestDialog's pause, before the next frame.
	 */
	public void glTap(String name) throws Throwable {
		for (int i = 0; i < 300 && (Probe.item(name) == null || busy()); i++) {
			frames(1);
		}
		final org.cocos2d.e.c item = Probe.item(name);
		assertNotNull("button " + name + " on " + Probe.layer(), item);
		final float[] at = Probe.centre(item);
		onGlThread(new Runnable() {
			@Override
			public void run() {
				touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
				touch(MotionEvent.ACTION_UP, at[0], at[1]);
			}
		});
		glFrames(1);
	}

	/** Gives the enemies' random source (seeded by the clock) a fixed state, so battles repeat. */
	public static void fixRandom() {
		ReflectionHelpers.setField(game.util.XorShiftRandom.INSTANCE, "stateA", 88675123L);
		ReflectionHelpers.setField(game.util.XorShiftRandom.INSTANCE, "stateB", 123456789L);
		ReflectionHelpers.setField(game.util.XorShiftRandom.INSTANCE, "stateC", 362436069L);
		ReflectionHelpers.setField(game.util.XorShiftRandom.INSTANCE, "stateD", 521288629L);
	}

	/** Puts the sound volumes back to the game's defaults for the next test. */
	public static void restoreVolumes() {
		com.renbefen.ent.bbreakers.scene2.SoundManager.bgmVolume = 0.1f;
		com.renbefen.ent.bbreakers.scene2.SoundManager.seVolume = 0.1f;
		com.renbefen.ent.bbreakers.scene2.SoundManager.fadeVolume = 0.2f;
	}
}
