// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

public interface ObjectFilter {

  /** Returns the object to keep (possibly another one), or null to drop it. */
  Object filter(Object object);

  void reset();
}
