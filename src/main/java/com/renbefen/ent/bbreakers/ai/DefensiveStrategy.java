/*
 * Supplies another enemy behaviour on EnemyBase, answering state queries and weighting its next
 * action. Its attacking set is states 12 to 17 and 19. A positive buffTime raises getAttackPower
 * by 25% and lets actions 17 and 19 compete. chooseNextAction links choices through prevState,
 * carrying 80% of the previous state's weight to the current one, then adds follow-up rolls keyed
 * to the current state. update only counts chargeCount in state 4, and leaving state 8 depends on
 * a random draw rather than a counter.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class DefensiveStrategy
  extends com.renbefen.ent.bbreakers.ai.EnemyBase
{
  /**
   * Ticks in state 4, added by update. Above 50, chooseNextAction moves to action 5, and state 5
   * clears it.
   */
  int chargeCount;
  
  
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

  
  protected DefensiveStrategy(StageData stage) {
    super(stage);
  }
  
  
  @Override
  public final boolean isAttacking() {
    boolean onflag = false;
    
    if (this.character.getMode() != 8 && this.character.getMode() != 9 && 
      (this.state == 12 || this.state == 13 || this.state == 14 || 
      this.state == 15 || this.state == 16 || this.state == 17 || 
      this.state == 19))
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
      // States 12 and 14 scale the base by 1.1 and 1.2, then a positive buffTime multiplies by
      // 1.25. For example, attackPower 60 in state 14 while buffed gives 60 × 1.2 × 1.25 = 90.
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
      if (this.state == 19)
      {
        param *= 1.0D;
      }
      
      if (this.state == 21)
      {
        param *= 1.0D;
      }
      if (this.buffTime > 0)
      {
        param *= 1.25D;
      }
      crop_size = (int)param;
    } 
    
    return crop_size;
  }
  
  @Override
  public final int getBitmapConfig() {
    // Zero whenever isAttacking is false. For example, 60 in state 14 gives 24, since only
    // states 12 and 16 get a boost.
    double param = getAttackPower() * 0.4D;
    if (this.state == 12)
    {
      param *= 1.1D;
    }
    if (this.state == 16) {
      param *= 1.1D;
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
    
    // Baseline rolls: actions 1 and 20 use bound 90, and actions 12, 13 and 14 use bound 100.
    this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(90);
    this.actionWeights[20] += XorShiftRandom.INSTANCE.nextInt(90);
    this.actionWeights[13] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(100);
    this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(100);
    
    // Zeroing first matters when prevState equals state: the carry-over below then reads this 0
    // and leaves the state at 0.
    this.actionWeights[this.state] = 0;

    
    // The current state inherits 80% of the previous state's weight so far, truncated. For
    // example, if prevState 13 rolled 57, the current state gets 45.
    this.actionWeights[this.state] = (int)(this.actionWeights[this.prevState] * 0.8D);
    
    // Follow-up rolls keyed to the current state: state 0 leans to 12, and states 1, 13 and 14
    // spread weight among actions 1, 12 and 14.
    if (this.state == 0) {
      
      this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(1000);
    }
    
    if (this.state == 1) {
      
      this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    
    if (this.state == 1)
    {
      this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    
    if (this.state == 13) {
      
      this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    if (this.state == 13)
    {
      this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    if (this.state == 14) {
      
      this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    if (this.state == 14)
    {
      this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(300);
    }
    
    // At 250 or more damageTaken, action 3 opens the chain 3 → 4 → 5 → 11 → 17, one step per call.
    if (this.damageTaken >= 250) {
      
      this.actionWeights[3] += 10000;
    }
    if (this.state == 3) {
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
    
    // The 10000 for action 17 survives only while buffTime is positive, since action 17 is zeroed
    // below otherwise.
    if (this.state == 11)
    {
      this.actionWeights[17] += 10000;
    }
    
    if (this.buffTime > 0)
    {
      this.actionWeights[13] += XorShiftRandom.INSTANCE.nextInt(400);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[17] += XorShiftRandom.INSTANCE.nextInt(450);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(500);
    }
    if (this.buffTime > 0)
    {
      this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(500);
    }
    // State 17's rolls for actions 19 and 1 are added even when unbuffed, but action 19 is then
    // zeroed, leaving only action 1's extra weight.
    if (this.state == 17)
    {
      this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(1000);
    }
    if (this.state == 17)
    {
      this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(1000);
    }
    
    if (this.buffTime <= 0)
    {
      this.actionWeights[19] = 0;
    }
    if (this.buffTime <= 0)
    {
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
      
      // Action 8 repeats by default. When the draw equals 1, its weight is replaced by a bonus for
      // action 10, ending the stay.
      this.actionWeights[8] += 10000;

      
      if (XorShiftRandom.INSTANCE.nextInt(GameConfig.scaleToUnits(0.5D)) == 1) {
        
        this.actionWeights[8] = 0;
        this.actionWeights[10] += 10000;
      } 
    } 
    
    // State 9 leads to action 13; this class's update never redirects state 8 to 9.
    if (this.state == 9)
    {
      this.actionWeights[13] += 10000;
    }
    // Any mode other than 5 sets action 1 to 20000, replacing any roll and beating each 10000
    // bonus. Only hp of 0 or less wins over it.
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
    
    if (this.buffTime > 0) {
      this.buffTime--;
    }
    // The buff needs hp below 10% of getMaxHp(), but the bonus to action 11 starts at 15%. For
    // example, at level 1000, hp 120 gets only the bonus and hp 90 gets both.
    if (this.hp < getMaxHp() * 0.1D)
    {
      this.buffTime = 10;
    }
    if (this.hp < getMaxHp() * 0.15D)
    {
      this.actionWeights[11] += 10000;
    }
    if (this.state == 1) {
      
      // Only in state 1: rage halves and damageTaken drops by 5, both floored at 0. For example,
      // damageTaken 12 becomes 7.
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
    
    if (this.state == 4)
    {
      this.damageTaken *= 0;
    }
    // Comes after the low-hp check, so state 11 sets 8 even when that check just set 10.
    if (this.state == 11) {
      this.buffTime = 8;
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
