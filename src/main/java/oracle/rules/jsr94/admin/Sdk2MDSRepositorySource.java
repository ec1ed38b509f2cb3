/*
 * Loads a rule dictionary from an MDS repository instance named by the caller and returns its rule
 * language text. The data model comes first, followed by each requested ruleset in the given
 * order. Every getRules call creates and initializes its own repository, so nothing carries over
 * between calls.
 */
package oracle.rules.jsr94.admin;

import java.util.Locale;

import javax.rules.admin.RuleAdministrationException;
import javax.rules.admin.RuleExecutionSetCreateException;

import oracle.rules.sdk2.dictionary.RuleDictionary;
import oracle.rules.sdk2.exception.SDKException;
import oracle.rules.sdk2.repository.DictionaryFQN;
import oracle.rules.sdk2.repository.RepositoryContext;
import oracle.rules.sdk2.repository.RepositoryManager;
import oracle.rules.sdk2.repository.RuleRepository;

public class Sdk2MDSRepositorySource implements RuleSource {

  private String instanceName;
  private DictionaryFQN fqn;
  private String[] rulesets;
  

  public Sdk2MDSRepositorySource(String instanceName, 
	  String dictionaryPackage, String dictionaryName, String[] rulesets) {
      this.instanceName = instanceName;
      fqn = new DictionaryFQN(dictionaryPackage, dictionaryName);
      this.rulesets = rulesets;
  }


  public Sdk2MDSRepositorySource(String instanceName, DictionaryFQN fqn, String[] rulesets) {
    this.instanceName = instanceName;
    this.fqn = fqn;
    this.rulesets = rulesets;
  }


  public String getMDSInstanceName() {
    return instanceName;
  }


  public DictionaryFQN getDictionaryFQN() {
    return fqn;
  }


  public String[] getRulesets() {
    return rulesets;
  }


  public Object getRules()
    throws RuleAdministrationException {
      try {
        // Sized for the data model plus one entry per ruleset name. For rulesets {"A", "B"} the
        // result has three entries: the data model, then A, then B. A null rulesets array throws
        // NullPointerException before the repository is created.
        String[] rules = new String[rulesets.length + 1];

        // Create the RuleRepository
        RuleRepository repository = RepositoryManager.createRuleRepositoryInstance(
          RepositoryManager.getRegisteredRepositoryType("oracle.rules.sdk2.store.mds"));

        // Create the RepositoryContext
        RepositoryContext context = new RepositoryContext();
        context.setLocale(Locale.getDefault());
        context.setPrincipal(null);
        // The instance name is passed as the repository's instance property; it is not checked
        // here.
        context.setProperty("oracle.rules.sdk2.store.mds.instance", instanceName);

        // Initialize the RuleRepository with the RepositoryContext
        repository.init(context);

        // Load the RuleDictionary
        RuleDictionary dictionary = repository.load(fqn);

        // Get the RL for the data model and all rulesets for this RuleDictionary
        rules[0] = dictionary.dataModelRL();
        // j stays one ahead of i, so ruleset i is stored in slot i+1 and slot 0 keeps the data
        // model.
        for (int i=0, j=1; i < rulesets.length; i++, j++) {
          rules[j] = dictionary.ruleSetRL(rulesets[i]);
        }

        return rules;
      } catch (SDKException e) {
        // Only SDKException is caught and wrapped. RuleExecutionSetCreateException is a
        // RuleAdministrationException, so it matches the declared throws clause.
        throw new RuleExecutionSetCreateException(e.getMessage(), e);
      }
  }

}
