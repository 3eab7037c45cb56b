/*
 * One drawn element per layer entry: matrix, alpha, image, blend index.
 */
package app.geometry;

public final class FrameElement
{
	public Matrix3 matrix;
	public int alpha;
	public int imageIndex;
	public int blendMode;
}
