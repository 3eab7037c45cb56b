package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the tap histories and drives each one through tap, install notice, confirmation and
 * reward. The histories are stored as a JSON array in the SDK preference. Passes run on their own
 * thread, every duration ms while histories are left.
 */
final class TapHistoryNotifier {
	private static final String PREF_KEY_HISTORIES = "tap_histories";

	/** Set while the timer runs. */
	static TapHistoryNotifier singletonInstance = null;

	/** Guards the stored histories. */
	private static final Object lock = new Object();
	private static final Runnable timer = new ConfirmAllRunnable();
	private static Handler handler = null;

	private final Activity activity;
	private final AppInformation appInformation;
	private final long duration;

	private TapHistoryNotifier(Activity activity, AppInformation appInformation, long duration) {
		this.activity = activity;
		this.appInformation = appInformation;
		this.duration = duration;
	}

	/**
	 * Starts the timer. Nothing is scheduled while no history is stored.
	 */
	static void start(Activity activity, AppInformation ai, long duration) throws JSONException {
		synchronized (lock) {
			stop();
			if (load(activity).isEmpty()) {
				return;
			}
			singletonInstance = new TapHistoryNotifier(activity, ai, duration);
			getHandler().postDelayed(timer, duration);
		}
	}

	/**
	 * Stores a new history for the app, reports its tap at once, then starts the timer. An
	 * exception of the tap report reaches the caller; the history stays for a retry.
	 */
	static void start(Activity activity, AppInformation ai, DaoApp app, String uid, String scenario, long duration) throws JSONException {
		synchronized (lock) {
			List<TapHistory> histories = load(activity);
			TapHistory history = new TapHistory(activity, app, uid, scenario);
			int orderNumber = 0;
			for (TapHistory h : histories) {
				orderNumber = Math.max(orderNumber, h.getOrderNumber());
			}
			history.setOrderNumber(orderNumber + 1);
			histories.add(history);
			try {
				history.doTap(ai);
			} finally {
				history.checkStatus();
				save(activity, histories);
				start(activity, ai, duration);
			}
		}
	}

	/**
	 * Runs one pass now.
	 * 
	 * @return the number of histories that were rewarded
	 */
	static int confirmOfferResultAll(Activity activity, AppInformation ai) throws JSONException {
		return runPass(activity, ai);
	}

	/**
	 * Runs one pass on the notifier thread and returns at once.
	 */
	static void runInstallReport(final Activity activity, final AppInformation ai) {
		getHandler().post(new Runnable() {
			public void run() {
				try {
					runPass(activity, ai);
				} catch (JSONException e) {
					MLog.e("TapHistoryNotifier", "runInstallReport " + e.getMessage());
				}
			}
		});
	}

	static void resetTapStatusAll(Activity activity, AppInformation ai) throws JSONException {
		synchronized (lock) {
			List<TapHistory> histories = load(activity);
			for (TapHistory h : histories) {
				h.resetStatus();
			}
			save(activity, histories);
		}
	}

	static void stop() {
		synchronized (lock) {
			if (handler != null) {
				handler.removeCallbacks(timer);
			}
			singletonInstance = null;
		}
	}

	/**
	 * Timer pass; schedules the next one while histories are left.
	 */
	void confirmAll() {
		try {
			runPass(activity, appInformation);
			synchronized (lock) {
				if (singletonInstance == this && !load(activity).isEmpty()) {
					getHandler().postDelayed(timer, duration);
				}
			}
		} catch (JSONException e) {
			MLog.e("TapHistoryNotifier", "confirmAll " + e.getMessage());
		}
	}

	/**
	 * Advances every due history in order-number order as far as it goes. Rewarded histories are
	 * removed, and so are failed or timed-out ones once the receiver has taken them.
	 */
	private static int runPass(Activity activity, AppInformation ai) throws JSONException {
		synchronized (lock) {
			List<TapHistory> histories = load(activity);
			Collections.sort(histories);
			int passed = 0;
			for (Iterator<TapHistory> it = histories.iterator(); it.hasNext();) {
				TapHistory h = it.next();
				if (!h.isSendOfferStatus()) {
					continue;
				}
				int before;
				boolean done;
				try {
					do {
						before = h.getStatus();
						done = step(h, ai);
					} while (done && h.getStatus() != before);
				} catch (Exception e) {
					MLog.e("TapHistoryNotifier", "status " + h.getStatus() + " " + e.getClass().getName() + " " + e.getMessage());
				}
				h.checkStatus();
				int status = h.getStatus();
				if (status == TapHistory.STATUS_ALL_PASSED) {
					passed++;
					it.remove();
				} else if (status == TapHistory.STATUS_ERROR_INSTALLED_BY_ANOTHER_APP || status == TapHistory.STATUS_ERROR_INSTALLED_DUPLICATED
						|| h.isTimeout()) {
					if (h.finalizeOnError(ai)) {
						it.remove();
					}
				}
			}
			save(activity, histories);
			return passed;
		}
	}

	/**
	 * One step for the current status.
	 * 
	 * @return true when the step is done
	 */
	private static boolean step(TapHistory h, AppInformation ai) {
		switch (h.getStatus()) {
		case TapHistory.STATUS_BEFORE_LOGGING:
			return h.doTap(ai);
		case TapHistory.STATUS_BEFORE_INSTALLING:
		case TapHistory.STATUS_BEFORE_INSTALLING_RETRY:
			return h.doNotify(ai);
		case TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE:
		case TapHistory.STATUS_BEFORE_APROVAL_BY_ADVERTISER:
			return h.doConfirm(ai);
		case TapHistory.STATUS_BEFORE_RETRIEVE:
		case TapHistory.STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION:
			return h.doRetrieve(ai);
		default:
			return false;
		}
	}

	private static List<TapHistory> load(Activity activity) throws JSONException {
		SharedPreferences pref = activity.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE);
		JSONArray array = new JSONArray(pref.getString(PREF_KEY_HISTORIES, "[]"));
		List<TapHistory> histories = new ArrayList<TapHistory>();
		for (int i = 0; i < array.length(); i++) {
			histories.add(new TapHistory(activity, array.getJSONObject(i)));
		}
		return histories;
	}

	private static void save(Activity activity, List<TapHistory> histories) throws JSONException {
		JSONArray array = new JSONArray();
		for (TapHistory h : histories) {
			array.put(h.getJSON());
		}
		SharedPreferences.Editor editor = activity.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PREF_KEY_HISTORIES, array.toString());
		editor.commit();
	}

	private static Handler getHandler() {
		synchronized (lock) {
			if (handler == null) {
				HandlerThread thread = new HandlerThread("TapHistoryNotifier");
				thread.start();
				handler = new Handler(thread.getLooper());
			}
			return handler;
		}
	}
}
