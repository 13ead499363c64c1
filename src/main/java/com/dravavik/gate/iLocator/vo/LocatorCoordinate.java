/*
 * Declares getter and setter pairs for an indexed record holding a longitude, a latitude and a
 * country string.
 */
package com.dravavik.gate.iLocator.vo;

public interface LocatorCoordinate {
    public int getIndex();
    public void setIndex(int index);
    public double getLongitude();
    public void setLongitude(double longitude);
    public double getLatitude();
    public void setLatitude(double latitude);
    public String getCountry();
    public void setCountry(String country);
}
