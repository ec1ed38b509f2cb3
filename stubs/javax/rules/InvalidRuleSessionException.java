// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class InvalidRuleSessionException extends RuleException {

  public InvalidRuleSessionException(String message) {
    super(message);
  }

  public InvalidRuleSessionException(String message, Exception cause) {
    super(message, cause);
  }
}
