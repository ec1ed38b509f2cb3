/*
 * Exercises the provider end to end through the JSR-94 API. Each test builds an execution set from
 * XML, mostly through the local provider and a StringReader, registers it under the URI orders and
 * runs its rules on Order facts. The RL text in RULES marks an order over 100 for review, so the
 * usual pair of orders, 50 and 150, ends as open and review. Registrations live in a static map
 * shared across tests, so each test registering under orders replaces the previous set. Failures
 * are checked against the texts MessageFactory gives, except where the text comes from the RL
 * parser or names a dictionary.
 */
package oracle.rules.jsr94;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.rules.Handle;
import javax.rules.InvalidHandleException;
import javax.rules.InvalidRuleSessionException;
import javax.rules.ObjectFilter;
import javax.rules.RuleExecutionSetNotFoundException;
import javax.rules.RuleRuntime;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.RuleSessionTypeUnsupportedException;
import javax.rules.StatefulRuleSession;
import javax.rules.StatelessRuleSession;
import javax.rules.admin.RuleAdministrator;
import javax.rules.admin.RuleExecutionSet;
import javax.rules.admin.RuleExecutionSetCreateException;
import javax.rules.admin.RuleExecutionSetDeregistrationException;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.rules.jsr94.msgs.MessageFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class RLRuleServiceProviderTest {

  /**
   * One ruleset Orders with one rule and two functions: the rule sets the status of any order over
   * 100 to review, and twice and sum are called directly in callsFunctionsInAllFourForms.
   */
  private static final String RULES = "ruleset Orders {\n"
    + "  // a large order is reviewed\n"
    + "  rule review { if (fact Order o && o.getAmount() > 100) { o.setStatus(\"review\"); } }\n"
    + "  function twice(double amount) returns double { return 2 * amount; }\n"
    + "  function sum(int a, int b) returns int { return a + b; }\n"
    + "}\n";

  private static MessageFactory messages = new MessageFactory();

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private RuleAdministrator admin;
  private RuleRuntime runtime;

  public static class Order {
    private double amount;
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
  }

  /** Keeps the orders under review. */
  public static class ReviewFilter implements ObjectFilter {
    /**
     * Returns the order itself when it is under review and null otherwise, which getObjects takes
     * as dropped.
     */
    public Object filter(Object object) {
      return ((Order)object).getStatus().equals("review") ? object : null;
    }

    /**
     * The filter keeps no state, so there is nothing to reset.
     */
    public void reset() {
    }
  }

  @Before
  public void setUp() throws Exception {
    // Initialises the provider class before the lookup by RSP_URI.
    Class.forName("oracle.rules.jsr94.RLRuleServiceProvider");
    RuleServiceProvider provider =
      RuleServiceProviderManager.getRuleServiceProvider(RLRuleServiceProvider.RSP_URI);
    admin = provider.getRuleAdministrator();
    runtime = provider.getRuleRuntime();
  }

  /**
   * Wraps a rule source in a full configuration with the given name, the description Order rules
   * and a ruleset stack of Orders alone.
   */
  private static String config(String name, String source) {
    return "<rule-execution-set><name>" + name + "</name><description>Order rules</description>"
      + source + "<ruleset-stack><ruleset-name>Orders</ruleset-name></ruleset-stack>"
      + "</rule-execution-set>";
  }

  /**
   * CDATA keeps characters such as the && in the RL text from being parsed as XML markup.
   */
  private static String text(String rl) {
    return "<rule-source><rl-text><![CDATA[" + rl + "]]></rl-text></rule-source>";
  }

  /**
   * tag picks the repository kind and location is spliced in as given; the package is com.example,
   * and dictionary may be empty to test its absence.
   */
  private static String repository(String tag, String location, String dictionary) {
    return "<rule-source><" + tag + ">" + location + "<dictionary-package>com.example"
      + "</dictionary-package>" + dictionary + "<ruleset-list><ruleset-name>Orders</ruleset-name>"
      + "</ruleset-list></" + tag + "></rule-source>";
  }

  private RuleExecutionSet create(String xml) throws Exception {
    return admin.getLocalRuleExecutionSetProvider(null)
      .createRuleExecutionSet(new StringReader(xml), new HashMap());
  }

  private void assertCreateFails(String xml, String message) throws Exception {
    try {
      create(xml);
      // fail() throws AssertionError, which the catch below does not take, so a creation that
      // succeeds fails the test.
      fail();
    } catch (RuleExecutionSetCreateException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  private static List orders() {
    // A new modifiable list on every call, so the orders of one run never carry statuses set by
    // another.
    return new ArrayList(Arrays.asList(new Order[] { new Order(50), new Order(150) }));
  }

  private static List statuses(List orders) {
    List statuses = new ArrayList();
    for (Iterator it = orders.iterator(); it.hasNext(); ) {
      statuses.add(((Order)it.next()).getStatus());
    }
    return statuses;
  }

  private static List ruleNames(RuleExecutionSet set) {
    List names = new ArrayList();
    for (Iterator it = set.getRules().iterator(); it.hasNext(); ) {
      names.add(((javax.rules.admin.Rule)it.next()).getName());
    }
    return names;
  }

  private Object session(RuleExecutionSet set, int type) throws Exception {
    // Registering again under orders replaces any set left by an earlier test.
    admin.registerRuleExecutionSet("orders", set, null);
    return runtime.createRuleSession("orders", null, type);
  }

  /** Registers the set and runs it on an order of 50 and one of 150. */
  private void assertReviewsLargeOrder(RuleExecutionSet set) throws Exception {
    // The rule is named with its ruleset, as Orders.review.
    assertEquals(Arrays.asList(new String[] { "Orders.review" }), ruleNames(set));
    StatelessRuleSession session =
      (StatelessRuleSession)session(set, RuleRuntime.STATELESS_SESSION_TYPE);
    // Only the order of 150 passes amount > 100.
    assertEquals(Arrays.asList(new String[] { "open", "review" }),
      statuses(session.executeRules(orders())));
  }

  @Test
  public void providerGivesAdministratorAndRuntime() throws Exception {
    assertTrue(admin instanceof oracle.rules.jsr94.admin.RLRuleAdministrator);
    assertTrue(runtime instanceof RLRuleRuntime);
  }

  @Test
  public void createsSetFromEachForm() throws Exception {
    String xml = config("orders", text(RULES));
    File file = folder.newFile("orders.xml");
    Files.write(file.toPath(), xml.getBytes("UTF-8"));
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    Element element = dbf.newDocumentBuilder().parse(file).getDocumentElement();
    Map properties = new HashMap();
    properties.put("owner", "test");

    // The same configuration in five forms: a DOM element and a file URI through
    // getRuleExecutionSetProvider, then a stream, a reader and the element as a plain Object
    // through the local provider.
    RuleExecutionSet[] sets = {
      admin.getRuleExecutionSetProvider(null).createRuleExecutionSet(element, properties),
      admin.getRuleExecutionSetProvider(null).createRuleExecutionSet(file.toURI().toString(),
        properties),
      admin.getLocalRuleExecutionSetProvider(null).createRuleExecutionSet(
        new ByteArrayInputStream(xml.getBytes("UTF-8")), properties),
      admin.getLocalRuleExecutionSetProvider(null).createRuleExecutionSet(
        new StringReader(xml), properties),
      admin.getLocalRuleExecutionSetProvider(null).createRuleExecutionSet(
        (Object)element, properties) };
    for (int i = 0; i < sets.length; i++) {
      assertEquals("orders", sets[i].getName());
      assertEquals("Order rules", sets[i].getDescription());
      // Each creation keeps the properties passed to it, so owner is found on every set.
      assertEquals("test", sets[i].getProperty("owner"));
      assertEquals(Arrays.asList(new String[] { "Orders.review" }), ruleNames(sets[i]));
    }

    try {
      // A String is not a DOM element, so the Object form refuses it even though it holds valid
      // XML.
      admin.getLocalRuleExecutionSetProvider(null).createRuleExecutionSet((Object)xml, properties);
      fail();
    } catch (RuleExecutionSetCreateException e) {
      assertEquals(messages.getNoRESFromAST(), e.getMessage());
    }
    try {
      admin.getRuleExecutionSetProvider(null).createRuleExecutionSet(new ArrayList(), properties);
      fail();
    } catch (RuleExecutionSetCreateException e) {
      assertEquals(messages.getNoRESFromAST(), e.getMessage());
    }
  }

  @Test
  public void configChecksGiveTheirMessages() throws Exception {
    String dictionary = "<dictionary-name>Orders</dictionary-name>";
    String jar = repository("sdk2-file-repository",
      "<repository-location>a.jar</repository-location>", dictionary);
    // Each case leaves out one required piece, in this order: the name, the repository location,
    // the MDS instance name and the dictionary name.
    assertCreateFails("<rule-execution-set><description>d</description></rule-execution-set>",
      messages.getMissingRESName());
    assertCreateFails(config("x", repository("sdk2-file-repository", "", dictionary)),
      messages.getMissingRepositoryLocation());
    assertCreateFails(config("x", repository("sdk2-mds-repository", "", dictionary)),
      messages.getMissingMDSInstanceName());
    assertCreateFails(config("x", repository("sdk2-mds-repository",
      "<mds-instance-name>i</mds-instance-name>", "")), messages.getMissingDictionaryName());
    // Two repository sources for the same dictionary give two dictionaries, and the message names
    // the qualified dictionary com.example.Orders and the location a.jar.
    assertCreateFails(config("x", jar + jar),
      messages.getMultipleDictionariesError("com.example.Orders", "a.jar"));
    // The rule block is never closed, so the RL parser's message is expected rather than a bundle
    // text.
    assertCreateFails(config("x", text("ruleset Orders {\n rule r { if (true) { }\n")),
      "'}' missing at line 2");
  }

  @Test
  public void rlUrlSourceGivesItsRules() throws Exception {
    File file = folder.newFile("orders.rl");
    Files.write(file.toPath(), RULES.getBytes("UTF-8"));
    assertReviewsLargeOrder(create(config("orders",
      "<rule-source><rl-url>" + file.toURI() + "</rl-url></rule-source>")));
  }

  @Test
  public void repositorySourcesGiveTheirRules() throws Exception {
    File jar = folder.newFile("store.jar");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
      // The dictionary is written twice, under com/example/Orders and under Orders, matching the
      // two package settings used below, each with a DataModel ruleset beside the Orders rules.
      zip.putNextEntry(new ZipEntry("com/example/Orders/DataModel.rl"));
      zip.write("ruleset DataModel { }".getBytes("UTF-8"));
      zip.putNextEntry(new ZipEntry("com/example/Orders/Orders.rl"));
      zip.write(RULES.getBytes("UTF-8"));
      zip.putNextEntry(new ZipEntry("Orders/DataModel.rl"));
      zip.write("ruleset DataModel { }".getBytes("UTF-8"));
      zip.putNextEntry(new ZipEntry("Orders/Orders.rl"));
      zip.write(RULES.getBytes("UTF-8"));
    }
    String dictionary = "<dictionary-name>Orders</dictionary-name>";
    String file = repository("sdk2-file-repository",
      "<repository-location>" + jar + "</repository-location>", dictionary);
    assertReviewsLargeOrder(create(config("orders", file)));
    // An empty <dictionary-package> names the default package.
    assertReviewsLargeOrder(create(config("orders", file.replace("com.example", ""))));

    // The property names the folder holding store.jar, and the instance name used below is store.
    System.setProperty("oracle.rules.sdk2.store.mds.root", folder.getRoot().getPath());
    assertReviewsLargeOrder(create(config("orders", repository("sdk2-mds-repository",
      "<mds-instance-name>store</mds-instance-name>", dictionary))));

    // A dictionary absent from the store fails, with a message that names its qualified name.
    assertCreateFails(config("orders", repository("sdk2-mds-repository",
      "<mds-instance-name>store</mds-instance-name>", "<dictionary-name>Bills</dictionary-name>")),
      "com.example.Bills");
  }

  @Test
  public void registersListsAndDeregisters() throws Exception {
    admin.registerRuleExecutionSet("orders", create(config("orders", text(RULES))), null);
    // getRegistrations returns a copy, so each check sees the registry as it is at that moment.
    assertTrue(runtime.getRegistrations().contains("orders"));
    admin.deregisterRuleExecutionSet("orders", null);
    assertFalse(runtime.getRegistrations().contains("orders"));
    try {
      // A second deregistration finds nothing and fails.
      admin.deregisterRuleExecutionSet("orders", null);
      fail();
    } catch (RuleExecutionSetDeregistrationException e) {
      assertEquals(messages.getNoRegistration("orders"), e.getMessage());
    }
    try {
      // The runtime fails the same way for the URI once it is gone.
      runtime.createRuleSession("orders", null, RuleRuntime.STATEFUL_SESSION_TYPE);
      fail();
    } catch (RuleExecutionSetNotFoundException e) {
      assertEquals(messages.getNoRegistration("orders"), e.getMessage());
    }
  }

  @Test
  public void statefulSessionKeepsObjectsByHandle() throws Exception {
    StatefulRuleSession session = (StatefulRuleSession)session(
      create(config("orders", text(RULES))), RuleRuntime.STATEFUL_SESSION_TYPE);
    assertEquals("orders", session.getRuleExecutionSetMetadata().getUri());
    assertEquals("Order rules", session.getRuleExecutionSetMetadata().getDescription());
    Order small = new Order(50);
    Order large = new Order(150);
    Handle handle = session.addObject(small);
    // getHandles lists the handle of small before that of large, in the order they were added.
    List handles = session.addObjects(Arrays.asList(new Object[] { large }));
    assertTrue(session.containsObject(handle));
    assertEquals(Arrays.asList(new Object[] { handle, handles.get(0) }), session.getHandles());

    Order larger = new Order(300);
    // small is retracted and larger is asserted under the same handle.
    session.updateObject(handle, larger);
    assertEquals(larger, session.getObject(handle));
    session.removeObject((Handle)handles.get(0));
    assertFalse(session.containsObject((Handle)handles.get(0)));
    // large was removed and small replaced, so larger is the only fact.
    assertEquals(Arrays.asList(new Object[] { larger }), session.getObjects());
    session.executeRules();
    // large is 150 but no longer a fact, so the rule leaves it open, while larger, at 300, is
    // marked review.
    assertEquals("open", large.getStatus());
    assertEquals("review", larger.getStatus());

    session.reset();
    // reset empties both the handle map and the engine's facts, which also makes the old handle
    // invalid.
    assertTrue(session.getHandles().isEmpty());
    assertTrue(session.getObjects().isEmpty());
    try {
      session.getObject(handle);
      fail();
    } catch (InvalidHandleException e) {
      assertEquals(messages.getInvalidHandle(), e.getMessage());
    }
    // After release even read-only calls fail with the released message.
    session.release();
    try {
      session.getHandles();
      fail();
    } catch (InvalidRuleSessionException e) {
      assertEquals(messages.getSessionReleased(), e.getMessage());
    }
  }

  @Test
  public void statefulSessionFiltersObjects() throws Exception {
    RuleExecutionSet set = create(config("orders", text(RULES)));
    StatefulRuleSession session =
      (StatefulRuleSession)session(set, RuleRuntime.STATEFUL_SESSION_TYPE);
    List orders = orders();
    session.addObjects(orders);
    session.executeRules();
    assertEquals(Arrays.asList(new String[] { "open", "review" }), statuses(orders));
    assertEquals(orders, session.getObjects());
    // ReviewFilter keeps only the order of 150, the one marked review.
    assertEquals(orders.subList(1, 2), session.getObjects(new ReviewFilter()));
    // The set is the same object the runtime handed to the session, and getObjects reads the
    // default filter name on each call, so this change applies to the existing session.
    set.setDefaultObjectFilter(ReviewFilter.class.getName());
    assertEquals(orders.subList(1, 2), session.getObjects());
  }

  @Test
  public void statelessSessionRunsEachList() throws Exception {
    StatelessRuleSession session = (StatelessRuleSession)session(
      create(config("orders", text(RULES))), RuleRuntime.STATELESS_SESSION_TYPE);
    List orders = orders();
    // With no filter and no default filter, the result is the engine's facts, which equal the
    // orders given.
    assertEquals(orders, session.executeRules(orders));
    assertEquals(Arrays.asList(new String[] { "open", "review" }), statuses(orders));
    List next = orders();
    // The first list was reset away after its run, so only next's order of 150 is kept.
    assertEquals(next.subList(1, 2), session.executeRules(next, new ReviewFilter()));
    assertFalse(session instanceof StatefulRuleSession);
  }

  @Test
  public void executesRulesetStackFirstOnTop() throws Exception {
    String late = "ruleset Late { rule late {"
      + " if (fact Order o && o.getStatus().equals(\"review\")) { o.setStatus(\"late\"); } } }";
    StatelessRuleSession session = (StatelessRuleSession)session(create(
      "<rule-execution-set><name>orders</name>" + text(RULES) + text(late)
      + "<ruleset-stack><ruleset-name>Orders</ruleset-name><ruleset-name>Late</ruleset-name>"
      + "</ruleset-stack></rule-execution-set>"), RuleRuntime.STATELESS_SESSION_TYPE);
    // Orders is on top and runs first, marking the order of 150 for review, then Late turns it to
    // late; with Late on top it would find no order under review and the result would be open,
    // review.
    assertEquals(Arrays.asList(new String[] { "open", "late" }),
      statuses(session.executeRules(orders())));
  }

  @Test
  public void callsFunctionsInAllFourForms() throws Exception {
    StatefulRuleSession session = (StatefulRuleSession)session(
      create(config("orders", text(RULES))), RuleRuntime.STATEFUL_SESSION_TYPE);
    session.addObjects(orders());
    session.callFunctionWithArgument("pushRuleset", "Orders");
    // The test expects run to return 1, with one of the two orders, 150, matching the rule.
    assertEquals(Integer.valueOf(1), session.callFunction("run"));
    // twice(2.5) is 2 * 2.5 = 5.0, and sum(2, 3) below is 5 in both the array and the list form.
    assertEquals(Double.valueOf(5), session.callFunctionWithArgument("twice", Double.valueOf(2.5)));
    Object[] arguments = { Integer.valueOf(2), Integer.valueOf(3) };
    assertEquals(Integer.valueOf(5), session.callFunctionWithArgumentArray("sum", arguments));
    assertEquals(Integer.valueOf(5),
      session.callFunctionWithArgumentList("sum", Arrays.asList(arguments)));
    try {
      // An unknown function makes the engine throw, and the message passed through names the
      // function.
      session.callFunction("missing");
      fail();
    } catch (InvalidRuleSessionException e) {
      assertTrue(e.getMessage().contains("missing"));
    }
    try {
      // 3 is neither session type, so the runtime refuses it with that type in its message.
      runtime.createRuleSession("orders", null, 3);
      fail();
    } catch (RuleSessionTypeUnsupportedException e) {
      assertEquals(messages.getUnsupportedSessionType(3), e.getMessage());
    }
  }
}
