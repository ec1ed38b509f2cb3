// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

public class RuleExecutionSetCreateException extends RuleAdministrationException {

  public RuleExecutionSetCreateException(String message) {
    super(message);
  }

  public RuleExecutionSetCreateException(String message, Exception cause) {
    super(message, cause);
  }
}
