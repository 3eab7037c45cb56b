/*
 * Drives a story sequence in which storyMode picks the text source for showLine: narrationLines in
 * mode 1, dialogLines in mode 3, and lines with voiceFiles otherwise. Nodes sit in fixed slots of
 * sprites (0, 15, 16 and 25) and LABELS (0), so setSprite and showLabel must fill those slots
 * before the display methods read them. setGridPosition stores a cell, sets waiting and calls
 * showLine, and showLine clears waiting once the index runs past its array. The animating flag
 * links fadeInSprites and setGridPosition, and alphas records the last level setSpriteAlpha gave
 * each slot.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.ScaledLayer;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import com.renbefen.ent.bbreakers.ai.EnemyBase;
import com.renbefen.ent.bbreakers.ai.PlayerCharacter;

/**
 * ストーリーシーン
 */
public final class StoryScene extends ScaledLayer
{
    public static final String LOG_TAG = null;
    public int storyIndex;
    public int lineIndex;
    public org.cocos2d.f.i backgroundSprite;
    public String storyId;
    public org.cocos2d.f.i overlaySprite;
    public org.cocos2d.f.i dialogSprite;
    public org.cocos2d.f.c stageTitleLabel;
    public org.cocos2d.f.f actionLayer;
    public org.cocos2d.f.f comboLabel;
    int cellX;
    int cellY;
    /**
     * Increases only through calls made outside the code shown.
     */
    int pauseCount;
    org.cocos2d.f.i textBackground;
    public org.cocos2d.f.i portraitSprite;
    public org.cocos2d.f.c speakerLabel;
    public org.cocos2d.f.i arrowSprite;
    public org.cocos2d.f.c textLabel;
    protected int choiceValue;
    int currentStep = 0;
    public double autoDelay = 5.0;
    public int autoCount = 0;
    protected boolean autoPlaying = false;
    protected org.cocos2d.f.c bubbleLabel = null;
    /**
     * Holds the text for modes other than 1 and 3, and voiceFiles runs parallel to it by index.
     */
    String[] lines = null;
    String[] voiceFiles = null;
    String[] narrationLines = null;
    String[] dialogLines = null;

    EnemyBase enemy = null;
    PlayerCharacter player = null;
    PlayerCharacter nameMover = null;
    /**
     * Selects the text source in showLine; getMode returns it.
     */
    protected int storyMode = 0;
    public org.cocos2d.f.i[] sprites = new org.cocos2d.f.i[100];
    protected org.cocos2d.f.c[] LABELS = new org.cocos2d.f.c[10];
    /**
     * Parallel to sprites, so valid indices for both arrays are 0 to 99.
     */
    protected final float[] alphas = new float[100];
    protected boolean isTouchable = false;
    protected int selectedChoice = -1;
    protected boolean isEndingMode = false;
    protected int lastIndex = 0;
    protected int lineCount = 0;
    protected int skipIndex = 0;
    boolean waiting = false;
    int pendingIndex = 0;
    boolean animating = false;
    int tick = 0;
    protected org.cocos2d.f.i frameSprite = null;
    protected org.cocos2d.f.i shadowSprite = null;
    protected DialogWindow loader = null;
    protected org.cocos2d.f.c hintLabel = null;
    public boolean showHint = true;
    public boolean showNext = true;
    protected int chapterNo;

    /**
     * Only chapter number 999 turns on isEndingMode, which makes playSlideLine do nothing and
     * isBoosted return true.
     */
    public StoryScene(int chapterNo)
    {
        this.chapterNo = chapterNo;
        if (chapterNo == 999)
        {
            isEndingMode = true;
        }
        else
        {
            isEndingMode = false;
        }
        b(new EffectLayer(this));
    }

    /**
     * Does nothing until slot 16 holds a sprite. When the texture from
     * AssetLoader.loadTexture(name) differs from the current one, the old sprite is replaced by a
     * newly loaded image. The new image takes the position, visible and zOrder values read from
     * the old one, so swapping a character keeps its placement. With show true, e(true) and a(255)
     * are applied even when the texture did not change.
     */
    private void setCharacterSprite(String name, boolean show)
    {
        if (sprites[16] != null)
        {
            if (sprites[16].e() != AssetLoader.loadTexture(name))
            {
                sprites[16].l();
                org.cocos2d.j.c position = sprites[16].u();
                boolean visible = sprites[16].y();
                int zOrder = sprites[16].c();
                sprites[16].C();
                sprites[16] = AssetLoader.loadImage(name);
                sprites[16].b(position);
                sprites[16].e(visible);
                sprites[16].a(zOrder);
                a(sprites[16], 4);
            }

            if (show)
            {
                sprites[16].e(true);
                sprites[16].a(255);
            }
        }
    }

    public final void fadeInSprites()
    {
        // Runs once, then waits until setGridPosition clears animating before it can run again.
        if (!animating)
        {
            animating = true;
            sprites[15].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.d.d(0.3f), org.cocos2d.a.b.c.f()));
            sprites[16].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.d.d(0.3f), org.cocos2d.a.b.c.f()));
        }
    }

    /**
     * In modes 1 and 3 each entry has the form "resource:text". For "hero:Hi", the code loads
     * "story/hero" into slot 16 and writes "Hi" to LABELS[0]. An entry containing NULL instead
     * writes its remaining text, "NULL:" removed, to speakerLabel. In that case textBackground,
     * not dialogSprite, gets the sequence.
     */
    public final void showLine(int lineNo)
    {
        textBackground.l();
        dialogSprite.l();
        textBackground.e(false);
        dialogSprite.e(false);

        if (storyMode == 1)
        {
            if (narrationLines.length > lineNo)
            {
                String[] parts = narrationLines[lineNo].split(":");
                if (parts != null)
                {
                    // Lines marked NULL have no character portrait
                    if (parts[0].indexOf("NULL") >= 0)
                    {
                        speakerLabel.a(narrationLines[lineNo].replace("NULL:", "").trim());
                        speakerLabel.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.0f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.c.d(0.3f)));
                        textBackground.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.5f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.a_2.a(1000.0f, 1000)));
                    }
                    else
                    {
                        setCharacterSprite("story/" + parts[0], true);
                        LABELS[0].a(parts[1].trim());
                        LABELS[0].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.0f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.c.d(0.3f)));
                        dialogSprite.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.5f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.a_2.a(1000.0f, 1000)));
                    }
                }
            }
            else
            {
                // Past the end of the narration, waiting goes false so the caller can leave the
                // waiting state.
                waiting = false;
            }
        }
        else if (storyMode == 3)
        {
            if (dialogLines.length > lineNo)
            {
                String[] parts = dialogLines[lineNo].split(":");
                if (parts != null)
                {
                    if (parts[0].indexOf("NULL") >= 0)
                    {
                        speakerLabel.a(dialogLines[lineNo].replace("NULL:", "").trim());
                        speakerLabel.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.0f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.c.d(0.3f)));
                        textBackground.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.5f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.a_2.a(1000.0f, 1000)));
                    }
                    else
                    {
                        setCharacterSprite("story/" + parts[0], true);
                        LABELS[0].a(parts[1].trim());
                        LABELS[0].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.0f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.c.d(0.3f)));
                        dialogSprite.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.5f), org.cocos2d.a.b.e.f(),
                                org.cocos2d.a.c.a_2.a(1000.0f, 1000)));
                    }
                }
            }
            else
            {
                waiting = false;
            }
        }
        else
        {
            // The default mode does not check lineNo against lines. When voiceFiles is present it
            // must be at least as long as lines, because it is read at the same index.
            LABELS[0].a(lines[lineNo].trim());
            if (voiceFiles != null)
            {
                setCharacterSprite("story/" + voiceFiles[lineNo].trim(), false);
            }
            LABELS[0].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.0f), org.cocos2d.a.b.e.f(),
                    org.cocos2d.a.c.c.d(0.3f)));
        }

        // Runs for every mode and every index, even past the end, so player must be non-null
        // before any call.
        player.setHitStun(GameConfig.scaleToUnits(9999.0));
        // nameMover is optional; player must already be set.
        if (nameMover != null)
        {
            nameMover.setHitStun(GameConfig.scaleToUnits(9999.0));
        }
    }

    /**
     * Uses a 0.5 second duration.
     */
    public final void setSpriteAlpha(int index, double value)
    {
        setSpriteAlpha(index, value, 0.5f);
    }

    public final void setSpriteAlpha(int index, double value, float duration)
    {
        // Clamps the value to the range 0 to 1, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
        double clamped = 0.0 > value ? 0.0 : value;
        if (clamped > 1.0)
        {
            clamped = 1.0;
        }
        // Durations under 0.1 are applied at once through e(), with no queued sequence.
        if (duration >= 0.1)
        {
            // Only animate when the target value changes
            if (alphas[index] != (float) clamped)
            {
                // The sprite receives 1 - clamped, so a value of 0.25 passes 0.75.
                sprites[index].a(org.cocos2d.a.c.i.a(duration, (float) (1.0 - clamped), 1.0f));
            }
        }
        else
        {
            sprites[index].e((float) (1.0 - clamped));
        }
        // Stored in both branches so the next call compares against the newest target.
        alphas[index] = (float) clamped;
    }

    /**
     * Each of the four nodes is first passed to org.cocos2d.a.a_2.a().c, then given a new
     * sequence. The arguments f1 and f2 become the two org.cocos2d.a.c.b.d steps in each sequence;
     * playEnter passes 0 and 2. voiceFiles must be non-null and cover index.
     */
    public final void playSlideLine(int index, float f1, float f2)
    {
        if (!isEndingMode && index < lines.length)
        {
            org.cocos2d.a.a_2.a().c(sprites[0]);
            org.cocos2d.a.a_2.a().c(sprites[15]);
            org.cocos2d.a.a_2.a().c(sprites[16]);
            org.cocos2d.a.a_2.a().c(LABELS[0]);

            LABELS[0].a(lines[index].trim());
            setCharacterSprite("story/" + voiceFiles[index].trim(), false);
            sprites[15].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(f1), org.cocos2d.a.b.e.f(),
                    org.cocos2d.a.c.c.d(0.1f), org.cocos2d.a.c.b.d(f2), org.cocos2d.a.c.d.d(0.1f)));
            sprites[16].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(f1), org.cocos2d.a.b.e.f(),
                    org.cocos2d.a.c.c.d(0.1f), org.cocos2d.a.c.b.d(f2), org.cocos2d.a.c.d.d(0.1f)));
            LABELS[0].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(f1), org.cocos2d.a.b.e.f(),
                    org.cocos2d.a.c.c.d(0.1f), org.cocos2d.a.c.b.d(f2), org.cocos2d.a.c.d.d(0.1f)));
        }
    }

    public final void showSprite(int index, float f1, org.cocos2d.j.g gVar)
    {
        sprites[index].a(1.0f, 0.5f);
        // Shifts x by half of r().c(). If u().a is 100 and r().c() is 40, x becomes 120 while y is
        // unchanged.
        sprites[index].d(sprites[index].u().a + sprites[index].r().c() / 2.0f, sprites[index].u().b);
        sprites[index].a(gVar);
        sprites[index].a(192);
        sprites[index].e(f1);
    }

    /**
     * Only cellX is used, as the line number for showLine. waiting is set before showLine so that
     * an out-of-range index can clear it again.
     */
    public final void setGridPosition(int cellX, int cellY)
    {
        this.cellX = cellX;
        this.cellY = cellY;
        waiting = true;

        // The 0.15 sequences are queued when a fade is in progress or when either slot reports
        // false from y().
        if (animating || !sprites[15].y() || !sprites[16].y())
        {
            sprites[15].a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.e.f(), org.cocos2d.a.c.c.d(0.15f)));
            sprites[16].a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.e.f(), org.cocos2d.a.c.c.d(0.15f)));
        }
        // Cleared here so that fadeInSprites can run again.
        animating = false;

        showLine(cellX);
    }

    protected final void showLabel(int index, String text, int maxWidth, org.cocos2d.j.c color,
            org.cocos2d.j.e alignment, int fontSize)
    {
        // Replaces slot 0 of LABELS, which showLine and playSlideLine write text into, so this
        // must run before them.
        LABELS[0] = org.cocos2d.f.c.a(text, alignment, org.cocos2d.f.e.LEFT, "", 16.0f);
        LABELS[0].b(color);
        a(LABELS[0], 4);
    }

    public final void setSprite(int index, String resName, org.cocos2d.j.c position)
    {
        setSprite(index, resName, position, 1);
    }

    /**
     * Overwrites the slot without touching any sprite it held before; the shorter overload uses
     * zOrder 1.
     */
    public final void setSprite(int index, String resName, org.cocos2d.j.c position, int zOrder)
    {
        sprites[index] = AssetLoader.loadImage(resName);
        sprites[index].b(position);
        a(sprites[index], zOrder);
    }

    public final void showCharacter(String characterName)
    {
        setCharacterSprite(characterName, false);
    }

    public final void hideOverlay()
    {
        // Plays voice slot 15 before the overlay sequence starts.
        SoundManager.playVoiceSlot(15);
        overlaySprite.a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.e.f(), org.cocos2d.a.c.c.d(0.2f),
                org.cocos2d.a.c.b.d(0.2f), org.cocos2d.a.c.d.d(0.2f), org.cocos2d.a.b.c.f()));
    }

    public final void playEnter(int lineIndex)
    {
        playSlideLine(lineIndex, 0.0f, 2.0f);
    }

    /**
     * Moves selectedChoice from its initial -1 to 1 and stores value in choiceValue.
     */
    public final void setChoice(int index, int value)
    {
        selectedChoice = 1;
        choiceValue = value;
    }

    public final void setComboCount(int count)
    {
        // A count of zero or below gives both comboLabel and slot 25 the 2.0 sequence. A positive
        // count writes its decimal text to comboLabel, so 7 shows "7".
        if (count <= 0)
        {
            comboLabel.a(org.cocos2d.a.c.d.d(2.0f));
            sprites[25].a(org.cocos2d.a.c.d.d(2.0f));
        }
        else
        {
            sprites[25].e(true);
            sprites[25].a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.c.d(0.1f)));
            comboLabel.e(true);
            comboLabel.a(new StringBuilder(String.valueOf(count)).toString());
            comboLabel.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.c.d(0.1f), org.cocos2d.a.c.h.a(0.5f, 5)));
        }
    }

    /**
     * True only for chapter 999.
     */
    public final boolean isBoosted()
    {
        return isEndingMode;
    }

    public final int getMode()
    {
        return storyMode;
    }

    /** The battle layer already receives touches (BaseScene enables them), so nothing changes. */
    public final void setTouchEnabled(boolean enabled)
    {
    }
}
