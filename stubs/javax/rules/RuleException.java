// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class RuleException extends Exception {

  public RuleException(String message) {
    super(message);
  }

  public RuleException(String message, Exception cause) {
    super(message, cause);
  }
}
