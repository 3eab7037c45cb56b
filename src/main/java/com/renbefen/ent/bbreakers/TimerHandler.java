/*
 * Repeating tick for the activity: each message 1 runs its dialog-request handling and reposts
 * itself one frameDelay ahead.
 */
package com.renbefen.ent.bbreakers;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler {

	/* package */ TimerHandler(MainActivity parent) {
		activity = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == 1) {
			MainActivity.handleDialogRequest(activity);

			final Message delayedMsg = obtainMessage(1);
			final long ticks = SystemClock.uptimeMillis();
			// A lagging schedule restarts from now, so delay 50, lastTick 1000 and now 1200 send
			// at 1250 and leave lastTick at 1300.
			if(activity.lastTick < ticks) {
				activity.lastTick = (ticks + activity.frameDelay);
			}
			sendMessageAtTime(delayedMsg, activity.lastTick);
			activity.lastTick += activity.frameDelay;
		}
	}

	// Owning activity.
	final MainActivity activity;

}
