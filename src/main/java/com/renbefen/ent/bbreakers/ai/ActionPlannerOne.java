/*
 * Drives one enemy's turn-by-turn behaviour on top of EnemyBase: chooseNextAction scores candidate
 * states in actionWeights and returns the highest, while the boolean queries report what the
 * current state means for attacking, visibility and locking. Counters shared between methods link
 * them: update counts chargeTurns in state 4 and waitTurns in state 8, and chooseNextAction reads
 * and clears them to leave those states. resetCamera ticks buffTime down or refills it at low hp,
 * and buffTime in turn raises attack power by 35% and unlocks states 13, 16 and 19 in
 * chooseNextAction. chooseAction adds mode and sound side effects on entering certain states.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class ActionPlannerOne extends EnemyBase {
    /**
     * State numbers used as indices into actionWeights and stateCount and compared with state;
     * states 1 to 6 appear as bare literals instead.
     */
    private final int actionId7 = 7;
    private final int actionId8 = 8;
    private final int actionId9 = 9;
    private final int actionId10 = 10;
    private final int actionId11 = 11;
    private final int actionId12 = 12;
    private final int actionId13 = 13;
    private final int actionId14 = 14;
    private final int actionId15 = 15;
    private final int actionId16 = 16;
    private final int actionId17 = 17;

    /**
     * Turns spent in state 4, counted by update; past 40 chooseNextAction moves on to state 5,
     * which clears it.
     */
    int chargeTurns = 0;

    /**
     * Turns spent in state 8, incremented by update and read by chooseNextAction.
     */
    int waitTurns = 0;
    private final int actionId19 = 19;
    private final int actionId21 = 21;
    private final int actionId18 = 18;
    private final int actionId22 = 22;

    /**
     * Creates a new ActionPlannerOne.
     *
     * @param stageData
     *            Data passed on to the base class.
     */
    protected ActionPlannerOne(StageData stageData) {
        super(stageData);
    }

    /**
     * True only for states 12, 13, 14, 15, 16, 19 and 21, and never while the character is in mode
     * 8 or 9, which also zeroes getAttackPower and getBitmapConfig.
     */
    @Override
    public final boolean isAttacking() {
        if (this.character.getMode() == 8 || this.character.getMode() == 9) {
            return false;
        }
        return state == actionId12 || state == actionId13 || state == actionId14 || state == actionId15 || state == actionId16 || state == actionId19 || state == actionId21;
    }

    /**
     * Truncates enemyData.attackPower after a 35% boost while buffTime is positive: attackPower
     * 100 gives 135 buffed and 100 otherwise, and non-attacking states give 0. Every per-state
     * factor here is 1.0.
     */
    @Override
    public final int getAttackPower() {
        if (isAttacking()) {
            int multi = 0;
            double m = enemyData.attackPower;
            if(state == actionId12) {
                m *= 1.0;
            }
            if(state == actionId13) {
                m *= 1.0;
            }
            if(state == actionId14) {
                m *= 1.0;
            }
            if(state == actionId15) {
                m *= 1.0;
            }
            if(state == actionId16) {
                m *= 1.0;
            }
            if(state == actionId19) {
                m *= 1.0;
            }
            if(state == actionId21) {
                m *= 1.0;
            }
            m = (buffTime > 0) ? (int)(m * 1.35) : m;
            multi = (int) m;
            return multi;
        }
        return 0;
    }

    @Override
    public final int getBitmapConfig() {
        // Starts at 40% of getAttackPower, then scales by state. Power 135 in state 14 gives
        // 54 × 1.2 = 64.8, returned as 64. Outside attacking states the result is 0.
        double num = getAttackPower() * 0.4;
        if(state == actionId15) {
            num *= 1.1;
        }
        if(state == actionId16) {
            num *= 1.0;
        }
        if(state == actionId14) {
            num *= 1.2;
        }
        if(state == actionId19) {
            num *= 1.2;
        }
        return (int) num;
    }

    /**
     * False in states 12, 13 and 21, true in every other state.
     */
    @Override
    public final boolean resetState() {
        return state != actionId12 && state != actionId13 && state != actionId21;
    }

    /**
     * Hidden in modes 8 and 9 and in states 6 and 18; otherwise follows canAttack, so isEnabled
     * also requires canAttack.
     */
    @Override
    public final boolean isVisible() {
        if (this.character.getMode() == 8 || this.character.getMode() == 9 ||
                state == 6 || state == actionId18) {
            return false;
        }
        return this.canAttack;
    }


    @Override
    public final boolean isMoving() {
        return state == actionId8;
    }

    @Override
    public final boolean isLocked() {
        return state == 4 || state == 5;
    }

    /**
     * Requires both isAttacking and isVisible, then narrows to states 14, 16 and 19; state 12, for
     * example, attacks but is never enabled.
     */
    @Override
    public final boolean isEnabled() {
        if (!isAttacking() || !isVisible()) {
            return false;
        }
        if (this.state == actionId14) {
            return true;
        }
        if (this.state == actionId16) {
            return true;
        }
        if (this.state == actionId19) {
            return true;
        }
        return false;
    }

    /**
     * Doubling damageTaken before changing to state 2 can push it over the 250 threshold that
     * forces state 3 in chooseNextAction: 130 becomes 260.
     */
    @Override
    public final void reset() {
        this.damageTaken *= 2;
        this.changeState(2);
    }

    @Override
    public final boolean isDirty() {
        return state == actionId11;
    }

    /**
     * Returns state number 18, the state isVisible hides; getIndex returns 9, the state
     * chooseNextAction picks after more than 40 turns in state 8.
     */
    @Override
    public final int getCount() {
        return this.actionId18;
    }

    @Override
    public final int getIndex() {
        return this.actionId9;
    }

    /**
     * Random bonuses seed the ordinary attacks, then forced transitions add 10000, a mode other
     * than 5 overrides state 1 with 20000, and hp at or below 0 adds 99999 for state 6, so the
     * later and larger forcings win.
     */
    @Override
    public final int chooseNextAction() {
        for (int i = 0; i < actionWeights.length; i++) {
            actionWeights[i] = 0;
        }

        actionWeights[actionId17] += XorShiftRandom.nextInt(75);
        actionWeights[actionId12] += XorShiftRandom.nextInt(80);
        actionWeights[actionId15] += XorShiftRandom.nextInt(90);
        actionWeights[actionId14] += XorShiftRandom.nextInt(90);

        // Zeroing the current state keeps random picks from repeating it; forced weights added
        // below can still bring it back, as in states 4 and 8.
        actionWeights[state] = 0;
        // This check runs before buffTime clears damageTaken further down, so a buffed call can
        // still force state 3 once.
        if (damageTaken >= 250) {
            actionWeights[3] += 10000;
        }
        if (state == 3) {
            actionWeights[4] += 10000;
        }
        if (state == 4) {
            if (chargeTurns > 40) {
                actionWeights[5] += 10000;
            } else {
                actionWeights[4] += 10000;
            }
        }
        if (state == 5) {
            chargeTurns = 0;
        }
        if (state == 5) {
            actionWeights[actionId11] += 10000;
        }
        if (state == actionId11) {
            actionWeights[actionId19] += 10000;
        }
        // Buffed turns draw bonuses with bounds of 270 to 300, above the base bounds of 75 to 90.
        if (this.buffTime > 0) {
            actionWeights[actionId12] += XorShiftRandom.nextInt(300);
            actionWeights[actionId13] += XorShiftRandom.nextInt(300);
            actionWeights[actionId16] += XorShiftRandom.nextInt(290);
            actionWeights[actionId19] += XorShiftRandom.nextInt(290);
            actionWeights[1] += XorShiftRandom.nextInt(270);
        }
        // Without buff, states 13, 16 and 19 cannot win, and zeroing 19 here also cancels the
        // 10000 that state 11 added above.
        if (this.buffTime <= 0) {
            actionWeights[actionId19] = 0;
            actionWeights[actionId13] = 0;
            actionWeights[actionId16] = 0;
        }
        if (this.buffTime > 0) {
            damageTaken = 0;
        }
        if (state == actionId7) {
            actionWeights[actionId8] += 10000;
        }
        if (state == actionId8) {
            // State 8 repeats until waitTurns passes 40, then 9 follows, which forces 12. States 9
            // and 10 clear waitTurns.
            if (waitTurns > 40) {
                actionWeights[actionId9] += 10000;
            } else {
                actionWeights[actionId8] += 10000;
            }
        }
        if (state == actionId9 || state == actionId10) {
            waitTurns = 0;
        }
        if (state == actionId9) {
            actionWeights[actionId12] += 10000;
        }
        // Assignment, not addition: 20000 replaces weight 1 and outranks every 10000 forcing,
        // yielding only to the 99999 for state 6.
        if (this.character.getMode() != 5) {
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] += 99999;
        }

        // Highest weight wins; on a tie the later action is chosen.
        int maxWeight = 0;
        for (int i = 0; i < 22; i++) {
            if (actionWeights[i] >= actionWeights[maxWeight]) {
                maxWeight = i;
            }
        }
        return maxWeight;
    }

    @Override
    protected final void resetCamera() {
        super.resetCamera();

        // The decrement runs before the refills below, so a refill ends the call at its full
        // value; in state 11 the 8 is set after the low-hp 10, so it ends at 8.
        if (buffTime > 0) {
            this.buffTime--;
        }
        // Below 15% of getMaxHp, buffTime is refilled to 10 on every call. For example, getMaxHp
        // 1000 gives a threshold of hp 150.
        if (hp < getMaxHp() * 0.15) {
            this.buffTime = 10;
        }
        if (hp < getMaxHp() * 0.15) {
            actionWeights[actionId11] += 10000;
        }

        // State 1 halves rage and bleeds 5 from damageTaken, clamping both at 0: rage 75 becomes
        // 37 and damageTaken 3 becomes 0.
        if (state == 1) {
            rage /= 2;
            damageTaken -= 5;

            if (rage < 0) {
                rage = 0;
            }
            if (damageTaken < 0) {
                damageTaken = 0;
            }
        }
        if (state == 4) {
            damageTaken *= 0;
        }
        if (state == actionId11) {
            this.buffTime = 8;
        }
        // Each call in an attacking state adds 50 rage.
        if(isAttacking()) {
            rage += 50;
        }
    }

    /**
     * False in states 3 to 6, otherwise follows canMove.
     */
    @Override
    public final boolean isRageReady() {
        return state != 3 && state != 4 && state != 5
                && state != 6 && canMove;
    }

    /**
     * Runs the base update first, then advances the counters chooseNextAction reads; in state 8 a
     * nextState of 1 or 6 switches the enemy to state 20 instead.
     */
    @Override
    public final void update() {
        super.update();
        if (this.state == 4) {
            this.chargeTurns++;
        }

        if (this.state == actionId8) {
            this.waitTurns++;
        }

        if (this.state == actionId8) {
            if (nextState == 1 || nextState == 6) {
                this.changeState(20);
            }
        }
    }

    /**
     * stateCount is read only after the base chooseAction has run.
     */
    @Override
    public final void chooseAction() {
        super.chooseAction();
        if (state == actionId12) {
            // The mode is set only when the count equals 1. Mode 9 then makes isAttacking
            // and isVisible return false.
            if (this.stateCount[actionId12] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId21) {
            if (this.stateCount[actionId21] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId13) {
            if (this.stateCount[actionId13] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId11) {
            // The voice plays on every call in state 11, while playEnter(4) runs only when its
            // count is 1.
            SoundManager.playVoiceSlot(21);
            if (this.stateCount[actionId11] == 1) {
                this.character.playEnter(4);
            }
        }
    }
}
