/*
 * Builds a new ResourceMap and passes it to CyvenorFactory.setResouces each time it is called.
 */
package com.renbefen.ent.bbreakers.reward;

import net.cyvenor.sdk.CyvenorFactory;

public final class RewardResources
{
  public static void setupResources() {
    CyvenorFactory.setResouces(new ResourceMap());
  }
}
