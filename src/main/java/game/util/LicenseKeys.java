/*
 * Builds and checks ten-character hex keys from CRC32 checksums. generateKey joins a five-digit
 * seed prefix with the first five hex digits of that prefix's CRC, and the two verify methods
 * recompute checksums over parts of a key and compare them.
 */
package game.util;

import java.util.zip.CRC32;

public final class LicenseKeys {

    /**
     * Hashes the default-charset bytes, and the lowercase hex has no leading zeros, so it can be
     * shorter than eight characters.
     */
    public static String crc32Hex(String input) {
        CRC32 crc = new CRC32();
        crc.update(input.getBytes());
        return Long.toHexString(crc.getValue());
    }

    public final String generateKey(long seed) {
        // Seed 255 gives "ff", padded and cut to "ff000", while negative seeds use their 16-digit
        // two's-complement hex.
        String base = new StringBuilder(String.valueOf(Long.toHexString(seed))).append("00000").toString().substring(0, 5);
        return new StringBuilder(String.valueOf(base)).append(crc32Hex(base).substring(0, 5)).toString();
    }

    public final boolean verifyKeyFor(long seed, String key) {
        boolean valid = false;
        try {
            // A key under ten characters throws inside the try, so the method returns false.
            String part1 = key.substring(0, 3);
            String part2 = key.substring(3, 6);
            String checksum = key.substring(6, 10);

            String refKey = generateKey(seed);
            refKey.substring(0, 4); // result is discarded
            String seedPrefix = refKey.substring(4, 8);

            if (crc32Hex(seedPrefix).substring(0, 3).equals(part1)) {
                String segment1 = new StringBuilder(String.valueOf(part1)).append(part2).toString();
                valid = crc32Hex(segment1).substring(0, 4).equals(checksum);
            }
        } catch (Exception e) {
            // graceful failure
        }

        return valid;
    }

    public final boolean verifyShortKey(String key) {
        boolean valid = false;
        try {
            String part1 = key.substring(0, 5);
            String checksum = key.substring(5, 10);
            valid = checksum.equals(crc32Hex(part1).substring(0, 5));
        } catch (Exception e) {
            // graceful failure
        }
        return valid;
    }
}
