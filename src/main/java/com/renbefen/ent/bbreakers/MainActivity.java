/*
 * Hosts the game. onCreate builds a full-screen layout around the GL view, sizes textures from the
 * heap limit, starts the first scene, preloads sounds and creates the handler that billing uses.
 * Callers ask for UI work through requestDialog, which records a request code. handleDialogRequest
 * later turns that code into a dialog, toast or activity start and resets it to 0. onStart
 * registers billing with BillingStore, onResume reloads sounds and restarts rewards, and onDestroy
 * shuts down Bluetooth, notifications and billing before killing the process.
 */
package com.renbefen.ent.bbreakers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.renbefen.ent.Billing.BillingService;
import com.renbefen.ent.Billing.BillingStore;
import com.renbefen.ent.bbreakers.reward.RewardManager;
import com.renbefen.ent.bbreakers.scene.WrapperScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import app.bluetooth.BluetoothManager;
import game.util.AppUtils;
import game.util.DebugLog;
import game.util.TwitterHelper;

import java.util.ArrayList;

import org.cocos2d.opengl.b;
import org.cocos2d.opengl.c;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate before super.onCreate, so getInstance returns null until the first activity
	 * is created.
	 */
	private static MainActivity instance = null;
	private b glView;
	public AbsoluteLayout rootLayout;
	/**
	 * Request code set by requestDialog: 1 connection list, 2 loading spinner, 3 dismiss spinner,
	 * 4 message, 5 text input, 6 toast, 7 start pendingIntent, 8 version notice, 9 download
	 * progress, 0 none.
	 */
	int dialogRequest = 0;
	public String[] connectionNames = null;
	ProgressDialog loadingDialog = null;
	public AlertDialog messageDialog = null;
	public String messageText = "";
	public boolean showingMessage = false;
	public String messageTitle = "";
	public Intent pendingIntent = null;
	/**
	 * Set to 150 while a request waits and to 300 once it has been handled.
	 */
	int frameDelay = 250;
	AlertDialog choiceDialog = null;
	public EditText inputField;
	public String inputTitle;
	public String pendingValue;
	public boolean inputSubmitted;
	public boolean initialized = false;
	public ProgressDialog downloadDialog = null;
	public int downloadProgress = -1;
	public BillingService billingManager;
	private final Handler timerHandler = new TimerHandler(this);
	private Handler uiHandler;
	public int pendingRequest = -1;
	long lastTick;
	public TwitterHelper deepLinkHandler = null;

	public static MainActivity getInstance() {
		return instance;
	}

	// Shows the dialog selected by dialogRequest, then clears the request.
	static void handleDialogRequest(MainActivity activity) {
		// The whole body sits in one try, so any exception, such as connectionNames being null for
		// request 1, skips the reset and leaves the request set.
		try {
			if (activity.dialogRequest == 1) {
				activity.pendingRequest = -1;
				ArrayList list = new ArrayList();
				for (String name : activity.connectionNames) {
					list.add(name);
				}
				ListView listView = new ListView(activity);
				listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, list));
				listView.setScrollingCacheEnabled(false);
				listView.setOnItemClickListener(new ItemSelectListener(activity));
				activity.choiceDialog = new AlertDialog.Builder(activity)
						.setTitle("接続先を選択して下さい。")
						.setPositiveButton("Cancel", null).setView(listView).create();
				activity.choiceDialog.show();
			}
			if (activity.dialogRequest == 2) {
				activity.loadingDialog = new ProgressDialog(activity);
				activity.loadingDialog.setTitle("通信中");
				activity.loadingDialog.setMessage("Now Loading...");
				activity.loadingDialog.setProgressStyle(0);
				activity.loadingDialog.show();
			}
			if (activity.dialogRequest == 3 && activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			if (activity.dialogRequest == 4) {
				// show() does not block, so showingMessage is true only while the dialog is being
				// built.
				activity.showingMessage = true;
				activity.messageDialog = new AlertDialog.Builder(activity)
						.setTitle(activity.messageTitle).setMessage(activity.messageText)
						.setPositiveButton("OK", null).show();
				activity.showingMessage = false;
			}
			if (activity.dialogRequest == 5) {
				activity.inputSubmitted = false;
				activity.inputField = new EditText(activity);
				activity.inputField.setText("");
				new AlertDialog.Builder(activity).setTitle(activity.inputTitle)
						.setView(activity.inputField)
						.setPositiveButton("OK", new NameInputListener(activity))
						.setNegativeButton("Cancel", new NameClearListener(activity)).show();
			}
			if (activity.dialogRequest == 6) {
				Toast.makeText(activity, activity.messageText, 1).show();
			}
			if (activity.dialogRequest == 7) {
				activity.startActivity(activity.pendingIntent);
			}
			if (activity.dialogRequest == 8) {
				try {
					SharedPreferences prefs = activity.getPreferences(0);
					// VER reads 0 on a fresh install, so the notice shows once; after 6 is stored,
					// later requests skip it.
					if (prefs.getInt("VER", 0) < 6) {
						new AlertDialog.Builder(activity).setTitle("Version UP")
								.setMessage(R.string.verup)
								.setPositiveButton("OK", null).show();
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("VER", 6);
					editor.commit();
				} catch (Exception e) {
				}
			}
			if (activity.dialogRequest == 9) {
				activity.downloadDialog = new ProgressDialog(activity);
				activity.downloadDialog.setMessage("ファイルをダウンロードしています。");
				activity.downloadDialog.setIndeterminate(false);
				activity.downloadDialog.setProgressStyle(1);
				activity.downloadDialog.setMax(1);
				activity.downloadDialog.show();
			}
			activity.dialogRequest = 0;
			activity.frameDelay = 300;
		} catch (Exception e) {
		}
	}

	public final String getStringById(int id) {
		return getResources().getString(id);
	}

	public final void initBilling() {
		if (billingManager == null) {
			// Passes uiHandler, which onCreate assigns near its end, so calling this before
			// onCreate completes passes a null handler.
			billingManager = new BillingService(this, uiHandler);
		}
	}

	public final void requestDialog(int request) {
		// Sleeps 250 ms on the calling thread; an interrupt just returns early.
		this.dialogRequest = request;
		this.frameDelay = 150;
		try {
			Thread.sleep(250L);
			return;
		} catch (InterruptedException ex) {
			return;
		}
	}

	public final void exitApp() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Action 0 is a key press and 1 a release; each is passed on before the default handling
		// runs.
		if (event.getAction() == 0) {
			org.cocos2d.b.a_2.a().a(event);
			// Key 4 is Back. It opens an exit confirmation and returns true, so the press never
			// reaches super.
			if (event.getKeyCode() == 4) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("終了しますか？");
				dialog.setPositiveButton("Yes", new ActionClickListener(this));
				dialog.setNegativeButton("No", null);
				AlertDialog open = dialog.show();
				return true;
			}
			event.getKeyCode();
		}
		if (event.getAction() == 1) {
			org.cocos2d.b.a_2.a().b(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		new StringBuilder(String.valueOf(this.initialized)).toString();
		DebugLog.returnZero();
		MainActivity.instance = this;
		super.onCreate(savedInstanceState);
		// Sets no title bar, then the fullscreen (1024) and keep-screen-on (128) window flags.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		getWindow().setFlags(128, 128);
		GameSettings.resetState();
		// Message 1 is scheduled at the current uptime, so the timer handler receives it at once.
		Message msg = this.timerHandler.obtainMessage(1);
		this.lastTick = SystemClock.uptimeMillis();
		this.timerHandler.sendMessageAtTime(msg, this.lastTick);

		this.rootLayout = new AbsoluteLayout(this);
		this.glView = new b(this);

		this.rootLayout.addView(this.glView);
		setContentView(this.rootLayout);

		// Must be set before the texture size and bitmap config calls below, which read it. For
		// example, a 64 MB limit gives 512-pixel textures and ARGB_4444.
		GameSettings.memoryClassMb = (int) (Runtime.getRuntime().maxMemory() / 1024L / 1024L);

		org.cocos2d.f.b.a().a(this.glView);
		org.cocos2d.f.b.a().a(1);
		org.cocos2d.f.b.a().a(true);
		org.cocos2d.f.b.a().a(0.033333335F);
		c.b(GameSettings.getTextureSizeLow());
		c.a(GameSettings.getBitmapConfig());
		if (StringResources.getString(R.string.lang).equals("En")) {
			c.a(1);
		}
		WrapperScene scene = new WrapperScene();
		org.cocos2d.f.b.a().b(scene);

		SoundManager.preloadVoices();
		SoundManager.preloadBgm();
		SoundManager.preloadSe();

		RewardManager.init(2);
		// Created after the scene and sounds are set up; initialized then marks onCreate as
		// complete.
		this.uiHandler = new Handler();
		this.initialized = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.returnZero();
		BluetoothManager.shutdown(false);
		DebugLog.returnZero();
		AppUtils.sleep(25);
		((NotificationManager) getSystemService("notification"))
				.cancelAll();
		DebugLog.returnZero();
		AppUtils.sleep(25);

		// dispose runs before BillingStore.clear, and both are skipped when initBilling never ran.
		if (this.billingManager != null) {
			this.billingManager.dispose();
		}

		DebugLog.returnZero();
		AppUtils.sleep(25);

		if (this.billingManager != null) {
			BillingStore.clear();
		}

		DebugLog.returnZero();
		AppUtils.sleep(25);
		org.cocos2d.f.b.a().c();

		DebugLog.returnZero();
		AppUtils.sleep(25);

		// Killing its own process is the last cleanup step, so everything above must finish first.
		Process.killProcess(Process.myPid());

		DebugLog.returnZero();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the new intent's data URI to the helper.
		TwitterHelper.getInstance2().handleCallback(intent.getData());
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
			org.cocos2d.f.b.a().h();
			org.cocos2d.h.a_2.a().c();
			// Bluetooth is stopped only when the game is flagged as paused; any exception here is
			// swallowed.
			if (GameSettings.gamePaused) {
				BluetoothManager.stop();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		// Each step has its own try, so a failure in one still lets the later ones run.
		try {
			super.onResume();
		} catch (Exception e) {
		}
		try {
			org.cocos2d.f.b.a().i();
		} catch (Exception e) {
		}
		try {
			SoundManager.preloadVoices();
			SoundManager.preloadBgm();
			SoundManager.preloadSe();
			SoundManager.playBgm(-1);

		} catch (Exception e) {
		}

		try {
			RewardManager.getInstance().startReward();
		} catch (Exception e) {
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (this.billingManager != null) {
			// Registration happens only if initBilling has already created the service.
			BillingStore.register(this.billingManager);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
