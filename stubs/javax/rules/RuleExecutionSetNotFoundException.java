// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class RuleExecutionSetNotFoundException extends RuleException {

  public RuleExecutionSetNotFoundException(String message) {
    super(message);
  }
}
