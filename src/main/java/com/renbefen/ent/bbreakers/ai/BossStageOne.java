/*
 * Runs a boss enemy as a set of numbered states. chooseNextAction scores candidate actions in
 * actionWeights from random rolls and large fixed bonuses keyed on the current state, buffTime,
 * damageTaken, hp and character mode, and returns the highest-scoring index. update and
 * resetCamera advance the counters, buff time, rage and damage that the next choice reads. The
 * query methods report per-state flags: attacking, power, visibility, movement and lock.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

@SuppressWarnings("FieldCanBeLocal")
public final class BossStageOne extends EnemyBase
{
    /**
     * Counts update calls spent in state 4; it is cleared when the chooser runs in state 5, and
     * once above 60 the chooser moves from 4 to 5.
     */
    int stateTimer = 0;
    /**
     * Counts update calls spent in state 8; it is cleared when the chooser runs in state 10, and
     * once above 60 the chooser moves from 8 to 10.
     */
    int hitCount = 0;

    /**
     * Each constant holds the action index its name spells, used to address actionWeights.
     */
    private final int actionSeven           = 7;
    private final int actionEight           = 8;
    private final int actionNine            = 9;
    private final int actionTen             = 10;
    private final int actionEleven          = 11;
    private final int actionTwelve          = 12;
    private final int actionThirteen        = 13;
    private final int actionFifteen         = 15;
    private final int actionNineteen        = 19;
    private final int actionEighteen        = 18;
    private final int actionTwentyOne       = 21;

    protected BossStageOne(final StageData data)
    {
        super(data);
    }

    /**
     * Attacking only in states 12, 13 and 15, and never while the character mode is 8 or 9, which
     * is checked first.
     */
    @Override public boolean isAttacking()
    {
        boolean result = true;
        if(character.getMode() == 8 || character.getMode() == 9) result = false;
        else if(state != 12 && state != 13 && state != 15) result = false;
        return result;
    }
    /**
     * Returns 0 outside attacking states; otherwise it returns enemyData.attackPower, raised by a
     * quarter while buffTime is positive and truncated, so 40 becomes 50 under buff.
     */
    @Override public int getAttackPower()
    {
        int result = 0;
        if(isAttacking())
        {
            double value = enemyData.attackPower;
            if(state == 12) value *= 1.0;
            if(state == 13) value *= 1.0;
            if(state == 15) value *= 1.0;
            if(buffTime > 0) value *= 1.25;
            result = (int)value;
        }
        return result;
    }
    @Override public int getBitmapConfig()
    {
        // A tenth of getAttackPower, truncated, so a power of 50 gives 5 and any power under 10
        // gives 0.
        double coord = getAttackPower() * 0.1;
        if(state == 1) coord *= 0.0;
        return (int)coord;
    }
    @Override public boolean resetState() { return true; }
    /**
     * Hidden in character modes 8 and 9 and in states 6 and 18; otherwise follows canAttack.
     */
    @Override public boolean isVisible()
    {
        if(character.getMode() == 8 || character.getMode() == 9) return false;
        else if(state == 6 || state == 18) return false;
        else return canAttack;
    }
    @Override public boolean isMoving() { return state == actionEight; }
    @Override public boolean isLocked()
    {
        return state == 4 || state == 5;
    }
    @Override public boolean isEnabled()
    {
        boolean result = false;
        if(isAttacking())
        {
            if(isVisible())
            {
                // State 15 passes isAttacking but is never enabled.
                if (state == actionTwelve) result = true;
                else if(state == actionThirteen) result = true;
            }
        }
        return result;
    }
    /**
     * Doubles damageTaken before switching to state 2.
     */
    @Override public void reset() { damageTaken *= 2; changeState(2); }
    @Override public boolean isDirty() { return state == 11; }
    @Override public int getCount() { return 18; }
    @Override public int getIndex() { return 9; }
    /**
     * Fixed bonuses of 1000000 outrank the 99999 death bonus, which outranks the 20000 and 10000
     * bonuses, the 1000 bonus and every random roll.
     */
    @Override public int chooseNextAction()
    {
        for(int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;//reset all ai values to zero

        actionWeights[state] = 0;

        // Without bonuses the largest roll wins among 19 (below 40), 12 (below 45) and 15 (below
        // 50).
        actionWeights[actionNineteen] += XorShiftRandom.nextInt(40); //roll dice
        actionWeights[actionTwelve] += XorShiftRandom.nextInt(45);//roll dice
        actionWeights[actionFifteen] += XorShiftRandom.nextInt(50);//roll dice

        // After states 0, 12 and 15, the 1000 bonus makes action 1 beat any roll unless a larger
        // bonus applies.
        if(state == 0) actionWeights[1] += 1000;
        if(state == actionTwelve) actionWeights[1] += 1000;
        if(state == actionFifteen) actionWeights[1] += 1000;

        // Heavy damage forces action 3, which then chains through 4 and 5 to 11 and 13 via the
        // bonuses below.
        if(damageTaken >= 250) actionWeights[3] += 1000000;

        if(state == 3) actionWeights[4] += 1000000;

        // State 4 repeats until update has counted stateTimer past 60, then moves to 5.
        if(state == 4)
        {
            if(stateTimer > 60) actionWeights[5] += 1000000;
            else actionWeights[4] += 1000000;
        }
        if(state == 5) stateTimer = 0; //reset timer
        if(state == 5) actionWeights[11] += 1000000;

        if(state == 11) actionWeights[actionThirteen] += 1000000;

        if(buffTime > 0)
        {
            actionWeights[actionFifteen] += XorShiftRandom.nextInt(40);
            actionWeights[actionThirteen] += XorShiftRandom.nextInt(45);
            actionWeights[actionTwelve] += XorShiftRandom.nextInt(50);
            actionWeights[1] += XorShiftRandom.nextInt(55);
        }

        // This runs after the state-11 bonus and the buff rolls, so action 13 can win only while
        // buffTime is positive; resetCamera sets buffTime to 5 in state 11.
        if(buffTime <= 0) actionWeights[actionThirteen] = 0;

        if(buffTime > 0)
        {
            // This runs after the 250 check, so the cleared damage only affects later choices.
            damageTaken = 0; //reset defense
        }

        // Chain 7 to 8; 8 repeats until hitCount passes 60 and then goes to 10, and 9 leads to 12.
        if(state == 7) actionWeights[actionEight] += 10000;

        if(state == actionEight)
        {
            if(hitCount > 60) actionWeights[actionTen] += 10000;
            else actionWeights[actionEight] += 10000;
        }
        if(state == actionTen) hitCount = 0; //reset timer

        if(state == actionNine) { actionWeights[actionTwelve] += 10000; }

        // This is an assignment, not an addition: outside mode 5, action 1 gets exactly 20000,
        // beating the rolls and the 10000 bonuses but not the 1000000 ones.
        if(character.getMode() != 5) actionWeights[1] = 20000;

        // For example, in state 3 with hp 0, action 4 scores 1000000 against 99999 for action 6,
        // so 4 is picked.
        if(hp <= 0) actionWeights[6] += 99999;

        // highest weight wins; on a tie the later action is taken
        int maxIndex = 0;
        // Only indices 0 to 20 are scanned; if all are 0, the >= makes the result 20.
        for(int i = 0; i < 21; i++)
        {
            if(actionWeights[i] >= actionWeights[maxIndex])
            {
                maxIndex = i;
            }
        }
        return maxIndex;
    }
    @Override protected void resetCamera()
    {
        super.resetCamera();
        // buffTime drops by one per call and stops at 0.
        if(buffTime > 0) buffTime--;
        if (state == 1)
        {
            // In state 1, rage is halved and damageTaken drops by 5, both floored at 0; rage 75
            // becomes 37.
            rage /= 2;
            damageTaken -= 5;
            if(rage < 0) rage = 0;
            if(damageTaken < 0) damageTaken = 0;
        }
        if(state == 4) damageTaken *= 0;
        if(state == 11) buffTime = 5;
        // Each call in an attacking state adds 50 rage.
        if(isAttacking()) rage += 50;
    }
    @Override public boolean isRageReady()
    {
        boolean result = canMove;
        // Follows canMove except in states 3 to 6, the damage chain and death.
        if(state == 3 || state == 4 || state == 5 || state == 6) result = false;
        return result;
    }
    @Override public void update()
    {
        super.update();

        if(state == 4) stateTimer++;
        if(state == 8) hitCount++;

        // Leaving state 8 for 1 or 6 is redirected to 9, whose bonus then leads to 12.
        if(state == 8 && (nextState == 1 || nextState == 6)) changeState(9);
    }
    @Override public void chooseAction()
    {
        super.chooseAction();
        // Voice slot 21 plays on every call in state 11, and playEnter(4) plays only while
        // stateCount[11] equals 1.
        if(state == 11 )
        {
            SoundManager.playVoiceSlot(21);
            if(stateCount[11] == 1) character.playEnter(4);
        }
    }
}
