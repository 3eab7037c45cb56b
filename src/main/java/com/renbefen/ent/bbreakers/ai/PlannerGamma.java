/*
 * Runs one enemy's state machine with attacking states 12–17. chooseNextAction mixes random base
 * scores, follow-up bonuses keyed on the current state, and 1000000 bonuses that force the damage
 * chain 3→4→5→11→14. update and resetCamera, which run after their superclass versions, keep
 * phaseCounter, eventCount, buffTime, damageTaken and rage, which feed back into the next choice.
 * States 14 and 16 can only score while buffTime is above 0, and state 11 sets buffTime to 8. A
 * buff also lifts attack power by 1.25.
 */
package com.renbefen.ent.bbreakers.ai;

import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.XorShiftRandom;

public final class PlannerGamma extends EnemyBase {
	/**
	 * phaseCounter counts update calls in state 4 and eventCount those in state 8. Both are
	 * compared against 60.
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
	private final int code17 = 17;
	private final int code19 = 19;
	private final int code18 = 18;
	private final int code21 = 21;
	
	/**
	 * True only when the character mode is neither 8 nor 9 and state is one of 12–17.
	 */
	@Override
	public final boolean isAttacking() {
		boolean flag = true;
		if((character.getMode() == this.code8) || (character.getMode() == this.code9)) flag = false;
		if(!((state == this.code12) || (state == this.code13) || (state == this.code14) ||(state == this.code15) ||(state == this.code16) ||(state == this.code17))) flag = false;
		return flag;
	}
	
	/**
	 * Returns 0 outside attacking states, otherwise attackPower, times 1.25 while buffTime is
	 * above 0: power 20 gives 25.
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
			if(state == this.code17) d = d * 1.0;
			imgSizePlus = (int)(d);
			if(buffTime > 0) imgSizePlus = (int)(d * 1.25);
			i = imgSizePlus;
		}
		return i;
	}
	
	/**
	 * Takes 10% of attack power, tripled in state 16, truncated: power 25 gives 2.5, or 7.5 in
	 * state 16, so the results are 2 and 7.
	 */
	@Override
	public final int getBitmapConfig() {
		double s = this.getAttackPower() * 0.1;
		if(state == this.code16) s = s * 3;
		return (int)s;
	}
	
	/**
	 * False only in state 14.
	 */
	@Override
	public final boolean resetState() {
		boolean b = false;
		if((state == this.code14)) {b = false;} else {b = true;}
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
	
	@Override
	public final boolean isLocked() {
		boolean locked = false;
		if((state == 4) || (state == 5)) locked = true;
		return locked;
	}
	
	/**
	 * True in states 12, 13, 14, 16 and 17 while attacking and visible. State 15 attacks but is
	 * not enabled.
	 */
	@Override
	public final boolean isEnabled() {
		boolean tf = false;
		if (!this.isAttacking()) return tf;
		if (this.isVisible() != true) return tf;
		if((state == this.code12)) tf = true;
		if((state == this.code13)) tf = true;
		if((state == this.code16)) tf = true;
		if((state == this.code17)) tf = true;
		if((state == this.code14)) tf = true;
		return tf;
	}
	
	/**
	 * Doubles damageTaken before switching to state 2; 200 becomes 400, which is over the 250
	 * threshold for state 3.
	 */
	@Override
	public final void reset() {
		damageTaken = damageTaken * 2;
		this.changeState(2);
	}
	
	@Override
	public final boolean isDirty() {
		boolean dirty = false;
		if ((state == 11)) dirty = true;
		return dirty;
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
	 * Forced bonuses here are 1000000, far above the mode rule's 20000 and the hp rule's 99999.
	 * For example, with hp at 0 while in state 3, state 4 still wins.
	 */
	@Override
	public final int chooseNextAction() {
		int i;
		
		for (i = 0; i < actionWeights.length; i++)
		{
			actionWeights[i] = 0;
		}
		
		
		// addPatterns
		actionWeights[this.code17] = actionWeights[this.code17] + XorShiftRandom.nextInt(120);
		// Random base scores have slightly different ranges (0–119 up to 0–129). State 0 adds 1000
		// to state 17, so 17 is the first action.
		actionWeights[this.code19] = actionWeights[this.code19] + XorShiftRandom.nextInt(125);
		actionWeights[this.code15] = actionWeights[this.code15] + XorShiftRandom.nextInt(125);
		actionWeights[this.code13] = actionWeights[this.code13] + XorShiftRandom.nextInt(125);
		actionWeights[this.code12] = actionWeights[this.code12] + XorShiftRandom.nextInt(130);
		
		// onlyUpdated
		actionWeights[state] = 0;
		
		// onlyFirstAction
		if(state == 0) actionWeights[this.code17] = actionWeights[this.code17] + 1000;
		
		// patterns
		if(state == this.code17) actionWeights[1] = actionWeights[1] + XorShiftRandom.nextInt(220);
		// After state 17, states 1, 12 and 15 get extra random scores; after state 13, states 15
		// and 1 do.
		if(state == this.code17) actionWeights[this.code12] = actionWeights[this.code12] + XorShiftRandom.nextInt(200);
		if(state == this.code17) actionWeights[this.code15] = actionWeights[this.code15] + XorShiftRandom.nextInt(200);
		if(state == this.code13) actionWeights[this.code15] = actionWeights[this.code15] + XorShiftRandom.nextInt(200);
		if(state == this.code13) actionWeights[1] = actionWeights[1] + XorShiftRandom.nextInt(220);
		
		// critialPatterns
		if(this.damageTaken >= 250) actionWeights[3] = actionWeights[3] + 1000000;
		if(state == 3) actionWeights[4] = actionWeights[4] + 1000000;
		// State 4 repeats until phaseCounter exceeds 60, then moves to 5. State 5 resets the
		// counter and forces 11, and 11 forces 14.
		if(state == 4)
		{
			if (this.phaseCounter > 60) {
				actionWeights[5] = actionWeights[5] + 1000000;
			} else {
				actionWeights[4] = actionWeights[4] + 1000000;
			}
		}
		if(state == 5) this.phaseCounter = 0;
		if(state == 5) actionWeights[this.code11] = actionWeights[this.code11] + 1000000;
		if(state == this.code11) actionWeights[this.code14] = actionWeights[this.code14] + 1000000;
		
		// During a buff, states 13, 15, 1, 14 and 16 get extra random scores of up to 350–500.
		if(this.buffTime > 0) actionWeights[this.code13] = actionWeights[this.code13] + XorShiftRandom.nextInt(350);
		if(this.buffTime > 0) actionWeights[this.code15] = actionWeights[this.code15] + XorShiftRandom.nextInt(400);
		if(this.buffTime > 0) actionWeights[1] = actionWeights[1] + XorShiftRandom.nextInt(450);
		if(this.buffTime > 0) actionWeights[this.code14] = actionWeights[this.code14] + XorShiftRandom.nextInt(450);
		if(this.buffTime > 0) actionWeights[this.code16] = actionWeights[this.code16] + XorShiftRandom.nextInt(500);
		if(state == this.code14) actionWeights[1] = actionWeights[1] + 1000;
		// Runs after the 11→14 bonus, so a buffTime of 0 or less also zeroes that forced score.
		if(this.buffTime <= 0) actionWeights[this.code16] = 0;
		if(this.buffTime <= 0) actionWeights[this.code14] = 0;
		if(this.buffTime > 0) this.damageTaken = 0;
		// State 7 forces 8. State 8 repeats until eventCount exceeds 60, then goes to 10. State 9
		// forces 12.
		if(state == this.code7) actionWeights[this.code8] = actionWeights[this.code8] + 10000;
		if(state == this.code8)
		{
			if (this.eventCount > 60) {
				actionWeights[this.code10] = actionWeights[this.code10] + 10000;
			} else {
				actionWeights[this.code8] = actionWeights[this.code8] + 10000;
			}
		}
		if(state == this.code10) this.eventCount = 0;
		if(state == this.code9) actionWeights[this.code12] = actionWeights[this.code12] + 10000;
		if (character.getMode() != 5) actionWeights[1] = 20000;
		if(this.hp <= 0) actionWeights[6] = actionWeights[6] + 99999;
		
		int maxCount = 0;
		// Scans indices 0–20. Because the comparison is >=, ties go to the later index.
		for (i = 0; i < 21; i++) {
			if (actionWeights[i] >= actionWeights[maxCount]) maxCount = i;
		}
		return maxCount;
	}
	
	/**
	 * There is no low-hp refill here. buffTime only counts down, and state 11 resets it to 8.
	 */
	@Override
	protected final void resetCamera() {
		super.resetCamera();
		if(this.buffTime > 0) this.buffTime--;
		
		// In state 1, rage is halved and damageTaken drops by 5, each clamped at 0: rage 7 becomes
		// 3.
		if(state == 1)
		{
			this.rage = this.rage / 2;
			this.damageTaken = this.damageTaken - 5;
			if (this.rage < 0) this.rage = 0;
			if (this.damageTaken < 0) this.damageTaken = 0;
		}
		if(state == 4) this.damageTaken = this.damageTaken * 0;
		if(state == this.code11) this.buffTime = 8;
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
	 * In state 8, a nextState of 1 or 6 turns into a switch to 9, which chooseNextAction then
	 * forces to 12.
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
	 * Plays cue 9 on the call where state 14's stateCount is 1. State 11 plays voice slot 21 on
	 * every call, plus cue 4 on its first count.
	 */
	@Override
	public final void chooseAction() {
		super.chooseAction();
		if(state == this.code14)
		{
			if(this.stateCount[this.code14] == 1)
			{
				this.character.playEnter(9);
			}
		}
		if(state == this.code11)
		{
			SoundManager.playVoiceSlot(21);
			if(this.stateCount[this.code11] == 1)
			{
				this.character.playEnter(4);
			}
		}
	}
	protected PlannerGamma(StageData stageData) {
		super(stageData);
	}
}
