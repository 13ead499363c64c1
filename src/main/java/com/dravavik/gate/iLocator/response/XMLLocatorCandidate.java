/*
 * Pairs a location with a coordinate and a location id, and maps the three to and from a candidate
 * element. Each part is optional: toXML writes only those that are set, in the order location,
 * coordinate, id, and parse sets whichever matching children it finds.
 */
package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorCoordinate;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorCandidate
{
  public static final String TAGNAME = "candidate";
  public static final String ID = "id";

  private XMLLocation location;
  private XMLLocatorCoordinate coordinate;
  private String locationId;

  public XMLLocation getLocation()
  {
    return location;
  }
  public void setLocation(XMLLocation location)
  {
    this.location = location;
  }

  public String getLocationId()
  {
    return locationId;
  }
  public void setLocationId(String locationId)
  {
    this.locationId = locationId;
  }

  public XMLLocatorCoordinate getCoordinate()
  {
      return coordinate;
  }
  public void setCoordinate(XMLLocatorCoordinate coordinate)
  {
      this.coordinate = coordinate;
  }

  public void toXML( Writer out )
    throws IOException
  {
    // The candidate tag has no attributes; all data sits in child elements, and a candidate with
    // nothing set still writes its opening and closing tags.
    out.write( "<" + TAGNAME + ">\n" );

    // location
    XMLLocation location = getLocation();
    if ( location != null )
    {
      location.toXML( out );
    }

    // coordinate
    XMLLocatorCoordinate coordinate = getCoordinate();
    if ( coordinate != null )
    {
      coordinate.toXML( out );
    }

    // locationId
    if ( getLocationId() != null )
    {
      // The id is concatenated directly, so it appears exactly as stored.
      out.write( "<" + ID + ">" + getLocationId() + "</" + ID + ">\n" );
    }

    out.write( "</" + TAGNAME + ">\n" );
  }

  public void parse( Element element )
  {
    Node child;
    Element childElement;
    Node childValue;
    String name;

    for ( child = element.getFirstChild(); child != null; child = child.getNextSibling() )
    {
      // If it is not an ELEMENT node, then ignore it.
      if ( child.getNodeType() != Node.ELEMENT_NODE )
        continue;

      childElement = (Element)child;

      name = child.getNodeName();
      // A later location or coordinate child replaces an earlier one, so only the last of each is
      // kept.
      if ( name.equals( XMLLocation.TAGNAME) )
      {
        XMLLocation location = new XMLLocation();
        location.parse( childElement );
        setLocation( location );
      }
      else if ( name.equals( "coordinate" ) )
      {
        XMLLocatorCoordinate coordinate = new XMLLocatorCoordinate();
        coordinate.parse( childElement );
        setCoordinate( coordinate );
      }
      else if ( name.equals( ID ) )
      {
        // The id is the first child node's value; an empty id element leaves locationId unchanged.
        childValue = child.getFirstChild();
        if ( childValue != null )
        {
          String locationId = childValue.getNodeValue();
          setLocationId( locationId );
        }
      }
    }
  }
}
