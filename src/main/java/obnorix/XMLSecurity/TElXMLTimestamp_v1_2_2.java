/*
 * Models a generic XAdES timestamp that covers an ordered list of include references. Loading
 * reads the Id attribute, a ds CanonicalizationMethod child, optional EncapsulatedTimeStamp and
 * XMLTimeStamp children, and every direct child whose local name is "include" in any case.
 * Timestamping passes each include, in list order, the canonicalization method and one shared
 * digest, sends the finished hash to the TSP client and stores the reply CMS in the encapsulated
 * timestamp. Checking rebuilds the same hash and compares it with the message imprint parsed from
 * a timestamp info, so both paths depend on identical include order and canonicalization method.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElTSPReply;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLTimestamp_v1_2_2 extends TElXMLCustomTimestamp {
	/**
	 * An empty or null Id counts as empty in isEmpty, and saveToXML then writes no Id attribute.
	 */
	protected String FID;
	/**
	 * Defaults to 1 in the constructor, in clear and when loading finds no CanonicalizationMethod
	 * child; it is converted to and from a URI by SBXMLUtils.
	 */
	protected short FCanonicalizationMethod;
	/**
	 * Stays null until its getter, loadFromXML or timestamp creates it; saveToXML skips it when
	 * null or empty.
	 */
	protected TElXMLEncapsulatedPKIData FEncapsulatedTimestamp;
	protected TElXMLAnyType FXMLTimestamp;
	/**
	 * Created in the three-argument constructor and only emptied by clear, so most methods
	 * dereference it without a null check.
	 */
	protected TElXMLIncludeList FIncludes;

	@Override
	protected TElXMLAdESElement createInstance() {
		TElXMLAdESElement result;
		// Only the version is carried over, so the copy gets the default element name
		// "GenericTimeStamp".
		result = new TElXMLTimestamp_v1_2_2(this.FVersion);
		return result;
	}
	
	/**
	 * Lazy creation means that calling this getter alone still leaves isEmpty true until the child
	 * holds data.
	 */
	public final TElXMLEncapsulatedPKIData getEncapsulatedTimestamp() {
		if (this.FEncapsulatedTimestamp == null)
			this.FEncapsulatedTimestamp = new TElXMLEncapsulatedPKIData(this.FVersion, "EncapsulatedTimeStamp");
		
		return this.FEncapsulatedTimestamp;
	}
	
	public final TElXMLAnyType getXMLTimestamp() {
		if (this.FXMLTimestamp == null)
			this.FXMLTimestamp = new TElXMLAnyType(this.FVersion, "XMLTimeStamp");
		
		return this.FXMLTimestamp;
	}
	
	public TElXMLTimestamp_v1_2_2(short version) {
		this(version, "GenericTimeStamp", false);
	}
	
	public TElXMLTimestamp_v1_2_2(short version, String elementName) {
		this(version, elementName, false);
	}
	
	public TElXMLTimestamp_v1_2_2(short version, String elementName, boolean elementHasSignatureNS) {
		super(version, elementName, elementHasSignatureNS);
		this.FID = SBXMLDefs.EmptyXMLString;
		this.FCanonicalizationMethod = 1;
		this.FIncludes = new obnorix.XMLSecurity.TElXMLIncludeList();
		this.FEncapsulatedTimestamp = null;
		this.FXMLTimestamp = null;
	}
	
	@Override
	public void Destroy() {
		// freeAndNil works on a one-slot holder array, and the slot is read back so each field
		// ends up as whatever the helper left there.
		Object[] tempVar = new Object[] { this.FEncapsulatedTimestamp };
		SBUtils.freeAndNil(tempVar);
		this.FEncapsulatedTimestamp = (TElXMLEncapsulatedPKIData) tempVar[0];
		Object[] tempVar1 = new Object[] { this.FXMLTimestamp };
		SBUtils.freeAndNil(tempVar1);
		this.FXMLTimestamp = (TElXMLAnyType) tempVar1[0];
		Object[] tempVar2 = new Object[] { this.FIncludes };
		SBUtils.freeAndNil(tempVar2);
		this.FIncludes = (obnorix.XMLSecurity.TElXMLIncludeList) tempVar2[0];
		String[] tempID = new String[] { this.FID };
		SBUtils.releaseString(tempID);
		this.FID = tempID[0];
		super.Destroy();
	}
	
	@Override
	public void assign(TElXMLAdESElement source) {
		// Always throws, so copying must go through loadFromXML and saveToXML instead.
		throw new EElXMLAdESError("Not implemented");
	}
	
	@Override
	public void clear() {
		super.clear();
		this.FID = SBXMLDefs.EmptyXMLString;
		this.FCanonicalizationMethod = 1;
		// The list object is kept and only emptied, while both optional children are freed so the
		// getters recreate them later.
		this.FIncludes.clear();
		Object[] tempVar = new Object[] { this.FEncapsulatedTimestamp };
		SBUtils.freeAndNil(tempVar);
		this.FEncapsulatedTimestamp = (TElXMLEncapsulatedPKIData) tempVar[0];
		Object[] tempVar1 = new Object[] { this.FXMLTimestamp };
		SBUtils.freeAndNil(tempVar1);
		this.FXMLTimestamp = (TElXMLAnyType) tempVar1[0];
	}
	
	@Override
	public boolean isEmpty() {
		boolean result;
		
		// True only when the Id is empty, each optional child is absent or empty, and there are no
		// includes; the canonicalization method is not considered.
		result = (((FID == null) ? 0 : FID.length()) == 0) && ((!(FEncapsulatedTimestamp != null)) || (FEncapsulatedTimestamp.isEmpty())) && ((!(FXMLTimestamp != null)) || (FXMLTimestamp.isEmpty())) && (FIncludes.getCount() == 0);
		return result;
	}
	
	@Override
	public void loadFromXML(TElXMLDOMElement element) {
		TElXMLInclude included;
		TElXMLDOMNode curNode;
		TElXMLDOMElement tmpElement;
		TElXMLDOMElement elem;
		String tmpString;

tmpElement = null;elem = null;included = null;
		super.loadFromXML(element);
		this.FID = element.getAttribStrings("Id");
		// An Algorithm URI is read only when the child exists; otherwise the method falls back to
		// the same default as the constructor.
		tmpElement = SBXMLSec.findChildElementSig(element, "CanonicalizationMethod");
		if (tmpElement == null)
			this.FCanonicalizationMethod = 1;
		else {
			{
				tmpString = tmpElement.getAttribStrings("Algorithm");
				this.FCanonicalizationMethod = SBXMLUtils.uriToCanonicalizationMethod(tmpString);
			}
		}
		// Both optional children are searched in the namespace held by the inherited
		// FNamespaceURI.
		elem = SBXMLSec.findChildElementXAdES(element, "EncapsulatedTimeStamp", FNamespaceURI);
		if (elem != null)
			getEncapsulatedTimestamp().loadFromXML(elem);
		elem = SBXMLSec.findChildElementXAdES(element, "XMLTimeStamp", FNamespaceURI);
		if (elem != null)
			getXMLTimestamp().loadFromXML(elem);
		
		// Only direct children are scanned, and the namespace is ignored, so "Include" and
		// "INCLUDE" both match. Includes are appended to the existing list, which is not cleared
		// first.
		curNode = element.getFirstChild();
		while (curNode != null) {
			
			// node type 1 is an element node
			if ((curNode.getNodeType() == 1)
				&& system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(curNode.getLocalName()), "include") == 0) {
				included = new obnorix.XMLSecurity.TElXMLInclude(this.FVersion);
				// If one include fails to load it is freed and the error is rethrown; includes
				// already added stay in the list.
				try {
					included.loadFromXML((TElXMLDOMElement)curNode);
					FIncludes.add(included);
				} catch (Throwable e) {
					Object[] tempVar = new Object[] { included };
					SBUtils.freeAndNil(tempVar);
					included = (TElXMLInclude) tempVar[0];
					throw e;
				}
			}
			
			curNode = curNode.getNextSibling();
		}
		
	}
	
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument parent, TElXMLCustomFormatter formatter) {
		TElXMLDOMElement result;
		TElXMLDOMElement tmpElement;
		int i;

result = null;i = 0;tmpElement = null;
		// The base class creates the element that every following attribute and child is attached
		// to.
		result = super.saveToXML(parent, formatter);
		
		{
			
			if (((FID == null) ? 0 : FID.length()) > 0) {
				result.setAttribStrings("Id",FID);
			}
		}
		// Child order is fixed: includes, then CanonicalizationMethod, then the encapsulated and
		// XML timestamps.
		for (i = 0; i <= FIncludes.getCount()-1; i ++) {
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FIncludes.getInclude(i), parent);
		}
		// The canonicalization element is always written, even when the method is still the
		// default.
		tmpElement = parent.createElementNS("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
		tmpElement.setAttribStrings("Algorithm",SBXMLUtils.canonicalizationMethodToURI(FCanonicalizationMethod));
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, tmpElement);
		if ((FEncapsulatedTimestamp != null) && (!FEncapsulatedTimestamp.isEmpty()))
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FEncapsulatedTimestamp, parent);
		if ((FXMLTimestamp != null) && (!FXMLTimestamp.isEmpty()))
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FXMLTimestamp, parent);
		return result;
	}
	
	@Override
	public TElClientTSPInfo getTimestampInfo() {
		TElClientTSPInfo result;
		TElClientTSPInfo tsp;

result = null;
		tsp = null;
		// Returns null when there is no encapsulated timestamp; the XML timestamp is never
		// consulted.
		if (FEncapsulatedTimestamp != null)
			tsp = SBXMLAdES.parseTimestampInfo(FEncapsulatedTimestamp.getData());
		result = tsp;
		return result;
	}
	
	@Override
	public boolean checkTimestamp(TElClientTSPInfo timestampInfo, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		boolean result;
		int hAlg;
		int i;
		byte[] tmpBytes1;
		byte[] tmpBytes2;
		TElHashFunction digest;

result = false;digest = null;tmpBytes1 = new byte[0];tmpBytes2 = new byte[0];hAlg = 0;i = 0;
		// A null timestamp info never verifies.
		if (timestampInfo == null) {
			result = false;
		}
		else {
			tmpBytes1  = new byte[0];
			// the message imprint is returned through the holder array
			byte[][] imprintHolder = new byte[][] { tmpBytes1 };
			// A zero algorithm means no usable imprint was parsed, and the check fails without
			// hashing.
			hAlg = SBXMLAdES.parseTimestampMessageImprint(timestampInfo, imprintHolder);
			tmpBytes2 = imprintHolder[0];
			if (hAlg == 0) {
				result = false;
			}
			else {
				// The digest uses the algorithm named in the imprint, not the one the TSP client
				// used when stamping.
				digest = new TElHashFunction(hAlg, (TElCPParameters) null, manager, provider);
				try {
					for (i = 0; i <= FIncludes.getCount()-1; i ++) {
						FIncludes.getInclude(i).processIncludeData(FCanonicalizationMethod, digest);
					}
					tmpBytes1 = digest.finish();
					// Lengths are compared first; for example, a 20-byte imprint against a 32-byte
					// digest fails before compareContent runs.
					result = ((((tmpBytes2 != null) ? tmpBytes2.length : 0) == ((tmpBytes1 != null) ? tmpBytes1.length : 0)) && (SBUtils.compareContent(tmpBytes2, tmpBytes1)));
				} finally {
					// The digest and both byte arrays are released whether hashing succeeds or
					// throws.
					Object[] tempDigest = new Object[] { digest };
					SBUtils.freeAndNil(tempDigest);
					digest = (TElHashFunction) tempDigest[0];
					{
						byte[][] tempVar = new byte[][] { tmpBytes2 };
						SBUtils.releaseArray(tempVar);
						tmpBytes2 = tempVar[0];
					}
					{
						byte[][] tempVar2 = new byte[][] { tmpBytes1 };
						SBUtils.releaseArray(tempVar2);
						tmpBytes1 = tempVar2[0];
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public int timestamp(TElCustomTSPClient tspClient, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		int result;
		TElTSPReply tspReply;
		byte[] tmphash;
		TElHashFunction digest;
		int i;

result = 0;tspReply = new TElTSPReply();digest = null;tmphash = new byte[0];i = 0;
		// The stored data is reset to empty before any request, so a null client or a failed reply
		// leaves empty data, which saveToXML then omits. A null client returns 0.
		if (this.FEncapsulatedTimestamp == null)
			this.FEncapsulatedTimestamp = new TElXMLEncapsulatedPKIData(this.FVersion, "EncapsulatedTimeStamp");
		this.FEncapsulatedTimestamp.FData = new byte[0];
		tmphash = new byte[0];
		if (tspClient != null) {
			try {
				// The hash algorithm comes from the TSP client, and checkTimestamp later recovers
				// it from the imprint.
				digest = new TElHashFunction(tspClient.getHashAlgorithm(), (TElCPParameters) null, manager, provider);
				try {
					for (i = 0; i <= FIncludes.getCount()-1; i ++) {
						FIncludes.getInclude(i).processIncludeData(FCanonicalizationMethod, digest);
					}
					tmphash = digest.finish();
				} finally {
					Object[] tempDigest = new Object[] { digest };
					SBUtils.freeAndNil(tempDigest);
					digest = (TElHashFunction) tempDigest[0];
				}
				// A nonzero code from the client is returned unchanged, and the encapsulated data
				// stays empty.
				result = tspClient.timestamp(tmphash, tspReply);
				if (result == 0)
					this.FEncapsulatedTimestamp.FData = tspReply.ReplyCMS;
			} finally {
				{
					byte[][] tempVar = new byte[][] { tmphash };
					SBUtils.releaseArray(tempVar);
					tmphash = tempVar[0];
				}
			}
		}
		
		return result;
	}
	
	public String getID() {
		String result;
		result = "";
		result = this.FID;
		return result;
	}
	
	public void setID(String value) {
		FID = value;
	}
	
	public short getCanonicalizationMethod() {
		short result;
		result = 0;
		result = FCanonicalizationMethod;
		return result;
	}
	
	public void setCanonicalizationMethod(short value) {
		FCanonicalizationMethod = value;
	}
	
	/**
	 * The previous child is replaced without being freed.
	 */
	public void setEncapsulatedTimestamp(TElXMLEncapsulatedPKIData value) {
		FEncapsulatedTimestamp = value;
	}
	
	public void setXMLTimestamp(TElXMLAnyType value) {
		FXMLTimestamp = value;
	}
	
	/**
	 * Returns the live list, so changes made by callers alter what is hashed and saved.
	 */
	public TElXMLIncludeList getIncludes() {
		return this.FIncludes;
	}
	
	/**
	 * Every field stays at its Java default, including a null include list.
	 */
	public TElXMLTimestamp_v1_2_2() {
	}
	
	/**
	 * The objectType argument is ignored; this creator always builds this exact class.
	 */
	public static TElXMLTimestamp_v1_2_2 create__fpcvirtualclassmethod__(Class objectType, short version, String elementName, boolean elementHasSignatureNS) {
		return new TElXMLTimestamp_v1_2_2(version, elementName, elementHasSignatureNS);
	}
	
	/**
	 * Builds a VirtualClassMethod from objectType, the creator's name and its parameter types,
	 * then invokes it with the remaining three arguments.
	 */
	public static TElXMLTimestamp_v1_2_2 create(Class objectType, short version, String elementName, boolean elementHasSignatureNS) {
		return (new VirtualClassMethod(objectType, "create__fpcvirtualclassmethod__", new java.lang.Class[] {java.lang.Class.class, short.class, String.class, boolean.class})).invoke(version, elementName, elementHasSignatureNS);
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Wraps a method reference so that invoke can pass boxed arguments and cast the returned
	 * object back to this class.
	 */
	private static final class VirtualClassMethod extends FpcBaseProcVarType
	{
		public VirtualClassMethod(Object aobj, String amethod, java.lang.Class[] acls) {
			super(aobj, amethod, acls);
		}
		public  VirtualClassMethod(TMethod m) { super(m); }
		public VirtualClassMethod() {}
		public TElXMLTimestamp_v1_2_2 invoke(short version, String elementName, boolean elementHasSignatureNS)  {
			return (TElXMLTimestamp_v1_2_2)this.invokeObjectFunc(new Object[]{version, elementName, elementHasSignatureNS});
		}
	}
	
	/**
	 * There are no typed constants to set up, so the body is empty.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
}
