// Stand-in for the JSR-94 API (javax.rules): only the members this provider implements or calls.
package javax.rules;

/** Identifies an object added to a stateful rule session. */
public interface Handle {
}
