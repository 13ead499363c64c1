package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorBusinessElemContainer;
import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorStateUrl;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** This class implements the data and methods of a search response XML.*/
public class XMLLocatorSearchResponse extends XMLLocatorBusinessElemContainer 
                                       implements XMLLocatorResponse {
  /**
   * Search response. This class overrides the container's parse and does not call it, while toXML
   * calls the container's toXML between businessData and candidates. Only map starts as null.
   */
  private String dtdSpec;
  private XMLLocatorMap map;
  private XMLLocatorBusinessData businessData;
  private Vector groups;
  private XMLLocatorStateUrl stateUrl;
  private XMLLocatorMatchedAddress matchedAddress;
  private XMLLocatorHeader header;
  private Vector errors;
  private Vector candidates;
  
  public static final String TAGNAME = "LocationSearchResponse";
  public static final String CANDIDATES = "candidates";
  
  /**The XMLLocatorSearchResponse constructor.*/
  public XMLLocatorSearchResponse(String searchResponseDtd) {
    this.dtdSpec = searchResponseDtd;
    this.map = null;
    this.header = new XMLLocatorHeader();
    this.header.setDtdname(TAGNAME);
    this.matchedAddress = new XMLLocatorMatchedAddress();
    this.businessData = new XMLLocatorBusinessData();
    this.stateUrl = new XMLLocatorStateUrl();
    errors = new Vector();
    groups = new Vector();
    candidates = new Vector();
  }
  
 /**
  * The method sets the dtdSpec to a string
  * @param dtdSpec (This is set with the DOCTYPE)
  */
  public void setDtdSpec(String dtdSpec) {
    this.dtdSpec = dtdSpec;
  }
 
  /**The method sets XMLLocatorMap.*/
  public void setMap(XMLLocatorMap map) {
    this.map = map;
  }
  
  /**The method sets matchedAddress*/
  public void setMatchedAddress(XMLLocatorMatchedAddress ma) {
    this.matchedAddress = ma;
  }

  /**The method sets businessData*/
  public void setBusinessData(XMLLocatorBusinessData businessData) {
    this.businessData = businessData;
  }

  /**The method sets XMLLocatorHeader*/
  public void setHeader(XMLLocatorHeader header) {
    this.header = header;
  }

  /**The method sets the stateUrl*/
  @Override
  public void setStateUrl(XMLLocatorStateUrl stateUrl) {
    this.stateUrl = stateUrl;
  }
  
  /**The method adds group to Vector of groups*/
  public void addGroups(XMLLocationGroup group) {
    this.groups.addElement(group);
  }

  /**The method adds a candidate to the Vector of candidates*/
  public void addCandidate(XMLLocatorCandidate candidate) {
    this.candidates.addElement(candidate);
  }
  
  /**The method adds an error to the Vector errors*/
  @Override
  public void addErrors(XMLLocatorErrorMessage error) {
    errors.addElement(error);
  }
  
   /**
   * This method gets the stateUrl value.
   * @return the value of stateUrl
   */  
  @Override
  public XMLLocatorStateUrl getStateUrl() {
    return this.stateUrl;
  }

  /**
   * This method gets the dtdSpec value.
   * @return The value of dtdSpec.
   */
  public String getDtdSpec()
  {
    return this.dtdSpec;
  }
  
  /**
   * This method gets the XMLLocatorMap object.
   */
  public XMLLocatorMap getMap() {
    return this.map;
  }
  
  /**
   * This method gets the matchedAddress value.
   * @return The value of matchedAddress
   */
  public XMLLocatorMatchedAddress getMatchedAddress() {
    return this.matchedAddress;
  }

  /**
   * This method returns the businessData for this XMLLocatorSearchResponse.
   * @return the businessData
   */
  public XMLLocatorBusinessData getBusinessData()
  {
    return this.businessData;
  }

  /**
   * This method gets the XMLLocatorHeader
   * @return the XMLLocatorHeader value.
   */
  public XMLLocatorHeader getHeader() {
    return this.header;
  }
  
  /**
   * This method gets the number of groups in XMLLocatorSearchResponse.
   * @return the number of groups in this XMLLocatorSearchResponse.
   */
  public int getNumberOfGroups()
  {
    return this.groups.size();
  }
  
  /**
   * This method gets the number of search result candidates.*/
  public int getNumberOfCandidates() {
    return this.candidates.size();
  }

  /**
   * This method gets the number of errors in XMLLocatorSearchResponse.
   * @return the number of errors in this XMLLocatorSearchResponse.
   */
  public int getNumberOfErrors()
  {
    return this.errors.size();
  }  
  
  /**
   * This method gets the XMLLocationGroup at the specified position in this list.
   * Null if the specified index value does not exist.
   */
  public XMLLocationGroup getGroupsAt(int index) {
    if(index < 0)
      return null;
    if(index >= this.groups.size())
      return null;
    return (XMLLocationGroup)this.groups.elementAt(index);
  }

  /**
   * This method returns the search candidate at the specified position,
   * or null if the index does not exist.
   */
  public XMLLocatorCandidate getCandidateAt(int index) {
    XMLLocatorCandidate candidate = null;
    if(index >= 0 && index < this.candidates.size())
      candidate = (XMLLocatorCandidate)this.candidates.elementAt(index);
    return candidate;
  }
  
  /**
   * This method gets the XMLLocatorErrorMessage for this XMLLocatorSearchResponse at the
   * specified position in this list.
   * Null if the specified index value does not exist.
   */
  public XMLLocatorErrorMessage getErrorsAt(int index) {
    if(index < 0)
      return null;
    if(index >= errors.size())
      return null;
    return (XMLLocatorErrorMessage)errors.elementAt(index);
  }
  
  /**
   * Writes the contents of this XMLLocatorSearchResponse 
   * as XML to the java.io.Writer stream provided.
   *
   * @param out The java.io.Writer stream object to be written to.
   * @throws java.io.IOException
   */
  @Override
  public void toXML(Writer out) throws IOException {

    // Output order is DOCTYPE, header, map, matchedAddress, groups, businessData, container
    // content, candidates, stateUrl, then errors. Code reading this output may rely on that order.
    out.write("<!DOCTYPE " + TAGNAME + " SYSTEM '" + dtdSpec + "'>\n");
    this.header.toXML(out);
    if(this.map != null) {
      this.map.toXML(out);
    }
    // The default matched address has no fields set, so unless a street, city, stateProv or postal
    // is filled in, it writes nothing.
    if(this.matchedAddress != null) {
      this.matchedAddress.toXML(out);
    }
    for(int i=0; i<this.groups.size(); i++) {
      XMLLocationGroup grp = (XMLLocationGroup)this.groups.elementAt(i);
      grp.toXML(out);
    }
    if(this.businessData != null) {
      this.businessData.toXML(out);
    }
    
    super.toXML(out);
    int candidateCount = this.getNumberOfCandidates();
    // The candidates wrapper appears only when there is at least one candidate, whereas the route
    // response always writes its segments wrapper.
    if (candidateCount > 0) {
      out.write("<" + CANDIDATES + ">\n");
      for(int i = 0; i < candidateCount; i++)
      {
        // i is always in range here, so getCandidateAt never returns null inside this loop.
        XMLLocatorCandidate candidate = getCandidateAt(i);
        candidate.toXML(out);
      }
      out.write("</" + CANDIDATES + ">\n");
    }
    if(this.stateUrl != null) {
      this.stateUrl.toXML(out);
    } else {
      out.write("<stateUrl value=''/>\n");
    }
    for(int i=0; i<this.errors.size(); i++) {
      XMLLocatorErrorMessage err =
        (XMLLocatorErrorMessage)this.errors.elementAt(i);
      err.toXML(out);
    }
    out.write("</" + TAGNAME + ">\n");
  }
  
  /**
   * This method parses the Element "doc" for the XMLLocatorSearchResponse
   * @param doc The node to be parsed.
   */
  @Override
  public void parse(Element doc) {
    this.header.parse(doc);
    
    for(Node child = doc.getFirstChild(); child != null;
      child = child.getNextSibling()) {
      String name = child.getNodeName();
      // Text and comment nodes are skipped here, so only elements can reach the unknown-name
      // print.
      if(child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element elem = (Element)child;
      if("stateUrl".equals(name)) {
        // Unlike the other branches, this one parses into the existing stateUrl object. That
        // object must be non-null when parse runs. The constructor guarantees this unless
        // setStateUrl(null) was called.
        stateUrl.parse(elem);
      } else if(XMLLocatorMatchedAddress.TAGNAME.equals(name)) {
        // This replaces the address created by the constructor. When the element repeats, the last
        // one wins, and the same applies to businessData and map.
        this.matchedAddress = new XMLLocatorMatchedAddress();
        this.matchedAddress.parse(elem);
      } else if("businessData".equals(name)) {
        this.businessData = new XMLLocatorBusinessData();
        this.businessData.parse(elem);
      } else if("map".equals(name)) {
        this.map = new XMLLocatorMap();
        this.map.parse(elem);  
      } else  if("errorMessage".equals(name)) {
        XMLLocatorErrorMessage err=new XMLLocatorErrorMessage();
        err.parse(elem);
        addErrors(err);
      } else if("group".equals(name)) {
        XMLLocationGroup grp = new XMLLocationGroup();
        grp.parse(elem);
        addGroups(grp);  
      } else if (name.equals(CANDIDATES)) {
        // Only candidate children are read, and any other element inside candidates is ignored
        // silently. Candidates, groups and errors are all appended to their existing lists.
        for (Node candidateChild = child.getFirstChild(); candidateChild != null;
             candidateChild = candidateChild.getNextSibling()) {
          if(candidateChild.getNodeType() != Node.ELEMENT_NODE) {
            continue;
          }
          String candidateChildName = candidateChild.getNodeName();
          Element candidateChildElement = (Element)candidateChild;
          
          if (candidateChildName.equals("candidate")) {
            XMLLocatorCandidate candidate = new XMLLocatorCandidate();
            candidate.parse(candidateChildElement);
            addCandidate(candidate);
          }
        }
      } else {
        // Unknown element names are printed to standard output and skipped. Parsing continues
        // without an exception.
        System.out.println("Unknow search response-------"+name);
      }
    }
  }
}
// end XMLLocatorSearchResponse.java
