/*
 * RewardManager backed by CyvenorFactory, with points held by a CustomReceiver under the key
 * "Default". startReward creates that receiver, so getPoints returns 0 until startReward has run.
 * getPoints hands out the whole balance and clears it.
 */
package com.renbefen.ent.bbreakers.reward;

import game.util.DebugLog;

import android.content.Intent;

import com.renbefen.ent.bbreakers.MainActivity;

import net.cyvenor.sdk.MLog;
import net.cyvenor.sdk.CyvenorFactory;

public final class CyvenorRewardManager extends RewardManager {
  CustomReceiver receiver = null;
  private String userId = null;
  private String rewardId = null;

  public CyvenorRewardManager() {
    DebugLog.returnZero();
    userId = "USER0000";
    rewardId = "REWARD01";
    DebugLog.returnZero();
  }

  @Override
  public final void startReward() {
    DebugLog.returnZero();
    // The receiver is created only once; later calls reuse it.
    if (receiver == null) {
      receiver = CustomReceiver.getInstance(MainActivity.getInstance(), "Default");
      receiver.toString();
      DebugLog.returnZero();
    }

    // Exceptions from resource setup or the SDK calls are printed and logged, and then the method
    // goes on.
    try {
      RewardResources.setupResources();
      MainActivity activity = MainActivity.getInstance();
      RewardResources.setupResources();
      CyvenorFactory.startReward(activity, receiver, null,
          "SCENARIO000", false, 30000L);
      CyvenorFactory.confirmOfferResultAll();
    } catch (Exception e) {
      e.printStackTrace();
      MLog.e("SampleActivity", "Exception : " + e.getClass().getName() //$NON-NLS-1$
          + " " + e.getMessage()); //$NON-NLS-1$
    }
    DebugLog.returnZero();
  }

  @Override
  public final void showWall() {
    try {
      // An exception while building the intent or starting the activity is printed, and no wall is
      // shown.
      Intent intent = CyvenorFactory.getIntent(MainActivity.getInstance(), userId, rewardId);
      MainActivity.getInstance().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final int getPoints() {
    if (receiver == null) {
      return 0;
    } else {
      int points = receiver.getPoints();
      // Only a positive balance is cleared: a balance of 7 returns 7 and leaves 0, while -3
      // returns -3 and is kept.
      if (points > 0) receiver.deductPoints(points);
      return points;
    }
  }
}
