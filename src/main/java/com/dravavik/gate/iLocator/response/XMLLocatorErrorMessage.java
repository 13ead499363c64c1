package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * One error entry, written as a self-closing element with code and description attributes.
 */
public class XMLLocatorErrorMessage {

  // Constants
  public static final String TAGNAME = "errorMessage";
  public static final String CODE = "code";
  public static final String DESCRIPTION = "description";

  // Members
  private long code;
  private String description;
  
  // Constructor
  public XMLLocatorErrorMessage() {
    description = null;
  }

  // Setters
  public void setDescription(String desc) {
    // Kept as given, like a parsed description; toXML escapes it for its single-quoted attribute.
    description = desc;
  }

  public void setCode(long n) {
    code = n;
  }
  

  // Getters
  public String getDescription() {
    return description;
  }
  
  public long getCode() {
    return code;
  }
  
  // Output to XML stream
  public void toXML(Writer out)
  throws IOException {

    out.write ("<" + TAGNAME);
    out.write (" " + CODE + "='" + code + "'");
    out.write (" " + DESCRIPTION + "='" + XMLLocatorParser.xmlify(description) + "'");
    out.write ("/>\n");
  }

  // Parse from DOM tree
  public void parse(Element doc) {
    String value = doc.getAttribute( CODE);
    // getAttribute returns an empty string for a missing code, which keeps the current one.
    if (value != null && value.length() > 0) code = Long.valueOf( value).longValue();
    // The parsed description keeps the DOM's decoded text.
    description = doc.getAttribute( DESCRIPTION);
  }

}
