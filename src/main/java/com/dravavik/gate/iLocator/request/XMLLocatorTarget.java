package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.XMLLocatorCandidateFeatureNumber;
import com.dravavik.gate.iLocator.XMLLocatorCoordinate;
import com.dravavik.gate.iLocator.XMLLocatorId;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Describes the name, address, coordinate, or locator ID to
 *  use as the target for the location search.
 *
 */
public class XMLLocatorTarget {
    /**
     * Field address.
     */
    private XMLLocatorAddress address;
    /**
     * Field coordinate.
     */
    private XMLLocatorCoordinate coordinate;
    /**
     * Field locatorId.
     */
    private XMLLocatorId locatorId;
    /**
     * The option for a feature number
     */
    private XMLLocatorCandidateFeatureNumber featureNumber;

    /**
     * The index option; -1 when not set.
     * Type: int
     */
    private int index;

   /**
     * The XML tag name for the element.
     */
    public static final String TAGNAME = "targetLocation";

   /**
     * The locator id attribute name
     */
    public static final String LOCATIONID = "id";

    /**
     * The index attribute name
     */
    public static final String INDEX = "index";

    /**
     * The feature number attribute name
     */
    public static final String FEATURE_NUMBER = "featureNumber";

    /**
     * Default constructor.
     */
    public XMLLocatorTarget() {
        this.address = null;
        this.coordinate = null;
        this.locatorId = null;
        this.featureNumber = null;
        // An index of -1 means none is set, and toXML leaves the index element out.
        this.index = -1;
    }

    /**
     * Gets the element tag name.
     * @return The tag name for this XML element.
     */
    public String getTagName() {
        return TAGNAME;
    }

    /**
     * Sets the address to use as the target object.
     * @param v  the XMLLocatorAddress as the address target
     */
    public void setAddress(final XMLLocatorAddress v) {
        // Address, coordinate, locator ID and feature number are exclusive: setting any one of
        // them to a non-null value clears the other three. Setting null clears only that one
        // field.
        this.address = v;
        if (v != null) {
            this.coordinate = null;
            this.locatorId = null;
            this.featureNumber = null;
        }
    }

    /**
     * Sets the coordinate to use as the target object.
     * @param v  the XMLLocatorCoordinate
     *           as the coordinate target
     */
    public void setCoordinate(final XMLLocatorCoordinate v) {
        this.coordinate = v;
        if (v != null) {
            this.address = null;
            this.locatorId = null;
            this.featureNumber = null;
        }
    }

    /**
     * Sets the locator ID to use as the target object.
     * @param locId  the XMLLocatorId as the coordinate target
     */
    public void setLocationId(final XMLLocatorId locId) {
        this.locatorId = locId;
        if (locId != null) {
            this.address = null;
            this.coordinate = null;
            this.featureNumber = null;
        }
    }

    /**
     * Sets the candidate feature number to use as the target object.
     * @param featNum  the XMLLocatorCandidateFeatureNumber
     *  as the canidate feature number target
     */
    public void setFeatureNumber(
            final XMLLocatorCandidateFeatureNumber featNum) {
        this.featureNumber = featNum;
        if (featNum != null) {
            this.address = null;
            this.coordinate = null;
            this.locatorId = null;
        }
    }

    /**
     * Gets the address that was set as the target object.
     * @return v  the XMLLocatorAddress
     *            for the target location
     */
    public XMLLocatorAddress getAddress() {
        return this.address;
    }

    /**
     * Gets the coordinate that was set as the target object.
     * @return  the XMLLocatorCoordinate for the target location
     */
    public XMLLocatorCoordinate getCoordinate() {
        return this.coordinate;
    }

    /**
     * Gets the locator ID that was set as the target object.
     *
     * @return  the locator Id for the target location
     */
    public XMLLocatorId getLocationId() {
        return this.locatorId;
    }

    /**
     * Gets the candidate feature number that was set
     * as the target object.
     *
     * @return  the candidate feature number
     */
    public XMLLocatorCandidateFeatureNumber getFeatureNumber() {
        return this.featureNumber;
    }

    /**
     * Sets index of the coordinate in the coordinates list.
     * @param ind  int for the index of the coordinate
     * in the coordinates list
     */
    public void setIndex(final int ind) {
        this.index = ind;
    }

    /**
     * Gets index of the coordinate in the coordinates list.
     * @return  int for the index of the coordinate
     *          in the coordinates list
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Outputs this object as an XML element to the given writer.
     *
     * @param out  the writer to which to write
     * @throws IOException  when the writer throws an IOException
     */
    public void toXML(final Writer out) throws IOException {
        // The tag name comes from getTagName, so a subclass writes the same body under its own
        // element name.
        out.write("<" + this.getTagName() + ">\n");

        // At most one target kind is written. If several somehow remained set, this order picks
        // which one is written.
        if (address != null) {
            address.toXML(out);
        } else if (coordinate != null) {
            coordinate.toXML(out);
        } else if (locatorId != null) {
            locatorId.toXML(out);
        } else if (featureNumber != null) {
            featureNumber.toXML(out);
        }

        // Index is written in addition to the target kind, and only when it is 0 or more.
        if (this.index > -1) {
            out.write("<" + INDEX + ">" + this.index + "</"
                    + INDEX + ">\n");
        }

        out.write("</" + this.getTagName() + ">\n");
    }
    /**
     * Parses an XML element and adds contents to the instance.
     *
     * @param elem  the DOM element from which to parse
     */
    public void parse(final Element elem) {
        // Children of the same kind replace earlier ones, and each setter clears the other kinds,
        // so after parsing the last target child read is the one that remains. The index is kept
        // separately.
        for (Node child = elem.getFirstChild(); child != null;
              child = child.getNextSibling()) {
            String name = child.getNodeName();
            // The cast assumes any node named address, coordinate, id or featureNumber is an
            // element.
            if ("address".equals(name)) {
                XMLLocatorAddress addr = new XMLLocatorAddress();
                addr.parse((Element) child);
                setAddress(addr);
            } else if ("coordinate".equals(name)) {
                XMLLocatorCoordinate coord = new XMLLocatorCoordinate();
                coord.parse((Element) child);
                setCoordinate(coord);
            } else if (LOCATIONID.equals(name)) {
                XMLLocatorId locatorId = new XMLLocatorId();
                locatorId.parse((Element) child);
                setLocationId(locatorId);
            } else if (FEATURE_NUMBER.equals(name)) {
                XMLLocatorCandidateFeatureNumber featNum =
                    new XMLLocatorCandidateFeatureNumber();
                featNum.parse((Element) child);
                setFeatureNumber(featNum);

            } else if (INDEX.equals(name)) {
                // An empty index element has no first child, so childValue is null here.
                Node childValue = child.getFirstChild();
                String ind = childValue == null ? null : childValue.getNodeValue();
                try {
                    this.setIndex(Integer.parseInt(ind));
                } catch (Exception e) {
                    // an empty or non-numeric index is ignored
                }
            }

        }
    }
}
