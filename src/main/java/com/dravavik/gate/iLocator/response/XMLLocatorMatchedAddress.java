package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The address that corresponds to the spatial region returned for the*/
/**location.**/

public class XMLLocatorMatchedAddress {
  private String street1 = null;
  private String street2 = null;
  private String city = null;
  private String stateProv = null;
  private String postal = null;
  private String phone = null;
  private String country = null;
  private String displayName = null;
  
  public static final String TAGNAME = "matchedAddress";
  public static final String COUNTRY = "country";
  public static final String CITY = "city";
  public static final String STREET1 = "street1";
  public static final String STREET2 = "street2";
  public static final String STATEPROV = "stateProv";
  public static final String POSTAL = "postal";
  public static final String DISPLAYNAME = "displayName";
  
  /**Creates an empty matched address*/
  public XMLLocatorMatchedAddress() {
    
  }

   /** Sets the street for house.*/
  public void setStreet1(String street1) {
    this.street1 = street1;
  }
  
   /** Sets more than one street or direction, such as East or West.*/
  public void setStreet2(String street2) {
    this.street2 = street2;
  }
  
   /** Sets the name of the city.*/
  public void setCity(String city) {
    this.city = city;
  }
  
   /** Sets the state or province.*/
  public void setStateProv(String stateProv) {
    this.stateProv = stateProv;
  }
  
   /** Sets the zip or post code.*/
  public void setPostal(String postal) {
    this.postal = postal;
  }

   /** Sets the country name or code.*/
  public void setCountry(String country) {
    this.country = country;
  }

   /** Sets the optional display name used to describe the address. */
   
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

   /** Gets the street for house.*/
  public String getStreet1() {
    return street1;
  }
  
   /** Gets more than one street or direction, such as East or West.*/
  public String getStreet2() {
    return street2;
  }
  
   /** Gets the name of the city.*/
  public String getCity() {
    return city;
  }
  
   /** Gets the state or province.*/
  public String getStateProv() {
    return stateProv;
  }
  
   /** Gets the zip or post code.*/
  public String getPostal() {
    return postal;
  }

   /** Gets the country name or code.*/
  public String getCountry() {
    return country;
  }

   /** Gets the display name.*/
  public String getDisplayName() {
    return displayName;
  }  


  /** Writes the contents of this XMLLocatorMatchedAddress
    * as XML to the java.io.Writer stream provided.
    * java.io.Writer The java.io.Writer stream to be written to.
    */
  public void toXML(Writer out) throws IOException {
    // The element is written only if street1, street2, city, stateProv or postal is set. An
    // address holding only country or displayName produces no output at all, including no
    // enclosing tags.
    if(this.street1 != null || this.street2 != null ||
        this.city != null || this.stateProv != null ||
       this.postal != null) {
      out.write("<" + TAGNAME + ">\n");
      if(this.street1 != null) {
        // Every value passes through XMLLocatorParser.xmlify before it is placed between tags.
        // Writing a raw field here would change what reaches the output for the same input.
        String xmlstreet1 = XMLLocatorParser.xmlify(this.street1);
        out.write("  <" + STREET1 + ">"
                    + xmlstreet1
                    + "</" + STREET1 + ">\n");
      }
      if(this.street2 != null) {
        String xmlstreet2 = XMLLocatorParser.xmlify(this.street2);
        out.write("  <" + STREET2 + ">"
                + xmlstreet2
                + "</" + STREET2 + ">\n");
      }
      if(this.city != null) {
        String xmlcity = XMLLocatorParser.xmlify(this.city);
        out.write("  <" + CITY + ">"
                    + xmlcity
                    + "</" + CITY + ">\n");
      }
      if(this.stateProv != null) {
        out.write("  <" + STATEPROV + ">"
                    + XMLLocatorParser.xmlify(this.stateProv)
                    + "</" + STATEPROV + ">\n");
      }
      if(this.postal != null) {
        out.write("  <" + POSTAL + ">" + XMLLocatorParser.xmlify(this.postal)
                    + "</" + POSTAL + ">\n");
      }
      if(this.country != null) {
        String xmlcountry = XMLLocatorParser.xmlify(this.country);
        out.write("  <" + COUNTRY + ">"
                    + xmlcountry
                    + "</" + COUNTRY + ">\n");
      }
      if(this.displayName != null) {
        out.write("  <" + DISPLAYNAME + ">"
                    + XMLLocatorParser.xmlify(this.displayName)
                    + "</" + DISPLAYNAME + ">\n");
      }
      out.write("</" + TAGNAME + ">\n");
    }
  }

  /** Reads the matched address from the given XML Element.*/
  public void parse(Element elem) {
    // DOM getAttribute returns an empty string, not null, when the attribute is absent, so after
    // parse country is never null. A country child element with text, read later in the loop,
    // replaces the attribute value.
    this.country = elem.getAttribute("country");
    for (Node child = elem.getFirstChild(); child != null;
         child = child.getNextSibling()) {
      String name = child.getNodeName();
      Node childvalue = child.getFirstChild();
      // An element with no first child is skipped and its field keeps its previous value. Only the
      // first child node's value is taken, so text split across several nodes keeps only its first
      // part. Text nodes between elements have no children and are skipped here too.
      if(childvalue == null) {
        continue;
      }
      if(name.equals(STREET1)) {
        this.street1 = childvalue.getNodeValue();
      } else if(name.equals(STREET2)) {
        this.street2 = childvalue.getNodeValue();
      } else if(name.equals(STATEPROV)) {
        this.stateProv = childvalue.getNodeValue();
      } else if(name.equals(POSTAL)) {
        this.postal = childvalue.getNodeValue();
      } else if(name.equals(CITY)) {
        this.city = childvalue.getNodeValue();
      } else if(name.equals(COUNTRY)) {
        this.country = childvalue.getNodeValue();
      } else if(name.equals(DISPLAYNAME)) {
        this.displayName = childvalue.getNodeValue();
      }
    }
  }
}
