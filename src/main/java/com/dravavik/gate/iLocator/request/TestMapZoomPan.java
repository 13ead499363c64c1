/*
 * Builds a map zoom-and-pan request with zoom level 5, pan north 10 and pan east -10, then prints
 * its XML to standard output, closing the writer to flush the buffered text.
 */
package com.dravavik.gate.iLocator.request;

import java.io.PrintWriter;

public class TestMapZoomPan {

        public static void main(String args[]) {
        PrintWriter out = new PrintWriter(System.out);

       XMLLocatorMapZoomPanRequest zoomPan = new XMLLocatorMapZoomPanRequest("http://dtd.locator.example/LocatorMapZoomPanRequest_2_2.dtd");
            zoomPan.setZoomLevel(5);
            zoomPan.setPanNorth(10);
            zoomPan.setPanEast(-10);

        try {
                zoomPan.toXML(out);
                out.close();
        }
 catch(Exception e) { e.printStackTrace(); }
    }
}
