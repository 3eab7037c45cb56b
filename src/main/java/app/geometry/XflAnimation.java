/*
 * Loads an animation from assets under xfl/<name>/ and draws queued placements of its symbols
 * through GL. loadAnimation reads two counts from info, one PNG per texture, and for each symbol a
 * binary .bs layout parsed by loadSymbol plus a .cmd file of text lines. Callers queue placements
 * with queuePlacement, and the draw override a(GL10) renders each one by picking a layer from the
 * placement's frame and drawing every element of it with a combined matrix, then empties the
 * queue. getCommand, getCommandParts and getImagePositions read the same loaded data without
 * drawing. After releaseResources, the query and draw methods return early or yield null.
 */
package app.geometry;

import game.util.AppUtils;
import game.util.DebugLog;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.StringResources;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.f.g;
import org.cocos2d.f.i;
import org.cocos2d.j.b;
import org.cocos2d.j.c;
import org.cocos2d.j.f;

public final class XflAnimation extends g
{
	static final f blendPremultiplied = new f(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	static final f blendAdditive = new f(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

	/**
	 * blendMode values read from the .bs files index this two-entry table, so only 0 and 1 select
	 * a pair: GL ONE with ONE_MINUS_SRC_ALPHA, or SRC_ALPHA with ONE.
	 */
	static final f[] blendModes =
	{
		blendPremultiplied,
		blendAdditive,
	};

	private String name;

	/**
	 * Indexed by symbol, then by line of that symbol's .cmd file; an entry stays null when its
	 * files failed to load.
	 */
	private String[][] commands = null;
	private int textureCount = 0, symbolCount = 0;
	private Symbol[] symbols = null;
	private i[] textures = null;

	/**
	 * Sixteen Placement objects, created by loadAnimation and overwritten in place; placementCount
	 * counts the slots in use, so at most sixteen can be queued between draws.
	 */
	private Placement[] placements = new Placement[16];
	private int placementCount = 0;

	/**
	 * Scratch matrices, rebuilt for each drawn element instead of allocating new ones.
	 */
	private Matrix3 transform = new Matrix3();
	private b drawTransform = new b();

	private String getCommand(int symbolId, int frame)
	{
		String result = null;
		if (symbols == null) return null;
		try
		{
			frame = frame % symbols[symbolId].layerCount;

			result = commands[symbolId][frame].trim();
		}
		catch(Exception ignore)
		{
		}

		return result;
	}

	/**
	 * Returns 0 before loading, and 1 when symbolId is out of range or its symbol failed to load,
	 * so such ids still give a nonzero divisor.
	 */
	public int getLayerCount(int symbolId)
	{
		if (symbols == null) return 0;
		try
		{
			return symbols[symbolId].layerCount;
		}
		catch(Exception e)
		{
		}

		return 1;
	}

	public void clearPlacements()
	{
		placementCount = 0;
	}

	public void queuePlacement(int symbolId, int x, int y, int layer)
	{
		if (symbols == null) return;

		queuePlacement(symbolId, x, y, layer, null);
	}

	/**
	 * The default color k is stored as null, so both take the same draw branch. The layer argument
	 * is stored as the placement's frame and is reduced modulo layerCount only at draw time.
	 */
	public void queuePlacement(int symbolId, int x, int y, int layer, org.cocos2d.j.g color)
	{
		if (symbols == null || symbols[symbolId] == null) return;

		if (color == org.cocos2d.j.g.k) color = null;

		placements[placementCount].symbolIndex = symbolId;
		placements[placementCount].x = x;
		placements[placementCount].y = y;
		placements[placementCount].frame = layer;
		placements[placementCount].color = color;

		placementCount++;
	}

	/**
	 * Indexes beyond the loaded texture count are ignored; texture must be non-null, since a(true)
	 * is called on it at once.
	 */
	public void setTexture(int index, i texture)
	{
		if (textures == null || textures.length <= index) return;

		textures[index] = texture;
		textures[index].a(true);
	}

	public void loadAnimation(String name)
	{
		// A trailing .zip is removed, so "intro.zip" loads from xfl/intro/.
		this.name = name.replace(".zip", "").trim();

		try
		{
			// Placements are created here, so queuing works only after a load; queuePlacement also
			// returns early while symbols is null.
			for(int index = 0; index < placements.length; index++)
			{
				placements[index] = new Placement();
			}

			String[] animationCommands = StringResources.readAssetLines("xfl/" + this.name + "/info");

			// The first two lines of info hold the texture count and the symbol count, which size
			// every per-index array below.
			textureCount = AppUtils.parseIntOrZero(animationCommands[0]);
			symbolCount = AppUtils.parseIntOrZero(animationCommands[1]);

			symbols = new Symbol[symbolCount];
			textures = new i[textureCount];
			commands = new String[symbolCount][];

			// The value from c.k() is saved and put back after the texture loop, so the
			// GameSettings high texture size applies only while these PNGs load.
			int prevResize = org.cocos2d.opengl.c.k();

			org.cocos2d.opengl.c.b(GameSettings.getTextureSizeHigh());

			for(int index = 0; index < textures.length; index++)
			{
				DebugLog.returnZero();

				// A failing texture leaves its entry null and loading continues; drawing skips
				// null textures.
				try
				{
					textures[index] = AssetLoader.loadImage("xfl/" + this.name + "/" + Integer.toString(index) + ".png");
					textures[index].a(true);
				}
				catch(Exception ignore)
				{
				}
			}

			org.cocos2d.opengl.c.b(prevResize);

			DebugLog.returnZero();
			// Each symbol loads its .bs and .cmd files on its own. An exception leaves that
			// symbol's entries null and loading moves on; when loadSymbol throws, the .cmd read is
			// skipped.
			for(int index = 0; index < symbols.length; index++)
			{
				try
				{
					DebugLog.returnZero();

					symbols[index] = loadSymbol(this.name, index);

					DebugLog.returnZero();

					commands[index] = StringResources.readAssetLines("xfl/" + this.name + "/" + Integer.toString(index) + ".cmd");
				}
				catch(Exception ignore)
				{
				}
			}
		}
		catch(FileNotFoundException ignore)
		{
		}
		catch(IOException ignore)
		{
		}
		catch(Exception e)
		{
		}
	}

	// all values in the .bs file are fixed-point ints scaled by 10240.
	private static Symbol loadSymbol(String symbolGroup, int symbolIndex) throws IOException
	{
		// Reads a big-endian int stream: an ignored leading int, the layer count, then for each
		// layer a frame count followed by nine ints per frame. The nine ints are image index,
		// alpha, blend mode and six matrix values. Counts use integer division, so 30720 becomes
		// 3.
		Symbol result = new Symbol();
		InputStream inputStream = null;

		try
		{
			inputStream = AssetLoader.openAsset("xfl/" + symbolGroup + "/" + Integer.toString(symbolIndex) + ".bs");

			DataInputStream dos = new DataInputStream(inputStream);

			if (symbolIndex == 0) DebugLog.returnZero();
			if (symbolIndex == 0) DebugLog.returnZero();
			dos.readInt();

			int layerCount = dos.readInt() / 10240;
			result.layerCount = layerCount;

			// Each array gets one spare slot beyond its count, which stays null; the drawing and
			// query loops stop at the count.
			result.layers = new Layer[layerCount + 1];

			if (symbolIndex == 0) DebugLog.returnZero();

			for(int layerIndex = 0; layerIndex < layerCount; layerIndex++)
			{
				result.layers[layerIndex] = new Layer();

				int frameCount = dos.readInt() / 10240;

				if (symbolIndex == 0 && layerIndex == 0) DebugLog.returnZero();

				result.layers[layerIndex].frameCount = frameCount;

				result.layers[layerIndex].elements = new FrameElement[frameCount + 1];

				for(int frameIndex = 0; frameIndex < frameCount; frameIndex++)
				{
					result.layers[layerIndex].elements[frameIndex] = new FrameElement();

					result.layers[layerIndex].elements[frameIndex].imageIndex = dos.readInt() / 10240;

					if (symbolIndex == 0 && layerIndex == 0) DebugLog.returnZero();

					// Alpha is the fraction times 255, truncated, and anything above 245 snaps to
					// opaque: raw 9932 is 0.9699, giving 247, which is stored as 255.
					result.layers[layerIndex].elements[frameIndex].alpha = (int)(255f * ((float)dos.readInt() / 10240f));
					int imgAlpha = result.layers[layerIndex].elements[frameIndex].alpha;
					if (result.layers[layerIndex].elements[frameIndex].alpha > 245)
					{
						result.layers[layerIndex].elements[frameIndex].alpha = 255;
					}
					// Indexes the two-entry blendModes table when the element is drawn.
					result.layers[layerIndex].elements[frameIndex].blendMode = dos.readInt() / 10240;
					float v0 = (float)dos.readInt() / 10240f;
					float v1 = (float)dos.readInt() / 10240f;
					float v2 = (float)dos.readInt() / 10240f;
					float v3 = (float)dos.readInt() / 10240f;
					float v4 = (float)dos.readInt() / 10240f;
					float v5 = (float)dos.readInt() / 10240f;

					if (symbolIndex == 0 && layerIndex == 0) DebugLog.returnZero();

					Matrix3 matrix = new Matrix3(v0,
								     v1,
								     v2,
								     v3,
								     v4,
								     v5);
					result.layers[layerIndex].elements[frameIndex].matrix = matrix;
				}
			}
		}
		catch(EOFException ignore) { }
		finally
		{
			// Closed on every path, including EOF and other IOExceptions; the IOExceptions still
			// propagate to loadAnimation's per-symbol catch.
			if (inputStream != null)
			{
				inputStream.close();
			}
		}

		// A stream that ends early returns the symbol as far as it was read: the counts already
		// read are kept, while unread layers or elements stay null.
		return result;
	}

	@Override
	public void a(GL10 gl)
	{
		if (symbols == null) return;

		// Queued placements are drawn in order. A placement's frame modulo layerCount picks the
		// layer, and each of that layer's frameCount elements is drawn with its own texture.
		for(int index = 0; index < placementCount; index++)
		{
			int symbolId, frame;
			symbolId = placements[index].symbolIndex;
			frame = placements[index].frame;
			frame %= symbols[symbolId].layerCount;

			for(int index2 = 0; index2 < symbols[symbolId].layers[frame].frameCount; index2++)
			{
				int imageId = symbols[symbolId].layers[frame].elements[index2].imageIndex;

				// Skips textures that failed to load or were never set; the rest of the layer is
				// still drawn.
				if (textures[imageId] == null) continue;

				// Resets to identity plus the placement offset in values[4] and values[5]. The
				// layout is: first row in values 0, 2, 4; second row in 1, 3, 5; third row in 6,
				// 7, 8.
				transform.values[0] =
					transform.values[1] =
					transform.values[2] =
					transform.values[3] =
					transform.values[4] =
					transform.values[5] =
					transform.values[6] =
					transform.values[7] =
					transform.values[8] = 0f;

				transform.values[0] = 1f;
				transform.values[3] = 1f;
				transform.values[8] = 1f;

				// move to the placement position.
				transform.values[4] += (float)placements[index].x;
				transform.values[5] += (float)placements[index].y;

				Matrix3 apply = symbols[symbolId].layers[frame].elements[index2].matrix;

				// multiply the placement transform by the element's matrix.
				float m0, m1, m2, m3, m4, m5, m6, m7, m8, mc;
				// Multiplies placement by element as 3x3 matrices in that layout. For example,
				// with unit scale, element values[4]=10 and values[8]=1, the new values[4] is x +
				// 10.
				m0 = transform.values[0] * apply.values[0] + transform.values[2] * apply.values[1] + transform.values[4] * apply.values[6];
				m1 = transform.values[0] * apply.values[2] + transform.values[2] * apply.values[3] + transform.values[4] * apply.values[7];
				m2 = transform.values[0] * apply.values[4] + transform.values[2] * apply.values[5] + transform.values[4] * apply.values[8];
				m3 = transform.values[1] * apply.values[0] + transform.values[3] * apply.values[1] + transform.values[5] * apply.values[6];
				m4 = transform.values[1] * apply.values[2] + transform.values[3] * apply.values[3] + transform.values[5] * apply.values[7];
				m5 = transform.values[1] * apply.values[4] + transform.values[3] * apply.values[5] + transform.values[5] * apply.values[8];
				m6 = transform.values[6] * apply.values[0] + transform.values[7] * apply.values[1] + transform.values[8] * apply.values[6];
				m7 = transform.values[6] * apply.values[2] + transform.values[7] * apply.values[3] + transform.values[8] * apply.values[7];
				m8 = transform.values[6] * apply.values[4] + transform.values[7] * apply.values[5];
				// m8 leaves out the values[8] product and mc adds it, so values[8] ends up as the
				// full bottom-right entry.
				mc = apply.values[8] * transform.values[8] + m8;

				transform.values[0] = m0;
				transform.values[2] = m1;
				transform.values[4] = m2;
				transform.values[1] = m3;
				transform.values[3] = m4;
				transform.values[5] = m5;
				transform.values[6] = m6;
				transform.values[7] = m7;
				transform.values[8] = mc;

				// The first row is copied as is and the second is negated, which mirrors the y
				// output of the combined matrix.
				drawTransform.a = transform.values[0];
				drawTransform.b = transform.values[2];
				drawTransform.c = transform.values[4];

				drawTransform.d = -transform.values[1];
				drawTransform.e = -transform.values[3];
				drawTransform.f = -transform.values[5];

				// Both branches set a color and then the element alpha, so no color from an
				// earlier draw carries over; a null color uses the default k.
				if (placements[index].color != null)
				{
					textures[imageId].a(placements[index].color);
					textures[imageId].a(symbols[symbolId].layers[frame].elements[index2].alpha);
				}
				else
				{
					textures[imageId].a(org.cocos2d.j.g.k);
					textures[imageId].a(symbols[symbolId].layers[frame].elements[index2].alpha);
				}
				// The shared texture object is set up again for each element: blend pair, matrix,
				// then the draw call. An image used by several elements is reconfigured every
				// time.
				textures[imageId].a(blendModes[symbols[symbolId].layers[frame].elements[index2].blendMode]);
				textures[imageId].a(drawTransform);
				textures[imageId].d(gl);

			}
		}

		// The queue is emptied after drawing, so placements must be queued again before each draw.
		placementCount = 0;
	}

	/**
	 * Splits the frame's command line on '=', so a line x=1 gives {"x","1"}. A null line throws
	 * inside the try, and the method returns null.
	 */
	public String[] getCommandParts(int symbolId, int frame)
	{
		String[] result = null;

		if (symbols != null)
		{
			try
			{
				result = getCommand(symbolId, frame % symbols[symbolId].layerCount).split("=");
			}
			catch(Exception ignore)
			{
			}
		}

		return result;
	}

	/**
	 * Makes two passes over the chosen layer: the first counts elements showing imageIndex to size
	 * the array, the second fills it. Returns null when none match.
	 */
	public c[] getImagePositions(int imageIndex, int symbolIndex, int x, int y, int frame)
	{
		if (symbols == null) return null;

		frame = frame % symbols[symbolIndex].layerCount;

		int count = 0;
		for(int index = 0; index < symbols[symbolIndex].layers[frame].frameCount; index++)
		{
			if (symbols[symbolIndex].layers[frame].elements[index].imageIndex == imageIndex) count++;
		}

		if (count == 0) return null;

		c[] result = new c[count];
		int writeIndex = 0;
		for(int index = 0; index < symbols[symbolIndex].layers[frame].frameCount; index++)
		{
			if (symbols[symbolIndex].layers[frame].elements[index].imageIndex == imageIndex)
			{
				result[writeIndex] = new c();

				// Adds only the element matrix translation and ignores scale and rotation: x 100
				// with values[4] 12.5 gives 112.5.
				result[writeIndex].a = x + symbols[symbolIndex].layers[frame].elements[index].matrix.values[4];
				result[writeIndex].b = y + symbols[symbolIndex].layers[frame].elements[index].matrix.values[5];

				writeIndex++;
			}
		}

		return result;
	}

	public i getTexture(int id)
	{
		// the id is not used; the third texture is always returned.
		return textures == null || textures.length <= 2 ? null : textures[2];
	}

	/**
	 * releaseResources runs in finally, so it happens even if the superclass finalizer throws.
	 */
	@Override
	public void finalize() throws Throwable
	{
		try
		{
			super.finalize();
		}
		finally
		{
			releaseResources();
		}
	}

	/**
	 * Nulls symbols, placements, command lines and textures, calling C() on each texture first. It
	 * returns at once when symbols is null, so a second call, such as from finalize after h, does
	 * nothing.
	 */
	public void releaseResources()
	{
		if (symbols == null) return;

		for(int index = 0; index < symbols.length; index++)
		{
			if (symbols[index] == null) continue;

			symbols[index] = null;
		}

		for(int index = 0; index < placements.length; index++)
		{
			placements[index] = null;
		}

		for(int index = 0; index < commands.length; index++)
		{
			if (commands[index] == null) continue;

			for(int index2 = 0; index2 < commands[index].length; index2++)
			{
				commands[index][index2] = null;
			}
		}

		for(int index = 0; index < textures.length; index++)
		{
			if (textures[index] == null) continue;

			textures[index].C();
			textures[index] = null;
		}

		transform = null;
		drawTransform = null;

		textureCount = 0;
		symbolCount = 0;
		commands = null;
		symbols = null;
		placements = null;
		textures = null;
	}

	/**
	 * Runs the superclass h() first, then drops all loaded data.
	 */
	@Override
	public void h()
	{
		super.h();

		releaseResources();
	}
}
