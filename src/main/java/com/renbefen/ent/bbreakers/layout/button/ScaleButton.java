/*
 * Button that draws one normal image and forwards its int value and its color through interface b
 * to that image. The constructor sets the image first and then sizes the button from the image's
 * r() value. The pressed hooks d() and e() each pass the constant -1061138430 to d(...) and tag a
 * new 0.05-second action with it: d() aims at a quarter of the value from c(), and e() returns to
 * the value saved in baseHeight. a() puts baseHeight back before the base class runs.
 */
package com.renbefen.ent.bbreakers.layout.button;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.e.c;
import org.cocos2d.f.g;
import org.cocos2d.g.b;

public class ScaleButton extends c implements b
{
  /**
   * The only image this class draws; setNormalImage replaces it.
   */
  protected g normalImage;
  /**
   * Holds the c() value saved by d(); e() and a() return to it, and it stays 0 until d() first
   * runs.
   */
  private int baseHeight;
  private final org.cocos2d.j.g color;
  
  public static ScaleButton create(g arg1, g arg2, String arg3)
  {
    return new ScaleButton(arg1, arg2, arg3);
  }
  
  private ScaleButton(g arg1, g arg2, String arg3)
  {
    super(arg2, arg3);
    setNormalImage(arg1);
    // Reads r() from normalImage, so setNormalImage must come before this call.
    a(this.normalImage.r());
    this.color = org.cocos2d.j.g.n;
  }
  
  private void releaseNormalImage()
  {
    if (this.normalImage != null) {
      this.normalImage.C();
    }
    this.normalImage = null;
  }
  
  @Override
  public final void a()
  {
    if (e_3) {
      org.cocos2d.a.a_2.a().c(this);
      // Puts back the value saved in d(), so a shrink cut short does not leave the image at its
      // reduced value.
      a(this.baseHeight);
      super.a();
    }
  }
  
  @Override
  public final void a(int arg1)
  {
    ((b)this.normalImage).a(arg1);
  }
  
  @Override
  public final void a(GL10 arg1)
  {
    if (e_3) {
      this.normalImage.a(arg1);
    }
  }
  
  public final void setNormalImage(g arg1)
  {
    assert arg1 != null : "Cann't set normalImage_ to be null!";
    
    if (arg1 != this.normalImage)
    {
      // Places the new image at 0,0 in the button.
      arg1.a(0.0F, 0.0F);
      arg1.e(true);
      
      // Detaches the old image (null on the first call) before the new one is added, so only one
      // image is attached at a time.
      a(this.normalImage, true);
      b(arg1);
      
      this.normalImage = arg1;
    }
  }
  
  @Override
  public final void a(org.cocos2d.j.g arg1)
  {
    ((b)this.normalImage).a(arg1);
  }
  
  @Override
  public final void a(boolean arg1)
  {
    super.a(arg1);
  }
  
  @Override
  public final org.cocos2d.j.g b()
  {
    return ((b)this.normalImage).b();
  }
  
  @Override
  public final int c()
  {
    return ((b)this.normalImage).c();
  }
  
  // 選択時は元の値の25%へ、解除時は元の値へ戻すアクションを走らせる
  @Override
  public final void d()
  {
    if (e_3)
    {
      super.d();
      d(-1061138430);
      // The value is read again on every press, so a press made during a running shrink saves the
      // reduced value.
      this.baseHeight = c();
      
      // Rounds toward zero: 201 * 0.25 = 50.25, so the target is 50.
      org.cocos2d.a.a.a_2 tempAction = org.cocos2d.a.c.e.a(0.05F, (int)(this.baseHeight * 0.25D));
      tempAction.a(-1061138430);
      a(tempAction);
    }
  }
  
  @Override
  public final void e()
  {
    if (e_3)
    {
      super.e();
      d(-1061138430);
      org.cocos2d.a.a.a_2 tempAction = org.cocos2d.a.c.e.a(0.05F, this.baseHeight);
      tempAction.a(-1061138430);
      a(tempAction);
    }
  }
  
  @Override
  public void finalize() throws Throwable
  {
    try
    {
      super.finalize();
    }
    finally
    {
      // Runs in finally, so the image is released even if the base finalize throws.
      releaseNormalImage();
    }
  }
}
