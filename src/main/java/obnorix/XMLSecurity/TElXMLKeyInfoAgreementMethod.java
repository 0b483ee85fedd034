/*
 * Represents an XML Encryption AgreementMethod element as an algorithm URI, an optional digest
 * algorithm, an optional KA-Nonce byte array and optional originator and recipient KeyInfo
 * children. loadFromXML resets every field and then fills it from a DOM element. It hands each
 * KeyInfo child to a TElXMLKeyInfo created on demand by its getter. saveToXML does the reverse and
 * emits only the parts that are non-empty. Each KeyInfo object takes the crypto provider manager
 * held when it is first created, so setCryptoProviderManager must be called before the first
 * getter call to affect it.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.XML.EElXMLEncryptedDataStructureError;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoAgreementMethod extends TElXMLKeyInfoItem 
{
	/**
	* <p>Provides access to the recipient's <b>KeyInfo</b>.
	* 
	*/
	public final TElXMLKeyInfo getRecipientKeyInfo()
	{
		 Object result = null;
		 // Created on first access with the xenc name, namespace and prefix, so saving it yields
		 // an xenc:RecipientKeyInfo element; later calls return the same instance.
		 if (FRecipientKeyInfo == null)
		 {
			FRecipientKeyInfo = new TElXMLKeyInfo();
			FRecipientKeyInfo.FCryptoProviderManager = FCryptoProviderManager;
			FRecipientKeyInfo.FName = "RecipientKeyInfo";
			FRecipientKeyInfo.FNamespaceURI = "http://www.w3.org/2001/04/xmlenc#";
			FRecipientKeyInfo.FPrefix = "xenc";
		}
		result = FRecipientKeyInfo;
		return( ((TElXMLKeyInfo)(   result )) );
	}
	
	public final TElXMLKeyInfo getOriginatorKeyInfo()
	{
		 Object result = null;
		 // Created on first access like the recipient key info, producing xenc:OriginatorKeyInfo;
		 // the manager is handed over only at creation.
		 if (FOriginatorKeyInfo == null)
		 {
			FOriginatorKeyInfo = new TElXMLKeyInfo();
			FOriginatorKeyInfo.setCryptoProviderManager(FCryptoProviderManager);
			FOriginatorKeyInfo.FName = "OriginatorKeyInfo";
			FOriginatorKeyInfo.FNamespaceURI = "http://www.w3.org/2001/04/xmlenc#";
			FOriginatorKeyInfo.FPrefix = "xenc";
		}
		result = FOriginatorKeyInfo;
		return( ((TElXMLKeyInfo)(   result )) );
	}
	
	public final void setKANonce(byte[] value)
	{
		 FKANonce = SBUtils.cloneArray(value);
	}
	
	@Override
	protected void loadFromXML(TElXMLDOMNode node)
	{
	    TElXMLDOMElement kip;
	    TElXMLDOMElement nodeElement;

	    // Fields are cleared before the node is checked, so even a null or mismatched node leaves
	    // no algorithm, no nonce and no key infos. The earlier KeyInfo objects are dropped, and
	    // the getters create fresh ones.
	    FKANonce = new byte[0];
	    FAlgorithm = SBXMLDefs.EmptyXMLString;
	    FDigestMethod = SBXMLDefs.EmptyXMLString;
	    FOriginatorKeyInfo = null;
	    FRecipientKeyInfo = null;
	    if (!(node != null))
	        throw new EElXMLEncryptedDataStructureError(725003, "No XML element available.");

	    // The node must be an AgreementMethod element, identified either by the XML Encryption namespace or by the "xenc" prefix
	    if (!(node instanceof TElXMLDOMElement)
	            || system.fpc_unicodestr_compare_equal(node.getLocalName(), "AgreementMethod") != 0
	            || system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://www.w3.org/2001/04/xmlenc#") != 0
	            && system.fpc_unicodestr_compare_equal(node.getPrefix(), "xenc") != 0)
	        throw new EElXMLEncryptedDataStructureError(725009, "Invalid XML element: expected %s:%s element", "xenc", "AgreementMethod");

	    FAlgorithm = ((TElXMLDOMElement) node).getAttribStrings("Algorithm");

	    // KA-Nonce is looked up as an XML Encryption child, while DigestMethod below is looked up
	    // with the signature variant, which matches the xmldsig namespace saveToXML writes it in.
	    nodeElement = SBXMLSec.findChildElementEnc((TElXMLDOMElement) node,"KA-Nonce");
	    if ((nodeElement != null))
	    {
	        // The element's text is decoded from Base64 into the nonce bytes; without the element
	        // the nonce stays the empty array set above.
	        FKANonce = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement(nodeElement));
	    }

	    nodeElement = SBXMLSec.findChildElementSig((TElXMLDOMElement) node,"DigestMethod");
	    if ((nodeElement != null))
	    {
	        FDigestMethod = nodeElement.getAttribStrings("Algorithm");
	    }

	    kip = SBXMLSec.findChildElementEnc((TElXMLDOMElement) node,"OriginatorKeyInfo");
	    if ((kip != null))
	    {
	        // The field was nulled above, so the getter builds a new TElXMLKeyInfo here, and that
	        // object parses the child element.
	        getOriginatorKeyInfo().loadFromXML(kip);
	    }

	    kip = SBXMLSec.findChildElementEnc((TElXMLDOMElement) node,"RecipientKeyInfo");
	    if ((kip != null))
	    {
	        getRecipientKeyInfo().loadFromXML(kip);
	    }
	}
	
	@Override
	protected TElXMLDOMNode saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
	{
		 TElXMLDOMElement e;
		 if (doc == null)
			throw new EElXMLError(725002, "No XML document available.");

		 // Children are appended in a fixed order: KA-Nonce, DigestMethod, OriginatorKeyInfo,
		 // RecipientKeyInfo.
		 e = (TElXMLDOMElement)(TElXMLDOMNode) doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", "AgreementMethod");

		 // Null and empty values count as absent; for example an empty FAlgorithm gives no
		 // Algorithm attribute, and a zero-length nonce gives no KA-Nonce child.
		 if ((FAlgorithm != null?FAlgorithm.length():0) > 0)
			e.setAttribStrings("Algorithm",FAlgorithm);
		 if ((FKANonce != null?FKANonce.length:0) > 0)
		 {
			TElXMLDOMElement ne = (TElXMLDOMElement)(TElXMLDOMNode) doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", "KA-Nonce");
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, e, ne, SBXMLUtils.convertToBase64String(FKANonce), (short) 1);
		}
		if ((FDigestMethod != null?FDigestMethod.length():0) > 0)
		{
			TElXMLDOMElement de = (TElXMLDOMElement)(TElXMLDOMNode) doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
			de.setAttribStrings("Algorithm",FDigestMethod);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, e, de);
		}

		try
		{
			// The formatter holds e as the current parent while the key info children are
			// appended, and pop removes it afterwards.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, e);
			// A key info never requested through its getter is still null and is skipped, as is
			// one that reports itself empty.
			if ((FOriginatorKeyInfo != null) && !FOriginatorKeyInfo.isEmpty())
			{
				TElXMLDOMElement co = (TElXMLDOMElement)(TElXMLDOMNode) FOriginatorKeyInfo.saveToXML(doc, formatter);
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, e, co);
			}
			if ((FRecipientKeyInfo != null) && !FRecipientKeyInfo.isEmpty())
			{
				TElXMLDOMElement cr = (TElXMLDOMElement)(TElXMLDOMNode) FRecipientKeyInfo.saveToXML(doc);
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, e, cr);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			return( ((TElXMLDOMNode)(   e   )) );
		}
		catch (Throwable ex)
		{
			// release the partially built element before rethrowing
			Object[] _0 = new Object[1];
			_0[0] = e;
			SBUtils.freeAndNil(_0);
			throw ex;
		}
	}

	@Override
	public void Destroy()
	{
		{
			Object[] _0 = new Object[1];
			// Each release helper gets a one-element array so it can write back the cleared value,
			// which is then copied into the field.
			_0[0] = FOriginatorKeyInfo;
			SBUtils.freeAndNil(_0);
			FOriginatorKeyInfo = ((TElXMLKeyInfo)(_0[0]));
		}
		{
			Object[] _0 = new Object[1];
			_0[0] = FRecipientKeyInfo;
			SBUtils.freeAndNil(_0);
			FRecipientKeyInfo = ((TElXMLKeyInfo)(_0[0]));
		}
		{
			byte[][] _0 = new byte[1][];
			_0[0] = FKANonce;
			SBUtils.releaseArray(_0);
			FKANonce = _0[0];
		}
		{
			String[] _0 = new String[1];
			_0[0] = FAlgorithm;
			SBUtils.releaseString(_0);
			FAlgorithm = _0[0];
		}
		{
			String[] _0 = new String[1];
			_0[0] = FDigestMethod;
			SBUtils.releaseString(_0);
			FDigestMethod = _0[0];
		}
		// The base class is destroyed last, after this object's own fields are released.
		super.Destroy();
	}

	public String getAlgorithm()
	{
		 String result = "";
		 result = FAlgorithm;
		 return( result );
	}
	
	public void setAlgorithm(String value)
	{
		 FAlgorithm = value;
	}

	public String getDigestMethod()
	{
		 String result = "";
		 result = FDigestMethod;
		 return( result );
	}
	
	public void setDigestMethod(String value)
	{
		 FDigestMethod = value;
	}

	public byte[] getKANonce()
	{
		 byte[] result = new byte[0];
		 result = FKANonce;
		 return( result );
	}
	
	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		 TElCustomCryptoProviderManager result = null;
		 result = FCryptoProviderManager;
		 return( result );
	}
	
	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		 FCryptoProviderManager = value;
	}

    public void setOriginatorKeyInfo(TElXMLKeyInfo abKeyInfo) 
    {
        // The given object replaces the current one as is, without the name, namespace or manager
        // that the lazy getter would set.
        FOriginatorKeyInfo = abKeyInfo;
    }

    public void setRecipientKeyInfo(TElXMLKeyInfo arKeyInfo) 
    {
        FRecipientKeyInfo = arKeyInfo;
    }

    protected String FAlgorithm;
	protected String FDigestMethod;
	protected byte[] FKANonce;
	protected TElXMLKeyInfo FOriginatorKeyInfo;
	protected TElXMLKeyInfo FRecipientKeyInfo;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	/**
	 * A fresh object has empty strings, an empty nonce and no key infos, so saveToXML on it emits
	 * a bare AgreementMethod element.
	 */
	public TElXMLKeyInfoAgreementMethod()
	{
		FAlgorithm = SBXMLDefs.EmptyXMLString;
		FDigestMethod = SBXMLDefs.EmptyXMLString;
		FKANonce = new byte[0];
		FOriginatorKeyInfo = ( (TElXMLKeyInfo)(   null   ) );
		FRecipientKeyInfo = ( (TElXMLKeyInfo)(   null   ) );
		FCryptoProviderManager = ( (TElCustomCryptoProviderManager)(   null   ) );

	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
    public static void fpc_init_typed_consts_helper()
    {
    }

}
