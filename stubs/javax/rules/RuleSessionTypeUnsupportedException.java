// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public class RuleSessionTypeUnsupportedException extends RuleException {

  public RuleSessionTypeUnsupportedException(String message) {
    super(message);
  }
}
