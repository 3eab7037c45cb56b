/*
 * Debug screen that lays out labelled tiles and, in a, turns tile command strings into direct
 * changes to SaveManager data, GameConfig or the current scene. Every command goes through the
 * base handler and the isBusy check first. Any exception raised while handling a command is
 * swallowed, so a failed action shows no message.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StageData;
import com.renbefen.ent.bbreakers.scene2.BaseScene;

public final class DebugMenuScene extends BaseScene
{
  protected DebugMenuScene()
  {
    replaceScene(new TitleLayer());
    createTileAt(13, "mb_yellow.png", "タイトル", 20);
    createTileAt(14, "mb_red.png", "全アイテム10", 20);
    createTileAt(15, "mb_blue.png", "LV99", 20);
    createTileAt(1, "mb_black.png", "結果", 40);
    createTileAt(2, "mb_red.png", "オープニング", 20);
    createTileAt(3, "mb_blue.png", "セーブ初期化", 20);
    createTileAt(4, "mb_black.png", "必ずＳランク", 20);
    createTileAt(5, "mb_red.png", "BP+300", 20);
    createTileAt(6, "mb_blue.png", "全アイテム解放", 20);
    createTileAt(10, "mb_green.png", "オープニングスキップ", 20);
    createTileAt(11, "mb_pink.png", "シナリオ強制再生", 20);
  }

  @Override
  public final void update()
  {
  }

  @Override
  public final void a(Object sender, String command)
  {
    try
    {
      // The base handler runs before the busy check, so it sees every command even when this scene
      // then ignores it.
      super.a(sender, command);

      if (isBusy())
        return;
      // The checks are independent ifs, not an else chain; TILEB5 passes both its empty block and
      // the +300 block.
      int i;
      if (command.equals("SETTING"))
      {
      }
      if (command.equals("TILEB5"))
      {
      }
      if (command.equals("TILEB1"))
      {
        replaceScene(new StoryLine(1));
      }

      if (command.equals("TILEB2"))
      {
        replaceSceneWithFade(new LevelLayer(999), true);
      }

      if (command.equals("TILEB3"))
      {
        SaveManager.initDefaults();
      }

      if (command.equals("TILEB5"))
      {
        SaveManager.saveData[3] += 300;
      }

      if (command.equals("TILEB6"))
      {
        // Writes 3 into saveData[200 + i] for each index 0 to 198 that StageData accepts; stage 5
        // sets saveData[205], and the highest possible write is saveData[398].
        for (i = 0; i < 199; i++) {
          if (!StageData.isValidStage(i)) {
            continue;
          }
          SaveManager.saveData[(200 + i)] = 3;
        }
      }

      if (command.equals("TILEB7"))
      {
      }
      if (command.equals("TILEB10"))
      {
        SaveManager.saveData[2] = 1;
        SaveManager.saveData[4] = 1;
      }

      if (command.equals("TILEB11"))
      {
        GameConfig.testMode = true;
      }

      if (command.equals("TILEB13"))
      {
        replaceScene(new TitleLayer());
      }

      if (command.equals("TILEB14"))
      {
        // Every entry of SaveManager.records gets count 10; an empty array changes nothing.
        for (i = 0; i < SaveManager.records.length; i++) {
          SaveManager.records[i].count = 10;
        }
      }
      // Any command other than TILEB15 ends here; TILEB15 sets saveData[10] to 99.
      if (!command.equals("TILEB15"))
        return;
      SaveManager.saveData[10] = 99;
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  public final void initialize()
  {
  }
}
