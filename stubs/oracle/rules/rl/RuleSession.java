// Stand-in for the RL rule engine (oracle.rules.rl): a plain replacement, not the engine itself.
// It reads one "ruleset NAME { ... }" per text, holding "rule NAME { if (COND) { ACTION } }" and
// "function NAME(TYPE p, ...) [returns TYPE] { BODY }" members. COND joins "fact TYPE VAR"
// patterns and tests with &&; tests, actions and bodies are Java, compiled and run by Janino.
package oracle.rules.rl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.rules.rl.exceptions.RLException;
import oracle.rules.rl.xml.RuleType;
import oracle.rules.rl.xml.RulesetType;

import org.codehaus.janino.ClassBodyEvaluator;
import org.codehaus.janino.ScriptEvaluator;

public class RuleSession {

  private static final Pattern FACT = Pattern.compile("\\bfact\\s+([\\w.$]+)\\s+([\\w$]+)");

  /** Ruleset name to its List of Rule. */
  private Map rulesets = new HashMap();
  /** Function name to its compiled Method. */
  private Map functions = new HashMap();
  private List facts = new ArrayList();
  /** The ruleset stack, top first. */
  private LinkedList stack = new LinkedList();

  /** A parsed ruleset: its parse tree, its rules and its functions as a Java class body. */
  public static class ParsedRulesetInfo {
    private RulesetType tree;
    private List rules = new ArrayList();
    private StringBuffer functions = new StringBuffer();

    public RulesetType getParseTree() {
      return tree;
    }
  }

  public ParsedRulesetInfo parseRuleset(String text) throws RLException {
    Parser p = new Parser(text);
    ParsedRulesetInfo info = new ParsedRulesetInfo();
    p.keyword("ruleset");
    info.tree = new RulesetType(p.name());
    p.expect('{');
    while (!p.at('}')) {
      String kind = p.name();
      if (kind.equals("rule")) {
        Rule rule = new Rule();
        rule.name = p.name();
        p.expect('{');
        p.keyword("if");
        String condition = p.group('(', ')');
        rule.action = p.group('{', '}');
        p.expect('}');
        Matcher m = FACT.matcher(condition);
        List types = new ArrayList();
        List vars = new ArrayList();
        while (m.find()) {
          types.add(m.group(1));
          vars.add(m.group(2));
        }
        rule.types = (String[])types.toArray(new String[0]);
        rule.vars = (String[])vars.toArray(new String[0]);
        rule.test = m.replaceAll("true");
        info.rules.add(rule);
        info.tree.getRuleOrClassDefOrFunction().add(new RuleType(rule.name));
      } else if (kind.equals("function")) {
        String name = p.name();
        String params = p.group('(', ')');
        String type = "void";
        p.skip();
        if (p.text.startsWith("returns", p.pos)) {
          p.keyword("returns");
          type = p.name();
        }
        info.functions.append("public static " + type + " " + name + "(" + params + ") {"
          + p.group('{', '}') + "}\n");
      } else {
        p.skipMember();
      }
    }
    p.pos++;
    p.skip();
    if (p.pos < text.length()) {
      throw p.error("text after the ruleset", p.pos);
    }
    return info;
  }

  public ParsedRulesetInfo parseRuleset(Reader reader) throws RLException, IOException {
    return parseRuleset(read(reader));
  }

  /** Parses the ruleset and defines it, replacing a ruleset of the same name. */
  public void executeRuleset(String text) throws RLException {
    ParsedRulesetInfo info = parseRuleset(text);
    if (info.functions.length() > 0) {
      try {
        ClassBodyEvaluator evaluator = new ClassBodyEvaluator();
        evaluator.cook(info.functions.toString());
        Method[] methods = evaluator.getClazz().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
          functions.put(methods[i].getName(), methods[i]);
        }
      } catch (Exception e) {
        throw new RLException(info.tree.getQname() + ": " + e.getMessage(), e);
      }
    }
    rulesets.put(info.tree.getQname(), info.rules);
  }

  public void executeRuleset(Reader reader) throws RLException, IOException {
    executeRuleset(read(reader));
  }

  public Object callFunction(String name) throws RLException {
    return call(name, new Object[0]);
  }

  public Object callFunctionWithArgument(String name, Object argument) throws RLException {
    return call(name, new Object[] { argument });
  }

  public Object callFunctionWithArgumentArray(String name, Object[] arguments)
    throws RLException {
    return call(name, arguments);
  }

  public Object callFunctionWithArgumentList(String name, List arguments) throws RLException {
    return call(name, arguments.toArray());
  }

  /** Calls a built-in function, else a function of a defined ruleset. */
  private Object call(String name, Object[] args) throws RLException {
    if (name.equals("assert")) {
      if (indexOf(args[0]) < 0) {
        facts.add(args[0]);
      }
    } else if (name.equals("retract")) {
      int i = indexOf(args[0]);
      if (i >= 0) {
        facts.remove(i);
      }
    } else if (name.equals("reset")) {
      facts.clear();
      stack.clear();
    } else if (name.equals("pushRuleset")) {
      if (!rulesets.containsKey(args[0])) {
        throw new RLException("undefined ruleset " + args[0]);
      }
      stack.addFirst(args[0]);
    } else if (name.equals("clearRulesetStack")) {
      stack.clear();
    } else if (name.equals("getFactsByType")) {
      List found = new ArrayList();
      for (Iterator it = facts.iterator(); it.hasNext(); ) {
        Object fact = it.next();
        if (type(fact, (String)args[0]) != null) {
          found.add(fact);
        }
      }
      return found;
    } else if (name.equals("run")) {
      return Integer.valueOf(run());
    } else {
      Method function = (Method)functions.get(name);
      if (function == null) {
        throw new RLException("undefined function " + name);
      }
      try {
        return function.invoke(null, args);
      } catch (Exception e) {
        Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
        throw new RLException(name + ": " + cause, cause);
      }
    }
    return null;
  }

  /**
   * Fires the rules of the ruleset on top of the stack, in written order, for each tuple of facts
   * that matches their patterns and passes their test, round again until none fires; then pops it
   * and goes on with the next. A rule fires once a run for the same facts.
   */
  private int run() throws RLException {
    int count = 0;
    List fired = new ArrayList();
    while (!stack.isEmpty()) {
      List rules = (List)rulesets.get(stack.getFirst());
      for (boolean again = true; again; ) {
        again = false;
        for (Iterator it = rules.iterator(); it.hasNext(); ) {
          Rule rule = (Rule)it.next();
          List tuples = new ArrayList();
          Object[] tuple = new Object[rule.vars.length + 1];
          tuple[0] = rule;
          match(rule, tuple, 1, tuples);
          for (Iterator t = tuples.iterator(); t.hasNext(); ) {
            tuple = (Object[])t.next();
            if (!contains(fired, tuple) && rule.fire(Arrays.copyOfRange(tuple, 1, tuple.length))) {
              fired.add(tuple);
              count++;
              again = true;
            }
          }
        }
      }
      stack.removeFirst();
    }
    return count;
  }

  /** Adds to tuples a copy of tuple for each way the facts fill its slots from i on. */
  private void match(Rule rule, Object[] tuple, int i, List tuples) {
    if (i == tuple.length) {
      tuples.add(tuple.clone());
      return;
    }
    for (Iterator it = facts.iterator(); it.hasNext(); ) {
      tuple[i] = it.next();
      if (type(tuple[i], rule.types[i - 1]) != null) {
        match(rule, tuple, i + 1, tuples);
      }
    }
  }

  /** Whether list holds an array of the same objects as tuple. */
  private static boolean contains(List list, Object[] tuple) {
    for (Iterator it = list.iterator(); it.hasNext(); ) {
      Object[] other = (Object[])it.next();
      int i = 0;
      while (i < tuple.length && other[i] == tuple[i]) {
        i++;
      }
      if (i == tuple.length) {
        return true;
      }
    }
    return false;
  }

  private int indexOf(Object fact) {
    for (int i = 0; i < facts.size(); i++) {
      if (facts.get(i) == fact) {
        return i;
      }
    }
    return -1;
  }

  /** The class or superclass of fact whose full, canonical or simple name is name, else null. */
  private static Class type(Object fact, String name) {
    for (Class c = fact.getClass(); c != null; c = c.getSuperclass()) {
      if (c.getName().equals(name) || name.equals(c.getCanonicalName())
        || c.getSimpleName().equals(name)) {
        return c;
      }
    }
    return null;
  }

  private static String read(Reader reader) throws IOException {
    StringWriter writer = new StringWriter();
    reader.transferTo(writer);
    return writer.toString();
  }

  /** A rule, compiled by Janino for each list of fact classes that it meets. */
  private static class Rule {
    private String name;
    private String[] types;
    private String[] vars;
    private String test;
    private String action;
    private Map scripts = new HashMap();

    /** Runs the action when the test holds for the facts, and tells whether it did. */
    boolean fire(Object[] args) throws RLException {
      Class[] classes = new Class[args.length];
      for (int i = 0; i < args.length; i++) {
        classes[i] = type(args[i], types[i]);
      }
      List key = Arrays.asList(classes);
      try {
        ScriptEvaluator script = (ScriptEvaluator)scripts.get(key);
        if (script == null) {
          script = new ScriptEvaluator();
          script.setParameters(vars, classes);
          script.setReturnType(boolean.class);
          script.cook("if (!(" + test + ")) return false;\n" + action + "\nreturn true;");
          scripts.put(key, script);
        }
        return ((Boolean)script.evaluate(args)).booleanValue();
      } catch (Exception e) {
        Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
        throw new RLException(name + ": " + cause, cause);
      }
    }
  }

  /** Reads the text, skipping white space, comments and literals. */
  private static class Parser {
    private String text;
    private int pos;

    Parser(String text) {
      this.text = text;
    }

    RLException error(String message, int at) {
      String before = text.substring(0, Math.min(at, text.length()));
      int line = before.length() - before.replace("\n", "").length() + 1;
      return new RLException(message + " at line " + line);
    }

    void skip() {
      while (pos < text.length()) {
        if (text.startsWith("//", pos)) {
          pos = after("\n");
        } else if (text.startsWith("/*", pos)) {
          pos = after("*/");
        } else if (Character.isWhitespace(text.charAt(pos))) {
          pos++;
        } else {
          return;
        }
      }
    }

    private int after(String end) {
      int i = text.indexOf(end, pos + 2);
      return (i < 0) ? text.length() : i + end.length();
    }

    /** Whether the next character is c; the end of the text is an error. */
    boolean at(char c) throws RLException {
      skip();
      if (pos >= text.length()) {
        throw error("'}' missing", pos);
      }
      return text.charAt(pos) == c;
    }

    void expect(char c) throws RLException {
      if (!at(c)) {
        throw error("'" + c + "' expected", pos);
      }
      pos++;
    }

    String name() throws RLException {
      skip();
      int start = pos;
      while (pos < text.length()
        && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')) {
        pos++;
      }
      if (pos == start) {
        throw error("name expected", pos);
      }
      return text.substring(start, pos);
    }

    void keyword(String word) throws RLException {
      int start = pos;
      if (!name().equals(word)) {
        throw error("'" + word + "' expected", start);
      }
    }

    /** Moves past one character, comment or literal, and returns the character or ' '. */
    char step() throws RLException {
      char c = text.charAt(pos);
      if (text.startsWith("//", pos) || text.startsWith("/*", pos)) {
        skip();
        return ' ';
      }
      if (c == '"' || c == '\'') {
        int i = pos + 1;
        while (i < text.length() && text.charAt(i) != c) {
          i += (text.charAt(i) == '\\') ? 2 : 1;
        }
        if (i >= text.length()) {
          throw error("literal not closed", pos);
        }
        pos = i + 1;
        return ' ';
      }
      pos++;
      return c;
    }

    /** Reads from open to its matching close and returns the text between them. */
    String group(char open, char close) throws RLException {
      expect(open);
      int start = pos;
      for (int depth = 1; depth > 0; ) {
        if (pos >= text.length()) {
          throw error("'" + open + "' not closed", start - 1);
        }
        char c = step();
        if (c == open) {
          depth++;
        } else if (c == close) {
          depth--;
        }
      }
      return text.substring(start, pos - 1);
    }

    /** Skips a member to its ';' or past its block, or up to the ruleset's closing brace. */
    void skipMember() throws RLException {
      while (!at('}')) {
        if (text.charAt(pos) == '{') {
          group('{', '}');
          return;
        }
        if (step() == ';') {
          return;
        }
      }
    }
  }
}
