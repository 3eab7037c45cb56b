/*
 * Stores a level number, marks only level 999 as bonus, and passes a new SceneStory built on
 * itself to b.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class LevelLayer extends ScaledLayer {
    public LevelLayer(final int level) {
        super();
        this.level = level;
        if (level == 999) isBonus = true;
        else isBonus = false;
        b(new SceneStory(this));
    }

    private boolean isBonus;
    final int level;
}
