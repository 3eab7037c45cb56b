/*
 * Holds a layer's elements; frameCount of them are filled, one spare.
 */
package app.geometry;

public final class Layer
{
	public FrameElement[] elements;
	public int frameCount;
}
