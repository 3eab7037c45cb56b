/*
 * Runs one enemy's state machine on top of EnemyBase, which plays each state's frames and, when
 * they run out, calls resetCamera and then chooseAction, which asks chooseNextAction for the next
 * state by weight. The class sorts states into groups: attacks are 12–16 and 19–23, 8 is the
 * moving state and 4–5 are locked. It also sets attack power from those states. In resetCamera it
 * counts buffTime down and re-arms it while hp is under 15% of max. While buffTime is positive,
 * states 19–23 join the random pick and attack power is scaled by 1.7. stateTimer and grabTimer
 * are counted in update and read in chooseNextAction to end the loops in states 4 and 8.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import game.util.XorShiftRandom;

public final class BuraEnemy extends EnemyBase {
   /**
    * Counts update calls spent in state 4. Once it passes 60, chooseNextAction moves on to state 5
    * instead of repeating 4, and it is cleared when a pick is made from state 5.
    */
   int stateTimer;
   /**
    * Counts update calls spent in state 8. Once it passes 60, chooseNextAction moves on to state
    * 10, and it is cleared when a pick is made from state 10.
    */
   int grabTimer;
   private final int stateSeven = 7;
   private final int stateEight = 8;
   private final int stateNine = 9;
   private final int stateTen = 10;
   private final int stateEleven = 11;
   private final int stateTwelve = 12;
   private final int stateThirteen = 13;
   private final int stateFourteen = 14;
   private final int stateFifteen = 15;
   private final int stateSixteen = 16;
   private final int stateNineteen = 19;
   private final int stateTwenty = 20;
   private final int stateTwentyOne = 21;
   private final int stateTwentyTwo = 22;
   private final int stateTwentyThree = 23;
   private final int stateEighteen = 18;
   private final int stateTwentyFive = 25;

   protected BuraEnemy(StageData enemyData) {
      super(enemyData);
   }

   @Override
   public final boolean isAttacking() {
      // Character modes 8 and 9 turn every attack off; otherwise only states 12–16 and 19–23 count
      // as attacking.
      boolean result = true;
      if(this.character.getMode() != 8 && this.character.getMode() != 9) {
         result = this.state == 12 || this.state == 13 || this.state == 14 || this.state == 15 || this.state == 16 || this.state == 19 || this.state == 20 || this.state == 21 || this.state == 22 || this.state == 23;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int getAttackPower() {
      int result;
      // Non-attacking states deal 0, so callers can use this as a combined check.
      if(!this.isAttacking()) {
         result = 0;
      } else {
         double power = (double)this.enemyData.attackPower;
         if(this.state == 12) {
            power *= 1.0D;
         }

         if(this.state == 13) {
            power *= 1.0D;
         }

         if(this.state == 14) {
            power *= 1.0D;
         }

         if(this.state == 15) {
            power *= 1.0D;
         }

         if(this.state == 16) {
            power *= 1.0D;
         }

         if(this.state == 19) {
            power *= 1.0D;
         }

         if(this.state == 20) {
            power *= 1.0D;
         }

         if(this.state == 21) {
            power *= 1.0D;
         }

         if(this.state == 22) {
            power *= 1.0D;
         }

         if(this.state == 23) {
            power *= 1.0D;
         }

         // The buff scales the final value, for example attackPower 100 gives 170 with buffTime >
         // 0 and 100 without.
         result = (int)(this.buffTime > 0?power * 1.7D:power);
      }

      return result;
   }

   @Override
   public final int getBitmapConfig() {
      // Takes 40% of the current attack power, and state 12 gets 10% more on top: power 170 gives
      // 68.0, or (int)74.8 = 74 in state 12.
      double base = (double)this.getAttackPower() * 0.4D;
      return this.state == 12?(int)(base * 1.1D):(int)base;
   }

   @Override
   public final boolean resetState() {
      // False for attack states 13–16 and 19–23, and true elsewhere (state 12 included);
      // EnemyBase.update hides the character overlay on frame 1 of the states where this is false.
      return this.state != 13 && this.state != 14 && this.state != 15 && this.state != 16 && this.state != 19 && this.state != 20 && this.state != 21 && this.state != 23 && this.state != 22;
   }

   @Override
   public final boolean isVisible() {
      // Hidden in character modes 8 and 9 and in states 6 and 18; otherwise follows canAttack,
      // which frame commands can clear, and tryAttack ignores hits while this is false.
      return this.character.getMode() != 8 && this.character.getMode() != 9 && this.state != 6 && this.state != 18?this.canAttack:false;
   }

   @Override
   public final boolean isMoving() {
      // In state 8, tryAttack cuts both damage and impact to a fifth and knocks the enemy out of
      // the state.
      return this.state == 8;
   }

   @Override
   public final boolean isLocked() {
      // In states 4 and 5, hits still cost hp but add nothing to damageTaken.
      return this.state == 4 || this.state == 5;
   }

   @Override
   public final boolean isEnabled() {
      // True only in state 12, and only while the enemy is both attacking and visible.
      return this.isAttacking()?(!this.isVisible()?false:this.state == 12):false;
   }

   @Override
   public final void reset() {
      // Doubles damageTaken before forcing state 2 through changeState, which also broadcasts the
      // new state.
      this.damageTaken *= 2;
      this.changeState(2);
   }

   @Override
   public final boolean isDirty() {
      return this.state == 11;
   }

   @Override
   public final int getCount() {
      // chooseAction caches this value once state 6 is reached and then returns it for every later
      // pick.
      return 18;
   }

   @Override
   public final int getIndex() {
      // tryAttack sends a hit in the moving state here, to state 9, unless nextState is 6.
      return 9;
   }

   @Override
   public final int chooseNextAction() {
      int candidate = 0;
      // Every slot is cleared first, so each pick starts from zero weights.
      for(int slot = 0; slot < this.actionWeights.length; ++slot) {
         this.actionWeights[slot] = 0;
      }

      // The regular attacks 12, 14, 15 and 16 each get a random weight; then the current state's
      // slot is zeroed so random weight alone cannot repeat it.
      this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(100);
      this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(100);
      this.actionWeights[15] += XorShiftRandom.INSTANCE.nextInt(100);
      this.actionWeights[16] += XorShiftRandom.INSTANCE.nextInt(100);
      this.actionWeights[this.state] = 0;
      // A damage meter at 250 or more forces the stagger state 3.
      if(this.damageTaken >= 250) {
         this.actionWeights[3] += 10000;
      }

      // The 10000 boosts form fixed chains: 3 goes to 4, 4 repeats until stateTimer passes 60 and
      // then goes to 5, 5 goes to 11, and 11 goes to 23.
      if(this.state == 3) {
         this.actionWeights[4] += 10000;
      }

      if(this.state == 4) {
         if(this.stateTimer > 60) {
            this.actionWeights[5] += 10000;
         } else {
            this.actionWeights[4] += 10000;
         }
      }

      if(this.state == 5) {
         this.stateTimer = 0;
      }

      if(this.state == 5) {
         this.actionWeights[11] += 10000;
      }

      // resetCamera runs before this and sets buffTime to 12 in state 11, so the buffTime == 0
      // block below does not cancel this boost.
      if(this.state == 11) {
         this.actionWeights[23] += 10000;
      }

      // While buffed, states 19–23 draw from a range ten times wider than the regular attacks, so
      // they can outweigh them.
      if(this.buffTime > 0) {
         this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(1000);
         this.actionWeights[20] += XorShiftRandom.INSTANCE.nextInt(1000);
         this.actionWeights[21] += XorShiftRandom.INSTANCE.nextInt(1000);
         this.actionWeights[22] += XorShiftRandom.INSTANCE.nextInt(1000);
         this.actionWeights[23] += XorShiftRandom.INSTANCE.nextInt(1000);
      }

      if(this.buffTime > 0) {
         this.actionWeights[1] = 0;
      }

      if(this.buffTime == 0) {
         this.actionWeights[22] = 0;
         this.actionWeights[23] = 0;
         this.actionWeights[19] = 0;
         this.actionWeights[20] = 0;
         this.actionWeights[21] = 0;
      }

      // While buffed, the damage meter is cleared on every pick.
      if(this.buffTime > 0) {
         this.damageTaken = 0;
      }

      // The second set of chains: 7 goes to 8, 8 repeats until grabTimer passes 60 and then goes
      // to 10, and 9 goes to 13.
      if(this.state == 7) {
         this.actionWeights[8] += 10000;
      }

      if(this.state == 8) {
         if(this.grabTimer > 60) {
            this.actionWeights[10] += 10000;
         } else {
            this.actionWeights[8] += 10000;
         }
      }

      if(this.state == 10) {
         this.grabTimer = 0;
      }

      if(this.state == 9) {
         this.actionWeights[13] += 10000;
      }

      // Outside character mode 5, 20000 beats every other slot (the most any other slot reaches is
      // 10000 + 999), so the result is state 1 unless hp is gone.
      if(this.character.getMode() != 5) {
         this.actionWeights[1] = 20000;
      }

      // 99999 beats even the 20000 idle weight, so state 6 always wins once hp is 0 or less.
      if(this.hp <= 0) {
         this.actionWeights[6] += 99999;
      }

      // the heaviest weight wins; later states win ties
      int best = 0;

      // Only slots 0–24 of the 64 are scanned; for example, weights 40 in both 12 and 14 return 14
      // because of the >= test.
      for(; candidate < 25; ++candidate) {
         if(this.actionWeights[candidate] >= this.actionWeights[best]) {
            best = candidate;
         }
      }

      return best;
   }

   @Override
   protected final void resetCamera() {
      // The base call resets the camera and restores canMove and canAttack before the checks
      // below.
      super.resetCamera();
      // buffTime falls by one per finished state, but hp under 15% sets it back to 10 each time,
      // for example hp 149 of 1000.
      if(this.buffTime > 0) {
         --this.buffTime;
      }

      if((double)this.hp < (double)this.getMaxHp() * 0.15D) {
         this.buffTime = 10;
      }

      if((double)this.hp < (double)this.getMaxHp() * 0.15D) {
         this.actionWeights[11] += 10000;
      }

      // Finishing the idle state halves rage and drains 5 from damageTaken, with both floored at
      // 0.
      if(this.state == 1) {
         this.rage /= 2;
         this.damageTaken -= 5;
         if(this.rage < 0) {
            this.rage = 0;
         }

         if(this.damageTaken < 0) {
            this.damageTaken = 0;
         }
      }

      if(this.state == 4) {
         // Finishing locked state 4 clears the damage meter.
         this.damageTaken *= 0;
      }

      if(this.state == 11) {
         this.buffTime = 12;
      }

      // Each finished attack state adds 50 rage.
      if(this.isAttacking()) {
         this.rage += 50;
      }

   }

   @Override
   public final boolean isRageReady() {
      // False in states 3–6, otherwise follows canMove from the frame commands; tryAttack only
      // triggers a stagger while this is true.
      return this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6?this.canMove:false;
   }

   @Override
   public final void update() {
      super.update();
      // The counters tick once per update call, not once per animation frame.
      if(this.state == 4) {
         ++this.stateTimer;
      }

      if(this.state == 8) {
         ++this.grabTimer;
      }

      // A nextState of 1 or 6 (written by setSlot) ends the moving state early through state 9,
      // which chooseNextAction then follows with 13.
      if(this.state == 8 && (this.nextState == 1 || this.nextState == 6)) {
         this.changeState(9);
      }

   }

   @Override
   public final void chooseAction() {
      super.chooseAction();
      // stateCount is never reset, so playEnter(9) fires only the first time each of these attack
      // states is ever entered, and never for state 12.
      if(this.state == 14 && this.stateCount[14] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 15 && this.stateCount[15] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 16 && this.stateCount[16] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 19 && this.stateCount[19] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 20 && this.stateCount[20] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 21 && this.stateCount[21] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 22 && this.stateCount[22] == 1) {
         this.character.playEnter(9);
      }

      if(this.state == 23 && this.stateCount[23] == 1) {
         this.character.playEnter(9);
      }

      // The voice plays on every entry into state 11, but playEnter(4) plays only on the first.
      if(this.state == 11) {
         SoundManager.playVoiceSlot(21);
         if(this.stateCount[11] == 1) {
            this.character.playEnter(4);
         }
      }

   }
}
