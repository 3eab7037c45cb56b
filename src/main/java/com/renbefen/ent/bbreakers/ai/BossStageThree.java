package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.random.RandomUtil;

@SuppressWarnings("FieldCanBeLocal")
public final class BossStageThree extends EnemyBase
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
    @Override public boolean getTextureSizeLow()
    {
        boolean result = true;
        if(cha.getStatus() == 8 || cha.getStatus() == 9) result = false;
        else if(state != 12 && state != 13 && state != 14 && state != 15 && state != 16 && state != 17 && state != 18 && state != 19 && state != 21) result = false;
        return result;
    }
    @Override public int getTextureSizeHigh()
    {
        int result = 0;
        if(getTextureSizeLow())
        {
            // States 14, 15 and 21 pass getTextureSizeLow but get no multiplier below, so they use
            // plain attack apart from the bCount factor.
            double value = data.attack;
            if(state == 12) value *= 1.2;
            if(state == 13) value *= 1.0;
            if(state == 16) value *= 1.2;
            if(state == 17) value *= 1.1;
            if(state == 18) value *= 1.0;
            if(state == 19) value *= 1.1;
            // For example, attack 100 in state 17 with bCount > 0 gives 100 × 1.1 × 1.4 = 154.
            if(bCount > 0) value *= 1.4;
            result = (int)value;
        }
        return result;
    }
    @Override public int getBitmapConfig()
    {
        // Continuing the example, 154 × 0.4 × 1.1 = 67.76, returned as 67.
        double coord = getTextureSizeHigh() * 0.4;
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
        if(cha.getStatus() == 8 || cha.getStatus() == 9) return false;
        else if(state == 6 || state == actionTwenty) return false;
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
                // Only 12, 16 and 14 are enabled; the other states accepted by getTextureSizeLow
                // are not.
                if (state == actionTwelve) result = true;
                else if(state == actionSixteen) result = true;
                else if(state == actionFourteen) result = true;
            }
        }
        return result;
    }
    @Override public void reset() { magicDefense *= 2; reset(2); }
    @Override public boolean isDirty() { return state == 11; }
    @Override public int getCount() { return 20; }
    @Override public int getIndex() { return 9; }
    @Override public int chooseNextAction()
    {
        for(int i = 0; i < arAi.length; i++) arAi[i] = 0;

        arAi[actionTwentyThree] += RandomUtil.nextInt(60);
        arAi[actionSeven] += RandomUtil.nextInt(80);
        arAi[actionFifteen] += RandomUtil.nextInt(80);
        arAi[actionTwelve] += RandomUtil.nextInt(90);
        arAi[actionSixteen] += RandomUtil.nextInt(100);
        arAi[actionSeventeen] += RandomUtil.nextInt(100);

        if(state == 15) { arAi[actionSeven] += RandomUtil.nextInt(1000); arAi[1] += RandomUtil.nextInt(800); }
        if(state == 17) { arAi[1] += RandomUtil.nextInt(1000); arAi[actionFifteen] += RandomUtil.nextInt(900); }
        if(state == 12) { arAi[actionSixteen] += RandomUtil.nextInt(1000); arAi[actionSeventeen] += RandomUtil.nextInt(1000); }

        // The state boosts above target other actions, so this clear drops only the current
        // state's base roll; the boosts below come after it and can raise any action.
        arAi[state] = 0;

        // Forced weights here are only 10000, so the 20000 override for status other than 5 and
        // death's 99999 both outrank the 3, 4, 5 and 11 chain.
        if(magicDefense >= 250) arAi[3] += 10000;

        if(state == 3) arAi[4] += 10000;
        if(state == 4)
        {
            // State 4 repeats until stateTimer passes 40; the timer is cleared only in state 5.
            if(stateTimer > 40) arAi[5] += 10000;
            else arAi[4] += 10000;
        }
        if(state == 5) stateTimer = 0;
        if(state == 5) arAi[11] += 10000;

        if(bCount > 0)
        {
            arAi[actionSixteen] += RandomUtil.nextInt(600);
            arAi[actionFourteen] += RandomUtil.nextInt(700);
            arAi[actionThirteen] += RandomUtil.nextInt(800);
            arAi[actionEighteen] += RandomUtil.nextInt(800);
            arAi[actionNineteen] += RandomUtil.nextInt(800);
            arAi[actionTwentyOne] += RandomUtil.nextInt(800);
        }

        if(state == 16) { arAi[actionFourteen] += RandomUtil.nextInt(1000); arAi[1] += RandomUtil.nextInt(800); }
        if(state == 18) { arAi[actionThirteen] += RandomUtil.nextInt(1000); arAi[1] += RandomUtil.nextInt(800); }
        if(state == 19) { arAi[actionSixteen] += RandomUtil.nextInt(1000); arAi[1] += RandomUtil.nextInt(800); }
        // Without bCount these five actions cannot win, which also wipes the 16 and 17 boosts
        // given after states 12 and 19.
        if(bCount <= 0) { arAi[actionSeventeen] = 0; arAi[actionEighteen] = 0; arAi[actionTwentyOne] = 0; arAi[actionNineteen] = 0; arAi[actionSixteen] = 0; }

        // This runs after the magicDefense >= 250 check, so a high value still counts once this
        // turn.
        if(bCount > 0) magicDefense = 0; //reset defense

        if(state == 7) arAi[actionEight] += 10000;
        if(state == actionEight)
        {
            // State 8 repeats until hitCount passes 40; the count is cleared only in state 10.
            if(hitCount > 40) arAi[actionTen] += 10000;
            else arAi[actionEight] += 10000;
        }
        if(state == actionTen) hitCount = 0;

        if(state == actionNine){ arAi[actionTwelve] += 10000; }
        if(cha.getStatus() != 5) { arAi[1] = 20000; }
        if(hp <= 0) arAi[6] += 99999;

        // highest weight wins; on a tie the later action is taken
        int maxIndex = 0;
        // Only indices 0 to 24 are compared, so action 25 is never returned, and all-zero weights
        // yield 24.
        for(int i = 0; i < 25; i++)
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
        // The check comes after the decrement, so bCount is held at 10 while hp stays under 15% of
        // getLevel(); for example, getLevel() 1000 means hp below 150.
        if(hp < getLevel() * 0.15) { bCount = 10; }
        if(hp < getLevel() * 0.15) { arAi[11] += 10000; }
        if (state == 1)
        {
            rage /= 2;
            magicDefense -= 5;
            if(rage < 0) rage = 0;
            if(magicDefense < 0) magicDefense = 0;
        }
        if(state == 4) magicDefense *= 0;
        // This is set after the decrement, so the countdown starts at a full 10.
        if(state == 11) bCount = 10;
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

        if(state == 4) ++stateTimer;
        if(state == 8) ++hitCount;

        if(state == 8 && (nextState == 1 || nextState == 6)) reset(9);
    }
    @Override public void chooseAction()
    {
        super.chooseAction();
        if(state == 14 )
        {
            // For states 14 and 15, changeState(9) runs only while that state's stateCount is 1.
            if(stateCount[14] == 1) { cha.changeState(9); }
        }
        if(state == 15 )
        {
            if(stateCount[15] == 1) { cha.changeState(9); }
        }
        if(state == 11 )
        {
            SoundManager.playVoiceSlot(21);
            if(stateCount[11] == 1) { cha.changeState(4); }
        }
    }
}
