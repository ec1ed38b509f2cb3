/*
 * Adapts one RL engine session to the JSR-94 session API. Each object added is asserted into the
 * engine and also kept in an insertion-ordered map under its handle, which updateObject and
 * removeObject use to find what to retract. Every call into the engine goes through checkSession,
 * so after release each such call fails, and engine RLExceptions come back as
 * InvalidRuleSessionException. Facts are read back from the engine rather than from the handle
 * map, and executeRules rebuilds the engine's ruleset stack from the execution set on every run.
 */
package oracle.rules.jsr94;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.rules.Handle;
import javax.rules.InvalidHandleException;
import javax.rules.InvalidRuleSessionException;
import javax.rules.ObjectFilter;
import javax.rules.RuleExecutionSetMetadata;
import javax.rules.RuleSessionCreateException;

import oracle.rules.jsr94.admin.RLRuleExecutionSet;
import oracle.rules.jsr94.msgs.MessageFactory;
import oracle.rules.rl.exceptions.RLException;

/**
 * A rule session over one RL engine session, into which the rules of the execution set are loaded
 * at creation. Objects added to it are asserted as facts, each under a new handle.
 */
public class RLRuleSession implements javax.rules.RuleSession {

  private int sessionType;
  private RLRuleExecutionSet executionSet;
  private String uri;
  /**
   * Null once the session is released.
   */
  private oracle.rules.rl.RuleSession session;
  /**
   * Maps each handle to the object last asserted under it; a LinkedHashMap makes getHandles list
   * handles in the order their objects were added.
   */
  private Map handles = new LinkedHashMap();
  private MessageFactory msgFactory = new MessageFactory();


  RLRuleSession(int sessionType, RLRuleExecutionSet executionSet, String uri, Map properties)
    throws RuleSessionCreateException {
      this.sessionType = sessionType;
      this.executionSet = executionSet;
      this.uri = uri;
      try {
        session = new oracle.rules.rl.RuleSession();
        // Any failure while creating the engine session or loading the rulesets becomes a
        // RuleSessionCreateException that carries the cause.
        executionSet.loadRulesets(session);
      } catch (Exception e) {
        throw new RuleSessionCreateException(e.getMessage(), e);
      }
  }

  public RuleExecutionSetMetadata getRuleExecutionSetMetadata()
    throws InvalidRuleSessionException, RemoteException {
      checkSession();
      // The metadata reads the execution set each time it is asked rather than copying its values
      // now.
      return new RuleExecutionSetMetadata() {
        public String getUri() {
          return uri;
        }

        public String getName() {
          return executionSet.getName();
        }

        public String getDescription() {
          return executionSet.getDescription();
        }
      };
  }

  public int getType() throws InvalidRuleSessionException, RemoteException {
    checkSession();
    return sessionType;
  }

  public void release() throws InvalidRuleSessionException, RemoteException {
    checkSession();
    // Nulling the engine session is what makes checkSession refuse every later call, release
    // included.
    session = null;
    handles.clear();
  }

  public Handle addObject(Object object)
    throws InvalidRuleSessionException, RemoteException {
    // The object is asserted first, and its handle is recorded only if that succeeds; adding the
    // same object twice gives two distinct handles.
    callFunctionWithArgument("assert", object);
    Handle handle = new RLHandle();
    handles.put(handle, object);
    return handle;
  }

  public List addObjects(List objects)
    throws InvalidRuleSessionException, RemoteException {
    List added = new ArrayList();
    // Stops at the first object that fails, leaving the objects before it asserted and held under
    // their handles.
    for (Iterator it = objects.iterator(); it.hasNext(); ) {
      added.add(addObject(it.next()));
    }
    return added;
  }

  public boolean containsObject(Handle handle)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException {
    checkSession();
    return handles.containsKey(handle);
  }

  public Object getObject(Handle handle)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException {
      checkSession();
      // A handle from another session, or one dropped by reset or removeObject, is not in this
      // map.
      if (!handles.containsKey(handle)) {
        throw new InvalidHandleException(msgFactory.getInvalidHandle());
      }
      return handles.get(handle);
  }

  /**
   * The old object is retracted and the new one asserted under the same handle.
   */
  public void updateObject(Handle handle, Object object)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException {
      // getObject validates the handle before anything is retracted, the old object is retracted
      // before the new one is asserted, and the map changes only after both engine calls succeed.
      callFunctionWithArgument("retract", getObject(handle));
      callFunctionWithArgument("assert", object);
      handles.put(handle, object);
  }

  public void removeObject(Handle handle)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException {
      callFunctionWithArgument("retract", getObject(handle));
      handles.remove(handle);
  }

  public List getHandles() throws InvalidRuleSessionException, RemoteException {
    checkSession();
    return new ArrayList(handles.keySet());
  }

  /**
   * Returns the facts through the execution set's default object filter, if it names one.
   */
  public List getObjects() throws InvalidRuleSessionException, RemoteException {
    // The filter name is read from the execution set on each call, so a default filter set after
    // the session was made still applies; a new filter instance is created by reflection each
    // time.
    String filterName = executionSet.getDefaultObjectFilter();
    if (filterName == null) {
      return getObjects(null);
    }
    try {
      return getObjects((ObjectFilter)RLRuleServiceProvider.createObjectInstance(filterName));
    } catch (ReflectiveOperationException e) {
      throw new InvalidRuleSessionException(e.toString(), e);
    }
  }

  /**
   * Returns each fact that the filter keeps, as the filter gives it, then resets the filter. A
   * null filter keeps every fact.
   */
  public List getObjects(ObjectFilter filter)
    throws InvalidRuleSessionException, RemoteException {
    // Asks the engine for all facts of type java.lang.Object, so the list comes from working
    // memory, not from the handle map, and includes facts asserted another way, such as through
    // callFunctionWithArgument.
    List facts = (List)callFunctionWithArgument("getFactsByType", "java.lang.Object");
    if (filter == null) {
      return facts;
    }
    List objects = new ArrayList();
    for (Iterator it = facts.iterator(); it.hasNext(); ) {
      // A filter keeps a fact by returning non-null, and what it returns, not the fact itself,
      // goes into the result.
      Object object = filter.filter(it.next());
      if (object != null) {
        objects.add(object);
      }
    }
    filter.reset();
    return objects;
  }

  /**
   * Runs the rulesets of the execution set's ruleset stack, the first one on top.
   */
  public void executeRules() throws InvalidRuleSessionException, RemoteException {
    String[] rulesetStack = executionSet.getRulesetStack();
    // Clearing first keeps rulesets pushed by an earlier run or call from staying below the
    // configured ones.
    callFunction("clearRulesetStack");
    // Pushing from the last name to the first leaves the first on top: for Orders, Late, Late is
    // pushed, then Orders, so Orders runs first.
    for (int i = rulesetStack.length - 1; i >= 0; i--) {
      callFunctionWithArgument("pushRuleset", rulesetStack[i]);
    }
    callFunction("run");
  }

  public void reset() throws InvalidRuleSessionException, RemoteException {
    callFunction("reset");
    // Handles are dropped along with the engine's facts, so earlier handles become invalid while
    // the session stays usable.
    handles.clear();
  }

  /**
   * Each of the four call forms checks the session first and turns an RLException from the engine
   * into InvalidRuleSessionException with the same message.
   */
  public Object callFunction(String functionName)
    throws InvalidRuleSessionException, RemoteException {
    checkSession();
    try {
      return session.callFunction(functionName);
    } catch (RLException e) {
      throw new InvalidRuleSessionException(e.getMessage(), e);
    }
  }

  public Object callFunctionWithArgument(String functionName, Object argument)
    throws InvalidRuleSessionException, RemoteException {
      checkSession();
      try {
        return session.callFunctionWithArgument(functionName, argument);
      } catch (RLException e) {
        throw new InvalidRuleSessionException(e.getMessage(), e);
      }
  }

  public Object callFunctionWithArgumentArray(String functionName, Object[] arguments)
    throws InvalidRuleSessionException, RemoteException {
      checkSession();
      try {
        return session.callFunctionWithArgumentArray(functionName, arguments);
      } catch (RLException e) {
        throw new InvalidRuleSessionException(e.getMessage(), e);
      }
  }

  public Object callFunctionWithArgumentList(String functionName, List arguments)
    throws InvalidRuleSessionException, RemoteException {
      checkSession();
      try {
        return session.callFunctionWithArgumentList(functionName, arguments);
      } catch (RLException e) {
        throw new InvalidRuleSessionException(e.getMessage(), e);
      }
  }

  private void checkSession() throws InvalidRuleSessionException {
    if (session == null) {
      throw new InvalidRuleSessionException(msgFactory.getSessionReleased());
    }
  }

  /**
   * A handle is known by its identity alone.
   */
  private static class RLHandle implements Handle {
  }

}
