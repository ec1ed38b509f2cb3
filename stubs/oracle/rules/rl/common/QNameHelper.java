// Stand-in for the RL rule engine (oracle.rules.rl): a plain replacement, not the engine itself.
package oracle.rules.rl.common;

/** Splits a qualified name "ruleset.name" at its last dot. */
public class QNameHelper {

  private String ruleset;
  private String name;

  public QNameHelper(String qname) {
    int dot = qname.lastIndexOf('.');
    ruleset = (dot < 0) ? null : qname.substring(0, dot);
    name = qname.substring(dot + 1);
  }

  /** The ruleset part, or null when the name has none. */
  public String getRuleset() {
    return ruleset;
  }

  public void setRuleset(String ruleset) {
    this.ruleset = ruleset;
  }

  public String getQName() {
    return (ruleset == null) ? name : ruleset + "." + name;
  }
}
