package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorBusinessElemContainer;
import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.response.XMLLocatorErrorMessage;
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
 * Describes a request to search for locations.
 */
public class XMLLocatorSearchRequest extends XMLLocatorBusinessElemContainer
                implements XMLLocatorRequest {
    /**
     * The DTD filepath/name for request.
     * Type: String
     */
    private String dtdSpec;

    /**
     * Type: String
     */
    private String dtdResponseSpec;
    /**
     * Type: String
     */
    private String url;
    /**
     * Field servletPath.
     */
    private String servletPath;
    /**
     * Field serverName.
     */
    private String serverName;
    /**
     * Field contextPath.
     */
    private String contextPath;

    /**
     * Type: boolean
     */
    private boolean isSecure;
    /**
     * Field port.
     */
    private int port;

    /**
     * Field searchCriteria.
     */
    private XMLLocatorSearchCriteria searchCriteria;

    /**
     * Field header.
     */
    private XMLLocatorHeader header;

    /**
     * The XML element tag name.
     * Type: String
     */
    public static final String TAGNAME = "LocationSearchRequest";

    /**
     * The default constructor with the DTD filepath/name.
     *
     * @param searchRequestDtd  the DTD file path and name relative
     *                          to the current request
     */
    public XMLLocatorSearchRequest(final String searchRequestDtd) {
        this.dtdSpec = searchRequestDtd;
        // no URL to send the request to until one is set
        this.url = null;
        this.searchCriteria = null;
        this.header = new XMLLocatorHeader();
        this.header.setDtdname(TAGNAME);
        // Derives the response DTD name by replacing the first "Request" with "Response", for
        // example "LocationSearchRequest.dtd" becomes "LocationSearchResponse.dtd". The
        // constructor throws NullPointerException if searchRequestDtd is null.
        this.dtdResponseSpec = dtdSpec.replaceFirst("Request", "Response");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return SEARCH_REQUEST;
    }

    /**
     * Sets the DTD file path and name that describes this request format.
     * Type: String
     * @param v  the DTD filepath/name
     */
    public void setDtdSpec(final String v) {
        this.dtdSpec = v;
        this.dtdResponseSpec = v.replaceFirst("Request", "Response");
    }

    /**
     * Sets the URL to which to send the location address/coordinate.
     * Type: String
     * @param v         the URL to which to send the XML
     *                  locator search request
     */
    public void setUrl(final String v) {
        this.url = v;
    }

    /**
     * Set servlet path.
     * @param servPath The servlet path to set
     */
    public void setServletPath(final String servPath) {
        this.servletPath = servPath;
    }

    /**
     * Sets the server name.
     * @param serverName The serverName to set
     */
    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    /**
     * Sets the context path.
     * @param contextPath The contextPath to set
     */
    public void setContextPath(final String contextPath) {
        this.contextPath = contextPath;
    }

    /**
     * Sets the flag that indicates
     * whether it is secure.
     * Type: boolean
     * @param isSecure The flag to set
     */
    public void setIsSecure(final boolean isSecure) {
        this.isSecure = isSecure;
    }

    /**
     * Sets the port
     * Type: int
     * @param port The port to set
     */
    public void setPort(final int port) {
        this.port = port;
    }

    /**
     * Sets the searchCriteria object.
     * @param sc  the XMLLocatorSearchCriteria object
     * to use when creating the response
     */
    public void setSearchCriteria(final XMLLocatorSearchCriteria sc) {
        this.searchCriteria = sc;
    }

    /**
     * Sets the header object.
     * @param h  the XMLLocatorHeader info to use with this response
     */
    public void setHeader(final XMLLocatorHeader h) {
        this.header = h;
    }

    /**
     * Gets the DTD file path and name that describes this request format.
     * Type: String
     * @return dtdSpec  the DTD filepath/name
     */
    public String getDtdSpec() {
        return this.dtdSpec;
    }

    /**
     * Gets the URL to which to send the location address.
     * Type: String
     * @return v  the URL to send the request to
     */
    public String getUrl() {
        return this.url;
    }
    /**
     * Gets servlet path.
     * @return the servlet path
     */
    public String getServletPath() {
        return servletPath;
    }

    /**
     * Gets the server name.
     * @return serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Gets the context path.
     * @return contextPath
     */
    public String getContextPath() {
        return contextPath;
    }

    /**
     * Gets the flag that indicates
     * whether it is secure.
     * @return  isSecure
     */
    public boolean getIsSecure() {
        return isSecure;
    }

    /**
     * Gets the port
     * @return  port
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets the searchCriteria object.
     * @return  searchCriteria  the XMLLocatorSearchCriteria object
     */
    public XMLLocatorSearchCriteria getSearchCriteria() {
        return this.searchCriteria;
    }

    /**
     * Gets the header object.
     * @return  h the XMLLocatorHeader that describes
     *            the last sent or parsed XML
     */
    @Override
    public XMLLocatorHeader getHeader() {
        return this.header;
    }

    /**
     * Submits this request and returns the response.  The response
     * can be an XML error response if an exception occurred.
     * @return  the XML response
     * @throws MalformedURLException if one of the URLs is invalid
     * @throws IOException if an I/O error occurs
     */
    public XMLLocatorSearchResponse getResponse()
            throws MalformedURLException, IOException {
        // With no URL set, nothing is sent and the caller gets null rather than a response.
        if (this.url == null) {
            return null;
        }
        URL Url;
        URLConnection c;
        DataOutputStream out;
        BufferedWriter writer;
        BufferedReader in;

        // Open a connection to the URL
        Url = new URL(this.url);
        c = Url.openConnection();

        // Output must be enabled before getOutputStream is called, or that call fails. Turning
        // caches off makes every call post afresh.
        c.setDoInput(true);
        c.setDoOutput(true);
        c.setUseCaches(false);
        c.setRequestProperty("Content-Type", "text/xml");

        out = new DataOutputStream(c.getOutputStream());

        // The request is encoded with the platform default charset, and the response below is
        // decoded the same way.
        writer = new BufferedWriter(new OutputStreamWriter(out));
        this.toXML(writer);
        // Flushing pushes the whole request into the connection before getInputStream sends it and
        // waits for the reply.
        writer.flush();

        // Read the response
        in = new BufferedReader(new InputStreamReader(c.getInputStream()));

        XMLLocatorSearchResponse response = null;
        XMLLocatorErrorMessage error;

        // A reply that is not XML, or has no content type, is returned as an error response with
        // code 1 and the page text, instead of being parsed.
        if (c.getContentType() == null || !c.getContentType().startsWith("text/xml")) {
            String line;
            String page;
            response = new XMLLocatorSearchResponse(dtdResponseSpec);
            error = new XMLLocatorErrorMessage();
            error.setCode(1L);
            page = new String();
            for (line = in.readLine(); line != null; line = in.readLine()) {
                page += line + "\n";
            }
            error.setDescription("Non-XML message received: "
                    + "Servlet Not Running" + page);
            response.addErrors(error);
            out.close();
            writer.close();
            in.close();
            return response;
        }

        System.out.println("Parsing Response from Buffer");
        // The parser gets only the last 8 characters of the response DTD name, its version such
        // as "_2_2.dtd"; a shorter name is passed whole.
        XMLLocatorParser parser = new XMLLocatorParser(
                dtdResponseSpec.substring(
                        Math.max(0, dtdResponseSpec.length() - 8)), null);
        try {
            Object obj = parser.parse(in);

            System.out.println("Response is parsed.");

            // The parser may return any request or response type. Anything other than a search
            // response becomes an error response with code 1.
            if (obj instanceof XMLLocatorSearchResponse) {
                response = (XMLLocatorSearchResponse) obj;
            } else {
                response = new XMLLocatorSearchResponse(dtdResponseSpec);
                error = new XMLLocatorErrorMessage();
                error.setCode(1L);
                error.setDescription("Unexpected response type: "
                        + obj.getClass());
                response.addErrors(error);
            }
        } catch (ParserConfigurationException pce) {
            response = new XMLLocatorSearchResponse(dtdResponseSpec);
            error = new XMLLocatorErrorMessage();
            error.setCode(2L);
            error.setDescription("Error Parsing Response" + pce);
            response.addErrors(error);
        } catch (SAXException se) {
            se.printStackTrace();
            response = new XMLLocatorSearchResponse(dtdResponseSpec);
            error = new XMLLocatorErrorMessage();
            error.setCode(2L);
            error.setDescription("Error Parsing Response:" + se);
            response.addErrors(error);
        } catch (Exception e) {
            response = new XMLLocatorSearchResponse(dtdResponseSpec);
            error = new XMLLocatorErrorMessage();
            error.setCode(2L);
            error.setDescription("Error Processing Command:" + e);
            response.addErrors(error);
        } finally {
            // Both streams are closed whatever the outcome. The writer wraps out, so closing out
            // is enough for the output side.
            out.close();
            in.close();
        }
        return response;
    }

    /**
     * Outputs the object as XML to the given writer.
     *
     * @param out   the writer to use for output
     * @throws IOException  when the writer throws an IOException
     *           on write
     */
    @Override
    public void toXML(final Writer out) throws IOException {
        out.write("<?xml version='1.0' "
                       + "standalone='no'?>\n");
        // The DOCTYPE names the request DTD so the receiving parser can validate against it.
        // dtdSpec is written as it is, inside single quotes.
        out.write("<!DOCTYPE " + TAGNAME
                       + " SYSTEM '" + dtdSpec + "'>\n");
        // The header comes first, then the criteria, then the inherited business elements, and
        // finally the closing tag. Changing this order changes the document the server receives.
        header.toXML(out);

        if (searchCriteria != null) {
            searchCriteria.toXML(out);
        }

        super.toXML(out);

        out.write("</" + TAGNAME + ">\n");
    }

    /**
     * Parses the XMLLocatorSearchRequest element.
     *
     * @param doc   the DOM element representing
     *              the request that will be parsed
     */
    @Override
    public void parse(final Element doc) {
        // The header reads from the root element itself; the loop then looks only at its direct
        // element children.
        header.parse(doc);

        for (Node child = doc.getFirstChild(); child != null;
                  child = child.getNextSibling()) {
            String name = child.getNodeName();
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) child;
                if (XMLLocatorSearchCriteria.TAGNAME.equals(name)) {
                    searchCriteria = new XMLLocatorSearchCriteria();
                    searchCriteria.parse(elem);
                } else if ("businessSpecification".equals(name)) {
                    // The businessSpecification child is handed to the inherited parser, which
                    // fills the business elements written out by super.toXML.
                    super.parse(elem);
                }
            }
        }
    }

}
