package oracle.rules.jsr94.admin;

import java.io.Serializable;

import javax.rules.admin.RuleAdministrationException;

/**
 * Used for specifying the location of a ruleset.
 */
public interface RuleSource extends Serializable {

  /**
   * Retrieves the rules, which can be a String with the ruleset's
   * source code, a String array of ruleset sources, or a Reader with
   * the ruleset's source code.
   *
   * @return a String, a String array or a Reader instance
   * @exception RuleAdministrationException
   */
  Object getRules() throws RuleAdministrationException;

}
