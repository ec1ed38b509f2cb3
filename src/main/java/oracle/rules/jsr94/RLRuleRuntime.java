/*
 * Turns a registered URI into a stateful or stateless rule session by reading the registry that
 * RLRuleAdministrator keeps in a static map. A set must be registered there before any session can
 * be made on it.
 */
package oracle.rules.jsr94;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.rules.RuleExecutionSetNotFoundException;
import javax.rules.RuleRuntime;
import javax.rules.RuleSession;
import javax.rules.RuleSessionCreateException;
import javax.rules.RuleSessionTypeUnsupportedException;

import oracle.rules.jsr94.admin.RLRuleAdministrator;
import oracle.rules.jsr94.admin.RLRuleExecutionSet;
import oracle.rules.jsr94.msgs.MessageFactory;

/**
 * Creates rule sessions on the rule execution sets that RLRuleAdministrator registered.
 */
public class RLRuleRuntime implements RuleRuntime {

  private MessageFactory msgFactory = new MessageFactory();

  public RuleSession createRuleSession(String uri, Map properties, int ruleSessionType)
    throws RuleSessionTypeUnsupportedException, RuleSessionCreateException,
      RuleExecutionSetNotFoundException {
      // The URI is looked up before the type is checked, so an unknown URI gives
      // RuleExecutionSetNotFoundException even when the type is also unsupported.
      RLRuleExecutionSet executionSet =
        (RLRuleExecutionSet)RLRuleAdministrator.getRegistrations().get(uri);
      if (executionSet == null) {
        throw new RuleExecutionSetNotFoundException(msgFactory.getNoRegistration(uri));
      }
      if (ruleSessionType == STATEFUL_SESSION_TYPE) {
        return new RLStatefulRuleSession(ruleSessionType, executionSet, uri, properties);
      }
      if (ruleSessionType == STATELESS_SESSION_TYPE) {
        return new RLStatelessRuleSession(ruleSessionType, executionSet, uri, properties);
      }
      // Any type other than the two constants, such as 3, ends here.
      throw new RuleSessionTypeUnsupportedException(
        msgFactory.getUnsupportedSessionType(ruleSessionType));
  }

  /**
   * Returns the URIs under which rule execution sets are registered.
   */
  public List getRegistrations() {
    // A copy of the keys, so a caller that changes the list does not change the registry.
    return new ArrayList(RLRuleAdministrator.getRegistrations().keySet());
  }

}
