/*
 * Holds a candidate's feature number and index, reading both from a DOM element and writing the
 * feature number back as a "featureNumber" element. The index is parsed but not written by toXML.
 */
package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLLocatorCandidateFeatureNumber implements Serializable{

    private String featureNumber = null;
    private int index = -1;

    public static final String TAGNAME = "featureNumber";
    public static final String FEATURE_NUMBER = "featureNumber";
    public static final String INDEX = "index";


	public void setFeatureNumber(String v){
		featureNumber = v;
	}

	public String getFeatureNumber(){
		return featureNumber;
	}

    public int getIndex(){
        return index;
    }

    public void setIndex(int index){
        this.index = index;
    }

	/**
	 * Always writes the element, which is empty when the feature number is null. For example,
	 * feature number "A12" yields <featureNumber>A12</featureNumber>.
	 */
	public void toXML(Writer out) throws IOException{

		String output = "";


		output += "<" + FEATURE_NUMBER + ">";

		if (getFeatureNumber() != null)
		{  output += XMLLocatorParser.xmlify(getFeatureNumber()); }

		output += "</" + FEATURE_NUMBER + ">";
		output += "\n";

		out.write(output);

	}

	/**
	 * Starts from a featureNumber attribute, then replaces it with the node value of the last
	 * child. For <featureNumber index='3'>A12</featureNumber> the result is "A12" with index 3.
	 */
	public void parse(Element elem){

		String v;
		v =  elem.getAttribute(XMLLocatorCandidateFeatureNumber.FEATURE_NUMBER);

        if(elem.hasChildNodes()){
            NodeList featureNumberNodeList  = elem.getChildNodes();

            for (int k = 0; featureNumberNodeList.item(k) != null; k++)
            {
                Node featNumNode = featureNumberNodeList.item(k);

                // An element child has a null node value, which leaves v null, and then the
                // feature number keeps its previous value.
                v = featNumNode.getNodeValue();
            }
        }

		if (v != null) setFeatureNumber(v);


		// A missing index attribute comes back as an empty string, and Integer.valueOf("") throws,
		// so the index becomes -1.
		v =  elem.getAttribute(XMLLocatorCandidateFeatureNumber.INDEX);
		if(v != null){
			try{
				setIndex(Integer.valueOf(v).intValue());
			}catch (NumberFormatException nfe){
				setIndex(-1);
			}
		}


	}

}
