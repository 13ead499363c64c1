package com.dravavik.gate.iLocator.request;

/**
 * Target location written with the destinationTargetLocation tag.
 */
public class XMLLocatorDestinationTarget extends XMLLocatorTarget {
   /**
    * Only the tag name differs from XMLLocatorTarget.
    */
   public final static String TAGNAME="destinationTargetLocation";
   public String getTagName() { return TAGNAME; }

}
