/*
 * Picks and runs this enemy's actions on top of EnemyBase. chooseNextAction rebuilds actionWeights
 * from zero on each call, with random draws that outside a buff go to 12, 13, 17 and 19, adds
 * 10000 boosts for forced moves, and returns the highest index. update counts calls in the charge
 * state 4 and the idle state 8, and resetCamera ages buffTime, trims rage and damageTaken, and
 * adds rage while attacking. isAttacking gates getAttackPower, which feeds getBitmapConfig, and
 * buffTime raises both damage and the buffed draws.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class ShieldBreaker  extends EnemyBase {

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

    private final int stateEighteen  = 18;

    private final int stateNineteen  = 19;

    private final int stateTwentyOne  = 21;

    private final int stateTwenty  = 20;

    /**
     * Exclusive bound of the scan in chooseNextAction, so the pick is always an index from 0 to
     * 24.
     */
    private final int stateTwentyFive  = 25;
    /**
     * Counts update calls made in state 8; chooseNextAction keeps the enemy in 8 until the count
     * passes 60, and clears it once state 10 is reached.
     */
    int idleTicks;
    /**
     * Counts update calls made in state 4; past 60, chooseNextAction forces state 5 and clears the
     * count there.
     */
    int chargeTicks;

    protected ShieldBreaker(StageData stage) {
        super(stage);
    }

    @Override
    public final boolean isAttacking() {
        boolean attacking = true;
        // Character mode 8 or 9 wins over the state check, so even states 12–19 and 21 report
        // false in those modes.
        if (this.character.getMode() == this.stateEight || this.character.getMode() == this.stateNine) {
            attacking = false;
        } else if (this.state != this.stateTwelve && this.state != this.stateThirteen && this.state != this.stateFourteen && this.state != this.stateSeventeen && this.state != this.stateEighteen && this.state != this.stateTwentyOne && this.state != this.stateNineteen && this.state != this.stateFifteen && this.state != this.stateSixteen) {
            attacking = false;
        }
        return attacking;
    }

    @Override
    public final int getAttackPower() {
        int damage = 0;
        if (!isAttacking()) {
            damage = 0;
        } else {
            // Every factor below is 1.0, so value equals enemyData.attackPower in all nine
            // attacking states.
            double value = (double) this.enemyData.attackPower;
            if (this.state == this.stateTwelve) {
                value *= 1.0d;
            }
            if (this.state == this.stateThirteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateFourteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateFifteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateSixteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateSeventeen) {
                value *= 1.0d;
            }
            if (this.state == this.stateEighteen) {
                value *= 1.0d;
            }
            if (this.state == this.stateTwentyOne) {
                value *= 1.0d;
            }
            if (this.state == this.stateNineteen) {
                value *= 1.0d;
            }
            int scaled = (int) value;
            // A running buff raises the damage
            if (this.buffTime > 0) {
                // The buff scales the untruncated value: attackPower 25 gives 25 without a buff
                // and 42 (from 42.5) with one.
                scaled = (int) (value * 1.7d);
            }
            damage = scaled;
        }
        return damage;
    }

    @Override
    public final int getBitmapConfig() {
        // 40% of getAttackPower, raised by 10% in states 12–14 and truncated: a buffed damage of
        // 42 in state 15 gives 16 (from 16.8).
        double textureSizeHigh = 0.4d * ((double) getAttackPower());
        if (this.state == this.stateTwelve) {
            textureSizeHigh *= 1.1d;
        }
        if (this.state == this.stateThirteen) {
            textureSizeHigh *= 1.1d;
        }
        if (this.state == this.stateFourteen) {
            textureSizeHigh *= 1.1d;
        }
        return (int) textureSizeHigh;
    }

    @Override
    public final boolean resetState() {
        // False only in 15, 16, 19 and 21, the same states in which chooseAction calls
        // character.playEnter(9) when their stateCount reads 1.
        return (this.state == this.stateNineteen || this.state == this.stateTwentyOne || this.state == this.stateFifteen || this.state == this.stateSixteen) ? false : true;
    }

    @Override
    public final boolean isVisible() {
        // Hidden in character modes 8 and 9 and in states 6 and 20, the value getCount returns;
        // otherwise canAttack decides.
        if (this.character.getMode() == this.stateEight || this.character.getMode() == this.stateNine || this.state == 6 || this.state == this.stateTwenty) {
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
        // States 4 and 5 form the charge: chooseNextAction holds 4 until chargeTicks passes 60,
        // then forces 5.
        return this.state == 4 || this.state == 5;
    }

    @Override
    public final boolean isEnabled() {
        // Excludes 19 and 21 even though isAttacking accepts them.
        if (isAttacking() && isVisible()) {
            if (this.state == this.stateTwelve) {
                return true;
            }
            if (this.state == this.stateThirteen) {
                return true;
            }
            if (this.state == this.stateFourteen) {
                return true;
            }
            if (this.state == this.stateFifteen) {
                return true;
            }
            if (this.state == this.stateSixteen) {
                return true;
            }
            if (this.state == this.stateSeventeen) {
                return true;
            }
            if (this.state == this.stateEighteen) {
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
        // State 11 is forced after 5, and resetCamera sets buffTime to 12 while in it.
        return this.state == this.stateEleven;
    }

    @Override
    public final int getCount() {
        return this.stateTwenty;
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
        this.actionWeights[this.stateTwelve] = this.actionWeights[this.stateTwelve] + XorShiftRandom.INSTANCE.nextInt(100);
        this.actionWeights[this.stateThirteen] = this.actionWeights[this.stateThirteen] + XorShiftRandom.INSTANCE.nextInt(100);
        this.actionWeights[this.stateNineteen] = this.actionWeights[this.stateNineteen] + XorShiftRandom.INSTANCE.nextInt(100);
        this.actionWeights[this.stateSeventeen] = this.actionWeights[this.stateSeventeen] + XorShiftRandom.INSTANCE.nextInt(100);
        // The current state loses its draw, so it repeats only through a forced boost such as
        // staying in 4 or 8.
        this.actionWeights[this.state] = 0;
        // Checked before the buff branch below clears damageTaken, so 250 or more still forces
        // state 3 on this call even while buffed.
        if (this.damageTaken >= 250) {
            int[] weights = this.actionWeights;
            int index = 3;
            weights[index] = weights[index] + 10000;
        }
        // Forced chain 3 → 4 → 5 → 11 → 14: state 4 repeats until chargeTicks exceeds 60, so after
        // 61 update calls in 4 the pick becomes 5.
        if (this.state == 3) {
            int[] weights = this.actionWeights;
            int index = 4;
            weights[index] = weights[index] + 10000;
        }
        if (this.state == 4) {
            if (this.chargeTicks > 60) {
                int[] weights = this.actionWeights;
                int index = 5;
                weights[index] = weights[index] + 10000;
            } else {
                int[] weights = this.actionWeights;
                int index = 4;
                weights[index] = weights[index] + 10000;
            }
        }
        // Clearing on the way out of 5 lets the next charge count from 0.
        if (this.state == 5) {
            this.chargeTicks = 0;
        }
        if (this.state == 5) {
            int[] weights = this.actionWeights;
            int index = this.stateEleven;
            weights[index] = weights[index] + 10000;
        }
        if (this.state == this.stateEleven) {
            int[] weights = this.actionWeights;
            int index = this.stateFourteen;
            weights[index] = weights[index] + 10000;
        }
        if (this.buffTime > 0) {
            // During a buff, 14, 21 and 18 get draws bounded by 1000, and 19 and 12 draws bounded
            // by 900.
            this.actionWeights[this.stateFourteen] = this.actionWeights[this.stateFourteen] + XorShiftRandom.INSTANCE.nextInt(1000);
            this.actionWeights[this.stateTwentyOne] = this.actionWeights[this.stateTwentyOne] + XorShiftRandom.INSTANCE.nextInt(1000);
            this.actionWeights[this.stateEighteen] = this.actionWeights[this.stateEighteen] + XorShiftRandom.INSTANCE.nextInt(1000);
            this.actionWeights[this.stateNineteen] = this.actionWeights[this.stateNineteen] + XorShiftRandom.INSTANCE.nextInt(900);
            this.actionWeights[this.stateTwelve] = this.actionWeights[this.stateTwelve] + XorShiftRandom.INSTANCE.nextInt(900);
        }
        if (this.buffTime > 0) {
            // This zero only holds in character mode 5; in other modes the 20000 assignment below
            // replaces it.
            this.actionWeights[1] = 0;
        }
        if (this.buffTime == 0) {
            // 14, 18 and 21 get no draw outside a buff; this clearing runs after the state 11
            // boost to 14 and before the state 9 boost to 14.
            this.actionWeights[this.stateFourteen] = 0;
            this.actionWeights[this.stateTwentyOne] = 0;
            this.actionWeights[this.stateEighteen] = 0;
        }
        if (this.buffTime > 0) {
            this.damageTaken = 0;
        }
        // Idle chain: 7 → 8; 8 repeats until idleTicks passes 60 and then goes to 10; 9 → 14.
        if (this.state == this.stateSeven) {
            int[] weights = this.actionWeights;
            int index = this.stateEight;
            weights[index] = weights[index] + 10000;
        }
        if (this.state == this.stateEight) {
            if (this.idleTicks > 60) {
                int[] weights = this.actionWeights;
                int index = this.stateTen;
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
            int index = this.stateFourteen;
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
        // If every weight ends at 0, the >= test carries best up to 24.
        for (int i = 0; i < this.stateTwentyFive; i++) {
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
        // A pending nextState of 1 or 6 during idle state 8 is met with changeState(9), and from 9
        // chooseNextAction adds a 10000 boost to 14.
        if (this.state == this.stateEight && (this.nextState == 1 || this.nextState == 6)) {
            changeState(this.stateNine);
        }
    }

    @Override
    public final void chooseAction() {
        super.chooseAction();
        // Each playEnter(9) fires only while that state's stateCount is 1, not on every call in
        // the state.
        if (this.state == this.stateNineteen && this.stateCount[this.stateNineteen] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateTwentyOne && this.stateCount[this.stateTwentyOne] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateFifteen && this.stateCount[this.stateFifteen] == 1) {
            this.character.playEnter(this.stateNine);
        }
        if (this.state == this.stateSixteen && this.stateCount[this.stateSixteen] == 1) {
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
        // Below 15% of getMaxHp() the buff is held at 10 on every call, e.g. hp under 150 when
        // getMaxHp() is 1000.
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
            // Sets a 12-call buff that getAttackPower's 1.7 factor and the buffed draws in
            // chooseNextAction read while it lasts.
            this.buffTime = 12;
        }
        if (isAttacking()) {
            // Added after the state 1 halving; state 1 fails isAttacking, so the two never apply
            // on the same call.
            this.rage += 50;
        }
    }
}
