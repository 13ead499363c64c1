package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.XMLLocatorStateUrl;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  This class relates to a location route response file. */

public class XMLLocatorRouteResponse implements XMLLocatorResponse {
  /**
   * Route response. The constructor creates header, stateUrl, businessData and both vectors, while
   * map stays null until it is set or parsed. toXML and parse both rely on header and the vectors
   * being non-null.
   */
  private String dtdSpec;
  private XMLLocatorStateUrl stateUrl;
  private XMLLocatorHeader header;
  private XMLLocatorBusinessData businessData;
  private Vector errors;
  private double distance;
  private double time;
  private String language;
  private Vector segments;
  private XMLLocatorMap map;


  public static final String TAGNAME = "LocatorRouteResponse";
  public static final String DISTANCE = "distance";
  public static final String TIME = "time";
  public static final String LANGUAGE = "language";
  public static final String SEGMENTS = "segments";

  /**The XMLLocatorRouteResponse constructor.*/
  public XMLLocatorRouteResponse(String routeResponseDtd) {
    dtdSpec = routeResponseDtd;
    this.header = new XMLLocatorHeader();
    this.header.setDtdname(TAGNAME);
    stateUrl = new XMLLocatorStateUrl();
    segments = new Vector();

    errors = new Vector();
    businessData = new XMLLocatorBusinessData();
  }

  /**
   * The method sets the dtdSpec to a string
   * @param dtdSpec (This is set with the DOCTYPE)
   */
  public void setDtdSpec(String dtdSpec) {
    this.dtdSpec = dtdSpec;
  }

  /**The method sets businessData*/
  public void setBusinessData(XMLLocatorBusinessData v) {
    this.businessData = v;
  }

  /**
   * This method sets the XMLLocatorHeader
   * @param header (XMLLocatorHeader is the header of the XML)
   */
  public void setHeader(XMLLocatorHeader header) {
    this.header = header;
  }

  /**The method sets the stateUrl*/
  @Override
  public void setStateUrl(XMLLocatorStateUrl stateUrl) {
    this.stateUrl = stateUrl;
  }

  /**The method sets distance*/
  public void setDistance(double distance) {
    this.distance = distance;
  }

  /**
   * This method sets the time.
   */
  public void setTime(double time) {
    this.time = time;
  }

  /**
   * This method sets the language.
   * language The language.
   */
  public void setLanguage(String language) {
    this.language = language;
  }

  /**
   * This method adds an segment to XMLLocatorRouteResponse.
   * segment  The route segment to be added.
   */
  public void addSegment(XMLLocatorRouteSegment segment) {
    this.segments.addElement(segment);
  }

  /**
   * This method adds an error that may be included with a route response. */
  @Override
  public void addErrors(XMLLocatorErrorMessage error) {
    errors.addElement(error);
  }

  /**
   * This method sets the XMLLocatorMap.
   * map  The map to be added.
   */
  public void setMap(XMLLocatorMap map) {
    this.map = map;
  }

  /**
   * This method gets the stateUrl value.
   * @return the value of stateUrl
   */
  @Override
  public XMLLocatorStateUrl getStateUrl() {
    return stateUrl;
  }

  /**
   * This method gets the dtdSpec value.
   * @return The value of dtdSpec.
   */
  public String getDtdSpec() {
    return dtdSpec;
  }

  /** The method gets the XMLLocatorHeader.*/
  public XMLLocatorHeader getHeader() {
    return header;
  }

  /**
   * This method returns the businessData for this locatorResponse.
   * @return the businessData
   */
  public XMLLocatorBusinessData getBusinessData() {
    return businessData;
  }


  /**
   * This method gets the distance value.
   * @return The value of the distance.
   */
  public double getDistance() {
    return distance;
  }

  /**
   * This method gets the time value.
   * @return The value of the time.
   */
  public double getTime() {
    return time;
  }


  /**
   * This method gets the language.
   * @return The value of language.
   */
  public String getLanguage() {
    return language;
  }

  /** Returns the number of segments.*/
  public int getNumberOfSegments() {
    return this.segments.size();
  }


  /**
   * This method gets the segment.
   * @param  index zero-based index position of the element to get.
   * Returns a route segment if the specified index value
   * exists otherwise NULL.
   */
  public XMLLocatorRouteSegment getSegmentAt(int index) {
    // An out-of-range index returns null instead of throwing, so callers must check the result.
    XMLLocatorRouteSegment segment = null;
    if(index >= 0 && index < segments.size())
      segment = (XMLLocatorRouteSegment)segments.elementAt(index);
    return segment;
  }

  /**
   * This method gets the number of errors.
   * @return the number of errors in the response if any.
   */
  public int getNumberOfErrors() {
    return errors.size();
  }

  /**
   * @param index Position of the element to return.
   * @return the error element at position index if any.
   */
  public XMLLocatorErrorMessage getErrorsAt(int index) {
    // Negative and too-large indexes both return null rather than throwing.
    if(index < 0)
      return null;
    if(index >= errors.size())
      return null;
    return (XMLLocatorErrorMessage)errors.elementAt(index);
  }

  /**
   * This method returns the map for this route response.
   * @return the XMLLocatorMap for this XMLLocatorRouteResponse.
   */
  public XMLLocatorMap getMap() {
    return map;
  }

  /** Writes the contents of this XMLLocatorRoute
   *  as XML to the java.io.Writer stream provided.
   *
   * @param out The java.io.Writer stream object to be written to.
   * @throws java.io.IOException
   */
  @Override
  public void toXML(Writer out) throws IOException {

    // dtdSpec is inserted as given inside single quotes. If it is null, Java string concatenation
    // writes the text 'null'.
    out.write("<!DOCTYPE " + TAGNAME + " SYSTEM '" + dtdSpec + "'>\n");
    this.header.toXML(out);
    // Distance and time are always written, and unset values print as 0.0. Doubles use
    // Double.toString, so 12.5 prints as "12.5" but 12000000.0 prints as "1.2E7".
    out.write("<" + DISTANCE + ">"
                + this.distance
                + "</" + DISTANCE + ">\n");
    out.write("<" + TIME + ">"
                + this.time + "</" + TIME + ">\n");
    if(this.language != null) {
      out.write("<" + LANGUAGE + ">"
                  + XMLLocatorParser.xmlify(this.language)
                  + "</" + LANGUAGE + ">\n");
    }
    // The segments wrapper is always written, even when it is empty.
    out.write("<" + SEGMENTS + ">\n");
    for(int i=0; i<segments.size(); i++) {
      XMLLocatorRouteSegment segment =
          (XMLLocatorRouteSegment)segments.elementAt(i);
      segment.toXML(out);
    }
    out.write("</" + SEGMENTS + ">\n");
    if(this.map != null) {
      this.map.toXML(out);
    }
    if(this.businessData != null) {
      this.businessData.toXML(out);
    }
    // Output order is segments, map, businessData, errors, then stateUrl. The search response
    // writes stateUrl before its errors.
    for(int i=0; i<errors.size(); i++) {
      XMLLocatorErrorMessage err =
          (XMLLocatorErrorMessage)errors.elementAt(i);
      err.toXML(out);
    }
    if(this.stateUrl != null) {
      this.stateUrl.toXML(out);
    } else {
      // A null stateUrl still produces an empty stateUrl element, so that element is present in
      // every output.
      out.write("<stateUrl value=''/>\n");
    }
    out.write("</" + TAGNAME + ">\n");
  }

  /** The method contains the contents of this XMLLocatorRoute. */
  public void parse(Element doc) {
    // The header reads the root element itself before its children are walked.
    header.parse(doc);

    for(Node child = doc.getFirstChild(); child != null; child = child.getNextSibling()) {
      if(child.getNodeType() == Node.ELEMENT_NODE) {
        String name = child.getNodeName();
        Element elem = (Element)child;
        Node childValue = child.getFirstChild();

        // Double.valueOf throws NumberFormatException on non-numeric text, and that exception
        // propagates out of parse. Distance, time, language and segments each require a first
        // child. When one of these elements is empty it falls through to the unknown-name print at
        // the end.
        if(childValue != null && name.equals(DISTANCE))
          this.distance = Double.valueOf(childValue.getNodeValue()).doubleValue();
        else if(childValue != null && name.equals(TIME))
          this.time = Double.valueOf(childValue.getNodeValue()).doubleValue();
        else if(childValue != null && name.equals(LANGUAGE))
          this.language = childValue.getNodeValue();
        else if(childValue != null &&
                name.equals(XMLLocatorRouteResponse.SEGMENTS)) {
          /*Loop into Segments*/
          for(Node child2 = child.getFirstChild(); child2 != null; child2 = child2.getNextSibling()) {
            if(child2.getNodeType() == Node.ELEMENT_NODE) {
              String name2 = child2.getNodeName();
              Element elem2 = (Element)child2;
              // Only segment children are taken, and anything else inside segments is ignored
              // silently. Segments are appended, so parsing into an already-filled object adds to
              // the existing list.
              if(name2.equals(XMLLocatorRouteSegment.TAGNAME)) {
                /*Add segment*/
                XMLLocatorRouteSegment segment = new XMLLocatorRouteSegment();
                segment.parse(elem2);
                addSegment(segment);
              }
            }
          }
        } /*end if*/
        else if("businessData".equals(name)) { 
          // businessData, map and stateUrl are replaced with new objects, so when the element
          // repeats the last one wins. Error messages are appended instead.
          this.businessData = new XMLLocatorBusinessData();
          this.businessData.parse(elem);
        } else if(name.equals("map")) {
          this.map = new XMLLocatorMap();
          this.map.parse(elem);
        } else if(name.equals("stateUrl")) {
          this.stateUrl = new XMLLocatorStateUrl();
          this.stateUrl.parse(elem);
        } else if(name.equals("errorMessage")) {
          XMLLocatorErrorMessage error = new XMLLocatorErrorMessage();
          error.parse(elem);
          this.addErrors(error);
        } else {
          // Unknown element names are printed to standard output and skipped. They never raise an
          // exception.
          System.out.println("Unknow search response-------"+name);
        }
      } /*end if ELEMENT_NODE*/
    } /*end outer for*/
  }
}
// end XMLLocatorRouteResponse.java
