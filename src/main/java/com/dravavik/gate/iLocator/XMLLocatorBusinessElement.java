/*
 * Base for named XML elements that hold key/value columns. Subclasses supply only the tag name.
 * toXML writes the name attribute and each column, and parse rebuilds the name and columns from a
 * DOM element.
 */
package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Common business element: a named element holding key/value columns, e.g.
 * <businessSpecification name="SPECIFICATION NAME"> 
 *   <column key="ColumnKey1" value="SimpleValue 1"/> 
 *   <column key="ColumnKey2" value="SimpleValue 2"/> 
 *   <column key="ColumnKey3" value="SimpleValue 3"/> 
 *   <column key="ColumnKey4"> 
 *     <item>MultiValueOne</item> 
 *     <item>MultiValueTwo</item> 
 *   </column> 
 * </businessSpecification> 
 * 
 * */

public abstract class XMLLocatorBusinessElement {
	/**
	 * Columns are keyed by their key, so adding a second column with the same key replaces the
	 * first. Output order follows HashMap iteration, not insertion order.
	 */
	private Map columns = new HashMap();
	String name = null;
	
	public static final String NAME = "name";

	public void setName(String v){
		name = v;
	}

	public String getName(){
		return name;
	}
	

	public void addColumn(XMLLocatorColumn column){
		columns.put(column.getKey(),column);
	}
	
	/**
	 * Used for both the opening and closing tag in toXML.
	 */
	public abstract String getTagName();
	
	public XMLLocatorColumn lookupColumn(String key){
		return (XMLLocatorColumn)columns.get(key);
	}
	public Iterator getColumns(){
		return columns.values().iterator();
	}

	
	/**
	 * The name attribute is skipped only when name is null; a parsed element whose name attribute
	 * was absent has an empty name and writes name=''.
	 */
	public void toXML(Writer out) throws IOException{
		out.write("<"+getTagName());
		if (name != null) {
			String xmlname = XMLLocatorParser.xmlify(name);
			out.write(" "+NAME+"='"+xmlname+"'");	
		}
		out.write(">\n");
		Iterator i = columns.values().iterator();
		while (i.hasNext()){
			XMLLocatorColumn xmlColumn = (XMLLocatorColumn)i.next();
			xmlColumn.toXML(out);
		}
		out.write("</"+getTagName()+">\n");
	}

	
	/**
	 * DOM getAttribute yields an empty string, not null, when the name attribute is missing.
	 * Non-element children such as whitespace are skipped, and only column children are read.
	 */
	public void parse(Element elem){
		name = elem.getAttribute(NAME);	
		
			for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE) continue;
				String childName = child.getNodeName();
				if (XMLLocatorColumn.TAGNAME.equals(childName)) {
					Element childElem = (Element)child;
					XMLLocatorColumn xmlColumn = new XMLLocatorColumn();
					xmlColumn.parse(childElem);
					
					columns.put(xmlColumn.getKey(),xmlColumn);
				}
			}
			
	

	}


}
