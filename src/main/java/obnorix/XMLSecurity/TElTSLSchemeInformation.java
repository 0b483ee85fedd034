/*
 * Holds the scheme-information block of a trusted-service list as scalar values plus a set of
 * child nodes, and moves it to and from XML. Both constructors build every child node and set the
 * defaults: version identifier 3, sequence number 1, empty strings, period 0 and an empty issue
 * date. clear restores those same defaults, and assign copies another instance field by field,
 * handing each child node to that child's own assign. loadFromXML reads children by name in the
 * namespace for a given version, while saveToXML writes them in a fixed order using the inherited
 * FTSLVersion, which it pushes into each child first. Destroy releases the children and strings
 * before the base Destroy.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TSBXMLDateTimeFormat;

/**
 * Child nodes are created once in the constructor and then changed in place by assign, clear and
 * loadFromXML rather than replaced, so references obtained from the getters keep tracking this
 * object until Destroy releases them.
 */
public class TElTSLSchemeInformation extends TElTSLNode   {
	/**
	 * Written as decimal text by saveToXML and parsed back with strToInt by loadFromXML; defaults
	 * to 3.
	 */
	protected int FTSLVersionIdentifier;
	/**
	 * Defaults to 1, and clear returns it to 1, not 0.
	 */
	protected int FTSLSequenceNumber;
	protected String FTSLType = "";
	protected TElTSLInternationalNames FSchemeOperatorName;
	protected TElTSLAddress FSchemeOperatorAddress;
	protected TElTSLInternationalNames FSchemeName;
	protected TElTSLMultiLangURIList FSchemeInformationURI;
	protected String FStatusDeterminationApproach = "";
	protected TElTSLSchemeTypeCommunityRules FSchemeTypeCommunityRules;
	protected String FSchemeTerritory = "";
	protected TElTSLPolicyOrLegalNotice FPolicyOrLegalNotice;
	/**
	 * Always written by saveToXML, even when it is 0, and not consulted by isEmpty.
	 */
	protected int FHistoricalInformationPeriod;
	protected TElTSLOtherTSLPointers FPointersToOtherTSL;
	/**
	 * Starts as SBUtils.emptyDateTime(); assign and the setter store the Date reference itself, so
	 * two objects can share one mutable Date.
	 */
	protected java.util.Date FListIssueDateTime;
	protected TElTSLNextUpdate FNextUpdate;
	protected TElTSLURIList FDistributionPoints;
	protected TElTSLExtensionList FSchemeExtensions;
	/**
	 * Lets the caller choose the element tag; the defaults set here match the no-argument
	 * constructor and clear, so a changed default must be changed in all three places.
	 */
	public TElTSLSchemeInformation(String tagName) {
		super(tagName);
		FTSLVersionIdentifier = 3;
		FTSLSequenceNumber = 1;
		FTSLType = "";
		FSchemeOperatorName = new TElTSLInternationalNames("SchemeOperatorName");
		FSchemeOperatorAddress = new TElTSLAddress("SchemeOperatorAddress");
		FSchemeName = new TElTSLInternationalNames("SchemeName");
		FSchemeInformationURI = new TElTSLMultiLangURIList("SchemeInformationURI");
		FStatusDeterminationApproach = "";
		FSchemeTypeCommunityRules = new TElTSLSchemeTypeCommunityRules();
		FSchemeTerritory = "";
		FPolicyOrLegalNotice = new TElTSLPolicyOrLegalNotice();
		FHistoricalInformationPeriod = 0;
		FPointersToOtherTSL = new TElTSLOtherTSLPointers();
		FListIssueDateTime =  SBUtils.emptyDateTime();
		FNextUpdate = new TElTSLNextUpdate();
		FDistributionPoints = new TElTSLURIList("DistributionPoints");
		FSchemeExtensions = new TElTSLExtensionList("SchemeExtensions");
	}

	/**
	 * Uses "SchemeInformation" as the tag, with the same defaults as the tag-taking constructor.
	 */
	public TElTSLSchemeInformation() {
		super("SchemeInformation");
		FTSLVersionIdentifier = 3;
		FTSLSequenceNumber = 1;
		FTSLType = "";
		FSchemeOperatorName = new TElTSLInternationalNames("SchemeOperatorName");
		FSchemeOperatorAddress = new TElTSLAddress("SchemeOperatorAddress");
		FSchemeName = new TElTSLInternationalNames("SchemeName");
		FSchemeInformationURI = new TElTSLMultiLangURIList("SchemeInformationURI");
		FStatusDeterminationApproach = "";
		FSchemeTypeCommunityRules = new TElTSLSchemeTypeCommunityRules();
		FSchemeTerritory = "";
		FPolicyOrLegalNotice = new TElTSLPolicyOrLegalNotice();
		FHistoricalInformationPeriod = 0;
		FPointersToOtherTSL = new TElTSLOtherTSLPointers();
		FListIssueDateTime =  SBUtils.emptyDateTime();
		FNextUpdate = new TElTSLNextUpdate();
		FDistributionPoints = new TElTSLURIList("DistributionPoints");
		FSchemeExtensions = new TElTSLExtensionList("SchemeExtensions");
	}

	/**
	 * Each child is passed to freeAndNil inside a one-element array because Java cannot pass a
	 * field by reference; the helper may rewrite the slot, and the field is read back from it.
	 * Strings are released the same way, and super.Destroy runs only after every child of this
	 * class.
	 */
	public void Destroy() {
		Object[] ref = new Object[] {FSchemeOperatorName};
		SBUtils.freeAndNil(ref);
		FSchemeOperatorName = (TElTSLInternationalNames) ref[0];
		ref = new Object[] {FSchemeOperatorAddress};
		SBUtils.freeAndNil(ref);
		FSchemeOperatorAddress = (TElTSLAddress) ref[0];
		ref = new Object[] {FSchemeName};
		SBUtils.freeAndNil(ref);
		FSchemeName = (TElTSLInternationalNames) ref[0];
		ref = new Object[] {FSchemeInformationURI};
		SBUtils.freeAndNil(ref);
		FSchemeInformationURI = (TElTSLMultiLangURIList) ref[0];
		ref = new Object[] {FSchemeTypeCommunityRules};
		SBUtils.freeAndNil(ref);
		FSchemeTypeCommunityRules = (TElTSLSchemeTypeCommunityRules) ref[0];
		ref = new Object[] {FPolicyOrLegalNotice};
		SBUtils.freeAndNil(ref);
		FPolicyOrLegalNotice = (TElTSLPolicyOrLegalNotice) ref[0];
		ref = new Object[] {FPointersToOtherTSL};
		SBUtils.freeAndNil(ref);
		FPointersToOtherTSL = (TElTSLOtherTSLPointers) ref[0];
		ref = new Object[] {FNextUpdate};
		SBUtils.freeAndNil(ref);
		FNextUpdate = (TElTSLNextUpdate) ref[0];
		ref = new Object[] {FDistributionPoints};
		SBUtils.freeAndNil(ref);
		FDistributionPoints = (TElTSLURIList) ref[0];
		ref = new Object[] {FSchemeExtensions};
		SBUtils.freeAndNil(ref);
		FSchemeExtensions = (TElTSLExtensionList) ref[0];
		String[] str = new String[] {FTSLType};
		SBUtils.releaseString(str);
		FTSLType = str[0];
		str = new String[] {FStatusDeterminationApproach};
		SBUtils.releaseString(str);
		FStatusDeterminationApproach = str[0];
		str = new String[] {FSchemeTerritory};
		SBUtils.releaseString(str);
		FSchemeTerritory = str[0];
		super.Destroy();
	}

	/**
	 * Anything that is not a TElTSLSchemeInformation is rejected with EElTSLError code 741381
	 * before any state changes. Ints and strings are copied by value and the issue date by
	 * reference, while each child node copies the source child's content into its own existing
	 * object, so the two instances never share child nodes.
	 */
	public void assign(TElTSLNode source) {
		if (source instanceof TElTSLSchemeInformation)	{
			super.assign(source);
			TElTSLSchemeInformation src = (TElTSLSchemeInformation) (source);
			FTSLVersionIdentifier = src.FTSLVersionIdentifier;
			FTSLSequenceNumber = src.FTSLSequenceNumber;
			FTSLType = src.FTSLType;
			FSchemeOperatorName.assign(src.FSchemeOperatorName);
			FSchemeOperatorAddress.assign(src.FSchemeOperatorAddress);
			FSchemeName.assign(src.FSchemeName);
			FSchemeInformationURI.assign(src.FSchemeInformationURI);
			FStatusDeterminationApproach = src.FStatusDeterminationApproach;
			FSchemeTypeCommunityRules.assign(src.FSchemeTypeCommunityRules);
			FSchemeTerritory = src.FSchemeTerritory;
			FPolicyOrLegalNotice.assign(src.FPolicyOrLegalNotice);
			FHistoricalInformationPeriod = src.FHistoricalInformationPeriod;
			FPointersToOtherTSL.assign(src.FPointersToOtherTSL);
			FListIssueDateTime = src.FListIssueDateTime;
			FNextUpdate.assign(src.FNextUpdate);
			FDistributionPoints.assign(src.FDistributionPoints);
			FSchemeExtensions.assign(src.FSchemeExtensions);
		}
		else throw new EElTSLError(741381, "Invalid type cast");
	}

	/**
	 * super.clear runs first, then every field returns to its constructor default. For example, a
	 * cleared object has version identifier 3 and sequence number 1, yet isEmpty still returns
	 * true for it.
	 */
	public void clear() {
		super.clear();
		FTSLVersionIdentifier = 3;
		FTSLSequenceNumber = 1;
		FTSLType = "";
		FSchemeOperatorName.clear();
		FSchemeOperatorAddress.clear();
		FSchemeName.clear();
		FSchemeInformationURI.clear();
		FStatusDeterminationApproach = "";
		FSchemeTypeCommunityRules.clear();
		FSchemeTerritory = "";
		FPolicyOrLegalNotice.clear();
		FHistoricalInformationPeriod = 0;
		FPointersToOtherTSL.clear();
		FListIssueDateTime =  SBUtils.emptyDateTime();
		FNextUpdate.clear();
		FDistributionPoints.clear();
		FSchemeExtensions.clear();
	}


	/**
	 * Null and zero-length strings both count as empty. The result is true only when TSLType,
	 * SchemeTerritory and StatusDeterminationApproach are empty and all ten child nodes report
	 * empty. The version identifier, sequence number, historical period and issue date are never
	 * checked, so an object whose only setting is sequence number 5 still counts as empty.
	 */
	public boolean isEmpty() {
		return (FTSLType == null ? 0 : FTSLType.length()) == 0 && (FSchemeTerritory == null ? 0 : FSchemeTerritory.length()) == 0 && (FStatusDeterminationApproach == null ? 0 : FStatusDeterminationApproach.length()) == 0 &&
			FSchemeOperatorName.isEmpty() && FSchemeOperatorAddress.isEmpty() && FSchemeName.isEmpty() && FSchemeInformationURI.isEmpty()
				&& FSchemeTypeCommunityRules.isEmpty() && FPolicyOrLegalNotice.isEmpty() && FPointersToOtherTSL.isEmpty() && FNextUpdate.isEmpty() && FDistributionPoints.isEmpty()
				&& FSchemeExtensions.isEmpty();
	}


	/**
	 * super.loadFromXML runs first. Each element is then looked up by local name among the
	 * children of root, in any order. A missing element leaves its field as it was, so loading
	 * into an object that was not cleared merges the XML into the old values.
	 */
	public void loadFromXML(TElXMLDOMElement root, short version) {
		String tslNamespace  =  "";
		TElXMLDOMElement el  =  null;
		super.loadFromXML(root, version);
		// The namespace comes from the version argument, so an element written under another
		// version's namespace is not found and its field keeps its previous value.
		tslNamespace = SBTrustedListCore.getTSLNamespaceURI(version);
		el = SBXMLUtils.findChildElement(root, "TSLVersionIdentifier", tslNamespace);
		// The element text is unescaped from XML form first and then converted with strToInt; the
		// same path is used for the sequence number and the historical period.
		if (el != null) FTSLVersionIdentifier = SBStrUtils.strToInt(SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el)));
		el = SBXMLUtils.findChildElement(root, "TSLSequenceNumber", tslNamespace);
		if (el != null) FTSLSequenceNumber = SBStrUtils.strToInt(SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el)));
		el = SBXMLUtils.findChildElement(root, "TSLType", tslNamespace);
		if (el != null) FTSLType = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(root, "SchemeOperatorName", tslNamespace);
		if (el != null) FSchemeOperatorName.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "SchemeOperatorAddress", tslNamespace);
		if (el != null) FSchemeOperatorAddress.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "SchemeName", tslNamespace);
		if (el != null) FSchemeName.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "SchemeInformationURI", tslNamespace);
		if (el != null) FSchemeInformationURI.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "StatusDeterminationApproach", tslNamespace);
		if (el != null) FStatusDeterminationApproach = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(root, "SchemeTypeCommunityRules", tslNamespace);
		if (el != null) FSchemeTypeCommunityRules.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "SchemeTerritory", tslNamespace);
		if (el != null) FSchemeTerritory = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(root, "PolicyOrLegalNotice", tslNamespace);
		if (el != null) FPolicyOrLegalNotice.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "HistoricalInformationPeriod", tslNamespace);
		if (el != null) FHistoricalInformationPeriod = SBStrUtils.strToInt(SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el)));
		el = SBXMLUtils.findChildElement(root, "PointersToOtherTSL", tslNamespace);
		if (el != null) FPointersToOtherTSL.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "ListIssueDateTime", tslNamespace);
		// Parsed directly from the element text with xmlStringToDateTime, without the
		// xmlStringToString step that the string fields go through.
		if (el != null) FListIssueDateTime = SBXMLUtils.xmlStringToDateTime(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(root, "NextUpdate", tslNamespace);
		if (el != null) FNextUpdate.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "DistributionPoints", tslNamespace);
		if (el != null) FDistributionPoints.loadFromXML(el, version);
		el = SBXMLUtils.findChildElement(root, "SchemeExtensions", tslNamespace);
		if (el != null) FSchemeExtensions.loadFromXML(el, version);
	}


	/**
	 * The base class creates the element, and children are appended in a fixed order. Eleven
	 * elements are always written, including an empty TSLType or StatusDeterminationApproach.
	 * CommunityRules, Territory, PolicyOrLegalNotice, PointersToOtherTSL, DistributionPoints and
	 * SchemeExtensions are written only when non-empty.
	 */
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) {
		String tslNamespace  =  "";
		String value  =  "";
		TElXMLDOMElement result  =  null;
		TElXMLDOMElement el  =  null;
		result = super.saveToXML(doc, formatter);
		// The namespace is taken from the inherited FTSLVersion field rather than a parameter as
		// in loadFromXML, so that field must be set before saving.
		tslNamespace = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
		el = doc.createElementNS(tslNamespace, "TSLVersionIdentifier");
		value = SBXMLUtils.stringToXMLString(SBStrUtils.intToStr(FTSLVersionIdentifier));
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		el = doc.createElementNS(tslNamespace, "TSLSequenceNumber");
		value = SBXMLUtils.stringToXMLString(SBStrUtils.intToStr(FTSLSequenceNumber));
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		el = doc.createElementNS(tslNamespace, "TSLType");
		value = SBXMLUtils.stringToXMLString(FTSLType);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		// Copying FTSLVersion into the child before appendElement makes the child write its
		// content under the same version and namespace as this element; without it the child would
		// use whatever version it last held.
		FSchemeOperatorName.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSchemeOperatorName, doc);
		FSchemeOperatorAddress.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSchemeOperatorAddress, doc);
		FSchemeName.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSchemeName, doc);
		FSchemeInformationURI.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSchemeInformationURI, doc);
		el = doc.createElementNS(tslNamespace, "StatusDeterminationApproach");
		value = SBXMLUtils.stringToXMLString(FStatusDeterminationApproach);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		// Skipped entirely when empty, so no empty SchemeTypeCommunityRules element appears in the
		// output.
		if (FSchemeTypeCommunityRules.isEmpty() == false)  {
			FSchemeTypeCommunityRules.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSchemeTypeCommunityRules, doc);
		}
		// Null and "" are both treated as absent here, unlike TSLType, which is written even when
		// empty.
		if ((FSchemeTerritory == null ? 0 : FSchemeTerritory.length()) > 0)  {
			el = doc.createElementNS(tslNamespace, "SchemeTerritory");
			value = SBXMLUtils.stringToXMLString(FSchemeTerritory);
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		}
		if (FPolicyOrLegalNotice.isEmpty() == false)  {
			FPolicyOrLegalNotice.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FPolicyOrLegalNotice, doc);
		}
		// Written unconditionally, so a period of 0 produces an element with text "0".
		el = doc.createElementNS(tslNamespace, "HistoricalInformationPeriod");
		value = SBXMLUtils.stringToXMLString(SBStrUtils.intToStr(FHistoricalInformationPeriod));
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		if (FPointersToOtherTSL.isEmpty() == false)  {
			FPointersToOtherTSL.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FPointersToOtherTSL, doc);
		}
		el = doc.createElementNS(tslNamespace, "ListIssueDateTime");
		// Formatted with seconds; the constructor's empty date is still written, because no
		// emptiness check guards this element.
		value = SBXMLUtils.dateTimeToXMLString(FListIssueDateTime, TSBXMLDateTimeFormat.xdfDateTimeWithSeconds);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, value, (short)0);
		// NextUpdate is always appended, even when it reports empty, unlike the optional children
		// around it.
		FNextUpdate.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FNextUpdate, doc);
		if (FDistributionPoints.isEmpty() == false)  {
			FDistributionPoints.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FDistributionPoints, doc);
		}
		if (FSchemeExtensions.isEmpty() == false)  {
			FSchemeExtensions.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSchemeExtensions, doc);
		}
		return result;
	}

	public int getTSLVersionIdentifier() {
		return FTSLVersionIdentifier;
	}

	/**
	 * The setters store their argument as given, without range or null checks; for the string
	 * setters, null behaves like "" in isEmpty and for SchemeTerritory in saveToXML.
	 */
	public void setTSLVersionIdentifier(int Value) {
		 FTSLVersionIdentifier = Value;
	}


	public int getTSLSequenceNumber() {
		return FTSLSequenceNumber;
	}

	public void setTSLSequenceNumber(int value) {
		FTSLSequenceNumber = value;
	}


	public String getTSLType() {
		return FTSLType;
	}

	public void setTSLType(String value) {
		FTSLType = value;
	}


	/**
	 * Child getters return the live node rather than a copy; there is no setter, so callers edit
	 * the node in place, and changes show up in isEmpty and saveToXML.
	 */
	public TElTSLInternationalNames getSchemeOperatorName() {
		return FSchemeOperatorName;
	}

	public TElTSLAddress getSchemeOperatorAddress() {
		return FSchemeOperatorAddress;
	}

	public TElTSLInternationalNames getSchemeName() {
		return FSchemeName;
	}

	public TElTSLMultiLangURIList getSchemeInformationURI() {
		return FSchemeInformationURI;
	}

	public String getStatusDeterminationApproach() {
		return FStatusDeterminationApproach;
	}

	public void setStatusDeterminationApproach(String value) {
		FStatusDeterminationApproach = value;
	}


	public TElTSLSchemeTypeCommunityRules getSchemeTypeCommunityRules() {
		return FSchemeTypeCommunityRules;
	}

	public String getSchemeTerritory() {
		return FSchemeTerritory;
	}

	public void setSchemeTerritory(String value) {
		FSchemeTerritory = value;
	}


	public TElTSLPolicyOrLegalNotice getPolicyOrLegalNotice() {
		return FPolicyOrLegalNotice;
	}

	public int getHistoricalInformationPeriod() {
		return FHistoricalInformationPeriod;
	}

	public void setHistoricalInformationPeriod(int value) {
		FHistoricalInformationPeriod = value;
	}


	public TElTSLOtherTSLPointers getPointersToOtherTSL() {
		return FPointersToOtherTSL;
	}

	public java.util.Date getListIssueDateTime() {
		return FListIssueDateTime;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object change the value
	 * that saveToXML writes.
	 */
	public void setListIssueDateTime(java.util.Date value) {
		FListIssueDateTime = value;
	}


	public TElTSLNextUpdate getNextUpdate() {
		return FNextUpdate;
	}

	public TElTSLURIList getDistributionPoints() {
		return FDistributionPoints;
	}

	public TElTSLExtensionList getSchemeExtensions() {
		return FSchemeExtensions;
	}

	// Target of the virtual class constructor; looked up by name in create
	public static TElTSLSchemeInformation create__fpcvirtualclassmethod__(Class cls, String tagName) {
		return new TElTSLSchemeInformation(tagName);
	}

	/**
	 * A proc var is bound to cls and the method named by string with parameter types Class and
	 * String, copied into vcmpv with fpcDeepCopy and then invoked with tagName. Because the target
	 * is found by name, renaming create__fpcvirtualclassmethod__ or changing its parameters fails
	 * only when create runs, not when the code compiles.
	 */
	public static TElTSLSchemeInformation create(Class cls, String tagName) {
		VirtualClassMethodProcVar c = null;
		Object vcmpvtmp = new VirtualClassMethodProcVar();
		VirtualClassMethodProcVar vcmpv = (VirtualClassMethodProcVar)vcmpvtmp;
		c = new VirtualClassMethodProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, String.class});
		c.fpcDeepCopy(vcmpv);
		return vcmpv.invoke(tagName);
	}

	/**
	 * Wraps a named method reference so that create can call it and get a typed
	 * TElTSLSchemeInformation back.
	 */
	private final static class  VirtualClassMethodProcVar extends FpcBaseProcVarType {
		 public VirtualClassMethodProcVar(Object aSelf, String aMethodAddr, Class[] aParams) {
			super(aSelf, aMethodAddr, aParams); 
		}
		
		 public VirtualClassMethodProcVar(TMethod aMethod) {
			super(aMethod); 
		}
		
		 public VirtualClassMethodProcVar() {}

		/**
		 * The result of invokeObjectFunc is cast, so a target returning some other type raises
		 * ClassCastException here.
		 */
		public final TElTSLSchemeInformation invoke(String tagName) {
			return (TElTSLSchemeInformation) invokeObjectFunc(new Object[]{tagName});
		}
	}

	static {
		// Runs once when the class is loaded.
		fpc_init_typed_consts_helper();
	}
	/**
	 * The body is empty, so class loading does no further setup.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
}
