/*
 * Shared contract for locator requests: each exposes one of the four type codes below and the
 * header it carries.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorHeader;

// common interface for locator request types
public interface XMLLocatorRequest
{

    	public static final int SEARCH_REQUEST = 0x0;
    	public static final int MAP_REQUEST = 0x1;
    	public static final int MAP_ZOOM_PAN_REQUEST = 0x2;
		public static final int ROUTE_REQUEST = 0x3;


	public int getType();
	public XMLLocatorHeader getHeader();
};
