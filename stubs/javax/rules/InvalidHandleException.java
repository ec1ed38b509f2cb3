// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class InvalidHandleException extends RuleException {

  public InvalidHandleException(String message) {
    super(message);
  }
}
