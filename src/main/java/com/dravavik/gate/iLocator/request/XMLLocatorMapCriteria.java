/*
 * Holds the map display criteria of a map request in three sections: primary locations, the target
 * and other locations, each with a show flag and an image or image pattern. toXML writes a
 * mapCriteria element in which showPrimary always appears, while showTarget and showOthers appear
 * only when their flags are true. parse reads the same element back from its direct children.
 * Primary locations can be held as coordinates, ids or index strings; parse fills all three
 * arrays, while toXML writes at most one kind.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorCoordinate;
import com.dravavik.gate.iLocator.XMLLocatorId;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLLocatorMapCriteria {
    /**
     * XMLLocatorMapRequest.parse compares child names with this value to find the criteria
     * element, and toXML writes it as the element name.
     */
    public static String TAGNAME= "mapCriteria";
    private boolean showPrimary=true;
    /**
     * The location arrays are stored as given, not copied, so later changes to them by the caller
     * show up in the XML.
     */
    private XMLLocatorCoordinate[] locationCoords;
    private XMLLocatorId[] locationIDs;
    private String[] locationIndexes;
    /**
     * Starts empty rather than null because toXML writes the image attribute whenever it writes
     * showPrimary, which is always; left unset it gives image=''.
     */
    private String primaryImage = "";

    /**
     * Target and others sections start hidden, so a fresh criteria object writes only showPrimary.
     */
    private boolean showTarget=false;
    /**
     * Written only when showTarget is true; parse sets it to empty text when the image attribute
     * is missing.
     */
    private String targetImage;
    /**
     * Written inside showTarget when set; parse replaces it with a newly parsed target for each
     * targetLocation child.
     */
    private XMLLocatorTarget locatorTarget = null;

    private boolean showOthers = false;
    /**
     * Written as the imagePattern attribute, and only when showOthers is true.
     */
    private String othersImagePattern;

    /**
     * Instantiate a <code>XMLLocatorMapCriteria</code> object
     */
   public XMLLocatorMapCriteria() {
}
    /* (non-Javadoc)
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setShowPrimary(boolean)
    */
    public void setShowPrimary(boolean x){
        showPrimary = x;
    }

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getShowPrimary()
     */
     public boolean getShowPrimary(){return showPrimary;}


    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setLocationCoords(XMLLocatorCoordinate[])
     */
    public void setLocationCoords(XMLLocatorCoordinate[] locCoords){ this.locationCoords = locCoords;}

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getLocationCoords()
     */
    public XMLLocatorCoordinate[] getLocationCoords(){ return locationCoords;}

    /* (non-Javadoc)
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getLocatorTarget()
    */
     public XMLLocatorTarget getLocatorTarget() { return(locatorTarget); }
   
    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setLocatorTarget(XMLLocatorTarget)
     */
    public void setLocatorTarget(XMLLocatorTarget locatorTarget) { this.locatorTarget = locatorTarget; }
 
    
    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setLocationIDs(XMLLocatorId[])
     */
    public void setLocationIDs(XMLLocatorId[] locIds){ this.locationIDs = locIds;}

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getLocationIDs()
     */
    public XMLLocatorId[] getLocationIDs(){ return locationIDs;}
    
    
    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setLocationIndexes(String[])
     */
    public void setLocationIndexes(String[] indexes){ this.locationIndexes = indexes;}
    
    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getLocationIndexes()
     */
    public String[] getLocationIndexes(){ return locationIndexes;}
    
    

    /* (non-Javadoc)
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setPrimaryImage(String)
    */
     public void setPrimaryImage(String x) { primaryImage = x; }

    /* (non-Javadoc)
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getPrimaryImage()
    */
    public String getPrimaryImage() { return primaryImage; }



 /* (non-Javadoc)
* @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setShowTarget(boolean)
 */
    public void setShowTarget(boolean x){ showTarget = x;}

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getShowTarget()
     */
    public boolean getShowTarget(){ return showTarget;}


 /* (non-Javadoc)
 * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setTargetImage(String)
 */
    public void setTargetImage(String x) { targetImage = x; }

    /* (non-Javadoc)
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getTargetImage()
    */
    public String getTargetImage() { return targetImage; }


  /* (non-Javadoc)
  * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setShowOthers(boolean)
  */
    public void setShowOthers(boolean x){ showOthers = x;}

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getShowOthers()
     */
    public boolean getShowOthers(){ return showOthers;}

    
   /* (non-Javadoc)
    * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#setOthersImagePattern(String)
    */
     public void setOthersImagePattern(String x) { othersImagePattern = x; }

    /* (non-Javadoc)
     * @see com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria#getOthersImagePattern()
     */
    public String getOthersImagePattern() { return othersImagePattern; }



	/**
	 * Writes the given location ids as location elements.
	 * @param locIds
	 * @param out
	 * @return
	 * @throws IOException
	 */
	protected Writer toXMLLocationId(XMLLocatorId[] locIds, Writer out)
        throws IOException {

        // Each id gets its own tab-indented location element around the id's own XML, and the
        // writer passed in is returned; toXML calls this only with a non-null, non-empty array,
        // which matters because Arrays.asList throws on null.
        List locIdList = Arrays.asList(locIds);
        XMLLocatorId xmlId = null;
        for (Iterator itr = locIdList.iterator(); itr.hasNext();) {
            xmlId = (XMLLocatorId) itr.next();

            out.write("\t\t<location>\n");
            xmlId.toXML(out);
            out.write("\t\t</location>\n");
        }
        return out;
    }


/**
 *
 * @param locIndexes
 * @param out
 * @return
 * @throws IOException
 */

	protected Writer toXMLLocationIndexes(String[] locIndexes, Writer out)
        throws IOException {

        // Each index string becomes a location element holding an index element, written as is
        // with no escaping; indexes {"3","7"} give two location elements holding <index>3</index>
        // and <index>7</index>.
        List locIndexList = Arrays.asList(locIndexes);
        String index = null;
        for (Iterator itr = locIndexList.iterator(); itr.hasNext();) {
            index =  (String) itr.next();

            out.write("\t\t<location>\n");
           
              out.write("\t\t\t<index>");
              out.write(index);
              out.write("</index>\n");

            out.write("\t\t</location>\n");
        }
        return out;
    }
	
	protected Writer toXMLLocationCoords(XMLLocatorCoordinate[] locationCoords, Writer out)
	throws IOException {

		// Same layout as the id writer: each coordinate writes its own XML inside a location
		// element.
		List locCoordList = Arrays.asList(locationCoords);
		XMLLocatorCoordinate locatorCoordinate = null;
		for (Iterator itr = locCoordList.iterator(); itr.hasNext();) {
		    locatorCoordinate =  (XMLLocatorCoordinate) itr.next();
		   
            out.write("\t\t<location>\n");
               
            	locatorCoordinate.toXML(out);

            out.write("\t\t</location>\n");
        }
        return out;
	}

    /**
     * Primary locations come from only one source, in this order: coordinates, then ids, then
     * indexes; an empty array, as parse leaves for a kind the request did not give, is passed over.
     */
    public void toXML(Writer out) throws IOException {
        out.write("<"); out.write(TAGNAME); out.write(">\n");

        // Attribute values are single-quoted and not escaped; with the defaults the line starts
        // with a tab and <showPrimary show='true' image='' and gets its closing part below.
        out.write("\t<showPrimary show='"); out.write(Boolean.toString(showPrimary));
        		out.write("' image='"); out.write(primaryImage); out.write("' ");

		// A shown section is opened and holds the locations; a hidden one closes itself at once
		// and writes no locations, even if arrays are set.
		if(showPrimary) {
		        out.write(" >\n");
		        if(locationCoords!=null && locationCoords.length>0){
		        	toXMLLocationCoords(locationCoords, out);
		        }
		        else if(locationIDs!=null && locationIDs.length>0){
		            toXMLLocationId(locationIDs, out);
		        }
		        else if(locationIndexes!=null){
		        	toXMLLocationIndexes(locationIndexes, out);
		        }
		        out.write("\t</showPrimary>\n");

		}else{
			out.write(" />\n");
		}

		// The show attribute repeats the flag, so it is always show='true' here; this section is
		// indented one tab deeper than showPrimary.
		if(showTarget) {
        		out.write("\t\t<showTarget show='"); out.write(Boolean.toString(showTarget));
        		out.write("' image='"); out.write(targetImage); out.write("'>\n");
	            // With no target set, showTarget is still written, but empty.
	            if(getLocatorTarget() != null) {
	            	getLocatorTarget().toXML(out);
	            }

        		out.write("\t\t</showTarget>\n");
		}


        if(showOthers) {
        	// Self-closing, carrying only the flag and the pattern.
        	out.write("\t\t<showOthers show='"); out.write(Boolean.toString(showOthers));
        	out.write("' imagePattern='"); out.write(othersImagePattern); out.write("' />\n");
        }
        out.write("</"); out.write(TAGNAME); out.write(">\n");
    }

/**
 * Reads the map criteria from the given element.
 */
    public void parse(Element elem) {

        // Walks direct children only and skips non-element nodes; each recognised name overwrites
        // its own fields and unknown names are ignored. Sections that are absent keep their
        // current values, so parsing into a used object mixes old and new state.
        for (Node child = elem.getFirstChild();
             child != null; child = child.getNextSibling()) {
            String name = child.getNodeName();
            if (child.getNodeType() != Node.ELEMENT_NODE)
              continue;
                Element childElem = (Element) child;

                if ("showPrimary".equals(name)){
                    // Boolean.valueOf is true only for the text true in any letter case, so a
                    // missing or misspelled show attribute reads as false; a missing image
                    // attribute reads as empty text.
                    showPrimary =  Boolean.valueOf(childElem.getAttribute("show")).booleanValue();
                    primaryImage = (childElem.getAttribute("image")); 

                    // The lists collect every location in document order and replace the arrays at
                    // the end, so primary locations from an earlier parse are not kept.
                    List idList = new ArrayList(2);
                    List indexList = new ArrayList(2);
                    List coordinateList = new ArrayList(2);
                    // getElementsByTagName searches all descendants, not just direct children, so
                    // location elements nested at any depth under showPrimary are collected.
                    NodeList locationList = childElem.getElementsByTagName("location");  

                    // DOM item returns null for an index at or past the list length, which ends
                    // the loop.
                    for (int i = 0; locationList.item(i) != null; i++) {
                        Node locationNode = locationList.item(i);
                        String locIndex = null;
                        XMLLocatorCoordinate	 locCoord = null;
                        XMLLocatorId xmlId = null;
                        
                        	
                        if (locationNode.hasChildNodes()) {                        		
                        		
                        	NodeList locationChildren = locationNode.getChildNodes();
                        	
                            // Every element child of a location is checked; a location holding
                            // both a coordinate and an id adds one entry to each list, and
                            // repeated children each add an entry.
                            for(int j = 0; locationChildren.item(j)!=null; j++) {                                
                            		                                
                                    Node locChild = locationChildren.item(j);
                                    short nodeType = locChild.getNodeType();

                                    if (nodeType == Node.ELEMENT_NODE) 
                                    {                                                                    	
                                    	Element locElem = (Element) locChild;
                                    	String childName = locElem.getNodeName();
                                    
	                                    if ("coordinate".equals(childName)) 
	                                    {                                    	                                            
	                                            locCoord = new XMLLocatorCoordinate();
	                                            locCoord.parse(locElem);                                
	                                            coordinateList.add(locCoord);                                    	                                            
	                                    }
                                    	                                    
	                                    if ("id".equals(childName)) 
	                                    {                                      
	                                            xmlId = new XMLLocatorId();
	                                            xmlId.parse(locElem);
	                                            idList.add(xmlId);
	                                    }

	                                    // Each child node of a non-empty index adds its node
	                                    // value, so <index>12</index> adds 12; text split into
	                                    // several nodes adds several entries, and an empty index
	                                    // adds none.
	                                    if ("index".equals(childName) && locElem.hasChildNodes()) 
	                                    {

	                                        NodeList indexNodeList = locElem.getChildNodes();

	                                        for(int k = 0; indexNodeList.item(k)!=null;k++) 
	                                        {                                            
	                                            Node indNode = indexNodeList.item(k);                                            
	                                            locIndex = indNode.getNodeValue();                                                
	                                            indexList.add(locIndex);                                                
	                                        }                                        
	                                    }                                                               
                                    }                                 
                             }        
                       }
                 }
                 
                   // All three arrays are replaced, even empty; toXML passes over the empty ones.
                   this.locationCoords = (XMLLocatorCoordinate[]) coordinateList.toArray (new XMLLocatorCoordinate[coordinateList.size()]);
                   this.locationIndexes = (String[]) indexList.toArray(new String[indexList.size()]);
                   this.locationIDs = (XMLLocatorId[]) idList.toArray( new XMLLocatorId[idList.size()]) ;
                }

          //parsing through target..  
         if("showTarget".equals(name))
          {
                // Reads show and image the same way as showPrimary. Each targetLocation child
                // replaces the target with a freshly parsed one, so the last one wins; with none,
                // the earlier target stays.
                showTarget =  Boolean.valueOf(childElem.getAttribute("show")).booleanValue();
          		targetImage = (childElem.getAttribute("image")); 
          		for(Node showTargetChild = childElem.getFirstChild(); showTargetChild!= null; showTargetChild=showTargetChild.getNextSibling())
          		{
          			name = showTargetChild.getNodeName();
					if (showTargetChild.getNodeType() != Node.ELEMENT_NODE)
		              continue;
					Element targetChild = (Element)showTargetChild;
					if("targetLocation".equals(name)) {
					    setLocatorTarget(new XMLLocatorTarget());
					    getLocatorTarget().parse( targetChild );
					}
          		}
          }

          //show others  
          if("showOthers".equals(name))
          {  
          		// A missing imagePattern attribute gives empty text.
          		showOthers =  Boolean.valueOf(childElem.getAttribute("show")).booleanValue();
          		othersImagePattern = childElem.getAttribute("imagePattern");
          }        
 }

  }
}
