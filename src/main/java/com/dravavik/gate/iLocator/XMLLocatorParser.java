package com.dravavik.gate.iLocator;

import com.dravavik.gate.iLocator.request.XMLLocatorMapRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorMapZoomPanRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a request or response document into the class that its root element names, and gives the
 * response DTDs of the DTD version it was made for.
 */
public class XMLLocatorParser {

	/**
	 * The version used when none was given: the newest that the servlet accepts.
	 */
	public static final String NEWEST_DTD_VERSION = "_2_4.dtd";

	/**
	 * Null means no version is known; the response DTD getters then use NEWEST_DTD_VERSION.
	 */
	private String dtdVersion;

	/**
	 * @param dtdVersion - for example _2_2.dtd, or null when none is known
	 * @param req - when given, the parser is kept in its session under XMLLocatorConstants.XML_PARSER
	 */
	public XMLLocatorParser(String dtdVersion, HttpServletRequest req) {
		this.dtdVersion = dtdVersion;
		if (req != null) {
			// getSession() makes a new session when the request has none.
			req.getSession().setAttribute(XMLLocatorConstants.XML_PARSER, this);
		}
	}

	/**
	 * Escapes the characters that are not safe in element text or in a single-quoted attribute.
	 */
	public static String xmlify(String s) {
		// Null gives null, not an empty string.
		if (s == null) return null;
		StringBuffer buf = new StringBuffer(s);
		// The ampersand goes first, so the entities added after it are not escaped again.
		XMLLocatorUtil.replace(buf, "&", "&amp;");
		// The later passes add only & and ;. The ampersand pass has already run, so the order of
		// these four does not matter.
		XMLLocatorUtil.replace(buf, "<", "&lt;");
		XMLLocatorUtil.replace(buf, ">", "&gt;");
		XMLLocatorUtil.replace(buf, "'", "&apos;");
		XMLLocatorUtil.replace(buf, "\"", "&quot;");
		return buf.toString();
	}

	/**
	 * For example, _2_2.dtd gives LocationSearchResponse_2_2.dtd and a null version gives
	 * LocationSearchResponse_2_4.dtd.
	 */
	public String getSearchResponseDtd() {
		return "LocationSearchResponse" + getDtdVersion();
	}

	public String getMapResponseDtd() {
		return "LocatorMapResponse" + getDtdVersion();
	}

	public String getRouteResponseDtd() {
		return "LocatorRouteResponse" + getDtdVersion();
	}

	private String getDtdVersion() {
		return dtdVersion == null ? NEWEST_DTD_VERSION : dtdVersion;
	}

	/**
	 * Parses a document without validating it and without fetching its DTD.
	 * @return the request or response its root element names, or null for an unknown root
	 */
	public Object parse(Reader in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The DOCTYPE's DTD is read as an empty document, so no DTD host has to be reachable.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// Malformed XML, such as an unclosed root, makes this throw SAXException to the caller.
		Document doc = builder.parse(new InputSource(in));
		Element root = doc.getDocumentElement();
		// The system id as written in the DOCTYPE, for example LocationSearchRequest_2_2.dtd, or
		// "" when there is no DOCTYPE. Each document class gets it through its constructor.
		String dtdSpec = doc.getDoctype() == null ? "" : doc.getDoctype().getSystemId();
		// Roots are matched to TAGNAME exactly and case-sensitively.
		String name = root.getNodeName();
		if (XMLLocatorSearchRequest.TAGNAME.equals(name)) {
			XMLLocatorSearchRequest req = new XMLLocatorSearchRequest(dtdSpec);
			req.parse(root);
			return req;
		} else if (XMLLocatorMapRequest.TAGNAME.equals(name)) {
			XMLLocatorMapRequest req = new XMLLocatorMapRequest(dtdSpec);
			req.parse(root);
			return req;
		} else if (XMLLocatorMapZoomPanRequest.TAGNAME.equals(name)) {
			XMLLocatorMapZoomPanRequest req = new XMLLocatorMapZoomPanRequest(dtdSpec);
			req.parse(root);
			return req;
		} else if (XMLLocatorRouteRequest.TAGNAME.equals(name)) {
			XMLLocatorRouteRequest req = new XMLLocatorRouteRequest(dtdSpec);
			req.parse(root);
			return req;
		} else if (XMLLocatorSearchResponse.TAGNAME.equals(name)) {
			XMLLocatorSearchResponse resp = new XMLLocatorSearchResponse(dtdSpec);
			resp.parse(root);
			return resp;
		} else if (XMLLocatorMapResponse.TAGNAME.equals(name)) {
			XMLLocatorMapResponse resp = new XMLLocatorMapResponse(dtdSpec);
			resp.parse(root);
			return resp;
		} else if (XMLLocatorRouteResponse.TAGNAME.equals(name)) {
			XMLLocatorRouteResponse resp = new XMLLocatorRouteResponse(dtdSpec);
			resp.parse(root);
			return resp;
		}
		// An unknown root gives null rather than an exception.
		return null;
	}
}
