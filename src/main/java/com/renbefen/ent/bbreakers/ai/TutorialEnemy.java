package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;

/**
 * The enemy of the "NULL" subtitle. It has an empty animation, so it has no hit boxes and never
 * attacks. It idles in state 1 and goes to state 6 once hp is gone.
 */
public final class TutorialEnemy extends EnemyBase {
   protected TutorialEnemy(StageData enemyData) {
      super(enemyData);
   }

   @Override
   public final boolean isAttacking() {
      return false;
   }

   @Override
   public final int getAttackPower() {
      return 0;
   }

   @Override
   public final int getBitmapConfig() {
      return 0;
   }

   @Override
   public final boolean resetState() {
      return true;
   }

   @Override
   public final boolean isVisible() {
      // Modes 8 and 9 and state 6 cannot be hit. Otherwise the per-frame hit flag decides.
      return this.character.getMode() != 8 && this.character.getMode() != 9 && this.state != 6?this.canAttack:false;
   }

   @Override
   public final boolean isMoving() {
      return false;
   }

   @Override
   public final boolean isLocked() {
      return this.state == 4 || this.state == 5;
   }

   @Override
   public final boolean isEnabled() {
      return false;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final boolean isDirty() {
      return false;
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
      return this.hp <= 0?6:1;
   }

   @Override
   public final boolean isRageReady() {
      return false;
   }
}
