// Stand-in for the absent cocos2d-android engine: ccBlendFunc.
package org.cocos2d.j;

public class f {
    private final int src, dst;

    public f(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
