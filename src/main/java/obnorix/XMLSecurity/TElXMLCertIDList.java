/*
 * Owns a list of certificate identifiers and builds new ones from certificates by copying a
 * digest, the serial number and the issuer name. hasCertificate scans the list with each
 * identifier's isMatch and reports the first matching index. delete and clear free the identifiers
 * they remove, so entries passed to add or insert become owned by the list.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.EElXMLAdESError;

public class TElXMLCertIDList extends TObject
{
	/**
	 * Holds TElXMLCertID instances owned by this list; delete and clear free them.
	 */
	protected ArrayList FCertIDs = new ArrayList();

	public final int getCount()
	{
		int Result = 0;
		Result = FCertIDs.getCount();
		return Result;
	}

	public final TElXMLCertID getCertID(int Index)
	{
		Object Result = null;
		if ((Index < 0) || (getCount() <= Index)) 
		  throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		Result = (TElXMLCertID) FCertIDs.getItem(Index);
		return ((TElXMLCertID) Result);
	}

	@Override
	public void Destroy()
	{
		clear();
		Object[] __ojb_0 = new Object[1];
		__ojb_0[0] = FCertIDs;
		SBUtils.freeAndNil(__ojb_0);
		FCertIDs = (ArrayList) __ojb_0[0];
		super.Destroy();
	}

	/**
	 * Always uses the certificate's own SHA-1 hash and a non-hex serial. Returns the new index, or
	 * -1 for a null certificate.
	 */
	public final int addCertificate(TElX509Certificate aCert, short XAdESVersion)
	{
		int Result = 0;
		TElXMLCertID CertID = null;
		if (aCert != null)
		{
			CertID = new TElXMLCertID(XAdESVersion);
			CertID.getCertDigest().setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
			CertID.getCertDigest().setDigestValue(SBUtils.digestToBinary160(aCert.getHashSHA1()));
			
			CertID.getIssuerSerial().setSerialNumber(aCert.getSerialNumber());
			
			CertID.getIssuerSerial().setHexSerialNumber(false);
			
			CertID.getIssuerSerial().getIssuerRDN().assign(aCert.getIssuerRDN());
			
			Result = FCertIDs.add_2(CertID);
		}
		else
		{
			Result = -1;
		}
		return Result;
	}

	/**
	 * Same as the four-argument overload with a non-hex serial number.
	 */
	public final int addCertificate(TElX509Certificate aCert, short aDigestMethod, short XAdESVersion)
	{
		int Result = 0;
		Result = addCertificate(aCert, aDigestMethod, false, XAdESVersion);
		return Result;
	}

	/**
	 * aDigestMethod 1 and 0 take the certificate's stored SHA-1 and MD5 hashes; any other value is
	 * mapped to a hash algorithm and the full certificate binary is hashed. If a step throws, the
	 * identifier is freed and the error rethrown, so nothing is added.
	 */
	public final int addCertificate(TElX509Certificate aCert, short aDigestMethod, boolean aSerialNumberHex, short XAdESVersion)
	{
		int Result = 0;
		TElXMLCertID CertID = null;
		TElHashFunction hashFunc = null;
		if (aCert != null)
		{
			CertID = new TElXMLCertID(XAdESVersion);
			{
				try
				{
					CertID.getCertDigest().setDigestMethod(SBXMLSec.digestMethodToURI(aDigestMethod));
					// 1 is SHA-1 and 0 is MD5, both taken from the certificate's own hashes
					if (aDigestMethod == 1)
					{
						CertID.getCertDigest().setDigestValue(SBUtils.digestToBinary160(aCert.getHashSHA1()));
					}
					else
					{
						if (aDigestMethod == 0)
						{
							CertID.getCertDigest().setDigestValue(SBUtils.digestToBinary128(aCert.getHashMD5()));
						}
						else
						{
							hashFunc = new TElHashFunction(SBXMLSec.digestMethodToHashAlgorithm(aDigestMethod), (TElCustomCryptoProvider) null);
							{
								try
								{
									hashFunc.update(aCert.getCertificateBinary(), 0, aCert.getCertificateSize());
									CertID.getCertDigest().setDigestValue(hashFunc.finish());
								}
								finally
								{
									Object[] __ojb_0 = new Object[1];
									__ojb_0[0] = hashFunc;
									SBUtils.freeAndNil(__ojb_0);
									hashFunc = (TElHashFunction) __ojb_0[0];
								}
							}
						}
					}
					CertID.getIssuerSerial().setSerialNumber(aCert.getSerialNumber());
					CertID.getIssuerSerial().setHexSerialNumber(aSerialNumberHex);
					CertID.getIssuerSerial().getIssuerRDN().assign(aCert.getIssuerRDN());
				}
				catch (java.lang.Throwable e)
				{
					Object[] __ojb_1 = new Object[1];
					__ojb_1[0] = CertID;
					SBUtils.freeAndNil(__ojb_1);
					CertID = (TElXMLCertID) __ojb_1[0];
					throw e;
				}
			}
			Result = FCertIDs.add_2(CertID);
		}
		else
		{
			Result = -1;
		}
		return Result;
	}

	/**
	 * Returns the index of the first identifier that matches, or -1 when none does or the
	 * certificate is null.
	 */
	protected final int hasCertificate(TElX509Certificate aCert, boolean aStrict)
	{
		int Result = -1;
		int i = 0;
		if (aCert != null)
		{
			
			for (i = 0; i <= FCertIDs.getCount() - 1; i++)
			{
				if (((TElXMLCertID) FCertIDs.getItem(i)).isMatch(aCert, aStrict))
				{
					Result = i;
					return Result;
				}
			}
		}
		return Result;
	}

	/**
	 * The public lookup always uses the non-strict rule of isMatch.
	 */
	public final int hasCertificate(TElX509Certificate aCert)
	{
		int Result = 0;
		Result = hasCertificate(aCert, false);
		return Result;
	}

	/**
	 * A null identifier is not stored and yields -1.
	 */
	public final int add(TElXMLCertID aCertID)
	{
		int Result = 0;
		if (aCertID == null)
		{
			Result = -1;
		}
		else
		{
			Result = FCertIDs.add_2(aCertID);
		}
		return Result;
	}

	/**
	 * Passes Index and the identifier straight to the list, without a bounds or null check of its
	 * own.
	 */
	public final void insert(int Index, TElXMLCertID aCertID)
	{
		FCertIDs.insert(Index, aCertID);
	}

	/**
	 * The item is freed before it is removed, so callers must not keep using it afterwards.
	 */
	public final void delete(int Index)
	{
		if ((Index < 0) || (getCount() <= Index)) 
		  throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		((TElXMLCertID) FCertIDs.getItem(Index)).Free();
		FCertIDs.removeAt(Index);
	}

	public final void clear()
	{
		int i = 0;
		
		// Each identifier is freed and its slot nulled before the list is emptied.
		for (i = 0; i <= FCertIDs.getCount() - 1; i++)
		{
			((TElXMLCertID) FCertIDs.getItem(i)).Free();
			FCertIDs.setItem(i, null);
		}
		FCertIDs.clear();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

}
