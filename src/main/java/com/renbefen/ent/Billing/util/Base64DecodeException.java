package com.renbefen.ent.Billing.util;

/**
 * Exception thrown when Base64 input cannot be decoded.
 */
public final class Base64DecodeException extends Exception {
    public Base64DecodeException() {
        super();
    }

    public Base64DecodeException(String s) {
        super(s);
    }
}
