/*
 * Builds a map zoom-and-pan request for the Locator server, sends it and reads back the reply.
 * Callers set the zoom and pan values, the DTD spec, the URL and optionally a cookie, then call
 * getResponse. getResponse writes the request through toXML over a URL connection and turns the
 * reply, or any failure, into an XMLLocatorMapResponse. parse fills the same fields from a DOM
 * element, and it is the only code here that sets the relative-pan pair. The constructor and
 * setDtdSpec keep the request DTD and the derived response DTD in step.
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

/**
 * This object supports the construction, transmission and receipt of
 * zoom and pan operations on the current map.  A positive zoomLevel is
 * sent as an absolute level; otherwise a positive zoomPercent is sent
 * as a relative zoom.
 *
 * A non-zero panNorth or panEast is sent as a pan by distance; otherwise
 * a non-zero relative pan is sent.
 */

public class XMLLocatorMapZoomPanRequest extends XMLLocatorBusinessElemContainer implements XMLLocatorRequest
{
        /**
         * dtdResponseSpec is derived from dtdSpec at construction and by setDtdSpec.
         */
        private String dtdSpec, dtdResponseSpec, url;
	/**
	 * Created in the constructor with this request's tag name as its DTD name; toXML writes it
	 * right after the DOCTYPE, and parse reads it before the body elements.
	 */
	private XMLLocatorHeader header;
        /**
         * Zero means no level zoom; toXML sends zoomLevel only when it is above zero.
         */
        private int zoomLevel;
        /**
         * Zero on both axes means no pan of that kind; the panRel pair has no setter and is filled
         * only by parse, so a request built through setters sends either panByDistance or an empty
         * pan element.
         */
        private double zoomPercent, panNorth, panEast, panRelNorth, panRelEast;
        /**
         * Sent as the Cookie request header, and copied onto a parsed map response when it is not
         * blank.
         */
        private String cookie;

        public static final String TAGNAME = "LocatorMapZoomPanRequest";
        public static final String ZOOM = "zoom";
	public static final String PAN = "pan";
	public static final String PANBYDISTANCE = "panByDistance";
	public static final String PANNORTH = "north";
	public static final String PANEAST = "east";
	public static final String PANRELATIVE = "panRelative";
        public static final String ZOOMBYLEVEL = "zoomByLevel";
        public static final String ZOOMRELATIVE = "zoomRelative";

    	public XMLLocatorMapZoomPanRequest(String mapZoomPanRequestDtd)
	{
		dtdSpec = mapZoomPanRequestDtd;
		url = null;
        	header = new XMLLocatorHeader();
		header.setDtdname(XMLLocatorMapZoomPanRequest.TAGNAME);
                zoomLevel = 0;
                zoomPercent = 0.0;
		panNorth = 0.0;
		panEast = 0.0;

		// The response DTD replaces the first Request with Response, e.g.
		// LocatorMapZoomPanRequest_2_2.dtd becomes LocatorMapZoomPanResponse_2_2.dtd; a spec
		// without Request is used unchanged, and a null argument throws NullPointerException here.
		dtdResponseSpec = dtdSpec.replaceFirst("Request", "Response");
    	}

	public int getType()
	{
		return MAP_ZOOM_PAN_REQUEST;
	}

    	public void setCookie(String val)
    	{
        	cookie = val;
    	}

    	public String getCookie() 
    	{
        	return cookie;
    	}

    	public void setDtdSpec(String v)
    	{
        	dtdSpec = v;
        	// Re-derives the response DTD so that getResponse parses against the DTD that matches
        	// the new request spec.
        	dtdResponseSpec = dtdSpec.replaceFirst("Request", "Response");
    	}

    	public void setUrl(String v)
    	{
        	url = v;
    	}

        public void setZoomLevel(int v)
        {
                zoomLevel = v;
        }

        public void setZoomPercent(double v)
        {
                zoomPercent = v;
        }

	public void setPanNorth(double v)
	{
		panNorth = v;
	}
	
	public void setPanEast(double v)
	{
		panEast = v;
	}

       	public XMLLocatorHeader getHeader()
    	{
            return (header);
    	}
    
    	public String getDtdSpec()
    	{
        	return dtdSpec;
    	}

    	public String getUrl()
    	{
        	return url;
    	}

        public int getZoomLevel()
        {
                return zoomLevel;
        }

        public double getZoomPercent()
        {
                return zoomPercent;
        }

	public double getPanNorth()
	{
		return panNorth;
	}
	public double getPanEast()
	{
		return panEast;
	}
	
	public double getPanRelativeNorth()
	{
		return panRelNorth;
	}
	public double getPanRelativeEast()
	{
		return panRelEast;
	}

    /**
     * Obtain response from Locator server
     */
    public XMLLocatorMapResponse getResponse()
	throws MalformedURLException, IOException
    {
	// Without a URL nothing is sent, and the caller gets null rather than an error response.
	if (url == null)
	{
		return null;
	}

        URL Url = new URL(url);

        URLConnection c = Url.openConnection();

        // specify format parameters
        c.setDoInput(true);
        c.setDoOutput(true);
        c.setUseCaches(false);
        c.setRequestProperty("Content-Type", "text/xml"); 
	c.setRequestProperty("Cookie", cookie);
        
        // setup an output stream to the server
        DataOutputStream out = new DataOutputStream(c.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        toXML(writer);
        // Pushes the buffered XML into the connection's stream before the response is read below;
        // without this step part of the body could stay in the BufferedWriter.
        writer.flush();

	XMLLocatorMapResponse resp = null;
	// getContentType returns null if the server sends no Content-Type header; that is not XML
	// either.
	if (c.getContentType() == null || !c.getContentType().startsWith("text/xml")) {
		// This branch never opens the input stream; it reports code 1 and closes only the output
		// side.
		resp = new XMLLocatorMapResponse(dtdResponseSpec);
		XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
		err.setCode(1);
		err.setDescription("Non-XML message received: Servlet Not Running");
		resp.addErrors(err);
		out.close();
		writer.close();
	} else {
		// Parse Locator Response
    		BufferedReader in = new BufferedReader(new InputStreamReader(
			c.getInputStream()));
		// Extract the DTD version, such as _2_2.dtd, from the end of the response dtd; a shorter
		// spec is passed whole
		XMLLocatorParser parser = new XMLLocatorParser(
			dtdResponseSpec.substring(Math.max(0, dtdResponseSpec.length()-8)), null);
		// Error codes by outcome: 1 for non-XML or an unexpected object type, -4 for a null parse
		// result, -1 for parser setup, -2 for SAX errors and -3 for anything else.
		try {
			Object obj = parser.parse( in );
			if (obj instanceof XMLLocatorMapResponse) {
				resp = (XMLLocatorMapResponse)obj;
				// A null, empty or whitespace-only cookie is not copied onto the response.
				if (cookie != null && !cookie.trim().equals("")) {
					resp.setCookie(cookie);
				}
			} else if (obj instanceof XMLLocatorSearchResponse) {
				XMLLocatorSearchResponse searcherr = (XMLLocatorSearchResponse)obj;
					// an error occurred, transform into map error response
				resp = new XMLLocatorMapResponse(dtdResponseSpec);
				// The search response's errors are moved over in order; a search response with no
				// errors yields a map response with no errors.
				for (int i = 0; i < searcherr.getNumberOfErrors(); i++) {
					XMLLocatorErrorMessage err = searcherr.getErrorsAt(i);
					resp.addErrors(err);
				}
			} else if (obj != null) {
					// unexpected type of response.
				resp = new XMLLocatorMapResponse(dtdResponseSpec);
				XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
				err.setCode(1);
				err.setDescription("Unexpected response type: "
					+ obj.getClass());
				resp.addErrors(err);
			} else {
				// Nothing parsed
				resp = new XMLLocatorMapResponse(dtdResponseSpec);
				XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
                        	err.setCode(-4);
                        	err.setDescription("No Response Parsed "); 
				resp.addErrors(err);
			}
		} catch (ParserConfigurationException pce) {
			resp = new XMLLocatorMapResponse(dtdResponseSpec);
			XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
                        err.setCode(-1);
                        err.setDescription("Client Error Parsing Request:" + pce);
			resp.addErrors(err);
			return resp;
		} catch (SAXException se) {
			resp = new XMLLocatorMapResponse(dtdResponseSpec);
			XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
                        err.setCode(-2);
                        err.setDescription("Client Error Parsing Response:" + se);
			resp.addErrors(err);
			return resp;
		} catch (Exception e) {
			resp = new XMLLocatorMapResponse(dtdResponseSpec);
			XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
			err.setCode(-3);
			err.setDescription("Client Error Processing Command:" + e);
			e.printStackTrace();
			resp.addErrors(err);
			return resp;
		} finally {
	                // Runs on every path of this branch, including the returns in the catch
	                // blocks, so both streams are closed before the response is handed back.
	                out.close();
        	        in.close();
		}
	}

        // Every branch above assigns resp, so a non-null response is returned here unless closing
        // a stream throws.
        return resp;
    }

    /**
     * Produce XML representation
     */
    public void toXML(Writer out)
	throws IOException
    { 
        out.write("<?xml version='1.0' standalone='no'?>\n");
        out.write("<!DOCTYPE " + TAGNAME + " SYSTEM '" + dtdSpec + "'>\n");

	header.toXML(out);

	// Zoom
        out.write("<" + ZOOM + ">\n");
        // At most one zoom form is written: zoomLevel 3 with zoomPercent 50 writes only level='3';
        // zoomLevel 0 with zoomPercent 50 writes percent='50.0'; if neither is positive, the zoom
        // element is left empty.
        if (zoomLevel > 0) {
                out.write("  <" + ZOOMBYLEVEL +	" level='" + zoomLevel + "'/>\n");
        } else if (zoomPercent > 0.0) {
                out.write("  <" + ZOOMRELATIVE +	" percent='" + zoomPercent + "'/>\n");
        }
        out.write("</" + ZOOM + ">\n");

	// Pan
        out.write("<" + PAN + ">\n");
        // A distance pan wins when either axis is non-zero: panNorth 0 with panEast 2.5 writes
        // north='0.0' east='2.5'. The relative pair is used only when both distance values are
        // zero, and with all four at zero the pan element is empty.
        if (panNorth != 0.0 || panEast != 0.0) {
	        out.write("  <" + PANBYDISTANCE +
			" north='" + panNorth +
			"'" +
			" east='" + panEast + 
			"'" +
			"/>\n");
        } else if (panRelNorth != 0.0 || panRelEast != 0.0) {
                out.write("  <" + PANRELATIVE +
			" north='" + panRelNorth +
			"'" +
			" east='" + panRelEast + 
			"'" +
			"/>\n");
        }
        out.write("</" + PAN + ">\n");

	// Business specifications held by the superclass container follow zoom and pan and come before
	// the closing tag.
	super.toXML(out);

	out.write("</" + TAGNAME + ">\n");
    }
    
    /**
     * Construct from Xml Dom tree
     */
    public void parse(Element doc)
    {
        Node child;
        String v;

	// The header reads from the root element first; the loop then handles zoom, pan and
	// businessSpecification children and prints the name of any other element.
	header.parse(doc);

    	for (child = doc.getFirstChild(); child != null; child = child.getNextSibling())
    	{
            String name = child.getNodeName();
  	    if (child.getNodeType() != Element.ELEMENT_NODE)
		continue;

	    Element elem = (Element)child;
    	    // Extract all the information
	    if (ZOOM.equals(name)) {
		// Get children
    		for (Node child2 = elem.getFirstChild(); child2 != null; 
			     child2 = child2.getNextSibling()) {
            	String name2 = child2.getNodeName();
	  	if (child2.getNodeType() != Element.ELEMENT_NODE)
			continue;
            	Element elem2 = (Element) child2;

		if (ZOOMBYLEVEL.equals(name2)) {
                	v = elem2.getAttribute("level");
                	// An absent attribute gives an empty string, so the length check leaves the
                	// current value in place; a non-numeric value throws NumberFormatException out
                	// of parse.
                	if (v != null && v.length() > 0) {
                        	zoomLevel = Integer.valueOf(v).intValue();
                	}
		}

		// The two zoom forms are checked independently, so one zoom element can set both fields,
		// and a repeated child overwrites the earlier value.
		if(ZOOMRELATIVE.equals(name2)) {
	                v = elem2.getAttribute("percent");
	                if(null != v && v.length() > 0) {
        	                zoomPercent = (Double.valueOf(v)).doubleValue();
                	}
		} // end of if ZOOMRELATIVE
	    }
	     } else if (PAN.equals(name)) {
                // Get children
                for (Node child2 = elem.getFirstChild(); child2 != null;
                             child2 = child2.getNextSibling()) {
                String name2 = child2.getNodeName();
                if (child2.getNodeType() != Element.ELEMENT_NODE)
                        continue;
                Element elem2 = (Element) child2;

                // Each axis is read separately: a panByDistance element with only north='1.5' sets
                // panNorth and leaves panEast as it was.
                if(PANBYDISTANCE.equals(name2)) {
                        v = elem2.getAttribute("north");
			if (v != null && v.length() > 0) {
                             panNorth = (Double.valueOf(v)).doubleValue();
			}
                        v = elem2.getAttribute("east");
                        if(null != v && v.length() > 0) {
             panEast = (Double.valueOf(v)).doubleValue();
                        }
                } // end of if PANBYDISTANCE

                if(PANRELATIVE.equals(name2)) {
                        v = elem2.getAttribute("north");
                        if(null != v && v.length() > 0) {
                             panRelNorth = (Double.valueOf(v)).doubleValue();
                        }
                        v = elem2.getAttribute("east");
                        if(null != v && v.length() > 0) {
                             panRelEast = (Double.valueOf(v)).doubleValue();
                        }
                } // end of if PANRELATIVE
            }
             } else if ("businessSpecification".equals(name)) {
            		super.parse(elem);
	     }
	     else {
		System.out.println("Unknow map zoom pan request-------"+ name);
	     }
    	}
    }

};
