package oracle.rules.jsr94.admin;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.rules.admin.RuleExecutionSet;
import javax.rules.admin.RuleExecutionSetCreateException;
import javax.rules.admin.RuleExecutionSetProvider;

import org.w3c.dom.Element;

/**
 * Implementation of the RuleExecutionSetProvider that is used for creating 
 * an RL-based RuleExecutionSet from a variety of sources.
 */
public class RLRuleExecutionSetProvider implements RuleExecutionSetProvider, Serializable {

  /**
   * Creates a new Rule Execution Set from a given an
   * Abstract Syntax Tree (AST) representation of the
   * Rule Execution Set. 
   * <p> 
   * A <code>RuleAdministrationException</code> will be thrown if the 
   * AST does not conform to the specified schema.
   */  
  public RuleExecutionSet createRuleExecutionSet(Element ruleExecutionSetDoc, Map properties)
    throws RuleExecutionSetCreateException, RemoteException {
    // The DOM element and properties are converted by Util; nothing is checked here.
    return Util.createRuleExecutionSet(ruleExecutionSetDoc, properties);
  }

  /**
   * Creating a Rule Execution Set from a serializable representation
   * is not supported; this method always throws a
   * <code>RuleExecutionSetCreateException</code>.
   */  
  public RuleExecutionSet createRuleExecutionSet(Serializable serializableDoc, Map properties)
    throws RuleExecutionSetCreateException, RemoteException {
    // Always throws, whatever the arguments.
    throw new RuleExecutionSetCreateException(Util.getMessageFactory().getNoRESFromAST());
  }

  /**
   * Creates a new Rule Execution Set from the document read from
   * the given <code>uri</code>, which is opened as a URL.
   */  
  public RuleExecutionSet createRuleExecutionSet(String uri, Map properties)
    throws RuleExecutionSetCreateException, RemoteException, IOException {
      // Every failure, including a malformed URI, an error opening the stream or a failure inside
      // Util, is caught below. As a result the declared IOException never actually leaves this
      // method.
      try{
      URL url = new URL(uri);
      return Util.createRuleExecutionSet(url.openStream(), properties);
      }
      catch(Exception  e) {
         // Uses toString() so the message includes the exception's class name.
         throw new RuleExecutionSetCreateException(e.toString(),e);
       }
    
  }

}
