/*
 * Builds a scaled layer tagged with a story index, whose constructor passes a new ResultScene
 * built from itself to b().
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class StoryLine extends ScaledLayer
{
    final int index;

    public StoryLine(int index)
    {
        this.index = index;
        b(new ResultScene(this));
    }
}
