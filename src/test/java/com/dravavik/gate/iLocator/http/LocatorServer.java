package com.dravavik.gate.iLocator.http;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp of src/main/webapp in an embedded Jetty on a free port of this machine, started once
 * for all the tests that post to it.
 */
public class LocatorServer {

	/**
	 * Shared by every test class in the same JVM; the server is never stopped.
	 */
	private static String base;

	/**
	 * The service URL, http://localhost:PORT/StarLocator/XMLLocator.
	 */
	public static synchronized String url() throws Exception {
		if (base == null) {
			// Port 0 lets Jetty take any free port; the real port can only be read once it has
			// started.
			Server server = new Server(0);
			server.setHandler(new WebAppContext("src/main/webapp", "/StarLocator"));
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/StarLocator";
		}
		return base + "/XMLLocator";
	}
}
