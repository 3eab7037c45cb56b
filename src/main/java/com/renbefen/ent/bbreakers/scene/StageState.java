package com.renbefen.ent.bbreakers.scene;

/**
 * Shared-session state of the stage select: mode (0 none, 1 this device chooses, 2 waits for the
 * peer's choice, 3 waits for the peer's answer, 5 stage started) and the chosen stage index.
 */
final class StageState {
	int mode;
	int target;
}
