package com.dravavik.gate.iLocator.request;

/**
 *  Describes the XML name, address, coordinate, or locator ID
 *  to use for the location search.
 *
 */
public class XMLLocatorSourceTarget
extends XMLLocatorTarget {
    /**
     * The XML tag name for the element.
     */
    public static final String TAGNAME = "sourceTargetLocation";

    /**
     * Gets the element tag name.
     * @return The tag name for this XML element.
     */
    @Override
    public String getTagName() {
        // Same content as XMLLocatorTarget, written and read under a different element name.
        return TAGNAME;
    }
}
