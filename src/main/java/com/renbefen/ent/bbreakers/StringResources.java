package com.renbefen.ent.bbreakers;

import game.util.DebugLog;
import java.io.IOException;
import java.io.InputStream;

public final class StringResources {

	/**
	 * Get string resource by ID.
	 * 
	 * @param resId Resource identifier
	 * 
	 * @return Resource string
	 */
	public static String getString(int resId) {
		// The result is trimmed of surrounding whitespace.
		return MainActivity.getInstance().getStringById(resId).trim();
	}
	
	/**
	 * Get formatted string by resource ID.
	 * 
	 * @param resId Resource identifier
	 * @param args Arguments
	 * 
	 * @return Formatted string
	 */
	public static String getFormattedString(int resId, Object... args) {
		return DebugLog.formatLog(getString(resId), args);
	}

	/**
	 * Decodes as UTF-8 and splits on \n. Each line loses \r and surrounding whitespace. Trailing
	 * empty lines are dropped by split, and an empty file gives one empty line. The stream is
	 * closed even if reading fails.
	 */
	public static String[] readAssetLines(String path)
	throws IOException {

		InputStream in = null;
		try {
			in = AssetLoader.openAsset(path);

			final byte[] content = AssetLoader.readAllBytes(in);

			final String text = new String(content, "UTF-8");
			final String[] lines = text.split("\n");
			for(int i = 0; i < lines.length; ++i) {
				lines[i] = lines[i].replace("\r", "").trim();
			}

			return lines;
		} finally {
			if(in != null) {
				in.close();
			}
		}

	}

}
