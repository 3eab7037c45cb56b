/*
 * Drives one enemy as a weighted state machine over EnemyBase's state index. chooseNextAction
 * scores indices 0 to 24 and returns the highest. Random scores rank the attack states, and fixed
 * 10000 boosts force chains such as 3→4→5→11→15, 7→8→10 and 9→13. update counts turns in states 4
 * and 8 for those chains. resetCamera keeps buffTime, rage and damageTaken, and buffTime unlocks
 * the buffed attacks. The query methods read the current state and character mode, so their
 * answers change as soon as state does.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class PlannerTypeA extends EnemyBase {
  /**
   * The action names map to state indices out of name order: fifteenthAction is 18 while
   * twelfthAction is 19.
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
  private final int fifteenthAction = 18;
  private final int sixteenthAction = 25;
  /**
   * update counts this up while state is 4. Once it is above 50, chooseNextAction boosts state 5
   * instead of 4. It is cleared when chooseNextAction runs in state 5.
   */
  int restTurns = 0;
  /**
   * update counts this up in state 8. Once it is above 60, chooseNextAction boosts state 10
   * instead of 8. It is cleared when chooseNextAction runs in state 10.
   */
  int busyTurns = 0;

  protected PlannerTypeA(StageData stage) {
    super(stage);
  }

  @Override
  public final boolean isAttacking() {
    // The attack states are 12 to 17, 19 and 21; 18 and 20 are not among them.
    boolean disable = state == sixthAction || (state == seventhAction || (state == eighthAction
            || (state == ninthAction || (state == tenthAction || (state == eleventhAction || (state == twelfthAction
                    || state == fourteenthAction))))));

    // Character modes 8 and 9 override the state, so getAttackPower and isEnabled also see no
    // attack in those modes.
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
    // Scales attackPower by the state's factor and truncates in the int cast. For example,
    // attackPower 100 gives 110 in state 12, 120 in state 14 and 100 in the other attack states.
    double sizeBase = (double) enemyData.attackPower;
    if (state == sixthAction) {
      sizeBase *= 1.1D;
    }
    if (state == seventhAction) {
      sizeBase *= 1.0D;
    }
    if (state == eighthAction) {
      sizeBase *= 1.2D;
    }
    if (state == ninthAction) {
      sizeBase *= 1.0D;
    }
    if (state == tenthAction) {
      sizeBase *= 1.0D;
    }
    if (state == eleventhAction) {
      sizeBase *= 1.0D;
    }
    if (state == twelfthAction) {
      sizeBase *= 1.0D;
    }
    if (state == fourteenthAction) {
      sizeBase *= 1.0D;
    }
    return (int) sizeBase;
  }

  @Override
  public final int getBitmapConfig() {
    // Built on getAttackPower, so it is 0 whenever isAttacking is false. For example, power 110 in
    // state 12 gives 44 × 1.3, about 57.2, truncated to 57.
    double textureSize = getAttackPower() * 0.4D;
    if (state == tenthAction) {
      textureSize *= 1.1D;
    }
    if (state == sixthAction) {
      textureSize *= 1.3D;
    }
    if (state == ninthAction) {
      textureSize *= 1.3D;
    }
    return (int) textureSize;
  }

  @Override
  public final boolean resetState() {
    // True only outside the attack states that isAttacking lists; unlike isAttacking, it ignores
    // the character mode.
    return !(state == sixthAction || state == seventhAction || (state == eighthAction)
            || (state == ninthAction) || (state == tenthAction)
            || (state == eleventhAction) || (state == twelfthAction) || (state == fourteenthAction));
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

    // Requires both isAttacking and isVisible, then narrows to the attack states other than 14 and
    // 15.
    boolean enabled = false;
    if (textureHigh && isVisible()) {
      if (state == seventhAction) {
        enabled = true;
      } else if (state == sixthAction) {
        enabled = true;
      } else if (state == tenthAction) {
        enabled = true;
      } else if (state == eleventhAction) {
        enabled = true;
      } else if (state == twelfthAction) {
        enabled = true;
      } else if (state == fourteenthAction) {
        enabled = true;
      }
    }
    return enabled;
  }

  @Override
  public final void reset() {
    // Doubles damageTaken before moving to state 2, so 125 becomes 250, the level at which
    // chooseNextAction boosts state 3.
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
    // Weights are rebuilt from zero on every call, so nothing from an earlier call carries over.
    for (int i = 0; i < actionWeights.length; i++) {
      actionWeights[i] = 0;
    }

    // Random scores below 500 make states 16, 19, 14 and 12 compete. Clearing the current state
    // stops a random pick from repeating it, but the boosts below can still add to it.
    actionWeights[tenthAction] += XorShiftRandom.nextInt(500);
    actionWeights[twelfthAction] += XorShiftRandom.nextInt(500);
    actionWeights[eighthAction] += XorShiftRandom.nextInt(500);
    actionWeights[sixthAction] += XorShiftRandom.nextInt(500);
    actionWeights[state] = 0;

    // Each 10000 boost outweighs any random score here, so heavy damage forces state 3, and 3
    // forces 4.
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
    // State 11 forces the buffed attack 15.
    if (state == fifthAction) {
      actionWeights[ninthAction] += 10000;
    }
    if (buffTime > 0) {
      actionWeights[sixthAction] += XorShiftRandom.nextInt(500);
      actionWeights[ninthAction] += XorShiftRandom.nextInt(500);
      actionWeights[fourteenthAction] += XorShiftRandom.nextInt(500);
      actionWeights[eleventhAction] += XorShiftRandom.nextInt(500);
    }
    // Runs after the state-11 boost, so with buffTime at 0 the boost to 15 is cleared too.
    if (buffTime <= 0) {
      actionWeights[fourteenthAction] = 0;
      actionWeights[ninthAction] = 0;
      actionWeights[eleventhAction] = 0;
    }
    // During a buff, damageTaken is cleared, so hits taken then never build toward the 250 check
    // on a later call.
    if (buffTime > 0) {
      damageTaken = 0;
    }
    if (state == firstAction) {
      actionWeights[secondAction] += 10000;
    }
    if (state == secondAction) {
      if (busyTurns > 60) {
        actionWeights[fourthAction] += 10000;
      } else {
        actionWeights[secondAction] += 10000;
      }
    }
    if (state == fourthAction) {
      busyTurns = 0;
    }
    if (state == thirdAction) {
      actionWeights[seventhAction] += 10000;
    }

    // Any character mode other than 5 sets state 1 to 20000. That beats every other weight here
    // except the 99999 death weight.
    if (((character.getMode() != 5))) {
      actionWeights[1] = 20000;
    }

    if (hp <= 0) {
      actionWeights[6] += 99999;
    }

    // pick the action with the highest weight; later ties win
    int largest = 0;
    int i;
    // If every weight is 0, the >= comparison walks to index 24 and returns it.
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
    // Example: getMaxHp() of 1000 triggers below hp 300.
    if (hp < getMaxHp() * 0.3D) {
      buffTime = 10;
    }
    if (hp < getMaxHp() * 0.3D) {
      actionWeights[fifthAction] += 10000;
    }
    // In state 1, rage halves and damageTaken drops by 5, both clamped at 0. For example, rage 101
    // becomes 50, and damageTaken 3 becomes 0.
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
    // While state is 11, buffTime is held at 6.
    if (state == fifthAction) {
      buffTime = 6;
    }
    // Each call spent in an attack state adds 50 rage.
    if (isAttacking()) {
      rage += 50;
    }
  }

  @Override
  public final boolean isRageReady() {
    // Rage is ready only outside states 3 to 6 and when canMove is true.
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

    // When state 8 is about to go to 1 or 6, it goes to 9 instead, and chooseNextAction then
    // boosts 13 from state 9.
    if (state == 8) {
      if (nextState == 1 || nextState == 6) {
        changeState(9);
      }
    }
  }

  @Override
  public final void chooseAction() {
    super.chooseAction();

    // The voice slot plays on every call in state 11, but playEnter(4) runs only on the call where
    // stateCount for 11 is 1.
    if (state == fifthAction) {
      SoundManager.playVoiceSlot(21);

      if (stateCount[fifthAction] == 1) {
        character.playEnter(4);
      }
    }
  }
}
