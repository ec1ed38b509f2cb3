// Stand-in for the RL rule engine (oracle.rules.rl): a plain replacement, not the engine itself.
package oracle.rules.rl.xml;

import java.util.ArrayList;
import java.util.List;

/** The parse tree of a ruleset: its name and one RuleType for each of its rules. */
public class RulesetType {

  private String qname;
  private List ruleOrClassDefOrFunction = new ArrayList();

  public RulesetType(String qname) {
    this.qname = qname;
  }

  public String getQname() {
    return qname;
  }

  public List getRuleOrClassDefOrFunction() {
    return ruleOrClassDefOrFunction;
  }
}
