/*
 * Defines one enemy's behaviour as a numbered state machine on EnemyBase. The flag queries read
 * the current state and the character's mode. getAttackPower and getBitmapConfig derive integers
 * from enemyData.attackPower, buffTime and isBoosted. chooseNextAction rebuilds actionWeights from
 * random and forced weights and returns the highest-scoring state index. update, resetCamera and
 * chooseAction adjust buffTime, damageTaken, rage, stepCounter and hitCounter, which the next
 * scoring reads.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import game.util.XorShiftRandom;

public final class FirstPolicy extends EnemyBase {

	/**
	 * Counted up by update() in state 4; chooseNextAction() keeps state 4 until this exceeds 50,
	 * then picks 5, and state 5 sets it back to 0.
	 */
	int stepCounter;
	
	/**
	 * Counted up by update() in state 8; above 40, chooseNextAction() moves on to state 9, which
	 * resets it.
	 */
	int hitCounter;

	/**
	 * Returned by getCount(), so getIndex() yields 20.
	 */
	private final int slotLimit = 21;

	protected FirstPolicy(StageData stage) {
		super(stage);
	}

	@Override
	public final boolean isAttacking() {
		boolean flag = true;
		// Modes 8 and 9 make this false whatever the state.
		if (this.character.getMode() == 8 || this.character.getMode() == 9) {
			flag = false;
			return flag;
		}

		if (this.state == 10 || this.state == 11 || this.state == 12 || this.state == 13 || this.state == 14 || this.state == 19 || this.state == 24 || this.state == 25) {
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

		// Every per-state factor below is 1, so each attacking state starts from
		// enemyData.attackPower unchanged.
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

		if (state == 24) {
			d *= 1;
		}

		if (state == 25) {
			d *= 1;
		}

		// With buffTime positive, baseDamage 40 gives (int) (40 * 1.5) = 60. The result is 0
		// outside the states listed in isAttacking().
		return ((this.buffTime > 0) ? (int) (d * 1.5) : (int) d);
	}

	@Override
	public final int getBitmapConfig() {
		// For example, 60 from getAttackPower() gives 0.4 * 60 = 24. Boosted makes it 120, and
		// state 10 then gives 144.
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
		// False only in states 11, 12 and 13; every other state gives true, attacking or not.
		return state != 11 && state != 13 && state != 12;
	}

	@Override
	public final boolean isVisible() {
		// Modes 8 and 9 and states 6 and 21 hide it; otherwise canAttack decides.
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
		// Requires both isAttacking() and isVisible(), and even then only states 10, 19 and 24
		// qualify.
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
		// Doubling damageTaken pushes it toward the 250 that makes chooseNextAction() weight state
		// 3; e.g. 130 becomes 260.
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

		// Weights are rebuilt from zero on each call, so anything added to actionWeights
		// elsewhere, such as resetCamera()'s bonus for 15, is wiped here.
		for (int i = 0; i < this.actionWeights.length; i++) {
			this.actionWeights[i] = 0;
		}

		this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(80);
		this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(90);
		this.actionWeights[11] += XorShiftRandom.INSTANCE.nextInt(90);
		this.actionWeights[24] += XorShiftRandom.INSTANCE.nextInt(100);

		if (state == 11) {
			this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(1000);
			this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(800);
		}

		if (state == 24) {
			this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(1000);
			this.actionWeights[14] += XorShiftRandom.INSTANCE.nextInt(1000);
		}

		// Zeroing the current state before the forced bonuses blocks random repeats, yet still
		// lets chains such as 3 to 4, 4 to 4 or 5, and 7 to 8 hold or advance.
		this.actionWeights[state] = 0;

		// This runs before the buff branch below clears damageTaken, so a buffed call can still
		// pick state 3 once.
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

		if (state == 15) {
			this.actionWeights[13] += 10000;
		}

		if (this.buffTime > 0) {

			this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(1000);
			this.actionWeights[13] += XorShiftRandom.INSTANCE.nextInt(1050);
			this.actionWeights[11] += XorShiftRandom.INSTANCE.nextInt(1050);
			this.actionWeights[10] += XorShiftRandom.INSTANCE.nextInt(1100);
		}

		if (state == 13) {
			this.actionWeights[10] += XorShiftRandom.INSTANCE.nextInt(1000);
			this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(900);
		}

		if (state == 11) {
			this.actionWeights[10] += XorShiftRandom.INSTANCE.nextInt(1000);
			this.actionWeights[1] += XorShiftRandom.INSTANCE.nextInt(900);
		}

		// Cuts the previous state's weight to a tenth, e.g. 900 becomes 90, so an immediate return
		// is unlikely but possible.
		this.actionWeights[this.prevState] = (int) (this.actionWeights[this.prevState] * 0.1);

		// This runs after the state-15 bonus, so that bonus for 13 is also cleared unless buffTime
		// is positive.
		if (this.buffTime <= 0) {
			this.actionWeights[19] = 0;
			this.actionWeights[13] = 0;
			this.actionWeights[12] = 0;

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

		if (state == 20) {
			this.actionWeights[10] += 10000;
		}

		// Any mode other than 5 replaces state 1's weight with 20000, outranking a single 10000
		// bonus.
		if (this.character.getMode() != 5) {
			this.actionWeights[1] = 20000;
		}

		if (hp <= 0)

		{
			// 99999 exceeds every other weight this method can build, so state 6 wins once hp is
			// gone.
			this.actionWeights[6] += 99999;
		}

		// Highest weight wins; on a tie the later index is taken
		int selectedActionIndex = 0;
		// Only indices 0 to 25 are scanned; if every weight is zero, the tie rule returns 25.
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

		if (this.buffTime > 0) {
			this.buffTime--;
		}

		// This runs after the decrement, so buffTime stays at 10 while hp stays below 15% of
		// getMaxHp(). For example, getMaxHp() 200 gives a limit of 30.
		if (hp < getMaxHp() * 0.15) {
			this.buffTime = 10;
		}

		if (hp < getMaxHp() * 0.15) {
			this.actionWeights[15] += 10000;
		}

		if (state == 1) {
			// Rage is halved and damageTaken drops by 5, each floored at 0; e.g. damageTaken 3
			// becomes 0, not -2.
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

		if (state == 15) {
			// This is set after the low-hp check, so in state 15 buffTime ends at 8 even when hp
			// is low.
			this.buffTime = 8;
		}

		if (isAttacking()) {
			// Each call made while attacking adds 50 rage.
			this.rage += 50;
		}

	}

	@Override
	public final boolean isRageReady() {
		// States 3 to 6 block it; elsewhere canMove decides.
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

		// Leaving state 8 for 1 or 6 is diverted into state 20, after which chooseNextAction()
		// forces state 10.
		if (state == 8 && (nextState == 1 || nextState == 6)) {
			changeState(20);
		}

	}

	@Override
	public final void chooseAction() {
		super.chooseAction();

		// playEnter runs only while stateCount for the state is exactly 1: with 9 for states 11,
		// 13 and 12, and with 4 for state 15.
		if (state == 11 && this.stateCount[11] == 1) {
			this.character.playEnter(9);
		}

		if (state == 13 && this.stateCount[13] == 1) {
			this.character.playEnter(9);
		}

		if (state == 12 && this.stateCount[12] == 1) {
			this.character.playEnter(9);
		}

		if (state == 15 && this.stateCount[15] == 1) {
			this.character.playEnter(4);
		}

	}
}
