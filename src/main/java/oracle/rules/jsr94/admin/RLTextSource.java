/*
 * Supplies ruleset source held in memory. getRules returns the stored text unchanged, and
 * RLRuleExecutionSet treats it as a single String.
 */
package oracle.rules.jsr94.admin;

import javax.rules.admin.RuleAdministrationException;

public class RLTextSource implements RuleSource {

  private String text;


  public RLTextSource(String text) {
    this.text = text;
  }


  public String getText() {
    return text;
  }

  public Object getRules()
    throws RuleAdministrationException {
      return text;
  }



}
