/*
 * Lets the player browse three characters, unlock one by spending 100 from saveData[3], and make
 * an unlocked one the active character. The chosen index lives in saveData[50] and the unlock
 * flags in saveData[60] to saveData[62], and both are written out after each change. The
 * constructor loads the saved index and the layout. initialize builds the name and description
 * labels and the dialog; switchScene then refreshes the image, the texts and the lock marker, so
 * it can only run after initialize. Button values arrive in a(Object, String); update polls an
 * outside refresh flag and runs a billing support check once.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import app.geometry.XflAnimation;
import game.util.AppUtils;
import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.CharacterUtil;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

public final class CharacterSelectScene extends BaseScene {
	LayoutLoader menu = new LayoutLoader();
	
	public XflAnimation backgroundSprite = null;
	
	private DialogWindow dialog;

	private final int unlockedFlagIndex = 100;
	
	protected CharacterSelectScene()
	{
		selectedIndex = 0;
		billingChecked = false;

		Tracker.logFormatted("%s", "SceneNavigation");

		SoundManager.playBgm(1);	
		
		MainActivity.getInstance().initBilling();
		
		GameSettings.lastMessage = "SceneNavigation";
		
		// セーブㄧデータより読み込み
		selectedIndex = SaveManager.saveData[50];		
			
		
		showResult(-1);
		
		// 設定ファイル読み込み
		menu.load(this, "ナビ.csv", "ui");		
	}

	// 解除されているか否か
	private boolean releaseResources() {
			
		int index = selectedIndex;

		// True only when the unlock flag for the current index is 1, e.g. index 2 reads
		// saveData[62].
		if (SaveManager.saveData[index + 60] == 1) {
			return true;
		}
		
		return false;
	}

	// キャラクター変更
	private void tryChangeCharacter() {
		// An unlocked character becomes active and is saved at once. A locked one opens a dialog
		// in mode 1 that either shows the balance against the 100 needed or offers to spend it;
		// the purchase itself happens in the dialog_yes branch of a(Object, String).
		if (releaseResources()) {

			dialog.titleLabel.a(StringResources.getFormattedString(R.string.n_change, ensureBoard()));
			// OK表示モード
			dialog.showMode(0);
			dialog.fadeIn();
			
			// 変更
			SaveManager.saveData[50] = selectedIndex;
			
			try{
				SaveManager.writeSave();				
			}catch(Exception ex){
			}
			
			
			SoundManager.playVoiceSlot(38);
			
		} else {
			if (SaveManager.saveData[3] < 100) {

				dialog.titleLabel.a(StringResources.getFormattedString(R.string.n_bplack, 100, SaveManager.saveData[3]));
				// キャンセル表示モード
				dialog.showMode(1);
				dialog.fadeIn();
				
			} else {
				
				dialog.titleLabel.a(StringResources.getFormattedString(R.string.n_bpuse, SaveManager.saveData[3]));
				// キャンセル表示モード
				dialog.showMode(1);
				dialog.fadeIn();
				
			}
		}
	}

	private org.cocos2d.f.c nameLabel;
	private org.cocos2d.f.c descLabel;
	
	// Switch character
	private void switchScene(){
		
		
		// Change image
		((org.cocos2d.f.i)menu.findItem("lrehzklb").node).b(AssetLoader.loadTexture("char/" + CharacterUtil.getCharacterName(selectedIndex) + ".png"));

		// Change values
		nameLabel.a(StringResources.getString(selectedIndex + 2131034128));
		descLabel.a(StringResources.getString(selectedIndex + 2131034134));	 
		

		// Check if unlocked
		if (releaseResources()) {

			menu.findItem("locked").node.e(false);
			
		} else {

			menu.findItem("locked").node.e(true);
			
		}
	}
	
	/**
	 * Returns the same string shown in nameLabel; dialog and tracking texts use it.
	 */
	private String ensureBoard(){	
		return StringResources.getString(selectedIndex + 2131034128);
	}
	
	// Billing
	boolean billingChecked = false;
	
	@Override
	public final void update() {				
		
		// Other code can set this static flag to make the scene rebuild its display on the next
		// update; one rebuild clears it.
		if (NavigationLauncher.needsRefresh) {
			switchScene();		
		
			NavigationLauncher.needsRefresh = false;
		}
		
		// Waits until billing setup finishes, shows an error only when billing is unsupported,
		// then sets billingChecked so the check never repeats.
		if (!billingChecked) {
			
			if (com.renbefen.ent.Billing.BillingStatus.isSetupFinished()) {
				
				if (!com.renbefen.ent.Billing.BillingStatus.isBillingSupported()) {
					
					AppUtils.showError(StringResources.getString(R.string.p_sususu), StringResources.getString(R.string.p_popopo));		
				}
						
				billingChecked = true;
			}
		}
	}

	@Override
	public final boolean a(MotionEvent event) {

		// Each touch handler calls the base handler, passes the event position through
		// org.cocos2d.j.c.b to org.cocos2d.f.b.a().a, and returns true.
		super.a(event);		
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		
		
		return true;
	}

	@Override
	public final boolean d(MotionEvent event) {

		super.d(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		
		
		return true;
	}

	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		
		
		return true;
	}

	@Override
	public final boolean b(MotionEvent event) {

		super.b(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
		
		return true;
	}
	
	/**
	 * Field initializers run before the constructor body, so this 0 does not overwrite the saved
	 * index the constructor assigns.
	 */
	private int selectedIndex = 0;
	
	@Override
	public final void a(final Object o, final String value) {
		try {
			super.a(o, value);

			if (isBusy()) {
				return;
			}
		
			// Bttpでロック解除
			if (value.equals("dialog_yes")) {

				SoundManager.playSe(7);
				
				// With less than 100 in saveData[3], the yes button sends the player to
				// RewardScene. Otherwise it deducts 100, sets the unlock flag, saves, and calls
				// switchScene to clear the locked marker; a failed save is swallowed and the
				// change stays in memory.
				if (SaveManager.saveData[3] < 100) {
					// 報酬に飛ばす
					replaceScene(new RewardScene());	
				} else {
					
					SaveManager.saveData[3] -= 100;
					
					// 解除
					SaveManager.saveData[selectedIndex + 60] = 1;
					
					// 書き出し
					try{
						
						SaveManager.writeSave();						
						
					}catch(Exception ex){
					}

					dialog.titleLabel.a(StringResources.getFormattedString(R.string.n_unlock, ensureBoard()));
					// OK表示モード
					dialog.showMode(0);
					dialog.fadeIn();
					
					// Tracker
					Tracker.logFormatted("%s/%s/%s/", "SceneNavigation", "change", ensureBoard());
					
					
					// Re-switch
					switchScene();
				}
			}
			if (value.equals("dialog_no") || value.equals("dialog_ok")) {
				
				SoundManager.playSe(7);
				
				dialog.fadeOut();
			}			
			
			// ダイアログ表示中は以降の操作を受け付けない
			if (dialog != null && dialog.background.y()) {
				return;
			}
			
			// 戻る
			if (value.equals("BACK")) {
				SoundManager.playSe(8);
				GameSettings.lastMessage = "";
				replaceScene(new ShopLayer());
			}
			
			if (value.equals("left")) {
				SoundManager.playSe(7);
				
				
				// left and right wrap over indices 0 to 2, e.g. left from 0 gives 2 and right from
				// 2 gives 0.
				selectedIndex -= 1;
				if (selectedIndex < 0) {
					selectedIndex = 2;
				}			
				
				switchScene();	
			}
			if (value.equals("right")) {
				SoundManager.playSe(7);
				
				selectedIndex += 1;
				if (selectedIndex >= 3) {
					selectedIndex = 0;
				}
				
				switchScene();
			}
			if (value.equals("change")) {	
				SoundManager.playSe(7);
				tryChangeCharacter();
			}
			// Tapping the locked marker behaves like the change button.
			if (value.equals("locked")){
				SoundManager.playSe(7);
				tryChangeCharacter();
			}
			
			
		} catch (Exception ex) {
		}
	}
	
	@Override
	public final void initialize()
	{
		menu.findItem("right").node.e(-1.f);
		
		// Init
		nameLabel = org.cocos2d.f.c.a("　", org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 16.f);
		menu.addChildCentered("vxufxv5q", nameLabel);
		nameLabel.c(40.f, 0.f);
		descLabel = org.cocos2d.f.c.a("　", org.cocos2d.j.e.a(130.f, 200.f), org.cocos2d.f.e.LEFT, "", 16.f);
		menu.addChildCentered("c45buj25", descLabel);
		descLabel.c(0.f, 0.f);
		
		// Dlg
		dialog = new DialogWindow(this);
		// The dialog is created here, before the first switchScene, because the button branches in
		// a(Object, String) call it directly.
		a(dialog.background, 3);
		
		// Switch
		switchScene();		
	}
}
