/*
 * Models a signature production place as five postal-address strings: street, city, state or
 * province, postal code and country. It moves them between three forms: child elements of an XML
 * element, a distinguished-name string, and getters and setters. Reading XML picks up each named
 * child in the element's namespace. Writing emits a child only for a non-empty field, in a fixed
 * order. The DN conversion goes through a mapper from SBXMLAdES and an OID-keyed RDN list, both
 * created and freed inside each call, and every length check treats a null field the same as an
 * empty string.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBConstants;
import obnorix.Base.SBRDN;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLSignatureProductionPlaceV2 extends TElXMLAdESElement 
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Each of the five address fields may be null, after the parameterless constructor or a
	 * setter, as well as empty; every length check in this class maps null to zero.
	 */
	protected String FStreetAddress;
	protected String FCity;
	protected String FStateOrProvince;
	protected String FPostalCode;
	protected String FCountryName;
	/**
	 * Makes a blank instance of the same version with the default element name; field values are
	 * not copied here, since copying is done by assign.
	 */
	protected /*override*/ TElXMLAdESElement createInstance()
	{
		TElXMLAdESElement Result = null;
		Result = new obnorix.XMLSecurity.TElXMLSignatureProductionPlaceV2(FVersion);
		return Result;
	}
	
	/**
	 * Uses the element name SignatureProductionPlaceV2 and unqualified output; the fields start as
	 * the empty XML string rather than null.
	 */
	public TElXMLSignatureProductionPlaceV2(short AVersion) 
	{
		super(AVersion, "SignatureProductionPlaceV2", false);
		FStreetAddress = SBXMLDefs.EmptyXMLString;
		FCity = SBXMLDefs.EmptyXMLString;
		FStateOrProvince = SBXMLDefs.EmptyXMLString;
		FPostalCode = SBXMLDefs.EmptyXMLString;
		FCountryName = SBXMLDefs.EmptyXMLString;
	}
	
	/**
	 * Same as the first constructor but with a caller-chosen element name.
	 */
	public TElXMLSignatureProductionPlaceV2(short AVersion, String AName) 
	{
		super(AVersion, AName, false);
		FStreetAddress = SBXMLDefs.EmptyXMLString;
		FCity = SBXMLDefs.EmptyXMLString;
		FStateOrProvince = SBXMLDefs.EmptyXMLString;
		FPostalCode = SBXMLDefs.EmptyXMLString;
		FCountryName = SBXMLDefs.EmptyXMLString;
	}
	
	/**
	 * The only constructor that passes the qualified flag through to the base element.
	 */
	public TElXMLSignatureProductionPlaceV2(short AVersion, String AName, boolean AuseQualified /*= false*/) 
	{
		super(AVersion, AName, AuseQualified);
		FStreetAddress = SBXMLDefs.EmptyXMLString;
		FCity = SBXMLDefs.EmptyXMLString;
		FStateOrProvince = SBXMLDefs.EmptyXMLString;
		FPostalCode = SBXMLDefs.EmptyXMLString;
		FCountryName = SBXMLDefs.EmptyXMLString;
	}
	
	/**
	 * Each string is handed to releaseString in a one-element array so the helper can replace the
	 * reference, which is then written back; the base class is destroyed last, after the fields.
	 */
	public /*override*/ void Destroy()
	{
		String[] __tmpvar = new String[1];
		__tmpvar[0] = FStreetAddress;
		SBUtils.releaseString(__tmpvar);
		FStreetAddress = __tmpvar[0];
		String[] __tmpvar_1 = new String[1];
		__tmpvar_1[0] = FCity;
		SBUtils.releaseString(__tmpvar_1);
		FCity = __tmpvar_1[0];
		String[] __tmpvar_2 = new String[1];
		__tmpvar_2[0] = FStateOrProvince;
		SBUtils.releaseString(__tmpvar_2);
		FStateOrProvince = __tmpvar_2[0];
		String[] __tmpvar_3 = new String[1];
		__tmpvar_3[0] = FPostalCode;
		SBUtils.releaseString(__tmpvar_3);
		FPostalCode = __tmpvar_3[0];
		String[] __tmpvar_4 = new String[1];
		__tmpvar_4[0] = FCountryName;
		SBUtils.releaseString(__tmpvar_4);
		FCountryName = __tmpvar_4[0];
		super.Destroy();
	}
	
	public /*override*/ void assign(TElXMLAdESElement Source)
	{
		// The type check runs before super.assign, so a source of the wrong type raises
		// EElXMLAdESError 726275 with nothing copied.
		if (!(Source instanceof TElXMLSignatureProductionPlaceV2))
		{
			throw new EElXMLAdESError(726275, "Invalid type cast");
		}
		super.assign(Source);
		// The strings are shared by reference, which cannot leak changes because Java strings are
		// immutable.
		this.FStreetAddress = ((TElXMLSignatureProductionPlaceV2)Source).FStreetAddress;
		this.FCity = ((TElXMLSignatureProductionPlaceV2)Source).FCity;
		this.FStateOrProvince = ((TElXMLSignatureProductionPlaceV2)Source).FStateOrProvince;
		this.FPostalCode = ((TElXMLSignatureProductionPlaceV2)Source).FPostalCode;
		this.FCountryName = ((TElXMLSignatureProductionPlaceV2)Source).FCountryName;
	}
	
	public /*override*/ void clear()
	{
		// The fields are reset to the empty XML string, not null, after the base state is cleared.
		super.clear();
		FStreetAddress = SBXMLDefs.EmptyXMLString;
		FCity = SBXMLDefs.EmptyXMLString;
		FStateOrProvince = SBXMLDefs.EmptyXMLString;
		FPostalCode = SBXMLDefs.EmptyXMLString;
		FCountryName = SBXMLDefs.EmptyXMLString;
	}
	
	public /*override*/ boolean isEmpty()
	{
		boolean Result = false;
		// True only when all five fields are null or zero length; for example, City set to "Paris"
		// with the rest empty makes the result false.
		Result = (((FStreetAddress == null) ? 0 : FStreetAddress.length()) == 0) && (((FCity == null) ? 0 : FCity.length()) == 0) && (((FStateOrProvince == null) ? 0 : FStateOrProvince.length()) == 0) && (((FPostalCode == null) ? 0 : FPostalCode.length()) == 0) && (((FCountryName == null) ? 0 : FCountryName.length()) == 0);
		return Result;
	}
	
	public /*override*/ void loadFromXML(TElXMLDOMElement AElement)
	{
		TElXMLDOMElement Child = null;
		// The base load runs first; then each field is read from the child with that local name in
		// FNamespaceURI.
		super.loadFromXML(AElement);
		Child = SBXMLSec.findChildElementXAdES(AElement, "StreetAddress", FNamespaceURI);
		// This method does not reset a field whose child is absent, so that field keeps any
		// earlier value.
		if (Child != null)
			FStreetAddress = SBXMLUtils.getStrictTextFromXMLElement(Child);
		FXMLElement = AElement;
		Child = SBXMLSec.findChildElementXAdES(AElement, "City", FNamespaceURI);
		if (Child != null)
			FCity = SBXMLUtils.getStrictTextFromXMLElement(Child);
		Child = SBXMLSec.findChildElementXAdES(AElement, "StateOrProvince", FNamespaceURI);
		if (Child != null)
			FStateOrProvince = SBXMLUtils.getStrictTextFromXMLElement(Child);
		Child = SBXMLSec.findChildElementXAdES(AElement, "PostalCode", FNamespaceURI);
		if (Child != null)
			FPostalCode = SBXMLUtils.getStrictTextFromXMLElement(Child);
		Child = SBXMLSec.findChildElementXAdES(AElement, "CountryName", FNamespaceURI);
		if (Child != null)
			FCountryName = SBXMLUtils.getStrictTextFromXMLElement(Child);
	}
	
	public /*override*/ TElXMLDOMElement saveToXML(TElXMLDOMDocument ADoc, TElXMLCustomFormatter AFormatter)
	{
		TElXMLDOMElement Result = null;
		TElXMLDOMElement Child = null;
		Result = null;
		// The base class creates the parent element; children are appended to it in the order
		// street, city, state or province, postal code, country.
		Result = super.saveToXML(ADoc, AFormatter);
		// An empty field produces no child, so a place with only CountryName set writes a single
		// CountryName element.
		if (((FStreetAddress == null) ? 0 : FStreetAddress.length()) > 0)
		{
			Child = ADoc.createElementNS(FNamespaceURI, "StreetAddress");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, Result, Child, FStreetAddress, (short)0);
		}
		if (((FCity == null) ? 0 : FCity.length()) > 0)
		{
			Child = ADoc.createElementNS(FNamespaceURI, "City");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, Result, Child, FCity, (short)0);
		}
		if (((FStateOrProvince == null) ? 0 : FStateOrProvince.length()) > 0)
		{
			Child = ADoc.createElementNS(FNamespaceURI, "StateOrProvince");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, Result, Child, FStateOrProvince, (short)0);
		}
		if (((FPostalCode == null) ? 0 : FPostalCode.length()) > 0)
		{
			Child = ADoc.createElementNS(FNamespaceURI, "PostalCode");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, Result, Child, FPostalCode, (short)0);
		}
		if (((FCountryName == null) ? 0 : FCountryName.length()) > 0)
		{
			Child = ADoc.createElementNS(FNamespaceURI, "CountryName");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, Result, Child, FCountryName, (short)0);
		}
		return Result;
	}
	
	public final void loadFromDNString(/*const*/ String AValue)
	{
		TElXMLDescriptorMap Mapper = null;
		TElRelativeDistinguishedName DN = null;
		int i = 0;
		// Parses AValue into an RDN list through the production-place mapper, then copies each
		// recognised attribute into its field by matching its OID.
		Mapper = SBXMLAdES.createProductionPlaceRDNMapper();
		DN = new obnorix.Base.TElRelativeDistinguishedName();
		try
		{
			Mapper.loadFromDNString(DN, AValue);
			// Attributes with other OIDs are skipped. If an OID appears twice, the later one wins
			// because the loop runs in list order. A field with no matching attribute keeps its
			// value.
			for (i = 0; i <= (DN.getCount() - 1); i++)
			{
				if (SBUtils.compareContent(DN.getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_STREET_ADDRESS)))
				{
					FStreetAddress = SBRDN.getRDNStringValue(DN, i);
				}
				else
					if (SBUtils.compareContent(DN.getOID(i), TByteArrayConst.assign_2(SBXMLAdES.SB_INTERNAL_OID_CITY_NAME)))
				{
					FCity = SBRDN.getRDNStringValue(DN, i);
				}
				else
					if (SBUtils.compareContent(DN.getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE)))
				{
					FStateOrProvince = SBRDN.getRDNStringValue(DN, i);
				}
				else
					if (SBUtils.compareContent(DN.getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_POSTAL_CODE)))
				{
					FPostalCode = SBRDN.getRDNStringValue(DN, i);
				}
				else
					if (SBUtils.compareContent(DN.getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COUNTRY)))
				{
					FCountryName = SBRDN.getRDNStringValue(DN, i);
				}
			}
		}
		finally
		{
			// Both helpers are freed even when parsing throws; freeAndNil takes a one-element
			// array so it can null the reference, which is copied back.
			Object[] __tmpvar_ = new Object[] { Mapper };
			SBUtils.freeAndNil(__tmpvar_);
			Mapper = (TElXMLDescriptorMap)(__tmpvar_[0]);
			Object[] __tmpvar__ = new Object[] { DN };
			SBUtils.freeAndNil(__tmpvar__);
			DN = (TElRelativeDistinguishedName)(__tmpvar__[0]);
		}
	}
	
	public final /*String*/ String saveToDNString()
	{
		/*String*/ String Result = "";
		TElXMLDescriptorMap Mapper = null;
		TElRelativeDistinguishedName DN = null;
		// Builds an RDN list from the non-empty fields in the same fixed order as saveToXML, then
		// lets the mapper render it as a string.
		Mapper = SBXMLAdES.createProductionPlaceRDNMapper();
		DN = new obnorix.Base.TElRelativeDistinguishedName();
		try
		{
			// tag 12 is the ASN.1 UTF8String type
			if (((FStreetAddress == null) ? 0 : FStreetAddress.length()) > 0)
			{
				// Each value is converted to UTF-8 bytes before it is added under its OID.
				DN.add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STREET_ADDRESS), SBStrUtils.strToUTF8(FStreetAddress), (byte)12);
			}
			if (((FCity == null) ? 0 : FCity.length()) > 0)
			{
				DN.add(TByteArrayConst.assign(SBXMLAdES.SB_INTERNAL_OID_CITY_NAME), SBStrUtils.strToUTF8(FCity), (byte)12);
			}
			if (((FStateOrProvince == null) ? 0 : FStateOrProvince.length()) > 0)
			{
				DN.add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE), SBStrUtils.strToUTF8(FStateOrProvince), (byte)12);
			}
			if (((FPostalCode == null) ? 0 : FPostalCode.length()) > 0)
			{
				DN.add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_POSTAL_CODE), SBStrUtils.strToUTF8(FPostalCode), (byte)12);
			}
			if (((FCountryName == null) ? 0 : FCountryName.length()) > 0)
			{
				DN.add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), SBStrUtils.strToUTF8(FCountryName), (byte)12);
			}
			// The string is produced inside the try block, so the mapper and list are freed both
			// after success and after a failure.
			Result = Mapper.saveToDNString(DN);
		}
		finally
		{
			Object[] __tmpvar_ = new Object[] { Mapper };
			SBUtils.freeAndNil(__tmpvar_);
			Mapper = (TElXMLDescriptorMap)(__tmpvar_[0]);
			Object[] __tmpvar__ = new Object[] { DN };
			SBUtils.freeAndNil(__tmpvar__);
			DN = (TElRelativeDistinguishedName)(__tmpvar__[0]);
		}
		return Result;
	}
	
	public /*String*/ String getStreetAddress()
	{
		/*String*/ String Result = "";
		Result = this.FStreetAddress;
		return Result;
	}
	
	/**
	 * These setters store the value as given, including null; no trimming or checking happens
	 * here.
	 */
	public void setStreetAddress(/*String*/ String value)
	{
		this.FStreetAddress = value;
	}
	
	public /*String*/ String getCity()
	{
		/*String*/ String Result = "";
		Result = this.FCity;
		return Result;
	}
	
	public void setCity(/*String*/ String value)
	{
		this.FCity = value;
	}
	
	public /*String*/ String getStateOrProvince()
	{
		/*String*/ String Result = "";
		Result = this.FStateOrProvince;
		return Result;
	}
	
	public void setStateOrProvince(/*String*/ String value)
	{
		this.FStateOrProvince = value;
	}
	
	public /*String*/ String getPostalCode()
	{
		/*String*/ String Result = "";
		Result = this.FPostalCode;
		return Result;
	}
	
	public void setPostalCode(/*String*/ String value)
	{
		this.FPostalCode = value;
	}
	
	public /*String*/ String getCountryName()
	{
		/*String*/ String Result = "";
		Result = this.FCountryName;
		return Result;
	}
	
	public void setCountryName(/*String*/ String value)
	{
		this.FCountryName = value;
	}
	
	/**
	 * Leaves the five fields null, which the length checks treat as empty; this constructor sets
	 * no element name or version itself.
	 */
	public TElXMLSignatureProductionPlaceV2()
	{
	}
	
	/**
	 * Target of the lookup in create: it builds an instance from the last three arguments, and
	 * AClass plays no part in the result.
	 */
	public static TElXMLSignatureProductionPlaceV2 create__fpcvirtualclassmethod__(Class AClass, short AVersion, String AName, boolean AuseQualified)
	{
		TElXMLSignatureProductionPlaceV2 Result = null;
		Result = new obnorix.XMLSecurity.TElXMLSignatureProductionPlaceV2(AVersion, AName, AuseQualified);
		return Result;
	}
	
	/**
	 * Builds a proc-var for the method create__fpcvirtualclassmethod__ with the listed parameter
	 * types on AClass, copies it into Method, then calls it with the remaining three arguments.
	 */
	public static TElXMLSignatureProductionPlaceV2 create(Class AClass, short AVersion, String AName, boolean AuseQualified) // virtual constructor emulation
	{
		__fpc_virtualclassmethod_pv_t1114 Method = new __fpc_virtualclassmethod_pv_t1114();
		Class[] ParamTypes = new Class[] { Class.class, short.class, String.class, boolean.class };
		new __fpc_virtualclassmethod_pv_t1114(AClass, "create__fpcvirtualclassmethod__", ParamTypes).fpcDeepCopy(Method);
		return Method.invoke(AVersion, AName, AuseQualified);
	}
	
	/**
	 * Called from the static initializer; its body is empty.
	 */
	public static void fpc_init_typed_consts_helper() 
	{
	}
	
	private static final class __fpc_virtualclassmethod_pv_t1114 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t1114(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}
		
		public __fpc_virtualclassmethod_pv_t1114(TMethod AMethod)
		{
			super(AMethod);
		}
		
		public __fpc_virtualclassmethod_pv_t1114()
		{
		}
		
		/**
		 * Boxes the three arguments in declaration order and casts the returned object to this
		 * class.
		 */
		public final TElXMLSignatureProductionPlaceV2 invoke(short AVersion, String AName, boolean AuseQualified)
		{
			Object[] Args = new Object[] { AVersion, AName, AuseQualified };
			return (TElXMLSignatureProductionPlaceV2)invokeObjectFunc(Args);
		}
	}
}
