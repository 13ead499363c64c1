package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Describes the XML locator search criteria.
 */
public class XMLLocatorSearchCriteria {

    /**
     * Field sort.
     */
    private String sort;
    /**
     * Type: boolean
     */
    private boolean displayList;
    /**
     * Type: boolean
     */
    private boolean displayMap;
    /**
     * Type: boolean
     */
    private boolean displayPushpins;
    /**
     * The maximum number of locations to return.
     * Type: int
     */
    private int maximumNumberOfLocations;
    /**
     * Type: double
     * The radius of matched candidate locations near the
     * searched location. Default is 10.
     */
    private double searchRadius;
    /**
     * Field targetLocation.
     */
    private XMLLocatorTarget targetLocation;
    /**
     * Field fax.
     */
    private XMLFax fax;
    /**
     * Field maximumCandidates
     */
    private int maximumCandidates;

    /**
     * The XML element tag name.
     * Type: String
     */
    public static final String TAGNAME = "searchCriteria";

    /**
     * The displayList field name.
     * Type: String
     */
    public static final String DISPLAYLIST = "displayList";

    /**
     * The displayMap field name.
     * Type: String
     */
    public static final String DISPLAYMAP = "displayMap";

    /**
     * The displayPushpins field name.
     * Type: String
     */
    public static final String DISPLAYPUSHPINS = "displayPushpins";

    /**
     * The sort field name.
     * Type: String
     */
    public static final String SORT = "sort";

    /**
     * The searchRadius field name.
     * Type: String
     */
    public static final String SEARCHRADIUS = "searchRadius";

    /**
     * The maximumNumberOfLocations field name.
     * Type: String
     */
    public static final String MAXIMUMNUMBEROFLOCATIONS = "maximumNumberOfLocations";

    /**
     * The maximumCandidates field name.
     * Type: String
     */
    public static final String MAXIMUMCANDIDATES = "maximumCandidates";

    /**
     * Sort by distance.
     * Type: String
     */
    public static final String SORT_BY_DISTANCE = "ByDistance";

    /**
     * Sort by name.
     * Type: String
     */
    public static final String SORT_BY_NAME = "ByName";

    /**
     * Sort by specification.
     * Type: String
     */
    public static final String SORT_BY_SPECIFICATION = "BySpecification";

    /**
     * Default maximum candidates.
     * Type: int
     */
    protected static final int DEFAULT_MAXIMUM_CANDIDATES = 1;

    /**
     * Default maximum locations.
     * Type: int
     */
    protected static final int DEFAULT_MAXIMUM_LOCATIONS = 10;

    /**
     * Default search radius.
     * Type: double
     */
    protected static final double DEFAULT_SEARCH_RADIUS = 10.0;

    /**
     * Default constructor.
     */
    public XMLLocatorSearchCriteria() {
        // Starts with no sort, a list but no map or pushpins, and the default limits; toXML leaves
        // out any limit still at its default.
        this.sort = null;
        this.displayList = true;
        this.displayMap = false;
        this.displayPushpins = false;
        this.maximumNumberOfLocations = DEFAULT_MAXIMUM_LOCATIONS;
        this.searchRadius = DEFAULT_SEARCH_RADIUS;

        this.targetLocation = null;
        this.fax = null;
        this.maximumCandidates = DEFAULT_MAXIMUM_CANDIDATES;
    }

    /**
     * Sets the sort criteria value.
     * Type: String
     * @param v  the new sort string
     */
    public void setSort(final String v) {
        this.sort = v;
    }

    /**
     * Sets the displayList boolean flag.
     * Type: boolean
     * @param v  true if the list should be displayed
     */
    public void setDisplayList(final boolean v) {
        this.displayList = v;
    }

    /**
     * Sets the displayMap boolean flag.
     * Type: boolean
     * @param v  true if the map should be displayed
     */
    public void setDisplayMap(final boolean v) {
        this.displayMap = v;
    }

    /**
     * Sets the displayPushpins boolean flag.
     * Type: boolean
     * @param v  true if pushpins should be displayed
     */
    public void setDisplayPushpins(final boolean v) {
        this.displayPushpins = v;
    }

    /**
     * Sets the maximum number of locations allowed.
     * Type: int
     * @param v int representing the limit on number of locations
     */
    public void setMaximumNumberOfLocations(final int v) {
        this.maximumNumberOfLocations = v;
    }

    /**
     * Sets the maximum number of matching candidates.
     * Type: int
     * @param v the maximum number of candidates to return
     */
    public void setMaximumCandidates(final int v) {
        this.maximumCandidates = v;
    }

    /**
     * Sets the search radius.
     * Type: double
     * @param v  the new search radius
     */
    public void setSearchRadius(final double v) {
        this.searchRadius = v;
    }

    /**
     * Sets the target name, address, coordinate, or id.
     *
     * @param t  the {@link XMLLocatorTarget}
     *           to use as the name, address, coordinate, or id
     */
    public void setTargetLocation(final XMLLocatorTarget t) {
        this.targetLocation = t;
    }

    /**
     * @param fax the fax to set
     */
    public void setFax(final XMLFax fax) {
        this.fax = fax;
    }

    /**
     * Gets the sort string.
     * Type: String
     * @return  the string that represents
     *          the sort criteria for the result list
     */
    public String getSort() {
        return this.sort;
    }

    /**
     * Gets the boolean flag that indicates whether
     * the list should be returned in the results.
     * @return  the displayList boolean
     */
    public boolean getDisplayList() {
        return this.displayList;
    }
    /**
     * Gets the boolean flag that indicates whether
     * a map image should be returned in the response.
     *
     * @return  the displayMap boolean
     */
    public boolean getDisplayMap() {
        return this.displayMap;
    }

    /**
     * Gets the boolean flag that indicates whether
     * pushpins for each location should be returned
     * in the response.
     *
     * @return  the displayPushpins boolean
     */
    public boolean getDisplayPushpins() {
        return this.displayPushpins;
    }

    /**
     * @return  the maximumNumberOfLocations
     */
    public int getMaximumNumberOfLocations() {
        return this.maximumNumberOfLocations;
    }

     /**
     * @return the maximumCandidates
     */
    public int getMaximumCandidates() {
        return this.maximumCandidates;
    }

    /**
     * @return  the searchRadius
     */
    public double getSearchRadius() {
        return this.searchRadius;
    }

    /**
     * @return  the targetLocation used for the search
     */
    public XMLLocatorTarget getTargetLocation() {
        return targetLocation;
    }

    /**
     * @return the fax
     */
    public XMLFax getFax() {
        return this.fax;
    }

    /**
     * Outputs this object as an XML element to the given writer.
     *
     * @param out  the writer to which to write
     * @throws IOException  when the writer throws an IOException
     */
    public void toXML(final Writer out) throws IOException {
        // Each display flag is always written as one of two fixed words, so the receiver never has
        // to fall back on its own default for these three.
        out.write("<" + TAGNAME);
        if (displayList) {
            out.write(" displayList='" + "ReturnList" + "'");
        } else {
            out.write(" displayList='" + "NoList" + "'");
        }
        if (displayMap) {
            out.write(" displayMap='" + "ReturnMap" + "'");
        } else {
            out.write(" displayMap='" + "NoMap" + "'");
        }
        if (displayPushpins) {
            out.write(" displayPushpins='" + "ReturnPushpins" + "'");
        } else {
            out.write(" displayPushpins='" + "NoPushpins" + "'");
        }
        if (sort != null) {
            out.write(" sort='" + XMLLocatorParser.xmlify(sort) + "'");
        }
        // A limit equal to its default is left out of the output. For example, 10 locations and a
        // radius of 10.0 write no attributes, while 25 locations writes
        // maximumNumberOfLocations='25'.
        if (maximumNumberOfLocations != DEFAULT_MAXIMUM_LOCATIONS) {
            out.write(" maximumNumberOfLocations='"
                    + maximumNumberOfLocations + "'");
        }
        if (getMaximumCandidates() != DEFAULT_MAXIMUM_CANDIDATES) {
            out.write(" maximumCandidates='" + getMaximumCandidates() + "'");
        }
        // This is an exact double comparison, so only a radius of exactly 10.0 is left out; any
        // other value is written with Double.toString, for example 2.5.
        if (searchRadius != DEFAULT_SEARCH_RADIUS) {
            out.write(" searchRadius='" + searchRadius + "'");
        }
        // Child elements go after the opening tag, target first and fax second; each is written
        // only when set.
        out.write(">\n");

        if (targetLocation != null) {
            targetLocation.toXML(out);
        }
        if (fax != null) {
            fax.toXML(out);
        }

        out.write("</" + TAGNAME + ">\n");
    }
    /**
     * Parses an XML element and adds contents to the instance.
     *
     * @param e   the XML element from which to parse
     */
    public void parse(final Element e) {
        // With DOM, an absent attribute comes back as an empty string rather than null. An empty
        // or unrecognised value therefore clears the flag, so parsing turns displayList off unless
        // the text is exactly ReturnList.
        String v = e.getAttribute(DISPLAYLIST);
        if (v != null) {
            displayList = false;
            if ("ReturnList".equals(v)) {
                displayList = true;
            }
        }

        v = e.getAttribute(DISPLAYMAP);
        if (v != null) {
            displayMap = false;
            if ("ReturnMap".equals(v)) {
                displayMap = true;
            }
        }

        v = e.getAttribute(DISPLAYPUSHPINS);
        if (v != null) {
            displayPushpins = false;
            if ("ReturnPushpins".equals(v)) {
                displayPushpins = true;
            }
        }

        // Sort is taken as returned, so an element with no sort attribute leaves an empty string
        // here instead of null. toXML then writes sort=''.
        sort = e.getAttribute(SORT);

        // Empty or absent values keep the current number. A non-numeric value throws
        // NumberFormatException out of parse, leaving the fields already set in place.
        v = e.getAttribute(MAXIMUMNUMBEROFLOCATIONS);
        if ((v != null) && (v.length() > 0)) {
            maximumNumberOfLocations = Integer.valueOf(v).intValue();
        }

        v = e.getAttribute(SEARCHRADIUS);
        if ((v != null) && (v.length() > 0)) {
            searchRadius = Double.valueOf(v).doubleValue();
        }

        v = e.getAttribute(MAXIMUMCANDIDATES);
        if ((v != null) && (v.length() > 0)) {
            setMaximumCandidates(Integer.valueOf(v).intValue());
        }

        // Only element children count. If a target or fax element appears more than once, the last
        // one wins.
        for (Node child = e.getFirstChild(); child != null;
            child = child.getNextSibling()) {
            String name = child.getNodeName();
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element childelem = (Element) child;
                if (XMLLocatorTarget.TAGNAME.equals(name)) {
                    targetLocation = new XMLLocatorTarget();
                    targetLocation.parse(childelem);
                }
                if ("fax".equals(name)) {
                    fax = new XMLFax();
                    fax.parse(childelem);
                }
            }
        }
    }
}
