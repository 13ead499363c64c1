/*
 * Stand-in for the maker's locator engine (stubs/): a request as the engine takes it, the XML
 * request together with the HttpSession that keeps the client's searches and maps.
 */
package com.dravavik.locator.core;

import com.dravavik.gate.iLocator.request.XMLLocatorRequest;

import javax.servlet.http.HttpSession;

public class Request {

	private final XMLLocatorRequest xmlRequest;
	private final HttpSession session;

	public Request(XMLLocatorRequest xmlRequest, HttpSession session) {
		this.xmlRequest = xmlRequest;
		this.session = session;
	}

	public XMLLocatorRequest getXMLRequest() {
		return xmlRequest;
	}

	public HttpSession getSession() {
		return session;
	}
}
