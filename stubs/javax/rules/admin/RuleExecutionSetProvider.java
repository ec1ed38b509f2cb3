// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

import org.w3c.dom.Element;

public interface RuleExecutionSetProvider {

  RuleExecutionSet createRuleExecutionSet(Element ruleExecutionSetElement, Map properties)
    throws RuleExecutionSetCreateException, RemoteException;

  RuleExecutionSet createRuleExecutionSet(Serializable ruleExecutionSetAst, Map properties)
    throws RuleExecutionSetCreateException, RemoteException;

  RuleExecutionSet createRuleExecutionSet(String ruleExecutionSetUri, Map properties)
    throws RuleExecutionSetCreateException, IOException, RemoteException;
}
