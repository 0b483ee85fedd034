/*
 * Holds a GOST 2001 public key for XML signature key info, reading it from and writing it to a
 * ds:KeyValue element that wraps a cpxmlsec:GOSTKeyValue child. loadFromXML clears the four cached
 * fields, fills them from the XML and then passes them to the key material object. update goes the
 * other way, copying the key material's Q value and parameter OIDs back into the fields, which
 * saveToXML then serialises. saveToXML therefore writes whatever the last loadFromXML or update
 * left in those fields. The static create methods build instances by looking up a creation method
 * by name on a given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElGOST2001KeyMaterial;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoGOST2001Data extends TElXMLKeyInfoAsymmetricData
{
	/**
	 * Key material that loadFromXML fills and update reads; created by both constructors that take
	 * priv and freed in Destroy.
	 */
	protected TElGOST2001KeyMaterial FGOST2001KeyMaterial;
	/**
	 * Raw public key bytes, base64-encoded into cpxmlsec:PublicKey by saveToXML; the constructors
	 * that take priv start it as an empty array rather than null.
	 */
	protected byte[] FPublicKey;
	/**
	 * This and the next two fields hold parameter-set URN strings; an empty string means the
	 * element is left out when saving and is not applied on load.
	 */
	protected String FPublicKeyParamSet;
	protected String FDigestParamSet;
	protected String FEncryptionParamSet;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Parses a ds:KeyValue element into the fields and the key material. The fields are cleared
	 * first, so values from an earlier load never survive a later one. An element is accepted when
	 * its local name is KeyValue and either its namespace is the XML-DSig one or its prefix is ds.
	 * Below GOSTKeyValue only cpxmlsec elements are read; any other element, or any node that is
	 * not text or a comment, raises an error.
	 */
	protected void loadFromXML(TElXMLDOMNode value)
	{
		TElXMLDOMNode elem2 = null;
		TElXMLDOMNode elem = null;
		TElXMLDOMNode elem3 = null;
		FPublicKey = new byte[0];
		FPublicKeyParamSet = SBXMLDefs.EmptyXMLString;
		FDigestParamSet = SBXMLDefs.EmptyXMLString;
		FEncryptionParamSet = SBXMLDefs.EmptyXMLString;
		if (value == null)
		{
			throw new EElXMLError(725003, "No XML element available.");
		}

		if (!(value instanceof TElXMLDOMElement) || !((system.fpc_unicodestr_compare_equal(value.getLocalName(), "KeyValue") == 0) && ((system.fpc_unicodestr_compare_equal(value.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0) || (system.fpc_unicodestr_compare_equal(value.getPrefix(), "ds") == 0))))
		{
			throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "ds", "KeyValue");
		}

		// A missing GOSTKeyValue is an error, not an empty key.
		elem2 = SBXMLUtils.findChildElement((TElXMLDOMElement) value, "GOSTKeyValue" ,"urn:ietf:params:xml:ns:cpxmlsec" ,"cpxmlsec" );
		if (elem2 == null)
		{
			throw new EElXMLError(725010, "XML element '%s' not found.", "GOSTKeyValue");
		}

		// node types: 1 = element, 3 = text, 8 = comment
		for (elem = elem2.getFirstChild(); elem != null; elem = elem.getNextSibling())
		{
			if ((elem.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(elem.getNamespaceURI(), "urn:ietf:params:xml:ns:cpxmlsec") == 0))
			{
				if (system.fpc_unicodestr_compare_equal(elem.getLocalName(), "PublicKey") == 0)
				{
					// A repeated PublicKey element overwrites the earlier one, so the last one
					// wins.
					FPublicKey = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement) elem));
				}
				else if (system.fpc_unicodestr_compare_equal(elem.getLocalName(), "PublicKeyParameters") == 0)
				{
					// Children here use names with a lower-case first letter; an unknown cpxmlsec
					// child is rejected just as at the outer level.
					for (elem3 = elem.getFirstChild(); elem3 != null; elem3 = elem3.getNextSibling())
					{
						if ((elem3.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(elem3.getNamespaceURI(), "urn:ietf:params:xml:ns:cpxmlsec") == 0))
						{
							if (system.fpc_unicodestr_compare_equal(elem3.getLocalName(), "publicKeyParamSet") == 0)
							{
								FPublicKeyParamSet = SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement) elem3);
							}
							else if (system.fpc_unicodestr_compare_equal(elem3.getLocalName(), "digestParamSet") == 0)
							{
								FDigestParamSet = SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement) elem3);
							}
							else if (system.fpc_unicodestr_compare_equal(elem3.getLocalName(), "encryptionParamSet") == 0)
							{
								FEncryptionParamSet = SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement) elem3);
							}
							else
							{
								throw new EElXMLError(725012, "Unexpected XML element: %s", elem3.getNodeName());
							}
						}
						else if ((elem3.getNodeType() != 3) && (elem3.getNodeType() != 8))
						{
							throw new EElXMLError(725008, "Invalid XML node.");
						}
					}
				}
				else
				{
					throw new EElXMLError(725012, "Unexpected XML element: %s", elem.getNodeName());
				}
			}
			else if ((elem.getNodeType() != 3) && (elem.getNodeType() != 8))
			{
				throw new EElXMLError(725008, "Invalid XML node.");
			}
		}

		// An absent or empty PublicKey makes the whole element invalid, even if parameter sets
		// were read. The key bytes are loaded before any parameter set, and each set reaches the
		// key material only when its text is non-empty.
		if ((FPublicKey != null ? FPublicKey.length : 0) > 0)
		{
			FGOST2001KeyMaterial.loadPublic(FPublicKey, 0, FPublicKey != null ? FPublicKey.length : 0);
			if ((FPublicKeyParamSet != null ? FPublicKeyParamSet.length() : 0) > 0)
			{
				// urnStrToOID turns the stored URN text into the OID bytes that the key material
				// setters take.
				FGOST2001KeyMaterial.setParamSet(SBXMLSec.urnStrToOID(FPublicKeyParamSet));
			}

			if ((FDigestParamSet != null ? FDigestParamSet.length() : 0) > 0)
			{
				FGOST2001KeyMaterial.setDigestParamSet(SBXMLSec.urnStrToOID(FDigestParamSet));
			}

			if ((FEncryptionParamSet != null ? FEncryptionParamSet.length() : 0) > 0)
			{
				FGOST2001KeyMaterial.setEncryptionParamSet(SBXMLSec.urnStrToOID(FEncryptionParamSet));
			}

		}
		else
		{
			throw new EElXMLError(725009, "Invalid XML element.");
		}

	}

	/**
	 * Builds KeyValue containing GOSTKeyValue, which contains PublicKey. When any parameter set is
	 * non-empty, it also adds a PublicKeyParameters element holding only the non-empty sets. The
	 * formatter is pushed once per nesting level and popped before each finished element is
	 * attached to its parent, so the push and pop calls must stay paired in this order. The fields
	 * are read as they are, so update must run first if the key material has changed.
	 */
	protected TElXMLDOMNode saveToXML(TElXMLDOMDocument value, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMNode result = null;
		TElXMLDOMElement value1 = null;
		TElXMLDOMElement elem2 = null;
		TElXMLDOMElement elem = null;
		TElXMLDOMElement elem3 = null;
		if (value == null)
		{
			throw new EElXMLError(725002, "No XML document available.");
		}

		result = value.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyValue");
		elem2 = value.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:GOSTKeyValue");
		TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, (TElXMLDOMElement) result);
		value1 = value.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:PublicKey");
		// The PublicKey element is written whatever the length of FPublicKey.
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elem2, value1, SBXMLUtils.convertToBase64String(FPublicKey), (short) 1);
		// Example: with only FDigestParamSet non-empty, PublicKeyParameters is created with a
		// single digestParamSet child.
		if (((FPublicKeyParamSet != null ? FPublicKeyParamSet.length() : 0) > 0) || ((FDigestParamSet != null ? FDigestParamSet.length() : 0) > 0) || ((FEncryptionParamSet != null ? FEncryptionParamSet.length() : 0) > 0))
		{
			elem = value.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:PublicKeyParameters");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, elem);
			if ((FPublicKeyParamSet != null ? FPublicKeyParamSet.length() : 0) > 0)
			{
				elem3 = value.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:publicKeyParamSet");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elem, elem3, FPublicKeyParamSet, (short) 0);
			}

			if ((FDigestParamSet != null ? FDigestParamSet.length() : 0) > 0)
			{
				elem3 = value.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:digestParamSet");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elem, elem3, FDigestParamSet, (short) 0);
			}

			if ((FEncryptionParamSet != null ? FEncryptionParamSet.length() : 0) > 0)
			{
				elem3 = value.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:encryptionParamSet");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elem, elem3, FEncryptionParamSet, (short) 0);
			}

			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, elem2, elem);
		}

		// Closes the level opened for result; GOSTKeyValue is attached only after its children, so
		// it joins KeyValue fully built.
		TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, (TElXMLDOMElement) result, elem2);
		return result;
	}

	/**
	 * Creates the key material and sets every cached field to empty, which saveToXML treats as
	 * having no parameter sets.
	 */
	public TElXMLKeyInfoGOST2001Data(boolean priv)
	{
		super(priv);
		FGOST2001KeyMaterial = new TElGOST2001KeyMaterial();
		FPublicKey =  new byte[0];
		FPublicKeyParamSet = SBXMLDefs.EmptyXMLString;
		FDigestParamSet = SBXMLDefs.EmptyXMLString;
		FEncryptionParamSet = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * Same as the other constructor, but passes the provider manager and provider to both the base
	 * class and the key material.
	 */
	public TElXMLKeyInfoGOST2001Data(boolean priv, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider cryptoProvider)
	{
		super(priv, providerManager, cryptoProvider);
		FGOST2001KeyMaterial = new TElGOST2001KeyMaterial(providerManager, cryptoProvider);
		FPublicKey = new byte[0];
		FPublicKeyParamSet = SBXMLDefs.EmptyXMLString;
		FDigestParamSet = SBXMLDefs.EmptyXMLString;
		FEncryptionParamSet = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * Frees the key material and releases the cached values. Each field is wrapped in a
	 * one-element array because the helpers work on an array slot, and the slot's resulting value
	 * is copied back into the field. The base Destroy runs last.
	 */
	public void Destroy()
	{
		Object[] material = new Object[] { FGOST2001KeyMaterial };
		SBUtils.freeAndNil(material);
		FGOST2001KeyMaterial = (TElGOST2001KeyMaterial) material[0];
		byte[][] publicKey = new byte[][] { FPublicKey };
		SBUtils.releaseArray(publicKey);
		FPublicKey = publicKey[0];
		String[] publicKeyParamSet = new String[] { FPublicKeyParamSet };
		SBUtils.releaseString(publicKeyParamSet);
		FPublicKeyParamSet = publicKeyParamSet[0];
		String[] digestParamSet = new String[] { FDigestParamSet };
		SBUtils.releaseString(digestParamSet);
		FDigestParamSet = digestParamSet[0];
		String[] encryptionParamSet = new String[] { FEncryptionParamSet };
		SBUtils.releaseString(encryptionParamSet);
		FEncryptionParamSet = encryptionParamSet[0];
		super.Destroy();
	}

	/**
	 * Refreshes the cached fields from the key material. Parameter sets are filled only if at
	 * least one of the three OIDs differs from its default constant. Example: a non-default digest
	 * set with the default curve and encryption sets gives non-empty public-key and digest URNs
	 * but an empty encryption URN, so saveToXML omits encryptionParamSet. Any failure clears all
	 * four fields before the exception is rethrown.
	 */
	public final void update()
	{
		try 
		{
			FPublicKey = SBUtils.cloneArray(FGOST2001KeyMaterial.getQ());
			FPublicKeyParamSet = SBXMLDefs.EmptyXMLString;
			FDigestParamSet = SBXMLDefs.EmptyXMLString;
			FEncryptionParamSet = SBXMLDefs.EmptyXMLString;
			if ((!SBUtils.compareContent(FGOST2001KeyMaterial.getParamSet(), TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_A))) || (!SBUtils.compareContent(FGOST2001KeyMaterial.getDigestParamSet(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP))) || (!SBUtils.compareContent(FGOST2001KeyMaterial.getEncryptionParamSet(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A))))
			{
				// The URN is urn:oid: followed by the OID text from oidToStr.
				FPublicKeyParamSet = "urn:oid:" + SBStrUtils.oidToStr(FGOST2001KeyMaterial.getParamSet());
				FDigestParamSet = "urn:oid:" + SBStrUtils.oidToStr(FGOST2001KeyMaterial.getDigestParamSet());
				// The encryption set is written only when it differs from its own default, unlike
				// the two sets above, which are written together.
				if (!SBUtils.compareContent(FGOST2001KeyMaterial.getEncryptionParamSet(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A)))
				{
					FEncryptionParamSet = "urn:oid:" + SBStrUtils.oidToStr(FGOST2001KeyMaterial.getEncryptionParamSet());
				}

			}

		}
		catch (Throwable e)
		{
			FPublicKey =  new byte[0];
			FPublicKeyParamSet = SBXMLDefs.EmptyXMLString;
			FDigestParamSet = SBXMLDefs.EmptyXMLString;
			FEncryptionParamSet = SBXMLDefs.EmptyXMLString;
			throw e;
		}
	}

	/**
	 * Returns the live key material object; changes made to it reach the cached fields only after
	 * update.
	 */
	public TElGOST2001KeyMaterial getGOST2001KeyMaterial()
	{
		return FGOST2001KeyMaterial;
	}

	/**
	 * Returns the field itself, so the caller shares the array with this object.
	 */
	public byte[] getPublicKey()
	{
		return FPublicKey;
	}

	public String getPublicKeyParamSet()
	{
		return FPublicKeyParamSet;
	}

	public String getDigestParamSet()
	{
		return FDigestParamSet;
	}

	public String getEncryptionParamSet()
	{
		return FEncryptionParamSet;
	}

	/**
	 * Leaves every field, including the key material, null.
	 */
	public TElXMLKeyInfoGOST2001Data() {}

	/**
	 * Target of the by-name lookup in create; the cls argument is not used, and the result is
	 * always an instance of this class.
	 */
	public static TElXMLKeyInfoGOST2001Data create__fpcvirtualclassmethod__(Class cls, boolean priv)
	{
		return new TElXMLKeyInfoGOST2001Data(priv);
	}

	// dispatches to create__fpcvirtualclassmethod__ of the given class, looked up by name
	public static TElXMLKeyInfoGOST2001Data create(Class cls, boolean priv)
	{
		// A temporary proc var bound to cls and the method name is deep-copied into proc, which is
		// then called with priv as its only runtime argument.
		CreateProcVar proc = new CreateProcVar();
		Class[] paramTypes = new Class[] { Class.class, boolean.class };
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(proc);
		return proc.invoke(priv);
	}

	public static TElXMLKeyInfoGOST2001Data create__fpcvirtualclassmethod__(Class cls, boolean priv, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider cryptoProvider)
	{
		return new TElXMLKeyInfoGOST2001Data(priv, providerManager, cryptoProvider);
	}

	/**
	 * Like the two-argument create, but the parameter types select the four-parameter
	 * create__fpcvirtualclassmethod__ overload.
	 */
	public static TElXMLKeyInfoGOST2001Data create(Class cls, boolean priv, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider cryptoProvider)
	{
		CreateWithProviderProcVar proc = new CreateWithProviderProcVar();
		Class[] paramTypes = new Class[] { Class.class, boolean.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class };
		new CreateWithProviderProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(proc);
		return proc.invoke(priv, providerManager, cryptoProvider);
	}

	public static void fpc_init_typed_consts_helper() {}

	/**
	 * Wraps a by-name call to a creation method that takes priv: invoke boxes the argument into an
	 * array and casts the result back to this class.
	 */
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

		public CreateProcVar() {}

		public final TElXMLKeyInfoGOST2001Data invoke(boolean priv)
		{
			Object[] args = new Object[] { priv };
			return (TElXMLKeyInfoGOST2001Data) invokeObjectFunc(args);
		}
	}

	/**
	 * Same as CreateProcVar, but for creation methods that also take a provider manager and a
	 * provider.
	 */
	private static final class CreateWithProviderProcVar extends FpcBaseProcVarType
	{
		public CreateWithProviderProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateWithProviderProcVar(TMethod method)
		{
			super(method);
		}

		public CreateWithProviderProcVar() {}

		/**
		 * Arguments are passed in declaration order, which must match the paramTypes used when the
		 * target was looked up.
		 */
		public final TElXMLKeyInfoGOST2001Data invoke(boolean priv, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider cryptoProvider)
		{
			Object[] args = new Object[] { priv, providerManager, cryptoProvider };
			return (TElXMLKeyInfoGOST2001Data) invokeObjectFunc(args);
		}
	}
}
