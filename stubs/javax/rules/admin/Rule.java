// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules.admin;

import java.io.Serializable;

public interface Rule extends Serializable {

  String getName();

  String getDescription();

  Object getProperty(Object key);

  void setProperty(Object key, Object value);
}
