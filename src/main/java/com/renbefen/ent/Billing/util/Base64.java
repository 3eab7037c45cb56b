/*
 * Decodes Base64 text with the platform decoder, turning its IllegalArgumentException on malformed
 * input into a checked Base64DecodeException with the same message.
 */
package com.renbefen.ent.Billing.util;

/**
 * Base64 decoding through the platform decoder.
 */
public final class Base64 {
    public static byte[] decode(String s) throws Base64DecodeException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecodeException(e.getMessage());
        }
    }
}
