/*
 * Small helpers: integer parsing that falls back to 0, a sleep that ignores interruption, and an
 * error display that gives a title and text to the main activity singleton and then requests two
 * dialogs.
 */
package game.util;

import com.renbefen.ent.bbreakers.MainActivity;

public final class AppUtils {

    public static int parseIntOrZero(String string) {
        return string != null ? parseIntSafe(string, 0) : 0;
    }

    private static int parseIntSafe(String string, int defaultValue) {
        int value = defaultValue;
        if (string != null) {
            try {
                // Trimming first lets " 42 " parse as 42, while "4x" or "" keep the default of 0.
                value = Integer.parseInt(string.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public static void showError(String title, String message) {
        MainActivity.getInstance().messageTitle = title;
        MainActivity.getInstance().messageText = message;
        MainActivity.getInstance().requestDialog(4);
        MainActivity.getInstance().requestDialog(3);
        DebugLog.returnZero();
    }
}
