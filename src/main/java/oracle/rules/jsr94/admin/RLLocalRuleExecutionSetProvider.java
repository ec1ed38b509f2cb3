package oracle.rules.jsr94.admin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import javax.rules.admin.LocalRuleExecutionSetProvider;
import javax.rules.admin.RuleExecutionSet;
import javax.rules.admin.RuleExecutionSetCreateException;

import org.w3c.dom.Element;

/**
 * Creates an RL-based RuleExecutionSet from an XML configuration read locally, from a stream, a
 * reader or a DOM element.
 */
public class RLLocalRuleExecutionSetProvider implements LocalRuleExecutionSetProvider {

  public RuleExecutionSet createRuleExecutionSet(InputStream ruleExecutionSetStream, Map properties)
    throws RuleExecutionSetCreateException, IOException {
      return Util.createRuleExecutionSet(ruleExecutionSetStream, properties);
  }

  public RuleExecutionSet createRuleExecutionSet(Reader ruleExecutionSetReader, Map properties)
    throws RuleExecutionSetCreateException, IOException {
      return Util.createRuleExecutionSet(ruleExecutionSetReader, properties);
  }

  /**
   * The object must be the DOM element of the configuration; any other object is refused.
   */
  public RuleExecutionSet createRuleExecutionSet(Object ruleExecutionSetAst, Map properties)
    throws RuleExecutionSetCreateException {
      if (ruleExecutionSetAst instanceof Element) {
        return Util.createRuleExecutionSet((Element)ruleExecutionSetAst, properties);
      }
      throw new RuleExecutionSetCreateException(Util.getMessageFactory().getNoRESFromAST());
  }

}
