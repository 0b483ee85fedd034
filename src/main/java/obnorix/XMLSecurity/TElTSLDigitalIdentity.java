/*
 * Holds one TSL digital identity (raw certificate bytes, a subject name, a key value, a subject
 * key identifier and an extra any-type node) and moves these fields to and from a DOM element. The
 * certificate bytes are the stored value: getX509Certificate parses them lazily into a cached
 * object, and FX509CertificateDataUpdated tells it when that cache is stale. The key value may be
 * owned or only referenced, and FOwnKeyValue decides whether Destroy, clear and setKeyValue free
 * it. loadFromXML and saveToXML handle the same child elements, and create builds instances
 * through a class-method dispatch.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLDigitalIdentity extends TElTSLNode
{
	/**
	 * Encoded certificate bytes, where an empty array means no certificate. The getter, isEmpty
	 * and saveToXML test its length, not the parsed object.
	 */
	protected byte[] FX509CertificateData = SBUtils.emptyArray();
	/**
	 * Parsed form of the bytes. The getter builds it on demand, and clear, Destroy and a null
	 * setX509Certificate free it.
	 */
	protected TElX509Certificate FX509Certificate = null;
	protected String FX509SubjectName;
	protected TElXMLKeyInfoData FKeyValue;
	protected byte[] FX509SKI;
	protected TElTSLAnyType FOther;
	
	// Internal members
	protected boolean FX509CertificateDataUpdated = false;
	/**
	 * When true, this object frees FKeyValue on Destroy, on clear or when it is replaced. Values
	 * loaded from XML become owned; assigned or set ones do not.
	 */
	protected boolean FOwnKeyValue;
	
	public final TElX509Certificate getX509Certificate()
	{
		TElX509Certificate result = null;
		// No bytes means no certificate, so the result is null even if a parsed object is still
		// cached.
		if ((FX509CertificateData != null ? FX509CertificateData.length : 0) != 0)
		{
			if (FX509Certificate == null)
			{
				// A fresh object has loaded nothing yet, so the flag is forced on to make the next
				// step parse the bytes.
				FX509Certificate = new TElX509Certificate(null);
				FX509CertificateDataUpdated = true;
			}
			// Example: after setX509CertificateData the flag is true, so the first getter call
			// parses the bytes and clears the flag. Later calls return the cached object without
			// parsing again.
			if (FX509CertificateDataUpdated)
			{
				FX509Certificate.loadFromBuffer(FX509CertificateData, 0, (FX509CertificateData != null ? FX509CertificateData.length : 0));
				FX509CertificateDataUpdated = false;
			}
			result = FX509Certificate;
		}
		else
		{
			result = null;
		}
		return result;
	}
	
	/**
	 * Stores a copy of the given certificate and its binary form, so the caller keeps ownership of
	 * value. Passing null frees the parsed object but leaves the raw bytes, so the getter later
	 * re-creates it from those bytes.
	 */
	public final void setX509Certificate(TElX509Certificate value)
	{
		if (value != null)
		{
			if (FX509Certificate == null)
			{
				FX509Certificate = new TElX509Certificate(null);
			}
			value.clone(FX509Certificate, false);
			// Resizes the byte array to the certificate size before the move, so the copied binary
			// fits exactly.
			FX509CertificateData = (byte[])system.fpc_setlength_dynarr_generic(FX509CertificateData, new byte[value.getCertificateSize()], false, true);
			SBUtils.sbMove(value.getCertificateBinary(), 0, FX509CertificateData, 0, value.getCertificateSize());
			// The object and the bytes now match, so the getter returns the clone without parsing
			// again.
			FX509CertificateDataUpdated = false;
		}
		else
		{
			Object[] certRef = new Object[]{FX509Certificate};
			SBUtils.freeAndNil(certRef);
			FX509Certificate = (TElX509Certificate)certRef[0];
		}
	}
	
	public final void setX509CertificateData(byte[] value)
	{
		// Stores a copy of the caller's array and marks the cache stale; the certificate object is
		// rebuilt only when it is next read.
		FX509CertificateData = SBUtils.cloneArray(value);
		FX509CertificateDataUpdated = true;
	}
	
	public final void setKeyValue(TElXMLKeyInfoData value)
	{
		// For the same reference nothing happens, which also keeps an owned value from being freed
		// and then stored again.
		if (FKeyValue != value)
		{
			// The old value is freed only if this object owns it. The new one starts unowned
			// unless setOwnKeyValue(true) follows.
			if (FOwnKeyValue)
			{
				Object[] keyValueRef = new Object[]{FKeyValue};
				SBUtils.freeAndNil(keyValueRef);
				FKeyValue = (TElXMLKeyInfoData)keyValueRef[0];
				FOwnKeyValue = false;
			}
			FKeyValue = value;
		}
	}
	
	/**
	 * The default element name is DigitalId. FOther is created here so the other methods use it
	 * without a null check.
	 */
	public TElTSLDigitalIdentity()
	{
		super("DigitalId");
		FX509SubjectName = SBStrUtils.EmptyString;
		FKeyValue = null;
		FOwnKeyValue = false;
		FX509SKI = SBUtils.emptyArray();
		FOther = new TElTSLAnyType("Other");
	}
	
	public TElTSLDigitalIdentity(String xmlName)
	{
		super(xmlName);
		FX509SubjectName = SBStrUtils.EmptyString;
		FKeyValue = null;
		FOwnKeyValue = false;
		FX509SKI = SBUtils.emptyArray();
		FOther = new TElTSLAnyType("Other");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void Destroy()
	{
		// Each array or string goes through a one-slot holder so the release helper can replace
		// it, and the result is written back to the field.
		byte[][] localFX509CertificateData = new byte[][]{new byte[0]};
		system.fpc_initialize_array_dynarr(localFX509CertificateData, 0);
		localFX509CertificateData[0] = FX509CertificateData;
		SBUtils.releaseArray(localFX509CertificateData);
		FX509CertificateData = localFX509CertificateData[0];
		Object[] certRef = new Object[]{FX509Certificate};
		SBUtils.freeAndNil(certRef);
		FX509Certificate = (TElX509Certificate)certRef[0];
		byte[][] localFX509SKI = new byte[][]{new byte[0]};
		system.fpc_initialize_array_dynarr(localFX509SKI, 0);
		localFX509SKI[0] = FX509SKI;
		SBUtils.releaseArray(localFX509SKI);
		FX509SKI = localFX509SKI[0];
		String[] localFX509SubjectName = new String[]{""};
		system.fpc_initialize_array_unicodestring(localFX509SubjectName, 0);
		localFX509SubjectName[0] = FX509SubjectName;
		SBUtils.releaseString(localFX509SubjectName);
		FX509SubjectName = localFX509SubjectName[0];
		// An unowned key value belongs to someone else, so only the reference is dropped.
		if (!FOwnKeyValue)
		{
			FKeyValue = null;
		}
		else
		{
			Object[] keyValueRef = new Object[]{FKeyValue};
			SBUtils.freeAndNil(keyValueRef);
			FKeyValue = (TElXMLKeyInfoData)keyValueRef[0];
		}
		Object[] otherRef = new Object[]{FOther};
		SBUtils.freeAndNil(otherRef);
		FOther = (TElTSLAnyType)otherRef[0];
		// Base cleanup runs last, after this class has released its own fields.
		super.Destroy();
	}
	
	@Override
	public void assign(TElTSLNode source)
	{
		TElTSLDigitalIdentity localsource = null;
		// Only another digital identity is accepted; any other node type raises an error before
		// any field changes.
		if (source instanceof TElTSLDigitalIdentity)
			localsource = (TElTSLDigitalIdentity)source;
		else
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(source);
		// The bytes are copied and marked stale, so this object parses its own certificate instead
		// of sharing the source's.
		FX509CertificateData = SBUtils.cloneArray(localsource.FX509CertificateData);
		FX509CertificateDataUpdated = true;
		FX509SubjectName = localsource.FX509SubjectName;
		// The key value is shared by reference and marked unowned, so freeing this copy leaves the
		// source's value intact.
		FKeyValue = localsource.FKeyValue;
		FOwnKeyValue = false;
		// The SKI bytes are copied; FOther keeps its own object and takes the source's content.
		FX509SKI = SBUtils.cloneArray(localsource.FX509SKI);
		FOther.assign(localsource.FOther);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void clear()
	{
		byte[][] localFX509CertificateData = new byte[][]{new byte[0]};
		system.fpc_initialize_array_dynarr(localFX509CertificateData, 0);
		localFX509CertificateData[0] = FX509CertificateData;
		SBUtils.releaseArray(localFX509CertificateData);
		FX509CertificateData = localFX509CertificateData[0];
		Object[] certRef = new Object[]{FX509Certificate};
		SBUtils.freeAndNil(certRef);
		FX509Certificate = (TElX509Certificate)certRef[0];
		// With no bytes left there is nothing stale to parse.
		FX509CertificateDataUpdated = false;
		byte[][] localFX509SKI = new byte[][]{new byte[0]};
		system.fpc_initialize_array_dynarr(localFX509SKI, 0);
		localFX509SKI[0] = FX509SKI;
		SBUtils.releaseArray(localFX509SKI);
		FX509SKI = localFX509SKI[0];
		String[] localFX509SubjectName = new String[]{""};
		system.fpc_initialize_array_unicodestring(localFX509SubjectName, 0);
		localFX509SubjectName[0] = FX509SubjectName;
		SBUtils.releaseString(localFX509SubjectName);
		FX509SubjectName = localFX509SubjectName[0];
		if (!FOwnKeyValue)
		{
			FKeyValue = null;
		}
		else
		{
			Object[] keyValueRef = new Object[]{FKeyValue};
			SBUtils.freeAndNil(keyValueRef);
			FKeyValue = (TElXMLKeyInfoData)keyValueRef[0];
			FOwnKeyValue = false;
		}
		// Unlike Destroy, FOther is emptied but kept, so the identity can be filled again after
		// clear.
		FOther.clear();
	}
	
	@Override
	public boolean isEmpty()
	{
		boolean result = false;
		// Empty only when all five parts are empty. The parsed certificate object is not checked,
		// only its bytes.
		result = (FX509CertificateData != null ? FX509CertificateData.length : 0) == 0 && 
			(FX509SKI != null ? FX509SKI.length : 0) == 0 && 
			(((FX509SubjectName == null)?(0):(FX509SubjectName.length())) == 0) && 
			FKeyValue == null && 
			FOther.isEmpty();
		return result;
	}
	
	@Override
	public void loadFromXML(TElXMLDOMElement elem, short aTSLVersion)
	{
		String nsuri = "";
		TElXMLDOMElement el = null;
		super.loadFromXML(elem, aTSLVersion);
		nsuri = SBTrustedListCore.getTSLNamespaceURI(aTSLVersion);
		el = SBXMLUtils.findChildElement(elem, (new String(new char[]{'X', '5', '0', '9', 'C', 'e', 'r', 't', 'i', 'f', 'i', 'c', 'a', 't', 'e'})), nsuri);
		// Each child element is optional. A missing one leaves its field unchanged, so loading
		// into a filled object merges instead of replacing.
		if (el != null)
		{
			// Newly loaded bytes mark the cache stale so the getter parses them.
			FX509CertificateData = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement(el));
			FX509CertificateDataUpdated = true;
		}
		el = SBXMLUtils.findChildElement(elem, (new String(new char[]{'X', '5', '0', '9', 'S', 'u', 'b', 'j', 'e', 'c', 't', 'N', 'a', 'm', 'e'})), nsuri);
		if (el != null)
		{
			FX509SubjectName = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
		}
		// KeyValue is located with the signature helper instead of the TSL namespace, and a value
		// parsed from it becomes owned by this object.
		el = SBXMLSec.findChildElementSig(elem, (new String(new char[]{'K', 'e', 'y', 'V', 'a', 'l', 'u', 'e'})));
		if (el != null)
		{
			FKeyValue = SBXMLSec.loadKeyValueFromXML(el);
			if (FKeyValue != null)
			{
				FOwnKeyValue = true;
			}
		}
		el = SBXMLUtils.findChildElement(elem, (new String(new char[]{'X', '5', '0', '9', 'S', 'K', 'I'})), nsuri);
		if (el != null)
		{
			FX509SKI = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement(el));
		}
		el = SBXMLUtils.findChildElement(elem, (new String(new char[]{'O', 't', 'h', 'e', 'r'})), nsuri);
		if (el != null)
		{
			FOther.loadFromXML(el, aTSLVersion);
		}
	}
	
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, final TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = null;
		String nsuri = "";
		TElXMLDOMElement el = null;
		TElXMLDOMNode keyVal = null;
		// After the base element is built, children are appended in a fixed order: certificate,
		// subject name, key value, SKI, then Other, each only when non-empty.
		result = super.saveToXML(doc, formatter);
		nsuri = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
		if ((FX509CertificateData != null ? FX509CertificateData.length : 0) > 0)
		{
			el = doc.createElementNS(nsuri, (new String(new char[]{'X', '5', '0', '9', 'C', 'e', 'r', 't', 'i', 'f', 'i', 'c', 'a', 't', 'e'})));
			// Binary fields are written as Base64 text; the subject name below is converted with
			// stringToXMLString instead.
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, SBXMLUtils.convertToBase64String(FX509CertificateData), (short)1);
		}
		if (((FX509SubjectName == null)?(0):(FX509SubjectName.length())) > 0)
		{
			el = doc.createElementNS(nsuri, (new String(new char[]{'X', '5', '0', '9', 'S', 'u', 'b', 'j', 'e', 'c', 't', 'N', 'a', 'm', 'e'})));
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, SBXMLUtils.stringToXMLString(FX509SubjectName), (short)0);
		}
		if (FKeyValue != null)
		{
			// The formatter is pushed with the result element around building the key item and
			// popped right after.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, result);
			keyVal = SBXMLSec.saveKeyItemToXML(FKeyValue, doc, formatter);
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			if (keyVal != null)
			{
				// Without a formatter, or when the key item is not an element, the node is
				// attached directly.
				if ((formatter != null) && (keyVal instanceof TElXMLDOMElement))
				{
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, (TElXMLDOMElement)(keyVal));
				}
				else
				{
					result.appendChild(keyVal);
				}
			}
		}
		if ((FX509SKI != null ? FX509SKI.length : 0) > 0)
		{
			el = doc.createElementNS(nsuri, (new String(new char[]{'X', '5', '0', '9', 'S', 'K', 'I'})));
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, SBXMLUtils.convertToBase64String(FX509SKI), (short)1);
		}
		if (!FOther.isEmpty())
		{
			// Other takes this node's TSL version before it is written.
			FOther.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FOther, doc);
		}
		return result;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getX509CertificateData()
	{
		byte[] result = new byte[0];
		result = FX509CertificateData;
		return result;
	}
	
	public String getX509SubjectName()
	{
		String result = "";
		result = FX509SubjectName;
		return result;
	}
	
	public void setX509SubjectName(final String value)
	{
		FX509SubjectName = value;
	}
	
	public TElXMLKeyInfoData getKeyValue()
	{
		TElXMLKeyInfoData result = null;
		result = FKeyValue;
		return result;
	}
	
	public boolean getOwnKeyValue()
	{
		boolean result = false;
		result = FOwnKeyValue;
		return result;
	}
	
	public void setOwnKeyValue(final boolean value)
	{
		FOwnKeyValue = value;
	}
	
	public byte[] getX509SKI()
	{
		byte[] result = new byte[0];
		result = FX509SKI;
		return result;
	}
	
	/**
	 * Stores the caller's array as it is, unlike setX509CertificateData, which copies.
	 */
	public void setX509SKI(final byte[] value)
	{
		FX509SKI = value;
	}
	
	public TElTSLAnyType getOther()
	{
		TElTSLAnyType result = null;
		result = FOther;
		return result;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Target of the dispatch in create. It ignores aClass and builds this class.
	 */
	public static TElTSLDigitalIdentity create__fpcvirtualclassmethod__(Class aClass, String aXMLName)
	{
		return new TElTSLDigitalIdentity(aXMLName);
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the given class, so subclasses construct their own type
	public static TElTSLDigitalIdentity create(Class aClass, String aXMLName)
	{
		// The procedure variable is bound to the named method on aClass and copied into
		// createProc, which is then invoked.
		CreateProcVar createProc = new CreateProcVar();
		Class[] paramTypes = new Class[2];
		paramTypes[0] = Class.class;
		paramTypes[1] = String.class;
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
		return createProc.invoke(aXMLName);
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}
		
		public CreateProcVar(TMethod method)
		{
			super(method);
		}
		
		public CreateProcVar()
		{
		}
		
		/**
		 * Only the XML name is packed into the argument array, and the invoked method's result is
		 * cast to this class.
		 */
		public final TElTSLDigitalIdentity invoke(String aXMLName)
		{
			Object[] args = new Object[1];
			args[0] = aXMLName;
			return (TElTSLDigitalIdentity)invokeObjectFunc(args);
		}
	}
}
