/*
 * Declares what a combatant must answer for combat code: setters for speed and slot, attack and
 * item attempts, hit points, attack values and a set of state predicates. It extends
 * TouchListener, so every combatant also receives touch events.
 */
package com.renbefen.ent.bbreakers.ai;

public interface Combatant extends TouchListener {
  void setSpeed(int speed, float depth);
  void setSlot(int slot, int depth);
  boolean tryAttack(int power, int types, double r, int type);
  boolean tryUseItems(org.cocos2d.j.c[] items);
  boolean resetState();
  int getMaxHp();
  int getHp();
  void reset();
  boolean isDirty();
  int getCount();
  int getIndex();
  boolean isEnabled();
  boolean isLocked();
  boolean isMoving();
  boolean isVisible();
  int getBitmapConfig();
  int getAttackPower();
  /**
   * In the implementations here, false makes getAttackPower and getBitmapConfig both return 0.
   */
  boolean isAttacking();
}
