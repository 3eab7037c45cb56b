package net.cyvenor.sdk;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Stack;

/**
 * The offer wall. Hosts AppListActivity and AppDetailActivity and shows their windows, one at a
 * time, inside cyvenor_wall_list. Back returns to the previously shown window.
 */
public class WallActivity extends ActivityGroup {
	private static final int MENU_CONFIRM = 1;
	private static final int MENU_FINISH = 2;

	/** The wall shown last. */
	static WallActivity self = null;

	/** Views shown in cyvenor_wall_list, the current one on top. */
	private static final Stack<View> viewHistory = new Stack<View>();

	private FrameLayout wallList;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		clearWallActivityViewHistory();
		try {
			// Dialogs and toasts of the SDK go to the wall while it is shown.
			CyvenorFactory.initialize(this);
			setContentView(Const.getProperLayoutId("cyvenor_wall"));
			wallList = (FrameLayout) findViewById(Const.getProperId("cyvenor_wall_list"));
			titleView = (TextView) findViewById(Const.getProperId("cyvenor_app_title"));
			titleView.setText(getApplicationInfo().loadLabel(getPackageManager()));
			loadTitle();

			Intent intent = new Intent(this, AppListActivity.class);
			intent.putExtra("listType", CyvenorFactory.getListType());
			replaceView(getLocalActivityManager().startActivity("AppListActivity", intent));
		} catch (Exception e) {
			MLog.e("WallActivity", "onCreate " + e.getClass().getName() + " " + e.getMessage());
			finish();
		}
	}

	/**
	 * Sets the title to the apps title of the reward settings, fetched in the background.
	 */
	private void loadTitle() {
		new Thread() {
			public void run() {
				try {
					final String title = CyvenorFactory.getRewardInfo().getAppsTitle();
					if (title != null && title.length() > 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								titleView.setText(title);
							}
						});
					}
				} catch (Exception e) {
					MLog.e("WallActivity", "rewardinfo " + e.getClass().getName() + " " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Shows the window's view and remembers it for showPreviousActivity.
	 */
	public void replaceView(Window window) {
		View view = window.getDecorView();
		viewHistory.push(view);
		showView(view);
	}

	/**
	 * Shows the view shown before the current one, or closes the wall when there is none.
	 */
	public void showPreviousActivity() {
		if (!viewHistory.isEmpty()) {
			viewHistory.pop();
		}
		if (viewHistory.isEmpty()) {
			finish();
		} else {
			showView(viewHistory.peek());
		}
	}

	static void clearWallActivityViewHistory() {
		viewHistory.clear();
	}

	private void showView(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		wallList.removeAllViews();
		wallList.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, Const.getProperStringId("cyvenorLabelOptionConfirm"));
		menu.add(Menu.NONE, MENU_FINISH, Menu.NONE, Const.getProperStringId("cyvenorLabelOptionFinish"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CONFIRM:
			try {
				CyvenorFactory.confirmOfferResultAll();
			} catch (Exception e) {
				MLog.e("WallActivity", "confirm " + e.getClass().getName() + " " + e.getMessage());
			}
			return true;
		case MENU_FINISH:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
