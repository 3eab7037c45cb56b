/*
 * Constructor builds a BluetoothDescriptionScene holding this layer and passes it to b.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class ContainerLayer extends ScaledLayer
{
  public ContainerLayer()
  {
    b(new BluetoothDescriptionScene(this));
  }
}
