package com.renbefen.ent.bbreakers.scene;

import com.renbefen.stub.InviteServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the invite server stand-in and points the JVM's HTTP proxy setting at it, so the game's
 * invite URLs reach it; clears the setting afterwards.
 */
final class InviteServerRule extends ExternalResource {
	InviteServer server;

	@Override
	protected void before() throws Exception {
		server = new InviteServer(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}
}
