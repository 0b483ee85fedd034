package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.XML.EElXMLAdESError;

/**
 * Makes XAdES qualifying properties for a TElXMLSigner: generate builds them for a form (2 BES,
 * 3 EPES, 4 T, ...); the signer then adds the signing time and certificate references, signs
 * the SignedProperties along with its references and, for T forms, timestamps the signature
 * value with the TSP client.
 */
public class TElXAdESSigner extends TElXAdESProcessor
{
	protected TElCustomTSPClient FTSPClient;
	protected boolean FIgnoreTimestampFailure;
	protected short FSignedPropertiesReferenceDigestMethod = 3;
	protected short FSigningCertificatesDigestMethod = 3;

	public TElXAdESSigner(TObject owner)
	{
		FSigningCertificates = new TElMemoryCertStorage(null);
		FOwnSigningCertificates = true;
	}

	@Override
	public void Destroy()
	{
		if (FOwnSigningCertificates && FSigningCertificates != null)
			FSigningCertificates.Free();
		super.Destroy();
	}

	public final void generate()
	{
		generate(FXAdESForm);
	}

	/**
	 * New qualifying properties for the given form and the XAdES version set.
	 */
	public final void generate(short form)
	{
		if (form == 1 != (FXAdESVersion == 1) || SBXMLAdES.isExtendedXAdESForm(form) && FXAdESVersion < 3)
			throw new EElXMLAdESError(726280, "XAdES form not supported by this XAdES version.");
		if (FOwnQualifyingProperties && FQualifyingProperties != null)
			FQualifyingProperties.Free();
		FQualifyingProperties = new TElXMLQualifyingProperties(FXAdESVersion);
		FOwnQualifyingProperties = true;
		FXAdESForm = form;
	}

	/**
	 * Called by the signer when it builds the signature: fills the signed signature properties
	 * and attaches the qualifying properties to the signature.
	 */
	protected void beforeSign(TElXMLSigner signer)
	{
		if (FQualifyingProperties == null)
			generate();
		FCryptoProviderManager = signer.getCryptoProviderManager();
		if (FSigningCertificates.getCount() == 0 && signer.FKeyData instanceof TElXMLKeyInfoX509Data
			&& ((TElXMLKeyInfoX509Data)signer.FKeyData).getCertificate() != null)
			FSigningCertificates.add(((TElXMLKeyInfoX509Data)signer.FKeyData).getCertificate(), true);
		TElXMLSignedSignatureProperties ssp = FQualifyingProperties.getSignedProperties().getSignedSignatureProperties();
		ssp.setSignedTimeUTC(SBUtils.isEmptyDateTime(FSigningTime) ? SBUtils.utcNow() : FSigningTime);
		ssp.getSigningCertificate().clear();
		for (int i = 0; i < FSigningCertificates.getCount(); i++)
			ssp.getSigningCertificate().addCertificate(FSigningCertificates.getCertificate(i), FSigningCertificatesDigestMethod, false, FXAdESVersion);
		TElXMLSignature sig = signer.getSignature();
		sig.setQualifyingProperties(FQualifyingProperties);
		sig.setSignaturePropertiesReference();
		sig.getSignedInfo().getSigPropRef().setDigestMethod(FSignedPropertiesReferenceDigestMethod);
	}

	/**
	 * Called by the signer once the signature value is in the document: records the signature
	 * parts and, for timestamped forms, adds the signature timestamp.
	 */
	protected void afterSign(TElXMLSigner signer)
	{
		TElXMLSignature sig = signer.getSignature();
		FSignedInfoElement = sig.getSignedInfo().getXMLElement();
		FSignatureValueElement = sig.getSignatureValue().getXMLElement();
		FKeyInfo = sig.getKeyInfo();
		FReferences = signer.getReferences();
		FObjects = sig.getObjects();
		if (FXAdESForm < 4 || FXAdESForm == 9 || FXAdESForm == 10 || FTSPClient == null)
			return;
		if (addSignatureTimestamp(FTSPClient, null) != 0 && !FIgnoreTimestampFailure)
			throw new EElXMLAdESError(725784, "Timestamping failed.");
	}

	public TElXMLQualifyingProperties getQualifyingProperties()
	{
		return FQualifyingProperties;
	}

	public short getXAdESVersion()
	{
		return FXAdESVersion;
	}

	public void setXAdESVersion(short value)
	{
		FXAdESVersion = value;
	}

	public void setIgnoreTimestampFailure(boolean value)
	{
		FIgnoreTimestampFailure = value;
	}

	public void setSignedPropertiesReferenceDigestMethod(short value)
	{
		FSignedPropertiesReferenceDigestMethod = value;
	}

	public void setSigningCertificatesDigestMethod(short value)
	{
		FSigningCertificatesDigestMethod = value;
	}

	public TElCustomCertStorage getSigningCertificates()
	{
		return FSigningCertificates;
	}

	/**
	 * The storage replaces the current one, which is freed when owned; set OwnSigningCertificates
	 * afterwards to hand the new one over.
	 */
	public void setSigningCertificates(TElCustomCertStorage value)
	{
		if (FOwnSigningCertificates && FSigningCertificates != null && FSigningCertificates != value)
			FSigningCertificates.Free();
		FSigningCertificates = value;
		FOwnSigningCertificates = false;
	}

	public void setOwnSigningCertificates(boolean value)
	{
		FOwnSigningCertificates = value;
	}

	public void setSigningTime(Date value)
	{
		FSigningTime = value;
	}

	public void setTSPClient(TElCustomTSPClient value)
	{
		FTSPClient = value;
	}
}
