// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

public interface LocalRuleExecutionSetProvider {

  RuleExecutionSet createRuleExecutionSet(InputStream ruleExecutionSetStream, Map properties)
    throws RuleExecutionSetCreateException, IOException;

  RuleExecutionSet createRuleExecutionSet(Reader ruleExecutionSetReader, Map properties)
    throws RuleExecutionSetCreateException, IOException;

  RuleExecutionSet createRuleExecutionSet(Object ruleExecutionSetAst, Map properties)
    throws RuleExecutionSetCreateException;
}
