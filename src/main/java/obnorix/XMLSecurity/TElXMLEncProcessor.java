/*
 * Builds symmetric ciphers for XML encryption and resolves the RSA key used for key transport from
 * the key-encryption key data. getSymmetricCrypto maps an encryption-method code and a key size in
 * bytes to a cipher, which it takes from a temporary factory sharing FCryptoProviderManager.
 * updateRSAKeyMaterial reads FKCKeyData and sets FRSAKeyMaterial, recording in FOwnRSAKeyMaterial
 * whether this object must free it. Destroy and the next updateRSAKeyMaterial call both act on
 * that flag. The encrypted data object is created lazily and freed by Destroy.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElSymmetricCrypto;
import obnorix.Base.TElSymmetricCryptoFactory;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBSymmetricCipherPadding;
import obnorix.Base.TSBSymmetricCryptoMode;
import obnorix.PGP.TElPGPCustomPublicKey;
import obnorix.PGP.TElPGPCustomSecretKey;
import obnorix.PGP.TElPGPPublicKey;
import obnorix.PGP.TElPGPPublicSubkey;
import obnorix.PGP.TElPGPSecretKey;
import obnorix.PGP.TElPGPSecretSubkey;
import obnorix.XML.EElXMLEncryptionError;
import obnorix.XML.SBXMLDefs;

/**
* Base XML encryption processor: holds the key encryption key data and builds symmetric ciphers.
*/
public class TElXMLEncProcessor extends TElXMLProcessor 
{
	
	protected String FMIMEType = SBXMLDefs.EmptyXMLString;
	/**
	 * Set through setKeyEncryptionKeyData; Destroy only drops this reference, so the caller keeps
	 * ownership.
	 */
	protected TElXMLKeyInfoData FKCKeyData = null;
	protected short FEncryptedDataType = 0;
	protected short FEncryptionMethod = 0;
	protected boolean FEncryptKey = false;
	protected short FKeyEncryptionType = 0;
	protected short FKeyTransportMethod = 0;
	protected short FKeyWrapMethod = 0;
	protected TElXMLEncryptedData FEncryptedData = null;
	/**
	 * Either borrowed from the key data or a certificate, or exported from a PGP key and owned, as
	 * FOwnRSAKeyMaterial records.
	 */
	protected TElRSAKeyMaterial FRSAKeyMaterial = null;
	/**
	 * True only after the PGP branch of updateRSAKeyMaterial; when true, the material is freed
	 * before it is replaced and again in Destroy.
	 */
	protected boolean FOwnRSAKeyMaterial = false;
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * keySize is in bytes, with 16, 24 or 32 meaning 128, 192 or 256 bits for methods 1, 2 and 6;
	 * any other size there throws, and methods 0, 3, 4 and 5 ignore keySize. For example,
	 * encMethod 1 with keySize 24 yields createInstance(28678, cmCBC) with PKCS5 padding.
	 */
	protected final TElSymmetricCrypto getSymmetricCrypto(final short encMethod, final int keySize) 
	{
		TElSymmetricCrypto result = null;
		TElSymmetricCryptoFactory factory = null;
		
		factory = new TElSymmetricCryptoFactory();
		factory.setCryptoProviderManager(FCryptoProviderManager);
		try 
		{
			result = null;
			switch (encMethod) 
			{
				case 2:
					// Camellia, CBC mode
					switch (keySize) 
					{
						case 16 :
							result = factory.createInstance(28697, TSBSymmetricCryptoMode.cmCBC);
							break;
						case 24 :
							result = factory.createInstance(28698, TSBSymmetricCryptoMode.cmCBC);
							break;
						case 32 :
							result = factory.createInstance(28699, TSBSymmetricCryptoMode.cmCBC);
							break;
						default :
							throw new EElXMLEncryptionError(726018, "The length of Camellia key is either 128, 192 or 256 bits.");
					}
					break;
				case 1:
					// AES, CBC mode
					switch (keySize) 
					{
						case 16 :
							result = factory.createInstance(28677, TSBSymmetricCryptoMode.cmCBC);
							break;
						case 24 :
							result = factory.createInstance(28678, TSBSymmetricCryptoMode.cmCBC);
							break;
						case 32 :
							result = factory.createInstance(28679, TSBSymmetricCryptoMode.cmCBC);
							break;
						default :
							throw new EElXMLEncryptionError(726017, "The length of AES key is either 128, 192 or 256 bits.");
					}
					break;
				case 0:
					result = factory.createInstance(28675, TSBSymmetricCryptoMode.cmCBC);
					break;
				case 3:
					result = factory.createInstance(28674, TSBSymmetricCryptoMode.cmCBC);
					break;
				case 4:
					result = factory.createInstance(28673, TSBSymmetricCryptoMode.cmDefault);
					break;
				case 5:
					result = factory.createInstance(28704, TSBSymmetricCryptoMode.cmDefault);
					break;
				case 6:
				{
					// AES, GCM mode
					switch (keySize) 
					{
						case 16 :
						{
							result = factory.createInstance(28677, TSBSymmetricCryptoMode.cmGCM);
							break;
						}
						case 24 :
						{
							result = factory.createInstance(28678, TSBSymmetricCryptoMode.cmGCM);
							break;
						}
						case 32 :
						{
							result = factory.createInstance(28679, TSBSymmetricCryptoMode.cmGCM);
							break;
						}
						default :
						{
							throw new EElXMLEncryptionError(726017, "The length of AES key is either 128, 192 or 256 bits.");
						}
					}
					 
					// The GCM cipher gets a 16-byte tag; a bad key size has already thrown, so
					// result is not null here.
					result.setTagSize(16);
					break;
				}
				default :
					break;
			}

			// An encMethod code outside 0 to 6 reaches this point with result still null.
			if (result == null)
			{
				throw new EElXMLEncryptionError(726029, "The encryption method is incorrect.");
			}
			// Method 6 (GCM) runs without padding, and every CBC or default-mode cipher gets PKCS5
			// padding.
			if (encMethod == 6)
			{
				result.setPadding(TSBSymmetricCipherPadding.cpNone);
			} 
			else
			{
				result.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
			}
		} 
		finally
		{
			// The factory is freed even when an exception is thrown; the returned cipher is not
			// kept by this object.
			Object[] localfactory;
			localfactory = new Object[1];
			localfactory[0] = factory;
			SBUtils.freeAndNil(localfactory);
			factory = (TElSymmetricCryptoFactory) localfactory[0];
		}
		return result;
	}
	
	/**
	 * Drops or frees the previous material first, then branches on the type of FKCKeyData. RSA key
	 * data and X.509 certificates lend their key material, while PGP keys export material that
	 * this processor then owns. With isPrivate true, a certificate's material is taken only if the
	 * certificate has a private key. Any other key data type, or no usable key, assigns no new
	 * material.
	 */
	protected final void updateRSAKeyMaterial(boolean isPrivate) 
	{
		TElX509Certificate Cert = null;
		int I = 0;
		TElPGPCustomSecretKey SecKey = null;
		TElPGPCustomPublicKey PubKey = null;
		TElPublicKeyMaterial KeyMaterial = null;
		Object[] localFRSAKeyMaterial;
		
		if (!FOwnRSAKeyMaterial)
		{
			FOwnRSAKeyMaterial = false;
			FRSAKeyMaterial = null;
		} 
		else
		{
			localFRSAKeyMaterial = new Object[1];
			localFRSAKeyMaterial[0] = FRSAKeyMaterial;
			SBUtils.freeAndNil(localFRSAKeyMaterial);
			FRSAKeyMaterial = (TElRSAKeyMaterial) localFRSAKeyMaterial[0];
		}
		
		if (FKCKeyData != null)
		{
			if (FKCKeyData instanceof TElXMLKeyInfoRSAData)
			{
				FOwnRSAKeyMaterial = false;
				FRSAKeyMaterial = ((TElXMLKeyInfoRSAData) FKCKeyData).getRSAKeyMaterial();
			}
			else if (FKCKeyData instanceof TElXMLKeyInfoX509Data)
			{
				Cert = null;
				// With no certificate set directly, the certificate storage is used: the one at
				// index getChain(0) when the storage holds chains, otherwise the one at index 0.
				if (((TElXMLKeyInfoX509Data) FKCKeyData).getCertificate() == null)
				{
					if (((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage() != null && ((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getCount() > 0)
					{
						if (((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getChainCount() > 0)
						{
							Cert = ((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getCertificate(((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getChain(0));
						} 
						else
						{
							Cert = ((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getCertificate(0);
						}
						
						// For private use, a picked certificate without a private key is replaced
						// by the first stored certificate that has one, or by null if none does.
						if (Cert != null && isPrivate)
						{
							if (!Cert.getPrivateKeyExists())
							{
								// fall back to the first certificate that has a private key
								Cert = null;
								int forVar_I = ((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getCount() - 1;
								for (I = 0; I <= forVar_I; I++)
								{
									if (((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getCertificate(I).getPrivateKeyExists())
									{
										Cert = ((TElXMLKeyInfoX509Data) FKCKeyData).getCertStorage().getCertificate(I);
										break;
									}
								}
							}
						}
					}
				}
				else
				{
					Cert = ((TElXMLKeyInfoX509Data) FKCKeyData).getCertificate();
				}
				
				if (Cert != null)
				{
					// Only RSA material is taken, and for private use it also needs a private key.
					// This check matters for a certificate set directly, because the storage
					// fallback above does not apply to it.
					if (Cert.getKeyMaterial() instanceof TElRSAKeyMaterial)
					{
						if (!isPrivate || Cert.getPrivateKeyExists())
						{
							FOwnRSAKeyMaterial = false;
							FRSAKeyMaterial = (TElRSAKeyMaterial) Cert.getKeyMaterial();
						}
					}
				}
			}
			else if (FKCKeyData instanceof TElXMLKeyInfoPGPData)
			{
				// The exported material is freed either here or in Destroy, so this branch sets
				// the ownership flag.
				FOwnRSAKeyMaterial = true;
				KeyMaterial = null;
				// For public use the public key is preferred, falling back to the public key of
				// the secret key or subkey.
				if (!isPrivate)
				{
					PubKey = null;
					if (((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey() == null)
					{
						 	if (((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey() == null)
							{
								PubKey = null;
							}
							else if (((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey() instanceof TElPGPSecretKey)
							{
								PubKey = ((TElPGPSecretKey) ((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey()).getPublicKey();
							}
							else if (((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey() instanceof TElPGPSecretSubkey)
							{
								PubKey = ((TElPGPSecretSubkey) ((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey()).getPublicKey();
							}
					}
					else
					{
						PubKey = ((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey();
					}
					
					if (PubKey != null)
					{
						KeyMaterial = PubKey.exportKeyMaterial();
					}
				}
				
				// Reached for private use, or when no public key gave material; the secret key is
				// used, or else the secret key linked to the public key or subkey.
				if (KeyMaterial == null)
				{
					SecKey = null;
					if (((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey() == null)
					{
						if (((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey() == null)
						{
							SecKey = null;
						}
						else if (((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey() instanceof TElPGPPublicKey)
						{
							SecKey = ((TElPGPPublicKey) ((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey()).getSecretKey();
						}
						else if (((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey() instanceof TElPGPPublicSubkey)
						{
							SecKey = ((TElPGPPublicSubkey) ((TElXMLKeyInfoPGPData) FKCKeyData).getPublicKey()).getSecretKey();
						}
					}
					else
					{
						SecKey = ((TElXMLKeyInfoPGPData) FKCKeyData).getSecretKey();
					}
					
					if (SecKey != null)
					{
						KeyMaterial = SecKey.exportKeyMaterial(false);
					}
				}
				
				if (KeyMaterial instanceof TElRSAKeyMaterial)
				{
					FRSAKeyMaterial = (TElRSAKeyMaterial) KeyMaterial;
				} 
				else
				{
					Object[] localKeyMaterial = new Object[1];
					localKeyMaterial[0] = KeyMaterial;
					SBUtils.freeAndNil(localKeyMaterial);
					KeyMaterial = (TElPublicKeyMaterial) localKeyMaterial[0];
				}
			}
		}
	}
	
	/**
	* Returns the encrypted data object, creating it on first use.
	*/
	public final TElXMLEncryptedData getEncryptedData() 
	{
		TElXMLEncryptedData result = null;
		result = FEncryptedData;
		// Created only on the first call, using the processor's crypto provider manager.
		if (FEncryptedData == null)
		{
			FEncryptedData = new TElXMLEncryptedData();
			FEncryptedData.setCryptoProviderManager(FCryptoProviderManager);
			result = FEncryptedData;
		}
		return result;
	}
	
	public TElXMLEncProcessor(TObject owner) 
	{
		super(owner);
	}
	
	public TElXMLEncProcessor() 
	{
		this(null);
	}
	
	public void Destroy() 
	{
		Object[] localFEncryptedData;
		localFEncryptedData = new Object[1];
		localFEncryptedData[0] = FEncryptedData;
		SBUtils.freeAndNil(localFEncryptedData);
		FEncryptedData = (TElXMLEncryptedData) localFEncryptedData[0];
		Object[] localFRSAKeyMaterial;
		// Borrowed material is only dropped; owned material is freed.
		if (!FOwnRSAKeyMaterial)
		{
			FRSAKeyMaterial = null;
		} 
		else
		{
			localFRSAKeyMaterial = new Object[1];
			localFRSAKeyMaterial[0] = FRSAKeyMaterial;
			SBUtils.freeAndNil(localFRSAKeyMaterial);
			FRSAKeyMaterial = (TElRSAKeyMaterial) localFRSAKeyMaterial[0];
		}
		
		FKCKeyData = null;
		String[] localFMIMEType;
		localFMIMEType = new String[1];
		localFMIMEType[0] = FMIMEType;
		SBUtils.releaseString(localFMIMEType);
		FMIMEType = localFMIMEType[0];
		super.Destroy();
	}
	
	public TElXMLKeyInfoData getKeyEncryptionKeyData() 
	{
		TElXMLKeyInfoData result = null;
		result = FKCKeyData;
		return result;
	}
	
	public void setKeyEncryptionKeyData(TElXMLKeyInfoData value) 
	{
		FKCKeyData = value;
	}
	
	/**
	 * The object set here replaces the held reference and is the one Destroy frees.
	 */
	public void setEncryptedData(TElXMLEncryptedData value) 
	{
		FEncryptedData = value;
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
}
