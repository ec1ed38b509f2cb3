/*
 * Holds a named set of rule sources, a ruleset stack and properties, and parses every source into
 * a list of rule descriptions at construction. Parsing in initRulesList and execution in
 * loadRulesets each call getRules on every source again. Each Reader is closed after one use, so a
 * source that returns a Reader must return a usable one on every call. A rule whose qualified name
 * lacks a ruleset gets the enclosing ruleset's name, both in the listed rule and in the parse
 * tree.
 */
package oracle.rules.jsr94.admin;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.rules.admin.RuleAdministrationException;
import javax.rules.admin.RuleExecutionSet;
import javax.rules.admin.RuleExecutionSetCreateException;

import oracle.rules.rl.RuleSession;
import oracle.rules.rl.common.QNameHelper;
import oracle.rules.rl.exceptions.RLException;
import oracle.rules.rl.xml.RuleType;
import oracle.rules.rl.xml.RulesetType;

public class RLRuleExecutionSet implements RuleExecutionSet, Serializable {

  private static String SENSITIVE_DATA_CALLBACK = "oracle.rules.jsr94.sensitiveDataCallback";

  private String name;
  private String description;
  private RuleSource[] ruleSources;
  private String[] rulesetStack;
  private String defaultObjectFilter;
  /**
   * The caller's map is kept without copying, so setProperty changes it; a null map makes
   * getProperty and setProperty throw NullPointerException.
   */
  private Map properties;
  private List rules = null;


  RLRuleExecutionSet(String name, String description, RuleSource[] ruleSources, 
          String[] rulesetStack, Map properties)
    throws RuleExecutionSetCreateException { 
      this.name = name;
      this.description = description;
      this.properties = properties;
      // Shallow copies of the arrays passed in: the RuleSource objects themselves are still shared
      // with the caller.
      this.ruleSources = (RuleSource[])ruleSources.clone();
      this.rulesetStack = (String[])rulesetStack.clone();
      
      // Runs last, after ruleSources is set; a parse failure here aborts construction with
      // RuleExecutionSetCreateException.
      initRulesList();
  }
 

  public RuleSource[] getRuleSources() {
    return ruleSources;
  }

  public String[] getRulesetStack() {
    return rulesetStack;
  }

  public Map getProperties() {
    return properties;
  }

  public String getDefaultObjectFilter() {
    return defaultObjectFilter;
  }

  public String getDescription() {
    return description;
  }

  public String getName() {
    return name;
  }

  public Object getProperty(Object key) {
    return properties.get(key);
  }


  /**
   * Returns the list field itself, filled during construction, not a copy.
   */
  public List getRules() {
    return rules;
  }

  public void setDefaultObjectFilter(String defaultObjectFilter) {
    this.defaultObjectFilter = defaultObjectFilter;
  }

  public void setProperty(Object key, Object value) {
    properties.put(key, value);
  }


  public void loadRulesets(oracle.rules.rl.RuleSession session) 
    throws RLException, RuleAdministrationException, IOException {
      // Sources run in array order, and a String array runs in its own order; a value that is not
      // a String, Reader or String array is skipped without error. Unlike parsing, failures here
      // propagate unwrapped.
      for (int i=0; i<ruleSources.length; i++) {
        Object ruleSrc = ruleSources[i].getRules();
        if (ruleSrc instanceof String) {
          session.executeRuleset((String)ruleSrc);
        }
        else if (ruleSrc instanceof Reader) {
          // The Reader is closed even when executeRuleset throws.
          try {
            session.executeRuleset((Reader)ruleSrc);
          } finally {
            ((Reader)ruleSrc).close();
          }
        }
        else if (ruleSrc instanceof String[]) {
          String[] ruleSources = (String[])ruleSrc;
          for (int j=0; j<ruleSources.length; j++) {
            session.executeRuleset(ruleSources[j]);
          }
        }
      }//for
  }


  private void initRulesList()
    throws RuleExecutionSetCreateException {
    try {
      rules = new ArrayList();
      // This session is used only for parsing; nothing from it is kept beyond the parse results.
      oracle.rules.rl.RuleSession session = new oracle.rules.rl.RuleSession();
      for (int i=0; i<ruleSources.length; i++) {
        Object ruleSrc = ruleSources[i].getRules();
        if (ruleSrc instanceof String) {
          RuleSession.ParsedRulesetInfo info = session.parseRuleset((String)ruleSrc);
          addRuleMetadata(rules, info);
        }
        else if (ruleSrc instanceof Reader) {
          try {
            RuleSession.ParsedRulesetInfo info = session.parseRuleset((Reader)ruleSrc);
            addRuleMetadata(rules, info);
          } finally {
            ((Reader)ruleSrc).close();
          }
        }
        else if (ruleSrc instanceof String[]) {
          String[] ruleSources = (String[])ruleSrc;
          for (int j=0; j<ruleSources.length; j++) {
            RuleSession.ParsedRulesetInfo info = session.parseRuleset(ruleSources[j]);
            addRuleMetadata(rules, info);
          }
        }
      }//for
    } catch (Exception e) {
      // Every failure, including read and close errors, becomes a RuleExecutionSetCreateException
      // with the same message.
      throw new RuleExecutionSetCreateException(e.getMessage(), e);
    }
  }


  private void addRuleMetadata(List rules, RuleSession.ParsedRulesetInfo info) {
    RulesetType parseTree = info.getParseTree();
    String rulesetQName = parseTree.getQname();
    // Add each rule to the rules list
    Iterator it = parseTree.getRuleOrClassDefOrFunction().iterator();
    while (it.hasNext()) {
      Object ruleType = it.next();
      // Only rule definitions are listed; class definitions, functions and other entries of the
      // ruleset are passed over.
      if (ruleType instanceof RuleType) {
        // Ensure that rule qname contains the ruleset qname
        String rQN = ((RuleType) ruleType).getQname();
        QNameHelper helper = new QNameHelper(rQN);
        // The parse tree's own qname is rewritten too, so the stored tree and the listed rule name
        // agree.
        if (helper.getRuleset() == null) {
          helper.setRuleset(rulesetQName);
          ((RuleType) ruleType).setQname(helper.getQName());
        }
        String ruleQName = helper.getQName(); 
        // Each rule is listed with an empty description and a new, empty property map.
        rules.add(new RLRule(ruleQName,
                             "",
                             new HashMap() ));
      }
    }
  }

}
