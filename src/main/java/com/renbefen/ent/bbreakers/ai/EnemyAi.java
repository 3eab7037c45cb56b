/*
 * Runs one enemy as a numbered-state machine on top of EnemyBase. chooseNextAction scores
 * candidate states in the inherited actionWeights array and returns the top index. The scores mix
 * random weights, forced follow-ups from the current state, and overrides for buff, character mode
 * and death. The getters turn the current state, character mode and buffTime into attack, power
 * and visibility flags. resetCamera, reset and update adjust buffTime, damageTaken, rage,
 * idleTicks and guardTicks, which the next scoring reads.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import game.util.XorShiftRandom;

public final class EnemyAi extends EnemyBase {
  protected EnemyAi(StageData s) 
  {
      super(s);
  }
  
  /**
   * These constants hold their own state numbers; several states, such as 1 to 6, 9 and 16, appear
   * as bare literals instead.
   */
  private final int stateSeven = 7;
  private final int stateEight = 8;

  private final int stateNine = 9;
  private final int stateTen = 10;
  private final int stateEleven = 11;
  private final int stateTwelve = 12;
  private final int stateFourteen = 14;
  private final int stateFifteen = 15;
  
  private final int stateSixteen = 16;
  private final int stateSeventeen = 17;
  private final int stateEighteen = 18;
  private final int stateNineteen = 19;
  private final int stateTwenty = 20;
  private final int stateTwentyTwo = 22;
  private final int stateTwentyThree = 23;
  private final int stateTwentyFour = 24;
  private final int stateTwentyFive = 25;
  private final int stateTwentySix = 26;
  private final int stateTwentySeven = 27;
  private final int stateTwentyEight = 28;
  private final int stateTwentyNine = 29;
  
  private final int stateThirty = 30; 
  private final int stateThirtyOne = 31;
  private final int stateThirtyTwo = 32;
  private final int stateThirtyThree = 33;
  private final int stateThirtyFour = 34;
  private final int stateThirtyFive = 35;
  private final int stateThirtySix = 36;
  private final int stateTwentyOne = 21;
  private final int stateThirtySeven = 37;
  
  @Override
  public final boolean isAttacking() 
  {
    // True in states 10, 11, 12, 14, 19, 22, 23, 25, 27, 29, 31, 33, 35 and 36, but never while
    // the character mode is 8 or 9.
    return !((character.getMode() == stateEight)||(character.getMode() == 9))&&((state == stateTen) || (state == stateEleven) ||
    	((state == stateTwelve) || (state == stateFourteen)) || (state == stateNineteen) || 
    	(state == stateTwentyTwo) || (state == stateTwentyThree) ||
    	(state == stateTwentyFive) || (state == stateTwentySeven) || (state == stateTwentyNine)|| 
    	(state == stateThirtyOne)|| (state == stateThirtyThree)|| (state == stateThirtyFive)||
    	(state == stateThirtySix));
  }
  @Override
  public final int getAttackPower() 
  {
    // States 12 and 14 scale enemyData.attackPower by 1.1, a buff multiplies by 1.7, and the cast
    // truncates: power 100 in buffed state 14 gives about 187.0, returned as 187.
    if(!isAttacking() )
      return 0;
    else
    {
      double iSize = (double)enemyData.attackPower;
      if(state == stateTen)
    	iSize *=1.0;
      if(state == stateEleven)
    	iSize *=1.0;
      if(state == stateTwelve)
    	iSize *=1.1;
      if(state == stateFourteen)
    	iSize *=1.1;
      if(state == stateNineteen)
    	iSize *=1.0;
      if(state == stateSeventeen)
        iSize *=1.0;
      if(state == stateTwentyTwo)
        iSize *=1.0;
      if(state == stateTwentyThree)
        iSize *=1.0;
      if(state == stateTwentyFive)
        iSize *=1.0;
      if(state == stateTwentySeven)
        iSize *=1.0;
      if(state == stateTwentyNine)
        iSize *=1.0;
      if(state == stateThirtyOne)
        iSize *=1.0;
      if(state == stateThirtyThree)
        iSize *=1.0;
      if(state == stateThirtyFive)
        iSize *=1.0;
      if(state == stateThirtySix)
        iSize *=1.0;

      if(buffTime > 0)
        iSize *= 1.7;
      return (int)iSize;
    }
  }
  @Override
  public final int getBitmapConfig()
  {
	// Example: state 10, power 100 and no buff gives 100 * 0.4 * 1.1 = 44. This is 0 whenever
	// getAttackPower is 0.
	double t = getAttackPower() * 0.4;
	if(state == stateTen)
      t *= 1.1;
	if(state == stateFourteen)
      t *= 1.0;
	if(state == stateNineteen)
      t *= 1.1;
	if(state == stateThirtyFive)
      t *= 1.0;
	if(state == stateThirtySix)
      t *= 1.0;
    return (int)t;
  }

  @Override
  public final boolean resetState() {
    // False in states 11, 12, 14, 17, 22, 23, 25, 27, 29, 31 and 33, and true in all others.
    return !((state == stateEleven) || (state == stateTwelve) ||(state == stateFourteen) 
    ||(state == stateSeventeen) || (state == stateTwentyTwo) ||(state == stateTwentyThree) 
    || (state == stateTwentyFive) || (state == stateTwentySeven) ||(state == stateTwentyNine) 
    || (state == stateThirtyOne)|| (state == stateThirtyThree));
  }
  @Override
  public final boolean isVisible() {
    // Needs a character mode other than 8 or 9, canAttack set, and a state other than 6 or 21.
    return !((character.getMode() == stateEight)||(character.getMode() == 9)) && (canAttack)&&(state != 6)&&(state != stateTwentyOne);
  }
  @Override
  public final boolean isMoving() {
    return (state == stateEight);
  }
  @Override
  public final boolean isLocked() {
    return (state == 4)||(state == 5);
  }
  @Override
  public final boolean isEnabled() {
    // True only in states 10, 19, 23 and 35, and only while isAttacking and isVisible both
    // hold.
    if(isAttacking())
    {
      if(isVisible())
      {
	if (state == stateTen) {
	  return true;
	} else if (state == stateNineteen) {
	  return true;
	} else if (state == stateTwentyThree) {
	  return true;
	} else if (state == stateThirtyFive) {
	  return true;
	}
      }
    }
    return false;
  }

  @Override
  public final int getCount() {
  	return 21;
  }

  @Override
  public final int getIndex() {
  	return 20;
  }

  @Override
  public final void reset() {
    // Doubling can push damageTaken past 250, where chooseNextAction forces state 3; for example,
    // 130 becomes 260.
    damageTaken *= 2;
    changeState(2);
  }
  @Override
  public final boolean isDirty() {
    return (state == stateFifteen);
  }
  @Override
  public final boolean isRageReady() {
    return !((state == 3)||(state == 4)||(state == 5)||(state == 6)) && canMove;
  }

  @Override
  public final int chooseNextAction() {
    // Weights start from zero on each call, and the final scan reads 37 entries, so the array must
    // be at least that long.
    for(int i=0; i<actionWeights.length; i++) {
        actionWeights[i] = 0;
    }
    
    // States 10, 11, 12 and 14 get a random 0 to 99 and state 1 gets a random 0 to 89; the current
    // attack state then adds larger bonuses to its follow-ups.
    actionWeights[stateTen] += XorShiftRandom.INSTANCE.nextInt(100);
    actionWeights[stateEleven] += XorShiftRandom.INSTANCE.nextInt(100);
    actionWeights[stateTwelve] += XorShiftRandom.INSTANCE.nextInt(100);
    actionWeights[stateFourteen] += XorShiftRandom.INSTANCE.nextInt(100);
   
    actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(90);
    
	if (state == stateTen) 
    {
      actionWeights[stateNineteen] += XorShiftRandom.INSTANCE.nextInt(1000);
      actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(900);
    }
	if (state == stateEleven) 
    {
      actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(800);
      actionWeights[stateFourteen] += XorShiftRandom.INSTANCE.nextInt(800);
      actionWeights[stateTwelve] += XorShiftRandom.INSTANCE.nextInt(800);
    }
	if (state == stateTwelve) 
    {
      actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(800);
      actionWeights[stateFourteen] += XorShiftRandom.INSTANCE.nextInt(800);
    }
	if (state == stateFourteen) 
    {
      actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(800);
      actionWeights[stateTen] += XorShiftRandom.INSTANCE.nextInt(800);
      actionWeights[stateTwelve] += XorShiftRandom.INSTANCE.nextInt(800);
    }
    
    //Never pick the current state again
    actionWeights[state] = 0;

    // Forced weights of 10000 or more outrank all random bonuses. Because they are added after the
    // current state is zeroed, states such as 4 or 8 can repeat.
    if(damageTaken >= 250)
      actionWeights[3] += 10000;

	// Chain: 3 leads to 4, 4 repeats until idleTicks exceeds 60, then 5 clears idleTicks and leads
	// to 15, which leads to 23.
	if(state == 3)
      actionWeights[4] += 10000;

	if(state == 4) {
      if(idleTicks > 60) 
        actionWeights[5] += 10000;
      else 
        actionWeights[4] += 10000;
    }
	if(state == 5)
      idleTicks = 0;

    if(state == 5)
      actionWeights[stateFifteen] += 10000;

    if(state == stateFifteen)
      actionWeights[stateTwentyThree] += 10000;

	if(buffTime > 0) {
        actionWeights[stateTwentyTwo] += XorShiftRandom.INSTANCE.nextInt(1050);
        actionWeights[stateTwentyThree] += XorShiftRandom.INSTANCE.nextInt(1050);
        actionWeights[stateTwentyFour] += XorShiftRandom.INSTANCE.nextInt(1000);
        actionWeights[stateTwentySix] += XorShiftRandom.INSTANCE.nextInt(1000);
    }

	// A weight of 100000 makes 22 to 23, 24 to 25 and 26 to 27 outrank every other weight, the
	// 99999 death weight included, unless zeroed below.
	if(state == stateTwentyTwo)
      actionWeights[stateTwentyThree] += 100000;

    if(state == stateTwentyThree) {
        actionWeights[stateTwentySix] += XorShiftRandom.INSTANCE.nextInt(3000);
        actionWeights[stateTwentyFour] += XorShiftRandom.INSTANCE.nextInt(2000);
    }
	if(state == stateTwentyFour)
      actionWeights[stateTwentyFive] += 100000;
	if(state == stateTwentySix)
      actionWeights[stateTwentySeven] += 100000;

    if(state == stateTwentySeven) {
        actionWeights[stateTwentyTwo] += XorShiftRandom.INSTANCE.nextInt(3000);
        actionWeights[stateTwentyThree] += XorShiftRandom.INSTANCE.nextInt(3000);
    }

	// A buff clears state 1's weight here, though the mode check below can set it again. Without a
	// buff, 23 to 27 are cleared, so the forced 15 to 23 step only holds while buffTime > 0.
	if(buffTime > 0) {
      actionWeights[1] = 0;
    }
    
    if(buffTime == 0)
    {
      actionWeights[stateTwentyThree] = 0;
      actionWeights[stateTwentyFour] = 0;
      actionWeights[stateTwentySix] = 0;
      actionWeights[stateTwentyFive] = 0;
      actionWeights[stateTwentySeven] = 0;
    }
    
    if(buffTime > 0)
      damageTaken = 0;

	// States 7, 8 and 9 repeat that chain using guardTicks, and state 20 forwards to 10.
	if(state == stateSeven)
      actionWeights[stateEight] += 10000;

	if(state == stateEight) {
      if(guardTicks > 60) 
        actionWeights[stateNine] += 10000;
      else 
        actionWeights[stateEight] += 10000;
    }

	if(state == stateNine)
      guardTicks = 0;

    if(state == stateTwenty)
      actionWeights[stateTen] += 10000;

    // Outside mode 5, the fixed 20000 for state 1 beats all weights except the 99999 death weight
    // and the 100000 follow-ups.
    if(character.getMode() != 5)
      actionWeights[1] = 20000;

	//If Dead
    if(hp <= 0)
      actionWeights[6] += 99999;

	//Choose highest of them!
    int highest = 0;
    // With >=, ties go to the higher index, so all-zero weights give 36.
    for(int i=0; i<31+6; i++) if(actionWeights[i] >= actionWeights[highest]) highest = i;

    return highest;
  }
  @Override
  protected final void resetCamera() {
    super.resetCamera();
    
    // The decrement runs first, so while hp stays below 15% of getMaxHp() the buff stays at 10
    // instead of running out.
    if (buffTime > 0) 
    {
      buffTime--;
    }
	if (hp < getMaxHp() * 0.15) 
    {
      buffTime = 10;
    }
    
    // Example: getMaxHp() 1000 and hp 149 adds 10000 to the state-15 weight; hp 150 does not.
    if (hp < getMaxHp() * 0.15) 
    {
      actionWeights[stateFifteen] += 10000;
    }
    
     // State 1 halves rage and lowers damageTaken by 5, clamping both at zero; state 4 clears
     // damageTaken and state 15 sets buffTime to 12.
     if(state == 1)
     {
       rage /= 2;
       damageTaken-=5;
       
       if(rage<0)rage=0;
       if(damageTaken<0)damageTaken=0;
     }
    
     if(state == 4)
       damageTaken*=0;
     if(state == stateFifteen)
       buffTime=12;
     
     if(isAttacking())
     {
       rage+=50;
     }
  }

  @Override
  public final void update() {
    super.update();

    // chooseNextAction compares these counters with 60 to leave states 4 and 8, and zeroes them in
    // states 5 and 9.
    if(state == 4)
      idleTicks++;
    if(state == stateEight)
      guardTicks++;

    // A move from state 8 to 1 or 6 is diverted to 20, which chooseNextAction then forwards to 10.
    if(state == stateEight && (this.nextState == 1 || this.nextState == 6))
      changeState(stateTwenty);
  }

  int idleTicks;
  int guardTicks;

  @Override
  public final void chooseAction() {
    super.chooseAction();

    // After the base step, states 11, 12, 14, 16, 23, 25, 27, 29, 31 and 33 call playEnter(9) only
    // while their stateCount is exactly 1.
    if(state == stateEleven && stateCount[stateEleven] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateTwelve && stateCount[stateTwelve] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateFourteen && stateCount[stateFourteen] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == 16 && stateCount[16] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateTwentyThree && stateCount[stateTwentyThree] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateTwentyFive && stateCount[stateTwentyFive] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateTwentySeven && stateCount[stateTwentySeven] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateTwentyNine && stateCount[stateTwentyNine] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateThirtyOne && stateCount[stateThirtyOne] == 1)
    {
      character.playEnter(9);
    }
    
    if(state == stateThirtyThree && stateCount[stateThirtyThree] == 1)
    {
      character.playEnter(9);
    }

	// State 15 calls playVoiceSlot(21) on every pass but calls playEnter(4) only at count 1.
	if(state == 15)
    {
      SoundManager.playVoiceSlot(21);

      if(stateCount[state] == 1)
        character.playEnter(4);
    }
  }
}
