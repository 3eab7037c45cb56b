/*
 * Runs the weighted state machine for an enemy whose attack states are 12-19 and 21-24, with rest
 * and heal limits of 60. chooseNextAction scores states 12, 13, 16, 17 and 24 at random on every
 * call and unlocks 14, 15, 18, 19, 22 and 23 only while buffTime is positive. Fixed bonuses force
 * sequences such as 11 to 22. Below 15% hp, resetCamera keeps buffTime refilled, and a refilled
 * buffTime multiplies getAttackPower by 1.7 and clears damageTaken. chooseAction calls
 * character.playEnter(9) on the first tick of the buff-unlocked attacks and of state 16 and 17.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class EnemyAiDefensive extends EnemyBase {

    /**
     * Ticks counted by update in state 4. chooseNextAction leaves state 4 for 5 once the count
     * exceeds 60, and zeroes it when scoring from state 5.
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
    private final int stateEighteen = 18;
    private final int stateNineteen = 19;
    private final int stateTwentyOne = 21;
    private final int stateTwentyTwo = 22;
    private final int stateTwentyThree = 23;
    private final int stateTwentyFour = 24;
    private final int stateTwenty = 20;
    private final int stateTwentyFive = 25;

    protected EnemyAiDefensive(StageData stageData) {
        super(stageData);
    }

    /**
     * True for twelve states, 12-19 and 21-24; state 20 is the gap. All of them yield false while
     * the character's mode is 8 or 9.
     */
    @Override
    public final boolean isAttacking() {
        boolean ok = false;
        // Never while the character is in state 8 or 9.
        if (character.getMode() == 8 || character.getMode() == 9) {
            ok = false;
        } else {
            if (state == stateTwelve || state == stateThirteen || state == stateFourteen ||
                    state == stateFifteen || state == stateSixteen || state == stateSeventeen ||
                    state == stateEighteen || state == stateNineteen || state == stateTwentyOne ||
                    state == stateTwentyTwo || state == stateTwentyFour || state == stateTwentyThree) {
                ok = true;
            }
        }

        return ok;
    }

    /**
     * Starts from enemyData.attackPower and applies 1.10 in states 14 and 15 and 1.0 elsewhere,
     * then 1.7 while buffTime is positive. The result is truncated at the buff step and again at
     * the end. For attackPower 100 in state 14 with a buff, 110.00000000000001 × 1.7 truncates to
     * 187; without the buff the result is 110. Outside the attack states the result is 0.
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
                damage = damage * (1.10);
            }
            if (state == stateFifteen) {
                damage = damage * (1.10);
            }
            if (state == stateSixteen) {
                damage = damage * (1.0);
            }
            if (state == stateSeventeen) {
                damage = damage * (1.0);
            }
            if (state == stateEighteen) {
                damage = damage * (1.0);
            }
            if (state == stateNineteen) {
                damage = damage * (1.0);
            }
            if (state == stateTwentyTwo) {
                damage = damage * (1.0);
            }
            if (state == stateTwentyFour) {
                damage = damage * (1.0);
            }
            if (state == stateTwentyThree) {
                damage = damage * (1.0);
            }
            //Status.Buff.
            if (buffTime > 0) {
                damage = (int) (damage * (1.7));
            }
            result = (int) damage;
        }
        return result;
    }

    /**
     * Takes 40% of getAttackPower, then applies 1.10 in state 12. State 13 passes both of its
     * blocks, so it gets 1.21. With attack power 100, state 12 gives 44 and state 13 gives 40 ×
     * 1.1 × 1.1 = 48.4, returned as 48.
     */
    @Override
    public final int getBitmapConfig() {
        double damage = getAttackPower();
        // 40% of the damage value.
        damage = (damage * (0.40));
        if (state == stateTwelve) {
            damage = damage * 1.10;
        }
        if (state == stateThirteen) {
            damage = damage * 1.10;
        }
        if (state == stateThirteen) {
            damage = damage * 1.10;
        }
        return (int) damage;
    }

    /**
     * False only in states 14-19, 22 and 23, the same set for which chooseAction calls
     * playEnter(9). It is true elsewhere, including attack states 12, 13, 21 and 24.
     */
    @Override
    public final boolean resetState() {
        return state != 14 && state != 15 && state != 17 && state != 18 && state != 19 &&
                state != 22 && state != 16 && state != 23;
    }

    /**
     * The && chain is the ternary's condition. canAttack is returned only when the character's
     * mode is neither 8 nor 9 and this enemy is in neither state 6 nor 20; otherwise the result is
     * false.
     */
    @Override
    public final boolean isVisible() {
        return character.getMode() != 8
                && character.getMode() != 9
                && state != 6
                && state != 20 ? canAttack : false;
    }

    @Override
    public final boolean isMoving() {
        return state == 8;
    }

    @Override
    public final boolean isLocked() {
        return state == 4 || state == 5;
    }

    /**
     * True only in states 12, 13, 17 and 24, and only when isAttacking and isVisible both
     * hold.
     */
    @Override
    public final boolean isEnabled() {
        boolean result = false;
        if (isAttacking()) {
            if (isVisible()) {
                if (state == stateThirteen) {
                    result = true;
                } else if (state == stateSeventeen) {
                    result = true;
                } else if (state == stateTwelve) {
                    result = true;
                } else if (state == stateTwentyFour) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Doubling damageTaken before entering state 2 moves it toward the state 3 threshold of 250.
     * For example, 130 becomes 260 and qualifies on the next scoring pass unless a buff clears it
     * first.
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
        return 20;
    }

    @Override
    public final int getIndex() {
        return 9;
    }

    /**
     * Clears every weight and gives states 12, 13, 16, 17 and 24 random scores of 0-99. It then
     * layers 10000 bonuses that make 3 lead to 4, keep 4 until restTurns passes 60 and then go to
     * 5, and make 5 lead to 11 and 11 lead to 22. Further bonuses make 7 lead to 8, keep 8 until
     * healCount passes 60 and then go to 10, and make 9 lead to 12. The highest score is returned.
     */
    @Override
    public final int chooseNextAction() {
        for (int index = 0; index < actionWeights.length; index++) {
            // Set all actions to 0.
            actionWeights[index] = 0;
        }
        actionWeights[16] = actionWeights[16] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[12] = actionWeights[12] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[13] = actionWeights[13] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[17] = actionWeights[17] + (XorShiftRandom.INSTANCE.nextInt(100));
        actionWeights[24] = actionWeights[24] + (XorShiftRandom.INSTANCE.nextInt(100));
        // Don't repeat the same action.
        actionWeights[state] = 0;
        // damageTaken is read here, before the buff block zeroes it.
        if (damageTaken >= 250) {
            actionWeights[3] = actionWeights[3] + (10000);
        }
        if (state == 3) {
            actionWeights[4] = actionWeights[4] + (10000);
        }
        if (state == 4) {
            if (restTurns > 60) {
                actionWeights[5] = actionWeights[5] + (10000);
            } else {
                actionWeights[4] = actionWeights[4] + (10000);
            }
        }
        if (state == 5) {
            restTurns = 0;
        }
        if (state == 5) {
            actionWeights[11] = actionWeights[11] + (10000);
        }
        // The buffTime == 0 block below resets weight 22, so this bonus only survives while
        // buffTime is not 0. resetCamera sets buffTime to 12 in state 11.
        if (state == 11) {
            actionWeights[22] = actionWeights[22] + (10000);
        }
        //Buff.
        if (buffTime > 0) {
            actionWeights[22] = actionWeights[22] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[14] = actionWeights[14] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[15] = actionWeights[15] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[19] = actionWeights[19] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[18] = actionWeights[18] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[23] = actionWeights[23] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
            actionWeights[13] = actionWeights[13] +
                    (XorShiftRandom.INSTANCE.nextInt(1000));
        }
        // Cleared while buffed, but the mode check near the end sets it to 20000 again whenever
        // the character's mode is not 5.
        if (buffTime > 0) {
            actionWeights[1] = 0;
        }
        // Compared with == 0, so these six states lose their scores only when buffTime is exactly
        // 0.
        if (buffTime == 0) {
            actionWeights[22] = 0;
            actionWeights[14] = 0;
            actionWeights[15] = 0;
            actionWeights[18] = 0;
            actionWeights[19] = 0;
            actionWeights[23] = 0;
        }
        if (buffTime > 0) {
            damageTaken = damageTaken * 0;
        }
        if (state == 7) {
            actionWeights[8] = actionWeights[8] + (10000);
        }
        if (state == 8) {
            // healCount grows in update during state 8. State 8 keeps winning until the count
            // exceeds 60, then state 10 is scored, and scoring from state 10 zeroes the counter.
            if (healCount > 60) {
                actionWeights[10] = actionWeights[10] + (10000);
            } else {
                actionWeights[8] = actionWeights[8] + (10000);
            }
        }
        if (state == 10) {
            healCount = 0;
        }
        // State 9, which update enters from 8, leads back into attack state 12.
        if (state == 9) {
            actionWeights[12] = actionWeights[12] + (10000);
        }
        if (character.getMode() != 5) {
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] = actionWeights[6] + (99999);
        }
        // Pick the highest weight; later indexes win ties.
        int action = 0;
        // Ties go to the later index because of >=, so the result is 24 when every weight is 0.
        for (int i = 0; i < 25; i++) {
            if (actionWeights[i] >= actionWeights[action]) {
                action = i;
            }
        }

        return action;
    }

    /**
     * Counts buffTime down by one, refills it to 10 below 15% of max hp, and sets it to 12 in
     * state 11. That last step runs after the refill, so state 11 always ends at 12. In state 1,
     * rage is halved and damageTaken is cut by 5, both floored at 0. State 4 zeroes damageTaken,
     * and each call in an attack state adds 50 rage.
     */
    @Override
    protected final void resetCamera() {
        super.resetCamera();
        if (buffTime > 0) {
            buffTime = buffTime - 1;
        }
        // The comparison is done in double. With getMaxHp() 1000 the threshold is 150, so hp 149
        // resets buffTime to 10 on every call.
        if (hp < getMaxHp() * 0.15) {
            buffTime = 10;
        }
        if (hp < getMaxHp() * 0.15) {
            actionWeights[11] = actionWeights[11] + (10000);
        }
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
            buffTime = 12;
        }
        // Adds 50 rage on every call while isAttacking holds.
        if (isAttacking()) {
            rage = rage + 50;
        }
    }

    /**
     * canMove is returned except in states 3 to 6, where the result is false. The ternary's
     * condition is the whole && chain.
     */
    @Override
    public final boolean isRageReady() {
        return state != 3 && state != 4 && state != 5 && state != 6 ? canMove : false;
    }

    /**
     * super.update runs first. The counters then tick for the state it leaves, and state 8 is
     * redirected to 9 when nextState is 1 or 6.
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

    @Override
    public final void chooseAction() {
        super.chooseAction();
        // On the first tick of these states the character is put into state 9.
        if (state == 14) {
            if (stateCount[14] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 15) {
            if (stateCount[15] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 16) {
            if (stateCount[16] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 17) {
            if (stateCount[17] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 18) {
            if (stateCount[18] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 19) {
            if (stateCount[19] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 22) {
            if (stateCount[22] == 1) {
                character.playEnter(9);
            }
        }
        if (state == 23) {
            if (stateCount[23] == 1) {
                character.playEnter(9);
            }
        }
        // Voice slot 21 plays on every call in state 11, while character.playEnter(4) runs only
        // when stateCount[11] is 1.
        if (state == 11) {
            SoundManager.playVoiceSlot(21);

            if (stateCount[11] == 1) {
                character.playEnter(4);
            }
        }
    }
}
