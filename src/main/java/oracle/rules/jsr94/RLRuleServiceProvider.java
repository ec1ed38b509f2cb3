/*
 * Registers this rule service provider under the name in RSP_URI when the class is first
 * initialized. It then hands out the administrator and runtime objects, each built by class name
 * through the inherited createInstance. Any failure to build either one is rethrown as a
 * ConfigurationException that carries a message from msgFactory and the original cause.
 */
package oracle.rules.jsr94;

import javax.rules.ConfigurationException;
import javax.rules.RuleRuntime;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.admin.RuleAdministrator;

import oracle.rules.jsr94.msgs.MessageFactory;

public class RLRuleServiceProvider extends RuleServiceProvider {

  public static final String RSP_URI = "oracle.rules.jsr94";

  private static final Class RSP_CLASS = RLRuleServiceProvider.class;

  private MessageFactory msgFactory = new MessageFactory();

  /**
   *  Factory method. Returns an instance of type RuleAdministrator.
   */
  @Override
  public RuleAdministrator getRuleAdministrator() throws ConfigurationException {
    try {
      // A class that cannot be loaded, cannot be built or does not cast to RuleAdministrator all
      // end up in the catch below.
      return (RuleAdministrator)createInstance("oracle.rules.jsr94.admin.RLRuleAdministrator");
    } catch (Exception e) {
      throw new ConfigurationException(msgFactory.getRuleAdminConsFailure(), e);
    }
  }

  /**
   *  Factory method. Returns an instance of type RuleRuntime.
   */
  @Override
  public RuleRuntime getRuleRuntime() throws ConfigurationException {
    try {
      return (RLRuleRuntime)createInstance("oracle.rules.jsr94.RLRuleRuntime");
    } catch (Exception e) {
      throw new ConfigurationException(msgFactory.getRuleRuntimeConsFailure(), e);
    }
  }

  /*
   * Creates an object of the given class name.  
   */
  static Object createObjectInstance(String className)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException {
      // Lets other classes in this package build objects through the provider's protected
      // createInstance, with its checked exceptions passed on unchanged.
      return createInstance(className);
  }


  /*
   *  For registering this RuleServiceProvider with RuleServiceProviderManager
   */
  static {
    try {
      // A registration failure is printed to standard error rather than thrown, so the class still
      // finishes initializing.
      RuleServiceProviderManager.registerRuleServiceProvider(
        RSP_URI, 
        RSP_CLASS,
        Thread.currentThread().getContextClassLoader());
    } catch (ConfigurationException ce) {
      System.err.println(new MessageFactory().getRSPRegistrationFailure());
      ce.printStackTrace();
    }
  }
}
