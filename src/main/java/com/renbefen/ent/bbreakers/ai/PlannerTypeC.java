/*
 * Chooses an enemy's next state by weighted vote, returning the highest of indices 0 to 24. Random
 * scores rank state 1 and states 12 to 14, a prevState of 0 favours 14, and 10000 boosts force
 * chains 3→4→5→11→15, 7→8→10 and 9→16. The buffed attacks 15 and 16 can win only while buffTime is
 * positive. resetCamera holds buffTime at 10 below 10% of getMaxHp and at 8 in state 11.
 * getAttackPower scales attackPower by state and by 1.4 during a buff, and update feeds the turn
 * counters that end states 4 and 8.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class PlannerTypeC extends EnemyBase {
  /**
   * Indices run out of name order: thirteenthAction is 18 and twelfthAction is 22.
   */
  private final int firstAction = 7;
  private final int secondAction = 8;
  private final int thirdAction = 9;
  private final int fourthAction = 10;
  private final int fifthAction = 11;
  private final int sixthAction = 12;
  private final int seventhAction = 13;
  private final int eighthAction = 14;
  private final int ninthAction = 15;
  private final int tenthAction = 16;
  private final int eleventhAction = 17;
  private final int twelfthAction = 22;
  private final int thirteenthAction = 18;
  private final int fourteenthAction = 25;
  /**
   * Counted up in state 4 by update. Above 50, chooseNextAction boosts 5 instead of 4; the count
   * is cleared in state 5.
   */
  int restTurns = 0;
  /**
   * Counted up in state 8 by update. Above 40, chooseNextAction boosts 10 instead of 8; the count
   * is cleared in state 10.
   */
  int busyTurns = 0;

  protected PlannerTypeC(StageData stage) {
    super(stage);
  }

  @Override
  public final boolean isAttacking() {
    // Only states 12 to 16 attack, and then only outside character modes 8 and 9.
    boolean disable = state == sixthAction || (state == seventhAction || (state == eighthAction
            || (state == ninthAction || (state == tenthAction))));

    if (character.getMode() == 8 || character.getMode() == 9) {
      disable = false;
    }

    return disable;
  }

  @Override
  public final int getAttackPower() {
    if (!isAttacking()) {
      return 0;
    }
    // For example, attackPower 100 in state 14 gives 110 after truncation, and the 1.4 buff factor
    // is applied on top of the state factor.
    double sizeBase = (double) enemyData.attackPower;
    if (state == sixthAction) {
      sizeBase *= 1.0D;
    }
    if (state == seventhAction) {
      sizeBase *= 1.0D;
    }
    if (state == eighthAction) {
      sizeBase *= 1.1D;
    }
    if (state == ninthAction) {
      sizeBase *= 1.1D;
    }
    if (state == tenthAction) {
      sizeBase *= 1.2D;
    }
    if (buffTime > 0) {
      sizeBase *= 1.4D;
    }
    return (int) sizeBase;
  }

  @Override
  public final int getBitmapConfig() {
    // Two fifths of getAttackPower, raised by 1.2 in states 14 and 15. For example, power 110 in
    // state 14 gives 44 × 1.2, about 52.8, so 52.
    double textureSize = getAttackPower() * 0.4D;
    if (state == ninthAction) {
      textureSize *= 1.2D;
    }
    if (state == eighthAction) {
      textureSize *= 1.2D;
    }
    if (state == sixthAction) {
      textureSize *= 1.0D;
    }
    if (state == seventhAction) {
      textureSize *= 1.0D;
    }
    return (int) textureSize;
  }

  @Override
  public final boolean resetState() {
    // False only in state 16.
    return !(state == tenthAction);
  }

  @Override
  public final boolean isVisible() {
    if (character.getMode() == 8) {
      return false;
    }
    if (character.getMode() == 9) {
      return false;
    }
    if (state == 6) {
      return false;
    }
    if (state == 18) {
      return false;
    }
    return canAttack;
  }

  @Override
  public final boolean isMoving() {
    return state == secondAction;
  }

  @Override
  public final boolean isLocked() {
    return state == 4 || state == 5;
  }

  @Override
  public final boolean isEnabled() {
    final boolean textureHigh = isAttacking();
    // Only state 16 qualifies, and only outside modes 8 and 9 while canAttack is true.
    return textureHigh && isVisible() && state == tenthAction;
  }

  @Override
  public final void reset() {
    // Doubling lets a damageTaken of 125 reach the 250 check in chooseNextAction.
    damageTaken *= 2;
    changeState(2);
  }

  @Override
  public final boolean isDirty() {
    return state == fifthAction;
  }

  @Override
  public final int getCount() {
    return 18;
  }

  @Override
  public final int getIndex() {
    return 9;
  }

  @Override
  public final int chooseNextAction() {
    for (int i = 0; i < actionWeights.length; i++) {
      actionWeights[i] = 0;
    }

    // Random scores bounded by 100 or 110 rank states 1, 12, 13 and 14 before the current state's
    // score is cleared.
    actionWeights[1] += XorShiftRandom.nextInt(100);
    actionWeights[eighthAction] += XorShiftRandom.nextInt(110);
    actionWeights[sixthAction] += XorShiftRandom.nextInt(110);
    actionWeights[seventhAction] += XorShiftRandom.nextInt(110);
    actionWeights[state] = 0;

    // A flat 1000 for state 14 outweighs its random range, and it is added after the clearing, so
    // it applies even when 14 is the current state.
    if (prevState == 0) {
      actionWeights[eighthAction] += 1000;
    }

    // After state 12, random scores of up to 1300 favour states 7, 13 or 14.
    if (state == sixthAction) {
      actionWeights[firstAction] += XorShiftRandom.nextInt(1100);
      actionWeights[seventhAction] += XorShiftRandom.nextInt(1200);
      actionWeights[eighthAction] += XorShiftRandom.nextInt(1300);
    }

    // 10000 boosts force the chain: heavy damage to 3, then 4 until restTurns passes 50, then 5,
    // then 11.
    if (damageTaken >= 250) {
      actionWeights[3] += 10000;
    }
    if (state == 3) {
      actionWeights[4] += 10000;
    }
    if (state == 4) {
      if (restTurns > 50) {
        actionWeights[5] += 10000;
      } else {
        actionWeights[4] += 10000;
      }
    }
    if (state == 5) {
      restTurns = 0;
    }
    if (state == 5) {
      actionWeights[fifthAction] += 10000;
    }
    // State 11 leads to 15, but the buffTime check below clears that boost when buffTime is 0.
    if (state == fifthAction) {
      actionWeights[ninthAction] += 10000;
    }
    // Buffed scores add to states 1, 12 and 14 and give 15 and 16 their only random scores.
    if (buffTime > 0) {
      actionWeights[1] += XorShiftRandom.nextInt(250);
      actionWeights[eighthAction] += XorShiftRandom.nextInt(250);
      actionWeights[sixthAction] += XorShiftRandom.nextInt(280);
      actionWeights[ninthAction] += XorShiftRandom.nextInt(300);
      actionWeights[tenthAction] += XorShiftRandom.nextInt(300);
    }
    // Below 15% hp, state 1 loses its score unless a character mode other than 5 restores it as
    // 20000.
    if (hp < getMaxHp() * 0.15D) {
      actionWeights[1] = 0;
    }
    if (buffTime <= 0) {
      actionWeights[tenthAction] = 0;
      actionWeights[ninthAction] = 0;
    }
    // Clearing damageTaken during a buff keeps it from building toward 250.
    if (buffTime > 0) {
      damageTaken *= 0;
    }
    if (state == firstAction) {
      actionWeights[secondAction] += 10000;
    }
    if (state == secondAction) {
      if (busyTurns > 40) {
        actionWeights[fourthAction] += 10000;
      } else {
        actionWeights[secondAction] += 10000;
      }
    }
    if (state == fourthAction) {
      busyTurns = 0;
    }
    // State 9 forces 16.
    if (state == thirdAction) {
      actionWeights[tenthAction] += 10000;
    }

    if (((character.getMode() != 5))) {
      actionWeights[1] = 20000;
    }

    // A weight of 99999 makes state 6 win over everything else.
    if (hp <= 0) {
      actionWeights[6] += 99999;
    }

    // pick the action with the highest weight; later ties win
    int largest = 0;
    int i;
    // With all weights at 0, the >= comparison returns index 24.
    for (i = 0; i < 25; i++) {
      if (actionWeights[i] >= actionWeights[largest]) {
        largest = i;
      }
    }

    return largest;
  }

  @Override
  protected final void resetCamera() {
    super.resetCamera();
    if (buffTime > 0) {
      buffTime--;
    }
    // Example: getMaxHp() of 1000 means hp under 100. The decrement runs first, so buffTime stays
    // 10 while hp is that low.
    if (hp < getMaxHp() * 0.1D) {
      buffTime = 10;
    }
    // In state 1, rage halves and damageTaken drops by 5, both floored at 0.
    if (state == 1) {
      rage /= 2;
      damageTaken -= 5;
      if (rage < 0) {
        rage = 0;
      }
      if (damageTaken < 0) {
        damageTaken = 0;
      }

    }
    if (state == 4) {
      damageTaken *= 0;
    }
    // While state is 11, buffTime is held at 8.
    if (state == fifthAction) {
      buffTime = 8;
    }
    // Every call in an attack state adds 50 rage.
    if (isAttacking()) {
      rage += 50;
    }
  }

  @Override
  public final boolean isRageReady() {
    // Rage is usable only outside states 3 to 6 and with canMove true.
    return !(state == 3 || state == 4 || (state == 5) || (state == 6)) && canMove;
  }

  @Override
  public final void update() {
    super.update();
    if (state == 4) {
      restTurns++;
    }

    if (state == 8) {
      busyTurns ++;
    }

    // A pending move from 8 to 1 or 6 becomes 9, which chooseNextAction sends on to 16.
    if (state == 8) {
      if (nextState == 1 || nextState == 6) {
        changeState(9);
      }
    }
  }

  @Override
  public final void chooseAction() {
    super.chooseAction();

    if (state == tenthAction) {
      // Phase 9 is set only while stateCount is 1; it then turns isAttacking and isVisible
      // false.
      if (stateCount[tenthAction] == 1) {
        character.playEnter(9);
      }
    }

    // The voice slot repeats on every call in state 11, while playEnter(4) runs only when
    // stateCount for 11 is 1.
    if (state == fifthAction) {
      SoundManager.playVoiceSlot(21);

      if (stateCount[fifthAction] == 1) {
        character.playEnter(4);
      }
    }
  }
}
