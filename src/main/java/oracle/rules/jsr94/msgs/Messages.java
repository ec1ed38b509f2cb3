/*
 * Supplies message texts under their keys as a ListResourceBundle, whose lookup takes its table
 * from getContents.
 */
package oracle.rules.jsr94.msgs;

import java.util.ListResourceBundle;

/**
 * The texts of the messages that MessageFactory gives, under their keys.
 */
public class Messages extends ListResourceBundle {

  /**
   * Each row pairs a key with its text, and {0} and {1} mark where arguments go, such as the
   * session type in RUL-04007 or the URI in RUL-04015.
   */
  private static final Object[][] contents = {
    { "RUL-04001", "The rule administrator cannot be created." },
    { "RUL-04002", "The rule runtime cannot be created." },
    { "RUL-04003", "The rule service provider cannot be registered." },
    { "RUL-04004", "A rule execution set can only be created from a DOM element." },
    { "RUL-04005", "The name, description, rule sources and rulesets must not be null." },
    { "RUL-04006", "The rule execution set was not created by this provider." },
    { "RUL-04007", "Rule session type {0} is not supported." },
    { "RUL-04008", "The handle does not belong to this rule session." },
    { "RUL-04009", "No XML document builder is available." },
    { "RUL-04010", "The rule execution set has no name." },
    { "RUL-04011", "The repository has no location." },
    { "RUL-04012", "The dictionary has no name." },
    { "RUL-04013", "The rule session has been released." },
    { "RUL-04015", "No rule execution set is registered under {0}." },
    { "RUL-04018", "Only one dictionary may be given; {0} at {1} is another." },
    { "RUL-04019", "The MDS repository has no instance name." },
  };

  /**
   * Returns the table itself; ListResourceBundle reads it into its own lookup map the first time a
   * key is asked for.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
