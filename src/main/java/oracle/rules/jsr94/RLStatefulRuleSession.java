/*
 * Offers the stateful rule session interface on top of RLRuleSession. Each StatefulRuleSession
 * method is overridden only to call the same superclass method with the same arguments and return
 * its result. Results, exceptions and any state kept between calls all come from RLRuleSession,
 * since this class declares no fields. The class itself adds only the interface type and
 * Serializable.
 */
package oracle.rules.jsr94;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.rules.Handle;
import javax.rules.InvalidHandleException;
import javax.rules.InvalidRuleSessionException;
import javax.rules.ObjectFilter;
import javax.rules.RuleSessionCreateException;
import javax.rules.StatefulRuleSession;

import oracle.rules.jsr94.admin.RLRuleExecutionSet;

public class RLStatefulRuleSession extends RLRuleSession 
  implements StatefulRuleSession, Serializable {
  
  /**
   * Package-private, so only classes in oracle.rules.jsr94 can create one. The session type,
   * execution set, name and properties go unchanged to the superclass constructor, which may throw
   * RuleSessionCreateException.
   */
  RLStatefulRuleSession(int sessionType, RLRuleExecutionSet executionSet, String name, Map properties)
    throws RuleSessionCreateException {
      super(sessionType, executionSet, name, properties);
  }
  
  /**
   * Delegates to super.addObject().
   * 
   * @see javax.rules.StatefulRuleSession#addObject(java.lang.Object)
   */
  @Override
  public Handle addObject(Object object) throws InvalidRuleSessionException, RemoteException {
    // The handle comes from the superclass, and the later containsObject, getObject, updateObject
    // and removeObject calls expect that same handle back.
    return super.addObject(object);
  }

  /**
   * Delegates to super.addObjects().
   * 
   * @see javax.rules.StatefulRuleSession#addObjects(java.util.List)
   */
  @Override
  public List addObjects(List objects) throws InvalidRuleSessionException, RemoteException {
    // Returns whatever list the superclass builds for the given objects; no check of the list or
    // its elements is made here.
    return super.addObjects(objects);
  }

  /**
   * Delegates to super.containsObject().
   * 
   * @see javax.rules.StatefulRuleSession#containsObject(javax.rules.Handle)
   */
  @Override
  public boolean containsObject(Handle handle) throws InvalidRuleSessionException,
      InvalidHandleException, RemoteException {
    return super.containsObject(handle);
  }

  /**
   * Delegates to super.updateObject().
   * 
   * @see javax.rules.StatefulRuleSession#updateObject(javax.rules.Handle, java.lang.Object)
   */
  @Override
  public void updateObject(Handle handle, Object object) throws InvalidRuleSessionException,
      InvalidHandleException, RemoteException {
    // Whether the handle is valid is decided by the superclass, which may throw
    // InvalidHandleException.
    super.updateObject(handle, object);
  }

  /**
   * Delegates to super.removeObject().
   * 
   * @see javax.rules.StatefulRuleSession#removeObject(javax.rules.Handle)
   */
  @Override
  public void removeObject(Handle handle) throws InvalidRuleSessionException, 
    InvalidHandleException, RemoteException {
      super.removeObject(handle);
  }

  /**
   * Delegates to super.getObject().
   * 
   * @see javax.rules.StatefulRuleSession#getObject(javax.rules.Handle)
   */
  @Override
  public Object getObject(Handle handle) throws InvalidRuleSessionException,
      InvalidHandleException, RemoteException {
    return super.getObject(handle);
  }

  /**
   * Delegates to super.getHandles().
   * 
   * @see javax.rules.StatefulRuleSession#getHandles()
   */
  @Override
  public List getHandles() throws InvalidRuleSessionException, RemoteException {
    return super.getHandles();
  }

  /**
   * Delegates to super.getObjects().
   * 
   * @see javax.rules.StatefulRuleSession#getObjects()
   */
  @Override
  public List getObjects() throws InvalidRuleSessionException, RemoteException {
    return super.getObjects();
  }

  /**
   * Delegates to super.getObjects().
   * 
   * @see javax.rules.StatefulRuleSession#getObjects(javax.rules.ObjectFilter)
   */
  @Override
  public List getObjects(ObjectFilter filter) throws InvalidRuleSessionException,
      RemoteException {
    // The filter is passed on as given, including null; how it selects objects is left to the
    // superclass.
    return super.getObjects(filter);
  }

  /**
   * Delegates to super.executeRules().
   * 
   * @see javax.rules.StatefulRuleSession#executeRules()
   */
  @Override
  public void executeRules() throws InvalidRuleSessionException, RemoteException {
    // Returns nothing, so any effect of running the rules is read afterwards through calls such as
    // getObjects or getHandles.
    super.executeRules();
  }

  /**
   * Delegates to super.reset().
   * 
   * @see javax.rules.StatefulRuleSession#reset()
   */
  @Override
  public void reset() throws InvalidRuleSessionException, RemoteException {
    // Exceptions from the superclass pass straight through to the caller.
    super.reset();
  }

  /**
   * Delegates to super.callFunction().
   * 
   * @see javax.rules.StatefulRuleSession#callFunction(java.lang.String)
   */
  @Override
  public Object callFunction(String functionName) throws InvalidRuleSessionException,
      RemoteException {
    // The four callFunction variants differ only in how arguments are given: none, one object, an
    // array or a list. Each variant passes its arguments on unchanged.
    return super.callFunction(functionName);
  }

  /**
   * Delegates to super.callFunctionWithArgument().
   * 
   * @see javax.rules.StatefulRuleSession#callFunctionWithArgument(java.lang.String,
   *      java.lang.Object)
   */
  @Override
  public Object callFunctionWithArgument(String functionName, Object argument)
      throws InvalidRuleSessionException, RemoteException {
    return super.callFunctionWithArgument(functionName, argument);
  }

  /**
   * Delegates to super.callFunctionWithArgumentArray().
   * 
   * @see javax.rules.StatefulRuleSession#callFunctionWithArgumentArray(java.lang.String,
   *      java.lang.Object[])
   */
  @Override
  public Object callFunctionWithArgumentArray(String functionName, Object[] arguments)
      throws InvalidRuleSessionException, RemoteException {
    return super.callFunctionWithArgumentArray(functionName, arguments);
  }

  /**
   * Delegates to super.callFunctionWithArgumentList().
   * 
   * @see javax.rules.StatefulRuleSession#callFunctionWithArgumentList(java.lang.String,
   *      java.util.List)
   */
  @Override
  public Object callFunctionWithArgumentList(String functionName, List arguments)
      throws InvalidRuleSessionException, RemoteException {
    // Same as the array form, except that the arguments arrive as a List.
    return super.callFunctionWithArgumentList(functionName, arguments);
  }
}
