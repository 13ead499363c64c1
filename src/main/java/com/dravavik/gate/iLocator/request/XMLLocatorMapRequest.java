/*
 * Builds, sends and reads a locator map request. The constructor makes a header marked with the
 * request tag name and an empty map criteria, and derives the response DTD path from the request
 * one. toXML writes the prolog, DOCTYPE, header, criteria and inherited business elements in that
 * order, and parse fills the same parts from a parsed document. getResponse posts the toXML output
 * to the configured url and turns the reply, or any failure to read it, into a map response.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorBusinessElemContainer;
import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.response.XMLLocatorErrorMessage;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLLocatorMapRequest extends XMLLocatorBusinessElemContainer implements XMLLocatorRequest {
	/**
	 * The dtd directory if applicable for this request
	 */
   private String dtdSpec;
   /**
    * The request path with its first Request replaced by Response, so LocatorMapRequest_2_2.dtd
    * gives LocatorMapResponse_2_2.dtd; a path with Request earlier, say in a folder name, changes
    * there instead. Every map response that getResponse builds gets this DTD.
    */
   private String dtdResponseSpec=null;

   /**
    * String representation of URL for this MapRequest
    */
   private String url;

   /**
    *This Request Header
    */
   private XMLLocatorHeader header;

   /**
    *This request map Criteria
    */
   private XMLLocatorMapCriteria mapCriteria;


    public static final String TAGNAME = "LocatorMapRequest";


    /**
    * Instantiate an XMLLocatorMapRequest
    */
   public XMLLocatorMapRequest(String mapRequestDtd) {
      this.dtdSpec = mapRequestDtd;
      // With no url, getResponse sends nothing and returns null until setUrl is called.
      url=null;
      this.header = new XMLLocatorHeader();
      header.setDtdname(TAGNAME);
      this.mapCriteria = new XMLLocatorMapCriteria(); 
   	  // A null DTD path throws NullPointerException here.
   	  this.dtdResponseSpec = this.dtdSpec.replaceFirst("Request","Response");
    }

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorRequest#getType()
     */
    public int getType() { return MAP_REQUEST; }

    /*
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#setDtdSpec(java.lang.String)
     */
    public void setDtdSpec(String v) { this.dtdSpec = v; this.dtdResponseSpec = v.replaceFirst("Request","Response"); }

    /*
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#setUrl(java.lang.String)
    */
	public void setUrl(String v) { this.url = v; }

   /*
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#setHeader(XMLLocatorHeader)
    */
    public void setHeader(XMLLocatorHeader v) { this.header = v; }


    /*
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#getDtdSpec()
     */
    public String getDtdSpec() { return dtdSpec; }

    /*
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#getUrl()
     */
	public String getUrl() { return url; }

    /*
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#getHeader()
     */
	public XMLLocatorHeader getHeader() { return header; }

    /*
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#setMapCriteria(XMLLocatorMapCriteria)
    */
    public void setMapCriteria(XMLLocatorMapCriteria x){
        // toXML skips a null criteria, but parse calls into it, so parse needs one set.
        this.mapCriteria = x;
    }

    /*
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapRequest#getMapCriteria()
     */
    public XMLLocatorMapCriteria getMapCriteria(){ return mapCriteria; }

    /**
     * Posts this request to the url and parses the reply into a map response.
     */
    public XMLLocatorMapResponse getResponse() throws MalformedURLException, IOException {
    	
    if (url == null) return(null);

    URL Url = new URL(url);
    URLConnection connection = Url.openConnection();
    connection.setDoInput(true);
    // Output must be enabled before getOutputStream is called, and caching is turned off so every
    // call reaches the server.
    connection.setDoOutput(true);
    connection.setUseCaches(false);
    connection.setRequestProperty( "Content-Type", "text/xml" );
    DataOutputStream out = new DataOutputStream ( connection.getOutputStream());
    BufferedWriter request = new BufferedWriter (new OutputStreamWriter (out));
    this.toXML(request);
    // The flush has to come before the header read below, because asking for a header makes the
    // connection finish sending and fetch the reply.
    request.flush();
    String cookie = connection.getHeaderField("Set-Cookie");
    // Drops everything from the first semicolon followed by Path, so id=7; Path=/; HttpOnly
    // becomes id=7; attributes before Path are kept.
    if (cookie != null) cookie = cookie.replaceAll("; *Path.*", "");
    
    XMLLocatorMapResponse resp=null;
    // A reply with no content type is not XML either.
    if (connection.getContentType() == null || !connection.getContentType().startsWith("text/xml")) {
        // A non-XML reply becomes a response carrying error 1 instead of an exception, and its
        // body is never read.
        resp = new XMLLocatorMapResponse(dtdResponseSpec);
        XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
        err.setCode(1);
        err.setDescription("Non-XML message received: Servlet Not Running");
        resp.addErrors(err);
        out.close(); request.close();
        return resp;
    }

    // Reads the reply with the platform default charset.
    BufferedReader reply = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    // The parser is given the last eight characters of the response DTD path, for example
    // se_2_2.dtd gives _2_2.dtd; a shorter path is given whole.
    XMLLocatorParser parser = new XMLLocatorParser(dtdResponseSpec.substring(Math.max(0, dtdResponseSpec.length()-8)) , null );

    try {
        // The parsed object's type picks the result. A map response is returned with the cookie
        // attached, and a search response has its validation errors copied into a new map
        // response. Any other object gives error 1, and nothing parsed gives error -4.
        Object obj = parser.parse(reply); 
        if (obj instanceof XMLLocatorMapResponse) {
            resp = (XMLLocatorMapResponse) obj;
            if (cookie != null) resp.setCookie(cookie);
        }
        else if (obj instanceof XMLLocatorSearchResponse) { //Validation errors reported via Search tag
            XMLLocatorSearchResponse searcherr = (XMLLocatorSearchResponse)obj;
            resp = new XMLLocatorMapResponse(dtdResponseSpec);
            for (int i=0; i<searcherr.getNumberOfErrors(); i++) {
                XMLLocatorErrorMessage err = searcherr.getErrorsAt(i);
                resp.addErrors( err );
            }
        }
        else if (obj != null) {
            resp = new XMLLocatorMapResponse(dtdResponseSpec);
            XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
            err.setCode(1);
            err.setDescription("Unexpected response type: "+obj.getClass());
            resp.addErrors( err );
        }
        else {
            resp = new XMLLocatorMapResponse(dtdResponseSpec);
            XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
            err.setCode(-4);
            err.setDescription("No Response Parsed ");
            resp.addErrors( err );
        }
    }
    catch(ParserConfigurationException pce) {
        // Each failure becomes a response with its own code instead of being thrown: -1 for parser
        // setup, -2 for malformed XML, -3 for anything else. The finally block still runs before
        // these returns.
        resp = new  XMLLocatorMapResponse(dtdResponseSpec);
        XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
        err.setCode(-1);
        err.setDescription("Client Error Parsing Request:" + pce);
        resp.addErrors( err );
        return resp;
    }
       
    catch(SAXException se) {
        resp = new XMLLocatorMapResponse(dtdResponseSpec);
        XMLLocatorErrorMessage err = new  XMLLocatorErrorMessage();
        err.setCode(-2);
        err.setDescription("Client Error Parsing Response:" + se);
        resp.addErrors( err );
        return resp;
    }
    catch(Exception e) {
        resp = new XMLLocatorMapResponse(dtdResponseSpec);
        XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
        err.setCode(-3);
        err.setDescription("Client Error Processing Command:" + e);
        e.printStackTrace();
        resp.addErrors( err );
        return resp;
    }
    finally {
        // Runs on every path through the try, closing the request stream and the reply reader.
        out.close();
        reply.close();
    }
    
    return resp;
  } // getResponse

   /**
    * Writes the request to a stream parameter in XML format
    * @param out java.io.Writer
    * @exception java.io.IOException
    */
   public void toXML (Writer out) throws IOException {
      out.write("<?xml version='1.0' standalone='no'?>\n");
      // For dtdSpec X.dtd this writes <!DOCTYPE LocatorMapRequest SYSTEM 'X.dtd'>; the path is
      // inserted unescaped.
      out.write("<!DOCTYPE "+ TAGNAME + " SYSTEM '" + this.dtdSpec + "'>\n");
      this.header.toXML(out);
      // The criteria comes before the inherited business elements; a null criteria is left out.
      if (mapCriteria != null) mapCriteria.toXML(out);
      super.toXML(out);
      out.write("</"+TAGNAME+">\n");
   }


   /**
    * @param doc
    */
   public void parse(Element doc) {

       // The header reads from the document element itself before its children are walked.
       this.header.parse(doc);

       for (Node child = doc.getFirstChild();
              child != null;
              child = child.getNextSibling()) {

              String name = child.getNodeName();

              if (child.getNodeType() != Node.ELEMENT_NODE)
                    continue;

              Element elem = (Element) child;


              // mapCriteria fills the existing criteria object rather than a new one, and
              // businessSpecification goes to the inherited container; any other name is printed
              // to standard output and otherwise ignored.
              if (XMLLocatorMapCriteria.TAGNAME.equals(name))
                 this.mapCriteria.parse(elem);
              else if (XMLLocatorBusinessSpecification.TAGNAME.equals( name ))
                   super.parse(elem);
              else System.out.println("Unknow map request-------"+name);
        }

   }

}
