// Stand-in for the rules SDK repository (oracle.rules.sdk2): dictionaries are read from jar files.
package oracle.rules.sdk2.repository;

import java.security.Principal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RepositoryContext {

  private Map properties = new HashMap();

  /** A jar holds no localized content: the locale changes nothing here. */
  public void setLocale(Locale locale) {
  }

  /** A jar is read without access control: the principal changes nothing here. */
  public void setPrincipal(Principal principal) {
  }

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }
}
