package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.random.RandomUtil;

@SuppressWarnings("FieldCanBeLocal")
public final class BossStageOne extends EnemyBase
{
    int stateTimer = 0;
    int hitCount = 0;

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

    @Override public boolean getTextureSizeLow()
    {
        boolean result = true;
        if(cha.getStatus() == 8 || cha.getStatus() == 9) result = false;
        else if(state != 12 && state != 13 && state != 15) result = false;
        return result;
    }
    @Override public int getTextureSizeHigh()
    {
        int result = 0;
        if(getTextureSizeLow())
        {
            double value = data.attack;
            if(state == 12) value *= 1.0;
            if(state == 13) value *= 1.0;
            if(state == 15) value *= 1.0;
            // For example, attack 30 with bCount > 0 gives 37.5, truncated to 37, and
            // getBitmapConfig then yields 3.
            if(bCount > 0) value *= 1.25;
            result = (int)value;
        }
        return result;
    }
    @Override public int getBitmapConfig()
    {
        double coord = getTextureSizeHigh() * 0.1;
        if(state == 1) coord *= 0.0;
        return (int)coord;
    }
    @Override public boolean resetState() { return true; }
    @Override public boolean isVisible()
    {
        if(cha.getStatus() == 8 || cha.getStatus() == 9) return false;
        else if(state == 6 || state == 18) return false;
        else return bAlive;
    }
    @Override public boolean isMoving() { return state == actionEight; }
    @Override public boolean isLocked()
    {
        return state == 4 || state == 5;
    }
    @Override public boolean isEnabled()
    {
        boolean result = false;
        if(getTextureSizeLow())
        {
            if(isVisible())
            {
                // State 15 passes getTextureSizeLow but is never enabled.
                if (state == actionTwelve) result = true;
                else if(state == actionThirteen) result = true;
            }
        }
        return result;
    }
    /**
     * Doubling happens before reset(2); for example, magicDefense 130 becomes 260, enough for the
     * >= 250 check in chooseNextAction.
     */
    @Override public void reset() { magicDefense *= 2; reset(2); }
    @Override public boolean isDirty() { return state == 11; }
    @Override public int getCount() { return 18; }
    @Override public int getIndex() { return 9; }
    @Override public int chooseNextAction()
    {
        for(int i = 0; i < arAi.length; i++) arAi[i] = 0;//reset all ai values to zero

        arAi[state] = 0;

        arAi[actionNineteen] += RandomUtil.nextInt(40); //roll dice
        arAi[actionTwelve] += RandomUtil.nextInt(45);//roll dice
        arAi[actionFifteen] += RandomUtil.nextInt(50);//roll dice

        if(state == 0) arAi[1] += 1000;
        if(state == actionTwelve) arAi[1] += 1000;
        if(state == actionFifteen) arAi[1] += 1000;

        if(magicDefense >= 250) arAi[3] += 1000000;

        if(state == 3) arAi[4] += 1000000;

        if(state == 4)
        {
            // State 4 repeats until stateTimer, counted in update(), passes 60; the timer is
            // cleared only once state 5 is reached.
            if(stateTimer > 60) arAi[5] += 1000000;
            else arAi[4] += 1000000;
        }
        if(state == 5) stateTimer = 0; //reset timer
        if(state == 5) arAi[11] += 1000000;

        if(state == 11) arAi[actionThirteen] += 1000000;

        if(bCount > 0)
        {
            arAi[actionFifteen] += RandomUtil.nextInt(40);
            arAi[actionThirteen] += RandomUtil.nextInt(45);
            arAi[actionTwelve] += RandomUtil.nextInt(50);
            arAi[1] += RandomUtil.nextInt(55);
        }

        // Action 13 can only win while bCount is positive, which also cancels the 1000000 weight
        // given to it after state 11.
        if(bCount <= 0) arAi[actionThirteen] = 0;

        if(bCount > 0)
        {
            // This runs after the magicDefense >= 250 check, so a high value still counts once
            // this turn.
            magicDefense = 0; //reset defense
        }

        if(state == 7) arAi[actionEight] += 10000;

        if(state == actionEight)
        {
            // State 8 repeats until hitCount passes 60; the count is cleared only in state 10.
            if(hitCount > 60) arAi[actionTen] += 10000;
            else arAi[actionEight] += 10000;
        }
        if(state == actionTen) hitCount = 0; //reset timer

        if(state == actionNine) { arAi[actionTwelve] += 10000; }

        // This assigns rather than adds: 20000 beats the 1000 and 10000 weights but loses to any
        // 1000000 weight and to death's 99999.
        if(cha.getStatus() != 5) arAi[1] = 20000;

        // A 1000000 weight still outranks this 99999, so a forced step is taken before action 6.
        if(hp <= 0) arAi[6] += 99999;

        // highest weight wins; on a tie the later action is taken
        int maxIndex = 0;
        // Only indices 0 to 20 are compared, so action 21 is never returned, and if every weight
        // is 0 the >= makes 20 the result.
        for(int i = 0; i < 21; i++)
        {
            if(arAi[i] >= arAi[maxIndex])
            {
                maxIndex = i;
            }
        }
        return maxIndex;
    }
    @Override protected void resetCamera()
    {
        super.resetCamera();
        if(bCount > 0) bCount--;
        if (state == 1)
        {
            rage /= 2;
            magicDefense -= 5;
            if(rage < 0) rage = 0;
            // The clamp runs after the cut, so magicDefense 3 ends at 0, not -2.
            if(magicDefense < 0) magicDefense = 0;
        }
        if(state == 4) magicDefense *= 0;
        // This is set after the decrement above, so the countdown starts at a full 5.
        if(state == 11) bCount = 5;
        if(getTextureSizeLow()) rage += 50;
    }
    @Override public boolean isRageReady()
    {
        boolean result = bReady;
        if(state == 3 || state == 4 || state == 5 || state == 6) result = false;
        return result;
    }
    @Override public void update()
    {
        super.update();

        if(state == 4) stateTimer++;
        if(state == 8) hitCount++;

        if(state == 8 && (nextState == 1 || nextState == 6)) reset(9);
    }
    @Override public void chooseAction()
    {
        super.chooseAction();
        if(state == 11 )
        {
            SoundManager.playVoiceSlot(21);
            // The voice plays on every call in state 11, but changeState(4) runs only while
            // stateCount[11] is 1.
            if(stateCount[11] == 1) cha.changeState(4);
        }
    }
}
