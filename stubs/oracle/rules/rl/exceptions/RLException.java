// Stand-in for the RL rule engine (oracle.rules.rl): a plain replacement, not the engine itself.
package oracle.rules.rl.exceptions;

public class RLException extends Exception {

  public RLException(String message) {
    super(message);
  }

  public RLException(String message, Throwable cause) {
    super(message, cause);
  }
}
