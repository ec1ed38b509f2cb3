// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

import java.util.HashMap;
import java.util.Map;

/** Keeps one provider instance for each registered URI. */
public class RuleServiceProviderManager {

  private static Map providers = new HashMap();

  public static void registerRuleServiceProvider(String uri, Class providerClass,
    ClassLoader classLoader) throws ConfigurationException {
    try {
      providers.put(uri, providerClass.newInstance());
    } catch (Exception e) {
      throw new ConfigurationException(e.toString(), e);
    }
  }

  public static RuleServiceProvider getRuleServiceProvider(String uri)
    throws ConfigurationException {
    RuleServiceProvider provider = (RuleServiceProvider)providers.get(uri);
    if (provider == null) {
      throw new ConfigurationException("No rule service provider is registered under " + uri);
    }
    return provider;
  }
}
