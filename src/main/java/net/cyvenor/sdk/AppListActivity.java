/*
 * Shows the app list inside WallActivity and sends each tap either to a market link or to a detail
 * screen. onCreate reads listType, directMarket and minimumPoints from the intent and builds an
 * AppArrayAdapter over itemList. onResume starts a RefreshListThread that calls the adapter's
 * getList while a waiting dialog shows, and onPause interrupts it. Free apps, or any app when
 * directMarket is set, go through MarketJumpThread, which calls jumpMarket from a worker thread.
 * waitingState records which wait is in progress, so cancelling ends the activity only during a
 * list refresh.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cyvenor.util.SdkInitializer;
import net.cyvenor.util.WaitingCancelable;

public class AppListActivity extends ListActivity implements WaitingCancelable {

	/**
	 * Package-visible so that the worker threads can read it and lock on it.
	 */
	AppArrayAdapter appArrayAdapter;
	private boolean directMarket = false;
	private int minimumPoints = 0;

	private List itemList = new ArrayList();
	
	// 一覧取得のThread
	private Thread threadRefreshList = null;
	
	// サーバからの取得待ちのタイプ
	private int waitingState = 0;
	/**
	 * Values for waitingState, which manageWaitingCancelation checks.
	 */
	private static final int WAITING_STATE_REFRESH_LIST = 0;
	private static final int WAITING_STATE_PREPARE_JUMP_MARKET = 1;

	@Override
	public ListAdapter getListAdapter() {
		return super.getListAdapter();
	}

	@Override
	public ListView getListView() {
		return super.getListView();
	}

	@Override
	public long getSelectedItemId() {
		return super.getSelectedItemId();
	}

	@Override
	public int getSelectedItemPosition() {
		return super.getSelectedItemPosition();
	}
	
	@Override
	public void setListAdapter(ListAdapter arg_adapter) {
		super.setListAdapter(arg_adapter);
	}

	@Override
	public void setSelection(int arg_position) {
		super.setSelection(arg_position);
	}

	@Override
	protected void onCreate(Bundle arg_savedInstanceState) {
		super.onCreate(arg_savedInstanceState);
		getListView().setFadingEdgeLength(0);
		getListView().setDividerHeight(0);
		getListView().setScrollingCacheEnabled(false);
		Bundle extras = getIntent().getExtras();
		int listType = 0;
		
		if (extras != null) {
			listType = extras.getInt("listType"); 
			directMarket = extras.getBoolean("directMarket");
			minimumPoints = extras.getInt("minimumPoints");
		}

		int layoutId = 0;
		
		try {
			// A failure in either call is swallowed. layoutId then stays 0 and the list type may
			// not be recorded, but the adapter is still built.
			layoutId = Const.getProperLayoutId("cyvenor_row");
			CyvenorFactory.setListType(listType);
		} catch (Exception e) {
			// 今なにもやってない。
		}
	    // listType, minimumPoints and directMarket keep their defaults of 0 and false when the
	    // intent had no extras.
	    appArrayAdapter = new AppArrayAdapter(getApplicationContext(), layoutId, this, CyvenorFactory.activeAppInformation, listType, minimumPoints, directMarket, itemList);
		setListAdapter(appArrayAdapter);
	}

	@Override
	protected void onRestoreInstanceState(Bundle arg_savedInstanceState) {
		super.onRestoreInstanceState(arg_savedInstanceState);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
	public void refreshList() {
		threadRefreshList = new RefreshListThread(this);
		// The state is set before the dialog appears, so a cancel during the load is treated as a
		// refresh cancel.
		waitingState = WAITING_STATE_REFRESH_LIST;
		SdkInitializer.showWaiting(this, true);
		threadRefreshList.start();
	}

	/**
	 * 画面遷移時のキーダウン処理.
	 */
	@Override
	public boolean onKeyDown(int arg_keyCode,KeyEvent arg_keyEvent) {
		Log.d("CyvenorSDK","AppListActivity.onKeyDown: back");
		// Back is handed to the parent activity when there is one, so the hosting screen handles
		// the navigation.
		if(arg_keyCode==KeyEvent.KEYCODE_BACK) {
			Activity parent = getParent();
			if (parent != null)
			{
				return parent.onKeyDown(arg_keyCode, arg_keyEvent);
			}
			else
			{
				return super.onKeyDown(arg_keyCode, arg_keyEvent);
			}
		}else {
			return super.onKeyDown(arg_keyCode, arg_keyEvent);
		}
	}

	@Override
	protected void onListItemClick(ListView arg_l, View arg_v, int arg_position, long arg_id) {
		super.onListItemClick(arg_l, arg_v, arg_position, arg_id);
		
		// クリックされたアプリを取得
		DaoApp rData = (DaoApp)appArrayAdapter.getItem(arg_position); 

		// A price of "0" or "" counts as free and goes straight to the market.
		if(directMarket || rData.getPrice().equalsIgnoreCase("0") || rData.getPrice().equalsIgnoreCase("")){
			// 市場へ飛ぶ
			this.waitingState = WAITING_STATE_PREPARE_JUMP_MARKET;
			SdkInitializer.showWaiting(this);
			MarketJumpThread t = new MarketJumpThread(this, rData);
			t.start();
		} else {
			// 詳細画面へ遷移
			Intent intent = new Intent(this, AppDetailActivity.class);
			intent.putExtra("httpDataList", rData);
			try {
				intent.putExtra("listType", CyvenorFactory.getListType());
			} catch (UninitializedException e) {
				Log.d("CyvenorSDK", e.toString());
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen is started in WallActivity's local activity manager under the id
			// "AppDetailActivity", and its window replaces the current view.
			Window window = WallActivity.self.getLocalActivityManager().startActivity("AppDetailActivity", intent);
			Log.d("send_appid", rData.getAppId());
			WallActivity.self.replaceView(window);

		}
	}

	@Override
	protected void onResume() {
		// WaitingDialog表示状態のまま一覧画面に帰ってきた場合（ネットワークエラーの場合など）にダイアログを消す。
		SdkInitializer.dismissWaiting();
		// The list reloads on every resume, including the first showing after onCreate.
		refreshList();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The thread is interrupted before the dialog is dismissed, so RefreshListThread skips its
		// own dismiss.
		manageInterruptRefreshThread();
		SdkInitializer.dismissWaiting();
		super.onPause();
	}
	
	/**
	 * 一覧取得中のスレッドの割り込み(スレッドの終了)を管理.
	 */
	private void manageInterruptRefreshThread() {
		try {
			if (threadRefreshList != null) {
				threadRefreshList.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waitingのキャンセル管理.
	 */
	@Override
	public void manageWaitingCancelation() {
		// A cancel while preparing a market jump does nothing here, and the jump thread carries
		// on.
		if (waitingState == WAITING_STATE_REFRESH_LIST) {
			WallActivity.clearWallActivityViewHistory();
			manageInterruptRefreshThread();
			SdkInitializer.dismissWaiting();
			// SDKを終了する
			super.finish();
		}
	}
	
	/**
	 * Runs on the MarketJumpThread worker. The tap is reported first, and a failure there is only
	 * logged, so the jump still proceeds.
	 */
	public void jumpMarket(DaoApp daoApp){
		
		try {
			Log.d("CyvenorSDK", "sendTapTracking");
			CyvenorFactory.sendDownloadTap(daoApp);
		} catch (Exception e) {
			// ログ出力のみ
			MLog.e("AppListActivity.jumpMarket" , "sendDownloadTap " + e.getClass().getName() + " " + e.getMessage());
		}
	
		// マーケットへのジャンプ先URLを取得
		String uri = null;
		
		try {
			uri = daoApp.getJumpUrl();
			Log.d("CyvenorTestApp", uri);
		} catch (Exception e) {
			// 例外出てたらとりあえずおち.
			e.printStackTrace();
		}

		// 処理完了
		SdkInitializer.dismissWaiting();
		
		// With no URL no activity starts. The dialog has already been dismissed either way.
		if(uri != null) {
			MLog.d("AppListActivity.jumpMarket" , "url=" + uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// startActivity is posted to the UI thread. NEW_TASK lets the viewer open as a
				// separate task.
				runOnUiThread(new StartActivityRunnable(this, intent));
			} catch (Exception e) {
				MLog.e("AppListActivity.jumpMarket" , "market intent " + e.getClass().getName() + " " + e.getMessage());
			}
		}
	

		
	}


}
