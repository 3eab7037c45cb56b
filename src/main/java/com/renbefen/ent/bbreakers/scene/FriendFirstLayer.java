/*
 * Constructor creates a FriendFirstScene and passes it to the inherited b method.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class FriendFirstLayer extends ScaledLayer
{
  public FriendFirstLayer()
  {
    b(new FriendFirstScene());
  }
}
