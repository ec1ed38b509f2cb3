// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

public class RuleExecutionSetRegisterException extends RuleAdministrationException {

  public RuleExecutionSetRegisterException(String message) {
    super(message);
  }
}
