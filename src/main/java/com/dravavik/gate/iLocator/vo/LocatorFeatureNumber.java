/*
 * Declares accessors for an indexed record holding a feature number string.
 */
package com.dravavik.gate.iLocator.vo;

public interface LocatorFeatureNumber {
    public int getIndex();
    public void setIndex(int index);
    public String getFeatureNumber();
    public void setFeatureNumber(String featureNumber);
}
