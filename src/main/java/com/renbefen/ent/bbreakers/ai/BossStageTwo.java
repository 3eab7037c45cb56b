/*
 * Runs a boss enemy as numbered states picked by weighted scoring. chooseNextAction fills
 * actionWeights with random rolls for attacks 12, 13, 15 and 17, adds large fixed bonuses for the
 * damage, movement and death chains, and returns the highest index. Attacks 14 and 16 are kept
 * only while buffTime is positive. resetCamera keeps buffTime topped up below 30% hp and sets it
 * in state 11, and it also adjusts rage and damage. update counts time in states 4 and 8 for the
 * chooser.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

@SuppressWarnings("FieldCanBeLocal")
public final class BossStageTwo extends EnemyBase
{
    /**
     * Counts update calls in state 4; it is cleared in state 5, and above 60 it moves the chooser
     * from 4 to 5.
     */
    int stateTimer = 0;
    /**
     * Counts update calls in state 8; it is cleared in state 10, and above 60 it moves the chooser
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
    private final int actionNineteen        = 19;
    private final int actionEighteen        = 18;
    private final int actionTwentyOne       = 21;

    protected BossStageTwo(final StageData data)
    {
        super(data);
    }
    /**
     * Attacking in states 12 to 17, except in character modes 8 and 9.
     */
    @Override public boolean isAttacking()
    {
        boolean result = true;
        if(character.getMode() == 8 || character.getMode() == 9) result = false;
        else if(state != 12 && state != 13 && state != 14 && state != 15 && state != 16 && state != 17) result = false;
        return result;
    }
    @Override public int getAttackPower()
    {
        int result = 0;
        if(isAttacking())
        {
            // Every per-state factor is 1.0, so only buff changes power: 40 becomes 50 while
            // buffTime is positive.
            double value = enemyData.attackPower;
            if(state == 12) value *= 1.0;
            if(state == 13) value *= 1.0;
            if(state == 14) value *= 1.0;
            if(state == 15) value *= 1.0;
            if(state == 16) value *= 1.0;
            if(state == 17) value *= 1.0;
            if(buffTime > 0) value *= 1.25;
            result = (int)value;
        }
        return result;
    }
    @Override public int getBitmapConfig()
    {
        // A tenth of getAttackPower, tripled in state 16; a buffed attackPower 100 gives 125, then
        // 12.5, then 37.5, which truncates to 37.
        double coord = getAttackPower() * 0.1;
        if(state == 16) coord *= 3;
        return (int)coord;
    }
    @Override public boolean resetState()
    {
        boolean result = true;
        // The result is false in exactly the states 12 to 17 that isAttacking accepts.
        if(state == 14 || state == 15 || state == 16 || state == 17 || state == 13 || state == 12) result = false;
        return result;
    }
    @Override public boolean isVisible()
    {
        // Hidden in character modes 8 and 9 and in states 6 and 18; otherwise follows canAttack.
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
                else if(state == actionSixteen) result = true;
                else if(state == actionSeventeen) result = true;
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
    @Override public int getCount() { return 18; }
    @Override public int getIndex() { return 9; }
    @Override public int chooseNextAction()
    {
        for(int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;//reset all ai values to zero

        // Rolls below 100 for 17, 15, 13 and 12; the largest wins when no bonus applies.
        actionWeights[actionSeventeen] += XorShiftRandom.nextInt(100);
        actionWeights[actionFifteen] += XorShiftRandom.nextInt(100);
        actionWeights[actionThirteen] += XorShiftRandom.nextInt(100);
        actionWeights[actionTwelve] += XorShiftRandom.nextInt(100);

        // Done after the rolls, so the current state cannot repeat by chance.
        actionWeights[state] = 0;

        // Heavy damage forces 3, then 4, then 5 after stateTimer passes 60, then 11 and 14, each
        // with a 1000000 bonus.
        if(damageTaken >= 250) actionWeights[3] += 1000000;

        if(state == 3) actionWeights[4] += 1000000;

        if(state == 4)
        {
            if(stateTimer > 60) actionWeights[5] += 1000000;
            else actionWeights[4] += 1000000;
        }
        if(state == 5) stateTimer = 0; //reset timer
        if(state == 5) actionWeights[11] += 1000000;

        // This bonus is cleared below when buffTime is not positive; resetCamera sets buffTime to
        // 8 in state 11.
        if(state == 11) actionWeights[actionFourteen] += 1000000;

        if(buffTime > 0)
        {
            // Buffed rolls go up to 499 and add to the base rolls for 12, 13 and 17.
            actionWeights[actionTwelve] += XorShiftRandom.nextInt(500);
            actionWeights[actionSeventeen] += XorShiftRandom.nextInt(500);
            actionWeights[actionThirteen] += XorShiftRandom.nextInt(500);
            actionWeights[actionFourteen] += XorShiftRandom.nextInt(500);
            actionWeights[actionSixteen] += XorShiftRandom.nextInt(500);
        }

        // Attacks 14 and 16 are possible only under buff, because these clears run after every
        // addition to them.
        if(buffTime <= 0) actionWeights[actionSixteen] = 0;
        if(buffTime <= 0) actionWeights[actionFourteen] = 0;
        // This runs after the 250 check, so the cleared damage only affects later choices.
        if(buffTime > 0) damageTaken = 0; //reset defense

        // Chain 7 to 8; 8 repeats until hitCount passes 60, then goes to 10, and 9 leads to 12.
        if(state == 7) actionWeights[actionEight] += 10000;

        if(state == actionEight)
        {
            if(hitCount > 60) actionWeights[actionTen] += 10000;
            else actionWeights[actionEight] += 10000;
        }
        if(state == actionTen) hitCount = 0; //reset timer

        if(state == actionNine){ actionWeights[actionTwelve] += 10000; }

        // This is an assignment: outside mode 5, action 1 gets exactly 20000, beating the rolls
        // and 10000 bonuses but not the 1000000 ones.
        if(character.getMode() != 5) { actionWeights[1] = 20000; }

        // For example, in state 4 with hp 0, action 4 or 5 scores 1000000 against 99999, so death
        // waits until that chain ends.
        if(hp <= 0) actionWeights[6] += 99999;

        // highest weight wins; on a tie the later action is taken
        int maxIndex = 0;
        // Only indices 0 to 20 are scanned; if all are 0, the result is 20.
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
        // The check comes after the decrement, so bCount is held at 10 while hp stays under 30% of
        // getMaxHp(); for example, getMaxHp() 1000 means hp below 300.
        if(hp < getMaxHp() * 0.3) { buffTime = 10; }
        if(hp < getMaxHp() * 0.3) { actionWeights[11] += 10000; }
        if (state == 1)
        {
            // In state 1, rage is halved and damageTaken drops by 5, both floored at 0.
            rage /= 2;
            damageTaken -= 5;
            if(rage < 0) rage = 0;
            if(damageTaken < 0) damageTaken = 0;
        }
        if(state == 4) damageTaken *= 0;
        if(state == 11) buffTime = 8;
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
        // Voice slot 21 plays on every call in state 11; playEnter(4) plays only while
        // stateCount[11] equals 1.
        if(state == 11 )
        {
            SoundManager.playVoiceSlot(21);
            if(stateCount[11] == 1) character.playEnter(4);
        }
    }
}
