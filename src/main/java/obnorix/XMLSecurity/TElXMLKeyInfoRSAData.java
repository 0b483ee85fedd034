/*
 * Holds an RSA public key in two forms: raw modulus and exponent bytes, and a TElRSAKeyMaterial.
 * It converts the key to and from an XML Signature KeyValue element that wraps RSAKeyValue.
 * loadFromXML decodes Modulus and Exponent from Base64, encodes them as a public key with the RSA
 * encryption OID and loads that into the key material. saveToXML writes the stored bytes back out.
 * update copies the key material's current modulus and exponent into the byte fields, so changes
 * made directly to the key material reach the getters and saveToXML only after update runs.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.EElPublicKeyCryptoError;
import obnorix.Base.SBConstants;
import obnorix.Base.SBRSA;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoRSAData extends TElXMLKeyInfoAsymmetricData
{

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Expects node to be a KeyValue element whose namespace is the xmldsig one or whose prefix is
	 * ds; either match is enough. A null node, a wrong element or a missing RSAKeyValue child
	 * raises EElXMLError.
	 */
	protected void loadFromXML(TElXMLDOMNode node)
	{
		TElXMLDOMNode ChildNode;
		int i;
		byte[] pubKey = new byte[0];
		byte[] keyAlgorithmIdentifier = null;
		byte[] algID = null;
		
		// Both fields are reset first, so values from an earlier load never mix with new ones.
		// After a failed parse they may still hold what was decoded before the failure.
		FModulus = new byte[0];
		FExponent = new byte[0];
		
		// process
		if (node == null)
			throw new EElXMLError(725003, "No XML element available.");

		if ((!(node instanceof TElXMLDOMElement))
			|| ((system.fpc_unicodestr_compare_equal(node.getLocalName(), "KeyValue") != 0)
				|| ((system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#")
						!= 0)
					&& (system.fpc_unicodestr_compare_equal(node.getPrefix(), "ds") != 0))))
			throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element",
				"ds", "KeyValue");

		// node is rebound to the RSAKeyValue child, and all reading below starts from it rather
		// than from KeyValue.
		node = SBXMLSec.findChildElementSig((TElXMLDOMElement)node, "RSAKeyValue");
		if (node == null)
			throw new EElXMLError(725010, "XML element '%s' not found.", "RSAKeyValue");

		try
		{
			// read data
			ChildNode = node.getFirstChild();

			while (ChildNode != null)
			{
				// In DOM numbering type 1 is an element, 3 is text and 8 is a comment. Text and
				// comments between children are skipped, and any other non-element node raises
				// 725008.
				if (ChildNode.getNodeType() != 1)
				{
					if ((ChildNode.getNodeType() != 3) && (ChildNode.getNodeType() != 8))
						throw new EElXMLError(725008, "Invalid XML node.");
				}
				else
				{
					if ((system.fpc_unicodestr_compare_equal(ChildNode.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#")
							!= 0)
						&& (system.fpc_unicodestr_compare_equal(ChildNode.getPrefix(), "ds") != 0))
						throw new EElXMLError(725008, "Invalid XML node.");

					// An unknown local name raises 725009. A repeated Modulus or Exponent
					// overwrites the earlier value, so the last one wins.
					if (system.fpc_unicodestr_compare_equal(ChildNode.getLocalName(), "Modulus") != 0)
					{
						if (system.fpc_unicodestr_compare_equal(ChildNode.getLocalName(), "Exponent") != 0)
							throw new EElXMLError(725009, "Invalid XML element.");
						else
							FExponent = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)ChildNode));
					}
					else
						FModulus = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)ChildNode));
				}

				ChildNode = ChildNode.getNextSibling();
			}

			// A missing child and one whose Base64 decodes to zero bytes both fail here, because
			// both fields start as empty arrays.
			if ((FModulus != null ? FModulus.length : 0) <= 0 || (FExponent != null ? FExponent.length : 0) <= 0)
				throw new EElXMLError(725009, "Invalid XML element.");
			
			int pubKeyLen = 0;

			// the first call only reports the required buffer size
			byte[][] resultPubKey = new byte[1][];
			resultPubKey[0] = pubKey;
			int[] resultPubKeyLen = new int[1];
			resultPubKeyLen[0] = pubKeyLen;
			
			SBRSA.encodePublicKey(FModulus, FExponent, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), resultPubKey, resultPubKeyLen, false);
			
			pubKey = resultPubKey[0];
			pubKeyLen = resultPubKeyLen[0];

			// The buffer grows from zero length to the size reported by the first call, so the
			// second call has room for the full encoding.
			pubKey = (byte[])system.fpc_setlength_dynarr_generic(pubKey, new byte[pubKeyLen], false, true);

			resultPubKey[0] = pubKey;
			resultPubKeyLen[0] = pubKeyLen;
			
			// The second call fills pubKey and may update pubKeyLen. Only its boolean result
			// decides success.
			boolean res = SBRSA.encodePublicKey(FModulus, FExponent, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), resultPubKey, resultPubKeyLen, false);
			
			pubKey = resultPubKey[0];
			pubKeyLen = resultPubKeyLen[0];
			
			if (!res)
				throw new EElPublicKeyCryptoError(725761, "Invalid public key");

			// The encoding is raw binary, so PEM decoding is switched off before loadPublic reads
			// pubKeyLen bytes from offset 0.
			FRSAKeyMaterial.setPEMEncode(false);
			FRSAKeyMaterial.loadPublic(pubKey, 0, pubKeyLen);

			i = 0;
		}
		finally
		{
			// Runs on every exit, including parse and encoding failures, so the temporary encoded
			// key always goes to releaseArray while FModulus and FExponent are kept.
			byte[][] tmpPubKey = new byte[1][];
			tmpPubKey[0] = pubKey;
			SBUtils.releaseArray(tmpPubKey);
		}
	}
	
	/**
	 * Builds KeyValue containing RSAKeyValue, which holds Modulus and then Exponent, each as
	 * Base64 text. A null doc raises 725002.
	 */
	protected TElXMLDOMNode saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMNode result;
		TElXMLDOMElement elem;
		TElXMLDOMElement elemExp;
		TElXMLDOMElement elemMod;
		String exp = "";
		String mod = "";
		byte[] convertedExp = null;
		byte[] convertedMod = null;

		// process
		if (doc != null)
		{
			try
			{
				// toCryptoBinary is applied before Base64, so the written text comes from the
				// CryptoBinary form rather than the raw field bytes.
				convertedMod = SBXMLSec.toCryptoBinary(FModulus);
				mod = SBXMLUtils.convertToBase64String(convertedMod);

				convertedExp = SBXMLSec.toCryptoBinary(FExponent);
				exp = SBXMLUtils.convertToBase64String(convertedExp);

				result = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyValue");
				elem = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue");

				// push and pop bracket the two appends into elem, with result as the pushed
				// element. elem is attached to result only after pop.
				TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, (TElXMLDOMElement)result);

				elemMod = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Modulus");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elem, elemMod, mod, (short)1);

				elemExp = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Exponent");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, elem, elemExp, exp, (short)1);

				TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);

				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, (TElXMLDOMElement)result, elem);
			}
			finally
			{
				// Both Base64 strings are passed to releaseString whether building succeeded or
				// threw.
				String[] tmpExp = new String[1];
				system.fpc_initialize_array_unicodestring(tmpExp, 0);
				tmpExp[0] = exp;
				SBUtils.releaseString(tmpExp);

				String[] tmpMod = new String[1];
				system.fpc_initialize_array_unicodestring(tmpMod, 0);
				tmpMod[0] = mod;
				SBUtils.releaseString(tmpMod);
			}
		}
		else
			throw new EElXMLError(725002, "No XML document available.");

		return result;
	}
	/* Methods and properties */
	public TElXMLKeyInfoRSAData(boolean createInternalData)
	{
		// Fields start as empty arrays, not null, so getModulus and getExponent return zero-length
		// arrays until a load or update.
		super(createInternalData);
		FRSAKeyMaterial = new TElRSAKeyMaterial();
		FModulus = new byte[0];
		FExponent = new byte[0];
	}

	public TElXMLKeyInfoRSAData(boolean createInternalData, TElCustomCryptoProviderManager Manager,
		TElCustomCryptoProvider Provider)
	{
		super(createInternalData, Manager, Provider);
		// The same manager and provider go to both the base class and the key material.
		FRSAKeyMaterial = new TElRSAKeyMaterial(Manager, Provider);
		FModulus = new byte[0];
		FExponent = new byte[0];
	}

	/**
	 * Frees the key material and releases both byte arrays, storing back whatever each helper
	 * leaves in its slot. The base Destroy runs last.
	 */
	public void Destroy()
	{
		Object[] tmp1 = new Object[1];
		tmp1[0] = FRSAKeyMaterial;
		SBUtils.freeAndNil(tmp1);
		FRSAKeyMaterial = (TElRSAKeyMaterial)tmp1[0];

		byte[][] tmp2 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp2, 0);
		tmp2[0] = FModulus;
		SBUtils.releaseArray(tmp2);
		FModulus = tmp2[0];
		
		byte[][] tmp3 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp3, 0);
		tmp3[0] = FExponent;
		SBUtils.releaseArray(tmp3);
		FExponent = tmp3[0];

		super.Destroy();
	}

	/**
	 * Copies of the key material's public modulus and exponent replace the fields. If a read or
	 * copy throws, both fields are reset to empty before rethrowing, so no half-updated pair
	 * remains.
	 */
	public final void update()
	{
		try
		{
			this.FModulus = SBUtils.cloneArray(this.FRSAKeyMaterial.getPublicModulus());
			this.FExponent = SBUtils.cloneArray(this.FRSAKeyMaterial.getPublicExponent());
		}
		catch (java.lang.Throwable catchAlias1)
		{
			this.FModulus = new byte[0];
			this.FExponent = new byte[0];
			throw catchAlias1;
		}
	}
	
	public TElRSAKeyMaterial getRSAKeyMaterial()  { TElRSAKeyMaterial Result = null; return FRSAKeyMaterial; }
	
	/**
	 * The getters return the fields themselves, not copies, so a caller writing into the returned
	 * array changes the stored value.
	 */
	public byte[] getExponent()  { byte[] Result = new byte[0]; return FExponent; }
	
	public byte[] getModulus()  { byte[] Result = new byte[0]; return FModulus; }
	
	/**
	 * The key material is created by the constructors and freed in Destroy. The byte fields mirror
	 * it only after loadFromXML or update.
	 */
	protected TElRSAKeyMaterial FRSAKeyMaterial;
	protected byte[] FExponent;
	protected byte[] FModulus;

	/* TElXMLKeyInfoRSAData.Create - Create constructors (#1) */
	public TElXMLKeyInfoRSAData()
	{
	}

	/* TElXMLKeyInfoRSAData.Create - Create static constructors (#1) */
	public static TElXMLKeyInfoRSAData create__fpcvirtualclassmethod__(Class cls, boolean createInternalData)
	{
		TElXMLKeyInfoRSAData tmpInstance = (TElXMLKeyInfoRSAData)null;

		tmpInstance = new TElXMLKeyInfoRSAData(createInternalData);

		return tmpInstance;
	}

	/* TElXMLKeyInfoRSAData.Create - Create optioned constructors (#1) */
	public static TElXMLKeyInfoRSAData create(Class cls, boolean createInternalData)
	{
		// Builds a proc var from cls, the factory name create__fpcvirtualclassmethod__ and its
		// parameter types (Class, boolean), copies it into result and invokes it with
		// createInternalData.
		TElXMLKeyInfoRSAData.CreateProcOneArg result = new TElXMLKeyInfoRSAData.CreateProcOneArg();

		CreateProcOneArg tmpProc = (CreateProcOneArg)null;
     	Class[] tmpParamTypes = new Class[2];
		tmpParamTypes[0] = Class.class;
		tmpParamTypes[1] = boolean.class;

		tmpProc = new CreateProcOneArg(cls, "create__fpcvirtualclassmethod__", tmpParamTypes);
		tmpProc.fpcDeepCopy(result);
		tmpProc = (CreateProcOneArg)null;

		return result.invoke(createInternalData);
	}

	/* TElXMLKeyInfoRSAData.Create - Create static constructors (#2) */
	public static TElXMLKeyInfoRSAData create__fpcvirtualclassmethod__(Class cls, boolean createInternalData,
		TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		TElXMLKeyInfoRSAData tmpInstance = (TElXMLKeyInfoRSAData)null;

		tmpInstance = new TElXMLKeyInfoRSAData(createInternalData, Manager, Provider);

		return tmpInstance;
	}

	/* TElXMLKeyInfoRSAData.Create - Create optioned constructors (#2) */
	public static TElXMLKeyInfoRSAData create(Class cls, boolean createInternalData,
		TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		// Same pattern as the one-argument create, binding the factory overload typed (Class,
		// boolean, manager, provider) and passing all three values through.
		TElXMLKeyInfoRSAData.CreateProcThreeArgs result = new TElXMLKeyInfoRSAData.CreateProcThreeArgs();

		CreateProcThreeArgs tmpProc = (CreateProcThreeArgs)null;
     	Class[] tmpParamTypes = new Class[4];
		tmpParamTypes[0] = Class.class;
		tmpParamTypes[1] = boolean.class;
		tmpParamTypes[2] = TElCustomCryptoProviderManager.class;
		tmpParamTypes[3] = TElCustomCryptoProvider.class;

		tmpProc = new CreateProcThreeArgs(cls, "create__fpcvirtualclassmethod__", tmpParamTypes);
		tmpProc.fpcDeepCopy(result);
		tmpProc = (CreateProcThreeArgs)null;

		return result.invoke(createInternalData, Manager, Provider);
	}


	////////////////////////////////////////////////////////////////////////////////
	//	ProcVar Classes
	////////////////////////////////////////////////////////////////////////////////
	private static final class CreateProcOneArg extends FpcBaseProcVarType
    {
        public CreateProcOneArg(Object aData, String aCode, Class[] types)
        {
            super(aData, aCode, types);
        }

        public CreateProcOneArg(TMethod aTMethod)
        {
            super(aTMethod);
        }

        public CreateProcOneArg()
        {
            super();
        }

		public final TElXMLKeyInfoRSAData invoke(boolean createInternalData)
			{
				try
				{
					// Packs the arguments into an Object array for invokeObjectFunc and casts its
					// result to this class.
					return (TElXMLKeyInfoRSAData)this.invokeObjectFunc(new Object[] { createInternalData });
				}
				finally
				{
				}
			}

	}

	private static final class CreateProcThreeArgs extends FpcBaseProcVarType
    {
        public CreateProcThreeArgs(Object aData, String aCode, Class[] types)
        {
            super(aData, aCode, types);
        }

        public CreateProcThreeArgs(TMethod aTMethod)
        {
            super(aTMethod);
        }

        public CreateProcThreeArgs()
        {
            super();
        }

		public final TElXMLKeyInfoRSAData invoke(boolean createInternalData, TElCustomCryptoProviderManager Manager,
			TElCustomCryptoProvider Provider)
			{
				try
				{
					return (TElXMLKeyInfoRSAData)this.invokeObjectFunc(new Object[] { createInternalData, Manager, Provider });
				}
				finally
				{
				}
			}

	}

	public static void fpc_init_typed_consts_helper() 
	{
			
	}
}
