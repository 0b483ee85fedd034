/*
 * Reads and writes an elliptic-curve public key inside an XML Signature KeyValue element, in
 * either the dsig11 ECKeyValue layout or the ecdsa ECDSAKeyValue layout. loadFromXML parses a
 * KeyValue element into the TElECKeyMaterial field and records which layout it found and whether
 * the curve was named or given explicitly. saveToXML reads the same flags to choose the layout,
 * then builds the elements through a formatter. Its push and pop calls nest like a stack. Two
 * static helpers read and write the typed field-element children of the ECDSA layout. The static
 * create methods find a factory method on a given class by name and call it.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TSBInteger;
import obnorix.XML.EElXMLError;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoECData extends TElXMLKeyInfoAsymmetricData
{
	/**
	 * Binds a method by object, name and parameter types. invoke boxes the single boolean argument
	 * into an Object array, passes it to invokeObjectFunc and casts the result to this class.
	 */
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		
		public CreateProcVar(Object aobj, String amethod, Class[] paramtypes){ super(aobj, amethod, paramtypes); }
		public CreateProcVar(TMethod meth){ super(meth); }
		public CreateProcVar(){}
		
		public final TElXMLKeyInfoECData invoke(boolean ASupportBinary)
			{ 
				Object result = null;
		        result = invokeObjectFunc(new Object[]{ASupportBinary});
		        return (TElXMLKeyInfoECData)(result); 
			}
		
	}
	
	
	/**
	 * Does the same as CreateProcVar for the three-argument factory: a support flag, a provider
	 * manager and a provider.
	 */
	private static final class CreateProviderProcVar extends FpcBaseProcVarType
	{
		
		public CreateProviderProcVar(Object aobj, String amethod, Class[] paramtypes){ super(aobj, amethod, paramtypes); }
		public CreateProviderProcVar(TMethod meth){ super(meth); }
		public CreateProviderProcVar(){}
		
		public final TElXMLKeyInfoECData invoke(boolean ASupportBinary, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
			{ 
				Object result = null;
		        result = invokeObjectFunc(new Object[]{ASupportBinary, AProviderManager, AProvider});
		        return (TElXMLKeyInfoECData)(result); 
			}
		
	}
	
	
	/**
	 * Runs once when the class loads. The helper it calls has an empty body, so the block has no
	 * effect.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Holds the curve parameters and the public point. loadFromXML fills it and saveToXML reads
	 * it. This instance owns it, and Destroy frees it.
	 */
	protected TElECKeyMaterial FECKeyMaterial;
	/**
	 * Passed to addPrefixes on the ECDSAKeyValue root during saving. Loading passes the fixed
	 * string "ecdsa" to its lookups, whatever this field holds.
	 */
	protected String FECDSAPrefix;
	/**
	 * Passed to addPrefixes on the ECKeyValue root during saving. Loading passes the fixed string
	 * "dsig11" to its lookups, whatever this field holds.
	 */
	protected String FDSIG11Prefix;
	/**
	 * saveToXML writes the dsig11 form only when this is exactly 1; any other value, not only 0,
	 * gives the ECDSAKeyValue form.
	 */
	protected short FKeyValueFormat;
	/**
	 * Only the ECDSA form uses this. In addFieldElemType, 0 writes decimal PrimeFieldElemType
	 * values and 1 writes CharTwoFieldElemType values. Any other value throws when the first field
	 * element is written.
	 */
	protected short FPrimeNumberType;
	/**
	 * Only the ECDSA save path reads this. When it is false, ECDSAKeyValue holds only PublicKey.
	 * The dsig11 path always writes NamedCurve or ECParameters.
	 */
	protected boolean FIncludeDomainParameters;
	/**
	 * When false, a curve is written as a named curve only if the key material has a non-empty
	 * curve OID. When true, explicit parameters are always written.
	 */
	protected boolean FUseExplicitParameters;
	
	
	/**
	 * Builds key material with no provider and sets the defaults: dsig11 output, decimal
	 * prime-field element values, domain parameters included, and a named curve rather than
	 * explicit parameters.
	 */
	public TElXMLKeyInfoECData(boolean ASupportBinary)
	{
		super(ASupportBinary);
		
		FECKeyMaterial = new TElECKeyMaterial();
		// 1 = dsig11 ECKeyValue, 0 = ECDSAKeyValue
		FKeyValueFormat = 1;
		FPrimeNumberType = 0;
		FIncludeDomainParameters = true;
		FUseExplicitParameters = false;
		FDSIG11Prefix = "dsig11";
		FECDSAPrefix = "ecdsa";
	}
	
	/**
	 * Same defaults as the one-argument constructor. The key material is created with the given
	 * provider manager and provider, and the same pair goes to the base class.
	 */
	public TElXMLKeyInfoECData(boolean ASupportBinary, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		super(ASupportBinary, AProviderManager, AProvider);
		
		FECKeyMaterial = new TElECKeyMaterial(AProviderManager, AProvider);
		FKeyValueFormat = 1;
		FPrimeNumberType = 0;
		FIncludeDomainParameters = true;
		FUseExplicitParameters = false;
		FDSIG11Prefix = "dsig11";
		FECDSAPrefix = "ecdsa";
	}
	
	/**
	 * Frees the owned key material and releases both prefix strings before the base class tears
	 * down. Each release goes through a one-element array, so the helper can clear the slot, and
	 * the result is written back to the field.
	 */
	@Override
	public void Destroy()
	{
		Object[] tempVar = new Object[1];  tempVar[0] = FECKeyMaterial;
		SBUtils.freeAndNil(tempVar);
		FECKeyMaterial = (TElECKeyMaterial)tempVar[0];
		String[] tempVar2 = new String[1];  tempVar2[0] = FDSIG11Prefix;
		SBUtils.releaseString(tempVar2);
		FDSIG11Prefix = tempVar2[0];
		String[] tempVar3 = new String[1];  tempVar3[0] = FECDSAPrefix;
		SBUtils.releaseString(tempVar3);
		FECDSAPrefix = tempVar3[0];
		super.Destroy();
	}
	
	/**
	 * Parses a ds:KeyValue element. The dsig11 ECKeyValue child is tried first, then
	 * ECDSAKeyValue, and whichever is found sets FKeyValueFormat so a later save writes the same
	 * layout. It throws when elem is null, is not a KeyValue element, or has neither child. Child
	 * elements that are missing are skipped, and the matching key-material fields keep their
	 * cleared values.
	 */
	@Override
	protected void loadFromXML(TElXMLDOMNode elem)
	{
		final dummy4_vars dummy4_s = new dummy4_vars();
		byte[] key = new byte[0];
		Object keyElem = null;
		Object keyElemSrc = null;
		Object curve = null;
		Object baseElem = null;
		TElXMLDOMElement elem1 = null;
		Object elem2 = null;
		Object elem3 = null;
		// Clears the key material first, so values from an earlier load cannot mix into this one,
		// because every setter below is optional.
		FECKeyMaterial.clear();
		
		if (elem != null)
		{
			// The element passes only if it is a DOM element, its local name is KeyValue, and
			// either its namespace is the dsig one or its prefix is "ds". The error is raised only
			// when both the namespace and the prefix differ.
			if (!(elem instanceof TElXMLDOMElement) || system.fpc_unicodestr_compare_equal(elem.getLocalName(), "KeyValue") != 0 || ((system.fpc_unicodestr_compare_equal(elem.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") != 0) && (system.fpc_unicodestr_compare_equal(elem.getPrefix(), "ds") != 0)))
			{
				throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "ds", "KeyValue");
			}
			
			key = SBUtils.emptyArray();
			// Both flags start false and are set to true only when domain parameters are found.
			// For example, an ECKeyValue that holds only PublicKey leaves both flags false.
			FIncludeDomainParameters = false;
			FUseExplicitParameters = false;
			
			// Because ECKeyValue is looked up first, an ECKeyValue is used whenever one is
			// present, and any ECDSAKeyValue next to it is ignored.
			elem3 = SBXMLUtils.findChildElement((TElXMLDOMElement)elem, "ECKeyValue", "http://www.w3.org/2009/xmldsig11#", "dsig11");
			
			if (elem3 == null)
			{
				elem2 = SBXMLUtils.findChildElement((TElXMLDOMElement)elem, "ECDSAKeyValue", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
				
				if (elem2 == null)
					throw new EElXMLError(725010, "XML element '%s' not found.", "ECKeyValue/ECDSAKeyValue");
				
				FKeyValueFormat = 0;
				
				// DomainParameters is optional. Without it, no curve is set and
				// FIncludeDomainParameters stays false, so a save in this form writes only
				// PublicKey.
				curve = SBXMLUtils.findChildElement((TElXMLDOMElement)elem2, "DomainParameters", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
				
				if (curve != null)
				{
					FIncludeDomainParameters = true;
					// ExplicitParams takes precedence. NamedCurve is read only when ExplicitParams
					// is absent, and its URN attribute is turned back into an OID, reversing the
					// "urn:oid:" text that saveToXML writes.
					keyElem = SBXMLUtils.findChildElement((TElXMLDOMElement)curve, "ExplicitParams", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
					if (keyElem == null)
					{
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)curve, "NamedCurve", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
						if (keyElemSrc != null)
							FECKeyMaterial.setCurveOID(SBXMLSec.urnStrToOID(((TElXMLDOMElement)keyElemSrc).getAttribStrings("URN")));
					}
					else
					{
						FUseExplicitParameters = true;
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "FieldParams", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
						if (keyElemSrc != null)
						{
							elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "P", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
							// Whether P is present decides the field type: no P means a
							// characteristic-two field, read from M and the K values.
							if (elem1 == null)
							{
								// characteristic-two field
								FECKeyMaterial.setFieldType(24578);
								elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "M", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
								if (elem1 != null)
									FECKeyMaterial.setM(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), 0));
								elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "K1", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
								// When K1 is absent, K is accepted. saveToXML writes the single
								// trinomial term as K, so a TnB key round-trips into K1.
								if (elem1 == null)
									elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "K", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
								if (elem1 != null)
									FECKeyMaterial.setK1(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), 0));
								elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "K2", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
								if (elem1 != null)
									FECKeyMaterial.setK2(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), 0));
								elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "K3", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
								if (elem1 != null)
									FECKeyMaterial.setK3(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), 0));
							}
							else
							{
								// prime field
								FECKeyMaterial.setFieldType(24577);
								// In this form P is decimal big-integer text. The false argument
								// matches the one saveToXML passes to convertBinaryToBigInt for P.
								FECKeyMaterial.setP(SBXMLUtils.convertBigIntToBinary(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), false));
							}
						}
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "CurveParams", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
						if (keyElemSrc != null)
						{
							// readFieldElemType returns an empty array when the child is missing.
							// Empty results are skipped, so A and B keep their cleared values.
							curve = readFieldElemType(dummy4_s, (TElXMLDOMElement)keyElemSrc, "A");
							if ((curve != null ? ((byte[])curve).length : 0) > 0)
								FECKeyMaterial.setA((byte[])curve);
							curve = readFieldElemType(dummy4_s, (TElXMLDOMElement)keyElemSrc, "B");
							if ((curve != null ? ((byte[])curve).length : 0) > 0)
								FECKeyMaterial.setB((byte[])curve);
							elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "Seed", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
							// The seed text is parsed as hex, unlike the decimal or typed values
							// around it.
							if (elem1 != null)
								FECKeyMaterial.setSeed(SBXMLUtils.convertHexToBinary(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1))));
						}
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "BasePointParams", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
						if (keyElemSrc != null)
						{
							baseElem = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "BasePoint", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
							if (baseElem != null)
							{
								// The base point's X and Y are typed field elements, read the same
								// way as A and B.
								curve = readFieldElemType(dummy4_s, (TElXMLDOMElement)baseElem, "X");
								if ((curve != null ? ((byte[])curve).length : 0) > 0)
									FECKeyMaterial.setX((byte[])curve);
								curve = readFieldElemType(dummy4_s, (TElXMLDOMElement)baseElem, "Y");
								if ((curve != null ? ((byte[])curve).length : 0) > 0)
									FECKeyMaterial.setY((byte[])curve);
							}
							elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "Order", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
							if (elem1 != null)
								FECKeyMaterial.setN(SBXMLUtils.convertBigIntToBinary(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), false));
							elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "Cofactor", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
							if (elem1 != null)
								FECKeyMaterial.setH(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elem1)), 0));
						}
					}
				}
				// PublicKey is read whether or not DomainParameters was present. Its X and Y go to
				// QX and QY.
				elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)elem2, "PublicKey", "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
				if (elem1 != null)
				{
					curve = readFieldElemType(dummy4_s, elem1, "X");
					if ((curve != null ? ((byte[])curve).length : 0) > 0)
						FECKeyMaterial.setQX((byte[])curve);
					curve = readFieldElemType(dummy4_s, elem1, "Y");
					if ((curve != null ? ((byte[])curve).length : 0) > 0)
						FECKeyMaterial.setQY((byte[])curve);
				}
			}
			else
			{
				// Records the dsig11 layout. The NamedCurve child is checked before ECParameters,
				// so a NamedCurve wins when both are present.
				FKeyValueFormat = 1;
				keyElem = SBXMLUtils.findChildElement((TElXMLDOMElement)elem3, "NamedCurve", "http://www.w3.org/2009/xmldsig11#", "dsig11");
				if (keyElem == null)
				{
					keyElem = SBXMLUtils.findChildElement((TElXMLDOMElement)elem3, "ECParameters", "http://www.w3.org/2009/xmldsig11#", "dsig11");
					if (keyElem != null)
					{
						// Unlike the ECDSA form, finding ECParameters sets both flags, because in
						// this form explicit parameters are the only way domain parameters can be
						// given beyond a named curve.
						FIncludeDomainParameters = true;
						FUseExplicitParameters = true;
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "FieldID", "http://www.w3.org/2009/xmldsig11#", "dsig11");
						if (keyElemSrc != null)
						{
							elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "Prime", "http://www.w3.org/2009/xmldsig11#", "dsig11");
							// Without a Prime child the field is characteristic-two, and its basis
							// is tried in the order GnB, TnB, PnB. If none of them is found, only
							// the field type is set.
							if (elem1 == null)
							{
								// characteristic-two field: GnB, TnB or PnB basis
								FECKeyMaterial.setFieldType(24578);
								baseElem = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "GnB", "http://www.w3.org/2009/xmldsig11#", "dsig11");
								if (baseElem == null)
								{
									baseElem = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "TnB", "http://www.w3.org/2009/xmldsig11#", "dsig11");
									if (baseElem == null)
									{
										baseElem = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "PnB", "http://www.w3.org/2009/xmldsig11#", "dsig11");
										if (baseElem != null)
										{
											keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)baseElem, "K1", "http://www.w3.org/2009/xmldsig11#", "dsig11");
											if (keyElemSrc != null)
												FECKeyMaterial.setK1(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)), 0));
											keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)baseElem, "K2", "http://www.w3.org/2009/xmldsig11#", "dsig11");
											if (keyElemSrc != null)
												FECKeyMaterial.setK2(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)), 0));
											keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)baseElem, "K3", "http://www.w3.org/2009/xmldsig11#", "dsig11");
											if (keyElemSrc != null)
												FECKeyMaterial.setK3(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)), 0));
										}
									}
									else
									{
										// The single TnB term K is stored as K1, which matches
										// saveToXML. There, M with only K1 non-zero is written as
										// TnB with K.
										keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)baseElem, "K", "http://www.w3.org/2009/xmldsig11#", "dsig11");
										if (keyElemSrc != null)
											FECKeyMaterial.setK1(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)), 0));
									}
								}
								// GnB, TnB and PnB each carry the degree M
								if (baseElem != null)
								{
									keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)baseElem, "M", "http://www.w3.org/2009/xmldsig11#", "dsig11");
									// As in the ECDSA form, a missing or non-numeric M parses to
									// 0.
									if (keyElemSrc != null)
										FECKeyMaterial.setM(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)), 0));
								}
							}
							else
							{
								// prime field
								FECKeyMaterial.setFieldType(24577);
								// In this form P sits inside the Prime element and is base64
								// rather than decimal.
								keyElemSrc = SBXMLUtils.findChildElement(elem1, "P", "http://www.w3.org/2009/xmldsig11#", "dsig11");
								if (keyElemSrc != null)
									FECKeyMaterial.setP(SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)));
							}
						}
						
						// A and B are base64 and optional. A missing Curve element leaves both
						// cleared.
						elem1 = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "Curve", "http://www.w3.org/2009/xmldsig11#", "dsig11");
						if (elem1 != null)
						{
							keyElemSrc = SBXMLUtils.findChildElement(elem1, "A", "http://www.w3.org/2009/xmldsig11#", "dsig11");
							if (keyElemSrc != null)
								FECKeyMaterial.setA(SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)));
							keyElemSrc = SBXMLUtils.findChildElement(elem1, "B", "http://www.w3.org/2009/xmldsig11#", "dsig11");
							if (keyElemSrc != null)
								FECKeyMaterial.setB(SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)));
						}
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "Base", "http://www.w3.org/2009/xmldsig11#", "dsig11");
						// Base is stored as one binary value through setBase rather than as
						// separate X and Y, matching getBase on save.
						if (keyElemSrc != null)
							FECKeyMaterial.setBase(SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)));
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "Order", "http://www.w3.org/2009/xmldsig11#", "dsig11");
						if (keyElemSrc != null)
							FECKeyMaterial.setN(SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)));
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "CoFactor", "http://www.w3.org/2009/xmldsig11#", "dsig11");
						// This form spells the element CoFactor, while the ECDSA form spells it
						// Cofactor. The value is plain integer text that defaults to 0.
						if (keyElemSrc != null)
							FECKeyMaterial.setH(SBStrUtils.strToIntDef(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)keyElemSrc)), 0));
						keyElemSrc = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElem, "ValidationData", "http://www.w3.org/2009/xmldsig11#", "dsig11");
						if (keyElemSrc != null)
						{
							// The hashAlgorithm attribute is a URN. It is turned into an OID and
							// then into the library's hash-algorithm id, the reverse of the
							// "urn:oid:" string saveToXML builds.
							if (((TElXMLDOMElement)keyElemSrc).hasAttribute("hashAlgorithm"))
								FECKeyMaterial.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(SBXMLSec.urnStrToOID(((TElXMLDOMElement)keyElemSrc).getAttribStrings("hashAlgorithm"))));
							// The seed child name is lowercase here and its value is base64.
							baseElem = SBXMLUtils.findChildElement((TElXMLDOMElement)keyElemSrc, "seed", "http://www.w3.org/2009/xmldsig11#", "dsig11");
							if (baseElem != null)
								FECKeyMaterial.setSeed(SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)baseElem)));
						}
					}
				}
				else
				{
					// A named curve counts as included domain parameters, but
					// FUseExplicitParameters stays false. The curve OID comes from the URI
					// attribute, where the ECDSA form uses URN.
					FIncludeDomainParameters = true;
					FECKeyMaterial.setCurveOID(SBXMLSec.urnStrToOID(((TElXMLDOMElement)keyElem).getAttribStrings("URI")));
				}
				
				curve = SBXMLUtils.findChildElement((TElXMLDOMElement)elem3, "PublicKey", "http://www.w3.org/2009/xmldsig11#", "dsig11");
				if (curve != null)
				{
					// The base64 PublicKey text is decoded, and the whole buffer, from offset 0 to
					// its length, is handed to loadPublic to be parsed into the public point.
					key = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)curve));
					FECKeyMaterial.loadPublic(key, 0, (key != null ? key.length : 0));
				}
			}
			// Releases the temporary key buffer through a one-element array holder and stores the
			// result back. Only the dsig11 path fills key, and otherwise it is still the empty
			// array.
			byte[][] tempVar4 = new byte[1][];  tempVar4[0] = key;
			SBUtils.releaseArray(tempVar4);
			key = tempVar4[0];
		}
		else
			throw new EElXMLError(725003, "No XML element available.");
	}
	
	/**
	 * Reads one typed ECDSA field-element child, such as X, Y, A or B, from keyelem. The xsi:type
	 * attribute chooses how the Value attribute is decoded, and an empty array is returned when
	 * the child is missing. The type is compared as the literal string "ecdsa:PrimeFieldElemType"
	 * or "ecdsa:CharTwoFieldElemType", so a value written with any other prefix is decoded in the
	 * default way.
	 */
	public static final byte[] readFieldElemType(final dummy4_vars dummy4_s, TElXMLDOMElement keyelem, String name)
	{
		
		byte[] value = new byte[0];
		String typeName = "";
		String valueStr = "";
		Object elem = null;
		value = SBUtils.emptyArray();
		
		elem = SBXMLUtils.findChildElement(keyelem, name, "http://www.w3.org/2001/04/xmldsig-more#", "ecdsa");
		if (elem != null)
		{
			typeName = ((TElXMLDOMElement)elem).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
			valueStr = SBStrUtils.stringTrim(((TElXMLDOMElement)elem).getAttribStrings("Value"));
			// A prime-field element is decoded with the false flag, a characteristic-two element
			// as hex, and any other or missing type with the true flag. These mirror the two
			// encodings that addFieldElemType writes for FPrimeNumberType 0 and 1.
			if (system.fpc_unicodestr_compare_equal(typeName, "ecdsa:PrimeFieldElemType") == 0)
				value = SBXMLUtils.convertBigIntToBinary(valueStr, false);
			else if (system.fpc_unicodestr_compare_equal(typeName, "ecdsa:CharTwoFieldElemType") == 0)
				value = SBXMLUtils.convertHexToBinary(valueStr);
			else
				value = SBXMLUtils.convertBigIntToBinary(valueStr, true);
			// Both temporary strings are released through one-element holders once the value is
			// decoded, and then the result is returned.
			String[] tempVar = new String[1];  tempVar[0] = typeName;
			SBUtils.releaseString(tempVar);
			typeName = tempVar[0];
			String[] tempVar2 = new String[1];  tempVar2[0] = valueStr;
			SBUtils.releaseString(tempVar2);
			valueStr = tempVar2[0];
		}
		return value;
	}
	
	/**
	 * Builds a KeyValue element in doc from the key material and the flags, without attaching it
	 * to the document tree. It throws when doc is null, when the field type is neither of the two
	 * handled, or when the characteristic-two terms are an unsupported mix. Each push is paired
	 * with a pop before the element it framed is appended to its parent, and the outermost pop
	 * sits in a finally block.
	 */
	@Override
	protected TElXMLDOMNode saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
	{
		final dummy5_vars dummy5_s = new dummy5_vars();
		byte[] key = new byte[0];
		TSBInteger len = new TSBInteger();
		Object elem = null;
		Object elem1 = null;
		Object elem2 = null;
		Object elem3 = null;
		Object elem4 = null;
		Object elem9 = null;
		String txt = "";
		// The holder carries the formatter, this instance and the document, so that the static
		// addFieldElemType can reach all three. It must be filled before the first call to
		// addFieldElemType.
		dummy5_s.formatter = formatter;
		elem = null;
		dummy5_s.self = this;
		dummy5_s.document = doc;
		if (dummy5_s.document != null)
		{
			// The root KeyValue element is in the dsig namespace. Each layout then builds its own
			// child element and attaches it to KeyValue in its finally block.
			elem = dummy5_s.document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyValue");
			// Any FKeyValueFormat other than 1 takes the ECDSAKeyValue path.
			if (dummy5_s.self.FKeyValueFormat != 1)
			{
				elem1 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "ECDSAKeyValue");
				SBXMLUtils.addPrefixes((TElXMLDOMElement)elem1, dummy5_s.self.FECDSAPrefix, "http://www.w3.org/2001/04/xmldsig-more#");
				TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem);
				try
				{
					// When domain parameters are turned off, this form writes only PublicKey.
					if (dummy5_s.self.FIncludeDomainParameters)
					{
						elem2 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "DomainParameters");
						TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1);
						// A named curve is written only when explicit parameters are off and the
						// curve OID is non-empty. For example, with FUseExplicitParameters false
						// and no OID, the code still falls through to ExplicitParams.
						if (!dummy5_s.self.FUseExplicitParameters && ((dummy5_s.self.FECKeyMaterial.getCurveOID() != null ? dummy5_s.self.FECKeyMaterial.getCurveOID().length : 0) != 0))
						{
							elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "NamedCurve");
							txt = "";
							// The OID is written as "urn:oid:" followed by its dotted string.
							// loadFromXML turns it back with urnStrToOID.
							txt = "urn:oid:" + SBStrUtils.oidToStr(dummy5_s.self.FECKeyMaterial.getCurveOID());
							((TElXMLDOMElement)elem3).setAttribStrings("URN", txt);
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3);
						}
						else
						{
							elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "ExplicitParams");
							TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2);
							elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "FieldParams");
							TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4);
							// The field type picks the FieldParams subtype and its children. Any
							// value other than the two handled ones throws before anything more is
							// appended.
							switch (dummy5_s.self.FECKeyMaterial.getFieldType())
							{
								// prime field
								case 24577: 
									((TElXMLDOMElement)elem4).setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "ecdsa:PrimeFieldParamsType");
									elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "P");
									// P is written as decimal text with the false flag, the same
									// encoding loadFromXML reads back.
									txt = SBXMLUtils.convertBinaryToBigInt(dummy5_s.self.FECKeyMaterial.getP(), false);
									TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
									txt = "";
									break;
								// characteristic-two field
								case 24578: 
									// In the ECDSAKeyValue form, the field element type follows
									// from which of M, K1, K2 and K3 are non-zero. M alone gives
									// CharTwo, M with K1 gives TnB, and M with K1, K2 and K3
									// gives PnB. Any other mix throws.
									if ((dummy5_s.self.FECKeyMaterial.getM() != 0) && (dummy5_s.self.FECKeyMaterial.getK1() == 0) && (dummy5_s.self.FECKeyMaterial.getK2() == 0) && (dummy5_s.self.FECKeyMaterial.getK3() == 0))
									{
										((TElXMLDOMElement)elem4).setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "ecdsa:CharTwoFieldParamsType");
										elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "M");
										txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getM());
										TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
										txt = "";
									}
									else
										if ((dummy5_s.self.FECKeyMaterial.getM() != 0) && (dummy5_s.self.FECKeyMaterial.getK1() != 0) && ((dummy5_s.self.FECKeyMaterial.getK2() == 0) && (dummy5_s.self.FECKeyMaterial.getK3() == 0)))
										{
											((TElXMLDOMElement)elem4).setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "ecdsa:TnBFieldParamsType");
											elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "M");
											txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getM());
											TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
											txt = "";
											elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "K");
											txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK1());
											TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
											txt = "";
										}
										else
											if ((dummy5_s.self.FECKeyMaterial.getM() != 0) && (dummy5_s.self.FECKeyMaterial.getK1() != 0) && ((dummy5_s.self.FECKeyMaterial.getK2() != 0) && (dummy5_s.self.FECKeyMaterial.getK3() != 0)))
											{
												((TElXMLDOMElement)elem4).setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "ecdsa:PnBFieldParamsType");
												elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "M");
												txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getM());
												TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
												txt = "";
												elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "K1");
												txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK1());
												TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
												txt = "";
												elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "K2");
												txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK2());
												TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
												txt = "";
												elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "K3");
												txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK3());
												TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
												txt = "";
											}
											else
												throw new EElXMLSecurityError(725764, "Unsupported EC field type");
									break;
								default:
									throw new EElXMLSecurityError(725764, "Unsupported EC field type");
							}
							
							// This pop closes the push made for FieldParams, and then FieldParams
							// is attached under ExplicitParams.
							TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4);
							
							elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "CurveParams");
							TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4);
							// A and B are always written here, even when empty. Their encoding
							// follows FPrimeNumberType through addFieldElemType.
							addFieldElemType(dummy5_s, (TElXMLDOMElement)elem4, "A", dummy5_s.self.FECKeyMaterial.getA());
							addFieldElemType(dummy5_s, (TElXMLDOMElement)elem4, "B", dummy5_s.self.FECKeyMaterial.getB());
							// Seed is written only when it is non-empty. loadFromXML parses this
							// text as hex.
							if (((dummy5_s.self.FECKeyMaterial.getSeed() != null ? dummy5_s.self.FECKeyMaterial.getSeed().length : 0) != 0))
							{
								elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "Seed");
								txt = SBUtils.binaryToString(dummy5_s.self.FECKeyMaterial.getSeed());
								TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
								txt = "";
							}
							TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4);
							
							elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "BasePointParams");
							TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4);
							// BasePoint is nested inside BasePointParams and gets its own push and
							// pop around the X and Y children.
							elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "BasePoint");
							TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem9);
							addFieldElemType(dummy5_s, (TElXMLDOMElement)elem9, "X", dummy5_s.self.FECKeyMaterial.getX());
							addFieldElemType(dummy5_s, (TElXMLDOMElement)elem9, "Y", dummy5_s.self.FECKeyMaterial.getY());
							TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9);
							
							elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "Order");
							// The order is always written as decimal text.
							txt = SBXMLUtils.convertBinaryToBigInt(dummy5_s.self.FECKeyMaterial.getN(), false);
							TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
							txt = "";
							// Cofactor is left out when it is 0, which is also the value
							// loadFromXML leaves when the element is missing or does not parse.
							if (dummy5_s.self.FECKeyMaterial.getH() != 0)
							{
								elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "Cofactor");
								txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getH());
								TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
								txt = "";
							}
							TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4);
							TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3);
						}
						// Closes the push made for ECDSAKeyValue before DomainParameters is
						// attached to it.
						TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1, (TElXMLDOMElement)elem2);
					}
					// PublicKey is always written in this form. X and Y come from QX and QY and
					// use the same typed encoding as the curve values.
					elem2 = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", "PublicKey");
					TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1);
					addFieldElemType(dummy5_s, (TElXMLDOMElement)elem2, "X", dummy5_s.self.FECKeyMaterial.getQX());
					addFieldElemType(dummy5_s, (TElXMLDOMElement)elem2, "Y", dummy5_s.self.FECKeyMaterial.getQY());
					TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1, (TElXMLDOMElement)elem2);
				}
				finally
				{
					// Runs even when an exception is thrown. It pops the push made before the try
					// and attaches ECDSAKeyValue to KeyValue.
					TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem, (TElXMLDOMElement)elem1);
				}
			}
			else
			{
				// dsig11 layout. FIncludeDomainParameters is not consulted here, so NamedCurve or
				// ECParameters is always written.
				elem1 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "ECKeyValue");
				SBXMLUtils.addPrefixes((TElXMLDOMElement)elem1, dummy5_s.self.FDSIG11Prefix, "http://www.w3.org/2009/xmldsig11#");
				TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem);
				try
				{
					// Uses the same named-or-explicit rule as the ECDSA form, but the OID goes
					// into a URI attribute instead of URN.
					if (!dummy5_s.self.FUseExplicitParameters && ((dummy5_s.self.FECKeyMaterial.getCurveOID() != null ? dummy5_s.self.FECKeyMaterial.getCurveOID().length : 0) != 0))
					{
						elem2 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "NamedCurve");
						txt = "";
						txt = "urn:oid:" + SBStrUtils.oidToStr(dummy5_s.self.FECKeyMaterial.getCurveOID());
						((TElXMLDOMElement)elem2).setAttribStrings("URI", txt);
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1, (TElXMLDOMElement)elem2);
					}
					else
					{
						// ECParameters is built from FieldID, Curve, Base, Order, an optional
						// CoFactor and optional ValidationData, in that order. Each value goes
						// through toCryptoBinary and base64, and is passed the text flag 1, where
						// integer values are passed 0.
						elem2 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "ECParameters");
						TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1);
						elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "FieldID");
						// Two pushes: one for ECParameters and one for FieldID. The two pops after
						// the switch undo them, in reverse order, as the basis element and then
						// FieldID are attached.
						TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2);
						TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3);
						switch (dummy5_s.self.FECKeyMaterial.getFieldType())
						{
							// prime field
							case 24577: 
								elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "Prime");
								elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "P");
								// In this form P is base64 of toCryptoBinary rather than decimal,
								// and it goes inside the Prime element.
								txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(dummy5_s.self.FECKeyMaterial.getP()));
								TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)1);
								txt = "";
								break;
							// characteristic-two field
							case 24578: 
								// In the dsig11 form, M alone gives GnB, M with K1 gives TnB,
								// and M with K1, K2 and K3 gives PnB; each writes M first. Every
								// other combination throws.
								if ((dummy5_s.self.FECKeyMaterial.getM() != 0) && (dummy5_s.self.FECKeyMaterial.getK1() == 0) && (dummy5_s.self.FECKeyMaterial.getK2() == 0) && (dummy5_s.self.FECKeyMaterial.getK3() == 0))
								{
									elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "GnB");
									elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "M");
									txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getM());
									TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
									txt = "";
								}
								else
									if ((dummy5_s.self.FECKeyMaterial.getM() != 0) && (dummy5_s.self.FECKeyMaterial.getK1() != 0) && ((dummy5_s.self.FECKeyMaterial.getK2() == 0) && (dummy5_s.self.FECKeyMaterial.getK3() == 0)))
									{
										elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "TnB");
										elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "M");
										txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getM());
										TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
										txt = "";
										elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "K");
										txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK1());
										TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
										txt = "";
									}
									else
										if ((dummy5_s.self.FECKeyMaterial.getM() != 0) && (dummy5_s.self.FECKeyMaterial.getK1() != 0) && ((dummy5_s.self.FECKeyMaterial.getK2() != 0) && (dummy5_s.self.FECKeyMaterial.getK3() != 0)))
										{
											elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "PnB");
											elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "M");
											txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getM());
											TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
											txt = "";
											elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "K1");
											txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK1());
											TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
											txt = "";
											elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "K2");
											txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK2());
											TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
											txt = "";
											elem9 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "K3");
											txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getK3());
											TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem4, (TElXMLDOMElement)elem9, txt, (short)0);
											txt = "";
										}
										else
											throw new EElXMLSecurityError(725764, "Unsupported EC field type");
								break;
							default:
								throw new EElXMLSecurityError(725764, "Unsupported EC field type");
						}
						
						// Attaches the chosen Prime, GnB, TnB or PnB element to FieldID, and then
						// FieldID to ECParameters.
						TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4);
						TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3);
						
						
						elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "Curve");
						TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2);
						// A and B are skipped when empty, unlike in the ECDSA form, but the Curve
						// element itself is always appended.
						if (((dummy5_s.self.FECKeyMaterial.getA() != null ? dummy5_s.self.FECKeyMaterial.getA().length : 0) != 0))
						{
							elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "A");
							txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(dummy5_s.self.FECKeyMaterial.getA()));
							TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4, txt, (short)1);
							txt = "";
						}
						if (((dummy5_s.self.FECKeyMaterial.getB() != null ? dummy5_s.self.FECKeyMaterial.getB().length : 0) != 0))
						{
							elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "B");
							txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(dummy5_s.self.FECKeyMaterial.getB()));
							TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4, txt, (short)1);
							txt = "";
						}
						TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3);
						
						
						elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "Base");
						// Base and Order are always written, even if the key material holds empty
						// values for them.
						txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(dummy5_s.self.FECKeyMaterial.getBase()));
						TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3, txt, (short)1);
						txt = "";
						
						elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "Order");
						txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(dummy5_s.self.FECKeyMaterial.getN()));
						TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3, txt, (short)1);
						txt = "";
						if (dummy5_s.self.FECKeyMaterial.getH() != 0)
						{
							elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "CoFactor");
							txt = SBStrUtils.intToStr(dummy5_s.self.FECKeyMaterial.getH());
							TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3, txt, (short)0);
							txt = "";
						}
						// ValidationData is written only when a hash algorithm is set and the seed
						// is non-empty. Either one alone gives no element.
						if ((dummy5_s.self.FECKeyMaterial.getHashAlgorithm() != 0) && ((dummy5_s.self.FECKeyMaterial.getSeed() != null ? dummy5_s.self.FECKeyMaterial.getSeed().length : 0) != 0))
						{
							elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "ValidationData");
							txt = "";
							txt = "urn:oid:" + SBStrUtils.oidToStr(SBConstants.getOIDByHashAlgorithm(dummy5_s.self.FECKeyMaterial.getHashAlgorithm()));
							((TElXMLDOMElement)elem3).setAttribStrings("hashAlgorithm", txt);
							txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(dummy5_s.self.FECKeyMaterial.getSeed()));
							elem4 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "seed");
							TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem3, (TElXMLDOMElement)elem4, txt, (short)1);
							// The seed is appended straight into ValidationData, and then
							// ValidationData goes under ECParameters, with no push around it.
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem2, (TElXMLDOMElement)elem3);
							txt = "";
						}
						TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1, (TElXMLDOMElement)elem2);
					}
					// first call only queries the required length
					key = SBUtils.emptyArray();
					TSBInteger.assign(0).fpcDeepCopy(len);
					dummy5_s.self.FECKeyMaterial.savePublic(key, 0, len);
					// A zero length from the query call means there is no public point to write,
					// and PublicKey is left out entirely.
					if (TSBInteger.not_equal(len, 0))
					{
						// Grows the buffer to the reported length, and the second savePublic call
						// fills it. The bytes then pass through toCryptoBinary and base64, as the
						// curve values do.
						key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[TSBInteger.assign(len)], false, true);
						dummy5_s.self.FECKeyMaterial.savePublic(key, 0, len);
						txt = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(key));
						elem3 = dummy5_s.document.createElementNS("http://www.w3.org/2009/xmldsig11#", "PublicKey");
						TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem1, (TElXMLDOMElement)elem3, txt, (short)1);
						txt = "";
						// Releases the encoded key buffer through a one-element holder once its
						// text has been appended.
						byte[][] tempVar = new byte[1][];  tempVar[0] = key;
						SBUtils.releaseArray(tempVar);
						key = tempVar[0];
					}
				}
				finally
				{
					// Runs even when an exception is thrown. It pops the push made before the try
					// and attaches ECKeyValue to KeyValue.
					TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, dummy5_s.formatter);
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, (TElXMLDOMElement)elem, (TElXMLDOMElement)elem1);
				}
			}
			
			// Returns KeyValue unattached. The caller decides where to insert it.
			return (TElXMLDOMNode)((TElXMLDOMElement)elem);
		}
		else
			throw new EElXMLError(725002, "No XML document available.");
	}
	
	/**
	 * Appends one typed ECDSA field element named name under parent. FPrimeNumberType chooses the
	 * encoding: 0 writes decimal with the PrimeFieldElemType xsi:type, and 1 writes binaryToString
	 * text with the CharTwoFieldElemType xsi:type. Any other value throws before anything is
	 * appended. An empty value still produces an element. It reads the document, formatter and
	 * instance from the holder, so saveToXML must fill the holder first.
	 */
	public static final void addFieldElemType(final dummy5_vars dummy5_s, TElXMLDOMElement parent, String name, byte[] value)
	{
		Object elem = null;
		elem = dummy5_s.document.createElementNS("http://www.w3.org/2001/04/xmldsig-more#", name);
		
		switch (dummy5_s.self.FPrimeNumberType)
		{
			case 0: 
				((TElXMLDOMElement)elem).setAttribStrings("Value", SBXMLUtils.convertBinaryToBigInt(value, false));
				((TElXMLDOMElement)elem).setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "ecdsa:PrimeFieldElemType");
				break;
			case 1: 
				((TElXMLDOMElement)elem).setAttribStrings("Value", SBUtils.binaryToString(value));
				((TElXMLDOMElement)elem).setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "ecdsa:CharTwoFieldElemType");
				break;
			default: 
				throw new EElXMLSecurityError(725766, "Unsupported prime number type");
		}
		
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, dummy5_s.formatter, parent, (TElXMLDOMElement)elem);
	}
	
	/**
	 * Returns the owned key-material object itself, not a copy, so changes show up in the next
	 * save. It is freed in Destroy.
	 */
	public TElECKeyMaterial getECKeyMaterial()
	{
		Object result = null;
		result = FECKeyMaterial;
		
		return (TElECKeyMaterial)result;
	}
	
	/**
	 * loadFromXML overwrites this with 1 or 0 according to the element it found.
	 */
	public short getKeyValueFormat()
	{
		return FKeyValueFormat;
	}
	
	/**
	 * Only the value 1 selects dsig11 output. Every other value gives ECDSAKeyValue.
	 */
	public void setKeyValueFormat(short newValue)
	{
		FKeyValueFormat = newValue;
	}
	
	public short getPrimeNumberType()
	{
		return FPrimeNumberType;
	}
	
	/**
	 * Values other than 0 and 1 make an ECDSA-form save throw when it reaches the first field
	 * element.
	 */
	public void setPrimeNumberType(short newValue)
	{
		FPrimeNumberType = newValue;
	}
	
	public boolean getIncludeDomainParameters()
	{
		return FIncludeDomainParameters;
	}
	
	/**
	 * Only the ECDSA save path reads this. loadFromXML resets it on every successful parse.
	 */
	public void setIncludeDomainParameters(boolean newValue)
	{
		FIncludeDomainParameters = newValue;
	}
	
	public boolean getUseExplicitParameters()
	{
		return FUseExplicitParameters;
	}
	
	/**
	 * loadFromXML resets this on every successful parse. With no curve OID set, explicit
	 * parameters are written even when this is false.
	 */
	public void setUseExplicitParameters(boolean newValue)
	{
		FUseExplicitParameters = newValue;
	}
	
	public String getECDSAPrefix()
	{
		String result = "";
		result = FECDSAPrefix;
		
		return result;
	}
	
	public void setECDSAPrefix(String newValue)
	{
		// Takes effect at the next save, where it is passed to addPrefixes on the ECDSAKeyValue
		// root.
		FECDSAPrefix = newValue;
	}
	
	public String getDSIG11Prefix()
	{
		String result = "";
		result = FDSIG11Prefix;
		
		return result;
	}
	
	public void setDSIG11Prefix(String newValue)
	{
		// Takes effect at the next save, where it is passed to addPrefixes on the ECKeyValue root.
		FDSIG11Prefix = newValue;
	}
	
	/**
	 * Runs no initialisation, so every field keeps its Java default: the key material and prefixes
	 * are null, the numbers are 0 and the flags are false.
	 */
	public TElXMLKeyInfoECData()
	{
		
	}
	
	/**
	 * This is the target that create looks up by name. This version ignores aClass and always
	 * builds this class.
	 */
	public static TElXMLKeyInfoECData create__fpcvirtualclassmethod__(Class aClass, boolean ASupportBinary)
	{
		return new TElXMLKeyInfoECData(ASupportBinary);
	}
	
	/**
	 * Looks up a static create__fpcvirtualclassmethod__ on aClass with parameters (Class,
	 * boolean), copies the binding into tmp, and invokes it with the flag. The object returned is
	 * whatever that method builds, cast to this class.
	 */
	public static TElXMLKeyInfoECData create(Class aClass, boolean ASupportBinary)
	{
		Object result = null;
		final CreateProcVar tmp = new CreateProcVar();
		result = null;
		// resolved by name so that subclasses can supply their own factory
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(tmp);
		result = tmp.invoke(ASupportBinary);
		
		return (TElXMLKeyInfoECData)(result);
	}
	
	/**
	 * This is the provider-aware target that the four-argument create looks up by name. It ignores
	 * aClass.
	 */
	public static TElXMLKeyInfoECData create__fpcvirtualclassmethod__(Class aClass, boolean ASupportBinary, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		return new TElXMLKeyInfoECData(ASupportBinary, AProviderManager, AProvider);
	}
	
	/**
	 * Same lookup as the two-argument create, but it matches the four-parameter signature and
	 * forwards the provider manager and provider.
	 */
	public static TElXMLKeyInfoECData create(Class aClass, boolean ASupportBinary, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		Object result = null;
		final CreateProviderProcVar tmp = new CreateProviderProcVar();
		result = null;
		new CreateProviderProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(tmp);
		result = tmp.invoke(ASupportBinary, AProviderManager, AProvider);
		
		return (TElXMLKeyInfoECData)(result);
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	/**
	 * An empty holder passed to readFieldElemType.
	 */
	private static class dummy4_vars
	{
	}
	
	/**
	 * Shared state for one saveToXML call. saveToXML sets all three fields before any helper runs,
	 * and addFieldElemType reads them.
	 */
	private static class dummy5_vars
	{
		public TElXMLCustomFormatter formatter;
		public TElXMLKeyInfoECData self;
		public TElXMLDOMDocument document;
	}
}
