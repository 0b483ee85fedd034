/*
 * Models an element that holds a digest algorithm identifier and the raw digest bytes, and reads
 * and writes it as XML. loadFromXML fills FDigestMethod from the Algorithm attribute of a
 * DigestMethod child and FDigestValue from the base64 text of a DigestValue child; saveToXML emits
 * the same two children in that order. FVersion picks the namespace, with version 1 using
 * FNamespaceURI and every other version the XML-DSig namespace. The static create routes
 * construction through a procedure variable, so the class passed in selects the factory method
 * that runs.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLDigestAlgAndValue extends TElXMLAdESElement 
{
	
	/**
	 * Returns a new element of this type with the same FVersion but the default local name
	 * "DigestAlgAndValue" and mustUnderstand false, whatever this instance was built with.
	 */
	protected TElXMLAdESElement createInstance() 
	{
		TElXMLAdESElement result = null;
		result = new TElXMLDigestAlgAndValue(FVersion);
		return result;
	}
	
	protected String FDigestMethod;
	/**
	 * Raw digest bytes; setDigestValue stores them through SBUtils.cloneArray, while
	 * getDigestValue hands back this stored array itself.
	 */
	protected byte[] FDigestValue;

	public final void setDigestValue(byte[] value) 
	{
		FDigestValue = SBUtils.cloneArray(value);
	}
	
	public TElXMLDigestAlgAndValue(short version) 
	{
		super(version, "DigestAlgAndValue", false);
		FDigestMethod = SBXMLDefs.EmptyXMLString;
		FDigestValue = new byte[0];
	}
	
	public TElXMLDigestAlgAndValue(short version, String localName) 
	{
		super(version, localName, false);
		FDigestMethod = SBXMLDefs.EmptyXMLString;
		FDigestValue = new byte[0];
	}
	
	public TElXMLDigestAlgAndValue(short version, String localName, boolean mustUnderstand) 
	{
		super(version, localName, mustUnderstand);
		FDigestMethod = SBXMLDefs.EmptyXMLString;
		FDigestValue = new byte[0];
	}
	
	/**
	 * Each helper takes a one-element array so it can replace the field, which is then read back;
	 * the base class is torn down last.
	 */
	public void Destroy() 
	{
		byte[][] localFDigestValue = new byte[1][];
		localFDigestValue[0] = FDigestValue;
		SBUtils.releaseArray(localFDigestValue);
		FDigestValue = localFDigestValue[0];
		String[] localFDigestMethod;
		localFDigestMethod = new String[1];
		localFDigestMethod[0] = FDigestMethod;
		SBUtils.releaseString(localFDigestMethod);
		FDigestMethod = localFDigestMethod[0];
		super.Destroy();
	}
	
	public void assign(TElXMLAdESElement source) 
	{
		// A null source also fails this check, so both a wrong type and null raise EElXMLAdESError
		// before any field changes.
		if (!(source instanceof TElXMLDigestAlgAndValue))
		{
			throw new EElXMLAdESError(726275, "Invalid type cast");
		}
		
		super.assign(source);
		FDigestMethod = ((TElXMLDigestAlgAndValue) source).FDigestMethod;
		FDigestValue = SBUtils.cloneArray(((TElXMLDigestAlgAndValue) source).FDigestValue);
	}
	
	public void clear() 
	{
		super.clear();
		FDigestMethod = SBXMLDefs.EmptyXMLString;
		FDigestValue = new byte[0];
	}
	
	public boolean isEmpty() 
	{
		boolean result = false;
		// A null field counts as length 0. For example, method "" with a zero-length value gives
		// true, while any algorithm text or any digest byte gives false.
		result = (((FDigestMethod != null)?FDigestMethod.length():0) == 0) && ((FDigestValue != null?FDigestValue.length:0) == 0);
		return result;
	}
	
	public void loadFromXML(TElXMLDOMElement element) 
	{
		TElXMLDOMElement Cur = null;
		
		super.loadFromXML(element);
		// For version 1 the child is searched in FNamespaceURI; other versions use
		// findChildElementSig.
		if (FVersion != 1)
		{
			Cur = SBXMLSec.findChildElementSig(element, "DigestMethod");
		} 
		else
		{
			Cur = SBXMLSec.findChildElementXAdES(element, "DigestMethod", FNamespaceURI);
		}
		
		// A missing child leaves the current field as it was, so call clear first when values from
		// an earlier load must not survive.
		if (Cur != null)
		{
			FDigestMethod = Cur.getAttribStrings("Algorithm");
		}
		
		if (FVersion != 1)
		{
			Cur = SBXMLSec.findChildElementSig(element, "DigestValue");
		}
		else
		{
			Cur = SBXMLSec.findChildElementXAdES(element, "DigestValue", FNamespaceURI);
		}
		
		if (Cur != null)
		{
			FDigestValue = SBXMLUtils.convertFromBase64String(SBXMLUtils.getTextFromXMLElement(Cur));
		}
	}
	
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) 
	{
		String S = "";
		TElXMLDOMElement Cur = null;
		TElXMLDOMElement elemToReturn = null;
		
		// The base element is built first, and both children are appended to it with DigestMethod
		// before DigestValue.
		elemToReturn = super.saveToXML(document, formatter);
		
		if (FVersion != 1)
		{
			Cur = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
		} 
		else
		{
			Cur = document.createElementNS(FNamespaceURI, "DigestMethod");
		}
		
		// The Algorithm attribute is written even when FDigestMethod is empty.
		Cur.setAttribStrings("Algorithm", FDigestMethod);
		
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, elemToReturn, Cur);
		
		if (FVersion != 1)
		{
			Cur = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
		} 
		else
		{
			Cur = document.createElementNS(FNamespaceURI, "DigestValue");
		}
		
		S = SBXMLUtils.convertToBase64String(FDigestValue);
		
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elemToReturn, Cur, S, (short) 1);
		String[] localS;
		localS = new String[1];
		localS[0] = S;
		SBUtils.releaseString(localS);
		S = localS[0];
		return elemToReturn;
	}
	
	public String getDigestMethod()  
	{
		String result = "";
		result = FDigestMethod;
		return result;
	}
	
	public void setDigestMethod(String value) 
	{
		FDigestMethod = value;
	}
	
	public byte[] getDigestValue()  
	{
		byte[] result = new byte[0];
		result = FDigestValue;
		return result;
	}
	

	/**
	 * Binds a procedure variable to create__fpcvirtualclassmethod__ on cls with parameter types
	 * (Class, short, String, boolean), invokes it with the three values and returns the cast
	 * result.
	 */
	public static TElXMLDigestAlgAndValue create(Class cls, final short version, final String localName, final boolean mustUnderstand) {
		CreateProcVar procVar = new CreateProcVar();
		procVar.fpcDeepCopy(new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Short.TYPE, java.lang.String.class, Boolean.TYPE }));
		return procVar.invoke(version, localName, mustUnderstand);
	}
	
	public static TElXMLDigestAlgAndValue create__fpcvirtualclassmethod__(Class cls, final short version, final String localName, final boolean mustUnderstand) {
		TElXMLDigestAlgAndValue result = null;
		result = new TElXMLDigestAlgAndValue(version, localName, mustUnderstand);
		return result;
	}
	private final static class CreateProcVar extends FpcBaseProcVarType {
		public CreateProcVar(final Object obj, final String virtualMethodName, final Class<?>[] parameterTypes) {
			super(obj, virtualMethodName, parameterTypes);
		}
		public CreateProcVar(TMethod m) {
			super(m);
		}
		public CreateProcVar() {
			super();
		}
		
		public final TElXMLDigestAlgAndValue invoke(final short version, final String localName, final boolean mustUnderstand) {
			TElXMLDigestAlgAndValue result = null;
			result = (TElXMLDigestAlgAndValue) invokeObjectFunc(new Object[] { version, localName, mustUnderstand });
			return result;
		}
	}
	
	
	/**
	 * Leaves FDigestMethod and FDigestValue null, unlike the other constructors; isEmpty still
	 * reports such an element as empty.
	 */
	public TElXMLDigestAlgAndValue() {
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
}
