/*
 * Represents a map response document: a DTD reference, a header, an optional map, loose key-value
 * columns, a state URL, business data and any error messages. The constructor creates the header,
 * state URL and business data, and toXML then emits the parts in a fixed order, calling the header
 * without a null check. parse reads a DOM element back into the same fields, delegating each known
 * child to its own class and printing unknown names to standard output.
 */
package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.XMLLocatorStateUrl;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorMapResponse implements XMLLocatorResponse {
  private
  String dtdSpec;
  
  // MapResponse
  private
  XMLLocatorMap map;
  
  // Header component
  private
  XMLLocatorStateUrl stateUrl;
  private
  XMLLocatorHeader header;
  private XMLLocatorBusinessData businessData;

  // Error messages
  private
  Vector errors;
  
  // Misc. key-value pairs
  private
  Hashtable columns;
  /**
   * The cookie is only stored and returned; neither toXML nor parse touches it.
   */
  private String cookie;


  // Constants
  public static final String TAGNAME = "LocatorMapResponse";

  // Default constructor
  public
  XMLLocatorMapResponse(String dtdspec) {
      //MapResponse

    dtdSpec = dtdspec;
    map = null;

      // Header component
    header = new XMLLocatorHeader();
    // The header is given this response's tag name, LocatorMapResponse.
    header.setDtdname(XMLLocatorMapResponse.TAGNAME);

    stateUrl = new XMLLocatorStateUrl();
    this.businessData = new XMLLocatorBusinessData();

      // Misc. key-value pairs
    columns = new Hashtable();

      // Error messages
    errors = new Vector();
  }

  public void setDtdSpec(String dtdSpec) {
    this.dtdSpec = dtdSpec;
  }

  public void setMap(XMLLocatorMap map) {
    this.map = map;
  }

  public void setHeader(XMLLocatorHeader header) {
    this.header = header;
  }

  public void setBusinessData(XMLLocatorBusinessData businessData) {
    this.businessData = businessData;
  }

  public XMLLocatorBusinessData getBusinessData() {
    return businessData;
  }

  @Override
  public void setStateUrl(XMLLocatorStateUrl url) {
    stateUrl = url;
  }

  public void setCookie(String cookie) {
    this.cookie = cookie;
  }

  /**
   * add an errors
   * @param error : the new error
   */
  @Override
  public void addErrors(XMLLocatorErrorMessage error) {
    errors.addElement( error);
  }
  public void putColumns(String key, String value) {
    this.columns.put( key, value);
  }

  // Accessors
  @Override
  public XMLLocatorStateUrl getStateUrl() {
    return stateUrl;
  }

  public String getDtdSpec() {
    return dtdSpec;
  }

  public XMLLocatorMap getMap() {
    return map;
  }

  public
  XMLLocatorHeader getHeader() {
    return header; }
  
  public
  int getNumberOfErrors() {
    int num = errors.size();
    return (num); }

  public
  XMLLocatorErrorMessage getErrorsAt(int i) {
    XMLLocatorErrorMessage err;
    // Out-of-range indexes give null instead of throwing.
    if (i < 0) return (null);
    else if (i >= errors.size()) return (null);
    
    err = (XMLLocatorErrorMessage)errors.elementAt( i);
    return (err);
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

  public String getCookie() {
    return cookie;
  }

  // Utility method--write in XML to stream
  @Override
  public
  void toXML(Writer out)
    throws IOException {
    String key, value;

    // The DOCTYPE names LocatorMapResponse with the DTD spec in single quotes; a null spec is
    // written as the text null.
    out.write ("<!DOCTYPE " + TAGNAME + " SYSTEM '" + dtdSpec + "'>\n");

    header.toXML( out);

    if (map != null) map.toXML(out);
    
    // Output key-value pairs
    for (Enumeration e = columns.keys(); e.hasMoreElements(); ) {
    
      // Columns come from a Hashtable, so their output order is unspecified.
      key = (String)e.nextElement();
      value = (String)columns.get( key);

      if (key != null && value != null) {
      
        // Keys and values are escaped, as the location columns are.
        out.write("  <" + XMLLocatorBusinessData.COLUMN + " " + 
                  "key" + "='" + XMLLocatorParser.xmlify(key) + 
                  "' " + "value" +
                  "='" + XMLLocatorParser.xmlify(value) + "'/>\n");
      }
    }

    // A null state URL, possible after setStateUrl(null), is replaced by an empty stateUrl
    // element, so the document always has one.
    if ( stateUrl != null ) {
      stateUrl.toXML( out);
    }
    else {
      out.write( "<stateUrl value=''/>\n");
    }
    if( this.getBusinessData() != null ) {
      this.getBusinessData().toXML( out);
    }

    // Output errors
    XMLLocatorErrorMessage err;
    int i;
    // Errors are written last, in the order they were added.
    for (i = 0; i < errors.size(); ++i) {
      err = (XMLLocatorErrorMessage)errors.elementAt( i);
      err.toXML( out);
    }

    out.write ("</" + TAGNAME + ">\n");
  }

  /**
   * Doc is a map response document
   * @param doc Element
   */
  public
  void parse(Element doc) {
    Node child;
    Element elem;
    String value;
    String key;
    String name;

    // The header reads from the root element itself before the children are walked.
    this.header.parse(doc);

    // Loop through the child elements
    for(child = doc.getFirstChild();
        child != null;
        child = child.getNextSibling()) {

     name =child.getNodeName();
     // If it is not an ELEMENT node, then ignore it.
      if (child.getNodeType() != Node.ELEMENT_NODE) continue;
      elem = (Element)child;

      if (  name.equals( "stateUrl")) {
        // The state URL is parsed into the instance already held rather than a new one.
        stateUrl.parse( elem);
      }
      else if( name.equals( XMLLocatorBusinessData.TAGNAME)) {
      	// Business data, like the map, is replaced by a fresh object on each matching child, while
      	// columns and errors accumulate across children and across repeated parse calls.
      	setBusinessData( new XMLLocatorBusinessData());
        getBusinessData().parse(elem);
      }
      else if (name.equals( XMLLocatorBusinessData.COLUMN)) {
        // Missing attributes come back as empty strings, and a repeated key replaces the earlier
        // value.
        key  = elem.getAttribute( "key");
        value = elem.getAttribute( "value");
        putColumns(key, value);
      }
      else if( name.equals( XMLLocatorMap.TAGNAME) ) {

        map = new XMLLocatorMap();

        map.parse( elem);
      }

      else if( name.equals( XMLLocatorErrorMessage.TAGNAME) ) {
        XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
        err.parse( elem);
        addErrors(err);
      }
      else{

        // Unrecognised element names are only printed; they change no field.
        System.out.println("unknown map response-------" + name);

      }
    }
  }
}
