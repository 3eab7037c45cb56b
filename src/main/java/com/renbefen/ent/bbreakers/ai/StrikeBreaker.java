/*
 * Picks and runs this enemy's actions on top of EnemyBase. chooseNextAction rebuilds actionWeights
 * from zero on each call and returns the highest index below 22. Its attacking states are 12–16
 * and 19–21, and a buff scales damage by 1.35. Charge and idle each end after 40 update calls.
 * States 19, 20 and 21 keep weight in the pick only while buffTime is above 0. update counts calls
 * in states 4 and 8, and resetCamera ages buffTime, trims rage and damageTaken, and adds rage
 * while attacking.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class StrikeBreaker  extends EnemyBase {

    private final int stateSeven  = 7;

    private final int stateEight  = 8;

    private final int stateNine  = 9;

    private final int stateTen  = 10;

    private final int stateEleven  = 11;

    private final int stateTwelve  = 12;

    private final int stateThirteen  = 13;

    private final int stateFourteen  = 14;

    private final int stateFifteen  = 15;

    private final int stateSixteen  = 16;

    private final int stateSeventeen  = 17;

    private final int stateNineteen  = 19;

    private final int stateTwenty  = 20;

    private final int stateTwentyOne  = 21;

    private final int stateEighteen  = 18;

    /**
     * Exclusive bound of the scan in chooseNextAction, so the pick is always an index from 0 to
     * 21.
     */
    private final int stateTwentyTwo  = 22;
    /**
     * Counts update calls made in state 8; chooseNextAction keeps the enemy in 8 until the count
     * passes 40 and then forces 9.
     */
    int idleTicks;
    /**
     * Counts update calls made in state 4; past 40, chooseNextAction forces state 5 and clears the
     * count there.
     */
    int chargeTicks;

    protected StrikeBreaker(StageData stage) {
        super(stage);
    }

    @Override
    public final boolean isAttacking() {
        // Mode 8 or 9 gives false; otherwise true in states 12–16 and 19–21, and false in 17 and
        // 18.
        return (this.character.getMode() == this.stateEight || this.character.getMode() == this.stateNine) ? false : this.state == this.stateTwelve || this.state == this.stateThirteen || this.state == this.stateFourteen || this.state == this.stateFifteen || this.state == this.stateSixteen || this.state == this.stateNineteen || this.state == this.stateTwenty || this.state == this.stateTwentyOne;
    }

    @Override
    public final int getAttackPower() {
        int damage = 0;
        if (!isAttacking()) {
            damage = 0;
        } else {
            // Only states 13, 14 and 16 carry a 1.1 factor; the others keep enemyData.attackPower
            // as it is.
            double value = (double) this.enemyData.attackPower;
            if (this.state == this.stateTwelve) {
                value *= 1.0d;
            }
            if (this.state == this.stateThirteen) {
                value *= 1.1d;
            }
            if (this.state == this.stateFourteen) {
                value *= 1.1d;
            }
            if (this.state == this.stateFifteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateSixteen) {
                value *= 1.1d;
            }
            if (this.state == this.stateNineteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateTwenty) {
                value *= 1.0d;
            }
            if (this.state == this.stateTwentyOne) {
                value *= 1.0d;
            }
            int scaled = (int) value;
            // A running buff raises the damage
            if (this.buffTime > 0) {
                // The buff scales the untruncated value: attackPower 20 in state 13 gives 22, or
                // 29 (from 29.7) while buffTime is above 0.
                scaled = (int) (value * 1.35d);
            }
            damage = scaled;
        }
        return damage;
    }

    @Override
    public final int getBitmapConfig() {
        // A damage of 22 in state 14 gives 8.8, raised by 1.2 to 10.56 and truncated to 10; the
        // factor for state 16 is 1.0.
        double textureSizeHigh = 0.4d * ((double) getAttackPower());
        if (this.state == this.stateFifteen) {
            textureSizeHigh *= 1.1d;
        }
        if (this.state == this.stateSixteen) {
            textureSizeHigh *= 1.0d;
        }
        if (this.state == this.stateFourteen) {
            textureSizeHigh *= 1.2d;
        }
        if (this.state == this.stateNineteen) {
            textureSizeHigh *= 1.2d;
        }
        return (int) textureSizeHigh;
    }

    @Override
    public final boolean resetState() {
        // False only in states 12, 13, 20 and 21, the same states in which chooseAction calls
        // character.playEnter(9) when their stateCount reads 1.
        return (this.state == this.stateTwelve || this.state == this.stateThirteen || this.state == this.stateTwenty || this.state == this.stateTwentyOne) ? false : true;
    }

    @Override
    public final boolean isVisible() {
        // Hidden in character modes 8 and 9 and in states 6 and 18, the value getCount returns;
        // otherwise canAttack decides.
        if (this.character.getMode() == this.stateEight || this.character.getMode() == this.stateNine || this.state == 6 || this.state == this.stateEighteen) {
            return false;
        }
        return this.canAttack;
    }

    @Override
    public final boolean isMoving() {
        return this.state == this.stateEight;
    }

    @Override
    public final boolean isLocked() {
        // States 4 and 5 form the charge: chooseNextAction holds 4 until chargeTicks passes 40,
        // then forces 5.
        return this.state == 4 || this.state == 5;
    }

    @Override
    public final boolean isEnabled() {
        // Only states 14, 16 and 19 count, a subset of the attacking states.
        if (isAttacking() && isVisible()) {
            if (this.state == this.stateFourteen) {
                return true;
            }
            if (this.state == this.stateSixteen) {
                return true;
            }
            if (this.state == this.stateNineteen) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final void reset() {
        // Doubling feeds the 250 threshold in chooseNextAction: damageTaken 130 becomes 260 and
        // adds the 10000 boost for state 3 on the next pick.
        this.damageTaken *= 2;
        changeState(2);
    }

    @Override
    public final boolean isDirty() {
        // State 11 is forced after 5, and resetCamera sets buffTime to 8 while in it.
        return this.state == this.stateEleven;
    }

    @Override
    public final int getCount() {
        return this.stateEighteen;
    }

    @Override
    public final int getIndex() {
        return this.stateNine;
    }

    @Override
    public final int chooseNextAction() {
        // Every call starts from zero, so no weight from an earlier pick carries over.
        for (int i = 0; i < this.actionWeights.length; i++) {
            this.actionWeights[i] = 0;
        }
        // Base draws are bounded by 95 for 17, 100 for 12 and 13, and 120 for 14 and 16; the
        // current state's draw is then zeroed, so it repeats only through a forced boost.
        this.actionWeights[this.stateSeventeen] = this.actionWeights[this.stateSeventeen] + XorShiftRandom.INSTANCE.nextInt(95);
        this.actionWeights[this.stateTwelve] = this.actionWeights[this.stateTwelve] + XorShiftRandom.INSTANCE.nextInt(100);
        this.actionWeights[this.stateThirteen] = this.actionWeights[this.stateThirteen] + XorShiftRandom.INSTANCE.nextInt(100);
        this.actionWeights[this.stateFourteen] = this.actionWeights[this.stateFourteen] + XorShiftRandom.INSTANCE.nextInt(120);
        this.actionWeights[this.stateSixteen] = this.actionWeights[this.stateSixteen] + XorShiftRandom.INSTANCE.nextInt(120);
        this.actionWeights[this.state] = 0;
        // Checked before the buff branch below clears damageTaken, so 250 or more still forces
        // state 3 on this call even while buffed.
        if (this.damageTaken >= 250) {
            int[] weights = this.actionWeights;
            int index = 3;
            weights[index] = weights[index] + 10000;
        }
        // Forced chain 3 → 4 → 5 → 11: state 4 repeats until chargeTicks exceeds 40, so after 41
        // update calls in 4 the pick becomes 5.
        if (this.state == 3) {
            int[] weights = this.actionWeights;
            int index = 4;
            weights[index] = weights[index] + 10000;
        }
        if (this.state == 4) {
            if (this.chargeTicks > 40) {
                int[] weights = this.actionWeights;
                int index = 5;
                weights[index] = weights[index] + 10000;
            } else {
                int[] weights = this.actionWeights;
                int index = 4;
                weights[index] = weights[index] + 10000;
            }
        }
        if (this.state == 5) {
            this.chargeTicks = 0;
        }
        if (this.state == 5) {
            int[] weights = this.actionWeights;
            int index = this.stateEleven;
            weights[index] = weights[index] + 10000;
        }
        // During a buff, 1, 19, 21 and 20 get draws bounded by 280, 300, 310 and 320.
        if (this.buffTime > 0) {
            this.actionWeights[1] = this.actionWeights[1] + XorShiftRandom.INSTANCE.nextInt(280);
            this.actionWeights[this.stateNineteen] = this.actionWeights[this.stateNineteen] + XorShiftRandom.INSTANCE.nextInt(300);
            this.actionWeights[this.stateTwentyOne] = this.actionWeights[this.stateTwentyOne] + XorShiftRandom.INSTANCE.nextInt(310);
            this.actionWeights[this.stateTwenty] = this.actionWeights[this.stateTwenty] + XorShiftRandom.INSTANCE.nextInt(320);
        }
        // States 19 and 20 lean toward each other: from 20, 21 and 19 get larger draws, and from
        // 19, 20 and 1 do. The clearing below removes the weights for 19, 20 and 21 unless a buff
        // runs.
        if (this.state == this.stateTwenty) {
            this.actionWeights[this.stateTwentyOne] = this.actionWeights[this.stateTwentyOne] + XorShiftRandom.INSTANCE.nextInt(1000);
            this.actionWeights[this.stateNineteen] = this.actionWeights[this.stateNineteen] + XorShiftRandom.INSTANCE.nextInt(500);
        }
        if (this.state == this.stateNineteen) {
            this.actionWeights[this.stateTwenty] = this.actionWeights[this.stateTwenty] + XorShiftRandom.INSTANCE.nextInt(1000);
            this.actionWeights[1] = this.actionWeights[1] + XorShiftRandom.INSTANCE.nextInt(500);
        }
        if (((double) this.hp) < ((double) getMaxHp()) * 0.15d) {
            // This zero only holds in character mode 5; in other modes the 20000 assignment below
            // replaces it.
            this.actionWeights[1] = 0;
        }
        // Runs after every draw above, so outside a buff 19, 20 and 21 hold no weight in the pick.
        if (this.buffTime <= 0) {
            this.actionWeights[this.stateNineteen] = 0;
            this.actionWeights[this.stateTwenty] = 0;
            this.actionWeights[this.stateTwentyOne] = 0;
        }
        if (this.buffTime > 0) {
            this.damageTaken = 0;
        }
        // Idle chain: 7 → 8; 8 repeats until idleTicks passes 40 and then goes to 9; 9 → 12.
        if (this.state == this.stateSeven) {
            int[] weights = this.actionWeights;
            int index = this.stateEight;
            weights[index] = weights[index] + 10000;
        }
        if (this.state == this.stateEight) {
            if (this.idleTicks > 40) {
                int[] weights = this.actionWeights;
                int index = this.stateNine;
                weights[index] = weights[index] + 10000;
            } else {
                int[] weights = this.actionWeights;
                int index = this.stateEight;
                weights[index] = weights[index] + 10000;
            }
        }
        if (this.state == this.stateTen) {
            this.idleTicks = 0;
        }
        if (this.state == this.stateNine) {
            int[] weights = this.actionWeights;
            int index = this.stateTwelve;
            weights[index] = weights[index] + 10000;
        }
        if (this.character.getMode() != 5) {
            // Assigned, not added: 20000 tops any 10000 boost plus draws, so outside mode 5 the
            // pick is state 1 unless hp is 0 or less.
            this.actionWeights[1] = 20000;
        }
        if (this.hp <= 0) {
            int[] weights = this.actionWeights;
            int index = 6;
            // 99999 tops the 20000 above, so hp at or below 0 yields state 6 even outside mode 5.
            weights[index] = weights[index] + 99999;
        }
        // Highest weight wins; on a tie the later action is taken
        int best = 0;
        // If every weight ends at 0, the >= test carries best up to 21.
        for (int i = 0; i < this.stateTwentyTwo; i++) {
            if (this.actionWeights[i] >= this.actionWeights[best]) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public final boolean isRageReady() {
        return (this.state == 3 || this.state == 4 || this.state == 5 || this.state == 6 || !this.canMove) ? false : true;
    }

    @Override
    public final void update() {
        super.update();
        if (this.state == 4) {
            this.chargeTicks++;
        }
        if (this.state == this.stateEight) {
            this.idleTicks++;
        }
        // A pending nextState of 1 or 6 during idle state 8 is met with changeState(20), one of
        // the attacking states here.
        if (this.state == this.stateEight && (this.nextState == 1 || this.nextState == 6)) {
            changeState(this.stateTwenty);
        }
    }

    @Override
    public final void chooseAction() {
        super.chooseAction();
        // Each playEnter(9) fires only while that state's stateCount is 1, not on every call in
        // the state.
        if (this.state == this.stateTwelve && this.stateCount[this.stateTwelve] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateTwentyOne && this.stateCount[this.stateTwentyOne] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateThirteen && this.stateCount[this.stateThirteen] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateTwenty && this.stateCount[this.stateTwenty] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateEleven) {
            // The voice slot plays on every call in state 11; playEnter(4) fires only when its
            // count is 1.
            SoundManager.playVoiceSlot(21);
            if (this.stateCount[this.stateEleven] == 1) {
                this.character.playEnter(4);
            }
        }
    }

    @Override
    protected final void resetCamera() {
        super.resetCamera();
        if (this.buffTime > 0) {
            this.buffTime--;
        }
        // After the decrement, so the buff holds at 10 while hp is below 15% of getMaxHp().
        if (((double) this.hp) < ((double) getMaxHp()) * 0.15d) {
            this.buffTime = 10;
        }
        if (((double) this.hp) < ((double) getMaxHp()) * 0.15d) {
            int[] weights = this.actionWeights;
            int index = this.stateEleven;
            weights[index] = weights[index] + 10000;
        }
        if (this.state == 1) {
            // State 1 halves rage and lowers damageTaken by 5, clamping both at 0: rage 75 and
            // damageTaken 3 become 37 and 0.
            this.rage /= 2;
            this.damageTaken -= 5;
            if (this.rage < 0) {
                this.rage = 0;
            }
            if (this.damageTaken < 0) {
                this.damageTaken = 0;
            }
        }
        if (this.state == 4) {
            // Zeroing damageTaken in state 4 restarts the count toward the 250 threshold after a
            // charge.
            this.damageTaken *= 0;
        }
        if (this.state == this.stateEleven) {
            // Sets an 8-call buff that getAttackPower's 1.35 factor and the buffed draws in
            // chooseNextAction read while it lasts.
            this.buffTime = 8;
        }
        // Adds 50 rage on every call in a state that passes isAttacking.
        if (isAttacking()) {
            this.rage += 50;
        }
    }
}
