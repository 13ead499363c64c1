package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorUtil;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  This class relates to a segment of the routing response.
 */

public class XMLLocatorRouteSegment {

  /**
   * One route step: name, direction text, distance, time and an optional map.
   */
  public static final String TAGNAME = "segment";
  public static final String NAME = "name";
  public static final String TEXT = "text";
  public static final String DISTANCE = "distance";
  public static final String TIME = "time";

  private XMLLocatorMap map;
  private String name;
  private String text;
  private double distance;
  private double time;

  /**Set the segment name in this object.*/
  public void setName(String name) {
    this.name = name;
  }

  /**Sets the direction text.*/
  public void setText(String text) {
    this.text = text;
  }

  /**Sets the distance on this object.*/
  public void setDistance(double distance) {
    this.distance = distance;
  }

  /**Sets the time on this object.*/
  public void setTime(double time) {
    this.time = time;
  }

  /**Sets the XMLLocatorMap to be added to this XMLLocatorRouteSegment.*/
  public void setMap(XMLLocatorMap map) {
    this.map = map;
  }

  /** Returns the name of this object.*/
  public String getName() {
    return this.name;
  }

  /** Returns the text of this object.*/
  public String getText() {
    return this.text;
  }

  /**
   * This method gets the distance on this object.
   * @return the distance value.
   */
  public double getDistance() {
    return this.distance;
  }

  /**
   * This method gets the time on this object.
   * @return the time value.
   */
  public double getTime() {
    return this.time;
  }

  /**
   * This method returns a map for this segment.
   * @return the XMLLocatorMap value.
   */
  public XMLLocatorMap getMap() {
    return this.map;
  }

  /** Writes the contents of this XMLLocatorRouteSegment
   *  as XML to the java.io.Writer stream provided.
   *
   * @param out The java.io.Writer stream object to be written to.
   * @throws java.io.IOException
   */
  public void toXML(Writer out) throws IOException {
    out.write("  <" + TAGNAME + ">\n");
    // The name element is left out when name is null or is the literal string "Undefined".
    if(this.name != null && !this.name.equals("Undefined")) {
      out.write("    <" + NAME + ">"
                  + escapeReservedChars(new StringBuffer(this.name))
                  + "</" + NAME + ">\n");
    }
    // A segment with no text, as parse leaves one whose text element is empty, writes it empty.
    StringBuffer buffer = new StringBuffer(text == null ? "" : text);
    out.write("    <" + TEXT + ">" + escapeReservedChars(buffer)
                + "</" + TEXT + ">\n");
    out.write("    <" + DISTANCE + ">"
                + this.distance
                + "</" + DISTANCE + ">\n");
    out.write("    <" + TIME + ">"
                + this.time + "</" + TIME + ">\n");
    if(this.map != null) {
      this.map.toXML(out);
    }
    out.write("  </" + TAGNAME + ">\n");
  }

  /**
   * Escapes in place in the given buffer. The & must be replaced first so the entities added for <
   * and > are not escaped again. For example, "a<b" becomes "a&lt;b", whereas replacing & last
   * would turn it into "a&amp;lt;b".
   */
  protected String escapeReservedChars(StringBuffer buffer) {
    if(buffer.toString().indexOf("&") != -1)
      XMLLocatorUtil.replace(buffer, "&", "&amp;");

    if(buffer.toString().indexOf("<") != -1)
      XMLLocatorUtil.replace(buffer, "<",
                             "&lt;");

    if(buffer.toString().indexOf(">") != -1)
      XMLLocatorUtil.replace(buffer, ">",
                             "&gt;");

    return buffer.toString();
  }

  /** The method contains the contents of this XMLLocatorRouteSegment. */
  public void parse(Element doc) {
    // Empty name, text, distance or time elements are skipped and leave the current values
    // unchanged. A map element always creates a new map, so the last one wins. Any other names are
    // ignored silently. A non-numeric distance or time throws NumberFormatException.
    for(Node child = doc.getFirstChild(); child != null;
        child = child.getNextSibling()) {
      if(child.getNodeType() == Node.ELEMENT_NODE) {
        String name = child.getNodeName();
        Element elem = (Element)child;
        Node childValue = child.getFirstChild();
        if(childValue != null && name.equals(NAME))
          setName(childValue.getNodeValue());
        else if(childValue != null && name.equals(TEXT))
          setText(childValue.getNodeValue());
        else if(childValue != null && name.equals(DISTANCE))
          setDistance(Double.valueOf(childValue.getNodeValue()).doubleValue());
        else if(childValue != null && name.equals(TIME))
          setTime(Double.valueOf(childValue.getNodeValue()).doubleValue());
        else if(name.equals("map")) {
          map = new XMLLocatorMap();
          map.parse(elem);
        }
      }
    }
  }
}
