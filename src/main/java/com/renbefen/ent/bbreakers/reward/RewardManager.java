/*
 * Keeps one static RewardManager. init always creates a new CyvenorRewardManager, whatever
 * platform value it gets, and getInstance returns null until init runs.
 */
package com.renbefen.ent.bbreakers.reward;

public abstract class RewardManager {
  private static RewardManager instance = null;

  public static RewardManager init(int platform) {
    return instance = new CyvenorRewardManager();
  }

  public static RewardManager getInstance() {
    return instance;
  }

  public abstract void startReward();

  public abstract int getPoints();

  public abstract void showWall();

}
