/*
 * Fits a 480 by 800 design area onto the screen using the smaller of the width and height ratios,
 * and keeps the unused screen space as offsetX and offsetY. toDesignX and toDesignY use these
 * values to convert screen coordinates back to design units.
 */
package com.renbefen.ent.bbreakers.scene2;

import com.renbefen.ent.bbreakers.AssetLoader;

import org.cocos2d.f.i;

public class ScaledLayer extends org.cocos2d.d.b
{
  protected ScaledLayer()
  {
    screenWidth = org.cocos2d.f.b.a().b().a;
    screenHeight = org.cocos2d.f.b.a().b().b;

    designRatioX = screenWidth / 480.0D;
    designRatioY = screenHeight / 800.0D;

    if (designRatioX < designRatioY) {
      scale = designRatioX; }
    else {
      scale = designRatioY;
    }
    offsetX = (screenWidth - scale * 480.0D);
    offsetY = (screenHeight - scale * 800.0D);

    d((float)scale);

    org.cocos2d.j.c center = new org.cocos2d.j.c();
    center.a = ((int)(org.cocos2d.f.b.a().b().a / 2.0F * scale));
    center.b = ((int)(org.cocos2d.f.b.a().b().b / 2.0F * scale));
    b(center);

    double widthDiff = (double)org.cocos2d.f.b.a().b().a / org.cocos2d.f.b.a().b().b;
    if (Math.abs(widthDiff - 0.6D) > 0.01D) {
      i draw = AssetLoader.loadImage("waku.png");

      draw.d(5.0F);
      a(draw, 100);
    }
  }

  public final double toDesignX(double x)
  {
    // Half the offset centres the area: on a 1080 by 1920 screen, scale is 2.25 and offsetY is
    // 120, so toDesignY(660) = (660 - 60) / 2.25 ≈ 266.7. Points in the margin clamp to 0.
    double result = x - offsetX / 2.0D;
    return (!(result < 0.0D) ? result : 0.0D) / scale;
  }

  public final double toDesignY(double y)
  {
    double result = y - offsetY / 2.0D;
    return (!(result < 0.0D) ? result : 0.0D) / scale;
  }

  private double scale;
  double screenWidth;
  double screenHeight;
  double designRatioX;
  double designRatioY;
  double offsetX;
  double offsetY;
}
