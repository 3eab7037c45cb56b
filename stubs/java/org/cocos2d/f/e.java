// Stand-in for the absent cocos2d-android engine: CCLabel text alignment.
package org.cocos2d.f;

public enum e {
    LEFT, CENTER, RIGHT
}
