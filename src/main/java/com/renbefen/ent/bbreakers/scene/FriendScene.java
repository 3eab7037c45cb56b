/*
 * Invite screen that shows the player's own code, generated from saveData[1], and lets them copy
 * it, post it through TwitterHelper, or send it by mail. It also redeems a friend's code: when
 * submitPending is set and MainActivity reports a submitted value, update rejects codes already
 * stored in SaveManager.texts slots 1 to 99, checks the rest with verifyKeyFor against
 * saveData[1], stores accepted ones and adds 100 to saveData[3]. Twitter authorization waits
 * through retryPending until the message dialog has closed. Each MotionEvent override forwards the
 * event to the base class and then passes its position to the cocos2d call.
 */
package com.renbefen.ent.bbreakers.scene;

import android.content.Intent;
import android.text.ClipboardManager;
import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.LicenseKeys;
import game.util.TwitterHelper;

public final class FriendScene extends BaseScene
{
  private org.cocos2d.f.c codeLabel;
  private org.cocos2d.f.c hintLabel;
  private org.cocos2d.f.c twitterLabel;
  private org.cocos2d.f.c mailLabel;
  private org.cocos2d.f.c footerLabel;
  private org.cocos2d.f.c subtitleLabel;
  private org.cocos2d.f.c descLabel;
  private org.cocos2d.f.c noteLabel;
  LayoutLoader menu = new LayoutLoader();

  /**
   * Must be true, together with MainActivity.inputSubmitted, for update to read a friend's code;
   * it is cleared before the value is checked.
   */
  boolean submitPending = false;
  /**
   * Set when posting cannot happen or fails; update then calls authorize once the message dialog
   * is no longer showing.
   */
  private boolean retryPending = false;

  LicenseKeys codeChecker = new LicenseKeys();

  TwitterHelper twitterSession = TwitterHelper.getInstance2();

  /**
   * Computed once in the constructor; codeLabel shows it, the code command copies it and the tweet
   * appends it.
   */
  private final String inviteCode;

  protected FriendScene()
  {
    SoundManager.playBgm(1);
    // inviteCode is final, so it is set here, before initialize can build codeLabel from it.
    this.inviteCode = this.codeChecker.generateKey(SaveManager.saveData[1]);
    this.menu.load(this, "招待.csv", "ui");
  }

  @Override
  public final void update()
  {
    // Start the Twitter authorization once the message dialog has been closed
    if ((this.retryPending) && (MainActivity.getInstance().messageDialog != null) && (!MainActivity.getInstance().messageDialog.isShowing()))
    {
      // Clearing the flag first means authorize runs once per request, not on every frame while
      // the dialog stays closed.
      this.retryPending = false;

      this.twitterSession.authorize();
    }

    // As in FriendFirstScene, the flag is cleared before the value is read, so an empty value ends
    // the flow silently.
    if ((this.submitPending) && (MainActivity.getInstance().inputSubmitted))
    {
      this.submitPending = false;

      if ((MainActivity.getInstance().pendingValue == null) || (MainActivity.getInstance().pendingValue.length() <= 0))
        return;
      String temp = MainActivity.getInstance().pendingValue;

      // Slot 0 is skipped because FriendFirstScene stores its tag there; a code equal to any
      // stored slot from 1 to 99 gets the f_27/f_28 dialog and no reward.
      for (int i = 1; i < 100; i++) {
        if ((SaveManager.texts[i] == null) || (!SaveManager.texts[i].equals(temp)))
          continue;
        MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_27);
        MainActivity.getInstance().messageText = StringResources.getString(R.string.f_28);
        MainActivity.getInstance().requestDialog(4);
        return;
      }

      if (this.codeChecker.verifyKeyFor(SaveManager.saveData[1], temp)) {
        try {
          // Store the code in the first free slot
          for (int i = 1; i < 100; i++) {
            // A slot counts as free when null or shorter than 3 characters; if all 99 slots are
            // taken, nothing is stored but the 100 bonus below is still added.
            if ((SaveManager.texts[i] != null) && (SaveManager.texts[i].length() >= 3))
              continue;
            SaveManager.texts[i] = temp;
            break;
          }

          SaveManager.saveData[3] += 100;

          // Any exception in this block is ignored, and the f_13/f_14 dialog below is shown either
          // way.
          SaveManager.writeSave();
        }
        catch (Exception ignored) {
        }
        MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_13);
        MainActivity.getInstance().messageText = StringResources.getString(R.string.f_14);
        MainActivity.getInstance().requestDialog(4);
      }
      else {
        MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_15);
        MainActivity.getInstance().messageText = StringResources.getString(R.string.f_16);
        MainActivity.getInstance().requestDialog(4);
      }
    }
  }

  @Override
  public final void a(Object sender, String command)
  {
    try {
      super.a(sender, command);

      if (isBusy())
        return;
      if (command.equals("BACK"))
      {
        SoundManager.playSe(8);
        replaceScene(new TitleLayer());
      }

      if (command.equals("code")) {
        SoundManager.playSe(7);
        try {
          // Uses the android.text ClipboardManager; if copying throws, the confirmation dialog is
          // skipped without a message.
          ClipboardManager clip = (ClipboardManager)MainActivity.getInstance().getSystemService("clipboard");
          clip.setText(this.inviteCode);
          MainActivity.getInstance().messageText = StringResources.getString(R.string.f_9);
          MainActivity.getInstance().requestDialog(6);
        }
        catch (Exception ignored) {
        }
      }
      if (command.equals("twitter")) {
        SoundManager.playSe(7);

        // A restored session posts f_31 plus the code; a failed post clears the session and sets
        // retryPending, and with no session retryPending is set too, so in both retry cases update
        // starts authorization once the dialog is dismissed.
        if (this.twitterSession.restoreSession())
        {
          if (this.twitterSession.postTweet(StringResources.getString(R.string.f_31) + this.inviteCode))
          {
            MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_32);
            MainActivity.getInstance().messageText = StringResources.getString(R.string.f_33);
            MainActivity.getInstance().requestDialog(4);
            Tracker.logFormatted("%s/%s/%s/", new Object[] { "SceneFriend", "twitter" });
          }
          else
          {
            this.retryPending = true;
            this.twitterSession.clearSession();

            MainActivity.getInstance().messageTitle = StringResources.getString(R.string.c_twnretry1);
            MainActivity.getInstance().messageText = StringResources.getString(R.string.c_twnretry2);
            MainActivity.getInstance().requestDialog(4);
          }
        }
        else
        {
          this.retryPending = true;
          MainActivity.getInstance().messageTitle = StringResources.getString(R.string.c_twn);
          MainActivity.getInstance().messageText = StringResources.getString(R.string.c_twn2);
          MainActivity.getInstance().requestDialog(4);
        }
      }

      if (command.equals("mail"))
      {
        SoundManager.playSe(7);
        Tracker.logFormatted("%s/%s/%s/", new Object[] { "SceneFriend", "mail" });
        String str1 = StringResources.getString(R.string.f_11);
        // The body is formatted with a key generated again from saveData[1], the same input used
        // for inviteCode.
        String str2 = StringResources.getFormattedString(R.string.f_12, this.codeChecker.generateKey(SaveManager.saveData[1]));
        Intent emailIntent = new Intent();
        emailIntent.setAction("android.intent.action.SEND");
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra("android.intent.extra.SUBJECT", str1);
        emailIntent.putExtra("android.intent.extra.TEXT", str2);

        // The intent is not started here; it is stored on MainActivity, and dialog 7 is requested.
        MainActivity.getInstance().pendingIntent = emailIntent;
        MainActivity.getInstance().requestDialog(7);
      }
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  public final boolean a(MotionEvent event)
  {
    super.a(event);
    // Each touch override calls the base handler first, then passes the converted event position
    // to the cocos2d call, and always returns true.
    org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
    return true;
  }

  @Override
  public final void initialize()
  {
    Tracker.logFormatted("%s", new Object[] { "SceneFriend" });

    // codeLabel shows inviteCode at 32 points; the other texts come from string resources f_1 to
    // f_8 and are attached to the named layout items, including usqmhb0p and 5lkqc50y.
    this.codeLabel = org.cocos2d.f.c.a(this.inviteCode, org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 32.0F);
    this.menu.addChildCentered("code", this.codeLabel);
    this.codeLabel.c(0.0F, 20.0F);

    this.hintLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_1), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 28.0F);
    this.menu.addChildCentered("code", this.hintLabel);
    this.hintLabel.c(0.0F, -20.0F);

    this.twitterLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_3), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
    this.menu.addChildCentered("twitter", this.twitterLabel);
    this.twitterLabel.c(30.0F, 0.0F);
    this.mailLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_4), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
    this.menu.addChildCentered("mail", this.mailLabel);
    this.mailLabel.c(30.0F, 0.0F);

    this.footerLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_5), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
    this.menu.addChildCentered("usqmhb0p", this.footerLabel);
    this.descLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_6), org.cocos2d.j.e.a(400.0F, 200.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
    this.menu.addChildCentered("usqmhb0p", this.descLabel);
    this.descLabel.c(15.0F, -100.0F);

    this.subtitleLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_7), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
    this.menu.addChildCentered("5lkqc50y", this.subtitleLabel);
    this.subtitleLabel.c(0.0F, -5.0F);
    this.noteLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_8), org.cocos2d.j.e.a(400.0F, 100.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
    this.menu.addChildCentered("5lkqc50y", this.noteLabel);
    this.noteLabel.c(40.0F, -60.0F);
  }

  @Override
  public final boolean d(MotionEvent event)
  {
    super.d(event);
    org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
    return true;
  }

  @Override
  public final boolean c(MotionEvent event)
  {
    super.c(event);
    org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
    return true;
  }

  @Override
  public final boolean b(MotionEvent event)
  {
    super.b(event);
    org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(event.getX(), event.getY()));
    return true;
  }
}
