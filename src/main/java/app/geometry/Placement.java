/*
 * One queued draw: symbol index, offset, frame and an optional color.
 */
package app.geometry;

import org.cocos2d.j.g;

final class Placement
{
    int symbolIndex;
    int x;
    int y;
    int frame;
    g color;

    Placement()
    {
    }
}
