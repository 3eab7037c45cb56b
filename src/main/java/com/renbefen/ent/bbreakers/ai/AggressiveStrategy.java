/*
 * Supplies one enemy's behaviour on top of EnemyBase by answering state queries and picking its
 * next action. chooseNextAction zeroes actionWeights, adds random rolls and fixed bonuses, and
 * returns the heaviest index. Weights share their numbering with state, so the current state can
 * be zeroed or boosted directly. update counts ticks in states 4 and 8 into chargeCount and
 * guardCount, which chooseNextAction compares against limits and clears once states 5 and 10 are
 * reached. resetCamera counts buffTime down, refreshes it at low hp or in state 11, and adjusts
 * rage and damageTaken; buffTime and damageTaken then steer chooseNextAction.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class AggressiveStrategy
  extends com.renbefen.ent.bbreakers.ai.EnemyBase
{
  /**
   * Ticks spent in state 8, added by update. Once it is above 40, chooseNextAction switches from
   * repeating action 8 to action 10, and state 10 clears it.
   */
  int guardCount;
  /**
   * Ticks spent in state 4, added by update. Once it is above 30, chooseNextAction switches from
   * repeating action 4 to action 5, and state 5 clears it.
   */
  int chargeCount;
  
  
  private final int actionIdTwo = 2;
  
  
  private final int actionIdThree = 3;
  
  
  private final int actionIdFour = 4;
  
  
  private final int actionIdFive = 5;
  
  
  private final int actionIdSeven = 7;
  
  
  private final int actionIdEight = 8;
  
  
  private final int actionIdNine = 9;
  
  
  private final int actionIdTen = 10;
  
  
  private final int actionIdEleven = 11;
  
  
  private final int actionIdTwelve = 12;
  
  
  private final int actionIdThirteen = 13;
  
  
  private final int actionIdFourteen = 14;
  
  
  private final int actionIdFifteen = 15;
  
  
  
  private final int actionIdSixteen = 16;
  
  
  private final int actionIdSeventeen = 17;
  
  
  private final int actionIdEighteen = 18;
  
  
  private final int actionIdNineteen = 19;
  
  
  private final int actionIdTwentyOne = 21;
  
  
  private final int actionIdTwentyTwo = 22;
  
  
  private final int actionIdTwentyThree = 23;
  
  
  private final int actionIdTwentyFour = 24;
  
  
  private final int actionIdTwentyFive = 25;
  
  
  private final int actionIdTwentySix = 26;
  
  
  private final int actionIdTwentySeven = 27;
  
  
  private final int actionIdTwenty = 20;
  
  
  private final int actionIdTwentyEight = 28;
  
  
  protected AggressiveStrategy(StageData stage) {
    super(stage);
  }
  
  
  @Override
  public final boolean isAttacking() {
    boolean onflag = false;
  
    // True only outside phases 8 and 9 and while state is one of 12–19, 21–23, 26 or 27.
    // getAttackPower, isEnabled and the rage gain in resetCamera all depend on this set.
    if (this.character.getMode() == 8 || this.character.getMode() == 9 || 
      (this.state != 12 && this.state != 13 && this.state != 14 && this.state != 15 && this.state != 16 && 
      this.state != 17 && this.state != 18 && this.state != 19 && this.state != 21 && this.state != 22 && 
      this.state != 23 && this.state != 26 && this.state != 27))
    {
      onflag = false;
    }
  
    else {
      onflag = true;
    } 
    
    return onflag;
  }

  
  @Override
  public final int getAttackPower() {
    int crop_size = 0;
    
    if (!isAttacking())
    {
      crop_size = 0;
    }

    
    else {
      // Only state 21 scales the base: attackPower 50 there gives 50 × 1.1 = 55, while the other
      // attacking states keep 50. No buffTime bonus applies in this class, and the int cast
      // truncates.
      double param = this.enemyData.attackPower;
      if (this.state == 12)
      {
        param *= 1.0D;
      }
      if (this.state == 13)
      {
        param *= 1.0D;
      }
      if (this.state == 14)
      {
        param *= 1.0D;
      }
      if (this.state == 15)
      {
        param *= 1.0D;
      }
      if (this.state == 16)
      {
        param *= 1.0D;
      }
      if (this.state == 17)
      {
        param *= 1.0D;
      }
      if (this.state == 18)
      {
        param *= 1.0D;
      }
      if (this.state == 19)
      {
        param *= 1.0D;
      }
      if (this.state == 27)
      {
        param *= 1.0D;
      }
      if (this.state == 21)
      {
        param *= 1.1D;
      }
      if (this.state == 22)
      {
        param *= 1.0D;
      }
      if (this.state == 23)
      {
        param *= 1.0D;
      }
      if (this.state == 26)
      {
        param *= 1.0D;
      }
      if (this.state == 27) {
        param *= 1.0D;
      }
      crop_size = (int)param;
    } 
    
    return crop_size;
  }
  
  @Override
  public final int getBitmapConfig() {
    // Zero whenever isAttacking is false. Otherwise it is 40% of the high value with a
    // per-state boost, e.g. 50 in state 12 gives 20 × 1.2 = 24.
    double param = getAttackPower() * 0.4D;
    // States 15, 18, 21, 22, 23 and 26 keep the plain 40%, so 55 in state 21 gives 22.
    if (this.state == 12)
    {
      param *= 1.2D;
    }
    if (this.state == 13)
    {
      param *= 1.1D;
    }
    if (this.state == 14)
    {
      param *= 1.2D;
    }
    if (this.state == 16)
    {
      param *= 1.2D;
    }
    if (this.state == 17)
    {
      param *= 1.1D;
    }
    if (this.state == 19)
    {
      param *= 1.2D;
    }
    if (this.state == 27) {
      param *= 1.1D;
    }
    return (int)param;
  }

  
  @Override
  public final boolean resetState() {
    // False for exactly the states isAttacking accepts, but without its phase 8/9 check.
    boolean onflag = true;
    
    if (this.state == 12 || this.state == 13 || this.state == 14 || 
      this.state == 15 || this.state == 16 || this.state == 17 || 
      this.state == 18 || this.state == 19 || this.state == 21 || 
      this.state == 22 || this.state == 23 || this.state == 26 || 
      this.state == 27)
    {
      onflag = false;
    }

    
    return onflag;
  }

  
  @Override
  public final boolean isVisible() {
    boolean onflag = false;
    
    // Phases 8 and 9 and states 6 and 20 always hide. Otherwise the result follows canAttack, and
    // isEnabled needs it to be true.
    if (this.character.getMode() == 8 || this.character.getMode() == 9 || 
      this.state == 6 || this.state == 20)
    {
      onflag = false;
    }

    
    else {
      onflag = this.canAttack;
    } 
    
    return onflag;
  }

  
  @Override
  public final boolean isMoving() {
    boolean onflag = false;
    
    if (this.state == 8)
    {
      onflag = true;
    }
    
    return onflag;
  }

  
  @Override
  public final boolean isLocked() {
    boolean onflag = false;
    
    // True only in states 4 and 5, the two steps chooseNextAction walks through on the way from
    // action 3 to action 11.
    if (this.state == 4 || this.state == 5)
    {
      onflag = true;
    }
    
    return onflag;
  }

  
  @Override
  public final boolean isEnabled() {
    boolean onflag = false;
    
    // Stricter than isAttacking: states 14, 15 and 23 pass that check but never enable here.
    if (isAttacking() && 
      isVisible()) {
      
      if (this.state == 13)
      {
        onflag = true;
      }
      else if (this.state == 16)
      {
        onflag = true;
      }
      else if (this.state == 17)
      {
        onflag = true;
      }
      else if (this.state == 12)
      {
        onflag = true;
      }
      else if (this.state == 18)
      {
        onflag = true;
      }
      else if (this.state == 19)
      {
        onflag = true;
      }
      else if (this.state == 21)
      {
        onflag = true;
      }
      else if (this.state == 22)
      {
        onflag = true;
      }
      else if (this.state == 26)
      {
        onflag = true;
      }
      else if (this.state == 27)
      {
        onflag = true;
      }
    } 

    
    return onflag;
  }


  
  @Override
  public final void reset() {
    // damageTaken is doubled before forcing state 2. For example, 130 becomes 260, which passes
    // the 250 test in chooseNextAction and favours action 3 on its next call.
    this.damageTaken *= 2;
    changeState(2);
  }

  
  @Override
  public final boolean isDirty() {
    boolean onflag = false;
    
    if (this.state == 11) {
      onflag = true;
    }
    
    return onflag;
  }

  
  @Override
  public final int getCount() {
    return 20;
  }

  
  @Override
  public final int getIndex() {
    return 9;
  }

  
  // Weights each action and returns the heaviest; ties go to the higher index.
  @Override
  public final int chooseNextAction() {
    for (int i = 0; i < this.actionWeights.length; i++)
    {
      this.actionWeights[i] = 0;
    }
    
    // Baseline: nine attacking actions each get a roll from nextInt(100), and the fixed bonuses
    // below are added on top.
    this.actionWeights[27] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[13] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[15] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[18] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[16] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[17] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(100);
    
    // Keeps the current state from winning again on its baseline roll. Blocks below, such as those
    // for states 4 and 8, add weight back when a state must repeat.
    this.actionWeights[this.state] = 0;

    
    // A damageTaken of 250 or more starts the chain 3 → 4 → 5 → 11 → 23, which the next blocks
    // drive one step per call unless the mode or hp checks at the end override it.
    if (this.damageTaken >= 250)
    {
      this.actionWeights[3] += 10000;
    }
    
    if (this.state == 3)
    {
      this.actionWeights[4] += 10000;
    }
    
    if (this.state == 4) {
      
      if (this.chargeCount > 30)
      {
        this.actionWeights[5] += 10000;
      }
      else
      {
        this.actionWeights[4] += 10000;
      }
    } 

    
    // Reaching state 5 restarts chargeCount from 0, so the next stay in state 4 again needs more
    // than 30 ticks.
    if (this.state == 5) {
      this.chargeCount = 0;
    }
    
    if (this.state == 5)
    {
      this.actionWeights[11] += 10000;
    }
    
    if (this.state == 11)
    {
      this.actionWeights[23] += 10000;
    }
    
    // While buffTime is positive, actions 15, 26, 17, 21, 22 and 23 gain extra rolls with bounds
    // of 280 to 300, added to any baseline roll they already hold.
    if (this.buffTime > 0)
    {
      this.actionWeights[15] += XorShiftRandom.INSTANCE.nextInt(280);
    }
    
    if (this.buffTime > 0)
    {
      this.actionWeights[26] += XorShiftRandom.INSTANCE.nextInt(280);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[17] += XorShiftRandom.INSTANCE.nextInt(280);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[21] += XorShiftRandom.INSTANCE.nextInt(290);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[22] += XorShiftRandom.INSTANCE.nextInt(290);
    }
    if (this.buffTime > 0) {
      this.actionWeights[23] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    
    // This is an assignment, not an addition: action 1 loses any weight while buffed, though the
    // mode check below can still set it to 20000.
    if (this.buffTime > 0) {
      this.actionWeights[1] = 0;
    }
    // Actions 21, 22 and 23 only compete while buffed. This also erases the 10000 bonus that state
    // 11 gave action 23 whenever buffTime is 0 or below.
    if (this.buffTime <= 0)
    {
      this.actionWeights[23] = 0;
      this.actionWeights[22] = 0;
      this.actionWeights[21] = 0;
    }
    
    // Runs after the 250 test, so a buffed call can still choose action 3 from the old total while
    // the counter restarts at zero.
    if (this.buffTime > 0) {
      this.damageTaken = 0;
    }
    if (this.state == 7) {
      this.actionWeights[8] += 10000;
    }
    
    if (this.state == 8) {
      if (this.guardCount > 40) {
        this.actionWeights[10] += 10000;
      } else {
        this.actionWeights[8] += 10000;
      } 
    }
    if (this.state == 10) {
      this.guardCount = 0;
    }
    if (this.state == 9)
    {
      this.actionWeights[13] += 10000;
    }
    // Any mode other than 5 sets action 1 to 20000, above every 10000 bonus, so the choices above
    // only take effect in mode 5. hp of 0 or less still wins through the 99999 below.
    if (this.character.getMode() != 5) {
      this.actionWeights[1] = 20000;
    }
    if (this.hp <= 0) {
      this.actionWeights[6] += 99999;
    }
    
    // Scans indexes 0 to 27. If every weight is zero, the ties carry the choice to 27.
    int deactivate = 0;
    for (int index = 0; index < 28; index++) {
      
      if (this.actionWeights[index] >= this.actionWeights[deactivate])
      {
        deactivate = index;
      }
    } 
    
    return deactivate;
  }


  
  @Override
  protected final void resetCamera() {
    super.resetCamera();
    
    if (this.buffTime > 0)
    {
      this.buffTime--;
    }
    
    // Checked after the countdown, so while hp stays below half of getMaxHp(), buffTime is held at
    // 10. For example, at level 400 this holds for hp under 200.
    if (this.hp < getMaxHp() * 0.5D)
    {
      this.buffTime = 10;
    }
    
    if (this.hp < getMaxHp() * 0.5D) {
      this.actionWeights[11] += 10000;
    }
    // Only in state 1: rage is halved and damageTaken drops by 5, each floored at 0. For example,
    // rage 75 becomes 37 and damageTaken 3 becomes 0.
    if (this.state == 1) {
      
      this.rage /= 2;
      this.damageTaken -= 5;
      if (this.rage < 0)
      {
        this.rage = 0;
      }
      if (this.damageTaken < 0)
      {
        this.damageTaken = 0;
      }
    } 
    
    if (this.state == 4) {
      // Clears damageTaken on each call made in state 4.
      this.damageTaken *= 0;
    }
    if (this.state == 11) {
      // Comes after the low-hp check, so state 11 sets 12 even when that check just set 10.
      this.buffTime = 12;
    }
    // Rage grows by 50 on each call while in a state isAttacking accepts.
    if (isAttacking()) {
      this.rage += 50;
    }
  }

  
  @Override
  public final boolean isRageReady() {
    boolean onflag = false;
    
    // False in states 3 to 6; otherwise the result follows canMove.
    if (this.state == 3 || this.state == 4 || this.state == 5 || this.state == 6) {
      onflag = false;
    } else {
      onflag = this.canMove;
    } 
    return onflag;
  }


  
  @Override
  public final void update() {
    super.update();
    
    if (this.state == 4)
    {
      this.chargeCount++;
    }
    
    if (this.state == 8)
    {
      this.guardCount++;
    }
    
    // If state 8 is headed for state 1 or 6, changeState(9) takes over, and chooseNextAction
    // answers state 9 with action 13.
    if (this.state == 8 && (this.nextState == 1 || this.nextState == 6))
    {
      changeState(9);
    }
  }

  
  @Override
  public final void chooseAction() {
    super.chooseAction();
    // In state 11, voice slot 21 plays on every call, while playEnter(4) runs only when
    // stateCount[11] is exactly 1.
    if (this.state == 11) {
      
      SoundManager.playVoiceSlot(21);
      if (this.stateCount[11] == 1)
      {
        this.character.playEnter(4);
      }
    } 
  }
}
