/*
 * Runs a second enemy through the same integer states and shared EnemyBase fields, with its own
 * weight table. chooseNextAction scores states with random draws and 10000-point forced moves;
 * while buffed it opens moves 26, 28, 30 and 32, each forcing its next odd-numbered state.
 * resetCamera keeps the buff alive below half hp and manages rage and damage, and update counts
 * time in states 4 and 8. The flag and attack queries follow the current state and character mode,
 * and chooseAction adds effects only for state 15.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class SupportUnit extends EnemyBase {

    /**
     * Fields fixed in the constructor to the numbers their names spell, used as state indexes and
     * mode numbers; 21 is also returned by getCount.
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


    protected SupportUnit(StageData stageData)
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
        // The states that return false here are exactly those accepted by isAttacking.
        return state != typeTen && state != typeEleven && state != typeTwelve && state != typeFourteen && state != typeNineteen && state != typeTwentyTwo && state != typeTwentyThree
                && state != typeTwentyFive && state != typeTwentySeven && state != typeTwentyNine && state != typeThirtyOne && state != typeThirtyThree && state != typeThirtyFive
                && state != typeThirtySix;
    }

    @Override
    public final boolean isAttacking()
    {
        // In character modes 8 and 9 no state attacks, so getAttackPower returns 0 and resetCamera
        // adds no rage.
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
        // Every factor is 1.0 and there is no buff multiplier, so any attacking state yields
        // enemyData.attackPower truncated to int.
        if (!isAttacking()) return 0;

        double size = enemyData.attackPower;
        if (state == typeTen) size *= 1.0;
        if (state == typeEleven) size *= 1.0;
        if (state == typeTwelve) size *= 1.0;
        if (state == typeFourteen) size *= 1.0;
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
        return (int)size;
    }

    @Override
    public final int getBitmapConfig()
    {
        // Example: attackPower 100 in state 10 gives 40 * 1.2 = 48; states 14, 19 and 35 give 44,
        // and other attack states give 40.
        double conf = getAttackPower() * 0.4;
        if (state == typeTen) conf *= 1.2;
        if (state == typeFourteen) conf *= 1.1;
        if (state == typeNineteen) conf *= 1.1;
        if (state == typeThirtyFive) conf *= 1.1;
        if (state == typeThirtySix) conf *= 1.0;
        return (int)conf;
    }

    @Override
    public final boolean isVisible()
    {
        // Fails in modes 8 and 9, in states 6 and 21, or when canAttack is false; isEnabled needs
        // it together with isAttacking.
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
        // Of the attack states, only 10, 19, 23 and 35 can be enabled.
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
        // Doubling damageTaken before state 2: 130 becomes 260, which meets the 250 test that
        // forces state 3 in chooseNextAction.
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
        if (state == 4) stageFourCount++;
        if (state == typeEight) stageEightCount++;
        // Only state 8 is rerouted: a pending move to 1 or 6 becomes state 20, which
        // chooseNextAction turns into state 10; in state 9 the pending move is left alone.
        if (state == typeEight && (nextState == 1 || nextState == 6)) changeState(typeTwenty);
    }

    // Weights every state and returns the heaviest one (the last on ties).
    @Override
    public final int chooseNextAction()
    {
        for (int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;

        // State 1 gets no random draw in this method; its weight rises only through the
        // character-mode assignment below.
        actionWeights[typeNineteen] += XorShiftRandom.nextInt(100);
        actionWeights[typeTwentyTwo] += XorShiftRandom.nextInt(100);
        actionWeights[typeTwelve] += XorShiftRandom.nextInt(100);
        actionWeights[typeFourteen] += XorShiftRandom.nextInt(100);
        actionWeights[typeTwentyThree] += XorShiftRandom.nextInt(100);

        // Removes the current state's random draw; forced moves below can still keep it, as in
        // states 4 and 8.
        actionWeights[state] = 0;
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;

        // State 4 is held until stageFourCount exceeds 60, then moves to 5, which forces 15.
        if (state == 4)
        {
            if (stageFourCount > 60) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) stageFourCount = 0;

        if (state == 5) actionWeights[typeFifteen] += 10000;
        // The buff adds draws to 11, 19, 12, 14 and 23, and larger ones to 26, 28, 30 and 32.
        if (buffTime > 0) actionWeights[typeEleven] += XorShiftRandom.nextInt(1050);
        if (buffTime > 0) actionWeights[typeNineteen] += XorShiftRandom.nextInt(100);
        if (buffTime > 0) actionWeights[typeTwelve] += XorShiftRandom.nextInt(100);
        if (buffTime > 0) actionWeights[typeFourteen] += XorShiftRandom.nextInt(100);
        if (buffTime > 0) actionWeights[typeTwentyThree] += XorShiftRandom.nextInt(100);
        if (buffTime > 0) actionWeights[typeTwentySix] += XorShiftRandom.nextInt(1000);
        if (buffTime > 0) actionWeights[typeTwentyEight] += XorShiftRandom.nextInt(1000);
        if (buffTime > 0) actionWeights[typeThirty] += XorShiftRandom.nextInt(1000);
        if (buffTime > 0) actionWeights[typeThirtyTwo] += XorShiftRandom.nextInt(1000);
        // Each of 26, 28, 30 and 32 forces its next odd state by assignment; all eight of these
        // states are zeroed below when buffTime is 0, so the chains run only while buffed.
        if (state == typeTwentySix) actionWeights[typeTwentySeven] = 10000;
        if (state == typeTwentyEight) actionWeights[typeTwentyNine] = 10000;
        if (state == typeThirty) actionWeights[typeThirtyOne] = 10000;
        if (state == typeThirtyTwo) actionWeights[typeThirtyThree] = 10000;
        if (buffTime > 0) actionWeights[1] = 0;
        if (buffTime == 0) actionWeights[typeTwentySix] = 0;
        if (buffTime == 0) actionWeights[typeTwentyEight] = 0;
        if (buffTime == 0) actionWeights[typeThirty] = 0;
        if (buffTime == 0) actionWeights[typeThirtyTwo] = 0;
        if (buffTime == 0) actionWeights[typeTwentySeven] = 0;
        if (buffTime == 0) actionWeights[typeTwentyNine] = 0;
        if (buffTime == 0) actionWeights[typeThirtyOne] = 0;
        if (buffTime == 0) actionWeights[typeThirtyThree] = 0;
        // The buff clears damageTaken only after the 250 test above has read it.
        if (buffTime > 0) damageTaken = 0;

        // Chain 7 to 8 to 9, holding 8 until stageEightCount exceeds 60.
        if (state == typeSeven) actionWeights[typeEight] += 10000;
        if (state == typeEight)
        {
            if (stageEightCount > 60) actionWeights[typeNine] += 10000;
            else actionWeights[typeEight] += 10000;
        }
        if (state == typeNine) stageEightCount = 0;
        if (state == typeTwenty) actionWeights[typeTen] += 10000;
        // Assignment, so state 1 takes 20000 in any mode other than 5, beating single forced moves
        // and the buff's zeroing of state 1.
        if (character.getMode() != 5) actionWeights[1] = 20000;
        // 99999 on state 6 exceeds every fixed weight set above.
        if (hp <= 0) actionWeights[6] += 99999;

        int max = 0;

        // The >= makes the highest index win ties, so all-zero weights give 36; the array needs at
        // least 37 entries.
        for (int i = 0; i < 37; i++)
            max = actionWeights[i] >= actionWeights[max] ? i : max;

        return max;
    }

    @Override
    protected final void resetCamera()
    {
        super.resetCamera();

        // Counts down one per call, and state 15 refills it to 12; below half hp the reset to 10
        // follows the decrement, so it ends each such call at 10.
        if (buffTime > 0) buffTime -= 1;
        // The buff is reapplied while hp is under half of getMaxHp(). With getMaxHp() at 1000, the
        // test is hp < 500.
        if (hp < getMaxHp() * 0.5) buffTime = 10;
        if (hp < getMaxHp() * 0.5) actionWeights[typeFifteen] += 10000;

        // Resting in state 1: rage 100 and damageTaken 3 become 50 and 0 after the clamps.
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
        // Only state 15 adds effects here: voice slot 21 on each call and enter animation 4 when
        // its stateCount entry is 1.
        super.chooseAction();
        if (state == typeFifteen)
        {
            SoundManager.playVoiceSlot(typeTwentyOne);
            if (stateCount[typeFifteen] == 1) this.character.playEnter(4);
        }
    }
}
