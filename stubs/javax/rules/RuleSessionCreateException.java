// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class RuleSessionCreateException extends RuleException {

  public RuleSessionCreateException(String message) {
    super(message);
  }

  public RuleSessionCreateException(String message, Exception cause) {
    super(message, cause);
  }
}
