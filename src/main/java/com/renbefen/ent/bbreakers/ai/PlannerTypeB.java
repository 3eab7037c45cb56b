/*
 * Runs an enemy's choices on EnemyBase's state index as a weighted vote over indices 0 to 24.
 * Random scores rank the attack states, and fixed 10000 boosts force chains 3→4→5→11, 7→8→10 and
 * 9→16. Below 15% of getMaxHp, resetCamera keeps buffTime at 10. While buffTime is positive,
 * getAttackPower rises by a factor of 1.4, and states 19 to 22 join the vote. update counts turns
 * in states 4 and 8 for the chain limits, and chooseAction plays entry effects on the first
 * counted call in states 16 and 11.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class PlannerTypeB extends EnemyBase {
  /**
   * State indices run out of name order: sixteenthAction is 18, twelfthAction is 19, and
   * fifteenthAction is 22.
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
  private final int twelfthAction = 19;
  private final int thirteenthAction = 20;
  private final int fourteenthAction = 21;
  private final int fifteenthAction = 22;
  private final int sixteenthAction = 18;
  private final int seventeenthAction = 25;
  /**
   * Counted up by update in state 4. Above 50, chooseNextAction moves on to state 5; the count is
   * cleared once chooseNextAction runs in state 5.
   */
  int restTurns = 0;
  /**
   * Counted up by update in state 8. Above 40, chooseNextAction boosts state 10 instead of 8; the
   * count is cleared once chooseNextAction runs in state 10.
   */
  int busyTurns = 0;

  protected PlannerTypeB(StageData stage) {
    super(stage);
  }

  @Override
  public final boolean isAttacking() {
    // The attack states are 12 to 16 and 19 to 21; states 17 and 22 are not.
    boolean disable = state == sixthAction || (state == seventhAction || (state == eighthAction
            || (state == ninthAction || (state == tenthAction || (state == twelfthAction || (state == thirteenthAction
                    || state == fourteenthAction))))));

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
    // Multiplies attackPower by the state factor, then by 1.4 during a buff, and truncates. For
    // example, attackPower 100 in state 12 gives 100, or 140 with buffTime above 0.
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
    if (state == twelfthAction) {
      sizeBase *= 1.0D;
    }
    if (state == thirteenthAction) {
      sizeBase *= 1.0D;
    }
    if (state == fourteenthAction) {
      sizeBase *= 1.0D;
    }
    if (buffTime > 0) {
      sizeBase *= 1.4D;
    }
    return (int) sizeBase;
  }

  @Override
  public final int getBitmapConfig() {
    // A fifth of getAttackPower, raised by 1.2 in states 14 and 15 and by 1.1 in states 19 to 21.
    // For example, power 110 in state 14 gives 22 × 1.2, about 26.4, so 26.
    double textureSize = getAttackPower() * 0.2D;
    if (state == ninthAction) {
      textureSize *= 1.2D;
    }
    if (state == eighthAction) {
      textureSize *= 1.2D;
    }
    if (state == twelfthAction) {
      textureSize *= 1.1D;
    }
    if (state == thirteenthAction) {
      textureSize *= 1.1D;
    }
    if (state == fourteenthAction) {
      textureSize *= 1.1D;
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
    // Hidden in character modes 8 and 9 and in states 6 and 18; otherwise visibility follows
    // canAttack.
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
    // Only tenthAction qualifies, and entering it with stateCount 1 sets phase 9, which makes
    // isAttacking and isVisible false.
    return textureHigh && isVisible() && state == tenthAction;
  }

  @Override
  public final void reset() {
    // Doubling means a damageTaken of 125 reaches the 250 at which chooseNextAction boosts state
    // 3.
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

    // Random scores with bounds from 80 to 110 rank states 1 and 12 to 16. The current state's
    // score is then cleared so that a random pick does not repeat it.
    actionWeights[seventhAction] += XorShiftRandom.nextInt(80);
    actionWeights[sixthAction] += XorShiftRandom.nextInt(90);
    actionWeights[tenthAction] += XorShiftRandom.nextInt(90);
    actionWeights[1] += XorShiftRandom.nextInt(100);
    actionWeights[eighthAction] += XorShiftRandom.nextInt(100);
    actionWeights[ninthAction] += XorShiftRandom.nextInt(110);
    actionWeights[state] = 0;

    // After state 13, larger random scores make state 1 or state 7 the likely next pick.
    if (state == seventhAction) {
      actionWeights[1] += XorShiftRandom.nextInt(1100);
      actionWeights[firstAction] += XorShiftRandom.nextInt(1000);
    }

    // A 10000 boost beats any random score here except the buffed state 1. Heavy damage forces
    // state 3, 3 forces 4, and 4 holds until restTurns passes 50.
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
    // During a buff, states 19 to 22 and state 1 gain much larger random scores, with bounds of
    // 1000 and 2000.
    if (buffTime > 0) {
      actionWeights[fourteenthAction] += XorShiftRandom.nextInt(1000);
      actionWeights[thirteenthAction] += XorShiftRandom.nextInt(1000);
      actionWeights[twelfthAction] += XorShiftRandom.nextInt(1000);
      actionWeights[fifteenthAction] += XorShiftRandom.nextInt(1000);
      actionWeights[1] += XorShiftRandom.nextInt(2000);
    }
    // The previous state's weight is cut to a tenth so that going straight back is less likely;
    // for example, 900 becomes about 90.
    actionWeights[prevState] *= 0.1D;
    // Below 15% hp, state 1 loses its score, though a character mode other than 5 still sets it to
    // 20000 further down.
    if (hp < getMaxHp() * 0.15D) {
      actionWeights[1] = 0;
    }
    // Only the buff branch scores state 22, so it needs no clearing here.
    if (buffTime <= 0) {
      actionWeights[fourteenthAction] = 0;
      actionWeights[thirteenthAction] = 0;
      actionWeights[twelfthAction] = 0;
    }
    if (buffTime > 0) {
      damageTaken *= 0;
    }
    if (state == firstAction) {
      actionWeights[secondAction] += 10000;
    }
    // State 8 repeats until busyTurns exceeds 40; after that, state 10 is boosted.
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
    if (state == thirdAction) {
      actionWeights[tenthAction] += 10000;
    }

    if (((character.getMode() != 5))) {
      actionWeights[1] = 20000;
    }

    if (hp <= 0) {
      actionWeights[6] += 99999;
    }

    // pick the action with the highest weight; later ties win
    int largest = 0;
    int i;
    // If every weight is 0, the >= comparison ends on index 24.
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
    // Decremented first, so buffTime stays 10 while hp is under 15% of getMaxHp(). For example,
    // getMaxHp() of 1000 means hp under 150.
    if (buffTime > 0) {
      buffTime--;
    }
    if (hp < getMaxHp() * 0.15D) {
      buffTime = 10;
    }
    // Low hp also adds 10000 to state 11's weight.
    if (hp < getMaxHp() * 0.15D) {
      actionWeights[fifthAction] += 10000;
    }
    // In state 1, rage halves and damageTaken drops by 5, each clamped at 0.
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
    if (isAttacking()) {
      rage += 50;
    }
  }

  @Override
  public final boolean isRageReady() {
    // Rage is ready only outside states 3 to 6 and while canMove holds.
    return !(state == 3 || state == 4 || (state == 5) || (state == 6)) && canMove;
  }

  @Override
  public final void update() {
    super.update();
    if (state == 4) {
      restTurns ++;
    }

    if (state == 8) {
      busyTurns ++;
    }

    // A pending move from state 8 to 1 or 6 is turned into state 9, which chooseNextAction then
    // sends to 16.
    if (state == 8) {
      if (nextState == 1 || nextState == 6) {
        changeState(9);
      }
    }
  }

  @Override
  public final void chooseAction() {
    super.chooseAction();
    // playEnter(9) runs only on the call where stateCount for 16 is 1.
    if (state == tenthAction) {
      if (stateCount[tenthAction] == 1) {
        character.playEnter(9);
      }
    }

    // The voice slot plays on every call in state 11; playEnter(4) plays only on the first counted
    // call.
    if (state == fifthAction) {
      SoundManager.playVoiceSlot(21);

      if (stateCount[fifthAction] == 1) {
        character.playEnter(4);
      }
    }
  }
}
