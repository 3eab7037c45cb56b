// Stand-in for the absent cocos2d-android engine: 2x3 affine transform holder.
package org.cocos2d.j;

public class b {
    public float a, b, c, d, e, f;

    public b() { }
}
