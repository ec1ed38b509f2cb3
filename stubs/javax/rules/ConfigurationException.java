// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class ConfigurationException extends RuleException {

  public ConfigurationException(String message) {
    super(message);
  }

  public ConfigurationException(String message, Exception cause) {
    super(message, cause);
  }
}
