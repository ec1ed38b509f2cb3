// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

import java.rmi.RemoteException;
import java.util.Map;

public interface RuleAdministrator {

  RuleExecutionSetProvider getRuleExecutionSetProvider(Map properties) throws RemoteException;

  LocalRuleExecutionSetProvider getLocalRuleExecutionSetProvider(Map properties)
    throws RemoteException;

  void registerRuleExecutionSet(String uri, RuleExecutionSet ruleExecutionSet, Map properties)
    throws RuleExecutionSetRegisterException, RemoteException;

  void deregisterRuleExecutionSet(String uri, Map properties)
    throws RuleExecutionSetDeregistrationException, RemoteException;
}
