/*
 * Runs a boss enemy as numbered states chosen by weighted scoring. chooseNextAction sums random
 * rolls, follow-up rolls keyed on the current state, and fixed bonuses into actionWeights, and
 * returns the highest index. resetCamera and update maintain buffTime, rage, damageTaken and the
 * state-4 and state-8 counters that the chooser reads. Most heavy attacks are only possible while
 * buffTime is positive, and resetCamera keeps buffTime topped up at low hp. The query methods
 * report per-state attack power, visibility and flags.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

@SuppressWarnings("FieldCanBeLocal")
public final class BossStageThree extends EnemyBase
{
    /**
     * Counts update calls in state 4; it is cleared when the chooser runs in state 5, and above 40
     * it moves the chooser from 4 to 5.
     */
    int stateTimer = 0;
    /**
     * Counts update calls in state 8; it is cleared in state 10, and above 40 it moves the chooser
     * from 8 to 10.
     */
    int hitCount = 0;

    private final int actionSeven           = 7;
    private final int actionEight           = 8;
    private final int actionNine            = 9;
    private final int actionTen             = 10;
    private final int actionEleven          = 11;
    private final int actionTwelve          = 12;
    private final int actionThirteen        = 13;
    private final int actionFourteen        = 14;
    private final int actionFifteen         = 15;
    private final int actionSixteen         = 16;
    private final int actionSeventeen       = 17;
    private final int actionEighteen        = 18;
    private final int actionNineteen        = 19;
    private final int actionTwentyOne       = 21;
    private final int actionTwentyTwo       = 22;
    private final int actionTwentyThree     = 23;
    private final int actionTwenty          = 20;
    private final int actionTwentyFive      = 25;

    protected BossStageThree(final StageData data)
    {
        super(data);
    }
    /**
     * Attacking in states 12 to 19 and 21, except in character modes 8 and 9.
     */
    @Override public boolean isAttacking()
    {
        boolean result = true;
        if(character.getMode() == 8 || character.getMode() == 9) result = false;
        else if(state != 12 && state != 13 && state != 14 && state != 15 && state != 16 && state != 17 && state != 18 && state != 19 && state != 21) result = false;
        return result;
    }
    @Override public int getAttackPower()
    {
        int result = 0;
        if(isAttacking())
        {
            // States 14, 15 and 21 pass isAttacking but get no multiplier below, so they use
            // plain attack apart from the bCount factor.
            double value = enemyData.attackPower;
            if(state == 12) value *= 1.2;
            if(state == 13) value *= 1.0;
            if(state == 16) value *= 1.2;
            if(state == 17) value *= 1.1;
            if(state == 18) value *= 1.0;
            if(state == 19) value *= 1.1;
            // For example, attackPower 100 in state 12 under buff gives 100 × 1.2 × 1.4 = 168.
            if(buffTime > 0) value *= 1.4;
            result = (int)value;
        }
        return result;
    }
    @Override public int getBitmapConfig()
    {
        // Four tenths of getAttackPower, with a further 1.1 for states 16, 17 and 19; attackPower
        // 100 in state 16 unbuffed gives 120, then 48, then 52 after truncation.
        double coord = getAttackPower() * 0.4;
        if(state == 12) coord *= 1.0;
        if(state == 13) coord *= 1.0;
        if(state == 16) coord *= 1.1;
        if(state == 17) coord *= 1.1;
        if(state == 18) coord *= 1.0;
        if(state == 19) coord *= 1.1;
        return (int)coord;
    }
    @Override public boolean resetState()
    {
        boolean result = true;
        if(state == 15 || state == 14) result = false;
        return result;
    }
    @Override public boolean isVisible()
    {
        // Hidden in character modes 8 and 9 and in states 6 and 20; otherwise follows canAttack.
        if(character.getMode() == 8 || character.getMode() == 9) return false;
        else if(state == 6 || state == actionTwenty) return false;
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
                // Only 12, 16 and 14 are enabled; the other states accepted by isAttacking
                // are not.
                if (state == actionTwelve) result = true;
                else if(state == actionSixteen) result = true;
                else if(state == actionFourteen) result = true;
            }
        }
        return result;
    }
    /**
     * Doubles damageTaken before switching to state 2.
     */
    @Override public void reset() { damageTaken *= 2; changeState(2); }
    @Override public boolean isDirty() { return state == 11; }
    @Override public int getCount() { return 20; }
    @Override public int getIndex() { return 9; }
    @Override public int chooseNextAction()
    {
        for(int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;

        // Base rolls stay below 100, so any state-specific roll of up to 1000 below usually
        // decides the choice.
        actionWeights[actionTwentyThree] += XorShiftRandom.nextInt(60);
        actionWeights[actionSeven] += XorShiftRandom.nextInt(80);
        actionWeights[actionFifteen] += XorShiftRandom.nextInt(80);
        actionWeights[actionTwelve] += XorShiftRandom.nextInt(90);
        actionWeights[actionSixteen] += XorShiftRandom.nextInt(100);
        actionWeights[actionSeventeen] += XorShiftRandom.nextInt(100);

        // Follow-ups: after 15 comes 7 or 1, after 17 comes 1 or 15, and after 12 comes 16 or 17.
        if(state == 15) { actionWeights[actionSeven] += XorShiftRandom.nextInt(1000); actionWeights[1] += XorShiftRandom.nextInt(800); }
        if(state == 17) { actionWeights[1] += XorShiftRandom.nextInt(1000); actionWeights[actionFifteen] += XorShiftRandom.nextInt(900); }
        if(state == 12) { actionWeights[actionSixteen] += XorShiftRandom.nextInt(1000); actionWeights[actionSeventeen] += XorShiftRandom.nextInt(1000); }

        // Placed after the follow-up rolls, this keeps the current state from being chosen again
        // by rolls alone.
        actionWeights[state] = 0;

        // The damage chain here uses 10000 bonuses, so the 20000 given to action 1 outside mode 5,
        // and the death bonus, both override it.
        if(damageTaken >= 250) actionWeights[3] += 10000;

        if(state == 3) actionWeights[4] += 10000;
        if(state == 4)
        {
            // State 4 repeats until stateTimer passes 40, then moves to 5; state 5 leads to 11.
            if(stateTimer > 40) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if(state == 5) stateTimer = 0;
        if(state == 5) actionWeights[11] += 10000;

        if(buffTime > 0)
        {
            // Buffed rolls for 16, 14, 13, 18, 19 and 21, up to 799, outweigh the base rolls.
            actionWeights[actionSixteen] += XorShiftRandom.nextInt(600);
            actionWeights[actionFourteen] += XorShiftRandom.nextInt(700);
            actionWeights[actionThirteen] += XorShiftRandom.nextInt(800);
            actionWeights[actionEighteen] += XorShiftRandom.nextInt(800);
            actionWeights[actionNineteen] += XorShiftRandom.nextInt(800);
            actionWeights[actionTwentyOne] += XorShiftRandom.nextInt(800);
        }

        // These follow-ups come after the current state's weight was zeroed, so state 16 favours
        // 14 or 1, 18 favours 13 or 1, and 19 favours 16 or 1.
        if(state == 16) { actionWeights[actionFourteen] += XorShiftRandom.nextInt(1000); actionWeights[1] += XorShiftRandom.nextInt(800); }
        if(state == 18) { actionWeights[actionThirteen] += XorShiftRandom.nextInt(1000); actionWeights[1] += XorShiftRandom.nextInt(800); }
        if(state == 19) { actionWeights[actionSixteen] += XorShiftRandom.nextInt(1000); actionWeights[1] += XorShiftRandom.nextInt(800); }
        // Without buff, 16 to 19 and 21 are cleared even if a follow-up added to them, so after
        // state 12 the choice falls to the base rolls.
        if(buffTime <= 0) { actionWeights[actionSeventeen] = 0; actionWeights[actionEighteen] = 0; actionWeights[actionTwentyOne] = 0; actionWeights[actionNineteen] = 0; actionWeights[actionSixteen] = 0; }

        // This runs after the 250 check, so the cleared damage only affects later choices.
        if(buffTime > 0) damageTaken = 0; //reset defense

        // Chain 7 to 8; 8 repeats until hitCount passes 40, then goes to 10, and 9 leads to 12.
        if(state == 7) actionWeights[actionEight] += 10000;
        if(state == actionEight)
        {
            if(hitCount > 40) actionWeights[actionTen] += 10000;
            else actionWeights[actionEight] += 10000;
        }
        if(state == actionTen) hitCount = 0;

        if(state == actionNine){ actionWeights[actionTwelve] += 10000; }
        // This is an assignment: outside mode 5, action 1 gets exactly 20000, which beats every
        // other bonus here except the 99999 death bonus.
        if(character.getMode() != 5) { actionWeights[1] = 20000; }
        if(hp <= 0) actionWeights[6] += 99999;

        // highest weight wins; on a tie the later action is taken
        int maxIndex = 0;
        // Only indices 0 to 24 are scanned; if all are 0, the result is 24.
        for(int i = 0; i < 25; i++)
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
        // The check comes after the decrement, so bCount is held at 10 while hp stays under 15% of
        // getMaxHp(); for example, getMaxHp() 1000 means hp below 150.
        if(hp < getMaxHp() * 0.15) { buffTime = 10; }
        if(hp < getMaxHp() * 0.15) { actionWeights[11] += 10000; }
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
        // Entering state 11 grants 10 calls of buff, which unlocks the buff-only attacks.
        if(state == 11) buffTime = 10;
        // Each call in an attacking state adds 50 rage.
        if(isAttacking()) rage += 50;
    }

    @Override public boolean isRageReady()
    {
        // Follows canMove except in states 3 to 6.
        boolean result = canMove;
        if(state == 3 || state == 4 || state == 5 || state == 6) result = false;
        return result;
    }
    @Override public void update()
    {
        super.update();

        if(state == 4) ++stateTimer;
        if(state == 8) ++hitCount;

        // Leaving state 8 for 1 or 6 is redirected to 9, whose bonus leads to 12.
        if(state == 8 && (nextState == 1 || nextState == 6)) changeState(9);
    }
    @Override public void chooseAction()
    {
        super.chooseAction();
        // States 14 and 15 call playEnter(9) only while their stateCount equals 1.
        if(state == 14 )
        {
            if(stateCount[14] == 1) { character.playEnter(9); }
        }
        if(state == 15 )
        {
            if(stateCount[15] == 1) { character.playEnter(9); }
        }
        if(state == 11 )
        {
            // Voice slot 21 plays on every call in state 11; playEnter(4) plays only while
            // stateCount[11] equals 1.
            SoundManager.playVoiceSlot(21);
            if(stateCount[11] == 1) { character.playEnter(4); }
        }
    }
}
