/*
 * Builds a screen from a comma-separated asset table. BUTTON and BUTTON2 rows become button nodes
 * on a layer that sits in the scene at level 1; any other row puts its image straight into the
 * scene at level 0. Each row also becomes an Actor in items, and findItem, getPosition,
 * setButtonImage and addChildCentered search that list by name. All of these lookups need load to
 * have run first. finalize calls release, which clears the list and the layer.
 */
package com.renbefen.ent.bbreakers.scene2;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.layout.button.ScaleButton;

import game.util.AppUtils;
import game.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.f.g;
import org.cocos2d.f.i;

/** 
 * <h1>LayoutLoader</h1>
 * 
 *  TBLファイルから画面配置を読み込み */
public final class LayoutLoader
{
  /** <h1>LayoutLoader#layer</h1>ボタンを載せるレイヤー */
  public org.cocos2d.e.a_2 layer;
  /**
   * Actors in table order; findItem returns the first match, so a later row with the same name
   * cannot be found.
   */
  public List items = new ArrayList();
  
  private void release() {
    // Removing at i and then stepping i back always removes index 0, so the list is emptied from
    // the front.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) != null) {
        if (((Actor)items.get(i)).node != null) {
          ((Actor)items.get(i)).node.C();
        }
      }
      items.remove(i);
      i--;
    }
    // After this, items is null, so any lookup throws a NullPointerException.
    items = null;
    if (layer != null) layer.C();
    layer = null;
  }
  
  /** <h1>LayoutLoader#findItem</h1>名前から項目を検索して返す */
  public final Actor findItem(String table) {
    // Returns null when nothing matches, and the callers below then fail on .node.
    for (int i = 0; i < items.size(); i++) {
      if (((Actor)items.get(i)).name.equals(table)) {
        return (Actor)items.get(i);
      }
    }
    return null;
  }
  
  public final org.cocos2d.j.c getPosition(String table, int argOffsetX, int argOffsetY) {
    // Adds the offsets to the node's u() values: a and b with 10 and -5 gives a+10 and b-5.
    return org.cocos2d.j.c.b(findItem(table).node.u().a + argOffsetX, findItem(table).node.u().b + argOffsetY);
  }
  
  /** <h1>LayoutLoader#setButtonImage</h1>ボタンの画像の変更 */
  public final void setButtonImage(String table, String path) {
    ((ScaleButton)findItem(table).node).setNormalImage(AssetLoader.loadImage(path));
  }
    
  /** <h1>LayoutLoader#addChildCentered</h1>子を中央に配置 */
  public final void addChildCentered(String displayName, g arg2)
  {
    g spr = findItem(displayName).node;
    // Places the child at half of the parent's r() values, then attaches it to the parent with 2.
    arg2.b(org.cocos2d.j.c.b((float)(spr.r().a/2.0), (float)(spr.r().b/2.0)));
    spr.a(arg2, 2);
  }
  
  /** <h1>LayoutLoader#load</h1>テーブルファイルから画面を配置する */
  public final void load(org.cocos2d.d.a_2 scene, String fileName, String ruby) {
    StringBuilder str;
    i tex;
    Actor actor;
    ScaleButton btn;
    // 行の形式: 画像ファイル,x,y,名前,種類
    try {
      layer = org.cocos2d.e.a_2.a();
      layer.d(0f, 0f);
      scene.a(layer, 1);
      DebugLog.returnZero();
      // With ruby "hd" and fileName "title.tbl" the path is "hd/title.tbl"; with a null ruby it is
      // just "title.tbl".
      str = new StringBuilder(ruby == null ? "" : ruby.concat("/"));
      String[] tbl = StringResources.readAssetLines(str.append(fileName).toString());
      // Starts at 1, so the first line is treated as a header and skipped.
      for (int ix = 1; ix < tbl.length; ix++) {
        if (tbl[ix].length() > 0) {
          // A row such as "play.png,100,50,start,BUTTON" splits into file, x, y, name and type.
          String[] column = tbl[ix].trim().split(",");
          DebugLog.returnZero();
          actor = new Actor();

          try { // 列が足りない行は残りを設定しない
            actor.x = AppUtils.parseIntOrZero(column[1]);
            actor.y = AppUtils.parseIntOrZero(column[2]);
            actor.name = column[3].trim();
            actor.type = column[4].trim();
          } catch (Exception exception) {
            ;
          }
          // A missing or empty name falls back to the file name without ".png": "start.png"
          // becomes "start".
          if ((actor.name == null) || (actor.name.length() <= 0))
          {
            actor.name = column[0].trim().replace(".png", "");
          }
          DebugLog.returnZero();
          this.items.add(actor);
          tex = AssetLoader.loadImage(new StringBuilder(ruby == null ? "" : ruby.concat("/")).append(column[0].trim()).toString());
          // type is used with no null check; any exception here reaches the outer catch, which
          // ends the whole load and skips later rows.
          if (actor.type.trim().equals("BUTTON")) {
            DebugLog.returnZero();
            btn = ScaleButton.create(tex, scene, actor.name.trim());
            // With x=100, y=50 and r() values of 60 and 80, the button goes to 100-240+30 = -110
            // and 400-50-40 = 310; a larger table y gives a smaller value.
            btn.d(actor.x - 240 + tex.r().a/2.0f, 400 - actor.y - tex.r().b/2.0f);
            layer.b(btn);
            // The actor's size comes from s(), while the position above uses r().
            actor.width = ((int)tex.s().a);
            actor.height = ((int)tex.s().b);
            str = new StringBuilder(String.valueOf(actor.width));
            DebugLog.returnZero();
            str = new StringBuilder(String.valueOf(actor.height));
            DebugLog.returnZero();
            actor.node = btn;
          } else if (actor.type.trim().equals("BUTTON2")) {
            // 選択時の画像は「名前_h.拡張子」
            String normal = column[0].trim();
            if (normal != null) {
              int d = normal.lastIndexOf(".");
              if (d != -1) normal = normal.substring(0, d);
            }
            String selected = column[0].trim();
            if (selected != null) {
              int d = selected.lastIndexOf(".");
              if (d != -1) selected = selected.substring(d + 1);
            }
            org.cocos2d.e.d selBtn;
            selBtn = org.cocos2d.e.d.a(tex, AssetLoader.loadImage(new StringBuilder(ruby == null ? "" : ruby.concat("/")).append(normal).append("_h.").append(selected).toString()), scene, actor.name.trim());
            selBtn.d(actor.x - 240 + tex.r().a/2.0f, 400 - actor.y - tex.r().b/2.0f);
            layer.b(selBtn);
            actor.width = ((int)tex.s().a);
            actor.height = ((int)tex.s().b);
            str = new StringBuilder(String.valueOf(actor.width));
            DebugLog.returnZero();
            str = new StringBuilder(String.valueOf(actor.height));
            DebugLog.returnZero();
            actor.node = selBtn;
          } else {
            // Other types place and add the image itself, on the scene rather than the layer.
            tex.d(actor.x - 240 + tex.r().a/2.0f, 400 - actor.y - tex.r().b/2.0f);
            scene.a(tex, 0);
            actor.node = tex;
          }
        }
      }
    } catch (Exception exception) {
      ;
    }
  }

  @Override
  public final void finalize() throws Throwable
  {
    try {
      super.finalize();
    } finally {
      // Runs in finally, so release happens even if the base finalize throws.
      release();
    }
  }
}
