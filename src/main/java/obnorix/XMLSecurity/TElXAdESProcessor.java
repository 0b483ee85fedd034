package obnorix.XMLSecurity;

import java.util.Date;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBCertificateValidity;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLNodeSet;

/**
 * Common part of XAdES signing and verification: the qualifying properties of one signature and
 * the signature parts they refer to, the certificates they carry, unsigned property timestamps
 * (types 1 signature, 2 refs only, 3 sig and refs, 7 archive; 64, 65, 39 their v1.4.1 forms)
 * and certificate validation.
 */
public class TElXAdESProcessor extends TSBBaseObject
{
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	protected TElXMLQualifyingProperties FQualifyingProperties;
	protected boolean FOwnQualifyingProperties;
	protected TElXMLQualifyingPropertiesReferenceList FQualifyingPropertiesReferences;
	protected TElXMLDOMElement FSignedInfoElement;
	protected TElXMLDOMElement FSignatureValueElement;
	protected TElXMLKeyInfo FKeyInfo;
	protected TElXMLReferenceList FReferences;
	protected Object FObjects;
	protected short FXAdESVersion = 3;
	protected short FXAdESForm = 2;
	protected int FIncluded;
	protected TElCustomCertStorage FSigningCertificates;
	protected boolean FOwnSigningCertificates;
	protected Date FSigningTime = SBUtils.emptyDateTime();
	protected Date FValidationMoment = SBUtils.emptyDateTime();
	protected TElXMLSignaturePolicyId FPolicyId;
	protected TElXMLSignatureProductionPlace FProductionPlace;
	protected TElXMLSignatureProductionPlaceV2 FProductionPlaceV2;
	protected TElXMLSignerRole FSignerRole;
	protected TElXMLSignerRoleV2 FSignerRoleV2;
	protected TElMemoryCertStorage FCachedCertificates = new TElMemoryCertStorage(null);
	protected boolean FCacheLoaded;
	protected TSBCertificateValidity FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
	protected int FLastCertificateValidityReason;
	protected TSBXAdESRetrieveCertificateEvent FOnRetrieveCertificate = new TSBXAdESRetrieveCertificateEvent();
	protected TSBXAdESRetrieveCertificateV2Event FOnRetrieveCertificateV2 = new TSBXAdESRetrieveCertificateV2Event();
	protected TSBXAdESRetrieveCRLEvent FOnRetrieveCRL = new TSBXAdESRetrieveCRLEvent();
	protected TSBXAdESRetrieveOCSPResponseEvent FOnRetrieveOCSPResponse = new TSBXAdESRetrieveOCSPResponseEvent();

	@Override
	public void Destroy()
	{
		if (FOwnQualifyingProperties && FQualifyingProperties != null)
			FQualifyingProperties.Free();
		FQualifyingProperties = null;
		FCachedCertificates.Free();
		super.Destroy();
	}

	/**
	 * Collects the certificates in KeyInfo, in CertificateValues and TimeStampValidationData, and
	 * in the timestamps.
	 */
	protected void loadPKICache()
	{
		if (FCacheLoaded)
			return;
		extractAllCertificates(FCachedCertificates);
		FCacheLoaded = true;
	}

	protected final void clearPKICache()
	{
		FCachedCertificates.clear();
		FCacheLoaded = false;
	}

	public void extractAllCertificates(TElCustomCertStorage store)
	{
		if (FKeyInfo != null)
			FKeyInfo.extractAllCertificates(store);
		if (FQualifyingProperties == null || FQualifyingProperties.getUnsignedProperties().isEmpty())
			return;
		TElXMLUnsignedSignatureProperties usp = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
		addCertificates(store, usp.getCertificateValues());
		TElXMLTimeStampValidationDataList tvd = usp.getTimeStampValidationDataList();
		for (int i = 0; tvd != null && i < tvd.getCount(); i++)
			addCertificates(store, tvd.getItem(i).getCertificateValues());
	}

	private static void addCertificates(TElCustomCertStorage store, TElXMLCertificateValues values)
	{
		for (int i = 0; values != null && i < values.FEncapsulatedX509Certificates.getCount(); i++)
		{
			TElX509Certificate c = new TElX509Certificate(null);
			try
			{
				c.loadFromBuffer(values.FEncapsulatedX509Certificates.getPKIData(i).getData());
				if (store.indexOf(c) < 0)
					store.add(c, true);
			}
			finally
			{
				c.Free();
			}
		}
	}

	/**
	 * Reloads the unsigned properties from their XML element.
	 */
	protected void reloadUnsignedSignatureProperties()
	{
		TElXMLDOMElement el = SBXMLSec.findChildElementXAdES(FQualifyingProperties.getXMLElement(), "UnsignedProperties",
			FQualifyingProperties.getUnsignedProperties().FNamespaceURI);
		if (el != null)
			FQualifyingProperties.getUnsignedProperties().loadFromXML(el);
	}

	public TElXMLTimeStampValidationDataList getTimeStampValidationDataList()
	{
		return FQualifyingProperties == null ? null : FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getTimeStampValidationDataList();
	}

	/**
	 * Appends the timestamp infos (the caller frees them) of every timestamp in list to infos.
	 */
	protected final void loadTimestampInfos(ArrayList infos, TElXMLCustomTimestampList list)
	{
		for (int i = 0; list != null && i < list.getCount(); i++)
		{
			TElXMLCustomTimestamp ts = list.getTimestamp(i);
			if (ts instanceof TElXMLGenericTimestamp)
				for (int j = 0; j < ((TElXMLGenericTimestamp)ts).getTimestampInfoCount(); j++)
					infos.add_2(((TElXMLGenericTimestamp)ts).getTimestampInfo(j));
			else
				infos.add_2(ts.getTimestampInfo());
		}
	}

	/**
	 * The nodes an unsigned property timestamp of the given type covers, after the references an
	 * archive timestamp adds first (ETSI TS 101 903 7.3, 7.5, 7.7).
	 */
	protected final TElXMLNodeSet getUnsignedObjectsForTimestamping(TElXMLUnsignedSignatureProperties usp, TElXMLCustomTimestamp ts, int type)
	{
		TElXMLNodeSet result = new TElXMLNodeSet(false);
		boolean archive = (type & 7) == 7;
		if (archive)
		{
			result.add(FSignedInfoElement);
			result.add(FSignatureValueElement);
			if (FKeyInfo != null && FKeyInfo.getXMLElement() != null)
				result.add(FKeyInfo.getXMLElement());
		}
		else if (type != 2 && type != 64)
			result.add(FSignatureValueElement);
		TElXMLDOMElement el = usp.getXMLElement();
		for (TElXMLDOMNode n = el == null ? null : el.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != 1)
				continue;
			if (ts != null && n == ts.getXMLElement())
				break;
			String name = n.getLocalName();
			boolean refs = name.startsWith("CompleteCertificateRefs") || name.startsWith("CompleteRevocationRefs")
				|| name.startsWith("AttributeCertificateRefs") || name.startsWith("AttributeRevocationRefs");
			if (archive || (refs && type != 1) || ((type == 3 || type == 65) && name.equals("SignatureTimeStamp")))
				result.add(n);
		}
		if (archive && FSignatureValueElement != null)
			for (TElXMLDOMNode n = FSignatureValueElement.getParentNode().getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == 1 && n.getLocalName().equals("Object") && !isAncestor(n, el))
					result.add(n);
		return result;
	}

	private static boolean isAncestor(TElXMLDOMNode a, TElXMLDOMNode n)
	{
		for (; n != null; n = n.getParentNode())
			if (n == a)
				return true;
		return false;
	}

	/**
	 * Timestamps the objects of the given type with client and adds the timestamp to the unsigned
	 * signature properties in the document; returns the TSP client's result.
	 */
	protected final int addUnsignedPropertiesTimestamp(TElCustomTSPClient client, int type, TElXMLCustomFormatter formatter)
	{
		if (client == null)
			throw new EElXMLAdESError(726283, "No TSP Client available.");
		if (FXAdESVersion < 3)
			throw new EElXMLAdESError(726274, "Unsupported XAdES version.");
		TElXMLUnsignedSignatureProperties usp = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
		// the V2 timestamps and, at version 4, archive timestamps are v1.4.1 elements
		boolean v2 = type >= 39 || type == 7 && FXAdESVersion == 4;
		String name = (type & 7) == 7 ? "ArchiveTimeStamp" : type == 1 ? "SignatureTimeStamp" : type == 2 || type == 64
			? "RefsOnlyTimeStamp" : "SigAndRefsTimeStamp";
		if (type == 64 || type == 65)
			name += "V2";
		TElXMLGenericTimestamp ts = new TElXMLGenericTimestamp(v2 ? 4 : FXAdESVersion, name, v2);
		int result;
		try
		{
			ts.setCryptoProviderManager(FCryptoProviderManager);
			ts.getTSPClients().add(client);
			if ((type & 7) == 7)
				for (int i = 0; FReferences != null && i < FReferences.getCount(); i++)
					ts.addTimestampData(FReferences.getReference(i));
			TElXMLNodeSet nodes = getUnsignedObjectsForTimestamping(usp, null, type);
			for (int i = 0; i < nodes.getCount(); i++)
				ts.addTimestampData(nodes.getNode(i));
			nodes.Free();
			result = ts.timestamp();
		}
		catch (RuntimeException e)
		{
			ts.Free();
			throw e;
		}
		if (result != 0)
		{
			ts.Free();
			return result;
		}
		(type == 1 ? usp.getSignatureTimestamps() : type == 2 ? usp.getRefsOnlyTimestamps() : type == 3 ? usp.getSigAndRefsTimestamps()
			: type == 64 ? usp.getRefsOnlyTimestampsV2() : type == 65 ? usp.getSigAndRefsTimestampsV2() : type == 39
			? usp.getArchiveTimestampsV141() : usp.getArchiveTimestamps()).add(ts);
		saveUnsignedProperties(formatter);
		return 0;
	}

	/**
	 * Writes the unsigned properties in place of their element in the qualifying properties,
	 * then reloads them.
	 */
	protected final void saveUnsignedProperties(TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement qp = FQualifyingProperties.getXMLElement();
		TElXMLUnsignedProperties up = FQualifyingProperties.getUnsignedProperties();
		TElXMLDOMElement old = SBXMLSec.findChildElementXAdES(qp, "UnsignedProperties", up.FNamespaceURI);
		TElXMLDOMElement el = up.saveToXML(qp.getOwnerDocument(), formatter);
		if (old != null)
			qp.removeChild(old);
		qp.appendChild(el, true);
		reloadUnsignedSignatureProperties();
	}

	public int addSignatureTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		return addUnsignedPropertiesTimestamp(client, 1, formatter);
	}

	public int addRefsOnlyTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		return addUnsignedPropertiesTimestamp(client, 2, formatter);
	}

	public int addSigAndRefsTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		return addUnsignedPropertiesTimestamp(client, 3, formatter);
	}

	public int addArchiveTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		return addUnsignedPropertiesTimestamp(client, 7, formatter);
	}

	/**
	 * Countersigns this signature: signer gets a reference to its SignatureValue and its
	 * signature goes into a CounterSignature unsigned property.
	 */
	public void addCounterSignature(TElXMLProcessor signer, TElXMLCustomFormatter formatter)
	{
		if (!(signer instanceof TElXMLSigner))
			throw new EElXMLAdESError(726287, "Signer processor expected");
		TElXMLSigner s = (TElXMLSigner)signer;
		String id = FSignatureValueElement.getAttribStrings("Id");
		if (id.length() == 0)
		{
			id = "SignatureValue-" + (obnorix.Base.SBRandom.sbRndGenerate(0x7FFFFFFF) & 0xffffffffL);
			FSignatureValueElement.setAttribStrings("Id", id);
		}
		TElXMLReference ref = new TElXMLReference();
		ref.setURI("#" + id);
		ref.setRefType(obnorix.XML.SBXMLDefs.xmlRefTypeCountersignedSignature);
		ref.setURINode(FSignatureValueElement);
		s.getReferences().add(ref);
		s.generateSignature();
		TElXMLCounterSignature cs = new TElXMLCounterSignature(FXAdESVersion);
		FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCounterSignatures().add(cs);
		saveUnsignedProperties(formatter);
		TElXMLDOMElement usp = SBXMLSec.findChildElementXAdES(SBXMLSec.findChildElementXAdES(FQualifyingProperties.getXMLElement(),
			"UnsignedProperties", FQualifyingProperties.getUnsignedProperties().FNamespaceURI), "UnsignedSignatureProperties",
			FQualifyingProperties.getUnsignedProperties().FNamespaceURI);
		TElXMLDOMElement el = usp.getOwnerDocument().createElementNS(cs.FNamespaceURI, "CounterSignature");
		usp.appendChild(el, true);
		s.saveEnveloped(el);
		reloadUnsignedSignatureProperties();
	}

	/**
	 * Adds TimeStampValidationData with the certificates of the given timestamps; complete when
	 * every timestamp's signing certificate could be included.
	 */
	public TSBXAdESValidity addTimestampValidationData(ArrayList tspInfos, String uri, TElXMLCustomFormatter formatter)
	{
		TElXMLTimeStampValidationData data = new TElXMLTimeStampValidationData((short)4);
		data.FURI = uri == null ? "" : uri;
		TSBXAdESValidity result = TSBXAdESValidity.xsvValid;
		TElMemoryCertStorage certs = new TElMemoryCertStorage(null);
		try
		{
			for (int i = 0; i < tspInfos.getCount(); i++)
			{
				TElClientTSPInfo info = (TElClientTSPInfo)tspInfos.getItem(i);
				if (info == null || info.getSignerCertificate() == null)
					result = TSBXAdESValidity.xsvIncomplete;
				else
					info.getCertificates().exportTo(certs);
			}
			for (int i = 0; i < certs.getCount(); i++)
			{
				TElXMLEncapsulatedPKIData d = new TElXMLEncapsulatedPKIData((short)3, "EncapsulatedX509Certificate");
				d.setData(certs.getCertificate(i).getCertificateBinary());
				data.getCertificateValues().FEncapsulatedX509Certificates.add(d);
			}
		}
		finally
		{
			certs.Free();
		}
		FXAdESVersion = 4;
		FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getTimeStampValidationDataList().add(data);
		saveUnsignedProperties(formatter);
		return result;
	}

	public TSBXAdESValidity addTimestampValidationData(TElXMLCustomFormatter formatter)
	{
		ArrayList infos = new ArrayList();
		try
		{
			TElXMLUnsignedSignatureProperties usp = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
			loadTimestampInfos(infos, usp.getSignatureTimestamps());
			loadTimestampInfos(infos, usp.getArchiveTimestamps());
			return addTimestampValidationData(infos, "", formatter);
		}
		finally
		{
			for (int i = 0; i < infos.getCount(); i++)
				if (infos.getItem(i) != null)
					((TElClientTSPInfo)infos.getItem(i)).Free();
			SBUtils.freeAndNil(new Object[] { infos });
		}
	}

	/**
	 * The first signing certificate the qualifying properties identify.
	 */
	public TElX509Certificate getSignerCertificate()
	{
		return FSigningCertificates != null && FSigningCertificates.getCount() > 0 ? FSigningCertificates.getCertificate(0) : null;
	}

	/**
	 * Validates cert's chain at the validation moment with the certificates the signature carries.
	 */
	public final TSBXAdESValidity validateCertificate(TElX509Certificate cert)
	{
		if (cert == null)
			return TSBXAdESValidity.xsvInvalid;
		loadPKICache();
		TElX509CertificateValidator v = new TElX509CertificateValidator(null);
		TElX509CertificateValidateResult r = new TElX509CertificateValidateResult();
		try
		{
			v.addKnownCertificates(FCachedCertificates);
			v.validate(cert, FCachedCertificates, false, FValidationMoment, r);
			FLastCertificateValidity = r.Validity;
			FLastCertificateValidityReason = r.Reason;
		}
		finally
		{
			r.Free();
			v.Free();
		}
		switch (FLastCertificateValidity)
		{
			case cvOk: case cvSelfSigned:
				return TSBXAdESValidity.xsvValid;
			case cvInvalid:
				return TSBXAdESValidity.xsvInvalid;
			default:
				return TSBXAdESValidity.xsvIncomplete;
		}
	}
}
