package oracle.rules.jsr94.admin;

import java.util.HashMap;
import java.util.Map;

import javax.rules.admin.LocalRuleExecutionSetProvider;
import javax.rules.admin.RuleAdministrator;
import javax.rules.admin.RuleExecutionSet;
import javax.rules.admin.RuleExecutionSetDeregistrationException;
import javax.rules.admin.RuleExecutionSetProvider;
import javax.rules.admin.RuleExecutionSetRegisterException;

/**
 * Gives the providers of RL rule execution sets, and registers the sets under their URIs for the
 * rule runtime.
 */
public class RLRuleAdministrator implements RuleAdministrator {

  /**
   * The registered sets by URI, shared by every administrator and the rule runtime.
   */
  private static Map registrations = new HashMap();


  public static Map getRegistrations() {
    return registrations;
  }

  public RuleExecutionSetProvider getRuleExecutionSetProvider(Map properties) {
    return new RLRuleExecutionSetProvider();
  }

  public LocalRuleExecutionSetProvider getLocalRuleExecutionSetProvider(Map properties) {
    return new RLLocalRuleExecutionSetProvider();
  }

  /**
   * Only sets that this provider created can be registered. A set registered again under the
   * same URI replaces the former one.
   */
  public void registerRuleExecutionSet(String uri, RuleExecutionSet ruleExecutionSet, Map properties)
    throws RuleExecutionSetRegisterException {
      if (!(ruleExecutionSet instanceof RLRuleExecutionSet)) {
        throw new RuleExecutionSetRegisterException(
          Util.getMessageFactory().getNotRLRuleExecutionSet());
      }
      registrations.put(uri, ruleExecutionSet);
  }

  public void deregisterRuleExecutionSet(String uri, Map properties)
    throws RuleExecutionSetDeregistrationException {
      if (registrations.remove(uri) == null) {
        throw new RuleExecutionSetDeregistrationException(
          Util.getMessageFactory().getNoRegistration(uri));
      }
  }

}
