/*
 * Writes a two-level map as a businessData element: the outer entries hold inner maps, whose
 * entries of String key to String array become column elements. Nothing at all is written when no
 * map has been set.
 */
package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorBusinessData {
  public static final String TAGNAME = "businessData";
  public static final String COLUMN = "column";
  public static final String ITEM = "item";

  /**
   * Outer map is name to Map, inner map is key to String[]; the outer names never appear in the
   * output, so inner keys from all outer entries are written side by side.
   */
  private Map businessDataMap;

  public String getTagName() {
    return TAGNAME;
  }

  public void setBusinessDataMap( Map bizDataMap ) {
    businessDataMap = bizDataMap;
  }

  public void toXML( Writer out )
       throws IOException {
    if( businessDataMap != null ) {
      out.write( "<" + TAGNAME + ">\n" );

      String ruleName = null;
      String ruleKey = null;
      String[] ruleValueArray = null;
      String fieldValue = null;
      Iterator i = businessDataMap.keySet().iterator();
      while( i.hasNext() ) {
        ruleName = (String)i.next();
        Map ruleDataMap = (Map)businessDataMap.get( ruleName );

        Iterator j = ruleDataMap.keySet().iterator();
        while( j.hasNext() ) {
          ruleKey = (String)j.next();
          ruleValueArray = (String[]) ruleDataMap.get( ruleKey );
          fieldValue = null;

          // Arrays with two or more values become a column with one item child per value; for
          // {"tags": ["a","b"]} that is column key='tags' holding items a and b.
          if( ruleValueArray != null && ruleValueArray.length > 1 ) {
            Iterator itr = Arrays.asList( ruleValueArray ).iterator();
            out.write( "  <" + COLUMN + " " + "key" + "='" + XMLLocatorParser.xmlify( ruleKey ) +
              "'>\n" );
            while( itr.hasNext() ) {
              fieldValue = (String)itr.next();
              out.write( "    <" + ITEM + ">" + XMLLocatorParser.xmlify( fieldValue ) + "</" + ITEM + ">\n" );
            }
            out.write( "  </" + COLUMN + ">\n" );
            }
          else if( ruleValueArray != null &&
                   ruleValueArray.length == 1 ) {
            // A single value normally becomes a one-line column with a value attribute, so
            // {"phone": ["5"]} gives column key='phone' value='5'; null or empty arrays write
            // nothing.
            fieldValue = ruleValueArray[0];
            // The image-map key keeps its value raw inside a CDATA item instead of escaping it
            // into an attribute.
            if( ruleKey.equals("image-map") ){
              out.write( "  <" + COLUMN + " " + "key" + "='" + XMLLocatorParser.xmlify( ruleKey ) +
                "'>\n" );
              out.write( "    <" + ITEM + "><![CDATA[" + fieldValue + "]]></" +
                ITEM + ">\n" );
              out.write( "  </" + COLUMN + ">\n" );
                  }
            else {
              // Keys and values are escaped for the single-quoted attributes.
              out.write( "  <" + COLUMN + " " + "key" + "='" + XMLLocatorParser.xmlify( ruleKey ) +
                "' " + "value" + "='" + XMLLocatorParser.xmlify( fieldValue ) +
                "'/>\n" );
              }
            }
          }
        }


      out.write( "</" + TAGNAME + ">\n" );
      }
    }

  public void parse( Element doc ) {
    Node child;

    child = doc.getFirstChild();

    // Loop through the child elements
    while( child != null ) {
      // If it is not an ELEMENT node, then ignore it.
      if( child.getNodeType() == Node.ELEMENT_NODE ) {
        child.getNodeName();
        }
      child = child.getNextSibling();
      }
  }
}
