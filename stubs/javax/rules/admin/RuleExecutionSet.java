// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

import java.io.Serializable;
import java.util.List;

public interface RuleExecutionSet extends Serializable {

  String getName();

  String getDescription();

  Object getProperty(Object key);

  void setProperty(Object key, Object value);

  /** Names the ObjectFilter class that sessions use when the caller gives none. */
  void setDefaultObjectFilter(String objectFilterClassname);

  String getDefaultObjectFilter();

  /** Returns the Rule objects of the set. */
  List getRules();
}
