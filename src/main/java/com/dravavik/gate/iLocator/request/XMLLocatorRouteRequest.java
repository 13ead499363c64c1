/*
 * Builds a route request for the Locator server, sends it and reads back the reply. Callers set
 * the URL and any of these: the header, source and destination targets and countries, route
 * criteria and business specifications. getResponse writes everything through toXML over a URL
 * connection and parses the reply into an XMLLocatorRouteResponse. A non-XML reply, an unexpected
 * reply type or a parse failure comes back as a response with one error built by processError.
 * parse rebuilds the same fields from a DOM element.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorBusinessElemContainer;
import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.response.XMLLocatorErrorMessage;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;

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
 *a Route Request to the Locator server.
 */
public class XMLLocatorRouteRequest extends XMLLocatorBusinessElemContainer implements XMLLocatorRequest
{
    private String dtdSpec;
    private String dtdResponseSpec;
    private String url;
	/**
	 * Created by the constructor but replaceable through setHeader; toXML and parse both use it
	 * without a null check, so a null header makes them throw NullPointerException.
	 */
	private XMLLocatorHeader header;
    /**
     * Optional; toXML writes it only when set, and parse replaces it with a fresh object each time
     * its element appears.
     */
    private XMLLocatorSourceTarget sourceTargetLocation;
	private String sourceCountry;

    private XMLLocatorDestinationTarget destinationTargetLocation;
	private String destinationCountry;

	private XMLLocatorRouteCriteria routeCriteria;

    public static final String TAGNAME = "LocatorRouteRequest";
	public static final String SOURCECOUNTRY = "sourceCountry";
	public static final String DESTINATIONCOUNTRY = "destinationCountry";
	public static final String COUNTRY = "country";

    public XMLLocatorRouteRequest(String routeRequestDtd) {
		// The response DTD is this spec with its first Request replaced by Response, e.g.
		// LocatorRouteRequest_2_2.dtd gives LocatorRouteResponse_2_2.dtd; a null argument throws
		// NullPointerException.
		dtdSpec = routeRequestDtd;
        header = new XMLLocatorHeader();
		header.setDtdname(XMLLocatorRouteRequest.TAGNAME);

		// The response DTD is derived here, and again by setDtdSpec.
		dtdResponseSpec = dtdSpec.replaceFirst("Request", "Response");
	}

	public int getType() {
		return ROUTE_REQUEST;
	}

    public void setDtdSpec(String dtdSpec) {
        this.dtdSpec = dtdSpec;
        dtdResponseSpec = dtdSpec.replaceFirst("Request", "Response");
    }

    public String getDtdSpec() {
        return dtdSpec;
    }

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setHeader(XMLLocatorHeader header) {
		this.header = header;
	}

	public XMLLocatorHeader getHeader() {
		return header;
	}

  	public void setSourceTargetLocation(XMLLocatorSourceTarget sourceTargetLocation) {
 		this.sourceTargetLocation = sourceTargetLocation;
	}

 	public XMLLocatorTarget getSourceTargetLocation() {
 		return sourceTargetLocation;
 	}

 	public void setSourceCountry(String sourceCountry) {
 		this.sourceCountry = sourceCountry;
 	}

 	public String getSourceCountry() {
 		return sourceCountry;
 	}

    public void setDestinationTargetLocation(XMLLocatorDestinationTarget destinationTargetLocation) {
 		this.destinationTargetLocation = destinationTargetLocation;
 	}

     public XMLLocatorDestinationTarget getDestinationTargetLocation() {
 		return destinationTargetLocation;
     }

    public void setDestinationCountry(String destinationCountry) {
 		this.destinationCountry = destinationCountry;
 	}

     public String getDestinationCountry() {
 		return destinationCountry;
     }

	 public void setRouteCriteria(XMLLocatorRouteCriteria routeCriteria) {
		this.routeCriteria = routeCriteria;
	}

	public XMLLocatorRouteCriteria getRouteCriteria() {
		return routeCriteria;
	}

    /**
     * Obtain route response from Locator server.
     */
    public XMLLocatorRouteResponse getResponse()
		throws MalformedURLException, IOException {
    	// Without a URL nothing is sent, and null is returned.
    	if (url == null) {
			return null;
		}

        URL Url = new URL(url);
        URLConnection c = Url.openConnection();

        // specify format parameters
        c.setDoInput(true);
        c.setDoOutput(true);
        c.setUseCaches(false);
        c.setRequestProperty("Content-Type", "text/xml");

        // setup an output stream to the server
        DataOutputStream out = new DataOutputStream(c.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

        toXML(writer);
        writer.flush();

		XMLLocatorRouteResponse response = null;

		// Parse Server Response.
    	BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));

		// The input stream is already open here. A non-XML body is read in full and appended to
		// the error text, so a body of <html> gives "Non-XML message received: Servlet Not
		// Running<html>" followed by a newline.
		if (c.getContentType() == null || !c.getContentType().startsWith("text/xml")) {
			String page = new String();
			String line = in.readLine();

			while (line != null) {
				page += line + "\n";
				line = in.readLine();
			}
			response = processError(1,"Non-XML message received: Servlet Not Running" + page);
			out.close();
			writer.close();
			in.close();

			return response;
		}
		System.out.println("Parsing Response from Buffer");

		// Extract the DTD version, such as _2_2.dtd, from the end of the response dtd; a shorter
		// spec is passed whole
		XMLLocatorParser parser = new XMLLocatorParser(
			dtdResponseSpec.substring(Math.max(0, dtdResponseSpec.length()-8)), null);

		try {
			// A null parse result reaches obj.getClass() below; the NullPointerException that
			// follows is caught by the generic handler and reported as code 2.
			Object obj = parser.parse( in );
			System.out.println("Response is parsed.");
			if (obj instanceof XMLLocatorRouteResponse) {
				response = (XMLLocatorRouteResponse)obj;
			} else {
				response = processError(1, "Unexpected response type: " + obj.getClass());
			}
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			response = processError(2, "Error Parsing Response " + pce);
			return response;
		} catch (SAXException se) {
			se.printStackTrace();
			response = processError(2, "Error Parsing Response " + se);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			response = processError(2, "Error Processing Command " + e);
			return response;
		} finally {
			// Runs before each catch's return as well, so both streams are closed on every path
			// through the try.
			out.close();
			in.close();
		}

		return response;
    }

	/**
	* Create a route response object containing the specified error.
	* @param errorCode error code.
	* @param errorMessage error mesage.
	* @return route response object containing the specified error.
	*/
	protected XMLLocatorRouteResponse processError(int errorCode, String errorMessage) {
		// Builds a response that holds only an error, against the derived response DTD;
		// getResponse uses code 1 for non-XML or unexpected replies and code 2 for parse and
		// processing failures.
		XMLLocatorRouteResponse response = new XMLLocatorRouteResponse(dtdResponseSpec);

		XMLLocatorErrorMessage error = new XMLLocatorErrorMessage();
		error.setCode(errorCode);
		error.setDescription(errorMessage);
		response.addErrors(error);
		return response;
	}

    /**
     * Produce XML representation
     */
    public void toXML(Writer out)
	throws IOException {
        out.write("<?xml version='1.0' standalone='no'?>\n");
        out.write("<!DOCTYPE " + XMLLocatorRouteRequest.TAGNAME + " SYSTEM '" + dtdSpec + "'>\n");

		// Elements follow a fixed order: header, source target, source country, destination
		// target, destination country, route criteria, then business specifications; any part that
		// is null is left out.
		header.toXML(out);

		if (sourceTargetLocation != null) {
	        sourceTargetLocation.toXML(out);
		}

		if (sourceCountry != null) {
	        // A country is written as an empty element with one country attribute, e.g. source
	        // country FR gives <sourceCountry country='FR'/>.
	        out.write("<" + XMLLocatorRouteRequest.SOURCECOUNTRY);
 	        out.write(" " + XMLLocatorRouteRequest.COUNTRY +
 		              "='" + sourceCountry + "'");
	        out.write("/>\n");
		}

		if (destinationTargetLocation != null) {
	        destinationTargetLocation.toXML(out);
		}

		if (destinationCountry != null) {
	        out.write("<" + XMLLocatorRouteRequest.DESTINATIONCOUNTRY);
	        out.write(" " + XMLLocatorRouteRequest.COUNTRY +
		              "='" + destinationCountry + "'");
	        out.write("/>\n");
		}

		if (routeCriteria != null) {
			routeCriteria.toXML(out);
		}

        super.toXML(out);

        out.write("</" + XMLLocatorRouteRequest.TAGNAME + ">\n");
    }
    
    /**
     * Construct from Xml Dom tree
     */
    public void parse(Element document)
    {
        Node child;
        String name;
        Element element;
		// The header reads from the root element first; the loop then handles the known child
		// elements and skips any other element without notice.
		header.parse(document);

    	for (child = document.getFirstChild(); child != null; child = child.getNextSibling())
    	{
            name = child.getNodeName();

	    if (child.getNodeType() == Element.ELEMENT_NODE) {
			element = (Element)child;


  	    	if (name.equals(XMLLocatorRouteRequest.SOURCECOUNTRY)) {
				String sourceCountry = element.getAttribute(XMLLocatorRouteRequest.COUNTRY);

				// getAttribute gives an empty string for an absent attribute, so a missing country
				// is stored as an empty string rather than left null, and toXML then writes
				// country=''.
				if (sourceCountry != null) {
					setSourceCountry(sourceCountry);
				}
			}
			else if (name.equals(XMLLocatorRouteRequest.DESTINATIONCOUNTRY)) {
				String destinationCountry = element.getAttribute
				(XMLLocatorRouteRequest.COUNTRY);

				if (destinationCountry != null) {
					setDestinationCountry(destinationCountry);
				}
			}
			else if ("sourceTargetLocation".equals(name)) {
				// Each occurrence builds a new object that replaces the earlier one, so the last
				// sourceTargetLocation element wins.
				sourceTargetLocation = new XMLLocatorSourceTarget();
				sourceTargetLocation.parse(element);
			} else if ("destinationTargetLocation".equals(name)) {
				destinationTargetLocation = new XMLLocatorDestinationTarget();
				destinationTargetLocation.parse(element);
			} else if (XMLLocatorRouteCriteria.TAGNAME.equals(name)) {
				routeCriteria = new XMLLocatorRouteCriteria();
				routeCriteria.parse(element);
			} else if ("businessSpecification".equals(name)) {
        			// Each businessSpecification element is handed to the superclass container.
        			super.parse(element);
			}
		}
    	}
    }
};
