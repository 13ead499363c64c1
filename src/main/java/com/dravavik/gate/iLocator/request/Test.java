/*
 * Builds a location search request by hand and prints its XML to standard output. An address goes
 * into a target, and the target goes into search criteria along with sort order, list and map
 * display flags, a location limit and a search radius. The criteria and one business specification
 * named Rule1 then go into the request, which writes itself through a buffered PrintWriter.
 */
package com.dravavik.gate.iLocator.request;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.XMLLocatorCoordinate;

import java.io.PrintWriter;

public class Test {

      public static void main(String args[]) {
         PrintWriter out = new PrintWriter(System.out); 


       XMLLocatorCoordinate xmlcord = new XMLLocatorCoordinate();
       xmlcord.setLatitude(100);
       xmlcord.setLongitude(200);
          
       XMLLocatorAddress xmladdr = new XMLLocatorAddress();
       xmladdr.setStreet("100 Sample Street");
       xmladdr.setIntersection("First Ave");
       xmladdr.setBuilding("#11");
       xmladdr.setCity("Exampleville");
       xmladdr.setStateProv("CO");
       xmladdr.setPostal("99999");
       xmladdr.setCountry("USA");
  
       XMLLocatorTarget xmltarget = new XMLLocatorTarget();
       xmltarget.setAddress(xmladdr);
        
        
       XMLLocatorSearchCriteria xmlsrc  = new XMLLocatorSearchCriteria();
       xmlsrc.setSort("ByDistance");
       xmlsrc.setDisplayList(false);
       xmlsrc.setDisplayMap(true);
       xmlsrc.setMaximumNumberOfLocations(100);
       xmlsrc.setSearchRadius(30);
       xmlsrc.setTargetLocation(xmltarget);
        
       XMLLocatorBusinessSpecification xmlbizspec = new XMLLocatorBusinessSpecification();
       xmlbizspec.setName("Rule1");
        
         
       XMLLocatorSearchRequest request = new XMLLocatorSearchRequest("http://dtd.locator.example/LocationSearchRequest_2_2.dtd");
                      request.setSearchCriteria(xmlsrc);
                      request.addBusinessElement(xmlbizspec); 
                try {
                        request.toXML(out);
                        // A PrintWriter built on System.out has no autoflush, so closing it is
                        // what pushes the buffered XML out; an exception from toXML skips the
                        // close and prints its stack trace instead.
                        out.close();
                }
 catch(Exception e) { e.printStackTrace(); }
    }
}
