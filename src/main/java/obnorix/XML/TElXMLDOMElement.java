/*
 * Implements an XML element node: it holds the element's prefix, local name and namespace URI, a
 * chain of children reached through the first and last child and sibling links, and a map of
 * attribute nodes whose fRelativeIndex values track their positions. Parsing goes through the
 * owner document's shared parser: parseFromStream reads the start tag and its attributes, then
 * parseInnerXMLFromStream appends child nodes and lets each one parse its own token until the
 * matching end tag. The attribute setters keep prefixes and namespace URIs consistent through
 * getCurrentNSURI and updatePrefix, and fDisablePrefixUpdate suspends that work while declarations
 * are added in bulk. Serialization writes into a string codec that is installed as the parser's
 * output encoder, either plainly or in canonical form. In canonical form a deep copy first
 * receives the namespace declarations and inheritable xml attributes of its ancestors and is then
 * written.
 */
package obnorix.XML;

import java.util.Arrays;
import java.util.Collections;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * The class represents an XML DOM element
 */
public class TElXMLDOMElement extends TElXMLDOMNode {
    /**
     * The namespace URI of the current element
     */
    protected String fNamespaceURI;

    /**
     * The node name
     */
    protected String fNodeName;

    /**
     * The prefix of an element
     */
    protected String fPrefix;

    /**
     * The first child node
     */
    protected TElXMLDOMNode fFirstChild;

    /**
     * The last child node
     */
    protected TElXMLDOMNode fLastChild;

    /**
     * Represents all child nodes of the element, created on first request
     */
    protected TElXMLDOMNodeList fChildNodes;

    /**
     * The collection of all attributes of the current element
     */
    protected TElXMLDOMNamedNodeMap fAttributes;

    /**
     * If <code>true</code>, updatePrefix leaves the prefixes and namespace URIs
     * of the element and its attributes unchanged
     */
    protected boolean fDisablePrefixUpdate;

    /**
     * If <code>true</code>, only the namespaces actually visibly utilized will
     * be part of the canonical form
     */
    protected boolean fExclCanon;

    static {
        // Runs the empty helper below once, when the class loads.
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns the constant 1, the value that the element checks in this class (getNodeType() == 1)
     * compare against before they cast a node to TElXMLDOMElement.
     */
    @Override
    public int getNodeType() {
        int Result = 0;
        Result = 1; // element node
        return Result;
    }

    /**
     * After parseFromStream splits the qualified name, fNodeName holds only the local part, so it
     * is returned as stored.
     */
    @Override
    public String getLocalName() {
        String Result = "";
        Result = fNodeName;
        return Result;
    }

    /**
     * Rebuilds the qualified name on each call: prefix "p" with local name "item" gives "p:item",
     * and an empty or null prefix gives just "item".
     */
    @Override
    public String getNodeName() {
        String Result = "";
        if (!SBStrUtils.stringIsEmpty(fPrefix))
            Result = fPrefix + ":" + fNodeName;
        else
            Result = fNodeName;
        return Result;
    }

    @Override
    public String getPrefix() {
        String Result = "";
        Result = fPrefix;
        return Result;
    }

    @Override
    public String getNamespaceURI() {
        String Result = "";
        Result = fNamespaceURI;
        return Result;
    }

    /**
     * One end of the children chain; the following children are reached with getNextSibling, as
     * the save and text loops in this class do.
     */
    @Override
    public TElXMLDOMNode getFirstChild() {
        TElXMLDOMNode Result = null;
        Result = fFirstChild;
        return Result;
    }

    /**
     * The other end of the chain; setTextContent removes children from this end until it becomes
     * null.
     */
    @Override
    public TElXMLDOMNode getLastChild() {
        TElXMLDOMNode Result = null;
        Result = fLastChild;
        return Result;
    }

    /**
     * Override hook that only stores the reference; sibling links are not touched here.
     */
    @Override
    protected void setFirstChild(TElXMLDOMNode value) {
        fFirstChild = value;
    }

    /**
     * Override hook that only stores the reference; it does not check that the node ends the
     * sibling chain.
     */
    @Override
    protected void setLastChild(TElXMLDOMNode value) {
        fLastChild = value;
    }

    /**
     * The base class clears its part first, and then both chain ends are forgotten, so the element
     * reports no first or last child.
     */
    @Override
    protected void clearChilds() {
        super.clearChilds();
        fFirstChild = null;
        fLastChild = null;
    }

    /**
     * Created on the first call and cached, so later calls return the same list object; Destroy
     * frees it only if it was ever created.
     */
    @Override
    public TElXMLDOMNodeList getChildNodes() {
        TElXMLDOMNodeList Result = null;
        if (fChildNodes == null)
            fChildNodes = new TElXMLDOMNodeList(this, "*", false);
        Result = fChildNodes;
        return Result;
    }

    /**
     * Starts with empty names and an empty namespace, an empty attribute map tied to this element
     * and its owner document, no children and both flags off; the child list is left for
     * getChildNodes to create.
     */
    protected TElXMLDOMElement(TElXMLDOMDocument ownerDocument) {
        super(ownerDocument);
        fNodeName = SBXMLDefs.EmptyXMLString;
        fPrefix = SBXMLDefs.EmptyXMLString;
        fNamespaceURI = SBXMLDefs.EmptyXMLString;
        fAttributes = new TElXMLDOMNamedNodeMap(ownerDocument, this);
        fDisablePrefixUpdate = false;
        fExclCanon = false;
        fFirstChild = null;
        fLastChild = null;
        fChildNodes = null;
    }

    /**
     * Reads the content after a start tag from the document parser. Each child token becomes a new
     * node that is appended and then parses itself; the closing tag ends the method. setInnerXML
     * also calls it on a string that has no closing tag, where parsing ends at end of data.
     */
    protected final void parseInnerXMLFromStream(short cutoffPolicy) {
        String compTagName = "";
        int tsMark, ttype = 0;
        TElXMLDOMNode oNode = null;
        try {
            while (true) {
                // Stops when the parser reports end of stream; for content loaded by setInnerXML
                // this is the normal way out.
                if (!(!parser().seof())) break;
                // try to detect an inner tag
                tsMark = (int)(parser().getLastPos());
                // A result of 7 goes to the closing-tag branch; any other result creates a child
                // node of the kind chosen by the switch below.
                ttype = parser().checkForMulti(new int[]{7, 8, 9, 10, 3, 4}, false);
                if (ttype != 7) {
                    switch (ttype) {
                        case 8:
                            oNode = (TElXMLDOMNode)(fOwnerDocument.createProcessingInstruction(" ", ""));
                            break;
                        case 9:
                            oNode = (TElXMLDOMNode)(fOwnerDocument.createCDATASection(""));
                            break;
                        case 10:
                            oNode = (TElXMLDOMNode)(fOwnerDocument.createComment(""));
                            break;
                        // entity reference check
                        case 3:
                            oNode = (TElXMLDOMNode)(fOwnerDocument.createEntityReference(" "));
                            break;
                        case 4:
                            oNode = (TElXMLDOMNode)(fOwnerDocument.createElementNS("", " "));
                            break;
                        // Any result not listed above becomes a text node.
                        default:
                            oNode = (TElXMLDOMNode)(fOwnerDocument.createTextNode(""));
                            break;
                    }
                    // The node is appended before it parses, so a node whose parse fails still
                    // stays in the chain when the loop stops.
                    appendChild(oNode);

                    // rewind to the start of the token so that the new node parses it
                    parser().setSPos(tsMark);
                    // nextChar loads the character at the restored position; every setSPos in this
                    // class is followed by this call.
                    parser().nextChar();

                    // A failed child parse ends the loop without an error; the check after the
                    // loop decides what happens at end of stream.
                    if (!oNode.safeParseFromStream(cutoffPolicy, false)) break;
                } else {
                    // get element's closing tag
                    String[] tagName = new String[]{compTagName};
                    // getNMtok returns the name through a one-element array. With no name the
                    // method returns quietly and leaves fEndTagRead unset, which parseFromStream
                    // reports as a missing end tag.
                    boolean nameRead = parser().getNMtok(tagName);
                    compTagName = tagName[0];
                    if (!nameRead) return;
                    // fNodeName still holds the qualified name here, because parseFromStream
                    // splits off the prefix only after the children are parsed, so "</p:item>" is
                    // compared against "p:item".
                    if (0 != system.fpc_unicodestr_compare_equal(fNodeName, compTagName))
                        parser().raiseExc("TElXMLDOMElement: closing tag name mismatch: [" + fNodeName + "] vs [" + compTagName + "]");

                    // skip spaces, if any, and check the close tag
                    parser().skipBlank();
                    // Blanks are allowed between the name and ">", but nothing else.
                    if (!(parser().checkFor(">", false))) parser().raiseExc("TElXMLDOMElement: \">\" expected");
                    // parseFromStream relies on this flag to confirm that the element was closed.
                    fEndTagRead = true;
                    return;
                }
            }
            // Reached after end of stream or after a failed child parse. If the parser is at the
            // end but its last character was not consumed, that trailing text is read into one
            // more text node, and a failure there raises.
            if (parser().seof() && !parser().FLastCharUsed) {
                oNode = (TElXMLDOMNode)(fOwnerDocument.createTextNode(""));
                appendChild(oNode);
                if (!oNode.safeParseFromStream(cutoffPolicy, false))
                    parser().raiseExc("TElXMLDOMElement: parsing error");
            }
        } finally {
            // The finally block releases the temporary closing-tag name on every exit path,
            // including the early returns.
            SBUtils.releaseString(new String[]{compTagName});
        }
    }

    /**
     * Reads one element starting at "<". On a first read it records the start position and parses
     * the attributes and children. On a reload it jumps back to that position and re-parses the
     * nodes it already holds. It returns false without raising when there is no "<" or no name;
     * structural errors go through raiseExc.
     */
    @Override
    protected boolean parseFromStream(short cutoffPolicy, boolean bReload) {
        boolean Result = false;
        String attName = "";
        int i = 0;
        TElXMLDOMNode oAttr = null;
        boolean bEmptyElement = false;
        if (!bReload) {
            // fPosInStream is the element's start offset, used later for reloads and for
            // fLenInStream.
            fPosInStream = (int)(parser().getLastPos());
        } else {
            parser().setSPos(fPosInStream);
            parser().nextChar();
        }
        try {
            // Returning false here still runs the finally block that releases attName.
            if (!(parser().checkFor("<", false))) {
                Result = false;
                return Result;
            }

            String[] nameRef = new String[]{attName};
            boolean nameRead = parser().getNMtok(nameRef);
            attName = nameRef[0];
            if (!nameRead) {
                Result = false;
                return Result;
            }
            // The full qualified name is kept until the children are done; the split into prefix
            // and local name happens at the end.
            fNodeName = attName;
            if (!bReload) {
                while (true) {

                    parser().skipBlank();

                    // End of stream inside a start tag is an error rather than a false result.
                    if (parser().seof()) parser().raiseExc("TElXMLDOMElement: premature end of stream");

                    // An empty-element tag marks the element so that child parsing and the end-tag
                    // check are skipped.
                    if (parser().checkFor("/>", false)) {
                        bEmptyElement = true;
                        break;
                    }

                    if (parser().checkFor(">", false)) break;

                    // Anything that is not a tag end must start an attribute name; the attribute
                    // node then parses the name and the value itself.
                    if (!SBXMLCore.isXMLnmtok1(parser().getLast())) parser().raiseExc("TElXMLDOMElement: name expected");

                    oAttr = (TElXMLDOMNode)(fOwnerDocument.createAttributeNS("", " "));
                    // A failed attribute parse ends the attribute loop; the element is then
                    // treated as a normal start tag whose children are parsed.
                    if (!oAttr.safeParseFromStream(cutoffPolicy, false)) break;

                    getAttributes().setNamedItemNS(oAttr);
                    oAttr = null;
                }

                // resolve the namespaces of prefixed attributes
                for (i = 0; i <= getAttributes().getCount() - 1; i++) {
                    TElXMLDOMAttr at = (TElXMLDOMAttr)fAttributes.getItem_2(i);
                    String atPrefix = at.getPrefix();
                    // Namespaces are resolved only after the whole start tag is read, so a
                    // declaration written after the attribute that uses it, as in <e p:a="1"
                    // xmlns:p="u">, still binds p to "u". Attributes with the xmlns prefix are
                    // skipped.
                    if ((atPrefix == null ? 0 : atPrefix.length()) > 0 && 0 != system.fpc_unicodestr_compare_equal(at.getPrefix(), "xmlns"))
                        at.fNamespaceURI = getCurrentNSURI(at.getPrefix());
                }

                // Only a tag that did not end with "/>" has content to read.
                if (!bEmptyElement) parseInnerXMLFromStream(cutoffPolicy);
                // parseInnerXMLFromStream sets fEndTagRead only after it matches the closing tag,
                // so content that ran out before the end tag raises here.
                if (!bEmptyElement && !fEndTagRead) parser().raiseExc("TElXMLDOMElement: end tag of \"" + fNodeName + "\" expected");
            } else {
                // On reload the children are reloaded first, and then each stored attribute
                // re-parses itself in reload mode.
                if (!(reloadChildrenFromStream(cutoffPolicy)))
                    parser().raiseExc("Can't reload children of \"" + fNodeName + "\"");
                for (i = 0; i <= fAttributes.getCount() - 1; i++)
                    ((TElXMLDOMAttr)(fAttributes.getItem_2(i))).parseFromStream(cutoffPolicy, true);
            }
            // The split is done after the children and with this element's own declarations
            // present: "p:item" with xmlns:p="u" gives prefix "p", local name "item" and namespace
            // "u".
            fPrefix = SBXMLCore.xmlGetPrefix(fNodeName);
            fNodeName = SBXMLCore.xmlGetLocalName(fNodeName);
            fNamespaceURI = getCurrentNSURI(fPrefix);
            // Covers the whole element text from "<" through the children and the end tag,
            // measured to the parser's current position.
            fLenInStream = (int)(parser().getLastPos() -  fPosInStream);
            Result = true;
        } finally {
            SBUtils.releaseString(new String[]{attName});
        }
        return Result;
    }

    /**
     * Writes this element, its attributes and its children through the parser's writer. Unless
     * fExclCanon is set, it first adds declarations to this element itself for any prefix that
     * does not resolve to the namespace it carries, so the saved tree is changed by saving it.
     */
    @Override
    protected void internalSaveToStream(short cutoffPolicy) {
        String prefix = "";
        // The context object carries this element to the static checkParentNamespace helper.
        InternalSaveToStreamVars context = new InternalSaveToStreamVars();

        context.$self = this;

        if (!context.$self.fExclCanon) {
            // When the element's prefix resolves to a URI other than its own, a declaration is
            // added; with an empty prefix the name "xmlns:" is turned into "xmlns" inside
            // setAttributeNS.
            if (0 != system.fpc_unicodestr_compare_equal(context.$self.getCurrentNSURI(context.$self.fPrefix), context.$self.fNamespaceURI)) {
                context.$self.setAttributeNS("", "xmlns:" + context.$self.fPrefix, context.$self.fNamespaceURI);
            }

            try {
                // last is taken once, so declarations appended inside the loop are not visited
                // again.
                for (int i = 0, last = context.$self.fAttributes.getCount() - 1; i <= last; i++) {
                    TElXMLDOMNode at = (TElXMLDOMAttr)(context.$self.fAttributes.getItem_2(i));
                    prefix = at.getPrefix();

                    // Only prefixed attributes that are not declarations are checked, and a
                    // declaration is added only when the prefix resolves elsewhere and none exists
                    // yet.
                    if ((prefix == null ? 0 : prefix.length()) > 0)
                        if ((0 != system.fpc_unicodestr_compare_equal(prefix, "xmlns")) && (0 != system.fpc_unicodestr_compare_equal(context.$self.getCurrentNSURI(prefix), at.getNamespaceURI()))) {
                            if (!(context.$self.hasAttribute("xmlns:" + prefix))) context.$self.setAttributeNS("", "xmlns:" + prefix, at.getNamespaceURI());
                        }
                }
            } finally {
                SBUtils.releaseString(new String[]{prefix});
            }
        }

        // Policies other than 0 and 5 use the canonical layout: stored attributes plus DTD
        // defaults, sorted, redundant declarations left out, and an explicit end tag even when
        // there are no children. Policies 0 and 5 write the attributes in stored order and use
        // "/>" for an element without children.
        if (cutoffPolicy != 0 && cutoffPolicy != 5) {
            context.$self.parser().write('<');
            context.$self.parser().write(context.$self.getNodeName());
            // attrs holds references to the existing attributes plus the temporary defaults;
            // defAttrs holds only the temporaries, which must be freed here.
            ArrayList attrs = new ArrayList();
            ArrayList defAttrs = new ArrayList();
            try {
                for (int i = 0; i <= context.$self.fAttributes.getCount() - 1; i++)
                    attrs.add_2(context.$self.fAttributes.getItem_2(i));

                // add the attributes that have default values in the DTD
                if (!(context.$self.fOwnerDocument.getDocumentType() == null)) {
                    ArrayList dtdDefaults = context.$self.fOwnerDocument.getDocumentType().fDefAttrs;
                    // An entry applies when its s1 equals this element's local name and the
                    // element has no attribute named s2; a new attribute named s2 with value s3 is
                    // then created for output only.
                    for (int i = 0; i <= dtdDefaults.getCount() - 1; i++)
                        if ((0 == system.fpc_unicodestr_compare_equal(context.$self.fNodeName, ((tRandomData2) dtdDefaults.getItem(i)).s1)) && (!(context.$self.hasAttribute(((tRandomData2) dtdDefaults.getItem(i)).s2)))) {
                            TElXMLDOMAttr newAttr = context.$self.fOwnerDocument.createAttribute(((tRandomData2) dtdDefaults.getItem(i)).s2);
                            newAttr.setValue(((tRandomData2) dtdDefaults.getItem(i)).s3);
                            attrs.add_2(newAttr);
                            defAttrs.add_2(newAttr);
                        }
                }

                // Sorting is done on the temporary list with TAttCmp, so fAttributes keeps its own
                // order.
                Collections.sort(attrs, new TAttCmp());

                // The loop counts from 1, so the item read is the one at position i - 1.
                for (int i = 1; i <= attrs.getCount(); i++) {
                    TElXMLDOMAttr att = (TElXMLDOMAttr)(attrs.getItem(i - 1));

                    // namespace declarations already made by an ancestor are not repeated
                    if ((0 != system.fpc_unicodestr_compare_equal(att.getPrefix(), "xmlns")) || !($internalSaveToStream$1858$checkParentNamespace(context, att.getNodeName(), att.getNodeValue()))) {
                        // Attributes without the xmlns prefix are always written; declarations are
                        // written only when checkParentNamespace returns false.
                        context.$self.parser().write(' ');
                        att.safeSaveToStream(cutoffPolicy);
                    }
                }

                // dispose of the temporary default attributes
                for (int i = 0; i <= defAttrs.getCount() - 1; i++) {
                    ((TElXMLDOMAttr) defAttrs.getItem(i)).Free();
                    // Only the attributes created above are freed; the entries in attrs that came
                    // from fAttributes remain owned by the map.
                    defAttrs.setItem(i, null);
                }
            } finally {
                // The two lists are freed even when writing raised.
                SBUtils.freeAndNil(new Object[]{defAttrs});
                SBUtils.freeAndNil(new Object[]{attrs});
            }

            context.$self.parser().write('>');

            // Children are written in chain order, each by its own safeSaveToStream.
            if (context.$self.hasChildNodes()) {
                for (TElXMLDOMNode curNode = context.$self.fFirstChild; curNode != null;) {
                    curNode.safeSaveToStream(cutoffPolicy);
                    curNode = curNode.getNextSibling();
                }
            }

            // The canonical layout always ends with an explicit end tag, even for an element
            // without children.
            context.$self.parser().write("</");
            context.$self.parser().write(context.$self.getNodeName());
            context.$self.parser().write('>');
        } else {
            context.$self.parser().write('<');
            context.$self.parser().write(context.$self.getNodeName());

            // Non-canonical output writes the attributes exactly as stored, with no DTD defaults
            // and no declaration filtering.
            for (int i = 0; i <= context.$self.fAttributes.getCount() - 1; i++) {
                context.$self.parser().write(' ');

                ((TElXMLDOMAttr) context.$self.fAttributes.getItem_2(i)).safeSaveToStream(cutoffPolicy);
            }

            if (context.$self.hasChildNodes()) {
                context.$self.parser().write('>');
                for (TElXMLDOMNode curNode = context.$self.fFirstChild; curNode != null;) {
                    curNode.safeSaveToStream(cutoffPolicy);
                    curNode = curNode.getNextSibling();
                }

                context.$self.parser().write("</");
                context.$self.parser().write(context.$self.getNodeName());
                context.$self.parser().write('>');
            } else {
                // An element without children is closed in its start tag.
                context.$self.parser().write("/>");
            }
        }
    }

    /**
     * Decides whether a namespace declaration named attName with value attValue can be left out.
     * The nearest element ancestor that has an attribute of that name decides: the result is true
     * when its value is equal. Example: parent xmlns:p="u" with child xmlns:p="u" gives true, so
     * the child's copy is skipped, while child xmlns:p="v" gives false. When no ancestor has the
     * name, the result is true only for an empty value outside exclusive mode.
     */
    public static final boolean $internalSaveToStream$1858$checkParentNamespace(InternalSaveToStreamVars context, String attName, String attValue) {
        boolean Result = false;
        TElXMLDOMElement currentNode = null;
        Result = (attValue == null ? 0 : attValue.length()) == 0;

        if (context.$self.fExclCanon) Result = false;

        // The walk starts at the parent; a parent that is not an element ends it at once.
        currentNode = context.$self.getParentNode() instanceof TElXMLDOMElement ? (TElXMLDOMElement)(context.$self.getParentNode()) : null;

        while (currentNode != null && currentNode.getNodeType() == 1) {
            if (currentNode.hasAttribute(attName)) {
                if (0 == system.fpc_unicodestr_compare_equal(currentNode.getAttribute(attName), attValue))
                    Result = true;
                else
                    Result = false;
                // Only the nearest ancestor with that attribute counts; farther ones are not
                // consulted.
                break;
            }
            currentNode = currentNode.getParentNode() instanceof TElXMLDOMElement ? (TElXMLDOMElement)(currentNode.getParentNode()) : null;
        }

        return Result;
    }

    /**
     * Brings the prefixes of this element and its attributes back in line with their namespace
     * URIs after declarations change. It tries to keep the namespace and find a prefix bound to
     * it; when the namespace is empty or already matches, the namespace follows the prefix
     * instead. With updateChildren it repeats for every element descendant.
     */
    protected final void updatePrefix(boolean updateChildren) {
        String pref = "";
        int i = 0;
        TElXMLDOMElement el = null;
        TElXMLDOMNode curNode = null;
        // Returning here also skips the children; setNS and getOuterXMLCanonical switch this flag
        // on while they add declarations.
        if (fDisablePrefixUpdate) return;

        // The URI that the current prefix resolves to from this element.
        String newNamespaceURI = getCurrentNSURI(fPrefix);
        try {
            // A new prefix is searched only when the element has a namespace that its prefix no
            // longer resolves to. Otherwise the namespace is taken from the prefix binding, so an
            // element with an empty namespace adopts whatever its prefix resolves to.
            if ((fNamespaceURI == null ? 0 : fNamespaceURI.length()) > 0 && (0 != system.fpc_unicodestr_compare_equal(newNamespaceURI, fNamespaceURI))) {

                // If the default namespace is the element's namespace, the prefix is dropped.
                if (0 == system.fpc_unicodestr_compare_equal(getCurrentNSURI(""), fNamespaceURI)) {
                    fPrefix = "";
                } else {
                    pref = fPrefix; // kept if no declaration for the namespace is found
                    curNode = this;
                    // Searches this element and then its element ancestors for an xmlns:X
                    // declaration whose value is the element's namespace and where X still
                    // resolves to that namespace from here, so a prefix redeclared lower down is
                    // not picked. Example: ancestor xmlns:q="u", element namespace "u", prefix "p"
                    // bound elsewhere; the prefix becomes "q".
                    while (curNode != null && curNode.getNodeType() == 1) {
                        boolean found = false;
                        for (i = 0; i <= ((TElXMLDOMElement)curNode).fAttributes.getCount() - 1; i++) {
                            if (0 == system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)curNode).fAttributes.getItem_2(i).getPrefix(), "xmlns") &&
                                    0 == system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)curNode).fAttributes.getItem_2(i).getNodeValue(), fNamespaceURI) &&
                                    0 == system.fpc_unicodestr_compare_equal(getCurrentNSURI(((TElXMLDOMElement)curNode).fAttributes.getItem_2(i).getLocalName()), fNamespaceURI)) {
                                found = true;
                                pref = ((TElXMLDOMElement)curNode).fAttributes.getItem_2(i).getLocalName();
                                break;
                            }
                        }
                        if (found) break;
                        else
                            curNode = curNode.getParentNode();
                    }
                    fPrefix = pref;
                }
            } else
                fNamespaceURI = newNamespaceURI;

            // update attributes, namespace declarations excluded
            for (i = 0; i <= fAttributes.getCount() - 1; i++) {
                TElXMLDOMAttr at = (TElXMLDOMAttr)(fAttributes.getItem_2(i));
                // Declarations themselves are left unchanged; only ordinary attributes are
                // updated.
                if ((at.fPrefix == null ? 0 : at.fPrefix.length()) == 0 || 0 != system.fpc_unicodestr_compare_equal(at.fPrefix, "xmlns")) {

                    pref = at.fPrefix;
                    // An unprefixed attribute is in no namespace, so the URI expected for it is
                    // empty.
                    newNamespaceURI = (pref == null ? 0 : pref.length()) > 0 ? getCurrentNSURI(pref) : "";

                    if ((at.fNamespaceURI == null ? 0 : at.fNamespaceURI.length()) > 0 && (0 != system.fpc_unicodestr_compare_equal(newNamespaceURI, at.fNamespaceURI))) {
                        // search for a prefix declared for the attribute's namespace
                        curNode = this;
                        // Same search as for the element, except that a declaration with an empty
                        // local name, the default one, is never chosen, because attributes do not
                        // use the default namespace. If nothing fits, the attribute keeps its old
                        // prefix.
                        while (curNode != null && curNode.getNodeType() == 1) {
                            boolean found = false;
                            for (int j = 0; j <= ((TElXMLDOMElement)curNode).fAttributes.getCount() - 1; j++) {

                                if (0 == system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)curNode).fAttributes.getItem_2(j).getPrefix(), "xmlns") &&
                                        0 == system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)curNode).fAttributes.getItem_2(j).getNodeValue(), fAttributes.getItem_2(i).getNamespaceURI()) &&
                                        (((TElXMLDOMElement)curNode).fAttributes.getItem_2(j).getLocalName() == null ? 0 : ((TElXMLDOMElement)curNode).fAttributes.getItem_2(j).getLocalName().length()) > 0 &&
                                        0 == system.fpc_unicodestr_compare_equal(getCurrentNSURI(((TElXMLDOMElement)curNode).fAttributes.getItem_2(j).getLocalName()), at.fNamespaceURI)) {

                                    found = true;
                                    pref = ((TElXMLDOMElement)curNode).fAttributes.getItem_2(j).getLocalName();
                                    break;
                                }
                            }
                            if (found) break;
                            else
                                curNode = curNode.getParentNode();
                        }
                        at.fPrefix = pref;
                    } else
                        at.fNamespaceURI = newNamespaceURI;

                }
            }

            // Each child runs its own updatePrefix, so a child whose fDisablePrefixUpdate is set
            // is skipped together with its subtree.
            if (updateChildren) {

                curNode = getFirstChild();
                while (curNode != null) {
                    if (curNode.getNodeType() == 1) {
                        el = (TElXMLDOMElement)curNode;
                        el.updatePrefix(true);
                    }
                    curNode = curNode.getNextSibling();
                }
            }
        } finally {
            SBUtils.releaseString(new String[]{pref});
            SBUtils.releaseString(new String[]{newNamespaceURI});
        }
    }

    @Override
    public TElXMLDOMNamedNodeMap getAttributes() {
        TElXMLDOMNamedNodeMap Result = null;
        Result = fAttributes;
        return Result;
    }

    /**
     * Serializes only the children, in chain order, with policy 0, and returns "" without touching
     * the parser when there are none. Output goes into a fresh string codec that is the parser's
     * output encoder for the duration; a parser created here stays on the document afterwards.
     */
    public final String getInnerXML() {
        String Result = "";
        TElXMLDOMNode curNode = null;
        TElXMLStringCodec enc = null;

        if (!(hasChildNodes())) return "";

        // the document's parser is used for writing; create it if there is none
        if (fOwnerDocument.fParser == null) fOwnerDocument.fParser = new TElXMLParser(getOwnerDocument(), false, "", true);
        enc = new TElXMLStringCodec();
        try {
            fOwnerDocument.fParser.fOEnc = enc;

            curNode = fFirstChild;
            while (curNode != null) {
                curNode.internalSaveToStream((short) 0);
                curNode = curNode.getNextSibling();
            }

            // Everything the children wrote is collected from the codec.
            Result = enc.getData();

        } finally {
            // The encoder is removed even when writing raises, so later writes do not go to the
            // codec that is freed next.
            fOwnerDocument.fParser.fOEnc = null;
            SBUtils.freeAndNil(new Object[]{enc});
        }
        return Result;
    }

    /**
     * Replaces all children with nodes parsed from value. The document parser temporarily reads
     * from a string codec and is afterwards returned to its previous input and position.
     */
    public final void setInnerXML(String value) {
        TElXMLStringCodec ms = null;
        TElXMLCodec prevEnc = null;
        int prevPos = 0;
        TElXMLDOMNode delnode = null;
        TElXMLDOMNode node = null;
        boolean fstreamParserAlloc = false;

        // Each child is freed after its next sibling is read, since the link cannot be followed
        // once the node is gone.
        if (hasChildNodes()) {
            node = fFirstChild;
            while (node != null) {
                delnode = node;
                node = node.getNextSibling();
                SBUtils.freeAndNil(new Object[]{delnode});
            }

            // The chain ends are cleared by hand, because the children were freed directly and not
            // removed through removeChild.
            fFirstChild = null;
            fLastChild = null;
        }

        // A null or empty value leaves the element without children.
        if ((value == null ? 0 : value.length()) != 0) {
            // A parser is created only when the document has none, and in that case it is freed
            // again at the end.
            if (fOwnerDocument.fParser != null)
                fstreamParserAlloc = false;
            else {
                fstreamParserAlloc = true;
                fOwnerDocument.fParser = new TElXMLParser(getOwnerDocument(), false, "", true);
            }
            // The document's current input is saved so it can be restored in the finally block.
            prevEnc = fOwnerDocument.fEnc;
            ms = new TElXMLStringCodec();
            try {

                ms.setData(value);

                // The parser position is saved so the document can continue where it was.
                prevPos = (int)(parser().getLastPos());

                // parse from the string: make it the document's input
                fOwnerDocument.fEnc = ms;
                parser().fDocEnc = ms;
                // Parsing starts at the first character of the string.
                parser().setSPos(0L);
                parser().nextChar();
                // Parsed with SBXMLCore.LoadAllData; the string has no end tag for this element,
                // so parsing ends at end of data.
                parseInnerXMLFromStream(SBXMLCore.LoadAllData);
            } finally {
                // The old input is restored for both the document and the parser even when parsing
                // raised.
                fOwnerDocument.fEnc = prevEnc;
                parser().fDocEnc = prevEnc;
                SBUtils.freeAndNil(new Object[]{ms});
                // The old position is restored only when there was an input before; with none
                // there is no position to return to.
                if (prevEnc != null) {
                    parser().setSPos(prevPos);
                    parser().nextChar();
                }

                // A parser created by this call is freed, and the field takes the value that
                // freeAndNil leaves in the array.
                if (fstreamParserAlloc) {
                    Object[] parserRef = new Object[]{fOwnerDocument.fParser};
                    SBUtils.freeAndNil(parserRef);
                    fOwnerDocument.fParser = (TElXMLParser) parserRef[0];
                }
            }
        }
    }

    /**
     * Uses innerText with an empty separator, so the text of nested elements joins directly to the
     * surrounding text.
     */
    public final String getTextContent() {
        String Result = "";
        Result = innerText("");
        return Result;
    }

    /**
     * Removes children from the end until none remain, and then adds the new text through
     * SBXMLUtils.addTextToXMLElement.
     */
    public final void setTextContent(String value) {
        while (fLastChild != null)
            removeChild(fLastChild);
        SBXMLUtils.addTextToXMLElement(value, this);
    }

    /**
     * Frees the child list, if it was created, and the attribute map, releases the three name
     * strings, and then lets the base class finish. The one-element arrays let freeAndNil and
     * releaseString write the cleared value back into the fields.
     */
    @Override
    public void Destroy() {

        if (fChildNodes != null) {
            Object[] childNodesRef = new Object[]{fChildNodes};
            SBUtils.freeAndNil(childNodesRef);
            fChildNodes = (TElXMLDOMNodeList) childNodesRef[0];
        }
        Object[] attributesRef = new Object[]{fAttributes};
        SBUtils.freeAndNil(attributesRef);
        fAttributes = (TElXMLDOMNamedNodeMap) attributesRef[0];

        String[] namespaceRef = new String[]{fNamespaceURI};
        SBUtils.releaseString(namespaceRef);
        fNamespaceURI = namespaceRef[0];

        String[] prefixRef = new String[]{fPrefix};
        SBUtils.releaseString(prefixRef);
        fPrefix = prefixRef[0];

        String[] nodeNameRef = new String[]{fNodeName};
        SBUtils.releaseString(nodeNameRef);
        fNodeName = nodeNameRef[0];
        super.Destroy();
    }

    /**
     * Builds a new element in targetDocument with the same prefix, local name and namespace. Each
     * non-null attribute is cloned deeply into the new map, and children are cloned only when deep
     * is true.
     */
    @Override
    public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument targetDocument) {
        TElXMLDOMNode Result = null;
        int i = 0;
        TElXMLDOMElement newElem = null;

        Result = newElem = new TElXMLDOMElement(targetDocument);

        newElem.fPrefix = fPrefix;
        newElem.fNamespaceURI = fNamespaceURI;
        newElem.fNodeName = fNodeName;
        for (i = 0; i <= fAttributes.getCount() - 1; i++)
            if (fAttributes.getItem_2(i) != null)
                newElem.fAttributes.add_2(fAttributes.getItem_2(i).cloneNode(true, targetDocument));

        if (deep) cloneChildren(newElem, targetDocument);
        return Result;
    }

    /**
     * Removes and frees the first attribute whose qualified name matches, then lowers
     * fRelativeIndex of each later attribute by one so it stays equal to its position: removing
     * position 1 of 4 moves the former positions 2 and 3 to 1 and 2. Without a match nothing
     * happens.
     */
    public final void removeAttribute(String name) {
        int i = 0;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            if (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNodeName(), name)) {
                fAttributes.getItem_2(i).Free();
                fAttributes.removeAt(i);
                for (int k = i; k <= fAttributes.getCount() - 1; k++) {
                    fAttributes.getItem_2(k).fRelativeIndex--;
                }
                break;
            }
        }
    }

    /**
     * Returns the first attribute whose qualified name matches, or null; hasAttribute is built on
     * this lookup.
     */
    public final TElXMLDOMAttr getAttributeNode(String name) {
        TElXMLDOMAttr Result = null;
        int i = 0;
        Result = null;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            if (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNodeName(), name)) {
                Result = (TElXMLDOMAttr)fAttributes.getItem_2(i);
                break;
            }
        }
        return Result;
    }

    /**
     * Replaces an attribute with the same qualified name in place: the new node gets the old
     * index, and the old node is returned with its index reset to 0 and not freed, so the caller
     * owns it. Without a match the node is appended at the end and null is returned.
     */
    public final TElXMLDOMAttr setAttributeNode(TElXMLDOMAttr newAttr) {
        TElXMLDOMAttr Result = null;
        int i = 0;
        int index = 0;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            if (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNodeName(), newAttr.getNodeName())) {
                index = i;

                Result = (TElXMLDOMAttr)fAttributes.getItem_2(index);
                fAttributes.setItem(index, newAttr);

                newAttr.fRelativeIndex = index;
                Result.fRelativeIndex = 0;
                return Result;
            }
        }

        newAttr.fRelativeIndex = fAttributes.getCount();
        fAttributes.add_2(newAttr);
        Result = null;
        return Result;
    }

    /**
     * Matches by object identity, not by name. The node is unlinked but not freed, later indexes
     * drop by one, and the node is returned with index 0; null means it was not in this element.
     */
    public final TElXMLDOMAttr removeAttributeNode(TElXMLDOMAttr oldAttr) {
        TElXMLDOMAttr Result = null;
        int i = 0;
        TElXMLDOMNode oAttr = null;
        Result = null;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            oAttr = fAttributes.getItem_2(i);
            if (oldAttr == oAttr) {
                fAttributes.removeAt(i);
                Result = (TElXMLDOMAttr)oAttr;
                for (int k = i; k <= fAttributes.getCount() - 1; k++) {
                    fAttributes.getItem_2(k).fRelativeIndex -= 1;
                }

                Result.fRelativeIndex = 0;
                return Result;
            }
        }
        return Result;
    }

    /**
     * Builds a node list over this element for the given name, with the remaining options left
     * false.
     */
    public final TElXMLDOMNodeList getElementsByTagName(String name) {
        TElXMLDOMNodeList Result = null;
        Result = new TElXMLDOMNodeList(this, name, false, false, false);
        return Result;
    }

    /**
     * Same as the overload above, but passes excludeSelf on to the list.
     */
    public final TElXMLDOMNodeList getElementsByTagName(String name, boolean excludeSelf) {
        TElXMLDOMNodeList Result = null;
        Result = new TElXMLDOMNodeList(this, name, false, excludeSelf, false);
        return Result;
    }

    /**
     * Counts namespace declarations as attributes too.
     */
    @Override
    public boolean hasAttributes() {
        boolean Result = false;
        Result = fAttributes.getCount() > 0;
        return Result;
    }

    /**
     * Uses the element's own parent as the context for inherited namespaces.
     */
    @Override
    public String getOuterXMLCanonical(short cutoffPolicy) {
        String Result = "";
        Result = getOuterXMLCanonical(cutoffPolicy, getParentNode());
        return Result;
    }

    /**
     * Passes the prefix list on together with the element's own parent as context.
     */
    @Override
    public String getOuterXMLCanonical(short cutoffPolicy, String prefixList) {
        String Result = "";
        Result = getOuterXMLCanonical(cutoffPolicy, prefixList, getParentNode());
        return Result;
    }

    /**
     * Canonical serialization with an explicit context parent; null means the element's own
     * parent. For policies other than 0 and 5 outside exclusive mode, a deep copy receives the
     * namespace declarations, the DTD-defaulted declarations and the nearest xml:base, xml:lang
     * and xml:space values of all element ancestors, and is then written and freed. Before that,
     * setAbsentNS adds missing declarations to this element's subtree itself.
     */
    public final String getOuterXMLCanonical(short cutoffPolicy, TElXMLDOMNode parent) {
        String Result = "";

        GetOuterXMLCanonicalSetAbsentNSVars canContext = new GetOuterXMLCanonicalSetAbsentNSVars();

        String saveUri = "";
        String saveLang = "";
        String saveSpace = "";
        String attrPrefix = "";
        TElXMLDOMElement copyElem = null;
        TElXMLStringCodec enc = null;
        TElXMLDOMNode node = null;
        TElXMLDOMNode curNode = null;
        int i = 0;

        // Policies 3 and 4 are handled by the prefix-list overload, here with an empty list.
        if (cutoffPolicy == 3 || cutoffPolicy == 4) {
            // exclusive canonicalization with no inclusive prefixes
            return getOuterXMLCanonical(cutoffPolicy, "");
        }

        if (parent == null)
            parent = getParentNode();
        // first create a temp instance of a parser, if not yet created
        if (fOwnerDocument.fParser == null) fOwnerDocument.fParser = new TElXMLParser(getOwnerDocument(), false, "", true);
        enc = new TElXMLStringCodec();
        try {
            // set encoder for the parser
            fOwnerDocument.fParser.fOEnc = enc;

            // This changes the live subtree, not the copy made below.
            if (!fExclCanon) {
                $getOuterXMLCanonical$1902$setAbsentNS(canContext, this, true);
            }

            if (cutoffPolicy != 0 && cutoffPolicy != 5 && !fExclCanon) {
                // cloneNode(true) makes the copy, and prefix updates on its root stay off while
                // ancestor declarations are added, so setAttributeNS does not re-map its prefixes
                // halfway through.
                copyElem = (TElXMLDOMElement)(cloneNode(true));
                copyElem.fDisablePrefixUpdate = true;

                saveUri = "";
                saveLang = "";
                saveSpace = "";
                try {
                    // gather namespace declarations and inheritable xml:* attributes from all ancestors
                    node = parent;
                    // The ancestors are walked nearest first, up to the first node that is not an
                    // element.
                    while (node != null && node.getNodeType() == 1) {
                        TElXMLDOMElement nodeEl = (TElXMLDOMElement)node;
                        // With forTree false, setAbsentNS adds missing declarations to the
                        // ancestor itself, so ancestors are changed as well.
                        $getOuterXMLCanonical$1902$setAbsentNS(canContext, nodeEl, false);
                        for (i = 0; i <= nodeEl.fAttributes.getCount() - 1; i++) {
                            TElXMLDOMAttr at = (TElXMLDOMAttr)(nodeEl.fAttributes.getItem_2(i));
                            // A declaration is copied only if the copy has none of that name yet;
                            // since the nearest ancestor is visited first, it wins over farther
                            // ones, and the copy's own declarations win over all of them.
                            if (0 == system.fpc_unicodestr_compare_equal(at.getPrefix(), "xmlns") && copyElem.getAttributeNode(at.getNodeName()) == null) {
                                copyElem.setAttributeNS("", at.getNodeName(), at.getNodeValue());
                            } else if (0 == system.fpc_unicodestr_compare_equal(at.getPrefix(), "xml")) {
                                // the nearest ancestor's value wins
                                if ((0 == system.fpc_unicodestr_compare_equal(at.getLocalName(), "base")) && ((saveUri == null ? 0 : saveUri.length()) == 0))
                                    saveUri = at.getNodeValue();
                                if ((0 == system.fpc_unicodestr_compare_equal(at.getLocalName(), "lang")) && ((saveLang == null ? 0 : saveLang.length()) == 0))
                                    saveLang = at.getNodeValue();
                                if ((0 == system.fpc_unicodestr_compare_equal(at.getLocalName(), "space")) && ((saveSpace == null ? 0 : saveSpace.length()) == 0))
                                    saveSpace = at.getNodeValue();
                            }
                        }

                        // then the attributes with default values from the DTD
                        if (!(fOwnerDocument.getDocumentType() == null)) {
                            ArrayList dtdDefaults = fOwnerDocument.getDocumentType().fDefAttrs;
                            for (i = 0; i <= dtdDefaults.getCount() - 1; i++) {
                                // An entry applies to an ancestor whose qualified name equals s1
                                // when neither the ancestor nor the copy has s2. Names with the
                                // xmlns prefix become declarations on the copy; xml base, lang and
                                // space fill the saved values only if those are still empty;
                                // anything else is ignored.
                                if ((0 == system.fpc_unicodestr_compare_equal(nodeEl.getNodeName(), ((tRandomData2) dtdDefaults.getItem(i)).s1))
                                        && (!(nodeEl.hasAttribute(((tRandomData2) dtdDefaults.getItem(i)).s2)))
                                        && (!(copyElem.hasAttribute(((tRandomData2) dtdDefaults.getItem(i)).s2)))) {
                                    attrPrefix = SBXMLCore.xmlGetPrefix(((tRandomData2) dtdDefaults.getItem(i)).s2);

                                    if (0 != system.fpc_unicodestr_compare_equal(attrPrefix, "xmlns")) // not namespace
                                    {
                                        if (0 == system.fpc_unicodestr_compare_equal(attrPrefix, "xml")) {
                                            attrPrefix = SBXMLCore.xmlGetLocalName(((tRandomData2) dtdDefaults.getItem(i)).s2);
                                            if ((0 == system.fpc_unicodestr_compare_equal(attrPrefix, "base")) && ((saveUri == null ? 0 : saveUri.length()) == 0))
                                                saveUri = ((tRandomData2) dtdDefaults.getItem(i)).s3;
                                            if ((0 == system.fpc_unicodestr_compare_equal(attrPrefix, "lang")) && ((saveLang == null ? 0 : saveLang.length()) == 0))
                                                saveLang = ((tRandomData2) dtdDefaults.getItem(i)).s3;
                                            if ((0 == system.fpc_unicodestr_compare_equal(attrPrefix, "space")) && ((saveSpace == null ? 0 : saveSpace.length()) == 0))
                                                saveSpace = ((tRandomData2) dtdDefaults.getItem(i)).s3;
                                        }
                                    } else {
                                        copyElem.setAttributeNS("", ((tRandomData2) dtdDefaults.getItem(i)).s2, ((tRandomData2) dtdDefaults.getItem(i)).s3);
                                    }
                                }
                            }
                        }
                        // Moves one level up; the loop ends at the document or at the root.
                        node = node.getParentNode();
                    }

                    // xml:base
                    if ((saveUri == null ? 0 : saveUri.length()) > 0) {
                        // Each saved value is added to the copy's root only, and only if the root
                        // does not already have that attribute.
                        $getOuterXMLCanonical$1902$setSimpleInheritableAttributes(canContext, copyElem, false, "xml:base", saveUri);
                    }
                    // xml:lang
                    if ((saveLang == null ? 0 : saveLang.length()) > 0) {
                        $getOuterXMLCanonical$1902$setSimpleInheritableAttributes(canContext, copyElem, false, "xml:lang", saveLang);
                    }
                    // xml:space
                    if ((saveSpace == null ? 0 : saveSpace.length()) > 0) {
                        $getOuterXMLCanonical$1902$setSimpleInheritableAttributes(canContext, copyElem, false, "xml:space", saveSpace);
                    }
                } finally {
                    SBUtils.releaseString(new String[]{saveUri});
                    SBUtils.releaseString(new String[]{saveLang});
                    SBUtils.releaseString(new String[]{saveSpace});
                    SBUtils.releaseString(new String[]{attrPrefix});
                }

                // now place back all namespace decls
                $getOuterXMLCanonical$1902$setAbsentNS(canContext, copyElem, true);

                // Prefix updates are switched back on and run over the whole copy, so its elements
                // and attributes use the prefixes that are now declared in it.
                copyElem.fDisablePrefixUpdate = false;

                copyElem.updatePrefix(true);

                curNode = null;
                // When the context parent is a document node (type 9), the processing instructions
                // and comments before and after the document element are written around the copy,
                // and other document children are skipped.
                if (parent != null && parent.getNodeType() == 9) {
                    // PIs and comments before the document element
                    curNode = parent.getFirstChild();
                    while (curNode != null && curNode.getNodeType() != 1) {
                        if ((curNode.getNodeType() == 7) || (curNode.getNodeType() == 8))
                            curNode.internalSaveToStream(cutoffPolicy);
                        curNode = curNode.getNextSibling();
                    }
                    // skip the document element itself
                    if (curNode.getNodeType() == 1) curNode = curNode.getNextSibling();
                }
                copyElem.internalSaveToStream(cutoffPolicy);
                // The copy is freed right after writing; curNode walks the document's own
                // children, not the copy's.
                SBUtils.freeAndNil(new Object[]{copyElem});
                // PIs and comments after the document element
                while (curNode != null) {
                    if ((curNode.getNodeType() == 7) || (curNode.getNodeType() == 8))
                        curNode.internalSaveToStream(cutoffPolicy);
                    curNode = curNode.getNextSibling();
                }
            } else {
                // Policies 0 and 5, or exclusive mode: the element itself is written without the
                // ancestor merging, and document-level processing instructions and comments are
                // added around it only in exclusive mode.
                curNode = null;
                if (fExclCanon && parent != null && parent.getNodeType() == 9) {
                    // PIs and comments before the document element
                    curNode = parent.getFirstChild();
                    while (curNode != null && curNode.getNodeType() != 1) {
                        if ((curNode.getNodeType() == 7) || (curNode.getNodeType() == 8))
                            curNode.internalSaveToStream(cutoffPolicy);
                        curNode = curNode.getNextSibling();
                    }
                    // skip the document element itself
                    if (curNode.getNodeType() == 1) curNode = curNode.getNextSibling();
                }
                internalSaveToStream(cutoffPolicy);

                if (fExclCanon) {
                    // PIs and comments after the document element
                    while (curNode != null) {
                        if ((curNode.getNodeType() == 7) || (curNode.getNodeType() == 8))
                            curNode.internalSaveToStream(cutoffPolicy);
                        curNode = curNode.getNextSibling();
                    }
                }
            }

            // all should be written, fetch it via encoder
            Result = enc.getData();
        } finally {
            // The output encoder is removed and the codec freed even when writing raised.
            fOwnerDocument.fParser.fOEnc = null;
            SBUtils.freeAndNil(new Object[]{enc});
        }
        return Result;
    }

    /**
     * Adds a declaration to node for its own prefix, and for each prefixed attribute other than
     * xmlns, when that prefix does not resolve to the URI it carries; an attribute prefix that
     * already has a declaration is skipped. With forTree it repeats for every element descendant,
     * and canContext is only passed along.
     */
    public static final void $getOuterXMLCanonical$1902$setAbsentNS(GetOuterXMLCanonicalSetAbsentNSVars canContext, TElXMLDOMElement node, boolean forTree) {
        String ns = "";
        int i = 0;
        if (0 != system.fpc_unicodestr_compare_equal(node.getCurrentNSURI(node.getPrefix()), node.getNamespaceURI())) {
            node.setAttributeNS("", "xmlns:" + node.getPrefix(), node.getNamespaceURI());
        }

        try {
            // last is fixed before the loop, so declarations appended during it are not checked
            // again.
            for (int last = node.fAttributes.getCount() - 1; i <= last; i++) {
                ns = node.getAttributes().getItem_2(i).getPrefix();
                if ((ns == null ? 0 : ns.length()) > 0 && (0 != system.fpc_unicodestr_compare_equal(ns, "xmlns"))) {
                    if ((0 != system.fpc_unicodestr_compare_equal(node.getCurrentNSURI(ns), node.getAttributes().getItem_2(i).getNamespaceURI()))) {
                        if ((!(node.hasAttribute("xmlns:" + ns))))
                            node.setAttributeNS("",
                                    "xmlns:" + ns, node.getAttributes().getItem_2(i).getNamespaceURI());
                    }
                }
            }
        } finally {
            SBUtils.releaseString(new String[]{ns});
        }

        if (forTree) {
            for (TElXMLDOMNode curNode = node.getFirstChild(); curNode != null;) {
                if (curNode.getNodeType() == 1)
                    $getOuterXMLCanonical$1902$setAbsentNS(canContext, (TElXMLDOMElement)curNode, forTree);
                curNode = curNode.getNextSibling();
            }
        }
    }

    /**
     * Sets attOrns to value on node only when node has no attribute of that qualified name, so an
     * existing value is kept. With forTree it repeats down every element descendant;
     * getOuterXMLCanonical passes false, so only the copy's root changes.
     */
    public static final void $getOuterXMLCanonical$1902$setSimpleInheritableAttributes(GetOuterXMLCanonicalSetAbsentNSVars canContext, TElXMLDOMElement node, boolean forTree, String attOrns, String value)
    {
        TElXMLDOMNode curNode = null;

        if (node.getAttributeNode(attOrns) == null)
            node.setAttributeNS("", attOrns, value);

        if (forTree) {
            for (curNode = node.getFirstChild(); curNode != null;) {
                if (curNode.getNodeType() == 1)
                    $getOuterXMLCanonical$1902$setSimpleInheritableAttributes(canContext, (TElXMLDOMElement)curNode, forTree, attOrns, value);
                curNode = curNode.getNextSibling();
            }
        }
    }

    /**
     * For policies 3 and 4, writes an exclusive canonical form of a deep copy: only the
     * declarations whose prefix is in prefixList survive removeNS, listed prefixes missing from
     * the copy are taken from the parent, and setNS marks the copy exclusive and declares the
     * prefixes it uses. Other policies go to the overload that takes only the parent.
     */
    public final String getOuterXMLCanonical(short cutoffPolicy, String prefixList, TElXMLDOMNode parent) {
        String Result = "";
        GetOuterXMLCanonicalRemoveNSVars nsc = new GetOuterXMLCanonicalRemoveNSVars();
        nsc.$hiddenPrefixes = new String[0];
        TElXMLDOMElement copyElem = null;
        String listRest = "";
        String prefix = "";
        int count = 0;
        int i, n, j = 0;

        if (cutoffPolicy == 3 || cutoffPolicy == 4) {
            if (parent == null) parent = getParentNode();
            try {
                // the inclusive prefix list is space-separated
                if ((prefixList == null ? 0 : prefixList.length()) != 0) listRest = SBStrUtils.stringTrim(prefixList); else {
                    listRest = "";
                }

                // one entry per space-separated token at most
                count = (listRest == null ? 0 : listRest.length()) > 0 ? 1 : 0;
                if (count > 0) {
                    for (i = 1; i <= listRest.length(); i++) {
                        if (listRest.charAt(i - 1) == ' ') ++count;
                    }
                }
                nsc.Prefixes = new String[count];

                if ((listRest == null ? 0 : listRest.length()) > 0) {
                    n = 0;
                    // Tokenizing starts again from the full prefixList string.
                    listRest = prefixList;
                    while ((listRest == null ? 0 : listRest.length()) > 0) {
                        j = 1;
                        while ((listRest == null ? 0 : listRest.length()) >= j && listRest.charAt(j - 1) != ' ') j++;
                        // A token runs up to the next space; the rest after that space is trimmed
                        // for the next round.
                        prefix = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(listRest, 1, j - 1));
                        listRest = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(listRest, j + 1));

                        if ((prefix == null ? 0 : prefix.length()) != 0) {
                            // "#default" stands for the empty prefix, the form that removeNS and
                            // getCurrentNSURI use for the default declaration.
                            if (0 == system.fpc_unicodestr_compare_equal(prefix, "#default")) // the default namespace
                                prefix = "";

                            // only add prefix if it isn't listed yet
                            boolean listed = false;
                            for (int k = 0; k <= n - 1; k++) {
                                if (0 == system.fpc_unicodestr_compare_equal(nsc.Prefixes[k], prefix)) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) {
                                nsc.Prefixes[n] = prefix;
                                n++;
                            }
                        }
                    }

                    // Shrinks the array to the distinct entries: the example above yields "a", "b"
                    // and "" with n = 3.
                    nsc.Prefixes = Arrays.copyOf(nsc.Prefixes, n);
                }

                // remove all namespace declarations but those with a prefix in the list
                copyElem = (TElXMLDOMElement)(cloneNode(true));
                $getOuterXMLCanonical$1902$removeNS(nsc, copyElem);

                // listed prefixes not declared in the copy take their declaration from the parent
                if (parent != null && (parent.getNodeType() == 1)) {
                    for (i = 0; i <= (nsc.Prefixes == null ? 0 : nsc.Prefixes.length) - 1; i++) {
                        String nsUri = copyElem.getCurrentNSURI(nsc.Prefixes[i]);
                        // Only listed prefixes that resolve to "" in the copy are considered; when
                        // the parent has a binding for one, a declaration with that URI is added
                        // to the copy's root.
                        if ((nsUri == null ? 0 : nsUri.length()) == 0) {
                            // For the empty prefix, a stale "xmlns" attribute is removed, and the
                            // parent is not consulted.
                            if ((nsc.Prefixes[i] == null ? 0 : nsc.Prefixes[i].length()) == 0
                                    && copyElem.getAttributeNode("xmlns") != null) {
                                copyElem.removeAttribute("xmlns");
                                continue;
                            }
                            String parentNsUri = ((TElXMLDOMElement)parent).getCurrentNSURI(nsc.Prefixes[i]);
                            if ((parentNsUri == null ? 0 : parentNsUri.length()) > 0) {
                                copyElem.setAttributeNS("", "xmlns:" + nsc.Prefixes[i], parentNsUri);
                            }
                        }
                    }
                }

                // declare the namespaces used by the copy
                $getOuterXMLCanonical$1902$setNS(nsc, copyElem);

                try {
                    // The copy is rendered through the parent-only overload, with policy 1 for 3
                    // and 2 for 4. Because setNS set fExclCanon on the copy, that overload writes
                    // it directly, without the ancestor merging or the added declarations.
                    if (cutoffPolicy != 3)
                        Result = copyElem.getOuterXMLCanonical((short) 2, parent);
                    else
                        Result = copyElem.getOuterXMLCanonical((short) 1, parent);
                } finally {
                    SBUtils.freeAndNil(new Object[]{copyElem});
                }
            } finally {
                // The prefix array and the temporary strings are released on every exit path.
                String[][] prefixesRef = new String[][]{nsc.Prefixes};
                SBUtils.releaseArray(prefixesRef);
                nsc.Prefixes = prefixesRef[0];
                SBUtils.releaseString(new String[]{listRest});
                SBUtils.releaseString(new String[]{prefix});
            }
        } else {
            Result = getOuterXMLCanonical(cutoffPolicy, parent);
        }
        return Result;
    }

    /**
     * Deletes every xmlns-prefixed attribute whose local name is not in Prefixes, recursing into
     * all element descendants. The default declaration has an empty local name, so it survives
     * only when "#default" was listed.
     */
    public static final void $getOuterXMLCanonical$1902$removeNS(GetOuterXMLCanonicalRemoveNSVars nsc, TElXMLDOMElement element) {
        boolean keep = false;
        String prfx = "";

        try {
            // walk backwards so that removals don't shift unvisited attributes
            for (int i = element.getAttributes().getCount() - 1; i >= 0; i--) {
                if (0 == system.fpc_unicodestr_compare_equal(element.getAttributes().getItem_2(i).getPrefix(), "xmlns")) {
                    keep = false;
                    prfx = element.getAttributes().getItem_2(i).getLocalName();
                    for (int j = 0; j <= (nsc.Prefixes == null ? 0 : nsc.Prefixes.length) - 1; j++) {
                        if (0 == system.fpc_unicodestr_compare_equal(nsc.Prefixes[j], prfx)) {
                            keep = true;
                            break;
                        }
                    }

                    if (!keep)
                        element.removeAttribute(element.getAttributes().getItem_2(i).getNodeName());
                }
            }
        } finally {
            SBUtils.releaseString(new String[]{prfx});
        }

        for (TElXMLDOMNode curNode = element.getFirstChild(); curNode != null;) {
            if (curNode.getNodeType() == 1)
                $getOuterXMLCanonical$1902$removeNS(nsc, (TElXMLDOMElement)curNode);
            curNode = curNode.getNextSibling();
        }
    }

    /**
     * Marks element as exclusive and, with prefix updates off, adds declarations for its own
     * prefix and its prefixed attributes when they do not resolve to the URIs they carry and the
     * prefix is not in Prefixes. It then turns updates back on and recurses into element children.
     * fExclCanon stays set afterwards, which later makes internalSaveToStream skip adding
     * declarations.
     */
    public static final void $getOuterXMLCanonical$1902$setNS(GetOuterXMLCanonicalRemoveNSVars nsc, TElXMLDOMElement element) {
        String ns = "";
        boolean found = false;
        element.fExclCanon = true;
        // With this flag on, the updatePrefix call inside setAttributeNS returns at once, so
        // prefixes are not re-mapped while declarations are added.
        element.fDisablePrefixUpdate = true;

        try {
            // the element's own namespace
            if (0 != system.fpc_unicodestr_compare_equal(element.getCurrentNSURI(element.getPrefix()), element.getNamespaceURI())) {
                found = false;
                ns = element.getPrefix();
                for (int j = 0; j <= (nsc.Prefixes == null ? 0 : nsc.Prefixes.length) - 1; j++) {
                    if (0 == system.fpc_unicodestr_compare_equal(nsc.Prefixes[j], ns)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    element.setAttributeNS("", "xmlns:" + ns, element.getNamespaceURI());
                }
            }
            // the namespaces of prefixed attributes
            for (int i = 0, last = element.getAttributes().getCount() - 1; i <= last; i++) {
                ns = element.getAttributes().getItem_2(i).getPrefix();
                if ((ns == null ? 0 : ns.length()) > 0 && 0 != system.fpc_unicodestr_compare_equal(ns, "xmlns")) {
                    if (0 != system.fpc_unicodestr_compare_equal(element.getCurrentNSURI(ns), element.getAttributes().getItem_2(i).getNamespaceURI())) {
                        found = false;
                        for (int j = 0; j <= (nsc.Prefixes == null ? 0 : nsc.Prefixes.length) - 1; j++) {
                            if (0 == system.fpc_unicodestr_compare_equal(nsc.Prefixes[j], ns)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            element.setAttributeNS("", "xmlns:" + ns, element.getAttributes().getItem_2(i).getNamespaceURI());
                        }
                    }
                }
            }
        } finally {
            SBUtils.releaseString(new String[]{ns});
        }

        element.fDisablePrefixUpdate = false;

        for (TElXMLDOMNode curNode = element.getFirstChild(); curNode != null;) {
            if (curNode.getNodeType() == 1)
                $getOuterXMLCanonical$1902$setNS(nsc, (TElXMLDOMElement)curNode);
            curNode = curNode.getNextSibling();
        }
    }

    /**
     * Concatenates the data of text and CDATA children, resolved entity references and,
     * recursively, the text of child elements with separator on both sides; other children, such
     * as comments, add nothing. With separator "|", <a>x<b>y</b>z</a> gives "x|y|z".
     */
    public final String innerText(String separator) {
        String Result = "";
        String entName = "";
        String entText = "";
        TElXMLDOMNode curChild = null;
        TElXMLDOMCharacterData character = null;

        try {
            curChild = getFirstChild();

            while (curChild != null) {
                if (curChild.getNodeType() == 3 || curChild.getNodeType() == 4) {
                    // text or CDATA
                    character = (TElXMLDOMCharacterData)curChild;
                    // Character data that is not loaded yet is reloaded with policy 4 before it is
                    // read.
                    if (!(character.getLoaded()))
                        character.reloadData((short) 4);
                    Result = Result + character.getData();
                } else if (curChild.getNodeType() == 5) {
                    // entity reference: predefined and numeric ones are resolved
                    entName = curChild.getNodeValue();
                    if (0 == system.fpc_unicodestr_compare_equal(entName, "apos"))
                        entText = "'";
                    else if (0 == system.fpc_unicodestr_compare_equal(entName, "amp"))
                        entText = "&";
                    else if (0 == system.fpc_unicodestr_compare_equal(entName, "lt"))
                        entText = "<";
                    else if (0 == system.fpc_unicodestr_compare_equal(entName, "gt"))
                        entText = ">";
                    else if (0 == system.fpc_unicodestr_compare_equal(entName, "quot"))
                        entText = "\"";
                    else if (SBStrUtils.strToIntDef(entName, -1) < 0)
                        entText = "&" + entName + ";";
                    else
                        entText = String.valueOf((char) SBStrUtils.strToInt(entName));
                    Result = Result + entText;
                } else if (curChild.getNodeType() == 1) {
                    // The separator goes on both sides of each child element's text, so adjacent
                    // child elements produce it twice between them.
                    Result = Result + separator + ((TElXMLDOMElement)curChild).innerText(separator) + separator;
                }

                curChild = curChild.getNextSibling();
            }

        } finally {
            SBUtils.releaseString(new String[]{entName});
            SBUtils.releaseString(new String[]{entText});
        }
        return Result;
    }

    /**
     * Returns the value of the first attribute with this qualified name, or "" when there is none,
     * so an empty value and a missing attribute look the same; hasAttribute tells them apart.
     */
    public final String getAttribute(String name) {
        String Result = "";
        int i = 0;
        Result = "";
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            if (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNodeName(), name)) {
                Result = fAttributes.getItem_2(i).getNodeValue();
                break;
            }
        }
        return Result;
    }

    /**
     * Sends "xmlns" and prefixed names through setAttributeNS, the latter with the URI the prefix
     * resolves to here ("" if undeclared). An unprefixed name updates the first no-namespace
     * attribute of that name or appends a new one; this path does not call updatePrefix.
     */
    public final void setAttribute(String name, String value) {
        String URI = "";
        String prefix = "";
        int i = 0;

        if (0 != system.fpc_unicodestr_compare_equal(name, "xmlns"))
        {
            prefix = SBXMLCore.xmlGetPrefix(name);
            if ((prefix == null ? 0 : prefix.length()) > 0) {
                // prefixed name: use the namespace bound to the prefix
                URI = getCurrentNSURI(prefix);
                try {
                    setAttributeNS(URI, name, value);
                } finally {
                    SBUtils.releaseString(new String[]{prefix});
                    SBUtils.releaseString(new String[]{URI});
                }
                return;
            }

            for (i = 0; i <= fAttributes.getCount() - 1; i++)
                if ((fAttributes.getItem_2(i).getNamespaceURI() == null ? 0 : fAttributes.getItem_2(i).getNamespaceURI().length()) == 0) {
                    if (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNodeName(), name)) {

                        ((TElXMLDOMAttr)(fAttributes.getItem_2(i))).setNodeValue(value);

                        return;
                    }
                }

            TElXMLDOMAttr newAttr = new TElXMLDOMAttr(fOwnerDocument);
            newAttr.fNodeName = name;
            // An empty name raises EXMLDOMSyntax before anything is added to the map.
            if ((newAttr.fNodeName == null ? 0 : newAttr.fNodeName.length()) == 0) throw new EXMLDOMSyntax(725045, "SetAttribute w/ empty name");
            newAttr.setNodeValue(value);

            // The new attribute's index is its position at the end of the map.
            newAttr.fRelativeIndex = fAttributes.getCount();
            fAttributes.add_2(newAttr);
        } else
            // set the new ns rather
            setAttributeNS("", name, value);
    }

    /**
     * Matches on both namespace URI and local name, returning the first match's value or "" when
     * there is none.
     */
    public final String getAttributeNS(String URI, String name) {
        String Result = "";
        int i = 0;
        Result = "";
        for (i = 0; i <= fAttributes.getCount() - 1; i++)
            if ((0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNamespaceURI(), URI)) && (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getLocalName(), name))) {
                Result = fAttributes.getItem_2(i).getNodeValue();
                break;
            }
        return Result;
    }

    /**
     * Updates the attribute whose namespace URI and qualified name both match, or appends a new
     * one, and then runs updatePrefix over this element and its descendants. Example: "xmlns:p"
     * gives prefix "xmlns" and local name "p", while a lone "xmlns" becomes prefix "xmlns" with an
     * empty local name.
     */
    public final void setAttributeNS(String URI, String qualifiedName, String value) {
        int i = 0;
        TElXMLDOMAttr at = null;
        TElXMLDOMAttr newAttr = null;
        // "xmlns:" with an empty prefix names the default declaration, whose node name is "xmlns"
        if (0 == system.fpc_unicodestr_compare_equal(qualifiedName, "xmlns:")) qualifiedName = "xmlns";
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {

            at = (TElXMLDOMAttr)(fAttributes.getItem_2(i));
            if ((0 == system.fpc_unicodestr_compare_equal(at.getNamespaceURI(), URI)) && (0 == system.fpc_unicodestr_compare_equal(at.getNodeName(), qualifiedName))) {
                at.setNodeValue(value);

                // a default namespace declaration changes the element's namespace
                if ((0 == system.fpc_unicodestr_compare_equal(at.getPrefix(), "xmlns")))
                    if ((at.fNodeName == null ? 0 : at.fNodeName.length()) == 0)
                        fNamespaceURI = value;
                updatePrefix(true);

                return;
            }
        }
        newAttr = new TElXMLDOMAttr(fOwnerDocument);

        newAttr.fNamespaceURI = URI;
        newAttr.fPrefix = SBXMLCore.xmlGetPrefix(qualifiedName);
        newAttr.fNodeName = SBXMLCore.xmlGetLocalName(qualifiedName);
        newAttr.setNodeValue(value);

        // Only namespace declarations may have an empty local name; anything else raises before
        // the attribute is added.
        if ((newAttr.fNodeName == null ? 0 : newAttr.fNodeName.length()) == 0 && (0 != system.fpc_unicodestr_compare_equal(newAttr.fPrefix, "xmlns"))) throw new EXMLDOMSyntax(725045, "SetAttributeNS w/ empty name");

        // "xmlns" alone is stored with the prefix "xmlns" and an empty local name
        if (((newAttr.fPrefix == null ? 0 : newAttr.fPrefix.length()) == 0) && 0 == system.fpc_unicodestr_compare_equal(newAttr.fNodeName, "xmlns"))
        {
            newAttr.fPrefix = newAttr.fNodeName;
            newAttr.fNodeName = "";
        }

        // A new default declaration gives the element its namespace only when it had none; an
        // existing namespace is kept.
        if ((0 == system.fpc_unicodestr_compare_equal(newAttr.fPrefix, "xmlns")) && (((newAttr.fNodeName == null ? 0 : newAttr.fNodeName.length()) == 0) && ((fNamespaceURI == null ? 0 : fNamespaceURI.length()) == 0)))
            fNamespaceURI = newAttr.getNodeValue();

        newAttr.fRelativeIndex = fAttributes.getCount();
        fAttributes.add_2(newAttr);

        // Runs after the attribute is stored, so the new declaration is already visible to
        // getCurrentNSURI.
        updatePrefix(true);
    }

    /**
     * Removes and frees the first attribute whose namespace URI and local name both match, then
     * shifts the later indexes down by one as removeAttribute does.
     */
    public final void removeAttributeNS(String namespaceURI, String localName) {
        int i = 0;
        TElXMLDOMNode att = null;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            att = fAttributes.getItem_2(i);
            if (0 == system.fpc_unicodestr_compare_equal(att.getNamespaceURI(), namespaceURI)) if (0 == system.fpc_unicodestr_compare_equal(att.getLocalName(), localName)) {

                fAttributes.getItem_2(i).Free();
                fAttributes.removeAt(i);
                // reset the relative indexes up to the end of the list
                for (int k = i; k <= fAttributes.getCount() - 1; k++) {
                    fAttributes.getItem_2(k).fRelativeIndex--;
                }

                break;
            }
        }

    }

    /**
     * Returns the first attribute whose namespace URI and local name both match, or null;
     * hasAttributeNS relies on this lookup.
     */
    public final TElXMLDOMAttr getAttributeNodeNS(String namespaceURI, String localName) {
        TElXMLDOMAttr Result = null;
        int i = 0;
        Result = null;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            if ((0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getNamespaceURI(), namespaceURI)) && (0 == system.fpc_unicodestr_compare_equal(fAttributes.getItem_2(i).getLocalName(), localName))) {

                Result = (TElXMLDOMAttr)(fAttributes.getItem_2(i));
                break;
            }
        }
        return Result;
    }

    /**
     * Like setAttributeNode, but matches on namespace URI and local name: a replaced node is
     * returned with index 0 and not freed, and a new node is appended with null returned.
     */
    public final TElXMLDOMAttr setAttributeNodeNS(TElXMLDOMAttr newAttr) {
        TElXMLDOMAttr Result = null;
        int i = 0;
        int index = 0;
        for (i = 0; i <= fAttributes.getCount() - 1; i++) {
            TElXMLDOMNode att = fAttributes.getItem_2(i);
            if ((0 == system.fpc_unicodestr_compare_equal(att.getNamespaceURI(), newAttr.getNamespaceURI())) && (0 == system.fpc_unicodestr_compare_equal(att.getLocalName(), newAttr.getLocalName()))) {
                index = i;
                Result = (TElXMLDOMAttr)fAttributes.getItem_2(index);

                fAttributes.setItem(index, newAttr);
                newAttr.fRelativeIndex = index;
                Result.fRelativeIndex = 0;
                return Result;
            }
        }

        newAttr.fRelativeIndex = fAttributes.getCount();
        fAttributes.add_2(newAttr);
        Result = null;
        return Result;
    }

    /**
     * Builds a node list over this element for the namespace and local name, with the remaining
     * options false.
     */
    public final TElXMLDOMNodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        TElXMLDOMNodeList Result = null;
        Result = new TElXMLDOMNodeList(this, namespaceURI, localName, false, false, false);
        return Result;
    }

    /**
     * Same as the overload above, but passes deep on as the fifth argument.
     */
    public final TElXMLDOMNodeList getElementsByTagNameNS(String namespaceURI, String localName, boolean deep)     {
        TElXMLDOMNodeList Result = null;
        Result = new TElXMLDOMNodeList(this, namespaceURI, localName, false, deep, false);
        return Result;
    }

    /**
     * True when getAttributeNode finds the qualified name, even if its value is empty.
     */
    public final boolean hasAttribute(String name) {
        boolean Result = false;
        Result = getAttributeNode(name) != null;
        return Result;
    }

    /**
     * True when an attribute with this namespace URI and local name exists, whatever its value.
     */
    public final boolean hasAttributeNS(String namespaceURI, String localName) {
        boolean Result = false;
        Result = getAttributeNodeNS(namespaceURI, localName) != null;
        return Result;
    }

    /**
     * Same result as getAttribute.
     */
    public final String getAttribStrings(String name) {
        String Result = "";
        Result = getAttribute(name);
        return Result;
    }

    /**
     * Same effect as setAttribute.
     */
    public final void setAttribStrings(String name, String value)    {
        setAttribute(name, value);
    }

    /**
     * Resolves a prefix to its namespace URI by walking up the element ancestors for the nearest
     * "xmlns:<prefix>" attribute. The prefix "xmlns" always yields an empty string. An empty
     * prefix looks up the default declaration, whose node name is "xmlns".
     * When nothing is declared, the "xml" prefix falls back to its fixed namespace and every other
     * prefix gives "".
     */
    public final String getCurrentNSURI(String prefix) {
        String Result = "";
        TElXMLDOMNode node = null;
        TElXMLDOMAttr attrNode = null;
        String attrName = "";
        if (0 != system.fpc_unicodestr_compare_equal(prefix, "xmlns")) {

            // look for the nearest declaration of the prefix up the element chain
            attrName = (prefix == null ? 0 : prefix.length()) > 0 ? "xmlns:" + prefix : "xmlns";
            node = this;
            attrNode = null;
            // This element's own declarations are checked first, and the walk stops at the first
            // declaration found or at the first ancestor that is not an element. Example: with no
            // declaration here and a parent carrying xmlns:p="u", prefix "p" gives "u".
            while (node != null && node.getNodeType() == 1 && attrNode == null) {
                attrNode = ((TElXMLDOMElement)node).getAttributeNode(attrName);
                node = node.getParentNode();
            }
            if (attrNode != null)
                Result = attrNode.getNodeValue();
            else
                Result = "";

            // the xml prefix is bound implicitly
            if ((Result == null ? 0 : Result.length()) == 0 && 0 == system.fpc_unicodestr_compare_equal(attrName, "xmlns:xml"))
                Result = "http://www.w3.org/XML/1998/namespace";
        } else
            Result = "";
        return Result;
    }

    /**
     * Leaves the names, the attribute map and the children at their Java default of null; only the
     * protected constructor creates an attribute map.
     */
    public TElXMLDOMElement() {}

    /**
     * Empty; the static initializer calls it once when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {}
}
