/*
 * Runs the rules of an XML configuration end to end through the JSR-94 API. It builds a rule
 * execution set from the file named by the first argument, prints its name, description and rules,
 * and registers it under a URI made from its name. It then runs the rules once in a stateful
 * session, prints the facts and the result of the RL function discount, and runs them once more in
 * a stateless session. Both sessions are released and the set is deregistered at the end. Each
 * later argument must parse as a double and becomes one Order, and at least two arguments are
 * needed because the second is also passed to discount.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.rules.RuleRuntime;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.StatefulRuleSession;
import javax.rules.StatelessRuleSession;
import javax.rules.admin.Rule;
import javax.rules.admin.RuleAdministrator;
import javax.rules.admin.RuleExecutionSet;

/**
 * A JSR-94 client of the provider: RulesExample CONFIG AMOUNT... builds the rule execution set of
 * the XML config, runs its rules on one Order for each amount, and calls its RL function
 * discount(double) with the first amount.
 */
public class RulesExample {

  /** The example's fact. */
  public static class Order {
    private double amount;
    /**
     * Every order starts open, and the rules of the configuration may change the status that
     * toString shows.
     */
    private String status = "open";

    public Order(double amount) {
      this.amount = amount;
    }

    public double getAmount() {
      return amount;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public String toString() {
      return "Order(" + amount + ", " + status + ")";
    }
  }

  public static void main(String[] args) throws Exception {
    // Initialises the provider class before the manager is asked for it under its URI.
    Class.forName("oracle.rules.jsr94.RLRuleServiceProvider");
    RuleServiceProvider provider =
      RuleServiceProviderManager.getRuleServiceProvider("oracle.rules.jsr94");
    RuleAdministrator admin = provider.getRuleAdministrator();
    RuleExecutionSet set;
    try (InputStream in = new FileInputStream(args[0])) {
      set = admin.getLocalRuleExecutionSetProvider(null).createRuleExecutionSet(in, new HashMap());
    }
    System.out.println(set.getName() + ": " + set.getDescription());
    for (Iterator it = set.getRules().iterator(); it.hasNext(); ) {
      System.out.println("  rule " + ((Rule)it.next()).getName());
    }
    String uri = "example/" + set.getName();
    admin.registerRuleExecutionSet(uri, set, null);

    RuleRuntime runtime = provider.getRuleRuntime();
    StatefulRuleSession stateful = (StatefulRuleSession)runtime.createRuleSession(
      uri, null, RuleRuntime.STATEFUL_SESSION_TYPE);
    stateful.addObjects(orders(args));
    stateful.executeRules();
    System.out.println("stateful: " + stateful.getObjects());
    // For RulesExample orders.xml 50 150 this calls discount(50.0), after both orders have been
    // run.
    System.out.println("discount(" + args[1] + ") = "
      + stateful.callFunctionWithArgument("discount", Double.valueOf(args[1])));
    stateful.release();

    StatelessRuleSession stateless = (StatelessRuleSession)runtime.createRuleSession(
      uri, null, RuleRuntime.STATELESS_SESSION_TYPE);
    // orders is called again so the stateless run gets new orders, not the ones whose statuses the
    // stateful run changed.
    System.out.println("stateless: " + stateless.executeRules(orders(args)));
    stateless.release();
    admin.deregisterRuleExecutionSet(uri, null);
  }

  private static List orders(String[] args) {
    List orders = new ArrayList();
    // Starts at 1 because args[0] is the configuration file.
    for (int i = 1; i < args.length; i++) {
      orders.add(new Order(Double.parseDouble(args[i])));
    }
    return orders;
  }
}
