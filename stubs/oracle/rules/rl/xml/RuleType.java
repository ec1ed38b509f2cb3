// Stand-in for the RL rule engine (oracle.rules.rl): a plain replacement, not the engine itself.
package oracle.rules.rl.xml;

/** A rule in a parse tree. */
public class RuleType {

  private String qname;

  public RuleType(String qname) {
    this.qname = qname;
  }

  public String getQname() {
    return qname;
  }

  public void setQname(String qname) {
    this.qname = qname;
  }
}
