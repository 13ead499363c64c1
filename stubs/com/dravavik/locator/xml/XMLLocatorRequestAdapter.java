/*
 * Stand-in for the maker's XML adapter layer (stubs/): gives the engine its Request for an XML
 * request and the HttpSession that the servlet chose for it.
 */
package com.dravavik.locator.xml;

import com.dravavik.gate.iLocator.request.XMLLocatorRequest;
import com.dravavik.locator.core.Request;

import javax.servlet.http.HttpSession;

public class XMLLocatorRequestAdapter {

	private final XMLLocatorRequest xmlReq;
	private final HttpSession session;

	public XMLLocatorRequestAdapter(XMLLocatorRequest xmlReq, HttpSession session) {
		this.xmlReq = xmlReq;
		this.session = session;
	}

	public Request getRequest() {
		return new Request(xmlReq, session);
	}
}
