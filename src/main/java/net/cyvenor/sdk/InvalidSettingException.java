package net.cyvenor.sdk;

/**
 * Thrown when AndroidManifest.xml lacks a setting the SDK needs.
 */
public class InvalidSettingException extends Exception {
	public InvalidSettingException(String message) {
		super(message);
	}
}
