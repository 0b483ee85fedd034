/*
 * Models the signed signature properties of an XAdES signature and moves them between fields and a
 * DOM element. The signing time (kept as raw XML text), Id, signing certificate list, V2
 * certificate list and policy identifier are created by the constructors. Signer role and
 * production place, in both forms, stay null until a getter, a setter or loadFromXML supplies
 * them. loadFromXML fills these fields from child elements and saveToXML writes only non-empty
 * parts back. FVersion controls both: version 1 forces some elements to be written, and versions 1
 * and 2 stop before any V2 element. clear resets the content; Destroy frees the owned children and
 * then the base part.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLSignedSignatureProperties extends TElXMLAdESElement {
    /**
     * Target that create finds by name, so a class passed to create that declares its own method
     * of this name yields its own instance type.
     */
    public static TElXMLSignedSignatureProperties create__fpcvirtualclassmethod__(Class cls, short aVersion, String rootElementName, boolean elementWildcard) { return new TElXMLSignedSignatureProperties(aVersion, rootElementName, elementWildcard); }
    /**
     * Finds the method named create__fpcvirtualclassmethod__ on cls and copies that holder into
     * createFunc. The result comes from invoking it with the three arguments, which gives
     * per-class dispatch of a static factory.
     */
    public static TElXMLSignedSignatureProperties create(Class cls, short aVersion, String rootElementName, boolean elementWildcard) {
        VirtualClassMethodHolder createFunc = new VirtualClassMethodHolder(); Object tempVar = null;
        new VirtualClassMethodHolder(cls, "create__fpcvirtualclassmethod__", 
            new Class[]{Class.class, short.class, String.class, boolean.class}).fpcDeepCopy(createFunc);
        return createFunc.invoke(aVersion, rootElementName, elementWildcard);
    }

    static { fpc_init_typed_consts_helper(); }
    /**
     * Uses the one-argument constructor, so the new instance keeps the version but gets the
     * default root name "SignedSignatureProperties" without a wildcard, whatever this object's own
     * root name was.
     */
    protected TElXMLAdESElement createInstance() { Object tempVar = null; return new TElXMLSignedSignatureProperties(FVersion); }

	protected TElXMLSignaturePolicyIdentifier FSignaturePolicyIdentifier;
	protected TElXMLCertIDList FSigningCertificate;
	protected TElXMLCertIDListV2 FSigningCertificateV2;
    /**
     * Signing time kept as XML dateTime text exactly as loaded or set; the Date accessors convert
     * it on each call.
     */
    protected String FSignedTime;
    /**
     * Null until getSignerRole, setSignerRole or loadFromXML supplies it; clear and Destroy free
     * it back to null.
     */
    protected TElXMLSignerRole FSignerRole;
    protected TElXMLSignerRoleV2 FSignerRoleV2;
    protected TElXMLSignatureProductionPlace FSignatureProductionPlace;
    protected TElXMLSignatureProductionPlaceV2 FSignatureProductionPlaceV2;
    protected String FID;
    
    /**
     * Creates the object on first call, so asking for it makes it exist. saveToXML reads the field
     * instead, so an unused production place is not created just to test whether it is empty.
     */
    public final TElXMLSignatureProductionPlace getSignatureProductionPlace() {  Object tempVar = null;
        if (FSignatureProductionPlace == null) {
            FSignatureProductionPlace = new TElXMLSignatureProductionPlace(FVersion);
        }

        return FSignatureProductionPlace;
    }

    public final TElXMLSignatureProductionPlaceV2 getSignatureProductionPlaceV2() {  Object tempVar = null;
        if (FSignatureProductionPlaceV2 == null) {
            FSignatureProductionPlaceV2 = new TElXMLSignatureProductionPlaceV2(FVersion);
        }

        return FSignatureProductionPlaceV2;
    }

    public final TElXMLSignerRole getSignerRole() {  Object tempVar = null;
        if (FSignerRole == null) {
            FSignerRole = new TElXMLSignerRole(FVersion);
        }

        return FSignerRole;

    }

    public final TElXMLSignerRoleV2 getSignerRoleV2() {  Object tempVar = null;
        if (FSignerRoleV2 == null) {
            FSignerRoleV2 = new TElXMLSignerRoleV2(FVersion);
        }

        return FSignerRoleV2;

    }

    /**
     * Parses the stored text on every call; no Date is cached.
     */
    public final Date getSignedTimeUTC() {  Object tempVar = null;
        return SBXMLUtils.xmlStringToDateTime(FSignedTime);
    }

    /**
     * Replaces the stored text with the formatted value, so getSignedTime returns the formatted
     * string afterwards.
     */
    public final void setSignedTimeUTC(Date value) {
        FSignedTime = SBXMLUtils.dateTimeToXMLString(value);
    }

    public final void setID(String value) {
        FID = value;
    }
    
    /**
     * The policy identifier and both certificate lists are required, so they are built here; the
     * four optional parts start null. The V2 list is given the element name
     * "SigningCertificateV2".
     */
    public TElXMLSignedSignatureProperties(short aVersion) {
        super(aVersion, "SignedSignatureProperties", false);
        FSignaturePolicyIdentifier = new TElXMLSignaturePolicyIdentifier(aVersion);
        FSigningCertificate = new TElXMLCertIDList();
        FSigningCertificateV2 = new TElXMLCertIDListV2(aVersion, "SigningCertificateV2");
        FSignedTime = SBXMLDefs.EmptyXMLString;
        FID = SBXMLDefs.EmptyXMLString;
        FSignerRole = null;
        FSignerRoleV2 = null;
        FSignatureProductionPlace = null;
        FSignatureProductionPlaceV2 = null;
	}
	
	/**
	 * Same setup as the one-argument constructor, but with a caller-chosen root element name.
	 */
	public TElXMLSignedSignatureProperties(short aVersion, String rootElementName) {
		super(aVersion, rootElementName, false);
        FSignaturePolicyIdentifier = new TElXMLSignaturePolicyIdentifier(aVersion);
        FSigningCertificate = new TElXMLCertIDList();
        FSigningCertificateV2 = new TElXMLCertIDListV2(aVersion, "SigningCertificateV2");
        FSignedTime = SBXMLDefs.EmptyXMLString;
        FID = SBXMLDefs.EmptyXMLString;
        FSignerRole = null;
        FSignerRoleV2 = null;
        FSignatureProductionPlace = null;
        FSignatureProductionPlaceV2 = null;
	}
	
	/**
	 * Full form used by the create factory; only the root element settings differ from the other
	 * constructors.
	 */
	public TElXMLSignedSignatureProperties(short aVersion, String rootElementName, boolean RootElementWildcard) {
		super(aVersion, rootElementName, RootElementWildcard);
        FSignaturePolicyIdentifier = new TElXMLSignaturePolicyIdentifier(aVersion);
        FSigningCertificate = new TElXMLCertIDList();
        FSigningCertificateV2 = new TElXMLCertIDListV2(aVersion, "SigningCertificateV2");
        FSignedTime = SBXMLDefs.EmptyXMLString;
        FID = SBXMLDefs.EmptyXMLString;
        FSignerRole = null;
        FSignerRoleV2 = null;
        FSignatureProductionPlace = null;
        FSignatureProductionPlaceV2 = null;
    }
	
	/**
	 * Each child is passed to freeAndNil inside a one-element array and read back, so the field
	 * receives whatever the helper leaves there. The base part is destroyed only after this
	 * class's own members.
	 */
	public void Destroy() {
        { Object[] freeObj = new Object[] { FSignaturePolicyIdentifier }; SBUtils.freeAndNil(freeObj); FSignaturePolicyIdentifier = (TElXMLSignaturePolicyIdentifier) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSigningCertificate }; SBUtils.freeAndNil(freeObj); FSigningCertificate = (TElXMLCertIDList) freeObj[0]; }
		{ Object[] freeObj = new Object[] { FSigningCertificateV2 }; SBUtils.freeAndNil(freeObj); FSigningCertificateV2 = (TElXMLCertIDListV2) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignerRole }; SBUtils.freeAndNil(freeObj); FSignerRole = (TElXMLSignerRole) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignerRoleV2 }; SBUtils.freeAndNil(freeObj); FSignerRoleV2 = (TElXMLSignerRoleV2) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignatureProductionPlace }; SBUtils.freeAndNil(freeObj); FSignatureProductionPlace = (TElXMLSignatureProductionPlace) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignatureProductionPlaceV2 }; SBUtils.freeAndNil(freeObj); FSignatureProductionPlaceV2 = (TElXMLSignatureProductionPlaceV2) freeObj[0]; }
        // Strings use the same array round trip so releaseString can reset the field through the
        // array slot.
        String[] strArray12_0 = new String[1];
        system.fpc_initialize_array_unicodestring(strArray12_0, 0);
        strArray12_0[0] = FSignedTime; SBUtils.releaseString(strArray12_0); FSignedTime = strArray12_0[0];
        String[] strArray22_0 = new String[1];
        system.fpc_initialize_array_unicodestring(strArray22_0, 0);
        strArray22_0[0] = FID; SBUtils.releaseString(strArray22_0); FID = strArray22_0[0];
        super.Destroy();
    }

    public void assign(TElXMLAdESElement source) {
        // Copying from another element is unsupported; any call throws.
        throw new EElXMLAdESError("Not implemented");
    }

    /**
     * Required children are cleared in place and keep their identity, while the optional ones are
     * freed to null so a later getter call builds a fresh one.
     */
    public void clear() {
        super.clear();
        FSignaturePolicyIdentifier.clear();
        FSigningCertificate.clear();
        FSigningCertificateV2.clear();
        FSignedTime = SBXMLDefs.EmptyXMLString;
        FID = SBXMLDefs.EmptyXMLString;
        { Object[] freeObj = new Object[] { FSignerRole }; SBUtils.freeAndNil(freeObj); FSignerRole = (TElXMLSignerRole) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignerRoleV2 }; SBUtils.freeAndNil(freeObj); FSignerRoleV2 = (TElXMLSignerRoleV2) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignatureProductionPlace }; SBUtils.freeAndNil(freeObj); FSignatureProductionPlace = (TElXMLSignatureProductionPlace) freeObj[0]; }
        { Object[] freeObj = new Object[] { FSignatureProductionPlaceV2 }; SBUtils.freeAndNil(freeObj); FSignatureProductionPlaceV2 = (TElXMLSignatureProductionPlaceV2) freeObj[0]; }
    }

    /**
     * An optional part counts as empty when it is absent. Example: only FSignedTime set to a
     * timestamp gives a length above 0, so the result is false; a freshly constructed object gives
     * true if its required children report empty.
     */
    public boolean isEmpty() {
		if (FSignaturePolicyIdentifier.isEmpty()
			&& ( ( FID == null ? 0 : FID.length() ) == 0 )
			&& (FSigningCertificate.getCount() == 0)
			&& (FSigningCertificateV2.isEmpty())
			&& ((FSignedTime == null ? 0 : FSignedTime.length()) == 0)
            && ((FSignerRole == null) || (FSignerRole.isEmpty()))
            && ((FSignerRoleV2 == null) || (FSignerRoleV2.isEmpty()))
            && ((FSignatureProductionPlace == null) || (FSignatureProductionPlace.isEmpty()))
            && ((FSignatureProductionPlaceV2 == null) || (FSignatureProductionPlaceV2.isEmpty())))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void loadFromXML(TElXMLDOMElement xml) {
        Object tempVar = null;
        TElXMLCertID certID = null;
        TElXMLDOMElement element = null;
        TElXMLDOMNode node = null;

        super.loadFromXML(xml);

		// Version 1 ignores any Id attribute and stores an empty string; every other version reads
		// it.
		if (FVersion != 1) {
			FID = xml.getAttribStrings("Id");
		} else {
			FID = "";
		}

		// A missing SigningTime leaves FSignedTime as it was; a present one is trimmed of
		// surrounding whitespace before storing.
		element = SBXMLSec.findChildElementXAdES(xml, "SigningTime", FNamespaceURI);
		if (element != null) {
			FSignedTime = SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(element));
		}

		// Scans the direct children of SigningCertificate and keeps element nodes (type 1) whose
		// local name, lower-cased, is "cert". The namespace is not checked here, and text or
		// comment nodes are skipped.
		node = SBXMLSec.findChildElementXAdES(xml, "SigningCertificate", FNamespaceURI);
		if (node != null) {
			node = node.getFirstChild();
			while (node != null) {
				// element node
				if (node.getNodeType() == 1) {
					if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(node.getLocalName()), "cert") == 0) {
                        certID = new TElXMLCertID(FVersion);
                        // If loading or adding fails, the half-built entry is freed before the
                        // exception is rethrown, so the list never receives it.
                        try {
                            certID.loadFromXML((TElXMLDOMElement) node);
                            FSigningCertificate.add(certID);
                        } catch (Throwable e) {
                            Object[] freeObj = new Object[] { certID }; SBUtils.freeAndNil(freeObj); certID = (TElXMLCertID) freeObj[0];
                            throw e;
                        }
                    }
                }
			
				node = node.getNextSibling();
			}
		}

        element = SBXMLSec.findChildElementXAdES(xml, "SignaturePolicyIdentifier", FNamespaceURI);
        // With no policy element present, the implied flag is turned off explicitly instead of
        // being left at its previous value.
        if (element == null) {
            getSignaturePolicyIdentifier().setSignaturePolicyImplied(false);
		} else {
			getSignaturePolicyIdentifier().loadFromXML(element);
        }
        element = SBXMLSec.findChildElementXAdES(xml, "SignatureProductionPlace", FNamespaceURI);
        if (element != null) {
            getSignatureProductionPlace().loadFromXML(element);
        }
        element = SBXMLSec.findChildElementXAdES(xml, "SignerRole", FNamespaceURI);
        if (element != null) {
            getSignerRole().loadFromXML(element);
        }
        // Versions 1 and 2 have no V2 elements, so reading stops here and the V2 fields keep what
        // they held.
        if ((FVersion == 1) || (FVersion == 2)) {
            return;
        }
        element = SBXMLSec.findChildElementXAdES(xml, "SigningCertificateV2", FNamespaceURI);
        if (element != null) {
            FSigningCertificateV2.loadFromXML(element);
        }
        element = SBXMLSec.findChildElementXAdES(xml, "SignatureProductionPlaceV2", FNamespaceURI);
        if (element != null) {
            getSignatureProductionPlaceV2().loadFromXML(element);
        }
        element = SBXMLSec.findChildElementXAdES(xml, "SignerRoleV2", FNamespaceURI);
        if (element != null) {
            getSignerRoleV2().loadFromXML(element);
        }
    }

    /**
     * Writes children in a fixed order: Id attribute, SigningTime, SigningCertificate, policy,
     * production place, signer role, then the V2 elements for versions above 2.
     */
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) {
        Object tempVar = null;

        TElXMLDOMElement signingTimeElement;
        TElXMLDOMElement signingCertificateElement, rootElement = null;
        int I;
        
		rootElement = super.saveToXML(doc, formatter);
                
		if ( ( FID == null ? 0 : FID.length() ) > 0) {
			rootElement.setAttribStrings("Id", FID);
		}

		// Version 1 writes SigningTime even when the text is empty, producing an element with
		// empty content.
		if ( ( FSignedTime == null ? 0 : FSignedTime.length() ) > 0 || FVersion == 1) {
			signingTimeElement = doc.createElementNS(FNamespaceURI, "SigningTime");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, rootElement, signingTimeElement, FSignedTime, (short) 0);
		}
        
		// The formatter is pushed to rootElement while the cert entries are appended inside the
		// container, and popped before the container itself is added. With version 1 and zero
		// certificates an empty SigningCertificate element is still written.
		if (FSigningCertificate.getCount() > 0 || FVersion == 1) {
			signingCertificateElement = doc.createElementNS(FNamespaceURI, "SigningCertificate");
            TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, rootElement);
            for (I = 0; I < FSigningCertificate.getCount(); I++) {
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, signingCertificateElement, FSigningCertificate.getCertID(I), doc);
            }
            TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, signingCertificateElement);
        }

        // Reads as (present and non-empty) or version 1, so version 1 always writes the policy
        // identifier.
        if ((FSignaturePolicyIdentifier != null) && !FSignaturePolicyIdentifier.isEmpty() || FVersion == 1) {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, getSignaturePolicyIdentifier(), doc);
        }

        // Tests the field, not the getter, so a production place that was never created is neither
        // created nor written.
        if ((FSignatureProductionPlace != null) && !FSignatureProductionPlace.isEmpty()) {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, FSignatureProductionPlace, doc);
        }

        if ((FSignerRole != null) && !FSignerRole.isEmpty()) {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, FSignerRole, doc);
        }

        // Versions 1 and 2 end output here, mirroring the early return in loadFromXML.
        if ((FVersion == 1) || (FVersion == 2)) {
            return rootElement;
        }

        if ((FSigningCertificateV2 != null) && (!FSigningCertificateV2.isEmpty())) {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, FSigningCertificateV2, doc);
        }

        if ((FSignatureProductionPlaceV2 != null) && (!FSignatureProductionPlaceV2.isEmpty())) {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, FSignatureProductionPlaceV2, doc);
        }

        if ((FSignerRoleV2 != null) && (!FSignerRoleV2.isEmpty())) {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, rootElement, FSignerRoleV2, doc);
        }

        return rootElement;
	}

    /**
     * Returns the raw stored text without any parsing or validation.
     */
    public String getSignedTime() {  Object tempVar = null; return FSignedTime; }
	public void setSignedTime(String value) { FSignedTime = value; }
    public TElXMLCertIDList getSigningCertificate() {  Object tempVar = null; return FSigningCertificate; }

    public TElXMLSignaturePolicyIdentifier getSignaturePolicyIdentifier() {  Object tempVar = null; return FSignaturePolicyIdentifier; }

    /**
     * The object passed in becomes the held value and is later freed by clear or Destroy like a
     * lazily created one.
     */
    public void setSignatureProductionPlace(TElXMLSignatureProductionPlace value) { FSignatureProductionPlace = value; }

    public void setSignerRole(TElXMLSignerRole value) { FSignerRole = value; }

    public String getID() {  Object tempVar = null; return FID; }

    public TElXMLCertIDListV2 getSigningCertificateV2() {  Object tempVar = null; return FSigningCertificateV2; }

    public void setSignatureProductionPlaceV2(TElXMLSignatureProductionPlaceV2 value) { FSignatureProductionPlaceV2 = value; }

    public void setSignerRoleV2(TElXMLSignerRoleV2 value) { FSignerRoleV2 = value; }
    
	
	/**
	 * Runs from the static initializer; it has no constants to set up.
	 */
	public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Leaves every field null, including the required children; isEmpty, clear, loadFromXML and
     * saveToXML dereference those, so they need an instance from one of the other constructors.
     */
    public TElXMLSignedSignatureProperties() {}

    /**
     * Wraps a method located by name and parameter types; invoke boxes the three arguments, calls
     * it and casts the result to this class.
     */
    private static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
        public VirtualClassMethodHolder() {}
        public VirtualClassMethodHolder(Object object, String methodName, Class[] params) { super(object, methodName, params); }
        public VirtualClassMethodHolder(TMethod method) { super(method); }
        public final TElXMLSignedSignatureProperties invoke(short aVersion, String rootElementName, boolean elementWildcard) {
            Object tempVar = null;
            return (TElXMLSignedSignatureProperties) invokeObjectFunc(new Object[] { aVersion, rootElementName, elementWildcard });
        }
    }
}
