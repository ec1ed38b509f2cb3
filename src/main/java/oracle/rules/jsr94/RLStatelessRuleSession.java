package oracle.rules.jsr94;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.rules.InvalidRuleSessionException;
import javax.rules.ObjectFilter;
import javax.rules.RuleSessionCreateException;
import javax.rules.StatelessRuleSession;

import oracle.rules.jsr94.admin.RLRuleExecutionSet;

/**
 * Runs the rules on each list of objects alone: the objects are asserted, the rules executed, the
 * facts returned, and the session is left empty again.
 */
public class RLStatelessRuleSession extends RLRuleSession implements StatelessRuleSession {

  RLStatelessRuleSession(int sessionType, RLRuleExecutionSet executionSet, String name, Map properties)
    throws RuleSessionCreateException {
      super(sessionType, executionSet, name, properties);
  }

  public List executeRules(List objects)
    throws InvalidRuleSessionException, RemoteException {
    return executeRules(objects, null);
  }

  /**
   * Without a filter, the execution set's default object filter is used.
   */
  public List executeRules(List objects, ObjectFilter filter)
    throws InvalidRuleSessionException, RemoteException {
    addObjects(objects);
    executeRules();
    List results = (filter == null) ? getObjects() : getObjects(filter);
    reset();
    return results;
  }

}
