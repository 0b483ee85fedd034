/*
 * Implements the ConcatKDF key-derivation method of XML Encryption 1.1: it reads and writes a
 * ConcatKDFParams element and derives key bytes from a shared secret. The element holds
 * hex-encoded AlgorithmID, PartyUInfo and PartyVInfo attributes, optional SuppPubInfo and
 * SuppPrivInfo attributes, and a nested DigestMethod. loadFromXML or the setters fill the
 * byte-array fields and the digest URI, which saveToXML writes back and derive consumes. derive
 * maps the digest URI to a hash, hashes counter, secret and otherInfo once per block, and cuts the
 * joined output to the requested bit length.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLKeyInfoConcatKDFDerivationMethod extends TElXMLKeyInfoKeyDerivationMethod
{
	/**
	 * Fields hold raw bytes and are hex-encoded only as XML attributes; joined in declaration
	 * order, the five arrays form the otherInfo input of derive.
	 */
	protected byte[] FAlgorithmID;
	protected byte[] FPartyUInfo;
	protected byte[] FPartyVInfo;
	protected byte[] FSuppPubInfo;
	protected byte[] FSuppPrivInfo;
	protected String FDigestMethod;
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public TElXMLKeyInfoConcatKDFDerivationMethod() 
	{
		FAlgorithmID = SBUtils.emptyArray();
		FPartyUInfo = SBUtils.emptyArray();
		FPartyVInfo = SBUtils.emptyArray();
		FSuppPubInfo = SBUtils.emptyArray();
		FSuppPrivInfo = SBUtils.emptyArray();
		// These defaults equal the algorithm URI that loadFromXML checks and a SHA-256 digest, so
		// a new instance can derive without loading XML.
		FDigestMethod = "http://www.w3.org/2001/04/xmlenc#sha256";
		FAlgorithm = "http://www.w3.org/2009/xmlenc11#ConcatKDF";
	}
	
	@Override
	public void Destroy()
	{
		// Each field is wrapped in a one-element array so releaseArray can replace the reference,
		// and the result is written back to the field.
		byte[][] arrRef = new byte[][] { FAlgorithmID };
		SBUtils.releaseArray(arrRef);
		FAlgorithmID = arrRef[0];
		arrRef = new byte[][] { FPartyUInfo };
		SBUtils.releaseArray(arrRef);
		FPartyUInfo = arrRef[0];
		arrRef = new byte[][] { FPartyVInfo };
		SBUtils.releaseArray(arrRef);
		FPartyVInfo = arrRef[0];
		arrRef = new byte[][] { FSuppPubInfo };
		SBUtils.releaseArray(arrRef);
		FSuppPubInfo = arrRef[0];
		arrRef = new byte[][] { FSuppPrivInfo };
		SBUtils.releaseArray(arrRef);
		FSuppPrivInfo = arrRef[0];
		String[] strRef = new String[] { FDigestMethod };
		SBUtils.releaseString(strRef);
		FDigestMethod = strRef[0];
		super.Destroy();
	}
	
	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		TElXMLDOMElement el = ((TElXMLDOMElement) null);
		super.loadFromXML(element);
		// The base class reads the Algorithm attribute into FAlgorithm, and any other URI is
		// rejected before the parameters are parsed.
		if (!SBStrUtils.stringEquals(FAlgorithm, "http://www.w3.org/2009/xmlenc11#ConcatKDF"))
			throw new EElXMLError(0x000B1011, "Invalid XML element.");
		el = SBXMLUtils.findElementByName(element, "ConcatKDFParams", "http://www.w3.org/2009/xmlenc11#");
		if (el == null)
			throw new EElXMLError(0x000B1011, "Invalid XML element.");
		// AlgorithmID, PartyUInfo and PartyVInfo are required, so a missing or empty attribute
		// throws. The two supplementary attributes are optional and are reset to empty when
		// absent, so values from an earlier load or setter do not survive.
		String s = el.getAttribStrings("AlgorithmID");
		if (SBStrUtils.stringIsEmpty(s))
			throw new EElXMLError(0x000B1011, "Invalid XML element.");
		FAlgorithmID = SBXMLSec.hexToArray(s);
		s = el.getAttribStrings("PartyUInfo");
		if (SBStrUtils.stringIsEmpty(s))
			throw new EElXMLError(0x000B1011, "Invalid XML element.");
		FPartyUInfo = SBXMLSec.hexToArray(s);
		s = el.getAttribStrings("PartyVInfo");
		if (SBStrUtils.stringIsEmpty(s))
			throw new EElXMLError(0x000B1011, "Invalid XML element.");
		FPartyVInfo = SBXMLSec.hexToArray(s);
		s = el.getAttribStrings("SuppPubInfo");
		if (!SBStrUtils.stringIsEmpty(s))
			FSuppPubInfo = SBXMLSec.hexToArray(s);
		else
			FSuppPubInfo = SBUtils.emptyArray();
		s = el.getAttribStrings("SuppPrivInfo");
		if (!SBStrUtils.stringIsEmpty(s))
			FSuppPrivInfo = SBXMLSec.hexToArray(s);
		else
			FSuppPrivInfo = SBUtils.emptyArray();
		// DigestMethod is searched under ConcatKDFParams, not under the outer element. Its
		// Algorithm attribute is stored unchecked, so an unsupported URI fails only later, in
		// derive.
		el = SBXMLUtils.findElementByName(el, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
		if (el == null)
			throw new EElXMLError(0x000B1011, "Invalid XML element.");
		FDigestMethod = el.getAttribStrings("Algorithm");
	}
	
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement res = ((TElXMLDOMElement) null);
		TElXMLDOMElement params = ((TElXMLDOMElement) null);
		TElXMLDOMElement el = ((TElXMLDOMElement) null);
		res = super.saveToXML(document, formatter);
		params = document.createElementNS("http://www.w3.org/2009/xmlenc11#", "ConcatKDFParams");
		res.appendChild(params);
		params.setAttribute("AlgorithmID", SBXMLSec.arrayToHex(FAlgorithmID));
		params.setAttribute("PartyUInfo", SBXMLSec.arrayToHex(FPartyUInfo));
		params.setAttribute("PartyVInfo", SBXMLSec.arrayToHex(FPartyVInfo));
		// Null or empty optional arrays are not written, and loadFromXML reads a missing attribute
		// back as empty.
		if ((((FSuppPubInfo != null) ? FSuppPubInfo.length : 0) > 0))
			params.setAttribute("SuppPubInfo", SBXMLSec.arrayToHex(FSuppPubInfo));
		if ((((FSuppPrivInfo != null) ? FSuppPrivInfo.length : 0) > 0))
			params.setAttribute("SuppPrivInfo", SBXMLSec.arrayToHex(FSuppPrivInfo));
		el = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
		params.appendChild(el);
		el.setAttribute("Algorithm", FDigestMethod);
		return res;
	}
	
	@Override
	public byte[] derive(byte[] sharedSecret, int keySize)
	{
		byte[] otherInfo = new byte[0];
		byte[] counter = new byte[0];
		byte[] hash = new byte[0];
		byte[] res = new byte[0];
		TElHashFunction hashFunc = null;
		int reps = 0;
		int hashType = 0;
		int hashLen = 0;
		int i = 0;
		int loopEnd;
		int loopStart;
		int loopIdx;
		res = SBUtils.emptyArray();
		//defining hash function
		if ((system.fpc_unicodestr_compare_equal(FDigestMethod, "http://www.w3.org/2000/09/xmldsig#sha1")) == 0)
		{
			// hashLen is in bits, like keySize, so the block-count division uses one unit on both
			// sides.
			hashType = 0x7101; // SHA-1
			hashLen = 160;
		}
		else if ((system.fpc_unicodestr_compare_equal(FDigestMethod, "http://www.w3.org/2001/04/xmlenc#sha256")) == 0)
		{
			hashType = 0x7104; // SHA-256
			hashLen = 256;
		}
		else if ((system.fpc_unicodestr_compare_equal(FDigestMethod, "http://www.w3.org/2001/04/xmldsig-more#sha384")) == 0)
		{
			hashType = 0x7105; // SHA-384
			hashLen = 384;
		}
		else if ((system.fpc_unicodestr_compare_equal(FDigestMethod, "http://www.w3.org/2001/04/xmlenc#sha512")) == 0)
		{
			hashType = 0x7106; // SHA-512
			hashLen = 512;
		}
		else
			throw new EElXMLError(0x000B1303, "Hash algorithm not supported");
		//calculating parameters
		reps = ((int) (Math.ceil(Double.valueOf((double) keySize / hashLen))));
		//concatenating other info
		otherInfo = SBUtils.sbConcatArrays(FAlgorithmID, FPartyUInfo, FPartyVInfo);
		// reps is keySize divided by hashLen, rounded up. For example, a 256-bit key with SHA-1
		// gives 256/160 = 1.6, so 2 blocks. otherInfo is AlgorithmID, PartyUInfo and PartyVInfo,
		// followed by each supplementary info only when it is non-empty.
		if ((((FSuppPubInfo != null) ? FSuppPubInfo.length : 0) > 0))
			otherInfo = SBUtils.sbConcatArrays(otherInfo, FSuppPubInfo);
		if ((((FSuppPrivInfo != null) ? FSuppPrivInfo.length : 0) > 0))
			otherInfo = SBUtils.sbConcatArrays(otherInfo, FSuppPrivInfo);
		//calculating the digest
		hashFunc = new TElHashFunction(hashType, ((TElCustomCryptoProvider) null));
		// One hash object serves every block, and the finally block frees it even if hashing
		// throws.
		try 
		{
			{
				i = 1;
				loopEnd = reps;
				loopStart = i;
				// unsigned comparison of the loop bounds
				if ((loopEnd ^ 0x80000000) >= (loopStart ^ 0x80000000))
				{
					// The do-while counts from 1 to reps inclusive. With keySize 0, reps is 0, the
					// guard skips the loop and res stays empty.
					loopIdx = loopStart - 1;
					do {
						loopIdx++;
						i = loopIdx;
						//adding counter
						counter = SBUtils.getByteArrayFromDWordBE(i);
						// reset clears the state left by the previous block, so each block hashes
						// only the counter from getByteArrayFromDWordBE, then sharedSecret, then
						// otherInfo.
						hashFunc.reset();
						hashFunc.update(counter);
						hashFunc.update(sharedSecret);
						hashFunc.update(otherInfo);
						hash = hashFunc.finish();
						//appending data to result
						res = SBUtils.sbConcatArrays(res, hash);
						// The per-block counter and hash buffers are released once their bytes are
						// appended to res.
						byte[][] counterRef = new byte[][] { counter };
						byte[][] hashRef = new byte[][] { hash };
						SBUtils.releaseArrays(counterRef, hashRef);
						counter = counterRef[0];
						hash = hashRef[0];
					}
					while (!((loopEnd ^ 0x80000000) <= (loopIdx ^ 0x80000000)));
				}
			}
		}
		finally
		{
			Object[] hashFuncRef = new Object[] { hashFunc };
			SBUtils.freeAndNil(hashFuncRef);
			hashFunc = (TElHashFunction) hashFuncRef[0];
		}
		//we need to truncate the result to the given length
		if ((((res != null) ? res.length : 0) > ((keySize / 8))))
			res = SBStrUtils.sbCopy(res, 0, (keySize / 8));
		return res;
	}
	
	public byte[] getAlgorithmID()
	{
		return FAlgorithmID;
	}
	
	/**
	 * Setters store the given reference as is, and both saveToXML and derive treat a null optional
	 * info like an empty one.
	 */
	public void setAlgorithmID(byte[] Value)
	{
		FAlgorithmID = Value;
	}
	
	public byte[] getPartyUInfo()
	{
		return FPartyUInfo;
	}
	
	public void setPartyUInfo(byte[] Value)
	{
		FPartyUInfo = Value;
	}
	
	public byte[] getPartyVInfo()
	{
		return FPartyVInfo;
	}
	
	public void setPartyVInfo(byte[] Value)
	{
		FPartyVInfo = Value;
	}
	
	public byte[] getSuppPubInfo()
	{
		return FSuppPubInfo;
	}
	
	public void setSuppPubInfo(byte[] Value)
	{
		FSuppPubInfo = Value;
	}
	
	public byte[] getSuppPrivInfo()
	{
		return FSuppPrivInfo;
	}
	
	public void setSuppPrivInfo(byte[] Value)
	{
		FSuppPrivInfo = Value;
	}
	
	public String getDigestMethod()
	{
		return FDigestMethod;
	}
	
	/**
	 * Any string is accepted here, but derive knows only the SHA-1, SHA-256, SHA-384 and SHA-512
	 * URIs and throws for any other.
	 */
	public void setDigestMethod(String Value)
	{
		FDigestMethod = Value;
	}
	
	/**
	 * Called from the static initializer, it has nothing to initialize.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
