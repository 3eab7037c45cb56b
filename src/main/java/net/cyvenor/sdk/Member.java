/*
 * Tracks a point count in the CYVENOR_SDK_TERM_USER preferences and treats the user as confirmed
 * for termDays after the count reaches minimumPoints. Each retrieve call adds one point and saves
 * it. On reaching the minimum it saves a zero count and the current time, which isConfirmed
 * compares against.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Membership state kept in shared preferences.
 */
public class Member implements Receiver {

	SharedPreferences pref;

	// Parameters
	private int points = 0;
	private int minimumPoints = 0;
	private long termDays = 30;
	private long lastConfirmedTime = 0;

	public Member(Activity activity, long termDays, int minimumPoints) {
		pref = activity.getSharedPreferences("CYVENOR_SDK_TERM_USER", Activity.MODE_PRIVATE);
		this.points = pref.getInt("USER_POINTS", 0);
		this.minimumPoints = minimumPoints;
		this.termDays = termDays;
		// With no stored time the current time is used, so a first-run user counts as confirmed
		// for the full term. That default is not saved.
		this.lastConfirmedTime = pref.getLong("USER_LAST_CONFIRMED", System.currentTimeMillis());
	}

	@Override
	public boolean finalizeOnError(TapHistory tapHistory) {
		// Returns true for any tapHistory without touching the stored count.
		return true;
	}

	public boolean isConfirmed() {
		// The 1000L keeps the product in long. With termDays 30 the window is 30 × 86400000 =
		// 2592000000 ms after lastConfirmedTime.
		return System.currentTimeMillis() <= lastConfirmedTime + (termDays * /* ms */1000L * /* s */60 * /* m */60 * /* h */24);
	}

	@Override
	public boolean retrieve(int seqNo, TapHistory tapHistory) {
		boolean result = false;
		this.points++;
		// Example with minimumPoints 3 and a stored 0: the first two calls save 1 and 2 and return
		// false; the third saves 0 and the time and returns true.
		if (this.points >= this.minimumPoints) {
			this.lastConfirmedTime = System.currentTimeMillis();
			pref.edit().putInt("USER_POINTS", 0).commit();
			pref.edit().putLong("USER_LAST_CONFIRMED", this.lastConfirmedTime).commit();
			result = true;
		} else {
			pref.edit().putInt("USER_POINTS", this.points).commit();
		}
		return result;
	}
}
