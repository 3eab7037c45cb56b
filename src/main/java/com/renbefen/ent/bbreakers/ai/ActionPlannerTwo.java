/*
 * Drives an enemy's turn-by-turn behaviour on top of EnemyBase: chooseNextAction weights candidate
 * states in actionWeights and returns the best, and the boolean queries interpret the current
 * state. Ordinary attacks 12, 13, 14 and 16 get random bonuses with the same bound, and states 19,
 * 20 and 21 are possible only while buffTime is positive. update counts chargeTurns and waitTurns
 * and can divert state 8 into attacking state 20; resetCamera refills buffTime at low hp and sets
 * it to 8 in state 11.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class ActionPlannerTwo extends EnemyBase {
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
     * Turns in state 4, counted by update; more than 40 lets chooseNextAction move to state 5,
     * which clears it.
     */
    int chargeTurns = 0;

    /**
     * Turns in state 8, counted by update and read by chooseNextAction.
     */
    int waitTurns = 0;
    private final int actionId19 = 19;
    private final int actionId20 = 20;
    private final int actionId21 = 21;
    private final int actionId18 = 18;
    private final int actionId22 = 22;

    /**
     * Creates a new ActionPlannerTwo.
     *
     * @param stageData
     *            Data passed on to the base class.
     */
    protected ActionPlannerTwo(StageData stageData) {
        super(stageData);
    }

    /**
     * States 12 to 16 and 19 to 21 attack unless the character is in mode 8 or 9.
     */
    @Override
    public final boolean isAttacking() {
        if (this.character.getMode() == 8 || this.character.getMode() == 9) {
            return false;
        }
        return state == actionId12 || state == actionId13 || state == actionId14 || state == actionId15 || state == actionId16 || state == actionId19 || state == actionId20 || state == actionId21;
    }

    /**
     * Every attacking state uses a factor of 1.0, so the result is enemyData.attackPower truncated
     * to int; there is no buffTime boost, and other states give 0.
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
            if(state == actionId20) {
                m *= 1.0;
            }
            if(state == actionId21) {
                m *= 1.0;
            }
            multi = (int) m;
            return multi;
        }
        return 0;
    }

    /**
     * 40% of getAttackPower, raised by 1.2 in states 14 and 19 and by 1.1 in state 15: attackPower
     * 100 gives 48, 44, or 40 in the other attacking states.
     */
    @Override
    public final int getBitmapConfig() {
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
     * False in every attacking state, true otherwise.
     */
    @Override
    public final boolean resetState() {
        return state != actionId12 && state != actionId13 &&
                state != actionId14 && state != actionId15 &&
                state != actionId16 && state != actionId19 &&
                state != actionId20 && state != actionId21;
    }

    /**
     * Hidden in modes 8 and 9 and in states 6 and 18; otherwise follows canAttack.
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
     * Only states 14, 16 and 19 pass, and only when isAttacking and isVisible both hold.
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
     * Doubles damageTaken, so 125 reaches the 250 that forces state 3 in chooseNextAction, then
     * changes to state 2.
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
     * Returns state 18, the state isVisible hides; getIndex returns 9, the state that follows more
     * than 40 turns in state 8.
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
     * Starts every call from zero weights and random bonuses with bound 120 for the four ordinary
     * attacks, then applies forced transitions worth 10000, the 20000 override for state 1 and the
     * 99999 for state 6, in that order.
     */
    @Override
    public final int chooseNextAction() {
        for (int i = 0; i < actionWeights.length; i++) {
            actionWeights[i] = 0;
        }

        actionWeights[actionId12] += XorShiftRandom.nextInt(120);
        actionWeights[actionId13] += XorShiftRandom.nextInt(120);
        actionWeights[actionId14] += XorShiftRandom.nextInt(120);
        actionWeights[actionId16] += XorShiftRandom.nextInt(120);

        // Clearing the current state's weight prevents a random repeat, though the forcing in
        // states 4 and 8 re-adds it.
        actionWeights[state] = 0;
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
        // Buffed calls add bonuses with bounds 300 to 320 to states 19, 20 and 21, well above the
        // base bound of 120; unbuffed calls zero them below.
        if (this.buffTime > 0) {
            actionWeights[actionId19] += XorShiftRandom.nextInt(300);
            actionWeights[actionId21] += XorShiftRandom.nextInt(310);
            actionWeights[actionId20] += XorShiftRandom.nextInt(320);
        }
        if (this.buffTime <= 0) {
            actionWeights[actionId19] = 0;
            actionWeights[actionId20] = 0;
            actionWeights[actionId21] = 0;
        }
        // This clear follows the 250 check, so it only affects later calls.
        if (this.buffTime > 0) {
            damageTaken = 0;
        }
        if (state == actionId7) {
            actionWeights[actionId8] += 10000;
        }
        if (state == actionId8) {
            // State 8 holds until waitTurns passes 40, then 9 follows, which forces 12. States 9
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
        // Assigned rather than added, so state 1 beats every 10000 forcing unless hp has run out.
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

    /**
     * buffTime ticks down first, so refills below end the call at 10, or at 8 in state 11 because
     * that assignment runs last.
     */
    @Override
    protected final void resetCamera() {
        super.resetCamera();

        if (buffTime > 0) {
            this.buffTime--;
        }
        // The threshold here is 35%: getMaxHp 1000 refills buffTime to 10 whenever hp is below
        // 350.
        if (hp < getMaxHp() * 0.35) {
            this.buffTime = 10;
        }
        if (hp < getMaxHp() * 0.35) {
            actionWeights[actionId11] += 10000;
        }

        // State 1 halves rage and removes 5 from damageTaken, flooring both at 0: rage 75 becomes
        // 37.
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
        // Every call in an attacking state adds 50 rage.
        if(isAttacking()) {
            rage += 50;
        }
    }

    @Override
    public final boolean isRageReady() {
        return state != 3 && state != 4 && state != 5
                && state != 6 && canMove;
    }

    /**
     * After the base update, counts turns in states 4 and 8; in state 8 a nextState of 1 or 6 is
     * replaced by attacking state 20.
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
                this.changeState(actionId20);
            }
        }
    }

    /**
     * Only state 11 adds effects: voice slot 21 on every call and playEnter(4) when its count is
     * 1.
     */
    @Override
    public final void chooseAction() {
        super.chooseAction();

        if (state == actionId11) {
            SoundManager.playVoiceSlot(21);
            if (this.stateCount[actionId11] == 1) {
                this.character.playEnter(4);
            }
        }
    }
}
