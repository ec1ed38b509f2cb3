// Stand-in for the rules SDK repository (oracle.rules.sdk2): dictionaries are read from jar files.
package oracle.rules.sdk2.dictionary;

import java.util.Map;

import oracle.rules.sdk2.exception.SDKException;

/** A dictionary's RL texts: its data model and its rulesets. */
public class RuleDictionary {

  private String name;
  private Map texts;

  public RuleDictionary(String name, Map texts) {
    this.name = name;
    this.texts = texts;
  }

  public String dataModelRL() {
    return (String)texts.get("DataModel");
  }

  public String ruleSetRL(String ruleset) throws SDKException {
    String text = (String)texts.get(ruleset);
    if (text == null) {
      throw new SDKException("no ruleset " + ruleset + " in the dictionary " + name);
    }
    return text;
  }
}
