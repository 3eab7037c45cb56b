/*
 * Runs one enemy as an integer state machine on top of EnemyBase, reading and rewriting its state,
 * nextState, timers and weight array. chooseNextAction scores every state from random draws plus
 * fixed 10000-point forced moves and returns the top score. resetCamera ticks buffTime, rebuffs at
 * low hp, and grows or drains rage, while update counts time in states 4 and 8 and reroutes states
 * 8 and 9. The queries turn the current state and character mode into flags and an attack figure;
 * getBitmapConfig builds on getAttackPower, and isEnabled on isAttacking and isVisible.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class DefenderUnit extends EnemyBase {

    /**
     * Each field holds the number its name spells, fixed in the constructor and used as a state
     * index or a character mode; typeTwentyOne (21) is also what getCount returns.
     */
    private final int typeSeven;
    private final int typeEight;
    private final int typeNine;
    private final int typeTen;
    private final int typeEleven;
    private final int typeTwelve;
    private final int typeFourteen;
    private final int typeFifteen;
    private final int typeSixteen;
    private final int typeSeventeen;
    private final int typeEighteen;
    private final int typeNineteen;
    private final int typeTwenty;
    private final int typeTwentyTwo;
    private final int typeTwentyThree;
    private final int typeTwentyFour;
    private final int typeTwentyFive;
    private final int typeTwentySix;
    private final int typeTwentySeven;
    private final int typeTwentyEight;
    private final int typeTwentyNine;
    private final int typeThirty;
    private final int typeThirtyOne;
    private final int typeThirtyTwo;
    private final int typeThirtyThree;
    private final int typeThirtyFour;
    private final int typeThirtyFive;
    private final int typeThirtySix;
    private final int typeTwentyOne;
    private final int typeThirtySeven;


    protected DefenderUnit(StageData stageData)
    {
        super(stageData);
        this.typeSeven = 7;
        this.typeEight = 8;
        this.typeNine = 9;
        this.typeTen = 10;
        this.typeEleven = 11;
        this.typeTwelve = 12;
        this.typeFourteen = 14;
        this.typeFifteen = 15;
        this.typeSixteen = 16;
        this.typeSeventeen = 17;
        this.typeEighteen = 18;
        this.typeNineteen = 19;
        this.typeTwenty = 20;
        this.typeTwentyTwo = 22;
        this.typeTwentyThree = 23;
        this.typeTwentyFour = 24;
        this.typeTwentyFive = 25;
        this.typeTwentySix = 26;
        this.typeTwentySeven = 27;
        this.typeTwentyEight = 28;
        this.typeTwentyNine = 29;
        this.typeThirty = 30;
        this.typeThirtyOne = 31;
        this.typeThirtyTwo = 32;
        this.typeThirtyThree = 33;
        this.typeThirtyFour = 34;
        this.typeThirtyFive = 35;
        this.typeThirtySix = 36;
        this.typeTwentyOne = 21;
        this.typeThirtySeven = 37;
    }

    @Override
    public final boolean resetState()
    {
        // True except in eleven of the attack states; states 10, 19, 35 and 36 still return true
        // although isAttacking accepts them.
        return state != typeEleven && state != typeTwelve && state != typeFourteen && state != typeSeventeen && state != typeTwentyTwo && state != typeTwentyThree && state != typeTwentyFive
                && state != typeTwentySeven && state != typeTwentyNine && state != typeThirtyOne && state != typeThirtyThree;
    }

    @Override
    public final boolean isAttacking()
    {
        // Character modes 8 and 9 override every state, so nothing attacks there, getAttackPower
        // drops to zero and resetCamera adds no rage.
        if (character.getMode() == typeEight || character.getMode() == typeNine) return false;
        return state == typeTen || state == typeEleven || state == typeTwelve || state == typeFourteen || state == typeNineteen || state == typeTwentyTwo || state == typeTwentyThree || state == typeTwentyFive
                || state == typeTwentySeven || state == typeTwentyNine || state == typeThirtyOne || state == typeThirtyThree || state == typeThirtyFive
                || state == typeThirtySix;
    }

    @Override
    public final int getCount()
    {
        return typeTwentyOne;
    }

    @Override
    public final int getAttackPower()
    {
        // Zero outside the states accepted by isAttacking, so getBitmapConfig is zero there
        // too.
        if (!isAttacking()) return 0;

        // Scales enemyData.attackPower by a per-state factor, then by 1.7 while buffTime is
        // positive. Example: attackPower 100 in state 12 gives 110, or 187 with the buff;
        // truncation to int happens once, at the end.
        double size = enemyData.attackPower;
        if (state == typeTen) size *= 1.0;
        if (state == typeEleven) size *= 1.0;
        if (state == typeTwelve) size *= 1.1;
        if (state == typeFourteen) size *= 1.1;
        if (state == typeNineteen) size *= 1.0;
        if (state == typeSeventeen) size *= 1.0;
        if (state == typeTwentyTwo) size *= 1.0;
        if (state == typeTwentyThree) size *= 1.0;
        if (state == typeTwentyFive) size *= 1.0;
        if (state == typeTwentySeven) size *= 1.0;
        if (state == typeTwentyNine) size *= 1.0;
        if (state == typeThirtyOne) size *= 1.0;
        if (state == typeThirtyThree) size *= 1.0;
        if (state == typeThirtyFive) size *= 1.0;
        if (state == typeThirtySix) size *= 1.0;
        return (int)(buffTime > 0 ? size * 1.7 : size);
    }

    @Override
    public final int getBitmapConfig()
    {
        // Takes 40% of the already buffed attack power and adds 10% in states 10 and 19. Example:
        // attackPower 100 in state 10 without buff gives 40 * 1.1 = 44; with buffTime positive,
        // 170 * 0.4 * 1.1 = 74.8, truncated to 74.
        double conf = getAttackPower() * 0.4;
        if (state == typeTen) conf *= 1.1;
        if (state == typeFourteen) conf *= 1.0;
        if (state == typeNineteen) conf *= 1.1;
        if (state == typeThirtyFive) conf *= 1.0;
        if (state == typeThirtySix) conf *= 1.0;
        return (int)conf;
    }

    @Override
    public final boolean isVisible()
    {
        // Hidden in character modes 8 and 9, in states 6 and 21, and whenever canAttack is false.
        return character.getMode() != typeEight && character.getMode() != typeNine && state != 6 && state != typeTwentyOne && canAttack;
    }

    @Override
    public final boolean isDirty()
    {
        return state == typeFifteen;
    }

    @Override
    public final boolean isRageReady()
    {
        // False during states 3 through 6 and whenever canMove is false.
        return state != 3 && state != 4 && state != 5 && state != 6 && canMove;
    }

    @Override
    public final boolean isMoving()
    {
        return state == typeEight;
    }

    @Override
    public final boolean isLocked()
    {
        return state == 4 || state == 5;
    }

    @Override
    public final boolean isEnabled()
    {
        // Only the attack states 10, 19, 23 and 35 can enable, and only while isAttacking and
        // isVisible both hold; every other case falls through to false.
        if (isAttacking() && isVisible())
        {
            if (state == typeTen) return true;
            if (state == typeNineteen) return true;
            if (state == typeTwentyThree) return true;
            if (state == typeThirtyFive) return true;
        }
        return false;
    }

    @Override
    public final int getIndex() { return typeTwenty; }

    @Override
    public final void reset()
    {
        // Doubling damageTaken before entering state 2 pushes it toward the 250 test in
        // chooseNextAction; for example 130 becomes 260, which makes that method add 10000 to
        // state 3.
        damageTaken *= 2;
        changeState(2);
    }

    // Frames spent in state 4 and state 8.
    int stageFourCount;
    int stageEightCount;
    @Override
    public final void update()
    {
        super.update();
        // The counters only grow here; chooseNextAction reads them to end states 4 and 8, and
        // clears them in states 5 and 9.
        if (state == 4) stageFourCount++;
        if (state == typeEight) stageEightCount++;
        // While in state 8 or 9, a pending move to state 1 or 6 is replaced by a change to state
        // 20, from which chooseNextAction forces state 10.
        if (state == typeEight && (nextState == 1 || nextState == 6)) changeState(typeTwenty);
        if (state == typeNine && (nextState == 1 || nextState == 6)) changeState(typeTwenty);
    }

    // Weights every state and returns the heaviest one (the last on ties).
    @Override
    public final int chooseNextAction()
    {
        // Clears every weight first, so nothing added to the array before this call counts toward
        // this choice.
        for (int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;

        // Baseline draws for states 10, 35, 11, 36, 14 and 1 on every call, before the
        // state-specific bonuses.
        actionWeights[typeTen] += XorShiftRandom.nextInt(100);
        actionWeights[typeThirtyFive] += XorShiftRandom.nextInt(100);
        actionWeights[typeEleven] += XorShiftRandom.nextInt(100);
        actionWeights[typeThirtySix] += XorShiftRandom.nextInt(100);
        actionWeights[typeFourteen] += XorShiftRandom.nextInt(100);
        actionWeights[1] += XorShiftRandom.nextInt(90);

        // Extra draws bias the follow-up to the current move: state 10 leans toward 19 or 1, state
        // 11 toward 1, 36 or 14.
        if (state == typeTen)
        {
            actionWeights[typeNineteen] += XorShiftRandom.nextInt(1000);
            actionWeights[1] += XorShiftRandom.nextInt(900);
        }

        if (state == typeEleven)
        {
            actionWeights[1] += XorShiftRandom.nextInt(900);
            actionWeights[typeThirtySix] += XorShiftRandom.nextInt(900);
            actionWeights[typeFourteen] += XorShiftRandom.nextInt(800);
        }

        // In state 14 both of these blocks run, so states 1 and 10 each get two draws and 14 and
        // 11 get one; weight 14 is then cleared as the current state.
        if (state == typeFourteen)
        {
            actionWeights[1] += XorShiftRandom.nextInt(900);
            actionWeights[typeTen] += XorShiftRandom.nextInt(800);
            actionWeights[typeFourteen] += XorShiftRandom.nextInt(800);
        }

        if (state == typeFourteen)
        {
            actionWeights[1] += XorShiftRandom.nextInt(900);
            actionWeights[typeTen] += XorShiftRandom.nextInt(800);
            actionWeights[typeEleven] += XorShiftRandom.nextInt(800);
        }

        // Removes the current state's random weight; the forced additions after this step can
        // still pick the same state, as they do for 4 and 8.
        actionWeights[state] = 0;
        // damageTaken is read here before the buffed branch below clears it, so a buffed unit can
        // still be sent to state 3 on this call.
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;

        // Forced chain 3 to 4 to 5 to 15: state 4 is held until stageFourCount exceeds 50, then
        // moves to 5.
        if (state == 4)
        {
            if (stageFourCount > 50) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) stageFourCount = 0;

        if (state == 5) actionWeights[typeFifteen] += 10000;
        // The forced move from 15 to 22 holds only while buffTime is positive, because the
        // buffTime == 0 test below zeroes weight 22.
        if (state == typeFifteen) actionWeights[typeTwentyTwo] += 10000;
        // While buffed, states 1, 19, 14 and 22 get extra draws and weight 1 is then zeroed,
        // steering toward 19, 14 or 22; unbuffed, weight 22 ends at zero.
        if (buffTime > 0) actionWeights[1] += XorShiftRandom.nextInt(800);
        if (buffTime > 0) actionWeights[typeNineteen] += XorShiftRandom.nextInt(850);
        if (buffTime > 0) actionWeights[typeFourteen] += XorShiftRandom.nextInt(850);
        if (buffTime > 0) actionWeights[typeTwentyTwo] += XorShiftRandom.nextInt(850);
        if (buffTime > 0) actionWeights[1] = 0;
        if (buffTime == 0) actionWeights[typeTwentyTwo] = 0;
        if (buffTime > 0) damageTaken = 0;

        // Same pattern for 7 to 8 to 9: state 8 is held until stageEightCount exceeds 60.
        if (state == typeSeven) actionWeights[typeEight] += 10000;
        if (state == typeEight)
        {
            if (stageEightCount > 60) actionWeights[typeNine] += 10000;
            else actionWeights[typeEight] += 10000;
        }
        if (state == typeNine) stageEightCount = 0;
        if (state == typeTwenty) actionWeights[typeTen] += 10000;
        // Assigned rather than added, so in any mode other than 5, state 1 outranks a single 10000
        // forced move and undoes the buff's zeroing of weight 1.
        if (character.getMode() != 5) actionWeights[1] = 20000;
        // 99999 exceeds every fixed weight set above, including the 20000 for state 1.
        if (hp <= 0) actionWeights[6] += 99999;

        int max = 0;

        // Scans indexes 0 to 36 with >=, so a later index wins ties; with every weight zero the
        // result is 36. The array needs at least 37 entries, and state must be a valid index for
        // the clearing above.
        for (int i = 0; i < 37; i++)
            max = actionWeights[i] >= actionWeights[max] ? i : max;

        return max;
    }

    @Override
    protected final void resetCamera()
    {
        super.resetCamera();

        // Counts buffTime down by one per call; state 15 below refills it to 12.
        if (buffTime > 0) buffTime -= 1;
        // Reapplied on every call while hp is under 15% of getMaxHp(), so the buff cannot run out
        // at low hp. With getMaxHp() at 1000, the test is hp < 150.
        if (hp < getMaxHp() * 0.15) buffTime = 10;
        if (hp < getMaxHp() * 0.15) actionWeights[typeFifteen] += 10000;

        // Resting in state 1 halves rage and drains damageTaken by 5, each clamped at zero: rage
        // 100 and damageTaken 3 become 50 and 0.
        if (state == 1)
        {
            rage = rage / 2;
            damageTaken -= 5;
            if (rage < 0) rage = 0;
            if (damageTaken < 0) damageTaken = 0;
        }

        if (state == 4) damageTaken *= 0;
        if (state == typeFifteen) buffTime = 12;
        // Rage gains 50 on each call spent in a state accepted by isAttacking.
        if (isAttacking()) rage += 50;
    }

    @Override
    public final void chooseAction()
    {
        // The checks read state and stateCount after the base class has run; each playEnter(9)
        // fires only on a call where that state's stateCount entry equals 1.
        super.chooseAction();
        if (state == typeEleven && stateCount[typeEleven] == 1) this.character.playEnter(9);
        if (state == typeTwelve && stateCount[typeTwelve] == 1) this.character.playEnter(9);
        if (state == typeFourteen && stateCount[typeFourteen] == 1) this.character.playEnter(9);
        if (state == typeSixteen && stateCount[typeSixteen] == 1) this.character.playEnter(9);
        if (state == typeTwentyThree && stateCount[typeTwentyThree] == 1) this.character.playEnter(9);
        if (state == typeTwentyFive && stateCount[typeTwentyFive] == 1) this.character.playEnter(9);
        if (state == typeTwentySeven && stateCount[typeTwentySeven] == 1) this.character.playEnter(9);
        if (state == typeTwentyNine && stateCount[typeTwentyNine] == 1) this.character.playEnter(9);
        if (state == typeThirtyOne && stateCount[typeThirtyOne] == 1) this.character.playEnter(9);
        if (state == typeThirtyThree && stateCount[typeThirtyThree] == 1) this.character.playEnter(9);
        if (state == typeFifteen)
        {
            // The voice slot plays on every call in state 15, while enter animation 4 waits for a
            // count of 1.
            SoundManager.playVoiceSlot(typeTwentyOne);
            if (stateCount[typeFifteen] == 1) this.character.playEnter(4);
        }
    }
}
