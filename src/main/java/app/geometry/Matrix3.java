/*
 * A 3x3 float matrix stored as nine values in the column layout shown below, with the affine part
 * in indices 0 to 5 and the bottom row in 6 to 8.
 */
package app.geometry;

public final class Matrix3
{
	// | 0 2 4 |
	// | 1 3 5 |
	// | 6 7 8 |
	public final float[]	values	= new float[9];

	public Matrix3()
	{
		values[0] = 1;
		values[3] = 1;
		values[8] = 1;
	}

	/**
	 * The arguments fill the top two rows column by column; values[6] and values[7] stay 0 and
	 * values[8] stays 1.
	 */
	public Matrix3(final float x, final float y, final float a, final float b, final float tx, final float ty)
	{
		values[0] = 1;
		values[3] = 1;
		values[8] = 1;
		values[0] = x;
		values[1] = y;
		values[2] = a;
		values[3] = b;
		values[4] = tx;
		values[5] = ty;
	}

	@Override
	public String toString()
	{
		String result = "";
		result += ("[" + values[0] + "," + values[2] + "," + values[4] + "]");
		result += ("[" + values[1] + "," + values[3] + "," + values[5] + "]");
		result += ("[" + values[6] + "," + values[7] + "," + values[8] + "]");
		return result;
	}
}
