package game.util;

public class DebugLog {

    private static final String TAG = DebugLog.class.getSimpleName();

    /**
     * Returns a constant 0 value.
     */
    public static int returnZero() {
        return 0;
    }

    /**
     * Safely formats a string with given arguments.
     * If the message is null, it defaults to an empty string.
     * If formatting fails, an empty string is returned.
     */
    public static String formatLog(String format, Object... args) {
        String result;
        try {
            result = String.format(format != null ? format : "", args);
        } catch (RuntimeException e) {
            String tag = TAG;
            Object[] logArgs = {e.getMessage(), format};
            result = String.format("", format);
        }
        return result;
    }

    // Disabled logging stubs; each returns 0.
    public static int trace() {
        return 0;
    }

    public static int d() {
        return 0;
    }

    public static int returnZero3() {
        return 0;
    }

    public static int returnZero4() {
        return 0;
    }

    public static int returnZero5() {
        return 0;
    }
}
