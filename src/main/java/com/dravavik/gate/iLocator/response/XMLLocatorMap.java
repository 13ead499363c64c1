/*
 * Describes a map image by source URL and pixel size, writes it as map, then url, then src, width
 * and height, reads that same nesting back, and can download the image bytes from src. parse only
 * looks inside url children of the map element and leaves any field whose element is missing or
 * empty at its old value.
 */
package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorMap {
  private String src;
  private long width;
  private long height;

  public static final String TAGNAME = "map";
  public static final String URL = "url";
  public static final String SRC = "src";
  public static final String WIDTH = "width";
  public static final String HEIGHT = "height";

  public
  XMLLocatorMap() {
    src = null;
    width = 0;
    height = 0;
  }

  public
  void setSrc(String s) {
    src = s; }

  public
  void setWidth(long w) {
    width = w; }
  
  public 
  void setHeight(long h) {
    height = h; }
  
  public
  byte[] getBinaryData()
    throws MalformedURLException, IOException {

    URL url;
    URLConnection c = null;
    InputStream in;
    ByteArrayOutputStream binary;
    int ch;
    
    // Returns null when no source is set; otherwise src must be an absolute URL with a protocol,
    // since a bare name such as test.jpg makes the URL constructor throw MalformedURLException.
    if (src == null) return (null);
    
    url = new URL( src);
    c = url.openConnection();
  
    in = c.getInputStream();
    binary = new ByteArrayOutputStream();
    
    // Bytes are copied one at a time until read returns -1; the finally block closes the stream
    // even if a read fails.
    try {
      while((ch = in.read()) > -1) binary.write (ch);
    } finally {
      in.close();
    }

    return (binary.toByteArray());
  }
  
  public
  String getSrc() {
    return (src); }
  
  public
  long getWidth() {
    return (width); }
  
  public 
  long getHeight() {
    return (height); }
  
  public
  void toXML(Writer out)
    throws IOException {

    out.write ("<" + TAGNAME + ">\n");

    // Output url
    out.write ("  <" + URL + ">\n");
    // A null src still produces an empty src element, so the url element always has all three
    // children.
    if (src != null) out.write ("    <" + SRC + ">" + XMLLocatorParser.xmlify(src) + "</" + SRC + ">\n");
    else out.write ("    <" + SRC + "></" + SRC + ">\n");
    out.write ("    <" + WIDTH + ">" + width + "</" + WIDTH + ">\n");
    out.write ("    <" + HEIGHT + ">" + height + "</" + HEIGHT + ">\n");
    out.write ("  </" + URL + ">\n");
    
    out.write ("</" + TAGNAME + ">\n");
  }

  public
  void parse(Element doc) {
    String name;
    Node child, child2, childvalue;
    
    // Loop through the map element looking for the url child element
    for(child = doc.getFirstChild();
            child != null;
        child = child.getNextSibling())
    {
        // If it is not an ELEMENT node, then ignore it.
      if (child.getNodeType() != Node.ELEMENT_NODE) continue;
      
      name = child.getNodeName();
      
      if (name.equals( URL)) {
        
          // Loop through the url element looking for the XML data
        for(child2 = child.getFirstChild();
            child2 != null;
            child2 = child2.getNextSibling())
        {
            // If it is not an ELEMENT node, then ignore it.
          if (child2.getNodeType() != Node.ELEMENT_NODE) continue;
          
            // Get the node value string for this node
          childvalue = child2.getFirstChild();
          // Empty elements have no child node and are skipped, keeping the current value.
          if (childvalue == null) continue;
          
            // Get the name for this node
          name = child2.getNodeName();
          
          // src takes the element's text as it is; width and height, parsed below with
          // Integer.valueOf, must be plain integers within int range, such as 400, or
          // NumberFormatException is thrown.
          if (name.equals( SRC))
            src = childvalue.getNodeValue();
          
          else if (name.equals( WIDTH))
            width = Integer.valueOf( childvalue.getNodeValue()).intValue();
          
          else if (name.equals( HEIGHT))
            height = Integer.valueOf( childvalue.getNodeValue()).intValue();
          
        }
      }
    }
  }
}
