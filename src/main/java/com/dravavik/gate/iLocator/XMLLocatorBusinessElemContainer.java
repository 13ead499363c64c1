/*
 * Keeps an ordered list of business elements for a request or response. It offers lookup by
 * position, or by element name and column key. toXML writes every element in the order it was
 * added. parse adds an element only when given a "businessSpecification" element itself.
 */
package com.dravavik.gate.iLocator;

import com.dravavik.gate.iLocator.request.XMLLocatorBusinessSpecification;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class XMLLocatorBusinessElemContainer {
	private List businessElements = new ArrayList();
	
	public void addBusinessElement(XMLLocatorBusinessElement element){
		businessElements.add(element);
	}

	public Iterator getBusinessElements(){
		return businessElements.iterator();
	}
	
	/**
	 * Returns the column from the first element whose name matches. It returns null if either
	 * argument is null, if no name matches, or if that first match lacks the key. Later elements
	 * with the same name are not searched.
	 */
	public XMLLocatorColumn getBusinessElementColumn(String elemName, String columnKey){
		if (elemName==null) return null;
		if (columnKey==null) return null;
		Iterator i = businessElements.iterator();
		while (i.hasNext()){
			XMLLocatorBusinessElement elem = (XMLLocatorBusinessElement) i.next();
			if (elemName.equals(elem.getName())) {
				return elem.lookupColumn(columnKey);
			}
		}
		return null;//not found
	}

	public int getNumberOfBusinessElements(){
		return businessElements.size();
	}
	
	/**
	 * Used much like an Iterator class
	 * @param index pass in the index of the XMLLocatorBusinessElement  to retrieve
	 * @return XMLLocatorBusinessElement found at index, null if index doesn't exist.
	 */
	public XMLLocatorBusinessElement getBusinessElementAt(int index){
		if (index < 0) return null;
		if (index >= businessElements.size()) return null;
		XMLLocatorBusinessElement elem = (XMLLocatorBusinessElement) businessElements.get(index);
		return elem;
	}
	
	
	/**
	 * Writes nothing when the list is empty.
	 */
	public void toXML(Writer out) throws IOException{
		for (int i=0;i<businessElements.size();i++){
			XMLLocatorBusinessElement elem = (XMLLocatorBusinessElement) businessElements.get(i);
			elem.toXML(out);
		}
	}

	/**
	 * The element passed in must itself be the businessSpecification node; any other node name is
	 * ignored and nothing is added.
	 */
	public void parse(Element doc){
		if (doc.getNodeName().equals("businessSpecification")){
			XMLLocatorBusinessSpecification spec = new XMLLocatorBusinessSpecification();
			spec.parse(doc);
			addBusinessElement(spec);
		}
	}



}
