/*
 * Drives one enemy type by scoring 28 action slots and returning the highest, and reports its
 * current state through the predicates it overrides. chooseNextAction combines random base
 * weights, follow-ups after attacks, forced chains of 10000 and a low-hp buff. resetCamera keeps
 * up the buff timer, rage and damageTaken that feed those choices. update counts calls spent in
 * states 4 and 8 into turnCount and hitCount, which chooseNextAction reads to end those states.
 * chooseAction plays entry animations and a voice when some states begin. All of them share the
 * inherited state, buffTime, hp and actionWeights fields.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class Guard extends EnemyBase {

  /**
   * Counts update calls spent in state 4. Above 30, chooseNextAction forces action 5 instead of
   * repeating 4, and a choice made from state 5 sets it back to 0.
   */
  int turnCount;
  /**
   * Counts update calls spent in state 8. Above 40, chooseNextAction forces action 10, and a
   * choice made from state 10 sets it back to 0.
   */
  int hitCount;
  // action ids of this enemy (not read anywhere)
  private final int actionId2;
  private final int actionId3;
  private final int actionId4;
  private final int actionId5;
  private final int actionId7;
  private final int actionId8;
  private final int actionId9;
  private final int actionId10;
  private final int actionId11;
  private final int actionId12;
  private final int actionId13;
  private final int actionId14;
  private final int actionId15;
  private final int actionId16;
  private final int actionId17;
  private final int actionId18;
  private final int actionId19;
  private final int actionId21;
  private final int actionId22;
  private final int actionId23;
  private final int actionId24;
  private final int actionId25;
  private final int actionId26;
  private final int actionId27;
  private final int actionId20;
  private final int actionCount;

  /**
   * @param stageData ステージ情報
   */
  protected Guard(StageData stageData) {
    super(stageData);
    actionId2 = 2;
    actionId3 = 3;
    actionId4 = 4;
    actionId5 = 5;
    actionId7 = 7;
    actionId8 = 8;
    actionId9 = 9;
    actionId10 = 10;
    actionId11 = 11;
    actionId12 = 12;
    actionId13 = 13;
    actionId14 = 14;
    actionId15 = 15;
    actionId16 = 16;
    actionId17 = 17;
    actionId18 = 18;
    actionId19 = 19;
    actionId21 = 21;
    actionId22 = 22;
    actionId23 = 23;
    actionId24 = 24;
    actionId25 = 25;
    actionId26 = 26;
    actionId27 = 27;
    actionId20 = 20;
    actionCount = 28;
  }

  @Override
  public final boolean isAttacking() {
    // Covers fewer states than the Striker version. getAttackPower, getBitmapConfig, isEnabled
    // and resetCamera all depend on it.
    return character.getMode() != 8 && character.getMode() != 9 && (state == 12 || state == 13  || state == 14 ||
            state == 15 || state == 16  || state == 17  || state == 18 || state == 19  || state == 27);
  }

  @Override
  public final int getAttackPower() {
    if (!isAttacking()) {
      return 0;
    }
    // Scales the base power by state: 1.1 in states 14 to 17, 1 in the others. While buffTime is
    // positive the result is also multiplied by 1.35. Example: 148 in state 14 gives 162.8, then
    // 219.78, returned as 219; without the buff it returns 162.
    double v = enemyData.attackPower;
    if (state == 12) v *= 1;
    if (state == 13) v *= 1;
    if (state == 14) v *= 1.1;
    if (state == 15) v *= 1.1;
    if (state == 16) v *= 1.1;
    if (state == 17) v *= 1.1;
    if (state == 18) v *= 1;
    if (state == 19) v *= 1;
    if (state == 27) v *= 1;
    return (int)(buffTime > 0 ? (int)(v * 1.35) : v);
  }

  @Override
  public final int getBitmapConfig() {
    // Always 0 when isAttacking is false. Example: 148 * 0.4 = 59.2, and times 1.1 in state
    // 14 gives 65.
    double v = getAttackPower() * 0.4;
    // Attacking states 15 and 18 get no factor here, and state 12 gets the largest one.
    if (state == 12) v *= 1.2;
    if (state == 13) v *= 1;
    if (state == 14) v *= 1.1;
    if (state == 16) v *= 1.1;
    if (state == 17) v *= 1.1;
    if (state == 19) v *= 1.1;
    if (state == 27) v *= 1;
    return (int)v;
  }

  @Override
  public final boolean resetState() {
    // False only in states 18 and 15, the two states whose first count triggers entry 9 in
    // chooseAction.
    return state != 18 && state != 15;
  }

  @Override
  public final boolean isVisible() {
    return character.getMode() != 8 && character.getMode() != 9 && state != 6 && state != 20 && canAttack;
  }

  @Override
  public final boolean isMoving() {
    return state == 8;
  }

  @Override
  public final boolean isLocked() {
    return state == 4 || state == 5;
  }

  @Override
  public final boolean isEnabled() {
    // Covers a subset of the attacking states: 14 and 15 attack without being enabled.
    return isAttacking() && isVisible() && (state == 13 || state == 16 || state == 17 ||
            state == 12 || state == 18 || state == 19 || state == 27);
  }

  @Override
  public final void reset() {
    // Doubling means any damageTaken of 125 or more reaches the 250 at which chooseNextAction adds
    // 10000 to action 3.
    damageTaken *= 2;
    changeState(2);
  }

  @Override
  public final boolean isDirty() {
    return state == 11;
  }

  @Override
  public final int getCount() {
    return 20;
  }

  @Override
  public final int getIndex() {
    return 9;
  }

  /**
   * 次に行う行動を選択する
   * @return 次の行動パターン
   */
  @Override
  public final int chooseNextAction() {
    // Weights are rebuilt from zero on every call, so only the counters and fields read below
    // carry over between choices.
    for (int j = 0; j < actionWeights.length; j++) {
      actionWeights[j] = 0;
    }
    // Base noise gives six actions a small random weight on every call, bounded by 90 for action
    // 24 and by 100 for the others.
    actionWeights[24] += XorShiftRandom.nextInt(90);
    actionWeights[27] += XorShiftRandom.nextInt(100);
    actionWeights[13] += XorShiftRandom.nextInt(100);
    actionWeights[16] += XorShiftRandom.nextInt(100);
    actionWeights[14] += XorShiftRandom.nextInt(100);
    actionWeights[12] += XorShiftRandom.nextInt(100);

    // After an attack in state 12, 13 or 14, chosen follow-up actions get random bounds of up to
    // 1000, which normally outweigh the base noise.
    if (state == 12) {
      actionWeights[7] += XorShiftRandom.nextInt(1000);
      actionWeights[16] += XorShiftRandom.nextInt(1000);
      actionWeights[27] += XorShiftRandom.nextInt(1000);
      actionWeights[25] += XorShiftRandom.nextInt(700);
    }
    if (state == 13) {
      actionWeights[25] += XorShiftRandom.nextInt(1000);
      actionWeights[16] += XorShiftRandom.nextInt(900);
      actionWeights[27] += XorShiftRandom.nextInt(800);
      actionWeights[12] += XorShiftRandom.nextInt(700);
    }
    if (state == 14) {
      actionWeights[17] += XorShiftRandom.nextInt(1000);
      actionWeights[12] += XorShiftRandom.nextInt(900);
      actionWeights[25] += XorShiftRandom.nextInt(800);
    }

    // Zeroing the current state stops random weight alone from repeating it. The forced additions
    // below can still repeat it, as with state 4.
    actionWeights[state] = 0;
    // Starts a forced chain: 3 leads to 4, 4 repeats until turnCount passes 30, then 5 resets
    // turnCount and leads to 11, and 11 leads to 15.
    if (damageTaken >= 250) {
      actionWeights[3] += 10000;
    }
    if (state == 3) {
      actionWeights[4] += 10000;
    }
    if (state == 4) {
      if (turnCount > 30) {
        actionWeights[5] += 10000;
      } else {
        actionWeights[4] += 10000;
      }
    }
    if (state == 5) {
      turnCount = 0;
    }
    if (state == 5) {
      actionWeights[11] += 10000;
    }
    if (state == 11) {
      actionWeights[15] += 10000;
    }
    // While buffed, actions 17, 15, 18 and 19 get large random weights. Actions 15, 18 and 19 are
    // zeroed again below whenever buffTime is not positive, and that includes the forced 15 after
    // state 11.
    if (buffTime > 0) {
      actionWeights[17] += XorShiftRandom.nextInt(1000);
      actionWeights[15] += XorShiftRandom.nextInt(1100);
      actionWeights[18] += XorShiftRandom.nextInt(1100);
      actionWeights[19] += XorShiftRandom.nextInt(1100);
    }

    if (buffTime > 0) {
      actionWeights[1] = 0;
    }
    if (hp < getMaxHp() * 0.15) {
      // Low hp means below 15 percent of max; for example, with a max of 1000 that is below 150.
      // This adds action 1 back after the buff cleared it.
      actionWeights[1] += XorShiftRandom.nextInt(1000);
    }
    // Damps the previous state by 20 percent; for example, a weight of 1000 drops to 800.
    actionWeights[prevState] *= 0.8;
    if (buffTime <= 0) {
      actionWeights[15] = 0;
      actionWeights[19] = 0;
      actionWeights[18] = 0;
    }
    if (buffTime > 0) {
      // Runs after the 250 check, so this call can still force action 3, but damage stops building
      // up while buffed.
      damageTaken = 0;
    }
    // Second chain: 7 leads to 8, 8 repeats until hitCount passes 40 and then goes to 10, and 9
    // leads to 13.
    if (state == 7) {
      actionWeights[8] += 10000;
    }
    if (state == 8) {
      if (hitCount > 40) {
        actionWeights[10] += 10000;
      } else {
        actionWeights[8] += 10000;
      }
    }
    if (state == 10) {
      hitCount = 0;
    }
    if (state == 9) {
      actionWeights[13] += 10000;
    }
    // Assigning 20000 discards what action 1 had collected; of all the weights built here, only
    // the 99999 death bonus on action 6 is made to exceed it.
    if (character.getMode() != 5) {
      actionWeights[1] = 20000;
    }
    if (hp <= 0) {
      actionWeights[6] += 99999;
    }
    // pick the action with the highest weight
    int j = 0;
    // With >=, ties go to the higher index, and weights that are all zero return 27.
    for (int i = 0; i < 28; i++) {
      if (actionWeights[i] >= actionWeights[j]) {
        j = i;
      }
    }
    return j;
  }

  @Override
  protected final void resetCamera() {
    super.resetCamera();
    // The timer drops by one per call, but low hp sets it back to 10 each time, so the buff lasts
    // as long as hp stays low.
    if (buffTime > 0) {
      buffTime--;
    }
    if (hp < getMaxHp() * 0.15) {
      buffTime = 10;
    }
    if (hp < getMaxHp() * 0.15) {
      actionWeights[11] += 10000;
    }
    // In state 1, rage halves and damageTaken drops by 5, each floored at 0. Example: damageTaken
    // 3 becomes -2, then 0.
    if (state == 1) {
      rage /= 2;
      damageTaken -= 5;
      if (rage < 0) rage = 0;
      if (damageTaken < 0) damageTaken = 0;
    }
    if (state == 4) {
      damageTaken *= 0;
    }
    // Overrides the low-hp value of 10 set above.
    if (state == 11) {
      buffTime = 12;
    }
    // Each call spent attacking adds 50 rage.
    if (isAttacking()) {
      rage += 50;
    }
  }

  @Override
  public final boolean isRageReady() {
    return state != 3 && state != 4 && state != 5 && state != 6 && canMove;
  }

  @Override
  public final void update() {
    super.update();
    if (state == 4) {
      turnCount++;
    }
    if (state == 8) {
      hitCount++;
    }
    // A pending move from state 8 to state 1 or 6 is replaced by state 9, whose next choice forces
    // action 13.
    if (state == 8 && (nextState == 1 || nextState == 6)) {
      changeState(9);
    }
  }

  @Override
  public final void chooseAction() {
    super.chooseAction();
    // Entry animations play only when the state's count is 1, but the voice slot plays on every
    // call made in state 11.
    if (state == 18 && stateCount[18] == 1) {
      character.playEnter(9);
    }
    if (state == 15 && stateCount[15] == 1) {
      character.playEnter(9);
    }
    if (state == 11) {
      SoundManager.playVoiceSlot(21);
      if (stateCount[11] == 1) {
        character.playEnter(4);
      }
    }
  }
}
