/*
 * Screen that wraps a new CreditScene in a ScaledLayer.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class CreditScreen extends ScaledLayer {
    public CreditScreen() {
        b(new CreditScene());
    }
}
