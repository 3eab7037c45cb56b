/*
 * Runnable that RewardLayer.initialize starts on a new thread to run the static
 * RewardLayer.switchScene point check.
 */
package com.renbefen.ent.bbreakers.scene;

final class RewardInitRunnable implements Runnable {
	RewardInitRunnable(RewardLayer host) {
		this.layer = host;
	}

	@Override
	public void run() {
		RewardLayer.switchScene();
	}

	final RewardLayer layer;
}
