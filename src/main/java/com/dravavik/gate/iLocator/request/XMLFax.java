/*
 * Holds a fax number, writes it as the faxNumber attribute of one self-closing fax element, and
 * reads it back from that attribute in parse. Servlet path, server name, context path, secure flag
 * and port are carried only through their getters and setters; neither toXML nor parse reads or
 * writes them.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorParser;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

public class XMLFax {

    private String faxNumber=null;
    private String servletPath;
    private String serverName;
    private String contextPath;
    private boolean isSecure;
    private int port;

    public static final String TAGNAME="fax";
    public static final String FAX_NUMBER="faxNumber";

    public String getFaxNumber(){
        return this.faxNumber;
    }

    public void setFaxNumber(String faxNumber){
       this.faxNumber=faxNumber;
    }

    
    public void setServletPath(String servletPath) {
        this.servletPath=servletPath;
    }

    public void setServerName(String serverName){
        this.serverName=serverName;
    }

    public void setContextPath(String contextPath){
        this.contextPath=contextPath;
    }

    public void setIsSecure(boolean isSecure){
        this.isSecure=isSecure;
    }

    public void setPort(int port){
        this.port=port;
    }

    public String getServletPath() {
        return this.servletPath;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getContextPath(){
        return this.contextPath;
    }

    public boolean getIsSecure(){
        return this.isSecure;
    }

    public int getPort(){
        return this.port;
    }

    public void toXML (Writer out) throws IOException {
        // For number 123 the whole output is <fax faxNumber='123'/> followed by a newline; the
        // attribute is single-quoted.
        out.write("<" + TAGNAME + " ");
        // The number is escaped; an unset number is written empty.
        out.write(FAX_NUMBER + "='" + (faxNumber == null ? "" : XMLLocatorParser.xmlify(faxNumber)) + "'");
        out.write("/>\n");
    }

    public void parse(Element elem) {
        String v;
        // DOM getAttribute returns an empty string, not null, for a missing attribute, so parsing
        // a fax element without faxNumber sets the number to empty text.
        v = elem.getAttribute(FAX_NUMBER);
        if (v != null) {
            setFaxNumber(v);
        }
    }

}
