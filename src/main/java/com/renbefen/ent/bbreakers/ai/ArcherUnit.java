/*
 * Drives one kind of enemy as a state machine over integer states. chooseNextAction scores
 * candidate states in actionWeights, using random draws and fixed bonuses, and returns the
 * heaviest. update, resetCamera and chooseAction react to the current state each time they run.
 * buffTime is the shared switch: resetCamera counts it down and refills it at low hp or in state
 * 11, and while it is positive getAttackPower rises by 40% and chooseNextAction lets states 16 to
 * 19 through. The query methods read only state, the character's mode and inherited flags.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.StageData;
import game.util.XorShiftRandom;

public final class ArcherUnit extends EnemyBase {
    /**
     * Counts update calls spent in state 4. Once it passes 40, chooseNextAction moves on to state
     * 5, and being in state 5 sets it back to 0.
     */
    int stepCount;
    /**
     * Counts update calls spent in state 8. Once it passes 40, chooseNextAction moves on to state
     * 10, which clears it.
     */
    int chargeCount;

    /**
     * Plain int numbers compared with state, and mageId and healerId also with
     * character.getMode().
     */
    private final int cavalryId = 7;
    private final int mageId = 8;
    private final int healerId = 9;
    private final int scoutId = 10;
    private final int rangerId = 11;
    private final int bruteId = 12;
    private final int sniperId = 13;
    private final int guardId = 14;
    private final int lancerId = 15;
    private final int pikemanId = 16;
    private final int wardenId = 17;
    private final int sentryId = 18;
    private final int bomberId = 19;
    private final int saboteurId = 22;
    private final int summonerId = 23;
    private final int necroId = 20;
    private final int banneretId = 25;

    protected ArcherUnit(StageData stageData) {
        super(stageData);
    }

    @Override
    public final boolean isAttacking() {
        boolean active = true;
        // True only when the mode is neither 8 nor 9 and state is one of 12 to 19; mode 8 or 9
        // rules out attacking in every state.
        if (character.getMode() != mageId && character.getMode() != healerId) {
            if (state != bruteId && state != sniperId && state != guardId && state != lancerId && state != pikemanId && state != wardenId && state != sentryId && state != bomberId) {
                active = false;
            }
        } else {
            active = false;
        }
        return active;
    }

    @Override
    public final int getAttackPower() {
        // Non-attacking states deal 0, so getBitmapConfig yields 0 for them too.
        if (!isAttacking()) return 0;

        double size = enemyData.attackPower;
        if (state == bruteId) size *= 1;
        if (state == sniperId) size *= 1;
        if (state == guardId) size *= 1.1;
        if (state == lancerId) size *= 1.1;
        if (state == pikemanId) size *= 1.1;
        if (state == wardenId) size *= 1.1;
        if (state == sentryId) size *= 1;
        if (state == bomberId) size *= 1.1;

        // Example: attackPower 100 in state 14 with buffTime 3 gives 100 × 1.1 × 1.4 = 154 after
        // truncation.
        if (buffTime > 0) size *= 1.4;
        return (int)size;
    }

    @Override
    public final int getBitmapConfig() {
        // Starts from the already buffed power. For the 154 above, state 14 adds nothing here, so
        // 61.6 truncates to 61.
        double rect = getAttackPower() * 0.4;
        if (state == bruteId) rect *= 1;
        if (state == sniperId) rect *= 1;
        if (state == pikemanId) rect *= 1.1;
        if (state == wardenId) rect *= 1.1;
        if (state == sentryId) rect *= 1;
        if (state == bomberId) rect *= 1.1;
        return (int)rect;
    }

    @Override
    public final boolean resetState() {
        // False only in states 14 and 15.
        return state != lancerId && state != guardId;
    }

    @Override
    public final boolean isVisible() {
        if (character.getMode() == mageId || character.getMode() == healerId) return false;
        // Mode 8 or 9 hides the unit whatever canAttack holds; otherwise states 6 and 20 are
        // hidden.
        return canAttack && state != 6 && state != 20;
    }

    @Override
    public final boolean isMoving() {
        return state == 8;
    }

    @Override
    public final boolean isLocked() {
        return state == 4 || state == 5;
    }

    @Override
    public final boolean isEnabled() {
        boolean enabled = false;
        // Needs attacking, visible and state 12, 14 or 16 all at once; other attacking states such
        // as 13 or 17 stay false.
        if (isAttacking()) {
            if (isVisible()) {
                if (state == bruteId) enabled = true;
                else if (state == pikemanId) enabled = true;
                else if (state == guardId) enabled = true;
            }
        }
        return enabled;
    }

    @Override
    public final void reset() {
        // Doubling comes before the switch to state 2: a damageTaken of 130 becomes 260, which
        // reaches the 250 mark that chooseNextAction checks.
        damageTaken *= 2;
        changeState(2);
    }

    @Override
    public final boolean isDirty() {
        return state == rangerId;
    }

    @Override
    public final int getCount() {
        return 20;
    }

    @Override
    public final int getIndex() {
        return 9;
    }

    @Override
    public final int chooseNextAction() {
        int action = 0;
        // Clears every weight first, so nothing carries over from an earlier call.
        for (int i = 0; i < actionWeights.length; i++) actionWeights[i] = 0;
        // 行動ごとの重みを決め、最も重い行動を選ぶ
        actionWeights[saboteurId] += XorShiftRandom.nextInt(80);
        actionWeights[lancerId] += XorShiftRandom.nextInt(80);
        actionWeights[bruteId] += XorShiftRandom.nextInt(90);
        actionWeights[summonerId] += XorShiftRandom.nextInt(90);
        actionWeights[pikemanId] += XorShiftRandom.nextInt(100);
        actionWeights[wardenId] += XorShiftRandom.nextInt(100);
        // These follow-up draws go up to 1000 and can far exceed the base draws, which stay below
        // 100. They steer the next state after states 15, 17 and 12.
        if (state == lancerId) actionWeights[1] += XorShiftRandom.nextInt(1000);
        if (state == wardenId) {
            actionWeights[1] += XorShiftRandom.nextInt(1000);
            actionWeights[lancerId] += XorShiftRandom.nextInt(900);
        }
        if (state == bruteId) {
            actionWeights[pikemanId] += XorShiftRandom.nextInt(1000);
            actionWeights[wardenId] += XorShiftRandom.nextInt(1000);
            actionWeights[1] += XorShiftRandom.nextInt(800);
        }
        // 現在の状態は続けて選ばない
        actionWeights[state] = 0;
        // Fixed 10000 bonuses force a sequence: heavy damage leads to 3, then 4, which repeats
        // until stepCount passes 40, then 5, then 11, then 14. The current state was zeroed before
        // these run, so they still apply to it. Ties go to the higher index: in state 3 with
        // damageTaken 260, states 3 and 4 both hold 10000 and 4 wins.
        if (damageTaken >= 250) actionWeights[3] += 10000;
        if (state == 3) actionWeights[4] += 10000;
        if (state == 4) {
            if (stepCount > 40) actionWeights[5] += 10000;
            else actionWeights[4] += 10000;
        }
        if (state == 5) stepCount = 0;
        if (state == 5) actionWeights[11] += 10000;
        if (state == 11) actionWeights[14] += 10000;
        // While buffed, draws of up to 800 let states 1, 14, 16, 18 and 19 outrun the base
        // weights.
        if (buffTime > 0) {
            actionWeights[pikemanId] += XorShiftRandom.nextInt(600);
            actionWeights[1] += XorShiftRandom.nextInt(600);
            actionWeights[guardId] += XorShiftRandom.nextInt(700);
            actionWeights[sentryId] += XorShiftRandom.nextInt(800);
            actionWeights[bomberId] += XorShiftRandom.nextInt(800);
        }
        if (state == pikemanId) {
            actionWeights[guardId] += XorShiftRandom.nextInt(1000);
            actionWeights[1] += XorShiftRandom.nextInt(800);
        }
        if (state == sentryId) {
            actionWeights[1] += XorShiftRandom.nextInt(800);
        }
        if (state == bomberId) {
            actionWeights[pikemanId] += XorShiftRandom.nextInt(1000);
            actionWeights[1] += XorShiftRandom.nextInt(800);
        }
        // Unbuffed, states 16 to 19 get weight 0 whatever was added above.
        if (buffTime <= 0) {
            actionWeights[wardenId] = 0;
            actionWeights[sentryId] = 0;
            actionWeights[bomberId] = 0;
            actionWeights[pikemanId] = 0;
        }
        // Clearing comes after the 250 check, so while buffed only damage gathered since the
        // previous call can trigger state 3.
        if (buffTime > 0) {
            damageTaken = 0;
        }
        // Same scheme for the charge: 7 leads to 8, 8 repeats until chargeCount passes 40 and then
        // yields 10, and state 9 (set by update) leads to 12.
        if (state == 7) actionWeights[8] += 10000;
        if (state == 8) {
            if (chargeCount > 40) actionWeights[10] += 10000;
            else actionWeights[8] += 10000;
        }
        if (state == 10) chargeCount = 0;
        if (state == 9) actionWeights[12] += 10000;
        // Any mode other than 5 sets state 1 to 20000, above every 10000 bonus here; only hp at or
        // below 0 outranks it, with 99999 on state 6.
        if (character.getMode() != 5) {
            actionWeights[1] = 20000;
        }
        if (hp <= 0) {
            actionWeights[6] += 99999;
        }
        // Only indices 0 to 24 are scanned, and >= keeps the last maximum, so when every weight is
        // 0 the result is 24.
        for (int i = 0; i < 25; i++)
            if (actionWeights[i] >= actionWeights[action]) action = i;
        return action;
    }

    @Override
    protected final void resetCamera() {
        super.resetCamera();

        // The countdown runs before the checks below, so a refill made in this call is not reduced
        // until the next one.
        if (buffTime > 0) {
            buffTime--;
        }

        // Checked on every call, so buffTime stays at 10 while hp is under 15% of getMaxHp(). For
        // example, level 1000 means hp below 150.
        if (hp < getMaxHp() * 0.15) {
            buffTime = 10;
        }
        if (hp < getMaxHp() * 0.15) {
            actionWeights[11] += 10000;
        }
        // Example in state 1: rage 75 becomes 37, and damageTaken 3 drops to 0 rather than -2.
        if (state == 1) {
            rage /= 2;
            damageTaken -= 5;
            if (rage < 0) rage = 0;
            if (damageTaken < 0) damageTaken = 0;
        }
        if (state == 4) {
            // Multiplying by 0 clears damageTaken on each call spent in state 4.
            damageTaken *= 0;
        }
        if (state == 11) {
            // Set after the countdown, so while in state 11 the buff stays at 10, then counts down
            // to 0 over the next 10 calls after leaving.
            buffTime = 10;
        }
        // Each call in an attacking state adds 50 rage.
        if (isAttacking()) {
            rage += 50;
        }

    }

    @Override
    public final boolean isRageReady() {
        // False in states 3 to 6; in any other state it follows canMove.
        return state != 3 && state != 4 && state != 5 && state != 6 ? canMove : false;
    }

    @Override
    public final void update() {
        super.update();
        // The counters advance after the inherited update and feed the stepCount and chargeCount
        // checks in chooseNextAction.
        if (state == 4) stepCount++;
        if (state == 8) chargeCount++;
        // If state 8 is about to give way to 1 or 6, it is diverted to state 9, which
        // chooseNextAction follows with 12.
        if (state == 8 && (nextState == 1 || nextState == 6)) changeState(9);
    }

    @Override
    public final void chooseAction() {
        super.chooseAction();
        // Enter sounds play only when stateCount for that state is 1, while state 11 also plays
        // voice slot 21 on every call.
        if (state == 15 && stateCount[15] == 1) {
            character.playEnter(9);
        }
        if (state == 14 && stateCount[14] == 1) {
            character.playEnter(9);
        }
        if (state == 11) {
            SoundManager.playVoiceSlot(21);
            if (stateCount[11] == 1) {
                character.playEnter(4);
            }
        }
    }
}
