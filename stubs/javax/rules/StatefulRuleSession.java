// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

import java.rmi.RemoteException;
import java.util.List;

public interface StatefulRuleSession extends RuleSession {

  Handle addObject(Object object) throws InvalidRuleSessionException, RemoteException;

  List addObjects(List objects) throws InvalidRuleSessionException, RemoteException;

  boolean containsObject(Handle handle)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException;

  void updateObject(Handle handle, Object object)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException;

  void removeObject(Handle handle)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException;

  Object getObject(Handle handle)
    throws InvalidRuleSessionException, InvalidHandleException, RemoteException;

  List getHandles() throws InvalidRuleSessionException, RemoteException;

  List getObjects() throws InvalidRuleSessionException, RemoteException;

  List getObjects(ObjectFilter filter) throws InvalidRuleSessionException, RemoteException;

  void executeRules() throws InvalidRuleSessionException, RemoteException;

  void reset() throws InvalidRuleSessionException, RemoteException;

  /**
   * These four callFunction methods are absent from the JSR-94 StatefulRuleSession interface,
   * which gives no way to call a rule engine function by name.
   */
  Object callFunction(String functionName) throws InvalidRuleSessionException, RemoteException;

  Object callFunctionWithArgument(String functionName, Object argument)
    throws InvalidRuleSessionException, RemoteException;

  Object callFunctionWithArgumentArray(String functionName, Object[] arguments)
    throws InvalidRuleSessionException, RemoteException;

  Object callFunctionWithArgumentList(String functionName, List arguments)
    throws InvalidRuleSessionException, RemoteException;
}
