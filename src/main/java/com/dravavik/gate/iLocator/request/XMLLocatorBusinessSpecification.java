/*
 * Business element whose only addition to its base class is returning businessSpecification from
 * getTagName.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorBusinessElement;

public class XMLLocatorBusinessSpecification extends XMLLocatorBusinessElement {

	public final static String TAGNAME="businessSpecification";
   public String getTagName() { return TAGNAME; }
}
