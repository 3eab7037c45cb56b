// Stand-in for the absent cocos2d-android engine: CCScene.
package org.cocos2d.d;

public class b extends org.cocos2d.f.g {
    protected b() { z_asLayer(); }
}
