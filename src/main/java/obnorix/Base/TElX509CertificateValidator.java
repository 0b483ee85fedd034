package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/**
 * Validates a certificate by building its chain up to a trusted certificate and checking every
 * link: validity period, signature, CA basic constraints, key usage and name constraints, and
 * revocation through CRLs (known ones, or fetched from the distribution points) and OCSP (known
 * responses, or asked of the responders in the certificate). Reason bits are those of
 * TElX509CertificateValidatorLogger: 0x2 revoked, 0x4 not yet valid, 0x8 expired, 0x10 bad
 * signature, 0x20 unknown CA, 0x40 CA unauthorized, 0x80 CRL not verified, 0x100 OCSP not
 * verified, 0x2000 chain loop.
 */
public class TElX509CertificateValidator extends TSBBaseObject
{
	static final int MAX_CHAIN = 32;

	protected TElMemoryCertStorage FTrustedCertificates = new TElMemoryCertStorage(null);
	protected TElMemoryCertStorage FKnownCertificates = new TElMemoryCertStorage(null);
	protected TElMemoryCRLStorage FKnownCRLs = new TElMemoryCRLStorage();
	protected TElMemoryCertStorage FUsedCertificates = new TElMemoryCertStorage(null);
	protected TElMemoryCRLStorage FUsedCRLs = new TElMemoryCRLStorage();
	protected ArrayList FKnownOCSPResponses = new ArrayList();
	protected ArrayList FUsedOCSPResponses = new ArrayList();
	protected TElCacheCertStorage FCache = new TElCacheCertStorage(null);
	protected TSBAfterCRLUseEvent FOnAfterCRLUse = new TSBAfterCRLUseEvent();
	protected TSBAfterOCSPResponseUseEvent FOnAfterOCSPResponseUse = new TSBAfterOCSPResponseUseEvent();

	protected boolean FCheckCRL = true;
	protected boolean FCheckOCSP;
	protected boolean FCheckValidityPeriodForTrusted = true;
	protected boolean FIgnoreCAKeyUsage;
	protected boolean FIgnoreRevocationKeyUsage;
	protected boolean FIgnoreSSLKeyUsage;
	protected boolean FIgnoreBadOCSPChains;
	protected boolean FIgnoreCABasicConstraints;
	protected boolean FIgnoreCANameConstraints;
	protected boolean FMandatoryCRLCheck;
	protected boolean FMandatoryOCSPCheck;
	protected boolean FMandatoryRevocationCheck = true;
	protected boolean FValidateInvalidCertificates;
	protected boolean FForceCompleteChainValidationForTrusted;
	protected boolean FForceRevocationCheckForRoot;
	protected boolean FOfflineMode;
	protected int FRevocationMomentGracePeriod = 60;
	protected boolean FImplicitlyTrustSelfSignedCertificates;
	protected boolean FPromoteLongOCSPResponses;
	protected TSBX509RevocationCheckPreference FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpPreferCRL;
	protected boolean FLookupCRLByNameIfDPNotPresent = true;
	protected boolean FSkipSubjectNameIfAltNameExists;
	protected boolean FIgnoreSystemTrust;
	protected boolean FUseSystemStorages;
	protected int FSystemStoreFlags;
	protected boolean FCacheValidationResults;
	private Date FOCSPRevocationTime;

	public TElX509CertificateValidator(TObject Owner)
	{
		super();
	}

	public TElX509CertificateValidator()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		FTrustedCertificates.Free();
		FKnownCertificates.Free();
		FKnownCRLs.Free();
		FUsedCertificates.Free();
		FUsedCRLs.Free();
		FCache.Free();
		// the responses fetched online are ours, the known ones stay their caller's
		for (int i = 0; i < FUsedOCSPResponses.getCount(); i++)
			if (FKnownOCSPResponses.indexOf(FUsedOCSPResponses.getItem(i)) < 0)
				((TElOCSPResponse) FUsedOCSPResponses.getItem(i)).Free();
		super.Destroy();
	}

	public void addTrustedCertificates(TElCustomCertStorage Storage)
	{
		Storage.exportTo(FTrustedCertificates);
	}

	public void addKnownCertificates(TElCustomCertStorage Storage)
	{
		Storage.exportTo(FKnownCertificates);
	}

	public void addKnownCRLs(TElCustomCRLStorage Storage)
	{
		Storage.exportTo(FKnownCRLs);
	}

	/**
	 * Validates Certificate at ValidityMoment (now when empty). AdditionalCertificates may supply
	 * intermediate CAs. CompleteChainValidation also checks the certificates above the first
	 * trusted one; otherwise a trusted certificate ends the chain.
	 */
	public void validate(TElX509Certificate Certificate, TElCustomCertStorage AdditionalCertificates, boolean CompleteChainValidation,
		Date ValidityMoment, TElX509CertificateValidateResult Result)
	{
		Date at = ValidityMoment == null || SBUtils.isEmptyDateTime(ValidityMoment) ? SBUtils.utcNow() : ValidityMoment;
		TElX509CertificateValidationResult params = null;
		if (FCacheValidationResults)
		{
			params = new TElX509CertificateValidationResult(this);
			params.setLastValidatedTime(at);
			int i = FCache.indexOf(Certificate);
			TElX509CertificateValidationResult cached = i < 0 ? null : ((TElX509CachedCertificate) FCache.getCertificate(i)).findValidationResult(params);
			params.Free();
			if (cached != null)
			{
				Result.Validity = cached.getValidity();
				Result.Reason = cached.getReason();
				return;
			}
		}
		int[] reason = { 0 };
		Result.Validity = check(Certificate, AdditionalCertificates, CompleteChainValidation, at, reason);
		Result.Reason = reason[0];
		if (FCacheValidationResults)
			FCache.add(Certificate, at, Result.Validity, Result.Reason, this);
	}

	protected final TSBCertificateValidity check(TElX509Certificate cert, TElCustomCertStorage additional, boolean complete, Date at, int[] reason)
	{
		// build the chain: certificate first, each next one the issuer of the previous
		ArrayList chain = new ArrayList();
		chain.add_2(cert);
		boolean trusted = isTrusted(cert);
		TElX509Certificate cur = cert;
		while (!cur.getSelfSigned() && (!trusted || complete || FForceCompleteChainValidationForTrusted))
		{
			TElX509Certificate issuer = findIssuer(cur, additional);
			if (issuer == null)
			{
				reason[0] |= 0x20;
				break;
			}
			if (chain.indexOf(issuer) >= 0 || chain.getCount() >= MAX_CHAIN)
			{
				reason[0] |= 0x2000;
				break;
			}
			chain.add_2(issuer);
			trusted |= isTrusted(issuer);
			cur = issuer;
		}
		TElX509Certificate top = (TElX509Certificate) chain.getItem(chain.getCount() - 1);
		boolean selfSignedTop = top.getSelfSigned();
		if (!trusted && selfSignedTop && FImplicitlyTrustSelfSignedCertificates)
			trusted = true;
		int caCount = 0;
		for (int i = 0; i < chain.getCount(); i++)
		{
			TElX509Certificate c = (TElX509Certificate) chain.getItem(i);
			TElX509Certificate issuer = i + 1 < chain.getCount() ? (TElX509Certificate) chain.getItem(i + 1) : null;
			if (!isTrusted(c) || FCheckValidityPeriodForTrusted)
				reason[0] |= SBCertValidator.dateReason(c, at);
			if (issuer == null ? selfSignedTop && !c.validate() : !c.validateWithCA(issuer))
				reason[0] |= 0x10;
			if (i > 0)
			{
				reason[0] |= checkCA(c, caCount, chain, i);
				if (!c.getSelfSigned())
					caCount++;
			}
			// a self-signed root is checked against its own CRLs only on request
			TElX509Certificate crlIssuer = issuer != null ? issuer : c.getSelfSigned() && FForceRevocationCheckForRoot ? c : null;
			if (crlIssuer != null && (FCheckCRL || FCheckOCSP))
				reason[0] |= checkRevocation(c, crlIssuer, at);
			if (i > 0 && FUsedCertificates.indexOf(c) < 0)
				FUsedCertificates.add(c, false);
		}
		if (!trusted && reason[0] == 0 && chain.getCount() == 1 && selfSignedTop)
			return TSBCertificateValidity.cvSelfSigned;
		if (!trusted)
			reason[0] |= 0x20;
		return reason[0] == 0 ? TSBCertificateValidity.cvOk : TSBCertificateValidity.cvInvalid;
	}

	protected final boolean isTrusted(TElX509Certificate cert)
	{
		return FTrustedCertificates.indexOf(cert) >= 0;
	}

	/** The issuer of cert whose key verifies its signature: trusted ones first, then the others. */
	protected final TElX509Certificate findIssuer(TElX509Certificate cert, TElCustomCertStorage additional)
	{
		TElX509CACertificateList candidates = new TElX509CACertificateList();
		try
		{
			TElCustomCertStorage[] stores = { FTrustedCertificates, additional, FKnownCertificates };
			for (TElCustomCertStorage s : stores)
				for (int i = 0; s != null && i < s.getCount(); i++)
					if (!s.getCertificate(i).equals(cert) && SBCustomCertStorage.isIssuerCertificate(cert, s.getCertificate(i), true))
						candidates.add(s.getCertificate(i));
			for (int i = 0; i < candidates.getCount(); i++)
				if (cert.validateWithCA(candidates.getCertificate(i)))
					return candidates.getCertificate(i);
			// a name match whose signature fails still explains the chain: the bad signature is reported
			return candidates.getCount() > 0 ? candidates.getCertificate(0) : null;
		}
		finally
		{
			candidates.Free();
		}
	}

	/**
	 * The checks on the CA at chain[index]: basic constraints (cA, and a path length not shorter
	 * than the caCount CAs below it), key usage allowing certificate signing, and its name
	 * constraints on every certificate below it.
	 */
	protected final int checkCA(TElX509Certificate ca, int caCount, ArrayList chain, int index)
	{
		TElCertificateExtensions ext = ca.getExtensions();
		int r = 0;
		if (!FIgnoreCABasicConstraints)
		{
			boolean hasBC = (ext.getIncluded() & SBX509Ext.ceBasicConstraints) != 0;
			if (hasBC ? !ext.getBasicConstraints().getCA() : ca.getVersion() >= 3)
				r |= 0x40;
			else if (hasBC && ext.getBasicConstraints().getPathLenConstraint() >= 0 && caCount > ext.getBasicConstraints().getPathLenConstraint())
				r |= 0x40;
		}
		if (!FIgnoreCAKeyUsage && (ext.getIncluded() & SBX509Ext.ceKeyUsage) != 0 && !ext.getKeyUsage().getKeyCertSign())
			r |= 0x40;
		if (!FIgnoreCANameConstraints && (ext.getIncluded() & SBX509Ext.ceNameConstraints) != 0)
			for (int i = 0; i < index; i++)
				if (!SBCertValidator.satisfiesNameConstraints((TElX509Certificate) chain.getItem(i), ext.getNameConstraints()))
					r |= 0x40;
		return r;
	}

	/** An OCSP response to consult besides the CRLs; it stays the caller's. */
	public void addKnownOCSPResponses(TElOCSPResponse Response)
	{
		FKnownOCSPResponses.add_2(Response);
	}

	/** The known OCSP responses that answered for a certificate. */
	public ArrayList getUsedOCSPResponses()
	{
		return FUsedOCSPResponses;
	}

	/**
	 * The status a known OCSP response gives cert: 0 good, 1 revoked, 2 unknown, -1 when none
	 * answers. An answer matches on the serial number and the hash of the issuer's name, and
	 * counts only when it passes the checks an online answer passes (knownResponseValid).
	 */
	protected final int ocspStatus(TElX509Certificate cert, TElX509Certificate issuer, Date at)
	{
		for (int k = 0; k < FKnownOCSPResponses.getCount(); k++)
		{
			TElOCSPResponse r = (TElOCSPResponse) FKnownOCSPResponses.getItem(k);
			TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (r.FBasicResponse.length == 0 || !root.loadFromBuffer(r.FBasicResponse))
					continue;
				TElASN1ConstrainedTag data = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) root.getField(0)).getField(0);
				int i = data.getField(0).checkType(SBASN1Tree.SB_ASN1_A0, true) ? 3 : 2;
				TElASN1ConstrainedTag list = (TElASN1ConstrainedTag) data.getField(i);
				for (int j = 0; j < list.getCount(); j++)
				{
					TElASN1ConstrainedTag single = (TElASN1ConstrainedTag) list.getField(j);
					TElASN1ConstrainedTag id = (TElASN1ConstrainedTag) single.getField(0);
					int alg = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) id.getField(0)).getField(0)).getContent());
					if (!sameNumber(((TElASN1SimpleTag) id.getField(3)).getContent(), cert.getSerialNumber()) || alg == 32767
						|| !SBUtils.compareContent(((TElASN1SimpleTag) id.getField(1)).getContent(), TElHashFunction.hash(TElHashFunction.class, alg, issuer.writeSubject()))
						|| !knownResponseValid(r, cert, issuer, at))
						continue;
					useOCSPResponse(cert, issuer, r);
					// certStatus: [0] good, [1] revoked, [2] unknown
					int status = single.getField(1).getTagId() & 0x1f;
					FOCSPRevocationTime = status == 1 ? generalizedTime(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) single.getField(1)).getField(0)).getContent()) : null;
					return status;
				}
			}
			finally
			{
				root.Free();
			}
		}
		return -1;
	}

	/**
	 * A known response is checked as askOCSP checks an online one: the OCSP client's reply check
	 * (the signature of the responder it names), an authorized responder, and a nextUpdate not
	 * before the validation moment.
	 */
	protected final boolean knownResponseValid(TElOCSPResponse r, TElX509Certificate cert, TElX509Certificate issuer, Date at)
	{
		TElOCSPClient client = new TElOCSPClient();
		TElMemoryCertStorage certs = new TElMemoryCertStorage(null);
		TElMemoryCertStorage issuers = new TElMemoryCertStorage(null);
		try
		{
			certs.add(cert, false);
			issuers.add(issuer, false);
			client.setCertStorage(certs);
			client.setIssuerCertStorage(issuers);
			TSBInteger size = new TSBInteger();
			r.saveFull(null, 0, size);
			byte[] full = new byte[size.value];
			r.saveFull(full, 0, size);
			TElOCSPServerErrorParam status = new TElOCSPServerErrorParam();
			return client.processReply(full, status) == 0 && usableAnswer(client, status.Value, issuer, at);
		}
		finally
		{
			client.Free();
			certs.Free();
			issuers.Free();
		}
	}

	private static Date generalizedTime(byte[] v)
	{
		try
		{
			return SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(v));
		}
		catch (EObnoRixError e)
		{
			return null;
		}
	}

	static boolean sameNumber(byte[] a, byte[] b)
	{
		int i = 0, j = 0;
		while (i < a.length - 1 && a[i] == 0)
			i++;
		while (j < b.length - 1 && b[j] == 0)
			j++;
		return a.length - i == b.length - j && SBUtils.compareMem(a, i, b, j, a.length - i);
	}

	protected final void useOCSPResponse(TElX509Certificate cert, TElX509Certificate issuer, TElOCSPResponse r)
	{
		if (FUsedOCSPResponses.indexOf(r) < 0)
			FUsedOCSPResponses.add_2(r);
		if (FOnAfterOCSPResponseUse.method.code != null)
			FOnAfterOCSPResponseUse.invoke(this, cert, issuer, r);
	}

	/**
	 * Looks for a CRL of issuer that covers cert: among the known CRLs, else (online) from the
	 * certificate's distribution points; with CheckOCSP, when no CRL was found or OCSP is
	 * mandatory, the certificate's OCSP responders are asked. Returns 0x2 when it is revoked,
	 * 0x80 / 0x100 when no usable CRL / OCSP answer was found and that check is mandatory.
	 */
	protected final int checkRevocation(TElX509Certificate cert, TElX509Certificate issuer, Date at)
	{
		// a known OCSP answer decides on its own
		int ocsp = ocspStatus(cert, issuer, at);
		if (ocsp == 0 || ocsp == 1)
			return ocsp == 1 && (FOCSPRevocationTime == null
				|| !SBUtils.dateTimeAfter(FOCSPRevocationTime, SBUtils.dateTimeAddSeconds(at, FRevocationMomentGracePeriod))) ? 0x2 : 0;
		boolean found = false;
		int r = 0;
		ArrayList crls = new ArrayList();
		for (int i = 0; FCheckCRL && i < FKnownCRLs.getCount(); i++)
			crls.add_2(FKnownCRLs.getCRL(i));
		ArrayList fetched = FOfflineMode || !FCheckCRL ? new ArrayList() : fetchCRLs(cert, issuer);
		for (int i = 0; i < fetched.getCount(); i++)
			crls.add_2(fetched.getItem(i));
		for (int i = 0; i < crls.getCount(); i++)
		{
			TElAbstractCRL crl = (TElAbstractCRL) crls.getItem(i);
			if (!SBRDN.compareRDN(crl.getIssuer(), cert.getIssuerRDN()) || crl.validate(issuer) != 0
				|| SBUtils.dateTimeAfter(crl.getThisUpdate(), SBUtils.dateTimeAddSeconds(at, FRevocationMomentGracePeriod)))
				continue;
			if (!FIgnoreRevocationKeyUsage && (issuer.getExtensions().getIncluded() & SBX509Ext.ceKeyUsage) != 0
				&& !issuer.getExtensions().getKeyUsage().getCRLSign())
				continue;
			found = true;
			TElRevocationItem item = crl.getCertItem(cert);
			if (item != null)
			{
				// revoked only from the revocation date on
				if (!SBUtils.dateTimeAfter(item.getRevocationDate(), SBUtils.dateTimeAddSeconds(at, FRevocationMomentGracePeriod)))
					r |= 0x2;
				item.Free();
			}
			if (FUsedCRLs.indexOf(crl) < 0)
				FUsedCRLs.add(crl);
			if (FOnAfterCRLUse.method.code != null)
				FOnAfterCRLUse.invoke(this, cert, issuer, crl);
		}
		for (int i = 0; i < fetched.getCount(); i++)
			((TElAbstractCRL) fetched.getItem(i)).Free();
		int online = FCheckOCSP && !FOfflineMode && (!found || FMandatoryOCSPCheck) ? askOCSP(cert, issuer, at) : -1;
		if (online > 0)
			r |= online;
		else if (online < 0 && FCheckOCSP && FMandatoryOCSPCheck)
			r |= 0x100;
		if (!found && (FMandatoryCRLCheck || (FMandatoryRevocationCheck && online < 0)))
			r |= 0x80;
		return r;
	}

	static final byte[] OID_AD_OCSP = { 0x2b, 6, 1, 5, 5, 7, 0x30, 1 };

	/**
	 * Asks the OCSP responders named in cert's authority information access, through the client
	 * the OCSP client manager has for each URL. Returns 0 good, 0x2 revoked, -1 when no responder
	 * gave a usable answer: signed (the client checks the signature), current, about cert, and
	 * from an authorized responder.
	 */
	protected final int askOCSP(TElX509Certificate cert, TElX509Certificate issuer, Date at)
	{
		if ((cert.getExtensions().getIncluded() & SBX509Ext.ceAuthorityInformationAccess) == 0)
			return -1;
		TElAuthorityInformationAccessExtension aia = cert.getExtensions().getAuthorityInformationAccess();
		for (int i = 0; i < aia.getCount(); i++)
		{
			TElGeneralName n = aia.getAccessDescription(i).getAccessLocation();
			if (!SBUtils.compareContent(aia.getAccessDescription(i).getAccessMethod(), OID_AD_OCSP) || n.getNameType() != TSBGeneralName.gnUniformResourceIdentifier)
				continue;
			TElOCSPClient client = SBOCSPClient.ocspClientManagerAddRef().findOCSPClientByLocation(n.getUniformResourceIdentifier(), this);
			if (client == null)
				continue;
			TElMemoryCertStorage certs = new TElMemoryCertStorage(null);
			TElMemoryCertStorage issuers = new TElMemoryCertStorage(null);
			try
			{
				certs.add(cert, false);
				issuers.add(issuer, false);
				client.setCertStorage(certs);
				client.setIssuerCertStorage(issuers);
				client.setURL(n.getUniformResourceIdentifier());
				TElOCSPServerResultWithReply res = new TElOCSPServerResultWithReply();
				if (client.performRequest(res) != 0 || !usableAnswer(client, res.Result, issuer, SBUtils.utcNow()))
					continue;
				TElOCSPResponse r = new TElOCSPResponse();
				r.assign(client.getResponse());
				useOCSPResponse(cert, issuer, r);
				// revoked only from the revocation time on
				return client.getCertStatus(0) == SBOCSPCommon.csRevoked
					&& !SBUtils.dateTimeAfter(client.getRevocationTime(0), SBUtils.dateTimeAddSeconds(at, FRevocationMomentGracePeriod)) ? 0x2 : 0;
			}
			catch (RuntimeException e)
			{
				// an unreachable responder is as good as none; the others may still answer
				if (SBBaseClasses.defaultExceptionHandler(e))
					throw e;
			}
			finally
			{
				client.Free();
				certs.Free();
				issuers.Free();
			}
		}
		return -1;
	}

	/**
	 * A processed answer counts when it succeeded, gives cert a good or revoked status, is not
	 * past its nextUpdate at moment, and comes from an authorized responder.
	 */
	private boolean usableAnswer(TElOCSPClient client, short result, TElX509Certificate issuer, Date moment)
	{
		return result == SBOCSPCommon.oseSuccessful && client.getCertStatus(0) <= SBOCSPCommon.csRevoked
			&& (client.getNextUpdate(0).getTime() == 0 || !SBUtils.dateTimeAfter(moment, client.getNextUpdate(0)))
			&& authorizedResponder(client, issuer);
	}

	/**
	 * RFC 6960 4.2.2.2: the response is signed with the issuer's own key, or by a certificate the
	 * issuer signed for OCSP signing. The signer is found as the client found it: by the
	 * responder ID, among the certificates sent first, then the issuer.
	 */
	protected final boolean authorizedResponder(TElOCSPClient client, TElX509Certificate issuer)
	{
		TElX509Certificate signer = isResponder(client, issuer) ? issuer : null;
		TElCustomCertStorage sent = client.getReplyCertificates();
		for (int i = sent.getCount() - 1; i >= 0; i--)
			if (isResponder(client, sent.getCertificate(i)))
				signer = sent.getCertificate(i);
		if (signer == null)
			return false;
		byte[] sha1 = SBConstants.SB_OID_SHA1.Data;
		if (SBUtils.compareContent(SBOCSPClient.publicKeyHash(signer, sha1), SBOCSPClient.publicKeyHash(issuer, sha1)))
			return true;
		TElCertificateExtensions ext = signer.getExtensions();
		return signer.validateWithCA(issuer) && (ext.getIncluded() & SBX509Ext.ceExtendedKeyUsage) != 0 && ext.getExtendedKeyUsage().getOCSPSigning();
	}

	static boolean isResponder(TElOCSPClient client, TElX509Certificate c)
	{
		byte[] kh = client.getServerCertKeyHash();
		return kh != null && kh.length > 0 ? SBUtils.compareContent(kh, SBOCSPClient.publicKeyHash(c, SBConstants.SB_OID_SHA1.Data))
			: SBRDN.compareRDN(client.getServerName(), c.getSubjectRDN());
	}

	/** Downloads the CRLs named by the certificate's distribution points through the CRL manager. */
	protected final ArrayList fetchCRLs(TElX509Certificate cert, TElX509Certificate issuer)
	{
		ArrayList res = new ArrayList();
		if ((cert.getExtensions().getIncluded() & SBX509Ext.ceCRLDistributionPoints) == 0)
			return res;
		TElCRLDistributionPointsExtension dps = cert.getExtensions().getCRLDistributionPoints();
		for (int i = 0; i < dps.getCount(); i++)
		{
			TElGeneralNames names = dps.getDistributionPoint(i).getName();
			for (int j = 0; names != null && j < names.getCount(); j++)
			{
				TElGeneralName n = names.getName(j);
				if (n.getNameType() != TSBGeneralName.gnUniformResourceIdentifier)
					continue;
				TElCustomCRLRetriever retriever = SBCRLStorage.crlManagerAddRef().findCRLRetriever(n.getNameType(), n.getUniformResourceIdentifier(), this);
				if (retriever == null)
					continue;
				try
				{
					TElAbstractCRL crl = retriever.getCRL(cert, issuer, n.getNameType(), n.getUniformResourceIdentifier());
					if (crl != null)
						res.add_2(crl);
				}
				catch (RuntimeException e)
				{
					// an unreachable point is as good as none; the others may still answer
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
				}
				finally
				{
					retriever.Free();
				}
			}
		}
		return res;
	}

	public TElMemoryCertStorage getUsedCertificates()
	{
		return FUsedCertificates;
	}

	public TElMemoryCRLStorage getUsedCRLs()
	{
		return FUsedCRLs;
	}

	public void setOnAfterCRLUse(TSBAfterCRLUseEvent value)
	{
		FOnAfterCRLUse = value;
	}

	public void setOnAfterOCSPResponseUse(TSBAfterOCSPResponseUseEvent value)
	{
		FOnAfterOCSPResponseUse = value;
	}

	public void setCacheValidationResults(boolean value)
	{
		FCacheValidationResults = value;
	}

	public boolean getCheckCRL()
	{
		return FCheckCRL;
	}

	public void setCheckCRL(boolean value)
	{
		FCheckCRL = value;
	}

	public boolean getCheckOCSP()
	{
		return FCheckOCSP;
	}

	public void setCheckOCSP(boolean value)
	{
		FCheckOCSP = value;
	}

	public boolean getCheckValidityPeriodForTrusted()
	{
		return FCheckValidityPeriodForTrusted;
	}

	public void setCheckValidityPeriodForTrusted(boolean value)
	{
		FCheckValidityPeriodForTrusted = value;
	}

	public boolean getIgnoreCAKeyUsage()
	{
		return FIgnoreCAKeyUsage;
	}

	public void setIgnoreCAKeyUsage(boolean value)
	{
		FIgnoreCAKeyUsage = value;
	}

	public boolean getIgnoreRevocationKeyUsage()
	{
		return FIgnoreRevocationKeyUsage;
	}

	public void setIgnoreRevocationKeyUsage(boolean value)
	{
		FIgnoreRevocationKeyUsage = value;
	}

	public boolean getIgnoreSSLKeyUsage()
	{
		return FIgnoreSSLKeyUsage;
	}

	public void setIgnoreSSLKeyUsage(boolean value)
	{
		FIgnoreSSLKeyUsage = value;
	}

	public boolean getIgnoreBadOCSPChains()
	{
		return FIgnoreBadOCSPChains;
	}

	public boolean getIgnoreCABasicConstraints()
	{
		return FIgnoreCABasicConstraints;
	}

	public void setIgnoreCABasicConstraints(boolean value)
	{
		FIgnoreCABasicConstraints = value;
	}

	public boolean getIgnoreCANameConstraints()
	{
		return FIgnoreCANameConstraints;
	}

	public void setIgnoreCANameConstraints(boolean value)
	{
		FIgnoreCANameConstraints = value;
	}

	public boolean getMandatoryCRLCheck()
	{
		return FMandatoryCRLCheck;
	}

	public void setMandatoryCRLCheck(boolean value)
	{
		FMandatoryCRLCheck = value;
	}

	public boolean getMandatoryOCSPCheck()
	{
		return FMandatoryOCSPCheck;
	}

	public void setMandatoryOCSPCheck(boolean value)
	{
		FMandatoryOCSPCheck = value;
	}

	public boolean getMandatoryRevocationCheck()
	{
		return FMandatoryRevocationCheck;
	}

	public void setMandatoryRevocationCheck(boolean value)
	{
		FMandatoryRevocationCheck = value;
	}

	public boolean getValidateInvalidCertificates()
	{
		return FValidateInvalidCertificates;
	}

	public void setValidateInvalidCertificates(boolean value)
	{
		FValidateInvalidCertificates = value;
	}

	public boolean getForceCompleteChainValidationForTrusted()
	{
		return FForceCompleteChainValidationForTrusted;
	}

	public void setForceCompleteChainValidationForTrusted(boolean value)
	{
		FForceCompleteChainValidationForTrusted = value;
	}

	public boolean getForceRevocationCheckForRoot()
	{
		return FForceRevocationCheckForRoot;
	}

	public void setForceRevocationCheckForRoot(boolean value)
	{
		FForceRevocationCheckForRoot = value;
	}

	public boolean getOfflineMode()
	{
		return FOfflineMode;
	}

	public void setOfflineMode(boolean value)
	{
		FOfflineMode = value;
	}

	public int getRevocationMomentGracePeriod()
	{
		return FRevocationMomentGracePeriod;
	}

	public boolean getImplicitlyTrustSelfSignedCertificates()
	{
		return FImplicitlyTrustSelfSignedCertificates;
	}

	public void setImplicitlyTrustSelfSignedCertificates(boolean value)
	{
		FImplicitlyTrustSelfSignedCertificates = value;
	}

	public boolean getPromoteLongOCSPResponses()
	{
		return FPromoteLongOCSPResponses;
	}

	public void setPromoteLongOCSPResponses(boolean value)
	{
		FPromoteLongOCSPResponses = value;
	}

	public TSBX509RevocationCheckPreference getRevocationCheckPreference()
	{
		return FRevocationCheckPreference;
	}

	public boolean getLookupCRLByNameIfDPNotPresent()
	{
		return FLookupCRLByNameIfDPNotPresent;
	}

	public void setLookupCRLByNameIfDPNotPresent(boolean value)
	{
		FLookupCRLByNameIfDPNotPresent = value;
	}

	public boolean getSkipSubjectNameIfAltNameExists()
	{
		return FSkipSubjectNameIfAltNameExists;
	}

	public boolean getIgnoreSystemTrust()
	{
		return FIgnoreSystemTrust;
	}

	public void setIgnoreSystemTrust(boolean value)
	{
		FIgnoreSystemTrust = value;
	}

	public boolean getUseSystemStorages()
	{
		return FUseSystemStorages;
	}

	public void setUseSystemStorages(boolean value)
	{
		FUseSystemStorages = value;
	}

	public int getSystemStoreFlags()
	{
		return FSystemStoreFlags;
	}

	/**
	 * validate, then the TLS peer rules: an extended key usage, when present, must allow the
	 * role (reason 0x400 otherwise, unless IgnoreSSLKeyUsage), and with CheckIdentity a server
	 * certificate must name DomainName or IPAddress in its alternative name (DNS names may start
	 * with a "*." label) or, without one there, in its common name (reason 0x200).
	 */
	public void validateForSSL(TElX509Certificate Certificate, String DomainName, String IPAddress, TSBHostRole HostRole,
		TElCustomCertStorage AdditionalCertificates, boolean CompleteChainValidation, Date ValidityMoment, boolean CheckIdentity,
		TElX509CertificateValidateResult Result)
	{
		validate(Certificate, AdditionalCertificates, CompleteChainValidation, ValidityMoment, Result);
		int reason = 0;
		TElCertificateExtensions ext = Certificate.getExtensions();
		if (!FIgnoreSSLKeyUsage && (ext.getIncluded() & SBX509Ext.ceExtendedKeyUsage) != 0
			&& !(HostRole == TSBHostRole.hrServer ? ext.getExtendedKeyUsage().getServerAuthentication() : ext.getExtendedKeyUsage().getClientAuthentication()))
			reason |= 0x400;
		if (CheckIdentity && HostRole == TSBHostRole.hrServer && (DomainName.length() > 0 || IPAddress.length() > 0))
		{
			boolean match = false;
			boolean hasAlt = (ext.getIncluded() & SBX509Ext.ceSubjectAlternativeName) != 0;
			for (int i = 0; hasAlt && i < ext.getSubjectAlternativeName().getContent().getCount(); i++)
			{
				TElGeneralName n = ext.getSubjectAlternativeName().getContent().getName(i);
				match |= hostMatches(DomainName, n.getDNSName()) || (IPAddress.length() > 0 && IPAddress.equals(n.getIpAddress()));
			}
			if (!match && !(hasAlt && FSkipSubjectNameIfAltNameExists))
				match = hostMatches(DomainName, Certificate.getSubjectRDN().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));
			if (!match)
				reason |= 0x200;
		}
		if (reason != 0)
		{
			Result.Validity = TSBCertificateValidity.cvInvalid;
			Result.Reason |= reason;
		}
	}

	static boolean hostMatches(String host, String pattern)
	{
		if (host == null || pattern == null || host.length() == 0 || pattern.length() == 0)
			return false;
		if (pattern.startsWith("*."))
		{
			int dot = host.indexOf('.');
			return dot > 0 && host.substring(dot).equalsIgnoreCase(pattern.substring(1));
		}
		return host.equalsIgnoreCase(pattern);
	}
}
