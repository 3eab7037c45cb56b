/*
 * Supplies the shared life cycle for scenes. The constructor builds black and white overlays and
 * optionally starts a fade-in. g() runs initialize on its first unblocked call; after that it
 * updates every registered TouchListener, counts frames and calls update, and the touch overrides
 * forward each event to the same listeners. replaceSceneWithFade stores nextScene and either
 * switches at once or waits for the FadeOutFinish tag to reach a(Object, String). Helpers place
 * sprites, labels, buttons and grid tiles into fixed-size arrays, and h() and finalize free them
 * through releaseResources.
 */
package com.renbefen.ent.bbreakers.scene2;

import game.util.DebugLog;

import android.util.Log;
import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.ai.TouchListener;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;

import java.util.ArrayList;

import org.cocos2d.a.c.j;
import org.cocos2d.f.i;

public abstract class BaseScene extends org.cocos2d.d.a_2
{
  boolean started = false;
  ArrayList handlers = new ArrayList();

  protected org.cocos2d.e.a_2 board = null;
  protected ScaleButton sideTile = null;
  int dragBaseY = 0;
  boolean dragging = false;


  
  /**
   * Capacities are 100, 10, 10 and 20; addSprite and addLabel use z as the index, so z must stay
   * below 100 and 20 respectively.
   */
  protected i[] sprites = new i[100];
  protected ScaleButton[] tiles = new ScaleButton[10];

  protected org.cocos2d.a.d[] animations = new org.cocos2d.a.d[10];
  protected org.cocos2d.f.c[] labels = new org.cocos2d.f.c[20];
  protected i blackOverlay = null;
  protected i whiteOverlay = null;
  private boolean fadingOut = false;
  private boolean fadingIn = false;
  private org.cocos2d.d.b nextScene = null;
  protected i background = null;
  protected int frameCount = 0;
  
  protected BaseScene(boolean showFade)
  {
	// showFade is not read, so this constructor always skips the fade-in, while the no-argument
	// one starts it.
	setupOverlays(false);
  }

  protected BaseScene()
  {
	setupOverlays(true);
  }
  
  
  public final boolean isBusy()
  {
    // frameCount rises only in unblocked g() passes after initialize, so a new scene stays busy
    // during any fade and for its first GameConfig.scaleToUnits(0.5) counted frames.
    return (fadingIn || fadingOut || (frameCount < GameConfig.scaleToUnits(0.5)));
  }

  @Override
  public final void g()
  {
    try
    {
      // While either fade flag is set, the whole pass is skipped, so listeners, frameCount and
      // update stay frozen. Any exception is logged and the next pass runs as normal.
      if ((fadingIn) || (fadingOut))
      {
        return;
      }

      SoundManager.tickDuck();

      if (started)
      {
        for (int i = 0; i < handlers.size(); i++)
        {
          TouchListener l = (TouchListener)handlers.get(i);
          l.update();
        }

        frameCount += 1;
        update();
      }
      else
      {
        initialize();
        started = true;
      }
    }
    catch (Exception ex) {
      Log.e("BaseScene", "Frame tick failed", ex);
    }
  }

  public abstract void update();
  public abstract void initialize();
  
  public final void replaceScene(org.cocos2d.d.b scene)
  {   
    DebugLog.returnZero();
    replaceSceneWithFade(scene, true);
  }

  protected final void addLabelWithFont(int z, String font, int size, org.cocos2d.j.c position, org.cocos2d.j.e color)
  {
    // z and size are not read; the label always lands in labels[6] at size 16, so each call
    // replaces the previous reference in that slot.
    labels[6] = org.cocos2d.f.c.a(font, color, org.cocos2d.f.e.LEFT, "", 16.0F);
    labels[6].b(position);
    a(labels[6], 1);
  }

  protected final void addButton(int z, String address, org.cocos2d.j.c pos)
  {
    // Here too z is not read, and the result always goes to animations[4].
    animations[(4)] = org.cocos2d.a.d.a(AssetLoader.loadTexture(address));
    animations[(4)].b(pos);
    animations[(4)].a(2);
    a(animations[(4)], 1);
  }

  private void ensureBoard()
  {
    try
    {
      // The board is created at most once. A failure here is swallowed and leaves board null,
      // which createTile then covers with its catch branch.
      if (board == null)
      {
        board = org.cocos2d.e.a_2.a();
        board.d(0.0F, 0.0F);

        a(board, 2);
      }
    }
    catch (Exception ex) {
    }
  }

  private ScaleButton createTile(org.cocos2d.j.c pos, String name, String caption, int fontsize, String target)
  {
    try
    {
      ScaleButton tile = null;
      ensureBoard();
      tile = ScaleButton.create(AssetLoader.loadImage(name), this, target);
      org.cocos2d.f.c label = org.cocos2d.f.c.a(caption, "DroidSans", fontsize);
      label.d(70.0F, 70.0F);
      tile.b(label);
      tile.b(pos);
      board.a(tile, 1);
      return tile;
    }
    catch (Exception ex)
    {
      // This fallback button is returned without the caption label or board placement.
      return ScaleButton.create(AssetLoader.loadImage(name), this, target);
    }
  }
  
  protected final ScaleButton createTileAt(int n, String name, String caption, int fontsize)
  {
	// Numbers from 1 fill a three-column grid, 155 apart, starting at (-155, -315): n = 5 gives dx
	// 1, dy 1 and position (0, -160). Values 0, -1, -3 and -4 are placed by hand in the rows
	// below; -2 falls out of the formula as dx 0, dy -1, position (-155, -470). The tile's target
	// is TILEB plus n, e.g. TILEB-3.
	int dx = (n - 1) % 3;
    int dy = (n - 1) / 3;
    
    if (n == 0)
    {
      dy = -1;
      dx = 2;
    }

    if (n == -1)
    {
      dx = 1;dy = -1;
    }

    if (n == -3)
    {
      dx = 2;dy = -2;
    }

    if (n == -4)
    {
      dx = 1;dy = -2;
    }

    return createTile(org.cocos2d.j.c.b(dx * 155 - 155, dy * 155 - 315), name, caption, fontsize, "TILEB" + n);
  }

  protected final void addLabel(int z, String caption, int size, org.cocos2d.j.c position) {
    labels[z] = org.cocos2d.f.c.a(caption, "", size);
    labels[z].b(position);
    a(labels[z], 2);
  }
  
  protected final void addSprite(int z, String address, org.cocos2d.j.c position)
  {
    sprites[z] = AssetLoader.loadImage(address);
    sprites[z].b(position);
    a(sprites[z], 1);
  }

  protected final void addHandler(TouchListener handler)
  {
    try
    {
      // bindScene runs before the add, so a listener whose binding throws is never registered.
      handler.bindScene(this);
      handlers.add(handler);
    }
    catch (Exception ex) {
    }
  }

  @Override
  public void a(Object target, String state)
  {
    try
    {
      super.a(target, state);
      // FadeOutFinish triggers the switch to nextScene, and FadeInFinish clears fadingIn so g()
      // resumes; fadingOut is not cleared here.
      if (state.equals("FadeOutFinish"))
      {
        switchScene();
      }
      if (state.equals("FadeInFinish"))
      {
        fadingIn = false;
      }
    }
    catch (Exception ex)
    {
    }
  }

  private void setupOverlays(boolean init)
  {
    c(true);
    a(true);
    b(true);

    ensureBoard();
    blackOverlay = AssetLoader.loadImage("black.png");
    blackOverlay.e(false);
    a(blackOverlay, 10);
    whiteOverlay = AssetLoader.loadImage("white.png");
    whiteOverlay.e(false);
    a(whiteOverlay, 10);

    // With init set, fadingIn stays true until the FadeInFinish tag returns, which holds off
    // initialize.
    if (init)
    {
      fadingIn = true;

      blackOverlay.e(true);
      blackOverlay.a(j.a(org.cocos2d.a.c.d.d(0.3F), org.cocos2d.a.b.a_2.a(this, "FadeInFinish")));
    }
    else
    {
      fadingIn = false;
    }

    a("Up", 0.0F);
  }

  private void releaseResources()
  {
    try
    {
      // Afterwards every slot array, handlers, board, sideTile and both overlays are null, and the
      // null checks let a repeat call, such as finalize after h(), skip every block.
      if (handlers != null)
      {
        for (int i = 0; i < handlers.size(); i++) {
          handlers.remove(i);
        }
      }
      handlers = null;
      if (sprites != null)
      {
        for (int i = 0; i < sprites.length; i++)
        {
          if (sprites[i] != null)
          {
            sprites[i].C();
          }
          sprites[i] = null;
        } 
      }
      sprites = null;
      
      if (tiles != null)
      {
        for (int i = 0; i < tiles.length; i++)
        {
          if (tiles[i] != null)
          {
            tiles[i].C();
          }
          tiles[i] = null;
        } 
      }
      tiles = null;

      if (animations != null)
      {
        for (int i = 0; i < animations.length; i++)
        {
          if (animations[i] != null)
          {
            animations[i].C();
          }
          animations[i] = null;
        } 
      }
      animations = null;
      if (labels != null)
      {
        for (int i = 0; i < labels.length; i++)
        {
          if (labels[i] != null)
          {
            labels[i].C();
          }
          labels[i] = null;
        } 
      }
      labels = null;
      if(board != null) {
        board.C();
      }
      board = null;
      if(sideTile != null) {
        sideTile.C();
      }
      sideTile = null;
      if(blackOverlay != null) {
        blackOverlay.C();
      }
      blackOverlay = null;
      if(whiteOverlay != null) {
        whiteOverlay.C();
      }
      whiteOverlay = null;
      
      System.gc();
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public final void h()
  {
    try
    {
      super.h();
      releaseResources();
    }
    catch (Exception ex) {
    }
  }

  @Override
  public void finalize()
    throws Throwable
  {
    try
    {
      super.finalize();
    }
    finally
    {
      releaseResources();
    }
  }

  private void switchScene()
  {
    DebugLog.returnZero();
    try
    {
      org.cocos2d.f.b.a().a(nextScene);
      System.gc();
    }
    catch (Exception ex) {
    }
    DebugLog.returnZero();
  }

  protected final void setBackground(String address)
  {
    try
    {
      // The previous background is released before the new one loads; if loading throws,
      // background still holds the released reference.
      if (background != null)
      {
        background.C();
      }

      background = AssetLoader.loadImage(address);
      b(background);
    }
    catch (Exception ex) {
    }
  }

  protected final void replaceSceneWithFade(org.cocos2d.d.b scene, boolean interactive)
  {
    try
    {
      DebugLog.returnZero();

      // With interactive set, the switch waits until the FadeOutFinish tag reaches a(Object,
      // String), and fadingOut blocks g() in the meantime. Otherwise, or if setup throws,
      // switchScene runs at once.
      if (interactive)
      {
        fadingOut = true;
        nextScene = scene;
        blackOverlay.e(true);
        blackOverlay.a(j.a(org.cocos2d.a.c.c.d(0.3F), org.cocos2d.a.b.a_2.a(this, "FadeOutFinish")));
      }
      else
      {
        nextScene = scene;
        switchScene();
      }


      DebugLog.returnZero();
    }
    catch (Exception ex)
    {
      nextScene = scene;
      switchScene();
    }
  }

  @Override
  public boolean a(MotionEvent ev)
  {
    try
    {
      super.a(ev);

      int h2;

      for(h2=0; h2<handlers.size(); h2++) {
        TouchListener l = (TouchListener)handlers.get(h2);
        l.onTouchDown(ev);
      }

      // A drag records the converted touch y as dragBaseY, and the current board and sideTile
      // positions as the baseline for move events.
      if(dragging) {
          dragBaseY = (int)org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(ev.getX(), ev.getY())).b;

          dragStart = board.u();
          if(sideTile != null) dragStartOther = sideTile.u();
      }


    } catch(Exception e) { }


    return true;
  }

  org.cocos2d.j.c dragStart, dragStartOther;

  @Override
  public boolean b(MotionEvent ev)
  {
    try
    {
      super.b(ev);

      int h2;

      for(h2=0; h2<handlers.size(); h2++) {
        TouchListener l = (TouchListener)handlers.get(h2);
        l.onTouchCancel(ev);
      }
    } catch(Exception e) { }

    return true;
  }

  @Override
  public boolean c(MotionEvent ev)
  {
    try
    {
      super.c(ev);
      int h2;

      for(h2=0; h2<handlers.size(); h2++) {
        TouchListener l = (TouchListener)handlers.get(h2);
        l.onTouchUp(ev);
      }

    } catch(Exception e) { }

    return true;
  }

  org.cocos2d.j.c pendingPoint = null;

  @Override
  public boolean d(MotionEvent ev)
  {
    try
    {
      super.d(ev);
      int h2;

      for(h2=0; h2<handlers.size(); h2++) {
        TouchListener l = (TouchListener)handlers.get(h2);
        l.onTouchMove(ev);
      }

      if(dragging) {
        org.cocos2d.j.c cur = org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(ev.getX(), ev.getY()));

        // The board shifts by the y distance from dragBaseY, and sideTile by the opposite: with
        // base 100 and current 130, the board moves +30 from its start and sideTile -30.
        board.d(dragStart.a, dragStart.b + (cur.b - dragBaseY));

        if(sideTile != null && dragStartOther != null) {
            sideTile.d(dragStartOther.a, dragStartOther.b - (cur.b - dragBaseY));
        }
      }
    } catch(Exception e) { }

    return true;
  }

  protected final void showResult(int z)
  {
    try
    {
      org.cocos2d.f.i bg;

      // Below a memory class of 47 MB, the image is loaded between the l.a(2) and l.a(1) calls and
      // given d(2.0F); otherwise it is added as loaded.
      if(GameSettings.memoryClassMb < 47) {

          org.cocos2d.f.l.a(2);

          bg = AssetLoader.loadImage("ui/bg_result_00.png");
          bg.d(2.0F);

          org.cocos2d.f.l.a(1);

          a(bg, z);
      }
      else
        a(AssetLoader.loadImage("ui/bg_result_00.png"), z);
    }
    catch (Exception ex) {
    }
  }

  protected final void showStart()
  {
    showResult(0);
  }
  
}
