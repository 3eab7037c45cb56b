/*
 * Runs one enemy as a weighted state machine over states 0 to 24, picking each next state in
 * chooseNextAction from random and forced weights. update and resetCamera advance the retreat and
 * attack timers, the buff countdown, rage and damage that feed those weights. A buff starts below
 * 15% of getMaxHp() or on entering eleven, and while it lasts attack power is multiplied by 1.7
 * and the buff-only states become eligible. The boolean queries derive attacking, visibility,
 * movement and lock from the state and character mode.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class BalancedAi extends EnemyBase {
    /**
     * retreatTimer times state 4 and attackTimer state eight, both in update calls, against the
     * limit of 60 in chooseNextAction.
     */
    int retreatTimer, attackTimer;
    private final int
            stateSeven = 7,
            stateEight = 8,
            stateNine = 9,
            stateTen = 10,
            stateEleven = 11,
            stateTwelve = 12,
            stateThirteen = 13,
            stateFourteen = 14,
            stateFifteen = 15,
            stateSixteen = 16,
            stateSeventeen = 17,
            stateTwenty = 20,
            stateTwentyOne = 21,
            stateTwentyTwo = 22,
            stateTwentyThree = 23,
            stateEighteen = 18,
            stateTwentyFive = 25;

    protected BalancedAi(StageData data) {
        super(data);
    }

    @Override
    public boolean isAttacking() {
        final boolean _b;
        // Modes 8 and 9 make every state non-attacking, which zeroes getAttackPower and blocks
        // isEnabled.
        if (character.getMode() == 8 || character.getMode() == 9) _b = false;
        else if (state == stateTwelve ||
                state == stateThirteen ||
                state == stateFourteen ||
                state == stateFifteen ||
                state == stateSixteen ||
                state == stateSeventeen ||
                state == stateTwenty ||
                state == stateTwentyOne ||
                state == stateTwentyTwo ||
                state == stateTwentyThree)
            _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public int getAttackPower() {
        double attack;
        int _int;
        // Base power is enemyData.attackPower, as every listed multiplier is 1.
        if (!isAttacking()) _int = 0;
        else {
            attack = enemyData.attackPower;
            if (state == stateTwelve) attack *= 1;
            if (state == stateThirteen) attack *= 1;
            if (state == stateFourteen) attack *= 1;
            if (state == stateFifteen) attack *= 1;
            if (state == stateSixteen) attack *= 1;
            if (state == stateSeventeen) attack *= 1;
            if (state == stateTwenty) attack *= 1;
            if (state == stateTwentyOne) attack *= 1;
            if (state == stateTwentyTwo) attack *= 1;
            if (state == stateTwentyThree) attack *= 1;
            _int = (int) attack;
            // While buffed the truncated power is scaled by 1.7, so 100 becomes 170.
            if (buffTime > 0) _int = (int) (attack * 1.7);
        }
        return _int;
    }

    @Override
    public int getBitmapConfig() {
        // Forty percent of getAttackPower, times 1.1 in twelve or twenty-one: a buffed twelve with
        // power 100 gives 170 × 0.4 × 1.1, truncated to 74.
        double attack = getAttackPower() * 0.4;
        if (state == stateTwelve) attack *= 1.1;
        if (state == stateTwentyOne) attack *= 1.1;
        return (int) attack;
    }

    @Override
    public boolean resetState() {
        final boolean _b;
        // Returns false only in sixteen, seventeen, twenty, twenty-two and twenty-three.
        if (state == stateSixteen ||
                state == stateSeventeen ||
                state == stateTwenty ||
                state == stateTwentyTwo ||
                state == stateTwentyThree)
            _b = false;
        else _b = true;
        return _b;
    }

    @Override
    public boolean isVisible() {
        final boolean _b;
        // Hidden in modes 8 and 9, in state 6 (forced at zero hp) and in eighteen; otherwise
        // canAttack decides.
        if (character.getMode() == 8 ||
                character.getMode() == 9 ||
                state == 6 ||
                state == stateEighteen)
            _b = false;
        else _b = canAttack;
        return _b;
    }

    @Override
    public boolean isMoving() {
        final boolean _b;
        if (state == stateEight) _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public boolean isLocked() {
        final boolean _b;
        // True for the second and third steps of the retreat chain 3, 4, 5.
        if (state == 4 ||
                state == 5)
            _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public boolean isEnabled() {
        final boolean _b;
        // Enabling needs attacking and visible, then one of twelve, twenty-one, twenty-two or
        // twenty-three.
        if (!isAttacking() || !isVisible()) _b = false;
        else if (state == stateTwelve) _b = true;
        else if (state == stateTwentyOne) _b = true;
        else if (state == stateTwentyTwo) _b = true;
        else if (state == stateTwentyThree) _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public void reset() {
        // Doubles damageTaken (100 becomes 200) and enters state 2.
        damageTaken += damageTaken;
        changeState(2);
    }

    @Override
    public boolean isDirty() {
        final boolean _b;
        if (state == stateEleven) _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public int getCount() {
        return 18;
    }

    @Override
    public int getIndex() {
        return 9;
    }

    // Weighs the candidate states and returns the heaviest one.
    @Override
    public int chooseNextAction() {
        int i, j;

        // Each pick starts from zero, so only the weights set in this call count.
        for (i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;
        actionWeights[stateTwelve] += XorShiftRandom.nextInt(100);
        actionWeights[stateThirteen] += XorShiftRandom.nextInt(100);
        actionWeights[stateSixteen] += XorShiftRandom.nextInt(100);
        actionWeights[stateTwentyOne] += XorShiftRandom.nextInt(100);
        // Stops a random repeat of the current state, but the forced bonuses below are added
        // afterwards and can still keep it.
        actionWeights[state] = 0;

        // At 250 or more damage, state 3 gets the forced weight; then 3 leads to 4, 4 holds until
        // retreatTimer passes 60, and 5 leads to eleven.
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;
        if (state == 4) {
            if (retreatTimer > 60) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) retreatTimer = 0;
        if (state == 5) actionWeights[stateEleven] += 10000;
        // Fifteen is buff-only, so this bonus is cleared again when buffTime is 0.
        if (state == stateEleven) actionWeights[stateFifteen] += 10000;
        // Buff extras of 0 to 999 usually beat the ordinary 0 to 99 candidates.
        if (buffTime > 0) {
            actionWeights[stateFourteen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateFifteen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateSeventeen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateTwentyTwo] += XorShiftRandom.nextInt(1000);
        }

        // While buffed, state 1 loses its weight unless the mode check below resets it to 20000.
        if (buffTime > 0) actionWeights[1] = 0;
        if (buffTime == 0) {
            actionWeights[stateFourteen] = 0;
            actionWeights[stateFifteen] = 0;
            actionWeights[stateSeventeen] = 0;
            actionWeights[stateTwentyTwo] = 0;
        }
        // Damage is cleared after the 250 check, so it still decides this call's retreat.
        if (buffTime > 0) damageTaken = 0;
        if (state == stateSeven) actionWeights[stateEight] += 10000;
        if (state == stateEight) {
            if (attackTimer > 60) actionWeights[stateTen] += 10000;
            else actionWeights[stateEight] += 10000;
        }
        if (state == stateTen) attackTimer = 0;
        // Nine forces seventeen; since the buff zeroing has already run, this weight survives even
        // without a buff.
        if (state == stateNine) actionWeights[stateSeventeen] += 10000;
        // 20000 exceeds any forced bonus plus random extras, so outside mode 5 state 1 wins unless
        // hp is exhausted.
        if (character.getMode() != 5) actionWeights[1] = 20000;
        // At hp 0 or below, 99999 makes state 6 the certain pick.
        if (hp <= 0) actionWeights[6] += 99999;

        // Ties go to the higher index because of >=; all-zero weights return 24.
        for (i = j = 0; i < 25; i++)
            if (actionWeights[i] >= actionWeights[j]) j = i;
        return j;
    }

    @Override
    protected void resetCamera() {
        super.resetCamera();

        if (buffTime > 0) buffTime--;
        // Below 15% of getMaxHp() (200 gives 30) buffTime is refilled to 10 on every call.
        if (hp < getMaxHp() * 0.15) buffTime = 10;
        if (hp < getMaxHp() * 0.15) actionWeights[stateEleven] += 10000;
        // Idle state 1 halves rage and drains 5 damage, with both floored at 0: rage 60 gives 30,
        // damage 4 gives 0.
        if (state == 1) {
            rage /= 2;
            damageTaken -= 5;
            if (rage < 0) rage = 0;
            if (damageTaken < 0) damageTaken = 0;
        }
        // Clears damage in state 4, so the retreat cannot be retriggered at once.
        if (state == 4) damageTaken *= 0;
        // Entering eleven grants 12 buff calls, more than the 10 that the low-hp refill gives.
        if (state == stateEleven) buffTime = 12;
        // Attacking states build rage by 50 per call.
        if (isAttacking()) rage += 50;
    }

    @Override
    public boolean isRageReady() {
        final boolean _b;
        // Rage is not ready during states 3 to 6; otherwise it follows canMove.
        if (state == 3 || state == 4 || state == 5 || state == 6)
            _b = false;
        else _b = canMove;
        return _b;
    }

    @Override
    public void update() {
        super.update();
        // Counted per update so that chooseNextAction can end the holds in 4 and eight after more
        // than 60 calls.
        if (state == 4) retreatTimer++;
        if (state == stateEight) attackTimer++;
        // A move out of eight toward 1 or 6 is replaced by nine, which then forces seventeen.
        if (state == stateEight) if (nextState == 1 ||
                nextState == 6)
            changeState(stateNine);
    }

    @Override
    public void chooseAction() {
        super.chooseAction();

        // Entry effects fire only while a state's stateCount entry equals 1.
        if (state == stateSixteen) if (stateCount[stateSixteen] == 1)
            character.playEnter(stateNine);
        if (state == stateSeventeen) if (stateCount[stateSeventeen] == 1)
            character.playEnter(stateNine);
        if (state == stateTwenty) if (stateCount[stateTwenty] == 1)
            character.playEnter(stateNine);
        if (state == stateTwentyTwo) if (stateCount[stateTwentyTwo] == 1)
            character.playEnter(stateNine);
        if (state == stateTwentyThree) if (stateCount[stateTwentyThree] == 1)
            character.playEnter(stateNine);
        if (state == stateEleven) {
            // Voice slot 21 plays on every call in eleven; playEnter(4) only while its count is 1.
            SoundManager.playVoiceSlot(21);
            if (stateCount[stateEleven] == 1)
                character.playEnter(4);
        }
    }
}
