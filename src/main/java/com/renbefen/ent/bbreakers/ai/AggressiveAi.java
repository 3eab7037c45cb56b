/*
 * Drives one enemy as a weighted state machine over integer states 0 to 24. chooseNextAction
 * scores candidate states with random and forced weights and returns the winner, while update and
 * resetCamera advance the timers, buff, rage and damage counters that those scores read. Forced
 * weights of 10000 chain the retreat 3, 4, 5, eleven and the sequence seven, eight, ten, with
 * retreatTimer and attackTimer timing the holds in 4 and eight. The boolean queries report from
 * the current state and character mode whether the enemy attacks, shows, moves or is locked, and
 * chooseAction plays entry effects for some states.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class AggressiveAi extends EnemyBase {
    /**
     * retreatTimer counts update calls in state 4 and attackTimer those in state eight;
     * chooseNextAction compares each with 60 and zeroes it once state 5 or ten is reached.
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
            stateEighteen = 18,
            stateNineteen = 19,
            stateTwentyOne = 21,
            stateTwentyTwo = 22,
            stateTwentyThree = 23,
            stateTwentyFour = 24,
            stateTwenty = 20,
            stateTwentyFive = 25;

    protected AggressiveAi(StageData data) {
        super(data);
    }

    @Override
    public boolean isAttacking() {
        final boolean _b;
        // Character modes 8 and 9 override every state here, which also makes getAttackPower 0,
        // isEnabled false and stops the rage gain in resetCamera.
        if (character.getMode() == 8 || character.getMode() == 9) _b = false;
        else if (state == stateTwelve ||
                state == stateThirteen ||
                state == stateFourteen ||
                state == stateFifteen ||
                state == stateSixteen ||
                state == stateSeventeen ||
                state == stateEighteen ||
                state == stateNineteen ||
                state == stateTwentyTwo ||
                state == stateTwentyFour ||
                state == stateTwentyOne ||
                state == stateTwentyThree)
            _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public int getAttackPower() {
        double attack;
        int _int;
        // All listed multipliers are 1, so an attacking state yields enemyData.attackPower
        // truncated to int (100 gives 100) and anything else yields 0.
        if (isAttacking()) {
            attack = enemyData.attackPower;
            if (state == stateTwelve) attack *= 1;
            if (state == stateThirteen) attack *= 1;
            if (state == stateFourteen) attack *= 1;
            if (state == stateFifteen) attack *= 1;
            if (state == stateSixteen) attack *= 1;
            if (state == stateSeventeen) attack *= 1;
            if (state == stateEighteen) attack *= 1;
            if (state == stateNineteen) attack *= 1;
            if (state == stateTwentyTwo) attack *= 1;
            if (state == stateTwentyFour) attack *= 1;
            if (state == stateTwentyThree) attack *= 1;
            _int = (int) attack;
        } else _int = 0;
        return _int;
    }

    @Override
    public int getBitmapConfig() {
        // Forty percent of the attack power, then times 1.1 in state twelve and twice more in
        // thirteen: power 100 gives 44 in twelve, 48 in thirteen (40 × 1.21) and 40 in the other
        // attacking states.
        double attack = getAttackPower() * 0.4;
        if (state == stateTwelve) attack *= 1.1;
        if (state == stateThirteen) attack *= 1.1;
        if (state == stateThirteen) attack *= 1.1;
        return (int) attack;
    }

    @Override
    public boolean resetState() {
        final boolean _b;
        // False for the eight listed states and true for every other state, attacking or not.
        if (state == stateFifteen ||
                state == stateSeventeen ||
                state == stateEighteen ||
                state == stateNineteen ||
                state == stateTwentyTwo ||
                state == stateFourteen ||
                state == stateSixteen ||
                state == stateTwentyThree)
            _b = false;
        else _b = true;
        return _b;
    }

    @Override
    public boolean isVisible() {
        final boolean _b;
        // State 6, which chooseNextAction forces once hp reaches 0, and state twenty hide the
        // enemy as modes 8 and 9 do; otherwise canAttack decides.
        if (character.getMode() == 8 ||
                character.getMode() == 9 ||
                state == 6 ||
                state == stateTwenty)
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
        // States 4 and 5 are the middle and end of the retreat that 250 or more damageTaken starts
        // in chooseNextAction.
        if (state == 4 ||
                state == 5)
            _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public boolean isEnabled() {
        final boolean _b;
        // Only thirteen, seventeen, twelve and twenty-four enable, and only while the enemy is
        // also attacking and visible.
        if (!isAttacking() || !isVisible()) _b = false;
        else if (state == stateThirteen) _b = true;
        else if (state == stateSeventeen) _b = true;
        else if (state == stateTwelve) _b = true;
        else if (state == stateTwentyFour) _b = true;
        else _b = false;
        return _b;
    }

    @Override
    public void reset() {
        // Doubles damageTaken (40 becomes 80) before entering state 2, moving it closer to the 250
        // that forces state 3.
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
        return 20;
    }

    @Override
    public int getIndex() {
        return 9;
    }

    // Weighs the candidate states and returns the heaviest one.
    @Override
    public int chooseNextAction() {
        int i, j;
        // Clearing every slot first means each pick depends only on the weights set in this call.
        for (i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;
        // The ordinary candidates get 0 to 99 each, so without a forced weight the pick among them
        // is random.
        actionWeights[stateSixteen] += XorShiftRandom.nextInt(100);
        actionWeights[stateTwelve] += XorShiftRandom.nextInt(100);
        actionWeights[stateThirteen] += XorShiftRandom.nextInt(100);
        actionWeights[stateSeventeen] += XorShiftRandom.nextInt(100);
        actionWeights[stateTwentyFour] += XorShiftRandom.nextInt(100);
        // Zeroing the current state blocks a random repeat, but it comes before the forced
        // bonuses, so states 4 and eight can still keep themselves with +10000.
        actionWeights[state] = 0;
        // State 3 forces 4; 4 repeats until retreatTimer passes 60, then 5, which restarts that
        // timer and forces eleven.
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;
        if (state == 4) {
            if (retreatTimer > 60) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) retreatTimer = 0;
        if (state == 5) actionWeights[stateEleven] += 10000;
        // The later buffTime == 0 block zeroes this weight again when no buff is active.
        if (state == stateEleven) actionWeights[stateTwentyTwo] += 10000;
        // Buff-only states get 0 to 999 each, so while buffed they usually outweigh the ordinary 0
        // to 99 picks.
        if (buffTime > 0) {
            actionWeights[stateTwentyTwo] += XorShiftRandom.nextInt(1000);
            actionWeights[stateFourteen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateFifteen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateNineteen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateEighteen] += XorShiftRandom.nextInt(1000);
            actionWeights[stateTwentyThree] += XorShiftRandom.nextInt(1000);
            actionWeights[stateThirteen] += XorShiftRandom.nextInt(1000);
        }
        // The mode check further down overwrites this with 20000 whenever the mode is not 5.
        if (buffTime > 0) actionWeights[1] = 0;
        if (buffTime == 0) {
            actionWeights[stateFourteen] = 0;
            actionWeights[stateFifteen] = 0;
            actionWeights[stateEighteen] = 0;
            actionWeights[stateNineteen] = 0;
            actionWeights[stateTwentyTwo] = 0;
            actionWeights[stateTwentyThree] = 0;
        }
        // Clearing damage after the 250 check means a buffed enemy can still be sent to state 3 in
        // this call, but not in later ones.
        if (buffTime > 0) damageTaken = 0;
        if (state == stateSeven) actionWeights[stateEight] += 10000;
        if (state == stateEight) {
            // Eight keeps itself until attackTimer, counted by update, passes 60, then yields to
            // ten, whose next pick zeroes the timer.
            if (attackTimer > 60) actionWeights[stateTen] += 10000;
            else actionWeights[stateEight] += 10000;
        }
        if (state == stateTen) attackTimer = 0;
        // Nine, into which update diverts state eight, forces twelve.
        if (state == stateNine) actionWeights[stateTwelve] += 10000;
        // A fixed 20000 beats any single +10000 plus random extras (at most about 11100), so
        // outside mode 5 the pick is state 1 unless hp has run out.
        if (character.getMode() != 5) actionWeights[1] = 20000;
        // 99999 outranks every other weight, so once hp is 0 or less the pick is state 6.
        if (hp <= 0) actionWeights[6] += 99999;
        // Scanning indices 0 to 24 with >= makes ties go to the higher index; with every weight 0
        // the result is 24.
        for (i = j = 0; i < 25; i++)
            if (actionWeights[i] >= actionWeights[j]) j = i;
        return j;
    }

    @Override
    protected void resetCamera() {
        super.resetCamera();
        // Counts down by one per call; entering eleven below sets it to 12.
        if (buffTime > 0) buffTime--;
        // Below half of getMaxHp() (200 gives 100) the buff is set back to 10 on every call, so it
        // cannot lapse while hp stays low.
        if (hp < getMaxHp() * 0.5) buffTime = 10;
        if (hp < getMaxHp() * 0.5) actionWeights[stateEleven] += 10000;
        // In state 1 rage halves (100 becomes 50) and damageTaken drops by 5, each clamped at 0,
        // so 3 damage becomes 0.
        if (state == 1) {
            rage /= 2;
            damageTaken -= 5;
            if (rage < 0) rage = 0;
            if (damageTaken < 0) damageTaken = 0;
        }
        // Wiping damage in state 4 means it must reach 250 again before another retreat.
        if (state == 4) damageTaken *= 0;
        if (state == stateEleven) buffTime = 12;
        // Adds 50 rage per call in an attacking state, and none in modes 8 and 9 since isAttacking
        // is false there.
        if (isAttacking()) rage += 50;
    }

    @Override
    public boolean isRageReady() {
        final boolean _b;
        // False through the retreat states 3 to 5 and in state 6; otherwise canMove decides.
        if (state == 3 || state == 4 || state == 5 || state == 6)
            _b = false;
        else _b = canMove;
        return _b;
    }

    @Override
    public void update() {
        super.update();
        // These counters grow once per update, so the holds in states 4 and eight end at the first
        // pick after more than 60 updates.
        if (state == 4) retreatTimer++;
        if (state == stateEight) attackTimer++;
        // Leaving eight for 1 or 6 is diverted into nine, whose forced weight then leads to
        // twelve.
        if (state == stateEight && (nextState == 1 || nextState == 6))
            changeState(stateNine);
    }

    @Override
    public void chooseAction() {
        super.chooseAction();
        // Each listed state calls playEnter(stateNine) only while its stateCount entry is exactly
        // 1.
        if (state == stateFourteen) if (stateCount[stateFourteen] == 1)
            character.playEnter(stateNine);
        if (state == stateFifteen) if (stateCount[stateFifteen] == 1)
            character.playEnter(stateNine);
        if (state == stateSixteen) if (stateCount[stateSixteen] == 1)
            character.playEnter(stateNine);
        if (state == stateSeventeen) if (stateCount[stateSeventeen] == 1)
            character.playEnter(stateNine);
        if (state == stateEighteen) if (stateCount[stateEighteen] == 1)
            character.playEnter(stateNine);
        if (state == stateNineteen) if (stateCount[stateNineteen] == 1)
            character.playEnter(stateNine);
        if (state == stateTwentyTwo) if (stateCount[stateTwentyTwo] == 1)
            character.playEnter(stateNine);
        if (state == stateTwentyThree) if (stateCount[stateTwentyThree] == 1)
            character.playEnter(stateNine);
        if (state == stateEleven) {
            // The voice slot plays on every call in state eleven; playEnter(4) only when its count
            // is 1.
            SoundManager.playVoiceSlot(21);
            if (stateCount[stateEleven] == 1)
                character.playEnter(4);
        }
    }
}
