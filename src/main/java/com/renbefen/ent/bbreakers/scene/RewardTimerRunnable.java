/*
 * Runnable that RewardLayer.update starts on a new thread when its countdown reaches zero,
 * repeating the point check.
 */
package com.renbefen.ent.bbreakers.scene;

final class RewardTimerRunnable implements Runnable {
	RewardTimerRunnable(RewardLayer host) {
		this.layer = host;
	}

	@Override
	public void run() {
		RewardLayer.switchScene();
	}

	final RewardLayer layer;
}
