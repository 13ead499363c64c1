package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorBusinessElemContainer;
import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorRouteCriteria extends XMLLocatorBusinessElemContainer {
    public static final String TAGNAME = "routeCriteria";
    public static final String LANGUAGE = "language";
    public static final String RETURNMAP = "returnMap";
    public static final String RETURNSEGMENTMAPS = "returnSegmentMaps";
    public static final String COLUMN = "column";
    public static final String KEY = "key";
    public static final String VALUE = "value";

    private String language;
    private boolean returnMap;
    private boolean returnSegmentMaps;

    /**
     * Get the value of language.
     * @return value of language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Set the value of language.
     * @param language  Value to assign to language.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Get the value of returnMap.
     * @return value of returnMap.
     */
    public boolean getReturnMap() {
        return returnMap;
    }

    /**
     * Set the value of returnMap.
     * @param returnMap  Value to assign to returnMap.
     */
    public void setReturnMap(boolean returnMap) {
        this.returnMap = returnMap;
    }

    /**
     * Get the value of returnSegmentMaps.
     *
     * @return value of returnSegmentMaps.
     */
    public boolean getReturnSegmentMaps() {
        return returnSegmentMaps;
    }

    /**
     * Set the value of returnSegmentMaps.
     * @param returnSegmentMaps  Value to assign to returnSegmentMaps.
     */
    public void setReturnSegmentMaps(boolean returnSegmentMaps) {
        this.returnSegmentMaps = returnSegmentMaps;
    }

    /**
     * Produce XML representation
     */
    public void toXML(Writer out)
        throws IOException {
        // The language is escaped, and left out when it is not set.
        out.write("<" +
                  XMLLocatorRouteCriteria.TAGNAME);
        if (getLanguage() != null)
            out.write(" " + XMLLocatorRouteCriteria.LANGUAGE +
                      "='" + XMLLocatorParser.xmlify(getLanguage()) + "'");
        out.write(" " + XMLLocatorRouteCriteria.RETURNMAP +
                  "='" + getReturnMap() + "'");
        out.write(" " + XMLLocatorRouteCriteria.RETURNSEGMENTMAPS +
                  "='" + getReturnSegmentMaps() + "'");
        out.write(">\n");

        super.toXML(out);

        out.write("</" + XMLLocatorRouteCriteria.TAGNAME + ">\n");
    }

    /**
     * Construct from Xml Dom tree
     */
    public void parse(Element element) {
        String language = element.getAttribute(XMLLocatorRouteCriteria.LANGUAGE);

        // getAttribute returns an empty string for a missing attribute, so a missing language
        // becomes "" rather than staying unset.
        if (language != null)
            setLanguage(language);

        String returnMapStr = element.getAttribute(XMLLocatorRouteCriteria.RETURNMAP);

        if (returnMapStr != null)
            setReturnMap(Boolean.parseBoolean(returnMapStr));

        String returnSegmentMapsStr = element.getAttribute(XMLLocatorRouteCriteria.RETURNSEGMENTMAPS);

        if (returnSegmentMapsStr != null)
            setReturnSegmentMaps(Boolean.parseBoolean(returnSegmentMapsStr));

        // Text between the elements, such as indentation, is skipped.
        for (Node child = element.getFirstChild();
             child != null;
             child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            String name = child.getNodeName();
            Element childElement = (Element)child;

            // Each businessSpecification element, as toXML writes them, is handed to the superclass
            // parser; other children are only reported.
            if (XMLLocatorBusinessSpecification.TAGNAME.equals(name))
                super.parse(childElement);
            else
                System.out.println("WARN: XMLLocatorRouteCriteria::parse - Unsupported child " + name);
        }
    }
}
