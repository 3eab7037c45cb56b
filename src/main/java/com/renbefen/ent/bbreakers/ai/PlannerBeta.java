/*
 * Runs one enemy's state machine. chooseNextAction scores candidate states in actionWeights and
 * returns the best index, while the predicate methods report which states attack, hide, lock or
 * shake. update and resetCamera run after their superclass versions and maintain phaseCounter
 * (state 4), eventCount (state 8), buffTime, damageTaken and rage, which steer the next choice.
 * buffTime is refilled whenever hp is under 99% of max or the state is 11, and while it is above
 * 0, states 19–23 become candidates. chooseAction only adds cues for state 11.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class PlannerBeta extends EnemyBase {
	/**
	 * phaseCounter counts update calls in state 4 and eventCount those in state 8. Each is
	 * compared against 60 and reset in state 5 or state 10.
	 */
	int phaseCounter, eventCount;
	private final int code7 = 7;
	private final int code8 = 8;
	private final int code9 = 9;
	private final int code10 = 10;
	private final int code11 = 11;
	private final int code12 = 12;
	private final int code13 = 13;
	private final int code14 = 14;
	private final int code15 = 15;
	private final int code16 = 16;
	private final int code19 = 19;
	private final int code20 = 20;
	private final int code21 = 21;
	private final int code22 = 22;
	private final int code23 = 23;
	private final int code18 = 18;
	private final int code25 = 25;
	
	/**
	 * True only when the character mode is neither 8 nor 9 and state is one of 12–16 or 19–23.
	 */
	@Override
	public final boolean isAttacking() {
		boolean flag = true;
		if((character.getMode() == this.code8) || (character.getMode() == this.code9)) flag = false;
		if(!((state == this.code12) || (state == this.code13) || (state == this.code14) ||(state == this.code15) ||(state == this.code16) ||(state == this.code19) ||(state == this.code20) ||(state == this.code21) || (state == this.code22) || (state == this.code23))) flag = false;
		return flag;
	}
	
	/**
	 * Returns attackPower truncated to an int in attacking states, since every factor is 1.0, and
	 * 0 elsewhere. buffTime does not change the result.
	 */
	@Override
	public final int getAttackPower() {
		int i = 0;
		if (this.isAttacking() == true)
		{
			int imgSizePlus = 0;
			double d = enemyData.attackPower;
			if(state == this.code12) d = d * 1.0;
			if(state == this.code13) d = d * 1.0;
			if(state == this.code14) d = d * 1.0;
			if(state == this.code15) d = d * 1.0;
			if(state == this.code16) d = d * 1.0;
			if(state == this.code19) d = d * 1.0;
			if(state == this.code20) d = d * 1.0;
			if(state == this.code21) d = d * 1.0;
			if(state == this.code22) d = d * 1.0;
			if(state == this.code23) d = d * 1.0;
			imgSizePlus = (int)(d);
			i = imgSizePlus;
		}
		return i;
	}
	
	/**
	 * Takes 40% of attack power, times 1.1 in state 12, truncated: power 50 gives 20, or 22 in
	 * state 12.
	 */
	@Override
	public final int getBitmapConfig() {
		double s = this.getAttackPower() * 0.4;
		if (state == this.code12) s = s * 1.1;
		return (int)s;
	}
	
	/**
	 * True only outside the attacking states 12–16 and 19–23. State 12 is forced to false after
	 * the first test.
	 */
	@Override
	public final boolean resetState() {
		boolean b = false;
		if((state == this.code13) || (state == this.code14) || (state == this.code15) || (state == this.code16) || (state == this.code19) || (state == this.code20) || (state == this.code21) || (state == this.code23) || (state == this.code22))
		{	b = false;} else {b = true;}
		if(state == this.code12) b = false;
		return b;
	}
	
	/**
	 * Hidden in character modes 8 and 9, in states 6 and 18, or when canAttack is false.
	 */
	@Override
	public final boolean isVisible() {
		boolean visible = true;
		if((character.getMode() == this.code8) || (character.getMode() == this.code9)) visible = false;
		if((state == 6) || (state == this.code18)) visible = false;
		if (!canAttack) visible = false;
		return visible;
	}
	
	@Override
	public final boolean isMoving() {
		boolean isShaking = false;
		if(state == this.code8) isShaking = true;
		return isShaking;
	}
	
	/**
	 * States 4 and 5 lie inside the forced damage chain 3→4→5→11.
	 */
	@Override
	public final boolean isLocked() {
		boolean locked = false;
		if((state == 4) || (state == 5)) locked = true;
		return locked;
	}
	
	/**
	 * True only in state 12 while the enemy is visible.
	 */
	@Override
	public final boolean isEnabled() {
		boolean tf = false;
		if (!this.isAttacking()) return tf;
		if (this.isVisible() != true) return tf;
		if((state == this.code12)) tf = true;
		return tf;
	}
	
	/**
	 * Doubling damageTaken can push it over the 250 threshold for state 3; for example, 125
	 * becomes 250.
	 */
	@Override
	public final void reset() {
		damageTaken = damageTaken * 2;
		this.changeState(2);
	}
	
	@Override
	public final boolean isDirty() {
		return state == 11;
	}
	@Override
	public final int getCount() {
		return 18;
	}
	@Override
	public final int getIndex() {
		return 9;
	}
	
	/**
	 * Zeroes all weights, gives states 12 and 14–16 random scores of 0–99, zeroes the current
	 * state, then applies the ordered forcing rules.
	 */
	@Override
	public final int chooseNextAction() {
		int i;
		
		for (i = 0; i < actionWeights.length; i++)
		{
			actionWeights[i] = 0;
		}
		
		
		// addPatterns
		actionWeights[this.code12] = actionWeights[this.code12] + XorShiftRandom
		.nextInt(100);
		actionWeights[this.code14] = actionWeights[this.code14] + XorShiftRandom
		.nextInt(100);
		actionWeights[this.code15] = actionWeights[this.code15] + XorShiftRandom
		.nextInt(100);
		actionWeights[this.code16] = actionWeights[this.code16] + XorShiftRandom
		.nextInt(100);
		
		// onlyUpdated
		actionWeights[state] = 0;
		
		// critialPatterns
		if(this.damageTaken >= 250) actionWeights[3] = actionWeights[3] + 10000;
		// Each 10000 bonus forces the chain: 3 to 4, 4 until phaseCounter exceeds 60, then 5, then
		// 11, then 23.
		if(state == 3) actionWeights[4] = actionWeights[4] + 10000;
		if(state == 4)
		{
			if (this.phaseCounter > 60) {
				actionWeights[5] = actionWeights[5] + 10000;
			} else {
				actionWeights[4] = actionWeights[4] + 10000;
			}
		}
		if(state == 5) this.phaseCounter = 0;
		if(state == 5) actionWeights[this.code11] = actionWeights[this.code11] + 10000;
		if(state == this.code11) actionWeights[this.code23] = actionWeights[this.code23] + 10000;
		// During a buff, states 19–23 each get up to 999. State 23 can therefore reach 10999 when
		// it follows state 11.
		if(this.buffTime > 0) actionWeights[this.code19] = actionWeights[this.code19] + XorShiftRandom
				.nextInt(1000);
		if(this.buffTime > 0) actionWeights[this.code20] = actionWeights[this.code20] + XorShiftRandom
				.nextInt(1000);
		if(this.buffTime > 0) actionWeights[this.code21] = actionWeights[this.code21] + XorShiftRandom
				.nextInt(1000);
		if(this.buffTime > 0) actionWeights[this.code22] = actionWeights[this.code22] + XorShiftRandom
				.nextInt(1000);
		if(this.buffTime > 0) actionWeights[this.code23] = actionWeights[this.code23] + XorShiftRandom
				.nextInt(1000);
		if(this.buffTime > 0) actionWeights[1] = 0;
		// Without a buff, states 19–23 are zeroed. This runs after the 11→23 bonus, so it also
		// cancels that bonus.
		if(this.buffTime == 0) actionWeights[this.code22] = 0;
		if(this.buffTime == 0) actionWeights[this.code23] = 0;
		if(this.buffTime == 0) actionWeights[this.code19] = 0;
		if(this.buffTime == 0) actionWeights[this.code20] = 0;
		if(this.buffTime == 0) actionWeights[this.code21] = 0;
		// Cleared after the threshold check, so a buff keeps the next call's damage count starting
		// from zero.
		if(this.buffTime > 0) this.damageTaken = 0;
		if(state == this.code7) actionWeights[this.code8] = actionWeights[this.code8] + 10000;
		// State 8 repeats until eventCount exceeds 60, then moves to 10. State 9 forces 13.
		if(state == this.code8)
		{
			if (this.eventCount > 60) {
				actionWeights[this.code10] = actionWeights[this.code10] + 10000;
			} else {
				actionWeights[this.code8] = actionWeights[this.code8] + 10000;
			}
		}
		if(state == this.code10) this.eventCount = 0;
		if(state == this.code9) actionWeights[this.code13] = actionWeights[this.code13] + 10000;
		// At 20000, state 1 outranks every other score here except state 6's 99999 when hp is 0 or
		// less.
		if (character.getMode() != 5) actionWeights[1] = 20000;
		if(this.hp <= 0) actionWeights[6] = actionWeights[6] + 99999;
		
		int maxCount = 0;
		// Scans indices 0–24. Because the comparison is >=, the later index wins a tie.
		for (i = 0; i < 25; i++) {
			if (actionWeights[i] >= actionWeights[maxCount]) maxCount = i;
		}
		return maxCount;
	}
	
	/**
	 * Runs the superclass first, then adjusts buffTime, damageTaken and rage for the next choice.
	 */
	@Override
	protected final void resetCamera() {
		super.resetCamera();
		if(this.buffTime > 0) this.buffTime--;
		// The threshold is 99% of getMaxHp(). While hp stays below it, buffTime is refilled to 10
		// on every call and never runs down.
		if(hp < getMaxHp() * 0.99) this.buffTime = 10;
		if(hp < getMaxHp() * 0.99) actionWeights[this.code11] = actionWeights[this.code11] + 10000;
		// In state 1, rage is halved and damageTaken drops by 5, each clamped at 0: damageTaken 12
		// becomes 7.
		if(state == 1)
		{
			this.rage = this.rage / 2;
			this.damageTaken = this.damageTaken - 5;
			if (this.rage < 0) this.rage = 0;
			if (this.damageTaken < 0) this.damageTaken = 0;
		}
		if(state == 4) this.damageTaken = this.damageTaken * 0;
		// State 11 sets buffTime to 12, and any call while attacking adds 50 to rage.
		if(state == this.code11) this.buffTime = 12;
		if(this.isAttacking() == true) this.rage = this.rage + 50;
	}
	
	/**
	 * Not ready in states 3–6 or while canMove is false.
	 */
	@Override
	public final boolean isRageReady() {
		boolean ready = true;
		if((state == 3) || (state == 4) || (state == 5) || (state == 6)) ready = false;
		if(!canMove) ready = false;
		return ready;
	}
	
	/**
	 * Counts update calls in states 4 and 8. In state 8, a nextState of 1 or 6 is replaced by a
	 * switch to state 9.
	 */
	@Override
	public final void update() {
		super.update();
		if(state == 4) this.phaseCounter++;
		if(state == this.code8) this.eventCount++;
		if(state == this.code8)
		{
			if((nextState == 1) || (nextState == 6))
			{this.changeState(this.code9);}
		}
	}
	
	/**
	 * State 11 plays voice slot 21 on every call, and cue 4 only on the call where its stateCount
	 * is 1.
	 */
	@Override
	public final void chooseAction() {
		super.chooseAction();
		if(state == this.code11)
		{
			SoundManager.playVoiceSlot(21);
			if(this.stateCount[this.code11] == 1)
			{
				this.character.playEnter(4);
			}
		}
	}
	protected PlannerBeta(StageData stageData) {
		super(stageData);
	}
}
