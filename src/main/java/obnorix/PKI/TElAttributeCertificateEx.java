/*
 * Builds and writes a signed attribute certificate. setSigningCert stores the signing certificate,
 * puts its subject in the issuer name and chooses a signature algorithm through setSignatureAlg.
 * setSignatureAlg places that algorithm both in FSignatureAlg and in FCertInfo. saveToFile and
 * saveToStream go through saveToTag, which encodes FCertInfo, signs that encoding with
 * createSignature, and then appends the algorithm and the signature value. setSigningCert must
 * therefore run before any save, or createSignature throws.
 */
package obnorix.PKI;

import java.io.IOException;

import org.freepascal.rtl.system;

import obnorix.Base.EElAttrCertificateError;
import obnorix.Base.SBAttrCert;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElAttributeCertificate;
import obnorix.Base.TElFileStream;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElRSAPSSAlgorithmIdentifier;
import obnorix.Base.TElStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBGeneralName;

public class TElAttributeCertificateEx extends TElAttributeCertificate
{
	
	/**
	 * Signing certificate owned by this object: replaced in setSigningCert and freed in Destroy;
	 * null until setSigningCert succeeds.
	 */
	protected TElX509Certificate FSignCert;
	/**
	 * Read only by setSigningCert; this starting value maps to the same algorithm as each inner
	 * switch's default there.
	 */
	protected int FPreferredHashAlg = 28929;
	
	
	
	/**
	 * Returns a detached signature over the encoding of tag, made with the algorithm and
	 * parameters in FCertInfo's signature and the key material of FSignCert.
	 */
	protected final byte[] createSignature( TElASN1ConstrainedTag tag)
	
	{
		byte[] result = new byte[0];
		byte[] sbuff = new byte[0];
		int sbuffSize = 0;
		TElPublicKeyCrypto signer = null;
		TElPublicKeyCryptoFactory fact = null;
		SBUtils.checkLicenseKey();
		if (FSignCert != null)
		{
			// first call only reports the required buffer size
			byte[][] sbuffRef = new byte[1][];
			system.fpc_initialize_array_dynarr(sbuffRef, 0);
			sbuffRef[0] = sbuff;
			int[] sizeRef = new int[1];
			sizeRef[0] = sbuffSize;
			tag.saveToBuffer(sbuffRef, 0, sizeRef);
			sbuffSize = sizeRef[0];
			// Sizes the buffer to the reported length; the second saveToBuffer fills it and
			// reports the bytes actually written, which the following resize keeps.
			sbuff = (byte[]) system.fpc_setlength_dynarr_generic(sbuffRef[0], new byte[sbuffSize], false, true);
			sbuffRef[0] = sbuff;
			sizeRef[0] = sbuffSize;
			tag.saveToBuffer(sbuffRef, 0, sizeRef);
			sbuff = (byte[]) system.fpc_setlength_dynarr_generic(sbuffRef[0], new byte[sizeRef[0]], false, true);
			// The factory is needed only to create the signer, so it is freed in the finally right
			// after createInstance, even if that call throws.
			fact = new TElPublicKeyCryptoFactory( FCryptoProviderManager, FCryptoProvider);
			try
			{
				signer = fact.createInstance(FCertInfo.getSignature().getAlgorithm());
			}
			finally
			{
				Object[] factRef = new Object[1];
				factRef[0] = fact;
				SBUtils.freeAndNil(factRef);
				fact = (TElPublicKeyCryptoFactory)factRef[0];
			}
			
			try
			{
				signer.loadParameters(FCertInfo.getSignature());
				signer.setInputIsHash(false);
				signer.setKeyMaterial(FSignCert.getKeyMaterial());
				// Same two-pass pattern: with an output size of 0 the call returns the needed
				// length, result is allocated to it, and the second call's return value trims
				// result to the bytes actually produced.
				sbuffSize = signer.signDetached(sbuff, 0, (sbuff != null ? sbuff.length : 0), result, 0, 0);
				result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[sbuffSize], false, true);
				sbuffSize = signer.signDetached(sbuff, 0, (sbuff != null ? sbuff.length : 0), result, 0, sbuffSize);
				result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[sbuffSize], false, true);
			}
			finally
			{
				// Runs on success and on failure, freeing the signer and releasing the encoded
				// buffer.
				Object[] signerRef = new Object[1];
				signerRef[0] = signer;
				SBUtils.freeAndNil(signerRef);
				signer = (TElPublicKeyCrypto)signerRef[0];
				byte[][] releaseRef = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseRef, 0);
				releaseRef[0] = sbuff;
				SBUtils.releaseArray(releaseRef);
				sbuff = releaseRef[0];
			}
		}
		else
			throw new EElAttrCertificateError(37633, "No signing certificate specified");
		return result;
	}

	/**
	 * Writes the outer DER SEQUENCE (tag 48) with three fields in this order: the encoded
	 * FCertInfo, the signature algorithm, and the signature as a BIT STRING (tag 3).
	 */
	protected final void saveToTag( TElASN1ConstrainedTag tag)
	
	{
		TElASN1ConstrainedTag tmpTag = null;
		TElASN1SimpleTag tmpSimpleTag = null;
		tag.setTagId((byte) 48);
		tmpTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
		// FCertInfo must be encoded into tmpTag before signing, because createSignature signs
		// exactly this child tag's encoding.
		FCertInfo.saveToTag(tmpTag);
		FSignatureValue = createSignature(tmpTag);
		tmpTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
		FSignatureAlg.saveToTag(tmpTag);
		tmpSimpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
		tmpSimpleTag.setTagId((byte) 3);
		tmpSimpleTag.setContent(SBAttrCert.acWriteBitString(FSignatureValue));
	}

	/**
	 * Gives the outer algorithm and the one inside FCertInfo each their own value.clone() result,
	 * so setSigningCert can later assign into both separately.
	 */
	protected final void setSignatureAlg( TElAlgorithmIdentifier  value)
	
	{
		if (FSignatureAlg != null)
		{
			Object[] algRef = new Object[1];
			algRef[0] = FSignatureAlg;
			SBUtils.freeAndNil(algRef);
			FSignatureAlg = (TElAlgorithmIdentifier)algRef[0];
		}
		FSignatureAlg = value.clone();
		if (FCertInfo.getSignature() != null)
		{
			Object[] sigRef = new Object[1];
			sigRef[0] = FCertInfo.getSignature();
			SBUtils.freeAndNil(sigRef);
		}
		FCertInfo.setSignature(value.clone());
	}

	/**
	 * Keeps a private copy of the certificate, makes its subject the only issuer name, and picks
	 * the signature algorithm; throws if the value is null, has no private key, or has an
	 * unsupported key type.
	 */
	public final void setSigningCert( TElX509Certificate value)
	
	{
		int algId = 0, ind = 0;
		if (value != null)
		{
			if (value.getPrivateKeyExists())
			{
				if (FSignCert != null)
				{
					Object[] certRef = new Object[1];
					certRef[0] = FSignCert;
					SBUtils.freeAndNil(certRef);
					FSignCert = (TElX509Certificate)certRef[0];
				}
				FSignCert = new TElX509Certificate(null);
				value.clone(FSignCert, true);
				// Clearing first leaves the signing certificate's subject as the single issuer
				// entry.
				FCertInfo.getIssuer().getIssuerName().clear();
				ind = FCertInfo.getIssuer().getIssuerName().add();
				FCertInfo.getIssuer().getIssuerName().getName(ind).getDirectoryName().assign(FSignCert.getSubjectRDN());
				FCertInfo.getIssuer().getIssuerName().getName(ind).setNameType(TSBGeneralName.gnDirectoryName);
				// picks the signature algorithm from the key type and the preferred hash algorithm
				switch (FSignCert.getPublicKeyAlgorithm())
				{
					// Key types 0, 4 and 21 depend on FPreferredHashAlg, and any unlisted hash
					// value falls back to that type's default. For example, key type 4 with hash
					// 28932 gives algId 35, and with 28930 it falls to the default 5. Types 11, 23
					// and 24 ignore the preference.
					case 0:
						switch (FPreferredHashAlg)
						{
							case 28929:
								algId = 3;
								break;
							case 28930:
								algId = 2;
								break;
							case 28931:
								algId = 1;
								break;
							case 28932:
								algId = 8;
								break;
							case 28933:
								algId = 9;
								break;
							case 28934:
								algId = 10;
								break;
							case 28935:
								algId = 7;
								break;
							case 28937:
								algId = 13;
								break;
							case 28943:
								algId = 48;
								break;
							case 28944:
								algId = 50;
								break;
							case 28945:
								algId = 51;
								break;
							case 28946:
								algId = 49;
								break;
							case 28947:
								algId = 62;
								break;
							case 28948:
								algId = 63;
								break;
							case 28949:
								algId = 64;
								break;
							case 28950:
								algId = 65;
								break;
							case 28951:
								algId = 66;
								break;
							case 28952:
								algId = 67;
								break;
							case 28953:
								algId = 68;
								break;
							case 28954:
								algId = 69;
								break;
							default:
								algId = 3;
						} 
						break;
					case 11:
						algId = 11;
						break;
					case 4:
						switch (FPreferredHashAlg)
						{
							case 28929:
								algId = 5;
								break;
							case 28932:
								algId = 35;
								break;
							case 28935:
								algId = 34;
								break;
							case 28943:
								algId = 60;
								break;
							case 28946:
								algId = 61;
								break;
							case 28949:
								algId = 86;
								break;
							case 28950:
								algId = 87;
								break;
							default:
								algId = 5;
						} 
						break;
					case 21:
						switch (FPreferredHashAlg)
						{
							case 28929:
								algId = 15;
								break;
							case 28932:
								algId = 18;
								break;
							case 28933:
								algId = 19;
								break;
							case 28934:
								algId = 20;
								break;
							case 28935:
								algId = 17;
								break;
							case 28937:
								algId = 32;
								break;
							case 28943:
								algId = 56;
								break;
							case 28944:
								algId = 58;
								break;
							case 28945:
								algId = 59;
								break;
							case 28946:
								algId = 57;
								break;
							case 28947:
								algId = 78;
								break;
							case 28948:
								algId = 79;
								break;
							case 28949:
								algId = 80;
								break;
							case 28950:
								algId = 81;
								break;
							case 28951:
								algId = 82;
								break;
							case 28952:
								algId = 83;
								break;
							case 28953:
								algId = 84;
								break;
							case 28954:
								algId = 85;
								break;
							default:
								algId = 15;
						} 
						break;
					case 23:
						algId = 25;
						break;
					case 24:
						algId = 26;
						break;
					// The throw comes after FSignCert and the issuer name were already replaced,
					// so only the signature algorithm keeps its earlier value.
					default:
						throw new EElAttrCertificateError(37635, "Unsupported signing certificate type (Public Key Algorithm is %d)", FSignCert.getPublicKeyAlgorithm());
				} 
				setSignatureAlg(TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, algId));
				// When both the chosen algorithm and the certificate's key identifier are PSS
				// identifiers, the certificate's parameters overwrite the newly created ones in
				// both places that setSignatureAlg filled.
				if ((FSignatureAlg instanceof TElRSAPSSAlgorithmIdentifier) && (FSignCert.getPublicKeyAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier))
				{
					FSignatureAlg.assign(FSignCert.getPublicKeyAlgorithmIdentifier());
					FCertInfo.getSignature().assign(FSignCert.getPublicKeyAlgorithmIdentifier());
				}
			}
			else
				throw new EElAttrCertificateError(37634, "Signing certificate does not contain private key");
		}
		else
			throw new EElAttrCertificateError(37633, "No signing certificate specified");
	}
	
	
	
	public TElAttributeCertificateEx() {
		super();
		FSignCert = null;
	}
	
	/**
	 * Frees the owned signing certificate before the base class cleans up.
	 */
	@Override
	public void Destroy() {
		Object[] certRef = new Object[1];
		certRef[0] = FSignCert;
		SBUtils.freeAndNil(certRef);
		FSignCert = (TElX509Certificate)certRef[0];
		super.Destroy();
	}
	
	/**
	 * Builds the signed structure in a temporary tag and writes it to stream; the tag is freed
	 * even if signing or writing fails.
	 */
	public final void saveToStream( TElStream stream)
	
	{
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			saveToTag(tag);
			tag.saveToStream(stream);
		}
		finally
		{
			Object[] tagRef = new Object[1];
			tagRef[0] = tag;
			SBUtils.freeAndNil(tagRef);
			tag = (TElASN1ConstrainedTag)tagRef[0];
		}
	}

	/**
	 * Opens fileName with mode value 65 and saves through saveToStream; the file stream is freed
	 * on every path.
	 */
	public final void saveToFile( String fileName)  throws IOException
	{
		TElFileStream fs = new TElFileStream(fileName, 65);
		try
		{
			saveToStream(fs);
		}
		finally
		{
			Object[] fsRef = new Object[1];
			fsRef[0] = fs;
			SBUtils.freeAndNil(fsRef);
			fs = (TElFileStream)fsRef[0];
		}
	}
	
	public TElX509Certificate getSigningCert(){ return FSignCert; }
	
	public int getPreferredHashAlgorithm(){ return FPreferredHashAlg; }
	/**
	 * Takes effect only at the next setSigningCert call, because the algorithm is chosen there.
	 */
	public void setPreferredHashAlgorithm( int value){ FPreferredHashAlg = value; }

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {}
	
}
