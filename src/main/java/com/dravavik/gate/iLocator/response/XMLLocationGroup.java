/*
 * Keeps an ordered list of locations and writes them, in insertion order, inside a group element,
 * or fills the list from a group element's location children. parse appends to the list without
 * clearing it, so repeated calls accumulate locations.
 */
package com.dravavik.gate.iLocator.response;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocationGroup {
  private Vector locations;

  public static final String TAGNAME = "group";

  public
  XMLLocationGroup() {
    locations = new Vector();
  }

  public
  void addLocations( XMLLocation loc) {
    locations.addElement( loc);
  }

  public
  int getNumberOfLocations() {
    int ret = locations.size();
    return (ret);
  }

  public
  XMLLocation getLocationsAt( int i) {
    XMLLocation ret;
    // Out-of-range indexes return null rather than throwing, so index 2 of a two-location group
    // gives null.
    if (i < 0) return (null);
    else if (i >= locations.size()) return (null);
    
    ret = (XMLLocation)locations.elementAt( i);
    return (ret);
  }

  public
  void toXML(Writer out)
  throws IOException {
    int i;
    XMLLocation loc;
    
    out.write ("<" + TAGNAME + ">\n");

    for (i = 0; i < locations.size(); ++i) {
      loc = (XMLLocation)locations.elementAt( i);
      loc.toXML( out);
    }
    
    out.write ("</" + TAGNAME + ">\n");
  }

  public
  void parse(Element doc) {
    Node child;
    String name;
    XMLLocation loc;

    // Loop through the child elements
    for(child = doc.getFirstChild();
	child != null;
	child = child.getNextSibling()) 
      {
	// If it is not an ELEMENT node, then ignore it.
	if (child.getNodeType() != Node.ELEMENT_NODE)
	  continue;
	
	name = child.getNodeName();
	// Only location children are read; other element names are skipped silently.
	if (name.equals( XMLLocation.TAGNAME)) {
          loc = new XMLLocation();
          loc.parse( (Element)child);
          addLocations(loc);
	}

      } // end of for loop
    return;
  }

}
