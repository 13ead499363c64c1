/*
 * Holds one location result (name, optional display name, order, distance, an address and
 * free-form string columns) and converts it to and from XML. toXML writes a location element with
 * name and order attributes, then the address, displayName, distance and one column element per
 * column. parse reads the same shape back from a DOM element, filling fields in place. Fields
 * absent from the input keep whatever they held, so parsing into a used instance mixes old and new
 * values.
 */
package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocation {
  private XMLLocatorAddress address;
  private String name;
  private String displayName;
  private
  long order;
  private
  double distance;
  /**
   * Maps column keys to String values; Hashtable rejects null keys and values, and putting an
   * existing key replaces its value.
   */
  private Hashtable columns;

  public static final String TAGNAME = "location";
  public static final String NAME = "name";
  public static final String DISTANCE = "distance";
  public static final String ORDER = "order";
  public static final String DISPLAY_NAME = "displayName";

  public
  XMLLocation() {

    address = null;
    name = null;
    order = 0;
    distance = 0.0;
    columns = new Hashtable();
  }

  public
  void setAddress(XMLLocatorAddress addr) {
    address = addr; }

  public
  XMLLocatorAddress getAddress() {
    return address; }
  
  public 
  void setName(String nm) {
    name = nm; }
  
  public
  String getName() {
    return name; }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public
  void setOrder(long o) {
    order = o; }
  
  public
  long getOrder() {
    return order; }
 
  public 
  void setDistance(double dist) {
    distance = dist; }
  
  public
  double getDistance() {
    return distance; }
  
  public
  void putColumns(String key, String value) {
    columns.put( key, value);
  }

  public
  Enumeration getColumnsKeys() {
    return (columns.keys());
  }

  public
  int getNumberOfColumns() {
    int nc = columns.size();
    return (nc);
  }

  public
  String getColumnsElement(String key) {
    String e = (String)columns.get( key );
    return (e);
  }

  public
  void toXML(Writer out)
    throws IOException {
    
    String key, s;
    String xmlkey;
    String xmlvalue;
    String xmlname;

    out.write ( "  <" + TAGNAME);

    // A null name is still written as name='', so the attribute is always present.
    if (name != null)
    {
      xmlname = XMLLocatorParser.xmlify( name);
      out.write ( " " + NAME + "='" + xmlname + "'");
    }
    else
    out.write ( " " + NAME + "=''");
    
    // Order and distance are numbers and are written unescaped; distance uses Java's double
    // formatting, so 3.5 stays 3.5 and 7 becomes 7.0.
    out.write ( " " + ORDER + "='" + order + "'");
    out.write (">\n");

    if (address != null)
      address.toXML(out);
    
    if(this.displayName != null) {

      String xmldisplayname = XMLLocatorParser.xmlify(displayName);
      out.write( "    <" + DISPLAY_NAME + ">" + xmldisplayname +
        "</" + DISPLAY_NAME + ">\n");
    }

    out.write ( "    <" + DISTANCE + ">" + distance + "</" + DISTANCE + ">\n");
    
    // Hashtable key order is unspecified, so the column elements may come out in any order, not
    // necessarily the order they were put.
    for (Enumeration e = columns.keys(); e.hasMoreElements(); ) {
      
      key = (String)e.nextElement();
      s = (String)columns.get ( key);
      
      if (key != null && s != null) {
        
        xmlkey = XMLLocatorParser.xmlify( key);
        xmlvalue = XMLLocatorParser.xmlify( s);

        out.write ( "    <" + XMLLocatorBusinessData.COLUMN + " " + 
                    "key" + "='" + xmlkey + 
                    "' " + "value" + 
                    "='" + xmlvalue + "'/>\n");
      }
    }

    out.write ("  </" + TAGNAME + ">\n");
  }

  public
  void parse(Element doc) {
    Node child;
    Element childelem;
    Node childvalue;
    String value;
    String name;
    String key, s;
    
    // getAttribute gives an empty string when name is absent, so a parsed location never has a
    // null name and writes back name=''.
    this.name = doc.getAttribute( NAME);
    value = doc.getAttribute( ORDER);
    // getAttribute gives an empty string for a missing attribute, not null; a missing order keeps
    // the current one.
    if (value != null && value.length() > 0)
      order = Long.valueOf( value).longValue();
    
    // Loop through the child elements
    for(child = doc.getFirstChild();
	child != null;
	child = child.getNextSibling()) 
      {
	// If it is not an ELEMENT node, then ignore it.
	if (child.getNodeType() != Node.ELEMENT_NODE)
	  continue;
	
	childelem = (Element)child;
	
	name = child.getNodeName();

        if ("address".equals( name)) {

          // Each address child replaces any address read before it, so only the last one is kept.
          address = new XMLLocatorAddress();
          address.parse( (Element)child);
        }
        
        else if (XMLLocatorBusinessData.COLUMN.equals( name)) {
          
          // Missing key or value attributes arrive as empty strings; a repeated key overwrites the
          // earlier column.
          key = childelem.getAttribute( "key");
          s = childelem.getAttribute( "value");
          putColumns( key, s);
          
        }
        else if ( DISPLAY_NAME.equals( name)) {
          
          // Only the first child node's text is taken, so an empty displayName element leaves the
          // field unchanged.
          childvalue = child.getFirstChild();
          
          if (childvalue != null)
            displayName = childvalue.getNodeValue();
        }
        else if ( DISTANCE.equals( name)) {
          
          childvalue = child.getFirstChild();
          
          if (childvalue != null) {
            
            // Double.valueOf throws NumberFormatException for text that is not a number, which
            // ends the parse at this child.
            s = childvalue.getNodeValue();
            
            if (s != null)
              distance = Double.valueOf( s).doubleValue();
          }
        }
      }
    return;
  }
}
