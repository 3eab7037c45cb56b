/*
 * Defines an enemy state policy on EnemyBase whose flag queries read the current state and the
 * character's mode. Its attack value is enemyData.attackPower in ten attacking states, including
 * 17 and 22, with no buff factor. A buff instead raises random weights for six states in
 * chooseNextAction, which scores actionWeights and returns the top index. The buff window opens
 * when hp falls below 40% of getMaxHp(). update, resetCamera and chooseAction maintain the
 * counters that the scoring reads.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import game.util.XorShiftRandom;

public final class SecondPolicy extends EnemyBase {
	
	/**
	 * Counted up by update() in state 4; past 50, chooseNextAction() moves from 4 to 5, and state
	 * 5 resets it.
	 */
	int stepCounter;
	
	/**
	 * Counted up by update() in state 8; past 40, state 9 is chosen and clears it.
	 */
	int hitCounter;

	private final int slotLimit = 21;

	protected SecondPolicy(StageData stage) {
		super(stage);
	}

	@Override
	public final boolean isAttacking() {
		boolean flag = true;
		if (this.character.getMode() == 8 || this.character.getMode() == 9) {
			flag = false;
			return flag;
		}

		if (this.state == 10 || this.state == 11 || this.state == 12 || this.state == 13 || this.state == 14
				|| this.state == 19 || this.state == 17 || this.state == 22 || this.state == 24 || this.state == 25) {
			return flag;
		}

		flag = false;
		return flag;
	}

	@Override
	public final int getAttackPower() {
		if (!isAttacking()) {
			return 0;
		}

		// All factors are 1 and no buff multiplier follows, so the result always equals
		// enemyData.attackPower while attacking.
		double d = (double) (enemyData.attackPower);

		if (state == 10) {
			d *= 1;
		}

		if (state == 11) {
			d *= 1;
		}

		if (state == 12) {
			d *= 1;
		}

		if (state == 13) {
			d *= 1;
		}

		if (state == 14) {
			d *= 1;
		}

		if (state == 19) {
			d *= 1;
		}

		if (state == 17) {
			d *= 1;
		}

		if (state == 22) {
			d *= 1;
		}

		if (state == 24) {
			d *= 1;
		}

		if (state == 25) {
			d *= 1;
		}

		return (int) d;
	}

	@Override
	public final int getBitmapConfig() {
		// For example, attack power 50 gives 20; boosted gives 100, and state 19 then gives 110.
		double d = 0.4 * getAttackPower();
		if (this.character.isBoosted()) {
			d *= 5;
		}

		if (state == 10) {
			d *= 1.2;
		}

		if (state == 14) {
			d *= 1;
		}

		if (state == 19) {
			d *= 1.1;
		}

		if (state == 24) {
			d *= 1.1;
		}

		if (state == 25) {
			d *= 1;
		}

		return (int) d;
	}

	@Override
	public final boolean resetState() {
		// False in exactly the states that isAttacking() lists.
		return state != 10 && state != 11 && state != 12 && state != 13 && state != 14 && state != 19 && state != 17
				&& state != 22 && state != 24 && state != 25;
	}

	@Override
	public final boolean isVisible() {
		// False in modes 8 and 9 or in states 6 and 21; otherwise canAttack.
		return (this.character.getMode() == 8 || this.character.getMode() == 9) ? false : (state == 6 || state == 21) ? false : this.canAttack;
	}

	@Override
	public final boolean isMoving() {
		return state == 8;
	}

	@Override
	public final boolean isLocked() {
		return (state == 4 || state == 5);
	}

	@Override
	public final boolean isEnabled() {
		boolean flag = false;
		// Only states 10, 19 and 24 can be enabled, and only while both attacking and visible.
		if (isAttacking() && isVisible()) {
			if (state == 10) {
				flag = true;
				return flag;
			}

			if (state == 19) {
				flag = true;
				return flag;
			}

			if (state == 24) {
				flag = true;
				return flag;
			}
		}

		return flag;
	}

	@Override
	public final void reset() {

		// Doubling damageTaken, e.g. 125 to 250, is enough to trigger the state-3 weight in
		// chooseNextAction().
		this.damageTaken = this.damageTaken * 2;
		changeState(2);

	}

	@Override
	public final boolean isDirty() {
		return state == 15;
	}

	@Override
	public final int getCount() {
		return this.slotLimit;
	}

	@Override
	public final int getIndex() {
		return this.getCount() - 1;
	}

	@Override
	public final int chooseNextAction() {

		// Every call starts from all-zero weights, discarding bonuses added elsewhere.
		for (int i = 0; i < this.actionWeights.length; i++) {
			this.actionWeights[i] = 0;
		}

		// These random weights choose among 10, 13, 11, 25, 12 and 19 when no forced bonus
		// applies.
		this.actionWeights[10] += XorShiftRandom.INSTANCE.nextInt(80);
		this.actionWeights[13] += XorShiftRandom.INSTANCE.nextInt(90);
		this.actionWeights[11] += XorShiftRandom.INSTANCE.nextInt(90);
		this.actionWeights[25] += XorShiftRandom.INSTANCE.nextInt(95);
		this.actionWeights[12] += XorShiftRandom.INSTANCE.nextInt(100);
		this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(100);

		// Cleared before the forced bonuses, so chains like 4 to 4 can still repeat the current
		// state.
		this.actionWeights[state] = 0;

		// Checked before the buff clears damageTaken further down.
		if (this.damageTaken >= 250) {
			this.actionWeights[3] += 10000;
		}

		if (state == 3) {
			this.actionWeights[4] += 10000;
		}

		if (state == 4) {
			if (this.stepCounter > 50) {
				this.actionWeights[5] += 10000;

			} else {
				this.actionWeights[4] += 10000;
			}
		}

		if (state == 5) {
			this.stepCounter = 0;
		}

		if (state == 5) {
			this.actionWeights[15] += 10000;
		}

		// During a buff, random weights for 10, 25, 1, 13, 19 and 22 rise by more than the base
		// range.
		if (this.buffTime > 0) {

			this.actionWeights[10] += XorShiftRandom.INSTANCE.nextInt(300);
			this.actionWeights[25] += XorShiftRandom.INSTANCE.nextInt(300);
			this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(300);
			this.actionWeights[13] += XorShiftRandom.INSTANCE.nextInt(300);
			this.actionWeights[19] += XorShiftRandom.INSTANCE.nextInt(300);
			this.actionWeights[22] += XorShiftRandom.INSTANCE.nextInt(300);
		}

		// Without a buff, only 10, 11, 25 and 19 keep random weight, because the base weights for
		// 13 and 12 are cleared here.
		if (this.buffTime <= 0) {
			this.actionWeights[13] = 0;
			this.actionWeights[12] = 0;
			this.actionWeights[22] = 0;

		}

		if (this.buffTime > 0) {
			this.damageTaken = 0;
		}

		if (state == 7) {
			this.actionWeights[8] += 10000;
		}

		if (state == 8) {
			if (this.hitCounter > 40) {
				this.actionWeights[9] += 10000;

			} else {
				this.actionWeights[8] += 10000;
			}
		}

		if (state == 9) {
			this.hitCounter = 0;
		}

		// State 20, entered from update(), always leads on to state 10.
		if (state == 20) {
			this.actionWeights[10] += 10000;
		}

		// Any mode but 5 sets state 1 to 20000, overriding its random weight.
		if (this.character.getMode() != 5) {
			this.actionWeights[1] = 20000;
		}

		if (hp <= 0)

		{
			// 99999 beats any other weight built here, so hp at or below 0 selects state 6.
			this.actionWeights[6] += 99999;
		}

		// Highest weight wins; on a tie the later index is taken
		int selectedActionIndex = 0;
		// If every weight is zero, the later-index tie rule returns 25.
		for (int i = 0; i < 26; i++) {
			if (this.actionWeights[i] >= this.actionWeights[selectedActionIndex]) {
				selectedActionIndex = i;
			}
		}

		return selectedActionIndex;

	}

	@Override
	protected final void resetCamera() {
		super.resetCamera();

		// buffTime counts down by one per call until it reaches 0.
		if (this.buffTime > 0) {
			this.buffTime--;
		}

		// The limit is 40% of getMaxHp(); e.g. getMaxHp() 200 gives hp below 80. The decrement
		// runs first, so buffTime holds at 10 while hp stays low.
		if (hp < getMaxHp() * 0.4) {
			this.buffTime = 10;
		}

		if (hp < getMaxHp() * 0.4) {
			this.actionWeights[15] += 10000;
		}

		if (state == 1) {
			// Halves rage and lowers damageTaken by 5, clamping both at 0; e.g. damageTaken 4
			// becomes 0.
			this.rage /= 2;
			this.damageTaken -= 5;

			if (this.rage < 0) {
				this.rage = 0;
			}

			if (this.damageTaken < 0) {
				this.damageTaken = 0;
			}
		}

		if (state == 4) {
			this.damageTaken *= 0;
		}

		// Overrides the 10 set above, so state 15 leaves buffTime at 8.
		if (state == 15) {
			this.buffTime = 8;
		}

		// Adds 50 rage for each call made in an attacking state.
		if (isAttacking()) {
			this.rage += 50;
		}

	}

	@Override
	public final boolean isRageReady() {
		// False in states 3 to 6, otherwise canMove.
		return (state == 3 || state == 4 || state == 5 || state == 6) ? false : this.canMove;
	}

	@Override
	public final void update() {
		super.update();

		if (state == 4) {
			this.stepCounter++;
		}

		if (state == 8) {
			this.hitCounter++;
		}

		// An exit from state 8 to 1 or 6 becomes state 20 instead.
		if (state == 8 && (nextState == 1 || nextState == 6)) {
			changeState(20);
		}

	}

	@Override
	public final void chooseAction() {
		super.chooseAction();

		// Runs playEnter(4) only while stateCount for state 15 is exactly 1.
		if (state == 15 && this.stateCount[15] == 1) {
			this.character.playEnter(4);
		}

	}

}
