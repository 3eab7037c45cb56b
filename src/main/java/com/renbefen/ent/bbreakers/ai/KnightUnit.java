/*
 * Runs an enemy as a state machine over integer states. chooseNextAction draws random weights for
 * a few states, adds fixed 10000 bonuses that force follow-up sequences, and returns the heaviest
 * state. resetCamera keeps buffTime refilled while hp is low or the state is 11, and that buff
 * opens states 13, 14, 16, 18, 19 and 21 to the draw. update counts time spent in states 4 and 8,
 * which decides when those loops end.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.StageData;
import game.util.XorShiftRandom;

/**
 * Same weighting scheme as ArcherUnit, but the buff starts below half of getMaxHp() and gives no
 * size bonus.
 */
public final class KnightUnit extends EnemyBase {
    /**
     * Calls to update in state 4; above 40, state 5 is forced next, and state 5 clears it.
     */
    int stepCount;
    /**
     * Calls to update in state 8; above 40, state 10 is forced next, and state 10 clears it.
     */
    int chargeCount;

    private final int cavalryId = 7;
    private final int mageId = 8;
    private final int healerId = 9;
    private final int scoutId = 10;
    private final int rangerId = 11;
    private final int bruteId = 12;
    private final int sniperId = 13;
    private final int guardId = 14;
    private final int lancerId = 15;
    private final int pikemanId = 16;
    private final int wardenId = 17;
    private final int sentryId = 18;
    private final int bomberId = 19;
    private final int saboteurId = 21;
    private final int summonerId = 22;
    private final int necroId = 23;
    private final int banneretId = 20;
    private final int shamanId = 25;

    protected KnightUnit(StageData stageData) {
        super(stageData);
    }

    @Override
    public final boolean isAttacking() {
        boolean active = true;
        if (character.getMode() != mageId && character.getMode() != healerId) {
            // Adds state 21 to the states 12 to 19; mode 8 or 9 still makes every state
            // non-attacking.
            if (state != bruteId && state != sniperId && state != guardId && state != lancerId && state != pikemanId && state != wardenId && state != sentryId && state != bomberId && state != saboteurId) {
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
        if (state == bruteId) size *= 1;
        if (state == sniperId) size *= 1;
        if (state == pikemanId) size *= 1;
        if (state == wardenId) size *= 1;
        if (state == sentryId) size *= 1;
        // Only state 19 changes the value: attackPower 100 gives 110, and buffTime has no effect
        // here.
        if (state == bomberId) size *= 1.1;
        return (int)size;
    }

    @Override
    public final int getBitmapConfig() {
        // Continuing the 110 example in state 19: 110 × 0.4 = 44, times 1.1 is 48.4, truncated to
        // 48.
        double rect = getAttackPower() * 0.4;
        if (state == bruteId) rect *= 1;
        if (state == sniperId) rect *= 1;
        if (state == pikemanId) rect *= 1.1;
        if (state == wardenId) rect *= 1.1;
        if (state == sentryId) rect *= 1;
        if (state == bomberId) rect *= 1.1;
        return (int)rect;
    }

    @Override
    public final boolean resetState() {
        // Exact complement of the state list in isAttacking, without the mode check.
        return state != bruteId && state != sniperId && state != guardId && state != lancerId && state != pikemanId &&
                state != wardenId && state != sentryId && state != bomberId && state != saboteurId;
    }

    @Override
    public final boolean isVisible() {
        if (character.getMode() == mageId || character.getMode() == healerId) return false;
        return canAttack && state != 6 && state != 20;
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
                if (state == bruteId) enabled = true;
                else if (state == pikemanId) enabled = true;
                else if (state == guardId) enabled = true;
            }
        }
        return enabled;
    }

    @Override
    public final void reset() {
        // Doubles damageTaken before entering state 2; 130 becomes 260, past the 250 check in
        // chooseNextAction.
        damageTaken *= 2;
        changeState(2);
    }

    @Override
    public final boolean isDirty() {
        return state == rangerId;
    }

    @Override
    public final int getCount() {
        return 20;
    }

    @Override
    public final int getIndex() {
        return 9;
    }

    @Override
    public final int chooseNextAction() {
        int action = 0;
        for (int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;
        // 行動ごとの重みを決め、最も重い行動を選ぶ
        actionWeights[cavalryId] += XorShiftRandom.nextInt(80);
        actionWeights[lancerId] += XorShiftRandom.nextInt(80);
        actionWeights[bruteId] += XorShiftRandom.nextInt(90);
        actionWeights[pikemanId] += XorShiftRandom.nextInt(100);
        actionWeights[wardenId] += XorShiftRandom.nextInt(100);
        // 現在の状態は続けて選ばない
        actionWeights[state] = 0;
        // Forced chain: heavy damage leads to 3, then 4 until stepCount passes 40, then 5, then
        // 11. In state 3 with damageTaken 260, both 3 and 4 hold 10000 and the higher index, 4,
        // wins.
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;
        if (state == 4) {
            if (stepCount > 40) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) stepCount = 0;
        if (state == 5) actionWeights[11] += 10000;
        // Buffed draws of up to 800 give states 13, 14, 18, 19 and 21 weights that the unbuffed
        // draw never gives them.
        if (buffTime > 0) {
            actionWeights[pikemanId] += XorShiftRandom.nextInt(600);
            actionWeights[guardId] += XorShiftRandom.nextInt(700);
            actionWeights[sniperId] += XorShiftRandom.nextInt(800);
            actionWeights[sentryId] += XorShiftRandom.nextInt(800);
            actionWeights[bomberId] += XorShiftRandom.nextInt(800);
            actionWeights[saboteurId] += XorShiftRandom.nextInt(800);
        }
        // Unbuffed, states 16 to 19 and 21 are zeroed, including the base draws for 16 and 17.
        if (buffTime <= 0) {
            actionWeights[wardenId] = 0;
            actionWeights[sentryId] = 0;
            actionWeights[saboteurId] = 0;
            actionWeights[bomberId] = 0;
            actionWeights[pikemanId] = 0;
        }
        // Cleared after the 250 check, so while buffed the check sees only damage gathered since
        // the last call.
        if (buffTime > 0) {
            damageTaken = 0;
        }
        // The charge loop runs 7, then 8 until chargeCount exceeds 40, then 10; state 9, set by
        // update, leads to 12.
        if (state == 7) actionWeights[8] += 10000;
        if (state == 8) {
            if (chargeCount > 40) actionWeights[10] += 10000;
            else actionWeights[8] += 10000;
        }
        if (state == 10) chargeCount = 0;
        if (state == 9) actionWeights[12] += 10000;
        // Outside mode 5, state 1 is fixed at 20000 and beats the 10000 bonuses; only the 99999
        // for hp at or below 0 outranks it.
        if (character.getMode() != 5) {
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] += 99999;
        }
        // Scans indices 0 to 24; with >=, ties resolve to the highest index, so an all-zero array
        // yields 24.
        for (int i = 0; i < 25; i++)
            if (actionWeights[i] >= actionWeights[action]) action = i;
        return action;
    }

    @Override
    protected final void resetCamera() {
        super.resetCamera();

        // Decremented before the refills, so a refill made in this call only starts counting down
        // on the next one.
        if (buffTime > 0) {
            buffTime--;
        }

        // Half of getMaxHp(): at level 1000, hp below 500 resets buffTime to 10 on every call.
        if (hp < getMaxHp() * 0.5) {
            buffTime = 10;
        }
        if (hp < getMaxHp() * 0.5) {
            actionWeights[11] += 10000;
        }
        // In state 1, rage 75 halves to 37 and damageTaken 3 clamps to 0 instead of -2.
        if (state == 1) {
            rage /= 2;
            damageTaken -= 5;
            if (rage < 0) rage = 0;
            if (damageTaken < 0) damageTaken = 0;
        }
        if (state == 4) {
            damageTaken *= 0;
        }
        // Set after the countdown: in state 11 it reads 10 at the end of each call, then falls to
        // 0 over 10 calls after leaving.
        if (state == 11) {
            buffTime = 10;
        }
        // Attacking states add 50 rage per call.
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
        // A pending move from state 8 to 1 or 6 is replaced by state 9.
        if (state == 8 && (nextState == 1 || nextState == 6)) changeState(9);
    }

    @Override
    public final void chooseAction() {
        super.chooseAction();
        // Voice slot 21 plays on every call in state 11, and the enter sound only when
        // stateCount[11] is 1.
        if (state == 11) {
            SoundManager.playVoiceSlot(21);
            if (stateCount[11] == 1) {
                character.playEnter(4);
            }
        }
    }
}
