// Stand-in for the rules SDK repository (oracle.rules.sdk2): dictionaries are read from jar files.
package oracle.rules.sdk2.repository;

/** The full name of a dictionary: its package and its name. */
public class DictionaryFQN {

  private String pkg;
  private String name;

  public DictionaryFQN(String pkg, String name) {
    this.pkg = pkg;
    this.name = name;
  }

  public String getPackage() {
    return pkg;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return (pkg.length() == 0) ? name : pkg + "." + name;
  }
}
