/*
 * Holds a rule's name, description and property map for an RLRuleExecutionSet. The map passed in
 * is kept as is rather than copied, so setProperty writes into it and any other holder of that map
 * sees the change.
 */
package oracle.rules.jsr94.admin;

import java.util.Map;

import javax.rules.admin.Rule;

/**
 * A rule of an RLRuleExecutionSet, named with its ruleset.
 */
public class RLRule implements Rule {

  private String name;
  private String description;
  private Map properties;


  public RLRule(String name, String description, Map properties) {
    this.name = name;
    this.description = description;
    this.properties = properties;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public Object getProperty(Object key) {
    return properties.get(key);
  }

  public void setProperty(Object key, Object value) {
    properties.put(key, value);
  }

}
