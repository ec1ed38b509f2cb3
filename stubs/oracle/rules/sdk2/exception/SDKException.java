// Stand-in for the rules SDK repository (oracle.rules.sdk2): dictionaries are read from jar files.
package oracle.rules.sdk2.exception;

public class SDKException extends Exception {

  public SDKException(String message) {
    super(message);
  }
}
