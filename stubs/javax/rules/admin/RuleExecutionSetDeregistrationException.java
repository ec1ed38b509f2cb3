// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

public class RuleExecutionSetDeregistrationException extends RuleAdministrationException {

  public RuleExecutionSetDeregistrationException(String message) {
    super(message);
  }
}
