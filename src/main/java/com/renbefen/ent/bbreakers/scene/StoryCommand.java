/*
 * Holds one parsed story-script line; SceneStory fills the fields its type uses and reads them in
 * update.
 */
package com.renbefen.ent.bbreakers.scene;

public final class StoryCommand {
    public int type;
    public int param1, param2;
    public int x, y;
    public String file;
    public String text;
    final SceneStory scene;

    public StoryCommand(SceneStory scene) {
        this.scene = scene;
    }
}
