/*
 * Drives a larger enemy's behaviour on top of EnemyBase, with states numbered up to 36:
 * chooseNextAction scores candidates in actionWeights and returns the highest, and the boolean
 * queries describe what the current state allows. Ordinary attacks 12, 14, 19, 22 and 23 follow
 * one another with biased random weights, while buffed turns open four two-step chains, 26 to 27,
 * 28 to 29, 30 to 31 and 32 to 33, whose second step is forced. update counts chargeTurns and
 * waitTurns and can divert state 8 to 20, which chooseNextAction then turns into state 10.
 * resetCamera maintains buffTime, which low hp refills and state 15 sets to 12.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class ActionPlannerThree extends EnemyBase {
    private final int actionId7 = 7;
    private final int actionId8 = 8;
    private final int actionId9 = 9;
    private final int actionId10 = 10;
    private final int actionId11 = 11;
    private final int actionId12 = 12;
    private final int actionId14 = 14;
    private final int actionId15 = 15;
    private final int actionId16 = 16;
    private final int actionId17 = 17;
    private final int actionId18 = 18;
    private final int actionId19 = 19;
    private final int actionId20 = 20;
    private final int actionId22 = 22;
    private final int actionId23 = 23;
    private final int actionId24 = 24;
    private final int actionId25 = 25;
    private final int actionId26 = 26;
    private final int actionId27 = 27;
    private final int actionId28 = 28;
    private final int actionId29 = 29;
    private final int actionId30 = 30;
    private final int actionId31 = 31;
    private final int actionId32 = 32;
    private final int actionId33 = 33;
    private final int actionId34 = 34;
    private final int actionId35 = 35;
    private final int actionId36 = 36;
    private final int actionId21 = 21;
    private final int actionId37 = 37;

    /**
     * Turns spent in state 4; update counts them, and chooseNextAction moves on to state 5 once
     * more than 60 have passed, clearing it there.
     */
    int chargeTurns = 0;

    /**
     * Turns spent in state 8; past 60 chooseNextAction forces state 9, which clears it.
     */
    int waitTurns = 0;

    /**
     * Creates a new ActionPlannerThree.
     *
     * @param stageData
     *            Data passed on to the base class.
     */
    protected ActionPlannerThree(StageData stageData) {
        super(stageData);
    }

    /**
     * Fourteen states count as attacks: 10, 11, 12, 14, 19, 22, 23, 25, 27, 29, 31, 33, 35 and 36;
     * the first step of each buffed chain (26, 28, 30, 32) does not. Modes 8 and 9 cancel all of
     * them.
     */
    @Override
    public final boolean isAttacking() {
        if (this.character.getMode() == 8 || this.character.getMode() == 9) {
            return false;
        }
        return state == actionId10 || state == actionId11 || state == actionId12 || state == actionId14 || state == actionId19 ||
                 state == actionId22 || state == actionId23 || state == actionId25 || state == actionId27 || state == actionId29 ||
                 state == actionId31 || state == actionId33 || state == actionId35 || state == actionId36;
    }

    /**
     * Scales enemyData.attackPower by 1.1 in states 12 and 14 and leaves it unchanged in other
     * attacking states before truncating: attackPower 100 gives 110 and 100. There is no buffTime
     * boost here, and non-attacking states return 0.
     */
    @Override
    public final int getAttackPower() {
        if (isAttacking()) {
            int multi = 0;
            double m = enemyData.attackPower;
            if(state == actionId10) {
                m *= 1.0;
            }
            if(state == actionId11) {
                m *= 1.0;
            }
            if(state == actionId12) {
                m *= 1.1;
            }
            if(state == actionId14) {
                m *= 1.1;
            }
            if(state == actionId19) {
                m *= 1.0;
            }
            if(state == actionId17) {
                m *= 1.0;
            }
            if(state == actionId22) {
                m *= 1.0;
            }
            if(state == actionId23) {
                m *= 1.0;
            }
            if(state == actionId25) {
                m *= 1.0;
            }
            if(state == actionId27) {
                m *= 1.0;
            }
            if(state == actionId29) {
                m *= 1.0;
            }
            if(state == actionId31) {
                m *= 1.0;
            }
            if(state == actionId33) {
                m *= 1.0;
            }
            if(state == actionId35) {
                m *= 1.0;
            }
            if(state == actionId36) {
                m *= 1.0;
            }
            multi = (int) m;
            return multi;
        }
        return 0;
    }

    /**
     * Starts from 40% of getAttackPower: attackPower 100 in state 10 gives 40 × 1.2 = 48, and in
     * state 14 gives 110 × 0.4 × 1.1 = 48.4, returned as 48.
     */
    @Override
    public final int getBitmapConfig() {
        double num = getAttackPower() * 0.4;
        if(state == actionId10) {
            num *= 1.2;
        }
        if(state == actionId14) {
            num *= 1.1;
        }
        if(state == actionId19) {
            num *= 1.1;
        }
        if(state == actionId35) {
            num *= 1.1;
        }
        if(state == actionId36) {
            num *= 1.0;
        }
        return (int) num;
    }

    /**
     * False in states 11, 12, 14, 17, 22, 23, 25, 27, 29, 31 and 33; attacking states 10, 19, 35
     * and 36 still return true.
     */
    @Override
    public final boolean resetState() {
        return state != actionId11 && state != actionId12 &&
                state != actionId14 && state != actionId17 &&
                state != actionId22 && state != actionId23 &&
                state != actionId25 && state != actionId27 &&
                state != actionId29 && state != actionId31 &&
                state != actionId33;
    }

    /**
     * Hidden in modes 8 and 9 and in states 6 and 21; otherwise follows canAttack.
     */
    @Override
    public final boolean isVisible() {
        if (this.character.getMode() == 8 || this.character.getMode() == 9 ||
                state == 6 || state == actionId21) {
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
     * Requires isAttacking and isVisible, then allows only states 10, 19, 23 and 35.
     */
    @Override
    public final boolean isEnabled() {
        if (!isAttacking() || !isVisible()) {
            return false;
        }
        if (this.state == actionId10) {
            return true;
        }
        if (this.state == actionId19) {
            return true;
        }
        if (this.state == actionId23) {
            return true;
        }
        if (this.state == actionId35) {
            return true;
        }
        return false;
    }

    /**
     * Doubling damageTaken before switching to state 2 can lift it to the 250 threshold that
     * forces state 3: 125 becomes 250.
     */
    @Override
    public final void reset() {
        this.damageTaken *= 2;
        this.changeState(2);
    }

    @Override
    public final boolean isDirty() {
        return state == actionId15;
    }

    /**
     * Returns state 21, the one isVisible hides; getIndex returns 20, the state update diverts to
     * from state 8.
     */
    @Override
    public final int getCount() {
        return this.actionId21;
    }

    @Override
    public final int getIndex() {
        return this.actionId20;
    }

    /**
     * Clears every weight, gives the five ordinary attacks and state 1 random bonuses with bound
     * 100, then layers follow-up biases, forced transitions and overrides in a fixed order, where
     * later assignments replace earlier sums.
     */
    @Override
    public final int chooseNextAction() {
        for (int i = 0; i < actionWeights.length; i++) {
            actionWeights[i] = 0;
        }

        actionWeights[actionId19] += XorShiftRandom.nextInt(100);
        actionWeights[actionId22] += XorShiftRandom.nextInt(100);
        actionWeights[actionId12] += XorShiftRandom.nextInt(100);
        actionWeights[actionId14] += XorShiftRandom.nextInt(100);
        actionWeights[actionId23] += XorShiftRandom.nextInt(100);
        actionWeights[1] += XorShiftRandom.nextInt(100);
        // After 19, 22 or 23 the next pick leans toward state 1 and the follow-ups named here,
        // with bounds of 800 and 1000 against the base 100.
        if(state == actionId19) {
            actionWeights[1] += XorShiftRandom.nextInt(800);
            actionWeights[actionId22] += XorShiftRandom.nextInt(1000);
        }
        if(state == actionId22) {
            actionWeights[1] += XorShiftRandom.nextInt(800);
            actionWeights[actionId14] += XorShiftRandom.nextInt(1000);
            actionWeights[actionId23] += XorShiftRandom.nextInt(1000);
        }
        if(state == actionId23) {
            actionWeights[1] += XorShiftRandom.nextInt(800);
            actionWeights[actionId14] += XorShiftRandom.nextInt(1000);
        }



        // Zeroing the current state stops a random repeat; after 19, for instance, weight 19 is 0
        // whatever it drew above.
        actionWeights[state] = 0;
        if (damageTaken >= 250) {
            actionWeights[3] += 10000;
        }
        if (state == 3) {
            actionWeights[4] += 10000;
        }
        if (state == 4) {
            if (chargeTurns > 60) {
                actionWeights[5] += 10000;
            } else {
                actionWeights[4] += 10000;
            }
        }
        if (state == 5) {
            chargeTurns = 0;
        }
        if (state == 5) {
            actionWeights[actionId15] += 10000;
        }
        // Buffed turns give state 11 and the first step of each chain bonuses with bounds of 1050
        // and 1000.
        if (this.buffTime > 0) {
            actionWeights[actionId11] += XorShiftRandom.nextInt(1050);
            actionWeights[actionId26] += XorShiftRandom.nextInt(1000);
            actionWeights[actionId28] += XorShiftRandom.nextInt(1000);
            actionWeights[actionId30] += XorShiftRandom.nextInt(1000);
            actionWeights[actionId32] += XorShiftRandom.nextInt(1000);
        }
        // The second step of a chain is assigned 10000, so it follows its first step while
        // buffTime is positive.
        if(state == actionId26){
            actionWeights[actionId27] = 10000;
        }
        if(state == actionId28) {
            actionWeights[actionId29] = 10000;
        }
        if(state == actionId30) {
            actionWeights[actionId31] = 10000;
        }
        if(state == actionId32) {
            actionWeights[actionId33] = 10000;
        }
        // While buffed, state 1 loses its random weight, though a mode other than 5 below still
        // sets it to 20000.
        if(this.buffTime > 0) {
            actionWeights[1] = 0;
        }
        // Only buffTime exactly 0 shuts the chains, including the forced second steps set just
        // above.
        if(this.buffTime == 0) {
            actionWeights[actionId26] = 0;
            actionWeights[actionId28] = 0;
            actionWeights[actionId30] = 0;
            actionWeights[actionId32] = 0;
            actionWeights[actionId27] = 0;
            actionWeights[actionId29] = 0;
            actionWeights[actionId31] = 0;
            actionWeights[actionId33] = 0;
        }
        // damageTaken is cleared after the 250 check above, so the reset only affects later calls.
        if (this.buffTime > 0) {
            damageTaken = 0;
        }
        if (state == actionId7) {
            actionWeights[actionId8] += 10000;
        }
        if (state == actionId8) {
            if (waitTurns > 60) {
                actionWeights[actionId9] += 10000;
            } else {
                actionWeights[actionId8] += 10000;
            }
        }
        if (state == actionId9) {
            waitTurns = 0;
        }
        // State 20, reached from state 8 through update, forces state 10 next.
        if (state == actionId20) {
            actionWeights[actionId10] += 10000;
        }
        if (this.character.getMode() != 5) {
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] += 99999;
        }

        // Highest weight wins; on a tie the later action is chosen.
        int maxWeight = 0;
        // Ties go to the later index; the loop covers indices 0 to 36.
        for (int i = 0; i < 37; i++) {
            if (actionWeights[i] >= actionWeights[maxWeight]) {
                maxWeight = i;
            }
        }
        return maxWeight;
    }

    /**
     * Ticks buffTime down first, so the low-hp refill ends the call at 10 and state 15 ends it at
     * 12, that assignment running last.
     */
    @Override
    protected final void resetCamera() {
        super.resetCamera();

        if (buffTime > 0) {
            this.buffTime--;
        }
        // Below 15% of getMaxHp, buffTime is refilled to 10 on every call: getMaxHp 1000 means hp
        // below 150.
        if (hp < getMaxHp() * 0.15) {
            this.buffTime = 10;
        }
        if (hp < getMaxHp() * 0.15) {
            actionWeights[actionId15] += 10000;
        }

        // State 1 halves rage and takes 5 from damageTaken, both floored at 0: rage 75 becomes 37.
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
        if (state == actionId15) {
            this.buffTime = 12;
        }
        // Each call in an attacking state adds 50 rage.
        if(isAttacking()) {
            rage += 50;
        }
    }

    /**
     * False in states 3 to 6; otherwise follows canMove.
     */
    @Override
    public final boolean isRageReady() {
        return state != 3 && state != 4 && state != 5
                && state != 6 && canMove;
    }

    /**
     * The base update runs first; counters then advance for states 4 and 8, and state 8 with
     * nextState 1 or 6 is replaced by state 20.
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
     * These effects run after the base chooseAction.
     */
    @Override
    public final void chooseAction() {
        super.chooseAction();
        // Each attacking state in this chain sets mode 9 once, when its count is 1. Mode 9 then
        // makes isAttacking and isVisible return false.
        if (state == actionId11) {
            if (this.stateCount[actionId11] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId12) {
            if (this.stateCount[actionId12] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId14) {
            if (this.stateCount[actionId14] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId22) {
            if (this.stateCount[actionId22] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId23) {
            if (this.stateCount[actionId23] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId25) {
            if (this.stateCount[actionId25] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId27) {
            if (this.stateCount[actionId27] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId29) {
            if (this.stateCount[actionId29] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId31) {
            if (this.stateCount[actionId31] == 1) {
                this.character.playEnter(9);
            }
        }
        if (state == actionId33) {
            if (this.stateCount[actionId33] == 1) {
                this.character.playEnter(9);
            }
        }
        // Voice slot 21 plays on every call in state 15; playEnter(4) runs only when its count is
        // 1.
        if (state == actionId15) {
            SoundManager.playVoiceSlot(21);
            if (this.stateCount[actionId15] == 1) {
                this.character.playEnter(4);
            }
        }
    }
}
