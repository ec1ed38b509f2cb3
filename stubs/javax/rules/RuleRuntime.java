// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface RuleRuntime {

  int STATEFUL_SESSION_TYPE = 1;

  int STATELESS_SESSION_TYPE = 2;

  RuleSession createRuleSession(String uri, Map properties, int ruleSessionType)
    throws RuleSessionTypeUnsupportedException, RuleSessionCreateException,
      RuleExecutionSetNotFoundException, RemoteException;

  /** Returns the URIs of the registered rule execution sets. */
  List getRegistrations() throws RemoteException;
}
