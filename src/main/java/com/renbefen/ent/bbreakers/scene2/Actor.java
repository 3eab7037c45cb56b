package com.renbefen.ent.bbreakers.scene2;

/** One row of a layout table, as LayoutLoader reads it: image position, name, type and its node. */
public final class Actor
{
  public int x;
  public int y;
  public String name;
  /** Stays null when the row has no type column. */
  public String type;
  public int width;
  public int height;
  public org.cocos2d.f.g node;
}
