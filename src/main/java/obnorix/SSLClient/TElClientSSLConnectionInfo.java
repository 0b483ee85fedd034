/*
 * Fills in client-side details of a negotiated connection. After the base class initializes,
 * initialize finds the ciphersuite in a version-specific SBSSLClient table, copies its algorithms,
 * and then derives key sizes and the AEAD and PFS flags. getKexBits reads the key exchange
 * algorithm and, for some algorithms, the owning TElSSLClient's parameters, so it must run after
 * that algorithm is set. initialize2 wraps a certificate chain in temporary storage for
 * initialize, and initialize3 then overrides several derived fields.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElX509CertificateChain;
import obnorix.SSLCommon.SBSSLCommon;
import obnorix.SSLCommon.TElSSLClass;
import obnorix.SSLCommon.TElSSLConnectionInfo;
import obnorix.SSLCommon.TSBDigestAlgorithm;
import obnorix.SSLCommon.TSBKeyExchangeAlgorithm;
import obnorix.SSLCommon.TSBSignatureAlgorithm;

public class TElClientSSLConnectionInfo extends TElSSLConnectionInfo
{
	static 
	{
		fpc_init_typed_consts_helper();
	}

	// The key exchange size comes from the public key or from the owner's DH, EC or SRP parameters
	protected final int getKexBits() 
	{
		int result = 0;
		
		// Ordinals 0 and 5 give 0, as does any ordinal no branch matches. In the parameter
		// branches, an owner that is not a TElSSLClient also gives 0.
		if (!((FKeyExchangeAlgorithm.fpcOrdinal() == 0 
		|| FKeyExchangeAlgorithm.fpcOrdinal() == 5)))
		  {
			if ((FKeyExchangeAlgorithm.fpcOrdinal() == 1 
			|| FKeyExchangeAlgorithm.fpcOrdinal() == 7))
			  result = getPubKeyBits();
			else
			if (((FKeyExchangeAlgorithm.fpcOrdinal() >= 2 && FKeyExchangeAlgorithm.fpcOrdinal() <= 4) 
			|| FKeyExchangeAlgorithm.fpcOrdinal() == 6) 
			&& (FOwner instanceof TElSSLClient))
			  result = ((TElSSLClient)(FOwner)).FDHParams.getBits();
			else
			if ((FKeyExchangeAlgorithm.fpcOrdinal() >= 9 
			&& FKeyExchangeAlgorithm.fpcOrdinal() <= 14) 
			&& (FOwner instanceof TElSSLClient))
			  {
				result = ((TElSSLClient)(FOwner)).FECParams.getBits();
				// This is the fallback when the EC parameters report no size. Subtraction binds
				// before the shift, so a 65-byte FECKey gives (65 - 1) << 3 = 512.
				if (result == 0 && (((TElSSLClient)(FOwner)).FECKey != null ? ((TElSSLClient)(FOwner)).FECKey.length : 0) > 0)
				  result = (((TElSSLClient)(FOwner)).FECKey != null ? ((TElSSLClient)(FOwner)).FECKey.length : 0) - 1 << 3;
			  }
			else
			if (FKeyExchangeAlgorithm.fpcOrdinal() == 8 
			&& (FOwner instanceof TElSSLClient))
			  result = ((TElSSLClient)(FOwner)).FSRPParams.getBits();
			else
			  result = 0;
		  }
		else
		  result = 0;
		return result;
	}

	@Override
	public void initialize(short aversion, short aneghighestversion, TElCustomCertStorage peercertstorage, TElCustomCertStorage trustedcertstorage, byte[] clientrandom, boolean resumed) 
	{
		
		int i = 0;
		
		super.initialize(aversion, aneghighestversion, peercertstorage, trustedcertstorage, clientrandom, resumed);
		// Version 1 scans 7 SSL2 entries, version 2 scans 46 SSL3 entries, and version 4, 8, 16 or
		// 32 scans 238 TLS entries. With no match, or any other version, the fields keep what
		// super.initialize set.
		if (FVersion == 1)
		  {
			for (i = 0; i <= 6; i++)
			  if (SBSSLClient.SSL2Suites[i] == FCiphersuite)
				{
				 FEncryptionAlgorithm = SBSSLClient.SSL2SuitesEncryptions[i];
				 // The SSL2 tables give only the encryption algorithm and the export flag, so the
				 // other algorithms are fixed here and the key exchange size equals the public key
				 // size.
				 FKeyExchangeAlgorithm = TSBKeyExchangeAlgorithm.kaRSA;
				 FSignatureAlgorithm = TSBSignatureAlgorithm.saRSA;
				 FDigestAlgorithm = TSBDigestAlgorithm.daMD5;
				 FExportable = SBSSLClient.SSL2SuitesExportables[i];
				 FSymmetricKeyBits = getSymKeyBitsByAlg(FEncryptionAlgorithm, FExportable);
				 FPublicKeyBits = getPubKeyBits();
				 FKeyExchangeKeyBits = FPublicKeyBits;
				 FSymmetricBlockSize = getSymKeyBlockSizeByAlg(FEncryptionAlgorithm);
				 FAEADCipher = false;
				 FPFSCipher = false;
				 return;
				}
		  }
		else
		  if (FVersion == 2)
			{
			  for (i = 0; i <= 45; i++)
				if (SBSSLClient.SSL3Suites[i] == FCiphersuite)
				  {
					FEncryptionAlgorithm = SBSSLClient.SSL3SuitesEncryptions[i];
					FKeyExchangeAlgorithm = SBSSLClient.SSL3SuitesExchanges[i];
					FSignatureAlgorithm = SBSSLClient.SSL3SuitesSignatures[i];
					FDigestAlgorithm = SBSSLClient.SSL3SuitesDigests[i];
					FExportable = SBSSLClient.SSL3SuitesExportables[i];
					FSymmetricKeyBits = getSymKeyBitsByAlg(FEncryptionAlgorithm, FExportable);
					FPublicKeyBits = getPubKeyBits();
					// getKexBits reads FKeyExchangeAlgorithm, so this must come after that field
					// is assigned.
					FKeyExchangeKeyBits = getKexBits();
					FSymmetricBlockSize = getSymKeyBlockSizeByAlg(FEncryptionAlgorithm);
					FAEADCipher = false;
					// PFS holds when the key exchange algorithm is in the set built from the
					// constant. Only the TLS branch asks isAEADCipher.
					FPFSCipher = system.fpc_enumset_from_string(TSBKeyExchangeAlgorithm.kaNULL, "\u122a").contains(FKeyExchangeAlgorithm);
					return;
				  }
		  }
		  else
			if (FVersion == 4 
			|| FVersion == 8 
			|| FVersion == 16 
			|| FVersion == 32)
			  {
				for (i = 0; i <= 237; i++)
				  if (SBSSLClient.TLS1Suites[i] == FCiphersuite)
					{
					 FEncryptionAlgorithm = SBSSLClient.TLS1SuitesEncryptions[i];
					 FKeyExchangeAlgorithm = SBSSLClient.TLS1SuitesExchanges[i];
					 FSignatureAlgorithm = SBSSLClient.TLS1SuitesSignatures[i];
					 FDigestAlgorithm = SBSSLClient.TLS1SuitesDigests[i];
					 FExportable = SBSSLClient.TLS1SuitesExportables[i];
					 FSymmetricKeyBits = getSymKeyBitsByAlg(FEncryptionAlgorithm, FExportable);
					 FPublicKeyBits = getPubKeyBits();
					 FKeyExchangeKeyBits = getKexBits();
					 FSymmetricBlockSize = getSymKeyBlockSizeByAlg(FEncryptionAlgorithm);
					 FAEADCipher = isAEADCipher(FEncryptionAlgorithm);
					 FPFSCipher = system.fpc_enumset_from_string(TSBKeyExchangeAlgorithm.kaNULL, "\u122a").contains(FKeyExchangeAlgorithm);
					 return;
					}
		 }
	}

	public final void initialize2(short aversion, short aneghighestversion, TElX509CertificateChain peercertificates, TElCustomCertStorage trustedcertstorage, byte[] clientrandom, boolean resumed, int anamedeccurve) 
	{
		
		TElMemoryCertStorage memstorage = new TElMemoryCertStorage(null); 
		
		try 
		{
			int i = 0;
			
			if (peercertificates != null)
			  {
				 for(i=0; i<peercertificates.getCount();i++)
					{
					  memstorage.add(peercertificates.getCertificate(i), false);
					}
			   }
				
			initialize(aversion, aneghighestversion, memstorage, trustedcertstorage, clientrandom, resumed);
			// The curve is mapped only when anamedeccurve is not 25088 and the key exchange
			// ordinal is in 9..14, the same range as the EC branch of getKexBits.
			if (anamedeccurve != 25088 
			&& (FKeyExchangeAlgorithm.fpcOrdinal() >= 9 
			&& FKeyExchangeAlgorithm.fpcOrdinal() <= 14))
			  FNamedECCurve = SBSSLCommon.getTlsCurveByCurve(anamedeccurve);	
		} 	 
		finally 
		{
		   // The one-element array serves as a by-reference holder for freeAndNil, and the finally
		   // block releases the storage even if initialize throws.
		   Object[] storageRef = new Object[] { memstorage };
		   SBUtils.freeAndNil(storageRef);	
		}
	}

	public final void initialize3(short aversion, short aneghighestversion, TElX509CertificateChain peercertificates, TElCustomCertStorage trustedcertstorage, byte[] clientrandom, boolean resumed, int anamedeccurve, TSBKeyExchangeAlgorithm akeyexchangealgorithm, int akeyexchangekeybits, TSBSignatureAlgorithm asignaturealgorithm, int apublickeybits) 
	{
		// Caller values replace the table-derived ones afterwards. Encryption, digest, AEAD and
		// PFS still come from the suite table, and FNamedECCurve is stored unmapped.
		initialize2(aversion, aneghighestversion, peercertificates, trustedcertstorage, clientrandom, resumed, anamedeccurve);
		FKeyExchangeAlgorithm = akeyexchangealgorithm;
		FKeyExchangeKeyBits = akeyexchangekeybits;
		FSignatureAlgorithm = asignaturealgorithm;
		FPublicKeyBits = apublickeybits;
		FNamedECCurve = anamedeccurve;
	}

	@Override
	public void reset() 
	{
	    super.reset();   
	}
	
public TElClientSSLConnectionInfo(TElSSLClass aowner) 
{
		super(aowner);
}

 /**
  * With no owner, the instanceof TElSSLClient checks fail and the parameter branches of getKexBits
  * give 0.
  */
 public TElClientSSLConnectionInfo() 
 {
		
 }

 /**
  * Empty; the static initializer calls it once when the class loads.
  */
 public static void fpc_init_typed_consts_helper() 
 {
 }

}
