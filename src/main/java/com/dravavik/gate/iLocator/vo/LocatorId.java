/*
 * Declares accessors for an indexed record holding one string identifier.
 */
package com.dravavik.gate.iLocator.vo;

public interface LocatorId {
    public int getIndex();
    public void setIndex(int index);
    public String getId();
    public void setId(String id);
}
