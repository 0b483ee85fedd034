/*
 * Represents a XAdES certificate identifier made of a certificate digest, an issuer name with
 * serial number, and an optional URI attribute that is rejected when the version is 1. loadFromXML
 * reads the CertDigest and IssuerSerial child elements into the two member objects, and saveToXML
 * writes them back through the formatter in the same order. isMatch compares a certificate against
 * the stored digest first, then against the issuer name and serial. create builds an instance
 * through a class method looked up by name on a given class, so a subclass with its own method of
 * that name and signature produces its own type.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBRDN;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLCertID extends TElXMLAdESElement 
{
	/**
	 * Created by every constructor that takes a version; the parameterless constructor leaves this
	 * and FIssuerSerial null, so clear, isEmpty and isMatch need them assigned first.
	 */
	protected TElXMLDigestAlgAndValue FCertDigest;
	/**
	 * Built after the super constructor so that it receives the namespace URI that constructor has
	 * already set.
	 */
	protected TElXMLIssuerSerial FIssuerSerial;
	/**
	 * Stays empty for version 1, where setURI throws and loadFromXML clears it.
	 */
	protected String FURI;

	@Override
	protected TElXMLAdESElement createInstance()
	{
		Object Result = null;
		
		// Only the version is passed, so the copy uses the element name "Cert" and KeepElements
		// false, whatever this instance was built with.
		Result = new TElXMLCertID(FVersion);
		return ((TElXMLAdESElement) Result);
	}

	public final void setURI(String Value)
	{
		if (FVersion != 1)
		{
			FURI = Value;
		}
		else
		{
			throw new EElXMLAdESError(726278, "Property not supported in specified XAdES version.");
		}
	}

	public TElXMLCertID(short XAdESVersion)
	{
		super(XAdESVersion, "Cert", false);
		FCertDigest = new TElXMLDigestAlgAndValue(XAdESVersion, "CertDigest");
		FIssuerSerial = new TElXMLIssuerSerial("IssuerSerial", FNamespaceURI, "");
		FURI = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCertID(short XAdESVersion, String ParentElemName)
	{
		super(XAdESVersion, ParentElemName, false);
		FCertDigest = new TElXMLDigestAlgAndValue(XAdESVersion, "CertDigest");
		FIssuerSerial = new TElXMLIssuerSerial("IssuerSerial", FNamespaceURI, "");
		FURI = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCertID(short XAdESVersion, String ParentElemName, boolean KeepElements)
	{
		super(XAdESVersion, ParentElemName, KeepElements);
		FCertDigest = new TElXMLDigestAlgAndValue(XAdESVersion, "CertDigest");
		FIssuerSerial = new TElXMLIssuerSerial("IssuerSerial", FNamespaceURI, "");
		FURI = SBXMLDefs.EmptyXMLString;
	}

	@Override 
	public void Destroy()
	{
		// Releases both child objects and the URI string, then lets the base class finish.
		Object[] __ojb_0 = new Object[1];
		__ojb_0[0] = FIssuerSerial;
		SBUtils.freeAndNil(__ojb_0);
		FIssuerSerial = (TElXMLIssuerSerial) __ojb_0[0];
		Object[] __ojb_1 = new Object[1];
		__ojb_1[0] = FCertDigest;
		SBUtils.freeAndNil(__ojb_1);
		FCertDigest = (TElXMLDigestAlgAndValue) __ojb_1[0];
		String[] __str_2 = new String[1];
		system.fpc_initialize_array_unicodestring(__str_2, 0);
		__str_2[0] = FURI;
		SBUtils.releaseString(__str_2);
		FURI = __str_2[0];
		super.Destroy();
	}

	@Override 
	public void assign(TElXMLAdESElement Value)
	{
		throw new EElXMLAdESError("Not implemented");
	}

	@Override 
	public void clear()
	{
		super.clear();
		FCertDigest.clear();
		FIssuerSerial.clear();
		FURI = SBXMLDefs.EmptyXMLString;
	}

	@Override 
	public boolean isEmpty()
	{
		boolean Result = false;
		// The URI is ignored here, so an element carrying only a URI still counts as empty.
		Result = FCertDigest.isEmpty() && FIssuerSerial.isEmpty();
		return Result;
	}

	@Override 
	public void loadFromXML(TElXMLDOMElement Elem)
	{
		Object ElemChild = null;
		super.loadFromXML(Elem);
		if (FVersion != 1)
		{
			// For version 1 any URI attribute in the input is ignored.
			FURI = Elem.getAttribStrings("URI");
		}
		else
		{
			FURI = "";
		}
		// A missing child element is skipped, so the matching member is not loaded from this
		// element.
		ElemChild = SBXMLSec.findChildElementXAdES(Elem, "CertDigest", FNamespaceURI);
		if (ElemChild != null)
		{
			FCertDigest.loadFromXML(((TElXMLDOMElement) ElemChild));
		}
		ElemChild = SBXMLSec.findChildElementXAdES(Elem, "IssuerSerial", FNamespaceURI);
		if (ElemChild != null)
		{
			FIssuerSerial.loadFromXML(((TElXMLDOMElement) ElemChild));
		}
	}

	@Override 
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument Doc, TElXMLCustomFormatter Formatter)
	{
		TElXMLDOMElement Result = null;
		Result = super.saveToXML(Doc, Formatter);
		if (FVersion != 1)
		{
			// The URI attribute is written only for versions other than 1 and only when it is
			// non-empty.
			if ((FURI != null ? FURI.length() : 0) > 0)
			{
				Result.setAttribStrings("URI", FURI);
			}
		}
		// Children are appended in the order CertDigest, then IssuerSerial.
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, FCertDigest, Doc);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, FIssuerSerial, Doc);
		return Result;
	}

	public final boolean isMatch(TElX509Certificate aCert)
	{
		boolean Result = false;
		Result = isMatch(aCert, false);
		return Result;
	}

	/**
	 * Returns false for a null certificate or a digest mismatch. Otherwise the issuer names must
	 * match non-strictly, and then the serials decide, except for the strict case traced below.
	 */
	public final boolean isMatch(TElX509Certificate aCert, boolean aStrict)
	{
		boolean Result = false;
		TElHashFunction hashFunc = null;
		int hashAlgorithm = 0;
		byte[] aSerialNumber = new byte[0];
		byte[] idSerialNumber = new byte[0];
		byte[] certHash = new byte[0];
		if (aCert == null)
		{
			return Result;
		}
		// SHA-1 and MD5 digest URIs are checked against hashes taken from the certificate rather
		// than computed here.
		if ((system.fpc_unicodestr_compare_equal(getCertDigest().getDigestMethod(), "http://www.w3.org/2000/09/xmldsig#sha1") == 0) || (system.fpc_unicodestr_compare_equal(getCertDigest().getDigestMethod(), "http://www.w3.org/2001/04/xmldsig-more#md5") == 0))
		{
			// MD5 and SHA-1 use the hashes precomputed by the certificate
			if (system.fpc_unicodestr_compare_equal(getCertDigest().getDigestMethod(), "http://www.w3.org/2001/04/xmldsig-more#md5") == 0)
			{
				certHash = SBUtils.digestToBinary128(aCert.getHashMD5());
				{
					// The finally block also runs on the early return, so certHash is released on
					// every path.
					try
					{
						if (!SBUtils.compareMem(getCertDigest().getDigestValue(), certHash))
						{
							return Result;
						}
					}
					finally
					{
						byte[][] __ojb_0 = new byte[1][];
						system.fpc_initialize_array_dynarr(__ojb_0, 0);
						__ojb_0[0] = certHash;
						SBUtils.releaseArray(__ojb_0);
						certHash = __ojb_0[0];
					}
				}
			}
			else
			{
				certHash = SBUtils.digestToBinary160(aCert.getHashSHA1());
				{
					try
					{
						if (!SBUtils.compareMem(getCertDigest().getDigestValue(), certHash))
						{
							return Result;
						}
					}
					finally
					{
						byte[][] __ojb_1 = new byte[1][];
						system.fpc_initialize_array_dynarr(__ojb_1, 0);
						__ojb_1[0] = certHash;
						SBUtils.releaseArray(__ojb_1);
						certHash = __ojb_1[0];
					}
				}
			}
		}
		else
		{
			try
			{
				// Any other URI is mapped to a hash algorithm, and the whole certificate binary is
				// hashed.
				hashAlgorithm = SBXMLSec.digestMethodToHashAlgorithm(SBXMLSec.uriToDigestMethod(getCertDigest().getDigestMethod()));
				{
					try
					{
						hashFunc = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
						hashFunc.update(aCert.getCertificateBinary(), 0, aCert.getCertificateSize());
						certHash = hashFunc.finish();
						{
							try
							{
								if (!SBUtils.compareMem(getCertDigest().getDigestValue(), certHash))
								{
									return Result;
								}
							}
							finally
							{
								byte[][] __ojb_2 = new byte[1][];
								system.fpc_initialize_array_dynarr(__ojb_2, 0);
								__ojb_2[0] = certHash;
								SBUtils.releaseArray(__ojb_2);
								certHash = __ojb_2[0];
							}
						}
					}
					finally
					{
						Object[] __ojb_3 = new Object[1];
						__ojb_3[0] = hashFunc;
						SBUtils.freeAndNil(__ojb_3);
						hashFunc = (TElHashFunction) __ojb_3[0];
					}
				}
			}
			catch (java.lang.Exception e)
			{
				// The default handler decides what happens to an error: when it returns false, the
				// match simply fails with false; when it returns true, the error is rethrown.
				if (!SBBaseClasses.defaultExceptionHandler(e))
					return Result;
				else
					throw e;
			}
		}
		// The issuer name is compared first; a mismatch leaves Result false without looking at
		// serials.
		if (SBRDN.nonstrictCompareRDNAsStrings(getIssuerSerial().getIssuerRDN(), aCert.getIssuerRDN()))
		{
			// Example: with aStrict true and an empty stored serial, Result is true on the issuer
			// name alone. With aStrict false, serials are always compared.
			if ((((getIssuerSerial().getSerialNumber() != null ? getIssuerSerial().getSerialNumber().length : 0)) != 0) || !aStrict)
			{
				// Both serials pass through toCryptoBinary before their contents are compared.
				aSerialNumber = SBXMLSec.toCryptoBinary(aCert.getSerialNumber());
				{
					try
					{
						idSerialNumber = SBXMLSec.toCryptoBinary(getIssuerSerial().getSerialNumber());
						{
							try
							{
								if (SBUtils.compareContent(aSerialNumber, idSerialNumber))
								{
									Result = true;
								}
							}
							finally
							{
								byte[][] __ojb_4 = new byte[1][];
								system.fpc_initialize_array_dynarr(__ojb_4, 0);
								__ojb_4[0] = idSerialNumber;
								SBUtils.releaseArray(__ojb_4);
								idSerialNumber = __ojb_4[0];
							}
						}
					}
					finally
					{
						byte[][] __ojb_5 = new byte[1][];
						system.fpc_initialize_array_dynarr(__ojb_5, 0);
						__ojb_5[0] = aSerialNumber;
						SBUtils.releaseArray(__ojb_5);
						aSerialNumber = __ojb_5[0];
					}
				}
			}
			else
			{
				Result = true;
			}
		}
		return Result;
	}

	public TElXMLDigestAlgAndValue getCertDigest()
	{
		Object Result = null;
		
		Result = FCertDigest;
		return ((TElXMLDigestAlgAndValue) Result);
	}

	public TElXMLIssuerSerial getIssuerSerial()
	{
		Object Result = null;
		
		Result = FIssuerSerial;
		return ((TElXMLIssuerSerial) Result);
	}

	public String getURI()
	{
		String Result = "";
		Result = FURI;
		return Result;
	}

	/**
	 * Leaves all three fields unset; the member objects must be supplied before use.
	 */
	public TElXMLCertID()
	{
	}
	
	/**
	 * This is the method create looks up by name, so a subclass overrides construction by
	 * declaring a static method with this name and signature.
	 */
	public static TElXMLCertID create__fpcvirtualclassmethod__(Class Class, short XAdESVersion, String ParentElemName, boolean KeepElements)
	{
		TElXMLCertID Result = null;
		
		Result = new TElXMLCertID(XAdESVersion, ParentElemName, KeepElements);
		return Result;
	}

	/**
	 * Builds the argument-type array for the lookup, resolves that method on the given class,
	 * copies the bound procedure into a local holder and invokes it with the three construction
	 * arguments.
	 */
	public static TElXMLCertID create(Class Class, short XAdESVersion, String ParentElemName, boolean KeepElements)
	{
		TElXMLCertID Result = null;
		__fpc_virtualclassmethod_pv_t569 __fpc_virtualclassmethod_procvar_1 = new __fpc_virtualclassmethod_pv_t569();
		
		@SuppressWarnings("rawtypes")
		Class[] __fpc_virtualclassmethod_argtypes_2 = new Class[4];
		__fpc_virtualclassmethod_argtypes_2[0] = Class.class;
		__fpc_virtualclassmethod_argtypes_2[1] = short.class;
		__fpc_virtualclassmethod_argtypes_2[2] = String.class;
		__fpc_virtualclassmethod_argtypes_2[3] = boolean.class;
		// resolves the class method of the given subclass by name and invokes it
		(new __fpc_virtualclassmethod_pv_t569(Class, "create__fpcvirtualclassmethod__", __fpc_virtualclassmethod_argtypes_2)).fpcDeepCopy(__fpc_virtualclassmethod_procvar_1);
		Result = __fpc_virtualclassmethod_procvar_1.invoke(XAdESVersion, ParentElemName, KeepElements);
		return Result;

    }

    public static void fpc_init_typed_consts_helper()
    {
    }

	static
	{
		fpc_init_typed_consts_helper();
	}

		  /**
		   * Holder for the looked-up class method; invoke boxes the three arguments into an array
		   * and casts the returned object to TElXMLCertID.
		   */
		  private static final class __fpc_virtualclassmethod_pv_t569 extends FpcBaseProcVarType
	  {
		  public __fpc_virtualclassmethod_pv_t569(Object _t, String _name, Class[] _argTypes)
		  {
			  super(_t,_name,_argTypes);
		  }

		  public __fpc_virtualclassmethod_pv_t569(TMethod m)
		  {
			  super(m);
		  }

		  public __fpc_virtualclassmethod_pv_t569()
		  {
		  }

		  public final TElXMLCertID invoke(short XAdESVersion, String ParentElemName, boolean KeepElements)
		  {
		    	Object Result = null;
		    	
		    	Object[] _params = new Object[3];
		    	_params[0] = XAdESVersion;
		    	_params[1] = ParentElemName;
		    	_params[2] = KeepElements;
		    	Result = invokeObjectFunc(_params);
		    	return ((TElXMLCertID) Result);
		    }
	  }

}
