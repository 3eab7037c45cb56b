/*
 * Controls an enemy through numbered states. chooseNextAction picks the heaviest entry of
 * actionWeights among indices 0 to 25, mixing random draws with fixed bonuses. resetCamera
 * maintains buffTime from low hp and state 15, which raises attack power by half and unlocks
 * states 12, 13 and 22. update counts time in states 4 and 8 and redirects an ending charge to
 * state 20.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import game.util.XorShiftRandom;

public final class MageUnit extends EnemyBase {
    /**
     * Update calls in state 4; above 50, state 5 is forced next, and state 5 clears it.
     */
    int stepCount;
    /**
     * Update calls in state 8; above 40, state 9 is forced next, and state 9 clears it.
     */
    int chargeCount;

    private final int priestId = 21;

    protected MageUnit(StageData stageData) {
        super(stageData);
    }

    @Override
    public final boolean isAttacking() {
        boolean active = true;
        if (character.getMode() != 8 && character.getMode() != 9) {
            // Attacking means the mode is not 8 or 9 and state is one of 10 to 14, 17, 19, 22, 24
            // or 25.
            if (state != 10 && state != 11 && state != 12 && state != 13 && state != 14 && state != 19 && state != 17 && state != 22 && state != 24 && state != 25) {
                active = false;
            }
        } else {
            active = false;
        }
        return active;
    }

    @Override
    public final int getAttackPower() {
        if (!isAttacking()) return 0;

        double size = enemyData.attackPower;
        if (state == 10) size *= 1;
        if (state == 11) size *= 1;
        if (state == 12) size *= 1;
        if (state == 13) size *= 1;
        if (state == 14) size *= 1;
        if (state == 19) size *= 1;
        if (state == 17) size *= 1;
        if (state == 22) size *= 1;
        if (state == 24) size *= 1;
        if (state == 25) size *= 1;
        // Example: attackPower 100 in state 10 while buffed gives 150.
        if (buffTime > 0) size *= 1.5;
        return (int)size;
    }

    @Override
    public final int getBitmapConfig() {
        double rect = getAttackPower() * 0.4;
        // The boost multiplies before the state factors: 150 × 0.4 = 60, boosted to 300, then
        // state 10 gives 360.
        if (character.isBoosted()) rect *= 5;
        if (state == 10) rect *= 1.2;
        if (state == 14) rect *= 1;
        if (state == 19) rect *= 1.1;
        if (state == 24) rect *= 1.1;
        if (state == 25) rect *= 1.0;
        return (int)rect;
    }

    @Override
    public final boolean resetState() {
        // False only in states 11, 12, 13, 17 and 22.
        return state != 11 && state != 13 && state != 12 && state != 22 && state != 17;
    }

    @Override
    public final boolean isVisible() {
        if (character.getMode() == 8 || character.getMode() == 9) return false;
        // Mode 8 or 9 hides the unit; otherwise states 6 and 21 are hidden.
        return canAttack && state != 6 && state != 21;
    }

    @Override
    public final boolean isMoving() {
        return state == 8;
    }

    @Override
    public final boolean isLocked() {
        return state == 4 || state == 5;
    }

    @Override
    public final boolean isEnabled() {
        boolean enabled = false;
        if (isAttacking()) {
            if (isVisible()) {
                // True only in states 10, 19 and 24, and only when both isAttacking and isVisible
                // hold.
                if (state == 10) enabled = true;
                else if (state == 19) enabled = true;
                else if (state == 24) enabled = true;
            }
        }
        return enabled;
    }

    @Override
    public final void reset() {
        // Damage is doubled before state 2, so 130 becomes 260 and meets the 250 check in
        // chooseNextAction.
        damageTaken *= 2;
        changeState(2);
    }

    @Override
    public final boolean isDirty() {
        return state == 15;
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
    public final int chooseNextAction() {
        int action = 0;
        // Starts from all zeros, so weights never carry over between calls.
        for (int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;
        // 行動ごとの重みを決め、最も重い行動を選ぶ
        actionWeights[1] += XorShiftRandom.nextInt(70);
        actionWeights[10] += XorShiftRandom.nextInt(80);
        actionWeights[13] += XorShiftRandom.nextInt(90);
        actionWeights[11] += XorShiftRandom.nextInt(90);
        actionWeights[25] += XorShiftRandom.nextInt(95);
        actionWeights[12] += XorShiftRandom.nextInt(100);
        actionWeights[19] += XorShiftRandom.nextInt(100);
        // 現在の状態は続けて選ばない
        actionWeights[state] = 0;
        // Forced chain: heavy damage leads to 3, then 4 until stepCount passes 50, then 5, then
        // 15. With damageTaken 260 in state 3, states 3 and 4 tie at 10000 and the higher index,
        // 4, wins.
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;
        if (state == 4) {
            if (stepCount > 50) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) stepCount = 0;
        if (state == 5) actionWeights[15] += 10000;
        // Buffed draws raise states 1, 13 and 19, and give state 22 its only weight.
        if (buffTime > 0) {
            actionWeights[1] += XorShiftRandom.nextInt(200);
            actionWeights[13] += XorShiftRandom.nextInt(300);
            actionWeights[19] += XorShiftRandom.nextInt(400);
            actionWeights[22] += XorShiftRandom.nextInt(500);
        }
        // Unbuffed, states 12, 13 and 22 are zeroed, including the base draws for 12 and 13.
        if (buffTime <= 0) {
            actionWeights[13] = 0;
            actionWeights[12] = 0;
            actionWeights[22] = 0;
        }
        if (buffTime > 0) {
            // Cleared after the 250 check, so while buffed only damage since the last call can
            // trigger state 3.
            damageTaken = 0;
        }
        if (state == 7) actionWeights[8] += 10000;
        if (state == 8) {
            // The charge loop runs 7, then 8 until chargeCount passes 40, then 9.
            if (chargeCount > 40) actionWeights[9] += 10000;
            else actionWeights[8] += 10000;
        }
        if (state == 9) chargeCount = 0;
        // State 20, set by update when a charge ends, is followed by 10.
        if (state == 20) actionWeights[10] += 10000;
        if (character.getMode() != 5) {
            // Outside mode 5, state 1 is fixed at 20000 and beats the 10000 bonuses; only the
            // 99999 for hp at or below 0 outranks it.
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] += 99999;
        }
        // Scans indices 0 to 25, so state 25 can be chosen; ties go to the highest index.
        for (int i = 0; i < 26; i++)
            if (actionWeights[i] >= actionWeights[action]) action = i;
        return action;
    }

    @Override
    protected final void resetCamera() {
        super.resetCamera();

        if (buffTime > 0) {
            buffTime--;
        }

        // Refills buffTime to 10 while hp is under 15% of getMaxHp(), after the countdown above.
        if (hp < getMaxHp() * 0.15) {
            buffTime = 10;
        }
        if (hp < getMaxHp() * 0.15) {
            actionWeights[15] += 10000;
        }
        if (state == 1) {
            rage /= 2;
            damageTaken -= 5;
            if (rage < 0) rage = 0;
            if (damageTaken < 0) damageTaken = 0;
        }
        if (state == 4) {
            damageTaken *= 0;
        }
        // Runs after the low-hp refill: in state 15 with low hp, buffTime ends the call at 8, not
        // 10.
        if (state == 15) {
            buffTime = 8;
        }
        // Adds 50 rage per call in an attacking state.
        if (isAttacking()) {
            rage += 50;
        }

    }

    @Override
    public final boolean isRageReady() {
        // States 3 to 6 block this; in any other state the result is canMove.
        return state != 3 && state != 4 && state != 5 && state != 6 ? canMove : false;
    }

    @Override
    public final void update() {
        super.update();
        if (state == 4) stepCount++;
        if (state == 8) chargeCount++;
        // Unlike the charge loop's normal exit to 9, a move from 8 to 1 or 6 becomes state 20,
        // which chooseNextAction follows with 10.
        if (state == 8 && (nextState == 1 || nextState == 6)) changeState(20);
    }

    @Override
    public final void chooseAction() {
        super.chooseAction();
        // Each enter sound plays only when stateCount for that state is 1; state 15 uses sound 4,
        // the others use sound 9.
        if (state == 11 && stateCount[11] == 1) {
            character.playEnter(9);
        }
        if (state == 13 && stateCount[13] == 1) {
            character.playEnter(9);
        }
        if (state == 12 && stateCount[12] == 1) {
            character.playEnter(9);
        }
        if (state == 16 && stateCount[16] == 1) {
            character.playEnter(9);
        }
        if (state == 22 && stateCount[22] == 1) {
            character.playEnter(9);
        }
        if (state == 15 && stateCount[15] == 1) {
            character.playEnter(4);
        }
    }
}
