// Stand-in for the absent cocos2d-android engine: CCRGBAProtocol.
package org.cocos2d.g;

public interface b {
    void a(int opacity);

    void a(org.cocos2d.j.g color);

    org.cocos2d.j.g b();

    int c();
}
