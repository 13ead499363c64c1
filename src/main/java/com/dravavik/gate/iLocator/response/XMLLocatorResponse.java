package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorStateUrl;

import java.io.IOException;
import java.io.Writer;

/** Interface to standard XML methods.*/
public interface XMLLocatorResponse {
  /** Writes the contents of this XMLLocatorResponse as XML to the
  * java.io.Writer stream provided.  
   * <p>
   *
  * @param out The java.io.Writer stream object to be written to.
  */ 
 public void toXML(Writer out) throws IOException;
  
  /**
   * This method adds an error to the list of errors
   * that can be included with a XMLLocatorResponse.
   * @param error The error to be added.
   */
  public void addErrors(XMLLocatorErrorMessage error);
  
  /**
   * This method sets the stateUrl value.
   * @param stateUrl The new stateUrl value.
   */
  public void setStateUrl(XMLLocatorStateUrl stateUrl);
  
  /**Returns the stateUrl.*/
  public XMLLocatorStateUrl getStateUrl();
}
