/*
 * Supplies localized message text by looking up fixed keys in a resource bundle named after the
 * Messages class. Each getter reads one key, and the ones that take arguments pass the text
 * through MessageFormat so placeholders such as {0} are filled in. A key absent from the bundle
 * makes getString throw MissingResourceException.
 */
package oracle.rules.jsr94.msgs;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class MessageFactory {

  /**
   * Resolved with the default locale when the instance is constructed, so each new instance does
   * its own bundle lookup.
   */
  private transient ResourceBundle messages =
    ResourceBundle.getBundle(Messages.class.getName());

  public String getRuleAdminConsFailure() {
    return messages.getString("RUL-04001");
  }

  public String getRuleRuntimeConsFailure() {
    return messages.getString("RUL-04002");
  }

  public String getRSPRegistrationFailure() {
    return messages.getString("RUL-04003");
  }

  public String getNoRESFromAST() {
    return messages.getString("RUL-04004");
  }

  public String getNullArg() {
    return messages.getString("RUL-04005");
  }

  public String getNotRLRuleExecutionSet() {
    return messages.getString("RUL-04006");
  }

  /**
   * MessageFormat formats the int as a locale-dependent number, so 4000 may appear as 4,000 where
   * digit grouping applies.
   */
  public String getUnsupportedSessionType(int type) {
    return MessageFormat.format(messages.getString("RUL-04007"), type);
  }

  public String getInvalidHandle() {
    return messages.getString("RUL-04008");
  }

  public String getNoDocumentBuilder() {
    return messages.getString("RUL-04009");
  }

  public String getMissingRESName() {
    return messages.getString("RUL-04010");
  }

  public String getMissingRepositoryLocation() {
    return messages.getString("RUL-04011");
  }

  public String getMissingDictionaryName() {
    return messages.getString("RUL-04012");
  }
  
  public String getSessionReleased() {
    return messages.getString("RUL-04013");
  }

  public String getNoRegistration(String name) {
    String message = messages.getString("RUL-04015");
    
    return MessageFormat.format(message, name);
  }
  
  /**
   * mdsInstance fills placeholder {0} and repositoryLocation fills {1}.
   */
  public String getMultipleDictionariesError(String mdsInstance,
                                             String repositoryLocation) {
    
    String message = messages.getString("RUL-04018");
    
    return MessageFormat.format(message, mdsInstance,
                                repositoryLocation);
  }

  public String getMissingMDSInstanceName() {
    return messages.getString("RUL-04019");
  }


}
