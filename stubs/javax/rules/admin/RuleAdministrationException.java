// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

public class RuleAdministrationException extends javax.rules.RuleException {

  public RuleAdministrationException(String message) {
    super(message);
  }

  public RuleAdministrationException(String message, Exception cause) {
    super(message, cause);
  }
}
