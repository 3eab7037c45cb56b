package net.cyvenor.util;

import java.io.IOException;

/**
 * The server answered 503: it is under maintenance.
 */
public class ServerMaintenanceException extends IOException {
	public ServerMaintenanceException(String message) {
		super(message);
	}
}
