package jp.talveren.reward.compress;

import java.io.IOException;

/**
 * Turns the encoded page constants back into bytes. No decoder is supplied with this build, so
 * every call fails and the caller shows its blank page.
 */
final class CharsetUtils {
    private CharsetUtils() {
    }

    static byte[] decode(final String encoded) throws IOException {
        throw new IOException("cannot convert");
    }
}
