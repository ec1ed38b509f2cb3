// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

import javax.rules.admin.RuleAdministrator;

public abstract class RuleServiceProvider {

  public abstract RuleRuntime getRuleRuntime() throws ConfigurationException;

  public abstract RuleAdministrator getRuleAdministrator() throws ConfigurationException;

  /** Creates an object of the named class through its no-argument constructor. */
  protected static Object createInstance(String className)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    return Class.forName(className).newInstance();
  }
}
