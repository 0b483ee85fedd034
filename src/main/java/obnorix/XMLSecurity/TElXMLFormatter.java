/*
 * Builds a formatted DOM tree by passing each element and text append through optional callbacks
 * that can add whitespace around elements or replace text. A slash-separated path of ancestor
 * element names and a depth counter are the shared state. Each append method extends the path with
 * the parent's segment and raises the level, runs the callback, then restores both in a finally
 * block. internalPush and internalPop move the same state as the caller descends and ascends, and
 * internalClear resets it. When the relevant callback has no code assigned, each method hands the
 * work to the base formatter.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLFormatter extends TElXMLCustomFormatter {

    /**
     * Element callback; a null method.code means unassigned, which sends every element-appending
     * method to the base class.
     */
    protected TSBXMLFormatElementEvent FOnFormatElement;
    /**
     * Text callback; internalAppendElementWithText also checks it, so setting only this callback
     * still takes the custom route there.
     */
    protected TSBXMLFormatTextEvent FOnFormatText;
    /**
     * Chain of "/segment" parts, one per ancestor, such as "/ds:Signature/ds:SignedInfo"; it is
     * empty at the root.
     */
    protected String FPath;
    /**
     * Depth passed to callbacks; raised around each callback and by internalPush, lowered on the
     * matching restore or internalPop.
     */
    protected int FLevel;

    // Path segment for the element, using a fixed prefix for well-known namespaces
    protected final String getElementName(TElXMLDOMElement element) {
        String tempVar = "";
        String result;
        // A null element yields the empty XML string, so callers appending "/" plus this value
        // leave a trailing slash, e.g. "/a" becomes "/a/".
        if (element != null) {
            // The one-slot array stands in for an out parameter that the concat helper writes.
            String[] tempVarRef = new String[]{ tempVar };
            // Known namespaces map to a fixed prefix plus the local name, whatever prefix the
            // document itself used, so paths look the same across inputs; any other namespace
            // falls back to the node name as stored.
            if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0)
                system.fpc_unicodestr_concat(tempVarRef, "ds:", element.getLocalName());
            else
                if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.w3.org/2001/04/xmlenc#") == 0)
                    system.fpc_unicodestr_concat(tempVarRef, "xenc:", element.getLocalName());
                else
                    if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.w3.org/2002/07/decrypt#") == 0)
                        system.fpc_unicodestr_concat(tempVarRef, "http://www.w3.org/2002/07/decrypt#:", element.getLocalName());
                    else
                        if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.w3.org/2001/10/xml-exc-c14n#") == 0)
                            system.fpc_unicodestr_concat(tempVarRef, "ec:", element.getLocalName());
                        else
                            if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://uri.etsi.org/01903/v1.1.1#") == 0)
                                system.fpc_unicodestr_concat(tempVarRef, "xades_v111:", element.getLocalName());
                            else
                                if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://uri.etsi.org/01903/v1.2.2#") == 0)
                                    system.fpc_unicodestr_concat(tempVarRef, "xades_v122:", element.getLocalName());
                                else
                                    if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://uri.etsi.org/01903/v1.3.2#") == 0)
                                        system.fpc_unicodestr_concat(tempVarRef, "xades_v132:", element.getLocalName());
                                    else
                                        if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://uri.etsi.org/01903/v1.4.1#") == 0)
                                            system.fpc_unicodestr_concat(tempVarRef, "xades_v141:", element.getLocalName());
                                        else
                                            tempVarRef[0] = element.getNodeName();
            tempVar = tempVarRef[0];
        } else
            tempVar = SBXMLDefs.EmptyXMLString;
        result = tempVar;
        return result;
    }

    protected void internalAppendElement(TElXMLDOMElement parent, TElXMLDOMElement child) {
        String newText = "";
        String addElementTextBefore = "";
        String addElementTextAfter = "";
        TElXMLFormatElementParams par = null;
        // With no element callback the base behaviour applies and path and level are left
        // untouched.
        if (FOnFormatElement.method.code == null)
            super.internalAppendElement(parent, child);
        else {
            par = new TElXMLFormatElementParams();
            par.StartTagWhitespace = SBXMLDefs.EmptyXMLString;
            par.EndTagWhitespace = SBXMLDefs.EmptyXMLString;
            addElementTextBefore = SBXMLDefs.EmptyXMLString;
            addElementTextAfter = SBXMLDefs.EmptyXMLString;
            // The current path is saved here so the finally block can restore it even when the
            // callback throws.
            newText = FPath;
            try {
                String[] refVar0 = new String[1];
                refVar0[0] = FPath;
                String[] tempVarRef = new String[3];
                tempVarRef[0] = FPath;
                tempVarRef[1] = "/";
                tempVarRef[2] = getElementName(parent);
                // The path gains the parent's segment, not the child's, so the callback sees the
                // child with a path ending at its parent. For example, "/a" with parent ds:X
                // becomes "/a/ds:X" while the level goes from 0 to 1.
                system.fpc_unicodestr_concat_multi(refVar0, tempVarRef);
                FPath = refVar0[0];
                FLevel++;
                try {
                    // The callback reports its whitespace choices by setting StartTagWhitespace
                    // and EndTagWhitespace on par.
                    FOnFormatElement.invoke(this, child, FLevel, FPath, par);
                    addElementTextBefore = par.StartTagWhitespace;
                    addElementTextAfter = par.EndTagWhitespace;
                } finally {
                    // The path and level are restored before the DOM is touched, so the appends
                    // below run at the caller's depth.
                    FPath = newText;
                    FLevel--;
                }
                // Whitespace is added to the parent before the child is appended, so it lands in
                // front of the child's start tag; with no parent element nothing is attached.
                if (parent != null) {
                    if (addElementTextBefore != null && addElementTextBefore.length() > 0)
                        SBXMLUtils.addTextToXMLElement(addElementTextBefore, parent);
                    parent.appendChild(child);
                }
                // End whitespace becomes trailing text inside the child, placing it before the
                // child's end tag; this happens even when there is no parent.
                if (addElementTextAfter != null && addElementTextAfter.length() > 0)
                    SBXMLUtils.addTextToXMLElement(addElementTextAfter, child);
            } finally {
                // All three working strings are handed to releaseString on every exit path,
                // including exceptions.
                SBUtils.releaseString(new String[]{
                    addElementTextBefore
                });
                SBUtils.releaseString(new String[]{
                    addElementTextAfter
                });
                SBUtils.releaseString(new String[]{
                    newText
                });
            }
        }
    }

    /**
     * This variant builds the element from a custom element through saveToXML and returns it, or
     * null when nothing was built.
     */
    protected TElXMLDOMElement internalAppendElement(TElXMLDOMElement parent, TElXMLCustomElement child, TElXMLDOMDocument document) {
        String newText = "";
        String addElementTextBefore = "";
        String addElementTextAfter = "";
        TElXMLDOMElement resultElem = null;
        TElXMLFormatElementParams par = null;
        if (FOnFormatElement.method.code == null)
            resultElem = super.internalAppendElement(parent, child, document);
        else {
            par = new TElXMLFormatElementParams();
            par.StartTagWhitespace = SBXMLDefs.EmptyXMLString;
            par.EndTagWhitespace = SBXMLDefs.EmptyXMLString;
            addElementTextBefore = SBXMLDefs.EmptyXMLString;
            addElementTextAfter = SBXMLDefs.EmptyXMLString;
            newText = FPath;
            try {
                // Unlike the other append methods, the path is extended only when a parent exists,
                // so a root element sees the caller's path unchanged.
                if (parent != null) {
                    String[] refVar1 = new String[1];
                    refVar1[0] = FPath;
                    String[] tempVarRef0 = new String[3];
                    tempVarRef0[0] = FPath;
                    tempVarRef0[1] = "/";
                    tempVarRef0[2] = getElementName(parent);
                    system.fpc_unicodestr_concat_multi(refVar1, tempVarRef0);
                    FPath = refVar1[0];
                }
                FLevel++;
                try {
                    // saveToXML receives this formatter after the path and level are raised, so
                    // any appends it makes for nested content see the deeper level and longer
                    // path.
                    resultElem = child.saveToXML(document, this);
                    // A null result returns at once without appending or calling the callback; the
                    // finally blocks still restore the path and release the strings.
                    if (resultElem != null) {
                        FOnFormatElement.invoke(this, resultElem, FLevel, FPath, par);
                        addElementTextBefore = par.StartTagWhitespace;
                        addElementTextAfter = par.EndTagWhitespace;
                    } else
                        return resultElem;
                } finally {
                    FPath = newText;
                    FLevel--;
                }
                if (parent != null) {
                    if (addElementTextBefore != null && addElementTextBefore.length() > 0)
                        SBXMLUtils.addTextToXMLElement(addElementTextBefore, parent);
                    parent.appendChild(resultElem);
                }
                if (addElementTextAfter != null && addElementTextAfter.length() > 0)
                    SBXMLUtils.addTextToXMLElement(addElementTextAfter, resultElem);
            } finally {
                SBUtils.releaseString(new String[]{
                    addElementTextBefore
                });
                SBUtils.releaseString(new String[]{
                    addElementTextAfter
                });
                SBUtils.releaseString(new String[]{
                    newText
                });
            }
        }
        // In the base-class branch this is whatever the base returned; otherwise it is the element
        // built above.
        return resultElem;
    }

    protected void internalAppendElementWithText(TElXMLDOMElement parent, TElXMLDOMElement child, String text, short textType) {
        String newText = "";
        String addElementTextBefore = "";
        String addElementTextAfter = "";
        TElXMLFormatElementParams par = null;
        // The custom branch runs when either callback is assigned, since both the text and the
        // element may need formatting.
        if ((FOnFormatElement.method.code == null) && (FOnFormatText.method.code == null))
            super.internalAppendElementWithText(parent, child, text, textType);
        else {
            par = new TElXMLFormatElementParams();
            par.StartTagWhitespace = SBXMLDefs.EmptyXMLString;
            par.EndTagWhitespace = SBXMLDefs.EmptyXMLString;
            addElementTextBefore = SBXMLDefs.EmptyXMLString;
            addElementTextAfter = SBXMLDefs.EmptyXMLString;
            newText = FPath;
            try {
                String[] refVar2 = new String[1];
                refVar2[0] = FPath;
                String[] tempVarRef1 = new String[3];
                tempVarRef1[0] = FPath;
                tempVarRef1[1] = "/";
                tempVarRef1[2] = getElementName(parent);
                system.fpc_unicodestr_concat_multi(refVar2, tempVarRef1);
                FPath = refVar2[0];
                FLevel++;
                try {
                    // The text goes into the child before the element callback runs, so the
                    // callback sees the child already holding its content.
                    TElXMLCustomFormatter.appendText((Class) this.getClass(), this, child, text, textType);
                    // The element callback may be unassigned in this branch, and then both
                    // whitespace strings stay empty.
                    if (FOnFormatElement.method.code != null) {
                        FOnFormatElement.invoke(this, child, FLevel, FPath, par);
                        addElementTextBefore = par.StartTagWhitespace;
                        addElementTextAfter = par.EndTagWhitespace;
                    }
                } finally {
                    FPath = newText;
                    FLevel--;
                }
                if (parent != null) {
                    if (addElementTextBefore != null && addElementTextBefore.length() > 0)
                        SBXMLUtils.addTextToXMLElement(addElementTextBefore, parent);
                    // The child is appended only after any start whitespace, so that text precedes
                    // the child in the parent.
                    parent.appendChild(child);
                }
                if (addElementTextAfter != null && addElementTextAfter.length() > 0)
                    SBXMLUtils.addTextToXMLElement(addElementTextAfter, child);
            } finally {
                SBUtils.releaseString(new String[]{
                    addElementTextBefore
                });
                SBUtils.releaseString(new String[]{
                    addElementTextAfter
                });
                SBUtils.releaseString(new String[]{
                    newText
                });
            }
        }
    }

    /**
     * Text appends go through the text callback, which may replace the text outright.
     */
    protected void internalAppendText(TElXMLDOMElement parent, String text, short textType) {
        String str = "";
        if (FOnFormatText.method.code == null)
            super.internalAppendText(parent, text, textType);
        else {
            // str starts as the original text so the release in finally has a value even if the
            // callback throws.
            str = text;
            String oldPath = FPath;
            try {
                String[] refVar3 = new String[1];
                refVar3[0] = FPath;
                String[] tempVarRef2 = new String[3];
                tempVarRef2[0] = FPath;
                tempVarRef2[1] = "/";
                tempVarRef2[2] = getElementName(parent);
                system.fpc_unicodestr_concat_multi(refVar3, tempVarRef2);
                FPath = refVar3[0];
                FLevel++;
                try {
                    // Whatever the callback returns replaces the text, so returning the input
                    // unchanged keeps it as it was.
                    str = FOnFormatText.invoke(this, str, textType, FLevel, FPath);
                } finally {
                    FPath = oldPath;
                    FLevel--;
                }
                // The replacement text is added after the path and level are restored.
                SBXMLUtils.addTextToXMLElement(str, parent);
            } finally {
                SBUtils.releaseString(new String[]{
                    str
                });
                SBUtils.releaseString(new String[]{
                    oldPath
                });
            }
        }
    }

    /**
     * This works like the custom-element append, but places the new element before node instead of
     * at the end.
     */
    protected TElXMLDOMElement internalInsertBefore(TElXMLDOMElement parent, TElXMLDOMNode node, TElXMLCustomElement child, TElXMLDOMDocument document) {
        String newText = "";
        String addElementTextBefore = "";
        String addElementTextAfter = "";
        TElXMLFormatElementParams par = null;
        TElXMLDOMElement resultElem = null;
        if (FOnFormatElement.method.code == null)
            resultElem = super.internalInsertBefore(parent, node, child, document);
        else {
            par = new TElXMLFormatElementParams();
            par.StartTagWhitespace = SBXMLDefs.EmptyXMLString;
            par.EndTagWhitespace = SBXMLDefs.EmptyXMLString;
            addElementTextBefore = SBXMLDefs.EmptyXMLString;
            addElementTextAfter = SBXMLDefs.EmptyXMLString;
            newText = FPath;
            try {
                String[] refVar4 = new String[1];
                refVar4[0] = FPath;
                String[] tempVarRef3 = new String[3];
                tempVarRef3[0] = FPath;
                tempVarRef3[1] = "/";
                // The path is extended even with a null parent, adding an empty segment, because
                // getElementName returns the empty string for null.
                tempVarRef3[2] = getElementName(parent);
                system.fpc_unicodestr_concat_multi(refVar4, tempVarRef3);
                FPath = refVar4[0];
                FLevel++;
                try {
                    resultElem = child.saveToXML(document, this);
                    if (resultElem != null) {
                        FOnFormatElement.invoke(this, resultElem, FLevel, FPath, par);
                        addElementTextBefore = par.StartTagWhitespace;
                        addElementTextAfter = par.EndTagWhitespace;
                    } else
                        return resultElem;
                } finally {
                    FPath = newText;
                    FLevel--;
                }
                if (parent != null) {
                    if (addElementTextBefore != null && addElementTextBefore.length() > 0)
                        SBXMLUtils.insertTextBeforeXMLElement(addElementTextBefore, parent, node);
                    parent.insertBefore(resultElem, node);
                }
                if (addElementTextAfter != null && addElementTextAfter.length() > 0)
                    SBXMLUtils.addTextToXMLElement(addElementTextAfter, resultElem);
            } finally {
                SBUtils.releaseString(new String[]{
                    addElementTextBefore
                });
                SBUtils.releaseString(new String[]{
                    addElementTextAfter
                });
                SBUtils.releaseString(new String[]{
                    newText
                });
            }
        }
        return resultElem;
    }

    /**
     * Returns the formatter to root state before a fresh run.
     */
    protected void internalClear() {
        FLevel = 0;
        FPath = SBXMLDefs.EmptyXMLString;
    }

    protected void internalPush(TElXMLDOMElement element) {
        // The level rises even for a null element while the path stays unchanged, so each push
        // must still be matched by exactly one internalPop.
        FLevel++;
        if (element != null) {
            String[] refVar5 = new String[1];
            refVar5[0] = FPath;
            String[] tempVarRef4 = new String[3];
            tempVarRef4[0] = FPath;
            tempVarRef4[1] = "/";
            tempVarRef4[2] = getElementName(element);
            system.fpc_unicodestr_concat_multi(refVar5, tempVarRef4);
            FPath = refVar5[0];
        }
    }

    // Drops the last "/segment" from the current path
    protected void internalPop() {
        // pos is a 1-based scan position; it stops just past the last '/' or reaches 0 when there
        // is none.
        int pos = 0;
        FLevel--;
        pos = (FPath == null) ? 0 : FPath.length();
        // For "/a/b", pos moves from 4 to 3, where the character before it is '/'. The path keeps
        // the two characters before that slash and becomes "/a".
        while ((pos >= 1) && (FPath.charAt(pos - 1) != '/'))
            pos--;
        // With no slash, or with the only slash at the start such as "/a", the result is the empty
        // path.
        if (pos < 1)
            FPath = "";
        else
            FPath = SBStrUtils.stringSubstring(FPath, 1, pos - 1);
    }


    public TElXMLFormatter() {
        // Both events start with no code assigned, so the formatter behaves like its base class
        // until a callback is set.
        FOnFormatElement = new TSBXMLFormatElementEvent();
        FOnFormatText = new TSBXMLFormatTextEvent();
        FPath = SBXMLDefs.EmptyXMLString;
        FLevel = 0;
    }

    /**
     * The path string is released through the same helper the append methods use before the base
     * teardown runs.
     */
    public void Destroy() {
        String[] tempVar7 = new String[]{
            FPath
        };
        SBUtils.releaseString(tempVar7);
        FPath = tempVar7[0];
        super.Destroy();
    }

    /**
     * Returns a fresh event object filled by fpcDeepCopy from the field, not the field itself.
     */
    public TSBXMLFormatElementEvent getOnFormatElement() {
		TSBXMLFormatElementEvent result = new TSBXMLFormatElementEvent();
		FOnFormatElement.fpcDeepCopy(result);
		return result;
	}

	public void setOnFormatElement(TSBXMLFormatElementEvent value) {
		// Copies the argument into the existing field object; the field reference itself is never
		// replaced.
		value.fpcDeepCopy(FOnFormatElement);
	}

    public TSBXMLFormatTextEvent getOnFormatText() {
		TSBXMLFormatTextEvent result = new TSBXMLFormatTextEvent();
		FOnFormatText.fpcDeepCopy(result);
		return result;
	}

	public void setOnFormatText(TSBXMLFormatTextEvent value) {
		value.fpcDeepCopy(FOnFormatText);
	}

    /**
     * Inside a callback this is the depth of the element being formatted, one more than the
     * caller's level.
     */
    public int getLevel() {
        return FLevel;
    }

    /**
     * Overwrites the depth directly; later pushes, pops and callbacks start from this value.
     */
    public void setLevel(int value) {
        FLevel = value;
    }

    public String getPath() {
        return FPath;
    }

    /**
     * Overwrites the path directly; internalPop later trims this value by its last '/', so a path
     * without slashes pops to empty.
     */
    public void setPath(String value) {
        FPath = value;
    }

    static {
        // Runs the typed-constant initializer once, when the class is loaded; the helper shown has
        // an empty body.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

}
