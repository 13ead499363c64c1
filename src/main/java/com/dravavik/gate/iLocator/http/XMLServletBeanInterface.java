/*
 * Per-session bean type that the servlet passes to its evalInput and evalOutput hooks.
 */
package com.dravavik.gate.iLocator.http;

public interface XMLServletBeanInterface {
  String getSessionId();
  void setSessionId(String id);
}
