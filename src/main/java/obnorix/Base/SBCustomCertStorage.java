package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;

public final class SBCustomCertStorage 
{
	
	public static final short lcIssuer = 1;
	
	public static final short lcSubject = 2;
	
	public static final short lcValidity = 4;
	
	public static final short lcPublicKeyAlgorithm = 8;
	
	public static final short lcSignatureAlgorithm = 16;
	
	public static final short lcPublicKeySize = 32;
	
	public static final short lcAuthorityKeyIdentifier = 64;
	
	public static final short lcSubjectKeyIdentifier = 128;
	
	public static final short lcKeyUsage = 256;
	
	public static final short lcEmail = 512;
	
	public static final short lcSerialNumber = 1024;
	
	public static final short lcPublicKeyHash = 2048;
	
	public static final short lcCertificateHash = 4096;

	
	public static final short loExactMatch = 1;
	
	public static final short loMatchAll = 2;
	
	public static final short loCompareRDNAsStrings = 4;

	
	public static final short dloBefore = 1;
	
	public static final short dloAfter = 2;
	
	public static final short dloBetween = 4;

	
	public static final short kuloMatchAll = 1;

	
	public static final short csoStrictChainBuilding = 1;
	
	public static final short csoIgnoreInvalidCertificates = 2;

	
	public static final byte fcsoSaveOnDestroy = 1;
	
	public static final byte fcsoSaveOnFilenameChange = 2;
	
	public static final byte fcsoSaveOnChange = 4;

	
	public static final boolean isIssuerCertificate(TElX509Certificate certificate, TElX509Certificate issuerCertificate, boolean checkKeyIdentifiers) 
	{
		;
		;
		boolean result = false;
		TElRelativeDistinguishedName issuerRDN = certificate.getIssuerRDN();
		TElRelativeDistinguishedName subjectRDN = issuerCertificate.getSubjectRDN();
		if (subjectRDN.getCount() != issuerRDN.getCount())
		  return result;
		int i = 0;
		TElByteArrayList rdnData = null;
		rdnData = new TElByteArrayList();
		try
		{
			result = true;
			for (int stop_i = issuerRDN.getCount() - 1;i <= stop_i; i++)
			{
				subjectRDN.getValuesByOID(issuerRDN.getOID(i), rdnData);
				if (rdnData.indexOf(issuerRDN.getValue(i)) == -1)
				{
					result = false;
					break;
				}
			}
		}
		finally
		{
			Object[] rdnDataRef = new Object[] {rdnData};
			SBUtils.freeAndNil(rdnDataRef);
			rdnData = (TElByteArrayList) rdnDataRef[0];
		}
		if (result)
		{
			// compare key identifiers only when the issuer has a subject key id (2) and the certificate an authority key id (1)
			if (checkKeyIdentifiers)
			  if ((issuerCertificate.getExtensions().getIncluded() & 2) == 2)
			{
				if ((certificate.getExtensions().getIncluded() & 1) == 1)
				{
					result = SBUtils.compareContent(issuerCertificate.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier(), certificate.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier());
				}
			}
		}
		return result;
	}

	private static final void finalizeImplicit() 
	{
	}

	static TByteArrayConst PKCS7OID = new TByteArrayConst();

	static TByteArrayConst PKCS7Data = new TByteArrayConst();

	
	static final String SNoSignedData = "No signed data found";

	
	static final String SUnableToMountStorage = "Unable to mount file storage";

	static 
	{
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002a\u0086\u0048\u0086\u00f7\r\u0001\u0007\u0002", (short)(0)))).fpcDeepCopy(PKCS7OID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002a\u0086\u0048\u0086\u00f7\r\u0001\u0007\u0001", (short)(0)))).fpcDeepCopy(PKCS7Data);
	}
}
