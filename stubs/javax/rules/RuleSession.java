// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

import java.rmi.RemoteException;

public interface RuleSession {

  RuleExecutionSetMetadata getRuleExecutionSetMetadata()
    throws InvalidRuleSessionException, RemoteException;

  int getType() throws InvalidRuleSessionException, RemoteException;

  void release() throws InvalidRuleSessionException, RemoteException;
}
