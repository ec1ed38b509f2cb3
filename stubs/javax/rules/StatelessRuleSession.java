// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

import java.rmi.RemoteException;
import java.util.List;

public interface StatelessRuleSession extends RuleSession {

  List executeRules(List objects) throws InvalidRuleSessionException, RemoteException;

  List executeRules(List objects, ObjectFilter filter)
    throws InvalidRuleSessionException, RemoteException;
}
