/*
 * Screen where the player can enter a friend's invite code or continue. Pressing input asks
 * MainActivity for a text dialog and sets inputOpen. update then polls MainActivity for the
 * submitted value, checks it locally with verifyShortKey and confirms it with a server request
 * before rewarding the player and saving. Pressing start sets saveData[2] to 1, saves and moves
 * on. Results reach the player only through MainActivity's message fields followed by
 * requestDialog(4).
 */
package com.renbefen.ent.bbreakers.scene;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.AppUtils;
import game.util.Downloader;
import game.util.LicenseKeys;

import java.util.zip.CRC32;

public final class FriendFirstScene extends BaseScene
{
  /**
   * Filled from the CSV in the constructor; initialize attaches labels to its input and start
   * items, and update looks up the input item to hide it.
   */
  LayoutLoader menu = new LayoutLoader();

  private org.cocos2d.f.c inputLabel = null;
  private org.cocos2d.f.c startLabel = null;

  org.cocos2d.f.c inputPrompt = null;
  org.cocos2d.f.c startPrompt = null;

  /**
   * Set when the input dialog is requested and cleared by the first update that sees
   * inputSubmitted, so each dialog result is handled once.
   */
  boolean inputOpen = false;

  boolean inviteAccepted = false;
  LicenseKeys codeChecker = new LicenseKeys();

  /**
   * Holds the submitted code; set back to null when the server reports an error or the request
   * fails.
   */
  private String inviteCode = null;

  protected FriendFirstScene()
  {
    this.menu.load(this, "初回.csv", "ui");
  }

  // Returns the MAC address of the Wi-Fi connection
  private static synchronized String switchScene() {
    // Only the hashCode of the returned string is sent, so a null result would throw inside
    // update's try block and show the generic network error.
    WifiManager wifi = (WifiManager)MainActivity.getInstance().getSystemService("wifi");
    WifiInfo info = wifi.getConnectionInfo();
    return info.getMacAddress();
  }

  @Override
  public final void update()
  {
    // Because inputOpen is cleared before the value is read, an empty or missing value ends the
    // flow without any message.
    if ((this.inputOpen) && (MainActivity.getInstance().inputSubmitted))
    {
      this.inputOpen = false;

      if ((MainActivity.getInstance().pendingValue == null) || (MainActivity.getInstance().pendingValue.length() <= 0))
        return;
      this.inviteCode = MainActivity.getInstance().pendingValue;

      // Codes that fail the local check never reach the server and get the f_15/f_16 dialog
      // instead.
      if (this.codeChecker.verifyShortKey(this.inviteCode))
      {
        try
        {
          // The invitedate parameter is the CRC32 of the code written twice; for a code ABCD1234
          // the checksum covers ABCD1234ABCD1234.
          CRC32 crc32 = new CRC32();
          crc32.update((this.inviteCode + this.inviteCode).getBytes());

          String hash = switchScene();
          Downloader download = new Downloader();

          // The request carries the raw code, that checksum and the int hashCode of the Wi-Fi MAC
          // string; the reply body is decoded as UTF-8 and read as an integer.
          String urlAds = "http://game.example/b-breakers/invite/invite.php?inviteid=" + this.inviteCode + "&invitedate=" + crc32.getValue() + "&hash=" + hash.hashCode();
          byte[] data = download.download(urlAds);

          String text = new String(data, "UTF-8");
          String tag;
          // A reply of 1 accepts the code, -99 shows the p_neterror3 message, and any other value
          // throws into the catch below to show p_neterror2.
          if (AppUtils.parseIntOrZero(text) == 1)
          {
            String[] texts = SaveManager.texts;
            LicenseKeys checker = this.codeChecker;
            long l = SaveManager.saveData[1];

            String code = this.inviteCode;
            code.substring(0, 4);

            // Build the tag from the invite code and the player id
            String step1 = LicenseKeys.crc32Hex(code.substring(4, 8)).substring(0, 3);
            String step2 = LicenseKeys.crc32Hex(String.valueOf(l)).substring(0, 3);
            String step3 = LicenseKeys.crc32Hex(step1 + step2).substring(0, 4);

            tag = step1 + step2 + step3;
            texts[0] = tag;

            // Accepting an invite sets the same saveData[2] flag that start sets, and adds 100 to
            // saveData[3] before writing the save.
            SaveManager.saveData[2] = 1;

            SaveManager.saveData[3] += 100;

            SaveManager.writeSave();

            this.inviteAccepted = true;
            MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_21);
            MainActivity.getInstance().messageText = StringResources.getString(R.string.f_24);
            MainActivity.getInstance().requestDialog(4);
            // inputPrompt, inputLabel and the input item are hidden so no second code can be
            // entered; startLabel and startPrompt stay visible.
            this.inputPrompt.e(false);
            this.inputLabel.e(false);
            this.menu.findItem("input").node.e(false);

            Tracker.logFormatted("%s/%s/%s/", new Object[] { "SceneFriendFirst", "change", "invite" });
          }
          else if (AppUtils.parseIntOrZero(text) == -99)
          {
            MainActivity.getInstance().messageTitle = StringResources.getString(R.string.p_neterror);
            MainActivity.getInstance().messageText = StringResources.getString(R.string.p_neterror3);
            MainActivity.getInstance().requestDialog(4);
            this.inviteCode = null;
          }
          else {
            throw new Exception();
          }
        }
        catch (Exception e) {
          this.inviteCode = null;

          MainActivity.getInstance().messageTitle = StringResources.getString(R.string.p_neterror);
          MainActivity.getInstance().messageText = StringResources.getString(R.string.p_neterror2);
          MainActivity.getInstance().requestDialog(4);
        }
      }
      else
      {
        MainActivity.getInstance().messageTitle = StringResources.getString(R.string.f_15);
        MainActivity.getInstance().messageText = StringResources.getString(R.string.f_16);
        MainActivity.getInstance().requestDialog(4);
      }
    }
  }

  @Override
  public final void a(Object sender, String command)
  {
    try
    {
      super.a(sender, command);

      if (isBusy())
        return;
      // Only the dialog title is set and dialog 5 requested here; the entered text arrives later
      // through update.
      if (command.equals("input"))
      {
        SoundManager.playSe(7);
        this.inputOpen = true;
        MainActivity.getInstance().inputTitle = StringResources.getString(R.string.f_10);
        MainActivity.getInstance().requestDialog(5);
      }

      if (!command.equals("start")) {
        return;
      }
      SoundManager.playSe(7);
      // saveData[2] is set before the save, and a failed write is ignored, so the scene change
      // below still happens.
      SaveManager.saveData[2] = 1;
      try {
        SaveManager.writeSave();
      } catch (Exception ignored) {
      }
      // With saveData[2] just set to 1, saveData[4] decides: 0 opens LevelLayer(999) with a fade,
      // anything else MainMenuScene.
      if (SaveManager.saveData[2] == 0)
        replaceScene(new FriendFirstLayer());
      else if (SaveManager.saveData[4] == 0)
        replaceSceneWithFade(new LevelLayer(999), true);
      else
        replaceScene(new MainMenuScene());
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  public final void initialize()
  {
    Tracker.logFormatted("%s", new Object[] { "SceneFriendFirst" });

    // Two 24-point centred labels go on the input and start items, and two 22-point left-aligned
    // texts in 400 by 300 boxes go on the same items; update later hides the input pair after an
    // accepted invite.
    this.inputLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_17), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
    this.menu.addChildCentered("input", this.inputLabel);
    this.startLabel = org.cocos2d.f.c.a(StringResources.getString(R.string.f_18), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0F);
    this.menu.addChildCentered("start", this.startLabel);
    this.inputPrompt = org.cocos2d.f.c.a(StringResources.getString(R.string.f_19), org.cocos2d.j.e.a(400.0F, 300.0F), org.cocos2d.f.e.LEFT, "", 22.0F);
    this.menu.addChildCentered("input", this.inputPrompt);
    this.inputPrompt.c(0.0F, 50.0F);
    this.startPrompt = org.cocos2d.f.c.a(StringResources.getString(R.string.f_20), org.cocos2d.j.e.a(400.0F, 300.0F), org.cocos2d.f.e.LEFT, "", 22.0F);
    this.menu.addChildCentered("start", this.startPrompt);
    this.startPrompt.c(0.0F, 0.0F);
  }
}
