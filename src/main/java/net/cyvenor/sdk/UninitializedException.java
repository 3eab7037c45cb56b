package net.cyvenor.sdk;

/**
 * Thrown when the SDK is used before CyvenorFactory.initialize.
 */
public class UninitializedException extends Exception {
	public UninitializedException(String message) {
		super(message);
	}
}
