/*
 * Reads numbered key=value lines from an asset after load() and returns a line's value as text or
 * as a number, using 0 when parsing fails.
 */
package game.util;

import com.renbefen.ent.bbreakers.StringResources;

public final class ConfigReader {

    protected String[] entries = null;

    public final int getInt(int index) {
        return AppUtils.parseIntOrZero(getValue(index));
    }

    public final void load(String assetName) {
        try {
            // On failure the stack trace is printed and entries keeps its earlier value.
            entries = StringResources.readAssetLines(assetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final double getDouble(int index) {
        double result = 0.0d;
        try {
            result = Double.parseDouble(getValue(index));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * "speed=3" yields "3", and any text after a second '=' is dropped.
     */
    public final String getValue(int index) {
        return entries[index].trim().split("=")[1];
    }

    public final float getFloat(int index) {
        float result = 0.0f;
        try {
            result = Float.parseFloat(getValue(index));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }
}
