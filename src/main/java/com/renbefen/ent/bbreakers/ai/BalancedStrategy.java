/*
 * Supplies a second enemy behaviour on EnemyBase with the same shape: state queries plus a
 * weighted choice of the next action. Its attacking set is states 12 to 17, 19 and 21. A positive
 * buffTime both raises getAttackPower by 25% and lets actions 15, 17 and 21 compete in
 * chooseNextAction. chooseNextAction reads chargeCount and guardCount, which update fills in
 * states 4 and 8. resetCamera adjusts buffTime, rage and damageTaken between choices.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class BalancedStrategy
  extends com.renbefen.ent.bbreakers.ai.EnemyBase
{
  /**
   * Ticks in state 4, added by update. Above 50, chooseNextAction moves to action 5, and state 5
   * clears it.
   */
  int chargeCount;
  /**
   * Ticks in state 8, added by update. Above 60, chooseNextAction moves to action 10, and state 10
   * clears it.
   */
  int guardCount;
  
  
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
  
  
  private final int actionIdNineteen = 19;
  
  
  private final int actionIdTwenty = 20;
  
  
  private final int actionIdTwentyOne = 21;
  
  
  
  private final int actionIdEighteen = 18;
  
  
  
  private final int actionIdTwentyFive = 25;
  
  
  
  protected BalancedStrategy(StageData stage) {
    super(stage);
  }
  
  
  @Override
  public final boolean isAttacking() {
    boolean onflag = false;
    
    if (this.character.getMode() != 8 && this.character.getMode() != 9 && 
      (this.state == 12 || this.state == 13 || this.state == 14 || 
      this.state == 15 || this.state == 16 || this.state == 17 || 
      this.state == 19 || this.state == 21))
    {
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
      // States 12 and 14 scale the base by 1.1 and 1.2, and a positive buffTime multiplies by 1.25
      // after that. For example, attackPower 50 in state 14 while buffed gives 50 × 1.2 × 1.25 =
      // 75.
      double param = this.enemyData.attackPower;
      if (this.state == 12)
      {
        param *= 1.1D;
      }
      if (this.state == 13)
      {
        param *= 1.0D;
      }
      if (this.state == 14)
      {
        param *= 1.2D;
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
      if (this.state == 19) {
        param *= 1.0D;
      }
      if (this.state == 21) {
        param *= 1.0D;
      }
      if (this.buffTime > 0) {
        param *= 1.25D;
      }
      crop_size = (int)param;
    } 
    
    return crop_size;
  }
  
  @Override
  public final int getBitmapConfig() {
    // Zero whenever isAttacking is false. For example, 55 in state 12 gives 22 × 1.3 = 28.6,
    // truncated to 28.
    double param = getAttackPower() * 0.4D;
    if (this.state == 16)
    {
      param *= 1.1D;
    }
    if (this.state == 12)
    {
      param *= 1.3D;
    }
    if (this.state == 15) {
      param *= 1.3D;
    }
    return (int)param;
  }

  
  @Override
  public final boolean resetState() {
    return true;
  }

  
  @Override
  public final boolean isVisible() {
    boolean onflag = false;
    
    // Hidden in phases 8 and 9 and in states 6 and 18; otherwise the result follows canAttack.
    if (this.character.getMode() == 8 || this.character.getMode() == 9 || 
      this.state == 6 || this.state == 18)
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
    
    if (this.state == 4 || this.state == 5)
    {
      onflag = true;
    }
    
    return onflag;
  }

  
  @Override
  public final boolean isEnabled() {
    boolean onflag = false;
    
    // States 14 and 15 pass isAttacking but never enable here.
    if (isAttacking() && 
      isVisible())
    {
      if (this.state == 13)
      {
        onflag = true;
      }
      else if (this.state == 12)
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
      else if (this.state == 19)
      {
        onflag = true;
      }
      else if (this.state == 21)
      {
        onflag = true;
      }
    }
    
    return onflag;
  }

  
  @Override
  public final void reset() {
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
    return 18;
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
    
    
    // Baseline rolls go to actions 20, 16, 19, 14 and 12, with bounds from 450 to 550.
    this.actionWeights[20] += XorShiftRandom.INSTANCE.nextInt(450);
    this.actionWeights[16] += XorShiftRandom.INSTANCE.nextInt(500);
    this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(500);
    this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(550);
    this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(550);
    
    // Stops the current state from winning again on its baseline roll. The state 4 and state 8
    // blocks add weight back so those states can repeat.
    this.actionWeights[this.state] = 0;
    
    // At 250 or more damageTaken, action 3 opens the chain 3 → 4 → 5 → 11 → 15, one step per call.
    if (this.damageTaken >= 250)
    {
      this.actionWeights[3] += 10000;
    }
    
    if (this.state == 3)
    {
      this.actionWeights[4] += 10000;
    }
    
    if (this.state == 4) {
      
      if (this.chargeCount > 50)
      {
        this.actionWeights[5] += 10000;
      }
      else
      {
        this.actionWeights[4] += 10000;
      }
    } 
    
    
    if (this.state == 5)
    {
      this.chargeCount = 0;
    }
    if (this.state == 5)
    {
      this.actionWeights[11] += 10000;
    }
    // The 10000 for action 15 survives only while buffTime is positive, because the blocks below
    // zero action 15 otherwise.
    if (this.state == 11)
    {
      this.actionWeights[15] += 10000;
    }
    
    // Buffed calls add rolls to actions 1, 12, 15, 21 and 17. Action 12 can then hold two rolls,
    // one bounded by 550 and one by 400.
    if (this.buffTime > 0) {
      this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(350);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(400);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[15] += XorShiftRandom.INSTANCE.nextInt(500);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[21] += XorShiftRandom.INSTANCE.nextInt(500);
    }
    if (this.buffTime > 0) {
      this.actionWeights[17] += XorShiftRandom.INSTANCE.nextInt(500);
    }
    
    // Actions 21, 15 and 17 only compete while buffed.
    if (this.buffTime <= 0) {
      this.actionWeights[21] = 0;
    }
    if (this.buffTime <= 0)
    {
      this.actionWeights[15] = 0;
    }
    if (this.buffTime <= 0) {
      this.actionWeights[17] = 0;
    }
    // Cleared after the 250 test, so that test still sees the old total on this call.
    if (this.buffTime > 0) {
      this.damageTaken = 0;
    }
    if (this.state == 7) {
      this.actionWeights[8] += 10000;
    }
    if (this.state == 8) {
      if (this.guardCount > 60) {
        this.actionWeights[10] += 10000;
      } else {
        this.actionWeights[8] += 10000;
      } 
    }
    if (this.state == 10) {
      this.guardCount = 0;
    }
    // State 9, which update forces when state 8 heads for state 1 or 6, leads to action 13.
    if (this.state == 9) {
      this.actionWeights[13] += 10000;
    }
    // Any mode other than 5 sets action 1 to 20000, replacing any roll and beating every 10000
    // bonus. Only hp of 0 or less wins over it, with 99999.
    if (this.character.getMode() != 5) {
      this.actionWeights[1] = 20000;
    }
    if (this.hp <= 0)
    {
      this.actionWeights[6] += 99999;
    }
    
    // Scans indexes 0 to 24. If every weight is zero, ties carry the choice to 24.
    int deactivate = 0;
    for (int index = 0; index < 25; index++) {
      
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
    
    // Below 15% of getMaxHp(), e.g. hp under 150 at level 1000, buffTime is refreshed to 10 after
    // the countdown on each call.
    if (this.hp < getMaxHp() * 0.15D)
    {
      this.buffTime = 10;
    }
    
    if (this.hp < getMaxHp() * 0.15D) {
      this.actionWeights[11] += 10000;
    }
    // Only in state 1: rage halves and damageTaken drops by 5, both floored at 0. For example,
    // rage 101 becomes 50.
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
      // Comes after the low-hp check, so state 11 sets 6 even when that check just set 10.
      this.buffTime = 6;
    }
    // Rage grows by 50 per call in any state isAttacking accepts.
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
    if (this.state == 4) {
      this.chargeCount++;
    }
    if (this.state == 8) {
      this.guardCount++;
    }
    // If state 8 is headed for state 1 or 6, changeState(9) takes over.
    if (this.state == 8 && (this.nextState == 1 || this.nextState == 6)) {
      changeState(9);
    }
  }

  
  @Override
  public final void chooseAction() {
    super.chooseAction();
    // In state 11, voice slot 21 plays on each call; playEnter(4) runs only when stateCount[11] is
    // 1.
    if (this.state == 11) {
      
      SoundManager.playVoiceSlot(21);
      if (this.stateCount[11] == 1)
      {
        this.character.playEnter(4);
      }
    } 
  }
}
