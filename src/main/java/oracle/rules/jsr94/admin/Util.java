/*
 * Converts between an XML configuration for a rule execution set and RLRuleExecutionSet objects.
 * Stream, Reader and InputSource inputs are parsed with one shared namespace-aware, non-validating
 * DocumentBuilderFactory. The resulting root Element is then walked to read the name, an optional
 * description, each rule source and an optional ruleset stack. The overload taking a name,
 * description, sources and ruleset names goes the other way: it builds the same element tree in
 * memory and hands it to the Element overload, so both paths share one set of checks. Errors from
 * parsing, and from missing or conflicting content, surface as RuleExecutionSetCreateException.
 */
package oracle.rules.jsr94.admin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

import javax.rules.admin.RuleExecutionSetCreateException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.rules.jsr94.msgs.MessageFactory;
import oracle.rules.sdk2.repository.DictionaryFQN;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Util class contains utility methods for the JSR94 admin package.
 *
 **/
class Util
{
   /** The namespace for RuleExecutionSet elements **/
   final static String CFG_NS = "http://xmlns.oracle.com/rules/jsr94/configuration";
   /** The <rule-execution-set> element tag **/
   final static String RES_ELEM = "rule-execution-set";
   /** The <name> element tag **/
   final static String RES_NAME_ELEM = "name";
   /** The <description> element tag **/
   final static String RES_DESC_ELEM = "description";
   /** The <rule-source> element tag **/
   final static String RULE_SRC_ELEM = "rule-source";
   /** The <rl-text> element tag **/
   final static String RL_TEXT_ELEM = "rl-text";
   /** The <rl-url> element tag **/
   final static String RL_URL_ELEM = "rl-url";
   /** The <sdk2-file-repository> element tag **/
   final static String SDK2_JAR_REPOS_ELEM = "sdk2-file-repository";
   /** The <sdk2-mds-repository> element tag **/
   final static String SDK2_MDS_REPOS_ELEM = "sdk2-mds-repository";
   /** The <repository-location> element tag **/
   final static String REPOS_LOC_ELEM = "repository-location";
   /** The <repository-url> element tag **/
   final static String REPOS_URL_ELEM = "repository-url";
   /** The <mds-instance-name> element tag **/
   final static String REPOS_MDS_NAME_ELEM = "mds-instance-name";
   /** The <proxy-host> element tag **/
   final static String PROXY_HOST_ELEM = "proxy-host";
   /** The <proxy-port> element tag **/
   final static String PROXY_PORT_ELEM = "proxy-port";
   /** The <dictionary-name> element tag **/
   final static String DICT_NAME_ELEM = "dictionary-name";
   /** The <dictionary-version> element tag **/
   final static String DICT_VERS_ELEM = "dictionary-version";
   /** The <dictionary-package> element tag **/
   final static String DICT_PKG_ELEM = "dictionary-package";
   /** The <ruleset-list> element tag **/
   final static String RS_LIST_ELEM = "ruleset-list";
   /** The <ruleset-stack> element tag **/
   final static String RS_STACK_ELEM = "ruleset-stack";
   /** The <ruleset-name> element tag **/
   final static String RS_NAME_ELEM = "ruleset-name";

   /** The version attribute **/
   final static String VERSION_ATTR = "version";
   /** The version attribute value **/
   final static String VERSION_VAL = "11.1.1";

   /**
    * Created once in the static initializer; supplies the message texts for the content errors
    * thrown below and is exposed through getMessageFactory.
    */
   private static MessageFactory msgFactory;

   /**
    * Shared by the parse path and the build path and configured once in the static initializer;
    * every method that uses it is static synchronized on Util, so new builders are requested from
    * it one at a time.
    */
   private static DocumentBuilderFactory dbf;

   /**
    * The message factory
    *
    **/
    public static MessageFactory getMessageFactory(){ return msgFactory; }

   /**
    * Private constructor to prevent instantiation
    *
    **/
   private Util() // prevent instantiation
   {
   }

   /**
    * Runs once when the class is initialized, before any of the methods below can be called, so
    * msgFactory and dbf are set before first use.
    */
   static
   {
      msgFactory = new MessageFactory();

      dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      // With namespace awareness, getTagName returns the qualified name as written, prefix
      // included; the comparisons below match on that name and do not check any namespace URI.
      dbf.setNamespaceAware(true);
      // Keep configuration documents from resolving external entities
      try
      {
         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      catch (ParserConfigurationException pce) { }
   }

   /**
    * Returns only the direct Element children in document order, dropping text, comment and other
    * non-element nodes, so whitespace between tags does not shift the positional reads in the
    * Element overload.
    */
   private static ArrayList getChildElements(Element elem)
   {
      ArrayList kids = new ArrayList();
      NodeList nl = elem.getChildNodes();
      int len = nl.getLength();
      for (int i = 0; i < len; i++)
      {
         Node n = nl.item(i);
         if (n instanceof Element) { kids.add(n); }
      }
      return kids;
   }

   /**
    * normalize first merges adjacent text nodes under this element, so text split across several
    * text nodes is read whole from the first child. Returns null for an empty element such as
    * <name/>, otherwise the trimmed value, so <name>  </name> yields an empty string rather than
    * null; callers treat those two cases differently.
    */
   private static String getText(Element elem)
   {
      elem.normalize();
      Node n = elem.getFirstChild();
      if (n == null) { return null; }
      String text = n.getNodeValue();
      text = text.trim();
      return text;
   }

   /**
    * Creates a rule execution set from an XML input stream.
    *
    * @param is The InputStream
    * @param properties The properties Map
    *
    * @return The rule execution set
    *
    * @throws RuleExecutionSetCreateException
    * @throws IOException
    *
    **/
   static synchronized RLRuleExecutionSet createRuleExecutionSet(InputStream is, Map properties)
      throws RuleExecutionSetCreateException, IOException
   {
      // Only wraps the stream; parsing and all checks happen in the InputSource overload.
      InputSource isrc = new InputSource(is);
      return createRuleExecutionSet(isrc, properties);
   }

   /**
    * Creates a rule execution set from an XML input Reader.
    *
    * @param reader The Reader
    * @param properties The properties Map
    *
    * @return The rule execution set
    *
    * @throws RuleExecutionSetCreateException
    * @throws IOException
    *
    **/
   static synchronized RLRuleExecutionSet createRuleExecutionSet(Reader reader, Map properties)
      throws RuleExecutionSetCreateException, IOException
   {
      // A Reader already supplies characters, so the stream is not decoded from the XML
      // declaration's encoding; otherwise identical to the stream overload.
      InputSource isrc = new InputSource(reader);
      return createRuleExecutionSet(isrc, properties);
   }

   /**
    * Creates a rule execution set from an XML input InputSource.
    *
    * @param is The InputSource
    * @param properties The properties Map
    *
    * @return The rule execution set
    *
    * @throws RuleExecutionSetCreateException
    * @throws IOException
    *
    **/
   static synchronized RLRuleExecutionSet createRuleExecutionSet(InputSource is, Map properties)
      throws RuleExecutionSetCreateException, IOException
   {
      DocumentBuilder db = null;
      try
      {
         // A fresh builder is created on each call and not kept.
         db = dbf.newDocumentBuilder();
         // An IOException from reading the source is not caught here and propagates to the caller
         // as declared.
         Document doc = db.parse(is);
         Element rootElem = doc.getDocumentElement();
         // The root element's own tag is not checked; only its content is read.
         return Util.createRuleExecutionSet(rootElem, properties);
      }
      catch (IllegalArgumentException iae)
      {
         // DocumentBuilder.parse throws this when the InputSource is null; it is reported with its
         // toString and no cause.
         throw new RuleExecutionSetCreateException(iae.toString());
      }
      catch (SAXException se)
      {
         String msg = se.toString();
         throw new RuleExecutionSetCreateException(msg, se);
      }
      catch (ParserConfigurationException pce)
      {
         // A factory unable to produce a builder is reported with the message factory's text, with
         // the parser exception kept as the cause.
         String msg = msgFactory.getNoDocumentBuilder();
         throw new RuleExecutionSetCreateException(msg, pce);
      }
    }

   /**
    * Create a rule execution set from the specified DOM element.
    *
    * @param rootElem - the root element.
    * @param properties The execution set creation properties.
    *
    * @return The rule execution set
    *
    * @throws RuleExecutionSetCreateException
    *
    **/
   static synchronized RLRuleExecutionSet createRuleExecutionSet(Element rootElem, Map properties)
      throws RuleExecutionSetCreateException
   {
      // The try turns an IndexOutOfBoundsException into a creation error; it fires when the root
      // has no child elements, because the first kids.get below assumes at least one.
      try
      {
         ArrayList kids = getChildElements(rootElem);
         int kidIndex = 0;

         // First, parse the <name> and <description> elements
         String name = null;
         String description = null;

         // Expecting <name> element first...
         Element kid = (Element)kids.get(kidIndex++);
         // The first child element must be <name> with non-blank text; a missing, empty (<name/>)
         // or whitespace-only name all give the same missing-name error.
         if (RES_NAME_ELEM.equals(kid.getTagName()))
         {
            name = getText(kid);
            if ((name == null) || (name.length() == 0))
            {
               throw new RuleExecutionSetCreateException(msgFactory.getMissingRESName());
            }
         }
         else { throw new RuleExecutionSetCreateException(msgFactory.getMissingRESName()); }

         // Followed by <description> element...
         if (kidIndex < kids.size())
         {
            // The description is optional and is consumed only when it is the element straight
            // after <name>; a <description> in any other position is ignored.
            kid = (Element)kids.get(kidIndex);
            if (RES_DESC_ELEM.equals(kid.getTagName()))
            {
               kidIndex++;
               description = getText(kid);
            }
         }
         // An absent or empty <description> becomes an empty string, so the execution set never
         // gets a null description.
         description = (description == null) ? "" : description;

         // Parse the <rule-source> elements
         RuleSource rs = null;
         ArrayList rsList = new ArrayList();
         // Records whether a repository source has already been seen across all rule sources; a
         // second repository of either kind is rejected below.
         boolean dictionarySpecified = false;

         // getElementsByTagName searches all descendants, not just direct children, so
         // <rule-source> elements are found at any depth in document order, and that order becomes
         // the order of the sources passed on.
         NodeList nl = rootElem.getElementsByTagName(RULE_SRC_ELEM);
         int len = nl.getLength();
         for (int i = 0; i < len; i++)
         {
            Element rsElem = (Element)nl.item(i);

            Element rlTextElem = null;
            // Each rule source is tested for one kind in a fixed order (rl-text, rl-url, file
            // repository, MDS repository), and only the first kind present is used, from its first
            // matching element; a rule source with none of them adds nothing.
            NodeList rlnl = rsElem.getElementsByTagName(RL_TEXT_ELEM);
            if (rlnl.getLength() != 0)
            {
               rlTextElem = (Element)rlnl.item(0);
               String rlText = getText(rlTextElem);
               // An empty <rl-text/> yields null, which becomes an empty text source rather than
               // being skipped, unlike rl-url below.
               rlText = (rlText == null) ? "" : rlText;
               rs = new RLTextSource(rlText);
               rsList.add(rs);
               continue;
            }

            Element rlUrlElem = null;
            rlnl = rsElem.getElementsByTagName(RL_URL_ELEM);
            if (rlnl.getLength() != 0)
            {
               rlUrlElem = (Element)rlnl.item(0);
               String rlUrl = getText(rlUrlElem);
               // An empty <rl-url/> adds no source at all, while whitespace-only text gives an
               // empty string and is still added.
               if (rlUrl != null)
               {
                  rs = new RLUrlSource(rlUrl);
                  rsList.add(rs);
               }
               continue;
            }

            Element sdkRepElem = null;
            rlnl = rsElem.getElementsByTagName(SDK2_JAR_REPOS_ELEM);
            if (rlnl.getLength() != 0)
            {
               sdkRepElem = (Element)rlnl.item(0);

               String location = null;
               String dictPkg = "";
               String dictName = null;
               ArrayList rulesetList = new ArrayList();

               // Only direct children are scanned; when a tag repeats, the last occurrence wins,
               // and unknown tags are ignored.
               ArrayList sdkRepElemKids = getChildElements(sdkRepElem);
               int numKids = sdkRepElemKids.size();
               for (int childIndex = 0; childIndex < numKids; childIndex++)
               {
                  Element child = (Element)sdkRepElemKids.get(childIndex);
                  String tagName = child.getTagName();
                  if (tagName.equals(REPOS_LOC_ELEM))
                  {
                     location = getText(child);
                  }
                  else if (tagName.equals(DICT_PKG_ELEM))
                  {
                     dictPkg = getText(child);
                     // An empty <dictionary-package/> keeps the package as the empty string.
                     dictPkg = (dictPkg == null) ? "" : dictPkg;
                  }
                  else if (tagName.equals(DICT_NAME_ELEM))
                  {
                     dictName = getText(child);
                  }
                  else if (tagName.equals(RS_LIST_ELEM))
                  {
                     rulesetList = processRulesetList(child);
                  }
               }
               // Checks run in order: location, then dictionary name, then the one-dictionary
               // rule. An empty <dictionary-name/> gives null and fails here, but whitespace-only
               // text gives an empty string and passes.
               if (location == null)
                  throw new RuleExecutionSetCreateException(msgFactory.getMissingRepositoryLocation());
               if (dictName == null)
                  throw new RuleExecutionSetCreateException(msgFactory.getMissingDictionaryName());
               // Only one repository-backed source is allowed per execution set; the error names
               // this second dictionary by its package-qualified form together with its location.
               if (dictionarySpecified)
               {
                  DictionaryFQN dfqn = new DictionaryFQN(dictPkg, dictName);
                  throw new RuleExecutionSetCreateException(
                     msgFactory.getMultipleDictionariesError(dfqn.toString(), location));
               }
               dictionarySpecified = true;
               String rulesets[] = new String[0];
               // toArray with a zero-length typed array returns a String[] of the right size; an
               // absent <ruleset-list> leaves it empty.
               rulesets = (String[])rulesetList.toArray(rulesets);
               rs = new Sdk2FileRepositorySource(location, dictPkg, dictName, rulesets);
               rsList.add(rs);
               continue;
            }

            // Same handling as the file repository, except that the location comes from
            // <mds-instance-name> and a missing one has its own error; because dictionarySpecified
            // is shared, a file repository and an MDS repository together are also rejected.
            sdkRepElem = null;
            rlnl = rsElem.getElementsByTagName(SDK2_MDS_REPOS_ELEM);
            if (rlnl.getLength() != 0)
            {
               sdkRepElem = (Element)rlnl.item(0);

               String location = null;
               String dictPkg = "";
               String dictName = null;
               ArrayList rulesetList = new ArrayList();

               ArrayList sdkRepElemKids = getChildElements(sdkRepElem);
               int numKids = sdkRepElemKids.size();
               for (int childIndex = 0; childIndex < numKids; childIndex++)
               {
                  Element child = (Element)sdkRepElemKids.get(childIndex);
                  String tagName = child.getTagName();
                  if (tagName.equals(REPOS_MDS_NAME_ELEM))
                  {
                     location = getText(child);
                  }
                  else if (tagName.equals(DICT_PKG_ELEM))
                  {
                     dictPkg = getText(child);
                     dictPkg = (dictPkg == null) ? "" : dictPkg;
                  }
                  else if (tagName.equals(DICT_NAME_ELEM))
                  {
                     dictName = getText(child);
                  }
                  else if (tagName.equals(RS_LIST_ELEM))
                  {
                     rulesetList = processRulesetList(child);
                  }
               }
               if (location == null)
                  throw new RuleExecutionSetCreateException(msgFactory.getMissingMDSInstanceName());
               if (dictName == null)
                  throw new RuleExecutionSetCreateException(msgFactory.getMissingDictionaryName());
               if (dictionarySpecified)
               {
                  DictionaryFQN dfqn = new DictionaryFQN(dictPkg, dictName);
                  throw new RuleExecutionSetCreateException(
                     msgFactory.getMultipleDictionariesError(dfqn.toString(), location));
               }
               dictionarySpecified = true;
               String rulesets[] = new String[0];
               rulesets = (String[])rulesetList.toArray(rulesets);
               rs = new Sdk2MDSRepositorySource(location, dictPkg, dictName, rulesets);
               rsList.add(rs);
               continue;
            }
         }

         String rulesets[] = new String[0];
         // Only the first <ruleset-stack> anywhere under the root is read, including one nested
         // inside a rule source; without one, the ruleset array stays empty, not null.
         nl = rootElem.getElementsByTagName(RS_STACK_ELEM);
         if (nl.getLength() > 0)
         {
            Element rsStackElem = (Element)nl.item(0);
            ArrayList al = processRulesetList(rsStackElem);
            rulesets = (String[])al.toArray(rulesets);
         }

         RLRuleExecutionSet res = null;
         RuleSource sources[] = new RuleSource[0];
         sources = (RuleSource[])rsList.toArray(sources);
         // properties is passed through without being inspected here.
         res = new RLRuleExecutionSet(name, description, sources, rulesets, properties);

         return res;
      }
      catch (IndexOutOfBoundsException ioobe)
      {
         String msg = ioobe.toString();
         throw new RuleExecutionSetCreateException(msg, ioobe);
      }
   }

   /**
    * Process an XML representation of a ruleset list.
    *
    * @param rsListElem the &lt;ruleset-list&gt; or &lt;ruleset-stack&gt; element
    *
    * @return A list of ruleset name Strings
    *
    **/
   private static ArrayList processRulesetList(Element rsListElem)
   {
      // Collects <ruleset-name> descendants at any depth in document order and skips empty ones,
      // so <ruleset-name>A</ruleset-name><ruleset-name/><ruleset-name> B </ruleset-name> yields
      // [A, B].
      NodeList nl = rsListElem.getElementsByTagName(RS_NAME_ELEM);
      int len = nl.getLength();
      ArrayList rulesetList = new ArrayList(len);
      for (int i = 0; i < len; i++)
      {
         Element rsElem = (Element)nl.item(i);
         String ruleset = getText(rsElem);
         if (ruleset != null) { rulesetList.add(ruleset); }
      }
      return rulesetList;
   }

   /**
    * Creates a rule execution set instance.
    *
    * @param name The name for the rule execution set
    * @param description A description of the rule execution set
    * @param sources The sources of the rules
    * @param rulesets The original ruleset names if the sources is a flattened ruleset.
    * @param properties The properties Map
    *
    * @return The rule execution set
    *
    * @throws RuleExecutionSetCreateException
    *
    **/
   static synchronized RLRuleExecutionSet createRuleExecutionSet(String name,
                                                                 String description,
                                                                 RuleSource sources[],
                                                                 String rulesets[],
                                                                 Map properties)
      throws RuleExecutionSetCreateException
   {
      RLRuleExecutionSet res = null;

      // All four named arguments must be non-null; properties is not checked.
      if ((name == null) || (description == null) ||
          (sources == null) || (rulesets == null))
         throw new RuleExecutionSetCreateException(msgFactory.getNullArg());

      try
      {
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document doc = db.newDocument();
         // The root is created with createElement rather than createElementNS, so the tree carries
         // no namespace, and it is never appended to doc; only the Element tree is used.
         Element rootElem = doc.createElement(RES_ELEM);
         rootElem.setAttribute(VERSION_ATTR, VERSION_VAL);
         addElementWithText(doc, rootElem, RES_NAME_ELEM, name);
         addElementWithText(doc, rootElem, RES_DESC_ELEM, description);
         // Each source becomes one <rule-source>; a source of any other type yields an empty
         // <rule-source>, which the parse step then skips.
         for (int i = 0; i < sources.length; i++)
         {
            Element rsElem = doc.createElement(RULE_SRC_ELEM);
            if (sources[i] instanceof RLTextSource)
            {
               addElementWithText(doc, rsElem, RL_TEXT_ELEM, ((RLTextSource)sources[i]).getText());
            }
            else if (sources[i] instanceof RLUrlSource)
            {
               addElementWithText(doc, rsElem, RL_URL_ELEM, ((RLUrlSource)sources[i]).getUrl());
            }
            else if (sources[i] instanceof Sdk2FileRepositorySource)
            {
               Sdk2FileRepositorySource sdkFile = (Sdk2FileRepositorySource)sources[i];
               Element sdkRepElem = doc.createElement(SDK2_JAR_REPOS_ELEM);
               addElementWithText(doc, sdkRepElem, REPOS_LOC_ELEM, sdkFile.getLocation());
               // The package and name from the stored DictionaryFQN are written as separate
               // elements, and the parse step rebuilds the FQN from those same two values.
               DictionaryFQN dfqn = sdkFile.getDictionaryFQN();
               addElementWithText(doc, sdkRepElem, DICT_PKG_ELEM, dfqn.getPackage());
               addElementWithText(doc, sdkRepElem, DICT_NAME_ELEM, dfqn.getName());
               addRulesetList(doc, sdkRepElem, RS_LIST_ELEM, sdkFile.getRulesets());
               rsElem.appendChild(sdkRepElem);
            }
            else if (sources[i] instanceof Sdk2MDSRepositorySource)
            {
               Sdk2MDSRepositorySource sdkMDS = (Sdk2MDSRepositorySource)sources[i];
               Element sdkRepElem = doc.createElement(SDK2_MDS_REPOS_ELEM);
               addElementWithText(doc, sdkRepElem, REPOS_MDS_NAME_ELEM, sdkMDS.getMDSInstanceName());
               DictionaryFQN dfqn = sdkMDS.getDictionaryFQN();
               addElementWithText(doc, sdkRepElem, DICT_PKG_ELEM, dfqn.getPackage());
               addElementWithText(doc, sdkRepElem, DICT_NAME_ELEM, dfqn.getName());
               addRulesetList(doc, sdkRepElem, RS_LIST_ELEM, sdkMDS.getRulesets());
               rsElem.appendChild(sdkRepElem);
            }
            rootElem.appendChild(rsElem);
         }
         if (rulesets != null)
         {
            addRulesetList(doc, rootElem, RS_STACK_ELEM, rulesets);
         }
         // Reading the built tree back through the Element overload applies the same checks as XML
         // input, so an empty name or two repository sources are rejected there too.
         res = createRuleExecutionSet(rootElem, properties);
      }
      catch (Exception e)
      {
         // Every exception, including a RuleExecutionSetCreateException raised by the Element
         // overload, is wrapped again with its toString as the message.
         throw new RuleExecutionSetCreateException(e.toString(), e);
      }
      return res;
   }

   /**
    * Appends <tag>text</tag> to parent; the value is stored as a text node, so characters such as
    * < are kept as data and are not read as markup.
    */
   private static void addElementWithText(Document doc, Element parent, String tag, String text) throws DOMException
   {
      Element elem = doc.createElement(tag);
      Text t = doc.createTextNode(text);
      elem.appendChild(t);
      parent.appendChild(elem);
   }

   /**
    * Writes the names as <ruleset-name> children in array order, which processRulesetList reads
    * back in the same order; an empty array still yields an empty list element.
    */
   private static void addRulesetList(Document doc, Element parent, String rsListTag, String rsNames[]) throws DOMException
   {
      Element rsList = doc.createElement(rsListTag);
      for (int i = 0; i < rsNames.length; i++) { addElementWithText(doc, rsList, RS_NAME_ELEM, rsNames[i]); }
      parent.appendChild(rsList);
   }


} // end of Util class
