/*
 * Builds a dialog from one background node that holds a title label and a menu of yes, no, ok and
 * cancel buttons, plus count up/down buttons and two labels that are only created when
 * addCountButtons is called. showMode first calls e(false) and a(false) on every control, then
 * calls e(true) and a(true) on the controls for the chosen mode. reset puts everything back into
 * the off state, and fadeIn/fadeOut run 0.3-second actions on the background, the title and three
 * of the buttons. Each button is built with the layer and a name string such as dialog_yes; tag
 * and count are plain values a caller stores and reads back.
 */
package com.renbefen.ent.bbreakers.scene2;

import com.renbefen.ent.bbreakers.AssetLoader;

import com.renbefen.ent.bbreakers.layout.button.ScaleButton;

import org.cocos2d.a.c.j;
import org.cocos2d.e.a_2;
import org.cocos2d.e.d;
import org.cocos2d.f.c;
import org.cocos2d.f.g;
import org.cocos2d.f.i;

public final class DialogWindow {
	/**
	 * Kept so addCountButtons can build the count buttons with the same layer the constructor used
	 * for the other buttons.
	 */
	private final g layer;

	public i background;
	public c titleLabel;
	public d yesButton;
	public d noButton;
	public d okButton;
	public d countUpButton;
	public d countDownButton;
	public ScaleButton cancelButton;
	/**
	 * Stored by setCount and returned by getCount only; nothing here writes it into countLabel.
	 */
	private int count;
	public c countLabel;
	public c sellLabel;
	/**
	 * Makes addCountButtons build the four count nodes and add them to the menu on the first call
	 * only; later calls reuse the same nodes.
	 */
	boolean extraButtonsCreated;
	public a_2 menu;
	private String tag;

	public DialogWindow(g layer) {
		this.extraButtonsCreated = false;
		this.tag = "";
		this.layer = layer;
		this.background = AssetLoader.loadImage("ui/_bg_menu_07.png");
		this.titleLabel = c.a("ダイアログテスト", org.cocos2d.j.e.a(442F, 230F),
				org.cocos2d.f.e.LEFT, "", 18F);
		this.yesButton = d.a(AssetLoader.loadImage("ui/btn_yes.png"),
				AssetLoader.loadImage("ui/btn_yes_h.png"), layer, "dialog_yes");
		this.noButton = d.a(AssetLoader.loadImage("ui/btn_no.png"),
				AssetLoader.loadImage("ui/btn_no_h.png"), layer, "dialog_no");
		this.okButton = d.a(AssetLoader.loadImage("ui/btn_ok.png"),
				AssetLoader.loadImage("ui/btn_ok_h.png"), layer, "dialog_ok");
		this.cancelButton = ScaleButton.create(
				AssetLoader.loadImage("ui/btn_cancel.png"), layer,
				"dialog_cancel");
		this.menu = a_2.a();
		this.background.b(this.titleLabel);
		this.background.b(this.menu);
		this.menu.b(this.yesButton);
		this.menu.b(this.noButton);
		this.menu.b(this.okButton);
		this.menu.b(this.cancelButton);
		// The +40 and -40 cancel out, so x is r().a/2 + 12 and y is r().b/2 + 20; with r() values
		// of 400 and 300 that gives (212, 170).
		this.titleLabel.d(12F + this.background.r().a / 2F - 40F + 40F,
				24F + this.background.r().b / 2F + 16F - 20F);
		this.menu.d(this.background.r().a / 2F, this.background.r().b / 2F);
		// Yes and no sit at mirrored x offsets of -110 and 110, while ok and cancel share (0,
		// -90); showMode only ever turns on one of ok and cancel.
		this.yesButton.c(-110F, -90F);
		this.noButton.c(110F, -90F);
		this.okButton.c(0F, -90F);
		this.cancelButton.c(0F, -90F);
		this.cancelButton.e(false);
		// Runs last so the dialog starts with every control and the background switched off until
		// showMode and fadeIn are called.
		reset();
	}

	/**
	 * The null checks let this run before addCountButtons has created the count buttons.
	 */
	private void hideButtons() {
		if (this.yesButton != null)
			this.yesButton.a(false);
		if (this.noButton != null)
			this.noButton.a(false);
		if (this.okButton != null)
			this.okButton.a(false);
		if (this.cancelButton != null)
			this.cancelButton.a(false);
		if (this.countUpButton != null)
			this.countUpButton.a(false);
		if (this.countDownButton != null)
			this.countDownButton.a(false);
	}

	/**
	 * Each node gets C() and then its field is set to null, so a second call skips them through
	 * the null checks; methods that use these fields must not run after it.
	 */
	private void release() {
		if (this.background != null)
			this.background.C();
		this.background = null;
		if (this.titleLabel != null)
			this.titleLabel.C();
		this.titleLabel = null;
		if (this.yesButton != null)
			this.yesButton.C();
		this.yesButton = null;
		if (this.noButton != null)
			this.noButton.C();
		this.noButton = null;
		if (this.okButton != null)
			this.okButton.C();
		this.okButton = null;
		if (this.cancelButton != null)
			this.cancelButton.C();
		this.cancelButton = null;
		if (this.menu != null)
			this.menu.C();
		this.menu = null;
		if (this.countUpButton != null)
			this.countUpButton.C();
		this.countUpButton = null;
		if (this.countDownButton != null)
			this.countDownButton.C();
		this.countDownButton = null;
		if (this.countLabel != null)
			this.countLabel.C();
		this.countLabel = null;
		if (this.sellLabel != null)
			this.sellLabel.C();
		this.sellLabel = null;
	}

	public final void fadeIn() {
		// Undoes the e(false) that reset applies to the background. The background gets a
		// two-action sequence from j.a, while the title and the yes, no and ok buttons each get
		// only the 0.3-second action.
		this.background.e(true);
		i sprite = this.background;
		j action = j.a(org.cocos2d.a.b.e.f(), org.cocos2d.a.c.c.d(0.3F));
		sprite.a(action);
		this.titleLabel.a(org.cocos2d.a.c.c.d(0.3F));
		this.yesButton.a(org.cocos2d.a.c.c.d(0.3F));
		this.noButton.a(org.cocos2d.a.c.c.d(0.3F));
		this.okButton.a(org.cocos2d.a.c.c.d(0.3F));
	}

	// Modes: 0 = OK, 1 = yes/no, 2 = cancel, 3 = count selection, 5 = title
	// only; any other value hides everything.
	public final void showMode(int mode) {
		// Every call clears all controls first, so modes never stack. The count nodes are
		// null-checked here, but mode 3 requires addCountButtons to have run, because that branch
		// uses them without checks.
		hideButtons();
		if (this.titleLabel != null)
			this.titleLabel.e(false);
		if (this.yesButton != null)
			this.yesButton.e(false);
		if (this.noButton != null)
			this.noButton.e(false);
		if (this.okButton != null)
			this.okButton.e(false);
		if (this.cancelButton != null)
			this.cancelButton.e(false);
		if (this.countUpButton != null)
			this.countUpButton.e(false);
		if (this.countDownButton != null)
			this.countDownButton.e(false);
		if (this.countLabel != null)
			this.countLabel.e(false);
		if (this.sellLabel != null)
			this.sellLabel.e(false);
		if (mode == 0) {
			this.titleLabel.e(true);
			this.okButton.e(true);
			this.okButton.a(true);
		}
		if (mode == 1) {
			this.titleLabel.e(true);
			this.yesButton.e(true);
			this.noButton.e(true);
			this.yesButton.a(true);
			this.noButton.a(true);
		}
		if (mode == 2) {
			this.titleLabel.e(true);
			this.cancelButton.e(true);
			this.cancelButton.a(true);
		}
		if (mode == 3) {
			this.titleLabel.e(true);
			this.countLabel.e(true);
			this.sellLabel.e(true);
			this.yesButton.e(true);
			this.noButton.e(true);
			this.countDownButton.e(true);
			this.countUpButton.e(true);
			this.yesButton.a(true);
			this.noButton.a(true);
			this.countDownButton.a(true);
			this.countUpButton.a(true);
		}
		if (mode == 5)
			this.titleLabel.e(true);
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void fadeOut() {
		i sprite = this.background;
		// The sequence runs its two actions in the reverse order from fadeIn's. hideButtons runs
		// straight away rather than after the 0.3-second actions.
		j action = j.a(org.cocos2d.a.c.d.d(0.3F), org.cocos2d.a.b.c.f());
		sprite.a(action);
		this.titleLabel.a(org.cocos2d.a.c.d.d(0.3F));
		this.yesButton.a(org.cocos2d.a.c.d.d(0.3F));
		this.noButton.a(org.cocos2d.a.c.d.d(0.3F));
		this.okButton.a(org.cocos2d.a.c.d.d(0.3F));
		hideButtons();
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void addCountButtons() {
		// On the first call this creates the labels and count buttons and adds them to the menu;
		// on later calls it only calls e(true) on them. Either way showMode decides what stays on.
		if (this.extraButtonsCreated) {
			this.countUpButton.e(true);
			this.countDownButton.e(true);
			this.countLabel.e(true);
			this.sellLabel.e(true);
		} else {
			this.countLabel = c.a("99個", "", 24F);
			this.sellLabel = c.a("売却", "", 24F);
			this.countUpButton = d.a(
					AssetLoader.loadImage("ui/btn_countup.png"),
					AssetLoader.loadImage("ui/btn_countup_h.png"),
					this.layer, "dialog_up");
			this.countDownButton = d.a(
					AssetLoader.loadImage("ui/btn_countdown.png"),
					AssetLoader.loadImage("ui/btn_countdown_h.png"),
					this.layer, "dialog_down");
			this.menu.b(this.countUpButton);
			this.menu.b(this.countDownButton);
			this.menu.b(this.countLabel);
			this.menu.b(this.sellLabel);
			// Up sits at x -150, down at x 0, and the count label at -75 between them; the sell
			// label is at 75, all on the same y of 10.
			this.countUpButton.c(-150F, 10F);
			this.countDownButton.c(0F, 10F);
			this.countLabel.c(-75F, 10F);
			this.sellLabel.c(75F, 10F);
		}
		this.extraButtonsCreated = true;
	}

	public final String getTag() {
		return this.tag;
	}

	public final int getCount() {
		return this.count;
	}

	public final void reset() {
		// 4 matches none of showMode's branches, so only its clearing calls run; then the
		// background is switched off as well.
		showMode(4);
		this.background.e(false);
	}

	/**
	 * release sits in the finally block so it still runs if super.finalize throws.
	 */
	@Override
	public final void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			release();
		}
	}
}
