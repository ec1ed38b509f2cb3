// Stand-in for the rules SDK repository (oracle.rules.sdk2): dictionaries are read from jar files.
package oracle.rules.sdk2.repository;

public class RepositoryManager {

  /** The type of the store registered under key: "oracle.rules.sdk2.store.jar" or ".mds". */
  public static String getRegisteredRepositoryType(String key) {
    return key;
  }

  public static RuleRepository createRuleRepositoryInstance(String type) {
    return new RuleRepository(type);
  }
}
