// Stand-in for the rules SDK repository (oracle.rules.sdk2): dictionaries are read from jar files.
// The jar store reads the jar at the context property oracle.rules.sdk2.store.jar.path. The MDS
// store is a plain stand-in for the MDS server: the instance named by the context property
// oracle.rules.sdk2.store.mds.instance is the jar ROOT/INSTANCE.jar, ROOT being the system
// property oracle.rules.sdk2.store.mds.root. A dictionary package.name is held in the jar as
// package/as/path/name/DataModel.rl and one package/as/path/name/RULESET.rl per ruleset.
package oracle.rules.sdk2.repository;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.rules.sdk2.dictionary.RuleDictionary;
import oracle.rules.sdk2.exception.SDKException;

public class RuleRepository {

  private String type;
  private File jar;

  RuleRepository(String type) {
    this.type = type;
  }

  public void init(RepositoryContext context) {
    if (type.equals("oracle.rules.sdk2.store.mds")) {
      jar = new File(System.getProperty("oracle.rules.sdk2.store.mds.root"),
        context.getProperty("oracle.rules.sdk2.store.mds.instance") + ".jar");
    } else {
      jar = new File((String)context.getProperty("oracle.rules.sdk2.store.jar.path"));
    }
  }

  /** Reads the data model and the rulesets of the dictionary. */
  public RuleDictionary load(DictionaryFQN fqn) throws SDKException {
    String prefix = fqn.toString().replace('.', '/') + "/";
    Map texts = new HashMap();
    try (ZipFile zip = new ZipFile(jar)) {
      for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
        ZipEntry entry = (ZipEntry)e.nextElement();
        String name = entry.getName();
        if (name.startsWith(prefix) && name.endsWith(".rl")
          && name.indexOf('/', prefix.length()) < 0) {
          texts.put(name.substring(prefix.length(), name.length() - 3),
            new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
        }
      }
    } catch (IOException e) {
      throw new SDKException("cannot read the repository " + jar + ": " + e);
    }
    if (!texts.containsKey("DataModel")) {
      throw new SDKException("no dictionary " + fqn + " in the repository " + jar);
    }
    return new RuleDictionary(fqn.toString(), texts);
  }
}
