/*
 * Holds the shared enemy behaviour: createEnemy builds a subclass from the stage's subtitle, and
 * the constructor loads hp and the animation. bindScene must run before update, which reads
 * battleLayer, character and position. Each update moves the camera smoothers and shake, swaps hp,
 * buff and state values with the peer through CommandQueue when GameSettings.gamePaused is set,
 * tints and queues the animation, and advances stateFrame. When a state's frames run out, update
 * calls resetCamera and then chooseAction, and each new frame's text commands can change camera,
 * shake, sound, canMove and canAttack. tryAttack applies incoming hits to hp and the damage meter
 * and forces the stagger, break and death states.
 */
package com.renbefen.ent.bbreakers.ai;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.scene.EffectLayer;
import com.renbefen.ent.bbreakers.scene.StoryScene;

import app.bluetooth.CommandQueue;
import app.geometry.XflAnimation;
import game.util.AppUtils;
import game.util.CollisionUtils;
import game.util.DebugLog;
import game.util.SmoothFloat;
import game.util.XorShiftRandom;

public abstract class EnemyBase implements Combatant {
   /**
    * One image, loaded once and bound to texture slot 0 and to every slot listed in extraValues.
    */
   protected final org.cocos2d.f.i spaceTexture;
   protected EffectLayer battleLayer;
   protected StoryScene character;
   protected org.cocos2d.j.c position;
   protected int animIndex = 0;
   protected int animSpeed = 1;
   /**
    * Counts update calls; it sets the shake sign and the tint pulse, and setSlot stamps it into
    * hitTable.
    */
   protected int tick;
   protected int subState;
   /**
    * Written by setSlot; tryAttack and subclasses read it to decide break-outs.
    */
   protected int nextState;
   /**
    * Set to 5 by a hit outside the moving state and counted down in mode 5, where it overrides the
    * tint.
    */
   protected int hitStun;
   /**
    * setSlot indexes this with column 0–2 and value 0–7; anything outside throws
    * ArrayIndexOutOfBoundsException.
    */
   protected int[][] hitTable = new int[3][8];
   protected int state = 0;
   protected int prevState = 0;
   /**
    * Frame within the current state; transitionTo resets it to 0.
    */
   protected int stateFrame = 0;
   /**
    * Counts transitions back into the same state, but update zeroes it while autoAnimate is set.
    */
   protected int repeatCount = 0;
   protected boolean paused = false;
   protected int hp = 0;
   protected int rage = 0;
   /**
    * Stagger meter: tryAttack forces state 3 once it reaches 250 and isRageReady is true.
    */
   protected int damageTaken = 0;
   protected int totalDamage = 0;
   /**
    * Both flags are reset to true by transitionTo and resetCamera and can be changed by frame
    * commands.
    */
   protected boolean canMove = true;
   protected boolean canAttack = true;
   protected int buffTime = 0;
   protected org.cocos2d.j.g tint;
   protected SmoothFloat cameraZoom;
   protected SmoothFloat cameraX;
   protected SmoothFloat cameraY;
   protected SmoothFloat quake;
   /**
    * Both arrays have 64 slots, and isStateIndex keeps states received from the peer inside them.
    */
   protected int[] actionWeights;
   protected int[] stateCount;
   protected StageData enemyData;
   private boolean autoAnimate;
   /**
    * -1 means no cached action; any value above 0 is returned by every later chooseAction.
    */
   private int cachedAction;
   public XflAnimation animation;
   /**
    * Remote stateFrame minus local stateFrame; chooseAction uses it to hold this side in idle.
    */
   private int hitOffset;
   /**
    * Together with lastSeenFrame, makes sure each (state, frame) pair's commands run once.
    */
   private int lastSeenState;
   private int lastSeenFrame;

   protected EnemyBase(StageData enemyData) {
      this.tint = null;
      this.cameraZoom = new SmoothFloat();
      this.cameraX = new SmoothFloat();
      this.cameraY = new SmoothFloat();
      this.quake = new SmoothFloat();
      this.actionWeights = new int[64];
      this.stateCount = new int[64];
      this.enemyData = null;
      this.autoAnimate = true;
      this.cachedAction = -1;
      this.animation = null;
      this.hitOffset = 0;
      this.lastSeenState = -1;
      this.lastSeenFrame = -1;
      // enemyData is set only after the defaults, and hp is read from it right after.
      this.enemyData = enemyData;
      // hp starts at timeLimit, and getMaxHp returns the same field, so hp / getMaxHp() is the
      // fraction of health left.
      this.hp = this.enemyData.timeLimit;
      this.rage = 0;
      this.damageTaken = 0;
      this.totalDamage = 0;
      this.cameraZoom.jumpTo(1.0F);
      this.cameraX.jumpTo(0.0F);
      this.cameraY.jumpTo(0.0F);
      this.quake.jumpTo(0.0F);
      this.spaceTexture = AssetLoader.loadImage("space.png");
      // The "NULL" subtitle gets an empty animation with no textures; others load the described
      // document.
      if (enemyData.subtitle.equals("NULL")) {
         this.animation = new XflAnimation();
      } else {
         this.animation = AssetLoader.loadDocument(this.enemyData.enemyDescription.trim());
         this.animation.setTexture(0, this.spaceTexture);

         // A failure while binding the extra textures is printed, and the remaining slots are
         // skipped.
         try {
            for(int i = 0; i < this.enemyData.extraValues.length; ++i) {
               this.animation.setTexture(this.enemyData.extraValues[i], this.spaceTexture);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public static EnemyBase createEnemy(int level) {
      StageData enemyData = StageData.loadStage(level);
      EnemyBase result = null;
      // Each line constructs only when its subtitle matches, so at most one object is built, and
      // an unknown subtitle returns null.
      result = enemyData.subtitle.equals("FEN") ? new PlannerGamma(enemyData) : result;
      result = enemyData.subtitle.equals("FEN1") ? new BossStageOne(enemyData) : result;
      result = enemyData.subtitle.equals("FEN10") ? new BossStageTwo(enemyData) : result;
      result = enemyData.subtitle.equals("OGRE") ? new BalancedStrategy(enemyData) : result;
      result = enemyData.subtitle.equals("OGRE1") ? new DefensiveStrategy(enemyData) : result;
      result = enemyData.subtitle.equals("OGRE10") ? new PlannerTypeA(enemyData) : result;
      result = enemyData.subtitle.equals("MAST") ? new StrikeBreaker(enemyData) : result;
      result = enemyData.subtitle.equals("MAST1") ? new ActionPlannerOne(enemyData) : result;
      result = enemyData.subtitle.equals("MAST10") ? new ActionPlannerTwo(enemyData) : result;
      result = enemyData.subtitle.equals("SUFI") ? new PlannerTypeB(enemyData) : result;
      result = enemyData.subtitle.equals("SUFI1") ? new PlannerTypeC(enemyData) : result;
      result = enemyData.subtitle.equals("SUFI10") ? new EnemyAiAggressive(enemyData) : result;
      result = enemyData.subtitle.equals("LIND") ? new MageUnit(enemyData) : result;
      result = enemyData.subtitle.equals("LIND1") ? new FirstPolicy(enemyData) : result;
      result = enemyData.subtitle.equals("LIND2") ? new ThirdPolicy(enemyData) : result;
      result = enemyData.subtitle.equals("LIND10") ? new SecondPolicy(enemyData) : result;
      result = enemyData.subtitle.equals("KEL") ? new BossStageThree(enemyData) : result;
      result = enemyData.subtitle.equals("KEL1") ? new ArcherUnit(enemyData) : result;
      result = enemyData.subtitle.equals("KEL10") ? new KnightUnit(enemyData) : result;
      result = enemyData.subtitle.equals("MINO") ? new Striker(enemyData) : result;
      result = enemyData.subtitle.equals("MINO1") ? new Guard(enemyData) : result;
      result = enemyData.subtitle.equals("MINO10") ? new AggressiveStrategy(enemyData) : result;
      result = enemyData.subtitle.equals("MID") ? new DefenderUnit(enemyData) : result;
      result = enemyData.subtitle.equals("MID1") ? new SupportUnit(enemyData) : result;
      result = enemyData.subtitle.equals("MID2") ? new EnemyAi(enemyData) : result;
      result = enemyData.subtitle.equals("MID10") ? new ActionPlannerThree(enemyData) : result;
      result = enemyData.subtitle.equals("THIRA") ? new EnemyAiDefensive(enemyData) : result;
      result = enemyData.subtitle.equals("THIRA1") ? new EnemyAiSupport(enemyData) : result;
      result = enemyData.subtitle.equals("THIRA10") ? new AggressiveAi(enemyData) : result;
      result = enemyData.subtitle.equals("BURA") ? new BuraEnemy(enemyData) : result;
      result = enemyData.subtitle.equals("BURA1") ? new BurstBreaker(enemyData) : result;
      result = enemyData.subtitle.equals("BURA10") ? new PlannerBeta(enemyData) : result;
      result = enemyData.subtitle.equals("ANDE") ? new DefensiveAi(enemyData) : result;
      result = enemyData.subtitle.equals("ANDE1") ? new BalancedAi(enemyData) : result;
      result = enemyData.subtitle.equals("LONG") ? new PlannerAlpha(enemyData) : result;
      result = enemyData.subtitle.equals("LONG1") ? new ShieldBreaker(enemyData) : result;
      result = enemyData.subtitle.equals("NULL") ? new TutorialEnemy(enemyData) : result;
      return (EnemyBase)result;
   }

   private void transitionTo(int newState, boolean isRemote) {
      // stateCount grows on every transition, repeats included, while repeatCount counts only
      // back-to-back entries of the same state.
      this.stateFrame = 0;
      this.stateCount[newState] = this.stateCount[newState] + 1;
      if (newState == this.state) {
         ++this.repeatCount;
      } else {
         this.repeatCount = 0;
      }

      this.prevState = this.state;
      this.state = newState;
      // Local transitions broadcast the new state under key 13471; remote ones do not, so a
      // received state is not sent back.
      if (!isRemote) {
         CommandQueue.sendPacket((short)13471, (short)this.state);
      }

      this.canMove = true;
      this.canAttack = true;
      // Entering death state 6 eases zoom to 1 and the camera to (powerLimit, itemCount) over
      // scaleToUnits(0.2).
      if (this.state == 6) {
         this.cameraZoom.startMotion(this.cameraZoom.getCurrent(), 1.0F, GameConfig.scaleToUnits(0.2D));
         this.cameraX.startMotion(this.cameraX.getCurrent(), (float)this.enemyData.powerLimit, GameConfig.scaleToUnits(0.2D));
         this.cameraY.startMotion(this.cameraY.getCurrent(), (float)this.enemyData.itemCount, GameConfig.scaleToUnits(0.2D));
      }

   }

   private void showDamageNumber(int power, int grabX) {
      // Shows ten times the damage plus jitter from nextInRange(-5, 5), so damage 12 shows about
      // 120.
      int shown = (int)(power * 10 + XorShiftRandom.INSTANCE.nextInRange(-5, 5));
      org.cocos2d.f.f digits = org.cocos2d.f.f.a(shown + "", "combo_num3.png", 40, 38, '0');
      digits.d((float)grabX, 0.0F);
      digits.d(1.0F);
      digits.a(org.cocos2d.j.g.c);
      digits.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.g.a(0.5F, org.cocos2d.j.c.a(0.0F, 100.0F)), org.cocos2d.a.b.b.f()));
      this.battleLayer.a(digits, 10);
   }

   @Override
   public final void setSpeed(int level, float complexity) {
      // Jumps cameraX to level at once (duration 0), but not in state 6, so the death camera
      // easing keeps running.
      if (this.state != 6) {
         this.cameraX.startMotion(this.cameraX.getCurrent(), (float)level, 0.0F);
      }

   }

   @Override
   public final void setSlot(int column, int value) {
      // Column 1 fills subState, and any other column fills nextState; either way the current tick
      // is stamped into hitTable.
      if (column == 1) {
         this.subState = value;
      } else {
         this.nextState = value;
      }

      this.hitTable[column][value] = this.tick;
   }

   @Override
   public final void onTouchDown(MotionEvent event) {
   }

   @Override
   public final void bindScene(BaseScene scene) {
      this.battleLayer = (EffectLayer)scene;
      this.character = (StoryScene)this.battleLayer.t();
      this.battleLayer.a(this.animation, 0);
      // Offsets grow linearly from the .a and .b values: an .a of 480 gives -0.5 and 800 gives
      // -0.5 + 320 × 0.0009375 = -0.2.
      double offsetX = -0.5D + (org.cocos2d.f.b.a().b().a - 480.0D) * 0.0009375D;
      double offsetY = -0.3D + (org.cocos2d.f.b.a().b().b - 800.0D) * 0.0003125D;
      this.battleLayer.a((float)offsetX, (float)offsetY);
      // update adds the shake to this point each frame.
      this.position = this.character.u();
   }

   public final void setActive(boolean autoAnimate) {
      this.autoAnimate = autoAnimate;
   }

   @Override
   public abstract boolean isAttacking();

   @Override
   public final boolean tryAttack(int attackPower, int impact, double rate, int offsetX) {
      boolean result = true;
      // A hit on an invisible enemy returns false and changes nothing.
      if(!this.isVisible()) {
         result = false;
      } else {
         // Armour is subtracted and the result divided by 5 in integer math: attackPower 130
         // against blockCount 30 gives 20, and with rate 1.5 that deals 30.
         int power = (attackPower - this.enemyData.blockCount) / 5;
         if(this.buffTime > 0) {
            power *= 1;
         }

         int damage;
         // In the moving state damage is a fifth (30 becomes 6); in both branches a result of 0 or
         // less is raised to 1.
         if(this.isMoving()) {
            damage = (int)((double)power * rate / 5.0D);
            if(damage <= 0) {
               damage = 1;
            }

            this.showDamageNumber(damage, offsetX);
            this.hp -= damage;
            String damageMessage = "damage" + damage;
            DebugLog.d();
         } else {
            this.hitStun = 5;
            damage = (int)((double)power * rate);
            if(damage <= 0) {
               damage = 1;
            }

            this.showDamageNumber(damage, offsetX);
            this.hp -= damage;
            String damageMessage = "damage " + damage;
            DebugLog.d();
         }

         String apMessage = "ap " + attackPower;
         DebugLog.d();
         String ap2Message = "ap2 " + power;
         DebugLog.d();
         String rateMessage = "rate " + rate;
         DebugLog.d();
         String productMessage = "(int) (ap2 * rate) " + (int)((double)power * rate);
         DebugLog.d();
         String hpMessage = "HP " + this.hp;
         DebugLog.d();
         // Impact fills the damage meter at a fifth while moving, not at all while locked, and in
         // full otherwise, where it also adds to totalDamage.
         if(this.isMoving()) {
            this.damageTaken += impact / 5;
         } else if(!this.isLocked()) {
            this.damageTaken += impact;
            this.totalDamage += impact;
         }

         // The shake restarts only when it has settled to 0, so repeated hits do not stack it.
         if(this.quake.getCurrent() == 0.0F) {
            this.quake.startMotion(5.0F, 0.0F, 5.0F);
         }

         // A hit ends the moving state: state 2 if nextState is 6, otherwise the subclass's
         // getIndex state.
         if(this.isMoving()) {
            if(this.nextState == 6) {
               this.transitionTo(2, false);
            } else {
               this.transitionTo(this.getIndex(), false);
            }
         }

         // These checks run in order, and each transition broadcasts, so one hit can pass through
         // several states; death is last and overrides the others.
         if(this.nextState == 5 && !this.isLocked()) {
            this.transitionTo(2, false);
         }

         if(this.isRageReady() && this.damageTaken >= 250) {
            this.damageTaken = 0;
            this.transitionTo(3, false);
         }

         if(this.hp <= 0) {
            this.transitionTo(6, false);
         }
      }

      return result;
   }

   @Override
   public final boolean tryUseItems(org.cocos2d.j.c[] position) {
      // Only attacking states can hit; the current frame's points are taken at offset (-240, -400)
      // and treated as 40×40 boxes.
      boolean result = false;
      if(position == null) {
         result = false;
      } else if(this.isAttacking()) {
         org.cocos2d.j.c[] framePoints = this.animation.getImagePositions(this.animIndex, this.state, -240, -400, this.stateFrame + this.repeatCount * this.animation.getLayerCount(this.state));
         if(framePoints == null) {
            result = false;
         } else {
            for(int i = 0; i < position.length; ++i) {
               for(int j = 0; j < framePoints.length; ++j) {
                  // Returns on the first overlapping pair, and null entries on either side are
                  // skipped.
                  if(position[i] != null && framePoints[j] != null && CollisionUtils.rectsOverlap((int)position[i].a, (int)position[i].b, 40, 40, (int)framePoints[j].a, (int)framePoints[j].b, 40, 40)) {
                     result = true;
                     return result;
                  }
               }
            }
         }
      }

      return result;
   }

   public final void changeState(int newState) {
      // Local change, so the new state is broadcast.
      this.transitionTo(newState, false);
   }

   public final void startSpecial(int event, int mouseY) {
      // Sets the state directly, without transitionTo, so there is no broadcast, no stateCount
      // increment and no flag reset.
      this.state = 12;
      this.stateFrame = 70;
   }

   @Override
   public final void onTouchMove(MotionEvent event) {
   }

   public final void setSavedBuff(int buffTime) {
      this.buffTime = buffTime;
      // Peers read this value under key 10527 in update and overwrite their own buffTime with it.
      CommandQueue.sendPacket((short)10527, (short)this.buffTime);
   }

   @Override
   public final void onTouchUp(MotionEvent event) {
   }

   public final void setAction(int action) {
      // Only values above 0 take effect in chooseAction, and they then stay in force.
      this.cachedAction = action;
   }

   @Override
   public final void onTouchCancel(MotionEvent event) {
   }

   @Override
   public abstract boolean isVisible();

   @Override
   public final int getHp() {
      return this.hp;
   }

   @Override
   public final int getMaxHp() {
      return this.enemyData.timeLimit;
   }

   public abstract int chooseNextAction();

   /**
    * Runs when a state's frames run out, just before chooseAction; it eases zoom to 1 and Y to 0
    * over 30, and X to 0 only when hp is below zero.
    */
   protected void resetCamera() {
      this.cameraZoom.startMotion(this.cameraZoom.getCurrent(), 1.0F, 30.0F);
      this.cameraY.startMotion(this.cameraY.getCurrent(), 0.0F, 30.0F);
      if(this.hp < 0) {
         this.cameraX.startMotion(this.cameraX.getCurrent(), 0.0F, 30.0F);
      }

      this.canMove = true;
      this.canAttack = true;
   }

   public abstract boolean isRageReady();

   @Override
   public void update() {
      ++this.tick;
      // The shake flips sign on even ticks, so a quake of 4 jitters between +4 and -4.
      int shake = (int)this.quake.getCurrent();
      if(this.tick % 2 == 0) {
         shake *= -1;
      }

      // The current values are applied before step, so what is drawn is one step behind the
      // smoothers.
      this.battleLayer.d(this.cameraZoom.getCurrent());
      this.battleLayer.d((int)this.cameraX.getCurrent(), (int)this.cameraY.getCurrent() + shake);
      this.character.d(this.position.a, shake + this.position.b);
      this.cameraZoom.step();
      this.cameraX.step();
      this.cameraY.step();
      this.quake.step();
      int value;
      // While synced in modes 5, 6, 8 or 9, hp is sometimes broadcast; received hp is taken only
      // if lower, so sync never raises hp, and a value of 30583 is ignored.
      if(GameSettings.gamePaused && (this.character.getMode() == 5 || this.character.getMode() == 8 || this.character.getMode() == 9 || this.character.getMode() == 6)) {
         value = XorShiftRandom.INSTANCE.nextInt(GameConfig.scaleToUnits(1.0D));
         if(value == 5) {
            CommandQueue.sendPacket((short)18249, (short)this.hp);
         }

         value = CommandQueue.removeValue((short)18249);
         if(value != 30583 && value < this.hp) {
            this.hp = value;
         }

         value = CommandQueue.removeValue((short)10527);
         if(value != 30583) {
            this.buffTime = value;
         }
      }

      // In mode 5, a received state is applied directly; stateFrame 5 is broadcast, and a received
      // frame sets hitOffset as remote minus local.
      if(GameSettings.gamePaused && this.character.getMode() == 5) {
         value = CommandQueue.removeValue((short)13471);
         if(value != 30583 && this.isStateIndex(value)) {
            this.state = value;
            this.stateFrame = 0;
            this.repeatCount = 0;
         }

         if(this.stateFrame == 5) {
            CommandQueue.sendPacket((short)26525, (short)this.stateFrame);
         }

         value = CommandQueue.removeValue((short)26525);
         if(value != 30583) {
            this.hitOffset = value - this.stateFrame;
         }
      }

      if(this.character.getMode() == 5) {
         int phase;
         if(this.hitStun > 0) {
            --this.hitStun;
            this.tint = org.cocos2d.j.g.l;
         } else if(this.buffTime > 0) {
            // While buffed, the first tint component pulses with tick: tick 70 gives phase 6 and
            // value 236.
            phase = this.tick % 64;
            if(phase > 32) {
               phase = 32;
            }

            value = 2 * phase + 224;
            this.tint = org.cocos2d.j.g.a(value, 224, 224);
         } else {
            this.tint = org.cocos2d.j.g.k;
         }
      } else {
         this.tint = org.cocos2d.j.g.k;
      }

      if(this.autoAnimate) {
         // Placements are rebuilt every update from the current state and frame.
         this.repeatCount = 0;
         this.animation.clearPlacements();
         this.animation.queuePlacement(this.state, -240, -400, this.stateFrame + this.repeatCount * this.animation.getLayerCount(this.state), this.tint);
      }

      // Frame 1 of states where resetState is false hides the character overlay.
      if(!this.resetState() && this.stateFrame == 1) {
         this.character.hideOverlay();
      }

      // Frames advance only on updates where nextInt(30) is at least rowCount, so a larger
      // rowCount leaves more updates without an advance.
      if(!this.paused && XorShiftRandom.INSTANCE.nextInt(30) >= this.enemyData.rowCount) {
         ++this.stateFrame;
         // Passes the health fraction, for example 300 of 1200 gives 0.25.
         this.character.setSpriteAlpha(11, (double)this.hp / (double)this.enemyData.timeLimit);
         // resetCamera runs first so that subclass bookkeeping sees the finished state;
         // chooseAction then moves to the next state at frame 0.
         if(this.stateFrame >= this.animation.getLayerCount(this.state)) {
            this.resetCamera();
            this.chooseAction();
         }

         if(this.lastSeenState != this.state || this.lastSeenFrame != this.stateFrame) {
            this.lastSeenState = this.state;
            this.lastSeenFrame = this.stateFrame;
            String[] parts = this.animation.getCommandParts(this.state, this.stateFrame);
            if(parts != null) {
               // frame commands come as key/value pairs
               for(int i = 0; i < parts.length; i += 2) {
                  try {
                     // The first key sets canMove only when its value is "1", and the second
                     // clears canAttack only when its value is "0".
                     if(parts[i + 0].equals("よろけ")) {
                        if(parts[i + 1].equals("1")) {
                           this.canMove = true;
                        } else {
                           this.canMove = false;
                        }
                     }

                     if(parts[i + 0].equals("当たる")) {
                        if(parts[i + 1].equals("0")) {
                           this.canAttack = false;
                        } else {
                           this.canAttack = true;
                        }
                     }

                     // Camera values come as "target;duration", with zoom in hundredths: "150;20"
                     // eases to 1.5 over 20.
                     if(parts[i + 0].equals("CameraZoom")) {
                        String[] cmd = parts[i + 1].split(";");
                        this.cameraZoom.startMotion(this.cameraZoom.getCurrent(), (float)AppUtils.parseIntOrZero(cmd[0]) * 0.01F, (float)AppUtils.parseIntOrZero(cmd[1]));
                     }

                     if(parts[i + 0].equals("CameraX")) {
                        String[] cmd = parts[i + 1].split(";");
                        this.cameraX.startMotion(this.cameraX.getCurrent(), (float)AppUtils.parseIntOrZero(cmd[0]), (float)AppUtils.parseIntOrZero(cmd[1]));
                     }

                     if(parts[i + 0].equals("CameraY")) {
                        String[] cmd = parts[i + 1].split(";");
                        this.cameraY.startMotion(this.cameraY.getCurrent(), (float)AppUtils.parseIntOrZero(cmd[0]), (float)AppUtils.parseIntOrZero(cmd[1]));
                     }

                     // Quake starts at cmd[0] and decays to 0 over cmd[1].
                     if(parts[i + 0].equals("Quake")) {
                        String[] cmd = parts[i + 1].split(";");
                        this.quake.startMotion((float)AppUtils.parseIntOrZero(cmd[0]), 0.0F, (float)AppUtils.parseIntOrZero(cmd[1]));
                     }

                     if(parts[i + 0].equals("S")) {
                        SoundManager.playSe(AppUtils.parseIntOrZero(parts[i + 1]));
                     }
                  } catch (Exception ignored) {
                  }
               }
            }
         }
      }

   }

   public void chooseAction() {
      int action;
      // Priority: a cached action, then death, where getCount is cached for good, then the peer's
      // state in sync mode, then a local pick.
      if(this.cachedAction > 0) {
         action = this.cachedAction;
      } else if(this.state == 6) {
         action = this.getCount();
         this.cachedAction = action;
      } else if(GameSettings.gamePaused && this.character.getMode() == 5) {
         action = CommandQueue.removeValue((short)13471);
         if(action == 30583 || !this.isStateIndex(action)) {
            // With no valid remote state and a drift of 5–30 frames, this side idles in state 1
            // and moves hitOffset one step toward 0.
            if(Math.abs(this.hitOffset) >= 5 && Math.abs(this.hitOffset) <= 30) {
               action = 1;
               --this.stateFrame;
               this.hitOffset -= Integer.signum(this.hitOffset);
            } else {
               action = this.chooseNextAction();
               // A local pick in sync mode is broadcast here, so transitionTo is told it is remote
               // to avoid sending it twice.
               CommandQueue.sendPacket((short)13471, (short)action);
            }
         }
      } else {
         action = this.chooseNextAction();
      }

      this.transitionTo(action, true);
   }

   public final int getState() {
      return this.state;
   }

   /**
    * State 1 is the idle state, the one chooseAction falls back to.
    */
   public final int getIdleAction() {
      return 1;
   }

   private boolean isStateIndex(int value) {
      // With both arrays at 64 slots, this accepts 0 to 63.
      return value >= 0 && value < this.stateCount.length && value < this.actionWeights.length;
   }

   public final void pauseMotion() {
      // Stops only the frame advance; the camera, sync and tint in update keep running.
      this.paused = true;
   }

   public final void resumeMotion() {
      this.paused = false;
   }

   public final XflAnimation getAnimation() {
      return this.animation;
   }
}
