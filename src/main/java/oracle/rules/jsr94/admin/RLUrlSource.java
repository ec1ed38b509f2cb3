/*
 * Supplies ruleset source read from a URL. Each getRules call opens a new stream and wraps it in a
 * Reader that uses the platform default charset.
 */
package oracle.rules.jsr94.admin;

import java.io.InputStreamReader;
import java.net.URL;

import javax.rules.admin.RuleAdministrationException;

public class RLUrlSource implements RuleSource {

  private String spec;


  public RLUrlSource(String spec) {
    this.spec = spec;
  }


  public String getUrl() {
    return spec;
  }

  public Object getRules()
    throws RuleAdministrationException {
      try {
        URL url = new URL(spec); 
        // The caller must close this Reader; RLRuleExecutionSet does so after each use.
        return new InputStreamReader(url.openStream());
      } catch (Exception e) {
        throw new RuleAdministrationException(e.getMessage(), e);
      }
  }

}
