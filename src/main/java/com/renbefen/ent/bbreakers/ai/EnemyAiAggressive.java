/*
 * Drives one enemy as a weighted state machine. chooseNextAction clears actionWeights, adds random
 * scores to attack states and fixed 10000-point bonuses for forced sequences, then returns the
 * highest-scoring index. Attack states 12-16 and 19-21 make isAttacking true, and isAttacking
 * gates getAttackPower, getBitmapConfig, isEnabled and the rage gain in resetCamera. update counts
 * ticks in states 4 and 8 into restTurns and healCount. chooseNextAction reads those counters to
 * end each state and zeroes them when scoring from states 5 and 10. Low hp keeps buffTime
 * refilled, and a positive buffTime unlocks states 19-21 and clears damageTaken.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class EnemyAiAggressive extends EnemyBase {

    /**
     * Counts update calls made in state 4. Once it exceeds 50, chooseNextAction scores state 5
     * instead of 4, and scoring from state 5 sets it back to 0.
     */
    int restTurns;

    /** Turns spent in state 8. */
    int healCount;

    // State Indexes.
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
    private final int stateSeventeen = 17;
    private final int stateNineteen = 19;
    private final int stateTwenty = 20;
    private final int stateTwentyOne = 21;
    private final int stateTwentyTwo = 22;
    private final int stateEighteen = 18;
    private final int stateTwentyFive = 25;

    protected EnemyAiAggressive(StageData stageData) {
        super(stageData);
    }

    /**
     * True only in states 12-16 and 19-21, and never while character.resetState() is 8 or 9.
     * getAttackPower, isEnabled and the rage gain in resetCamera all depend on this.
     */
    @Override
    public final boolean isAttacking() {
        boolean ok = false;
        // Never while the character is in state 8 or 9.
        if (character.getMode() == 8 || character.getMode() == 9) {
            ok = false;
        } else {
            if (state == stateTwelve || state == stateThirteen || state == stateFourteen ||
                    state == stateFifteen || state == stateSixteen || state == stateNineteen ||
                    state == stateTwenty || state == stateTwentyOne) {
                ok = true;
            }
        }

        return ok;
    }

    /**
     * Returns 0 whenever isAttacking is false. Otherwise every listed multiplier is 1.0, so
     * the result is enemyData.baseAttack truncated to int.
     */
    @Override
    public final int getAttackPower() {
        int result = 0;
        if (isAttacking()) {
            double damage = enemyData.attackPower;
            if (state == stateTwelve) {
                damage = damage * (1.0);
            }
            if (state == stateThirteen) {
                damage = damage * (1.0);
            }
            if (state == stateFourteen) {
                damage = damage * (1.0);
            }
            if (state == stateFifteen) {
                damage = damage * (1.0);
            }
            if (state == stateSixteen) {
                damage = damage * (1.0);
            }
            if (state == stateNineteen) {
                damage = damage * (1.0);
            }
            if (state == stateTwenty) {
                damage = damage * (1.0);
            }
            if (state == stateTwentyOne) {
                damage = damage * (1.0);
            }
            result = (int) damage;
        }
        return result;
    }

    /**
     * Built on getAttackPower, so it is 0 outside the attack states. It takes 20% of the attack
     * power, then raises it by 1.2 in states 14 and 15 or by 1.1 in states 19-21. With attack
     * power 100, state 15 gives 100 × 0.2 × 1.2 = 24 and state 12 gives 20.
     */
    @Override
    public final int getBitmapConfig() {
        double damage = getAttackPower();
        // 20% of the damage value.
        damage = (damage * (0.20));
        if (state == stateFifteen) {
            damage = damage * 1.2;
        }
        if (state == stateFourteen) {
            damage = damage * 1.2;
        }

        if (state == stateNineteen) {
            damage = damage * 1.1;
        }
        if (state == stateTwenty) {
            damage = damage * 1.1;
        }
        if (state == stateTwentyOne) {
            damage = damage * 1.1;
        }

        return (int) damage;
    }

    /**
     * False for exactly the states isAttacking accepts, but without its character check.
     */
    @Override
    public final boolean resetState() {
        return state != 12 && state != 13 && state != 14 &&
                state != 15 && state != 16 && state != 19 && state != 20 && state != 21;
    }

    /**
     * The whole && chain is the ternary's condition. canAttack is returned only when the
     * character's mode is neither 8 nor 9 and this enemy is in neither state 6 nor 18; otherwise
     * the result is false.
     */
    @Override
    public final boolean isVisible() {
        return character.getMode() != 8
                && character.getMode() != 9
                && state != 6
                && state != 18 ? canAttack : false;
    }

    @Override
    public final boolean isMoving() {
        return state == 8;
    }

    /**
     * States 4 and 5 form the rest sequence that chooseNextAction drives with restTurns.
     */
    @Override
    public final boolean isLocked() {
        return state == 4 || state == 5;
    }

    /**
     * True only in state 16, and only when isAttacking and isVisible both hold.
     */
    @Override
    public final boolean isEnabled() {
        boolean result = false;
        if (isAttacking()) {
            if (isVisible()) {
                if (state == stateSixteen) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Doubles damageTaken before moving to state 2. chooseNextAction scores state 3 at 250 or
     * more, so a value of 125 reaches that threshold after one reset.
     */
    @Override
    public final void reset() {
        damageTaken = damageTaken * 2;
        changeState(2);
    }

    @Override
    public final boolean isDirty() {
        return state == 11;
    }

    @Override
    public final int getCount() {
        return 18;
    }

    @Override
    public final int getIndex() {
        return 9;
    }

    /**
     * Each fixed bonus of 10000 outweighs the random 0-99 and 0-999 scores. The bonuses make 3
     * lead to 4, keep 4 until restTurns passes 50 and then go to 5, make 5 lead to 11 and 7 lead
     * to 8, keep 8 until healCount passes 40 and then go to 10, and make 9 lead to 16.
     */
    @Override
    public final int chooseNextAction() {
        for (int index = 0; index < actionWeights.length; index++) {
            // Set all actions to 0.
            actionWeights[index] = 0;
        }
        actionWeights[13] = actionWeights[13] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[12] = actionWeights[12] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[16] = actionWeights[16] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[14] = actionWeights[14] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[15] = actionWeights[15] + (XorShiftRandom.INSTANCE.nextInt(100));
        // Don't repeat the same action.
        actionWeights[state] = 0;
        // damageTaken is read before the buff block below zeroes it, so a value of 250 or more
        // still scores state 3 on the call where a buff is active.
        if (damageTaken >= 250) {
            actionWeights[3] = actionWeights[3] + (10000);
        }
        if (state == 3) {
            actionWeights[4] = actionWeights[4] + (10000);
        }
        if (state == 4) {
            if (restTurns > 50) {
                actionWeights[5] = actionWeights[5] + (10000);
            } else {
                actionWeights[4] = actionWeights[4] + (10000);
            }
        }
        // The counter is zeroed while scoring from state 5, so the next stay in state 4 counts
        // from 0.
        if (state == 5) {
            restTurns = 0;
        }
        if (state == 5) {
            actionWeights[11] = actionWeights[11] + (10000);
        }
        //Buff.
        if (buffTime > 0) {
            actionWeights[14] = actionWeights[14] + (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[15] = actionWeights[15] + (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[21] = actionWeights[21] + (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[20] = actionWeights[20] + (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[19] = actionWeights[19] + (XorShiftRandom.INSTANCE.nextInt(1000));
        }
        // Damps the previous state's score to a truncated tenth; for example, 850 becomes 85.
        // Bonuses added above are damped too when their index equals prevState, but the bonuses
        // added below are not.
        actionWeights[prevState] = (int) (actionWeights[prevState] * 0.1);
        if (buffTime <= 0) {
            actionWeights[21] = 0;
            actionWeights[20] = 0;
            actionWeights[19] = 0;
        }
        if (buffTime > 0) {
            // While buffed, damage taken is discarded on each scoring pass. This keeps the state 3
            // check from firing on later calls.
            damageTaken = damageTaken * 0;
        }
        if (state == 7) {
            actionWeights[8] = actionWeights[8] + (10000);
        }
        if (state == 8) {
            if (healCount > 40) {
                actionWeights[10] = actionWeights[10] + (10000);
            } else {
                actionWeights[8] = actionWeights[8] + (10000);
            }
        }
        if (state == 10) {
            healCount = 0;
        }
        if (state == 9) {
            actionWeights[16] = actionWeights[16] + (10000);
        }
        // Any mode other than 5 makes state 1 beat every 10000 bonus. Only the 99999 bonus for
        // state 6 at hp 0 or below is larger.
        if (character.getMode() != 5) {
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] = actionWeights[6] + (99999);
        }
        // Pick the highest weight; later indexes win ties.
        int action = 0;
        // Scans exactly 25 indexes. Because of >=, the result is 24 if every score is 0.
        for (int i = 0; i < 25; i++) {
            if (actionWeights[i] >= actionWeights[action]) {
                action = i;
            }
        }

        return action;
    }

    /**
     * Runs the base step, then ages and refills the buff, adjusts rage and damageTaken by state,
     * and adds rage while attacking. The state 11 assignment comes after the low-hp refill, so in
     * state 11 buffTime ends at 8 even below 35% hp.
     */
    @Override
    protected final void resetCamera() {
        super.resetCamera();
        // buffTime only counts down from positive values here, so this step stops it at 0.
        if (buffTime > 0) {
            buffTime = buffTime - 1;
        }
        // The comparison is done in double. With getMaxHp() 1000 the threshold is 350, so hp 349
        // resets buffTime to 10 on every call.
        if (hp < getMaxHp() * 0.35) {
            buffTime = 10;
        }
        if (hp < getMaxHp() * 0.35) {
            actionWeights[11] = actionWeights[11] + (10000);
        }
        // In state 1, rage is halved with integer division (101 becomes 50) and damageTaken drops
        // by 5. Both are floored at 0.
        if (state == 1) {
            rage = rage / 2;
            damageTaken = damageTaken - 5;
            if (rage < 0) {
                rage = 0;
            }
            if (damageTaken < 0) {
                damageTaken = 0;
            }
        }
        if (state == 4) {
            damageTaken = damageTaken * 0;
        }
        if (state == 11) {
            buffTime = 8;
        }
        // Adds 50 rage on every call while isAttacking holds.
        if (isAttacking()) {
            rage = rage + 50;
        }
    }

    /**
     * canMove is returned except in states 3 to 6, where the result is false.
     */
    @Override
    public final boolean isRageReady() {
        return state != 3 && state != 4 && state != 5 && state != 6 ? canMove : false;
    }

    /**
     * The base update runs first, so the counters and the redirect below see the state it leaves.
     * State 8 switches to 9 when nextState is 1 or 6, and chooseNextAction then scores state 16
     * from 9.
     */
    @Override
    public final void update() {
        super.update();
        if (state == 4) {
            restTurns++;
        }
        if (state == 8) {
            healCount++;
        }
        if (state == 8 && ( nextState == 1 || nextState == 6)) {
            changeState(9);
        }
    }

    /**
     * After the base step, state 11 plays voice slot 21 on every call. character.playEnter(4) runs
     * only when stateCount[11] equals 1.
     */
    @Override
    public final void chooseAction() {
        super.chooseAction();

        if (state == 11) {
            SoundManager.playVoiceSlot(21);

            if (stateCount[11] == 1) {
                character.playEnter(4);
            }
        }
    }
}
