// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public interface RuleExecutionSetMetadata {

  String getUri();

  String getName();

  String getDescription();
}
