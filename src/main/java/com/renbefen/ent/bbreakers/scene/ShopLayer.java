/*
 * Passes a freshly built ShopScene2 to b when constructed.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class ShopLayer extends ScaledLayer {
    
    public ShopLayer() {
        super();
        b(new ShopScene2());
    }
}
