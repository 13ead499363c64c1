package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorUtil;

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
    // Single quotes become "%39" because the description is written inside a single-quoted
    // attribute. A null desc throws NullPointerException.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < desc.length(); i++) {
      if (desc.charAt(i) == '\'') {
        buf.append("%39");
      } else {
        buf.append(desc.charAt(i));
      }
    }
    // The ampersand goes first; escaping it after the others would turn "&lt;" into "&amp;lt;".
    XMLLocatorUtil.replace(buf, "&", "&amp;");
    XMLLocatorUtil.replace(buf, "<", "&lt;");
    XMLLocatorUtil.replace(buf, ">", "&gt;");
    description = buf.toString();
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
    out.write (" " + DESCRIPTION + "='" + description + "'");
    out.write ("/>\n");
  }

  // Parse from DOM tree
  public void parse(Element doc) {
    String value = doc.getAttribute( CODE);
    // getAttribute returns an empty string for a missing code, which makes valueOf throw; values
    // beyond int range also throw.
    if (value != null) code = Integer.valueOf( value).intValue();
    // The parsed description keeps the DOM's decoded text and skips the escaping in
    // setDescription.
    description = doc.getAttribute( DESCRIPTION);
  }

}
