package com.renbefen.ent.bbreakers;

import app.geometry.XflAnimation;
import jp.a.a.ZipReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import org.cocos2d.f.i;
import org.cocos2d.f.l;
import org.cocos2d.opengl.c;

/**
 * Asset abstraction layer.
 */
public final class AssetLoader {
	
	/**
	 * Open named asset.
	 * 
	 * @param name Asset name.
	 * 
	 * @return Asset input stream.
	 * 
	 * @throws IOException Thrown on read failure.
	 */
	public static InputStream openAsset(String name)
	throws IOException {
		hashName(name);
		final MainActivity mainActivity = MainActivity.getInstance();
		
		// Assets are stored under the CRC32 hex of their name. The first hashName call above has
		// no effect on the result.
		return new BufferedInputStream(
			mainActivity.getResources().getAssets().open(hashName(name)));
	}

	/**
	 * Reads until end of stream in 8 KiB chunks. The caller keeps ownership of the stream and must
	 * close it.
	 */
	public static byte[] readAllBytes(InputStream in) throws IOException {
		final byte[] chunk = new byte[8192];
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (;;) {
			final int readBytes = in.read(chunk);
			if (readBytes == -1) {
				break;
			}
			buffer.write(chunk, 0, readBytes);
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Load named image texture.
	 * @param name Asset name.
	 * @return Texture or null on failure.
	 */
	public static c loadTexture(String name) {
		c result = null;
		try {
			hashName(name);
			// Any failure yields null.
			result = l.a().a(hashName(name));
		} catch(Exception e) {
			;
		}
		return result;
	}
	
	/**
	 * Used when building the requested image throws. If space.png also fails, a new default
	 * instance is returned.
	 */
	private static i loadFallbackImage() {
		i result = new i();
		try {
			result = i.a(loadTexture("space.png"));
		} catch(Exception e) {
			;
		}
		return result;
	}
	
	/**
	 * Load named image.
	 * @param name Asset name.
	 * @return Image instance.
	 */
	public static i loadImage(String name) {
		i result = new i();
		try {
			result = i.a(loadTexture(name));
		} catch(Exception e) {
			result = loadFallbackImage();
		}
		return result;
	}
	
	/**
	 * Load named XFL document.
	 * @param name Asset name.
	 * @return Animated sprite instance.
	 */
	public static XflAnimation loadDocument(String name) {
		// An instance is returned even if loading fails.
		XflAnimation result = new XflAnimation();
		try {
			result.loadAnimation(name);
		} catch(Exception e) {
			;
		}
		return result;
	}
	
	/**
	 * Hash asset name to CRC32.
	 * 
	 * @param name Source string
	 * 
	 * @return Hex hash
	 */
	private static String hashName(String name) {
		// Uses the platform default charset for the name bytes.
		crc.update(name.getBytes());
		// No leading zeros, so hashed names vary in length up to 8 hex digits.
		final String hashName = Long.toHexString(crc.getValue());
		// Reset after each use so the same name always gives the same hash.
		crc.reset();
		return hashName;
	}
	
	// CRC32 hash generator.
	static CRC32 crc = new CRC32();
	
	static ZipReader loader = null;
	
}
