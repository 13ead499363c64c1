package com.dravavik.gate.iLocator.http;

import com.dravavik.gate.iLocator.XMLLocatorConstants;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.XMLLocatorStateKey;
import com.dravavik.gate.iLocator.XMLLocatorStateUrl;
import com.dravavik.gate.iLocator.request.XMLLocatorRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.response.XMLLocatorErrorMessage;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;
import com.dravavik.locator.core.ConfigurationException;
import com.dravavik.locator.core.Engine;
import com.dravavik.locator.core.Request;
import com.dravavik.locator.core.Result;
import com.dravavik.locator.report.Reporter;
import com.dravavik.locator.xml.XMLLocatorRequestAdapter;
import com.dravavik.locator.xml.XMLLocatorResponseAdapter;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.env.MDCUtil;
import com.dravavik.util.env.thread.ContextAction;
import com.dravavik.util.env.thread.ContextActionException;
import com.dravavik.util.env.thread.ThreadContext;
import com.dravavik.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Main Servlet entry point for XML Locator requests. Note that there is 
 * a hierarchy of sub-classing that occurs to support the growth
 * of the iLocator product (one main servlet that does generic XML Locator
 * request processing, that we can create sub-classes of for other 
 * implementations).<br/>
 * 
 * There are 2 fundamental methods which we allow sub-classes to overload :<br/>
 * <ul>
 * <li>evalInput - so special protocol evaluation code can be run on the incoming request</li>
 * <li>evalOutput - so special protocol evaluation code can be run on the outgoing response</li>
 * </ul>
 */
public class XMLLocatorServlet extends HttpServlet implements HttpSessionListener
{
  protected static Logger log = new Logger(XMLLocatorServlet.class.getSimpleName());
  
  /**
   * If the ENGINE_CONF_PATH is not given in your servlet configuration, this
   * is the path which will be used to load the initial config file.
   */
  public static final String DEFAULT_ENGINE_CONF_PATH = "WEB-INF/locator-conf.xml";
  /**
   * This is the name of the init parameter for the servlet which overrides
   * the DEFAULT_ENGINE_CONF_PATH.
   */
  public static final String ENGINE_CONF_PATH_NAME = "ENGINE_CONF_PATH";
  
  public static final long ERROR_GENERAL = 1;
  public static final long ERROR_PARSING = 2;
  public static final long ERROR_NL_REQUEST = 3;
  /**
   * Shares the value 3 with ERROR_NL_REQUEST, so a client reading only the code cannot tell a
   * request-adapter failure from a response-adapter failure.
   */
  public static final long ERROR_NL_RESPONSE = 3;
  public static final long ERROR_ENGINE = 4;

  
  /**
   * There is one engine for all calls using this instance of XMLLocatorServlet.
   * This is stored as a static instance. However, think about this when planning server
   * hosting, you shouldn't host two applications with stateful directives (which changes
   * the behaviour of query handles) using the same servlet container. This will muck up 
   * those directives. Sub-class this servlet if you want to handle that.
   */
  protected static Engine engine;
  
  /**
   * If you're going to use a URLRewriting
   * strategy to store session information in your client's browser, then your servlet
   * must maintain part of the state for each client as well. stateKeyMap keeps the 
   * user's calls together by looking up a value sent from the client (as set by the 
   * URLRewriting protocol they used before) once they've started the stateful session
   * within the same HTTP Session. This map allows for a lookup of the client stored UUID
   * and the servlet's HttpSession.
   */
  @SuppressWarnings("unchecked")
  private static Map stateKeyMap = Collections.synchronizedMap(new HashMap());
  
  /**
   * For quick lookups of the stateKeyMap you need to know which state value came from which
   * HttpSession. This map has as its' key the Session.getId() of the HttpSession and 
   * holds the UUID that was set for a client in the stateKeyMap.
   */
  @SuppressWarnings("unchecked")
  private static Map sessionKeyMap = Collections.synchronizedMap(new HashMap());
  
  /**
   * This map is used for the sub-classed objects to maintain per HttpSession state
   * for the gated URLs that they're working with.
   */
  @SuppressWarnings("unchecked")
  private static Map beanMap = Collections.synchronizedMap(new HashMap());
  
  /**
   * Static handle to the current Engine.
   * @return that which we call an Engine (an entry point into the iLocator(TM) code.
   */
  public static Engine getEngine() {
    return(engine);
  }
  
  /**
   * Here we have the initialization processing done when the servlet gets instantiated
   * (which should occur at deployment and first access).
   * @param config - this is the ServletConfig that our servlet container passes in
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // Falls back to WEB-INF/locator-conf.xml only when the init parameter is absent, not when it
    // is empty.
    String confPath = (config.getInitParameter(ENGINE_CONF_PATH_NAME) == null ? DEFAULT_ENGINE_CONF_PATH : config.getInitParameter(ENGINE_CONF_PATH_NAME));
    try {
      // Each init replaces the one static engine, so every instance of this servlet in the class
      // loader uses the last engine loaded.
      engine = Engine.getInstance(config.getServletContext().getResourceAsStream(confPath));
    } catch (ConfigurationException cex) {
      String msg = "Couldn't init with this Engine config file : " + confPath;
      log.warn(msg, cex);
      throw new ServletException(msg, cex);
    }
  }

  /**
   * Cleans up when the servlet is getting destroyed/garbage collected.
   */
  public void destroy() {
   super.destroy();
  }
  
  @SuppressWarnings("unchecked")
  public void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
    
    // Unique session ID for this HttpSession stored in our request/response session
    final String sessionId = req.getSession().getId();
    
    // get the bean that holds information about this request/response per HttpSession
    XMLServletBeanInterface sessBean = createBeanInstance(sessionId);
    // Set before any output so error replies also go out as text/xml.
    resp.setContentType("text/xml");
    // handle the base case of getting an error
    XMLLocatorResponse xmlResp = null;
    // result filled in by the engine
    final Result nlResult = new Result();
    // create the request
    final XMLLocatorRequest xmlReq;
    // here we get the XML neutral request from the servlet request
    try {
      xmlReq = getXMLFromRequest(req, sessBean);
    } catch (IOException ex) {
      xmlResp = handleError(ERROR_PARSING, "Couldn't parse incoming XML", -1, ex, req);
      xmlResp.toXML(resp.getWriter());
      resp.getWriter().flush();
      return;
    }
    // didn't get a valid XMLLocatorRequest from our request
    if (xmlReq == null) {
      xmlResp = handleError(ERROR_GENERAL, "Didn't get valid message", -1, req);
      xmlResp.toXML(resp.getWriter());
      resp.getWriter().flush();
      return;
    }
    // now we have to get the internal layer representation of the request  
    XMLLocatorRequestAdapter reqAdapter = new XMLLocatorRequestAdapter(xmlReq, getStatefulHttpSession(req));
    final Request nlRequest;
    // go internal forces/intercepts
    try {
      nlRequest = reqAdapter.getRequest();
    } catch (Exception ex) {
      xmlResp = handleError(ERROR_NL_REQUEST, "Couldn't get neutral layer request from adapter", xmlReq.getType(), ex, req);
      xmlResp.toXML(resp.getWriter());
      resp.getWriter().flush();
      return;
    }
    final ThreadContext tctx = ThreadContext.getContext();
    // The session id is put into the thread context before doAs so MDCUtil.updateMDC can add it to
    // log lines for this request.
    tctx.put("sessionID", new ID(nlRequest.getSession().getId()));
    // this is where we actually perform the work, within the thread context
    try {
      // Servlet and IO exceptions thrown inside come back wrapped in ContextActionException and
      // are unwrapped in the catch below.
      ThreadContext.doAs(tctx, new ContextAction() {
        public Object run() throws ServletException, IOException {
          MDCUtil.updateMDC();
          Reporter reporter = new Reporter();
          XMLLocatorResponse xmlResp;
          try {
            // run the engine
            engine.process(nlRequest, nlResult);
          } catch (Exception ex) {
            xmlResp = handleError(ERROR_ENGINE, "Couldn't process in the engine", xmlReq.getType(), ex, req);
            xmlResp.toXML(resp.getWriter());
            resp.getWriter().flush();
            // Returning null here still lets the finally block report the search, so failed engine
            // runs are reported as well.
            return null;
          } finally {
            // do a search report w/ the request/result
            // note that we are using the request and not the xml request here
            // since it will be richer (and can get richer with more modification)
            // rather than trying to get from the request what's not there if it's
            // not on the XML request
            reporter.doReportSearch(nlRequest, nlResult);
          }
          // now pull out partner result quality reported information
          if ("found-locations".equals(nlResult.getType()) && (nlResult.getUseResultReport() == true)) {
            reporter.doReportResults(nlResult);
          }

          // now on the response side, just turn the internal results into XML for the caller
          XMLLocatorResponseAdapter respAdapter = new XMLLocatorResponseAdapter(nlResult, xmlReq, req);
          try {
            xmlResp = respAdapter.getXMLResponse();
          } catch (Exception ex) {
            xmlResp = handleError(ERROR_NL_RESPONSE, "Couldn't get neutral layer response from adapter", xmlReq.getType(), ex, req);
            xmlResp.toXML(resp.getWriter());
            resp.getWriter().flush();
            return null;
          }

          // add in the session instance of a statefule URL that can remain with a 
          // user for easy callbacks. note that this is really meant as a 'store me'
          // to be passed back rather than to be stored.
          XMLLocatorStateUrl sturl = new XMLLocatorStateUrl();
          // encodeURL may append the session id so a client without cookies can return to the same
          // session.
          sturl.setStateUrl(resp.encodeURL(req.getRequestURL().toString()));
          xmlResp.setStateUrl(sturl);
          // write the XML to the response stream
          xmlResp.toXML(resp.getWriter());
          resp.getWriter().flush();
          // and log it for our happiness
          StringWriter writer = new StringWriter();
          // The response is rendered a second time into a string for logging and for evalOutput;
          // the hook runs after the client has already been answered, so it cannot change what was
          // sent.
          xmlResp.toXML(writer);
          log.info("XMLLocatorServlet.doPost: response=\n" + writer.getBuffer().toString());
          if (resp.getWriter().checkError() == true) {
            log.warn("XMLLocatorServlet response writer has a problem");
          }
          // Looks the bean up in the shared map by session id, not the sessBean made above, so a
          // subclass must store its bean there for evalOutput to receive it.
          XMLServletBeanInterface xmlServletBeanInterface = (XMLServletBeanInterface) getBeanMap().get(sessionId);
          evalOutput(xmlServletBeanInterface, writer.getBuffer().toString());
          return null;
        }
      });
    } catch (ContextActionException cae) {
      Throwable thr = cae.getCause();
      if (thr instanceof ServletException) {
         throw (ServletException)cae.getCause();
      } else if (thr instanceof IOException) {
        throw (IOException)cae.getCause();
      } else {
        // Any other cause is rethrown unchecked, which the container handles as a server error.
        throw new RuntimeException("unknown XML processing error", cae.getCause());
      }
    }
  }

  /**
   * Override this method for adding in particular processing of an XMLLocatorRequest. This is 
   * given the string that corresponds to the raw 'request' in the servlet. They may through
   * filtering/interception/conversion actions change the data in the XMLLocatorRequest object
   * that is input into the locator engine rest of the way.
   * @param rreq - raw request to cause some action, typically modifying the XMLLocatorRequest object.
   */
  protected void evalInput(XMLServletBeanInterface bean, String rreq, HttpServletRequest req) {
  }
  
  /**
   * Override this method for adding in particular processing of an output XMLLocatorResponse. 
   * This is given the string that corresponds to the raw 'response' in the servlet. They may 
   * through filtering action set another string for return at the end of response processing.
   * @param resp
   */
  protected void evalOutput(XMLServletBeanInterface sessBean, String resp) {
  }
  
  /**
   * Creates a new instantiation of the per HttpSession state-tracking bean.
   */
  protected XMLServletBeanInterface createBeanInstance(String sessionId) {
    // Subclasses override this to supply per-session state; by default doPost and evalInput get
    // null.
    return null;
  }
  
  /**
   * We expect errors.
   * @param errCode - for error reporting
   * @param errMsg - error description
   * @param type - help us else we'll guess
   * @param req - to configure reply format
   * @return - an error message for the caller (wrapper) of this method
   */
  protected XMLLocatorResponse handleError(long errCode, String errMsg, int type, HttpServletRequest req) {
    return(handleError(errCode, errMsg, type, null, req));
  }
  
  protected XMLLocatorResponse handleError(long errCode, String errMsg, int type, Throwable t, HttpServletRequest req) {
    // create our error response to the console verb
    XMLLocatorResponse xmlResp = null;
    // Reads the parser from the session attribute XML_PARSER; a body refused before any parser
    // was made (an unsupported DTD on a new session) gets one without a version, whose response
    // DTDs are the newest.
    XMLLocatorParser parser = (XMLLocatorParser) req.getSession().getAttribute(XMLLocatorConstants.XML_PARSER);
    if (parser == null) parser = new XMLLocatorParser(null, null);
    // create the type of response we wanted so it puts back the best detail/layout/DTD version
    // for the type of response we thought we were going to get
    switch (type) {
      // The request kind chooses the response class and DTD; map and zoom/pan requests both get a
      // map response.
      case XMLLocatorRequest.SEARCH_REQUEST : {
        xmlResp = new XMLLocatorSearchResponse(parser.getSearchResponseDtd());
        break;
      }
      case XMLLocatorRequest.MAP_REQUEST : {
        xmlResp = new XMLLocatorMapResponse(parser.getMapResponseDtd());
        break;
      }
      case XMLLocatorRequest.MAP_ZOOM_PAN_REQUEST : {
        xmlResp = new XMLLocatorMapResponse(parser.getMapResponseDtd());
        break;
      }
      case XMLLocatorRequest.ROUTE_REQUEST : {
        xmlResp = new XMLLocatorRouteResponse(parser.getRouteResponseDtd());
        break;
      }
      // Reached for -1, which doPost passes when no request was parsed, so the caller gets a
      // search response with two errors: this type note and the real error.
      default :
        // we weren't able to guess that type
        xmlResp = new XMLLocatorSearchResponse(parser.getSearchResponseDtd());
        XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
        err.setDescription("Can't determine request type: " + type);
        xmlResp.addErrors(err);
    }
    XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
    err.setCode(errCode);
    // When there is a cause, its full stack trace is appended to the description and sent back to
    // the caller as part of the XML, as well as being logged.
    if (t != null) {
      log.warn("error during XML processing", t);
      StringBuffer sb = new StringBuffer(errMsg); 
      sb.append("\n");
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      sb.append(sw.getBuffer());
      errMsg = sb.toString();
    }
    err.setDescription(errMsg);
    xmlResp.addErrors(err);

    return xmlResp;
  }
  
  /**
   * Finds the HttpSession to use for this request, keyed by state key in the stateKeyMap.
   * @see XMLLocatorServlet#stateKeyMap
   * @param req
   * @return HttpSession supporting multiple customer requests
   */
  protected HttpSession getStatefulHttpSession(HttpServletRequest req) {
    // A fresh key object is made on every call, so any lookup or store below depends on what
    // XMLLocatorStateKey yields when new.
    XMLLocatorStateKey stateKey = new XMLLocatorStateKey();
    // the iLocator HttpSession 
    final HttpSession reqSession = req.getSession();
    // then if you came in with a stateKey then retrieve it
    if ((req.isRequestedSessionIdFromCookie() == true) || 
        (req.isRequestedSessionIdFromURL() == true)) {
      // session came from cookie or URL - note if you come in with an 
      // HttpSession cookie or URL and have a stateKey map with the 
      // same name but w/o the matching cookie, then we will receive a new
      // one. You can't construct session cookies artificially to get into 
      // application server sessions (they keep stacks of sessions keyed 
      // by uniquely issued ID's using obfuscation/random generation)
      // If anything you can pass around the stateKey between browser sessions.
      if (reqSession.isNew() == false) {
        // an existing session known to the servlet engine is kept as is
        return reqSession;
      }
    }
    // or ye of little faith came in without a session/state key so give
    // them one.
    HttpSession theSession = (HttpSession) stateKeyMap.get(stateKey.getStateKey());
    // The key is stored only when it is non-blank, so a null or empty key never enters either map
    // and the current request session is used instead.
    if (theSession == null) {
      if ((stateKey.getStateKey() != null) && 
          (stateKey.getStateKey().trim().length() > 0)) {
        // put into our quick hashmap which allows us to keep part of the state in the 
        // session object within our servlet engine. This (mostly) allows it to keep 
        // pumping requests through here. If the session ever ends we have a hook to
        // clean up this reference.
        stateKeyMap.put(stateKey.getStateKey(), reqSession);
        // this is so when we get into our callback method when the state of our HttpSession
        // ends we can clean up using the internally used session id.
        sessionKeyMap.put(reqSession.getId(), stateKey.getStateKey());
      }
      theSession = reqSession;
    }
    // finally give back that fabled map into our cloistered servlet session
    return(theSession);
  }
  
  /**
   * Tease out from the HttpServletRequest the type-safe, typed parse tree
   * of the request as a Java object interface.
   * @see XMLLocatorRequest
   * @param req the HTTP path and query request
   * @return the parse level model of the request object
   */
  protected XMLLocatorRequest getXMLFromRequest(HttpServletRequest req, XMLServletBeanInterface sessBean) throws IOException {
    // first just take their stream from the wire and put into a String
    StringBuffer rawRequest = new StringBuffer();
    // data will (should have been) an XML document in the request body
    BufferedReader buff = new BufferedReader(req.getReader());
    // Reads the whole body one character at a time into memory before parsing; the body can only
    // be read once, so later steps work on this copy.
    for (int ch = buff.read(); ch != -1; ch = buff.read()) {
      rawRequest.append((char) ch);
    }

    // The hook sees the raw text before the DTD check and parse; changes it makes to the bean are
    // visible to later steps, but this string is not re-read.
    evalInput(sessBean, rawRequest.toString(), req);
    log.info("Raw Request before any parsing or processing: \n" + rawRequest);

    final String rawRequestInputString = rawRequest.toString();
    final StringReader rawRequestReader = new StringReader(rawRequestInputString);
    
    XMLLocatorRequest xmlReq = null;
   
    String dtdVersion = null;    
    // The newest version is checked first, so a body that mentions both "_2_4.dtd" and "_2_2.dtd"
    // is parsed as 2.4. A body naming none of them fails here as a parse error. An empty body
    // skips the check and reaches the parser with a null version.
    if (rawRequestInputString != null && !rawRequestInputString.equals("")) {
      if (rawRequestInputString.indexOf("_2_4.dtd") != -1) {
        dtdVersion = "_2_4.dtd";
      } else if (rawRequestInputString.indexOf("_2_3.dtd") != -1) {
        dtdVersion = "_2_3.dtd";
      } else if (rawRequestInputString.indexOf("_2_2.dtd") != -1) {
        dtdVersion = "_2_2.dtd";
      } else {
        throw new IOException("Requesting non-supported DTD version (only 2_2, 2_3 & 2_4 supported)");
      }
    }
    try {
      XMLLocatorParser parser = new XMLLocatorParser(dtdVersion, req);
      xmlReq = (XMLLocatorRequest)parser.parse(rawRequestReader);
      // Copies context path, security flag, host, servlet path and port onto search requests only;
      // other request types are returned unchanged.
      setAttrs(xmlReq, req);
      return(xmlReq);
    } catch (SAXException ex) {
      throw (IOException) (new IOException("Couldn't parse incoming data")).initCause(ex); 
    } catch (ParserConfigurationException pex){
      throw (IOException) (new IOException("Couldn't parse incoming data")).initCause(pex);
    }
  }
  
	protected XMLLocatorRequest setAttrs(XMLLocatorRequest xmlReq, HttpServletRequest req) {
		if(xmlReq instanceof XMLLocatorSearchRequest) {
			XMLLocatorSearchRequest xmlLSR = (XMLLocatorSearchRequest) xmlReq;
			xmlLSR.setContextPath(req.getContextPath());
			xmlLSR.setIsSecure(req.isSecure());
			xmlLSR.setServerName(req.getServerName());
			xmlLSR.setServletPath(req.getServletPath());
			xmlLSR.setPort(req.getServerPort());
		}

		return xmlReq;
	}

  /**
   * HTTP GET is not supported; requests have to be sent as HTTP POST.
   */
  public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // Only POST bodies carry the XML request, so GET is refused outright.
    throw new ServletException("HTTP GET method not supported");
  }

  /**
   * Nothing to do when a session is established.
   */
  public void sessionCreated(HttpSessionEvent sessEvent) {
    // noop
  }

  /**
   * Removes the state kept for the ending session.
   */
  public void sessionDestroyed(HttpSessionEvent sessEvent) {
    // Clears every static entry tied to the ending session so the three maps do not grow with dead
    // sessions.
    String sessKey = sessEvent.getSession().getId();
    if (sessKey != null) {
      log.debug("XMLLocatorServlet.sessionDestroyed: removing session:" + sessKey);
      String stateKey = (String) sessionKeyMap.get(sessKey);
      if (stateKey != null) {
        stateKeyMap.remove(stateKey);
      }
      sessionKeyMap.remove(sessKey);
      getBeanMap().remove(sessKey);
    }
  }

  /**
   * Subclasses can override this to supply a different map; sessionDestroyed and doPost both go
   * through it.
   */
  protected Map getBeanMap() {
    return beanMap;
  }
}
