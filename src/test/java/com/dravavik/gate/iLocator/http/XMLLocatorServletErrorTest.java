/*
 * Posts bodies the service cannot process to the embedded server and checks that each is still
 * answered with HTTP 200 and a text/xml search response carrying the error. It also checks that a
 * GET is answered with 500 and that init fails when the servlet has no configuration.
 */
package com.dravavik.gate.iLocator.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;

/**
 * Requests the service cannot take are answered with its XML error, not an error page.
 */
public class XMLLocatorServletErrorTest {

	/**
	 * Posts the body in a new session and reads back the search response that carries the error.
	 */
	static XMLLocatorSearchResponse post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(LocatorServer.url()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The status and content type are checked before parsing, so an HTML error page fails here
		// with its content type in the message rather than failing inside the XML parser.
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/xml"), c.getContentType());
		return (XMLLocatorSearchResponse) new XMLLocatorParser(null, null).parse(new InputStreamReader(c.getInputStream()));
	}

	static long lastErrorCode(XMLLocatorSearchResponse resp) {
		assertTrue(resp.getNumberOfErrors() > 0);
		// The last error is read because the response may carry earlier errors ahead of the
		// parsing error.
		return resp.getErrorsAt(resp.getNumberOfErrors() - 1).getCode();
	}

	@Test
	public void badBodiesGetTheXMLError() throws Exception {
		// Version _9_9 is not accepted, so the response falls back to the newest DTD, _2_4, as the
		// next assertion shows.
		XMLLocatorSearchResponse resp = post("<!DOCTYPE LocationSearchRequest SYSTEM 'LocationSearchRequest_9_9.dtd'>"
				+ "<LocationSearchRequest/>");
		assertEquals(XMLLocatorServlet.ERROR_PARSING, lastErrorCode(resp));
		assertEquals("LocationSearchResponse_2_4.dtd", resp.getDtdSpec());

		// The root is never closed, so parsing fails, yet the _2_2 version from the DOCTYPE still
		// sets the response's DTD.
		resp = post("<!DOCTYPE LocationSearchRequest SYSTEM 'LocationSearchRequest_2_2.dtd'><LocationSearchRequest>");
		assertEquals(XMLLocatorServlet.ERROR_PARSING, lastErrorCode(resp));
		assertEquals("LocationSearchResponse_2_2.dtd", resp.getDtdSpec());

		// An empty body is checked only by post's own assertions: HTTP 200, text/xml, and a
		// parsable search response.
		post("");
	}

	@Test
	public void getIsRefused() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(LocatorServer.url()).openConnection();
		// Reading the response code sends a plain GET with no body, which the servlet answers with
		// 500.
		assertEquals(500, c.getResponseCode());
	}

	@Test
	public void aServletWithoutItsConfigurationFailsItsInit() {
		// Every method of this proxy context returns null, so the servlet finds no parameters or
		// resources. The config below returns the context only for getServletContext and null for
		// everything else.
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ServletContext.class}, (proxy, method, args) -> null);
		ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ServletConfig.class},
				(proxy, method, args) -> "getServletContext".equals(method.getName()) ? context : null);
		assertThrows(ServletException.class, () -> new XMLLocatorServlet().init(config));
	}
}
