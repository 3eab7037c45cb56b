/*
 * Constructor creates a DebugMenuScene and passes it to the inherited b method.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class DebugMenuLayer extends ScaledLayer
{
  public DebugMenuLayer()
  {
    b(new DebugMenuScene());
  }
}
