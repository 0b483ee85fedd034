package obnorix.Base;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

/** Job 11, chain and CRL side: TElX509CertificateValidator on the openssl test CA. */
public class CertValidatorTest
{
	static TElX509CertificateValidateResult check(TElX509CertificateValidator v, String pem, Date at)
	{
		TElX509CertificateValidateResult r = new TElX509CertificateValidateResult();
		v.validate(X509TestData.cert(pem), null, false, at, r);
		return r;
	}

	static TElX509CertificateValidator validator(boolean withCRL)
	{
		TElX509CertificateValidator v = new TElX509CertificateValidator(null);
		TElMemoryCertStorage trusted = new TElMemoryCertStorage(null);
		trusted.add(X509TestData.cert(X509TestData.CA), false);
		v.addTrustedCertificates(trusted);
		v.setOfflineMode(true);
		if (withCRL)
		{
			TElMemoryCRLStorage crls = new TElMemoryCRLStorage();
			TElRawCRL crl = new TElRawCRL(null);
			crl.loadFromBuffer(X509TestData.bytes(X509TestData.CRL));
			crls.add(crl);
			v.addKnownCRLs(crls);
		}
		return v;
	}

	/** a moment when every test certificate and the CRL are current */
	static final Date NOW = new Date(X509TestData.cert(X509TestData.LEAF).getValidFrom().getTime() + 86400000L * 30);

	@Test
	public void validatesChainWithCRL()
	{
		TElX509CertificateValidator v = validator(true);
		TElX509CertificateValidateResult r = check(v, X509TestData.GOOD, NOW);
		assertEquals(TSBCertificateValidity.cvOk, r.Validity);
		assertEquals(0, r.Reason);
		r = check(v, X509TestData.LEAF, NOW);
		assertEquals(TSBCertificateValidity.cvInvalid, r.Validity);
		assertEquals(0x2, r.Reason);
		assertEquals(1, v.getUsedCRLs().getCount());
		assertEquals(1, v.getUsedCertificates().getCount());
		v.setCacheValidationResults(true);
		assertEquals(0x2, check(v, X509TestData.LEAF, NOW).Reason);
		assertEquals(0x2, check(v, X509TestData.LEAF, NOW).Reason);
	}

	@Test
	public void reportsEachRule()
	{
		TElX509CertificateValidator v = validator(false);
		assertEquals(0x80, check(v, X509TestData.GOOD, NOW).Reason);
		v.setMandatoryRevocationCheck(false);
		assertEquals(TSBCertificateValidity.cvOk, check(v, X509TestData.GOOD, NOW).Validity);
		assertEquals(0x40, check(v, X509TestData.BAD, NOW).Reason);
		assertEquals(0x8, check(v, X509TestData.GOOD, new Date(NOW.getTime() + 86400000L * 3700)).Reason);
		assertEquals(0x4, check(v, X509TestData.GOOD, new Date(NOW.getTime() - 86400000L * 60)).Reason & 0x4);
		TElX509CertificateValidator none = new TElX509CertificateValidator(null);
		none.setMandatoryRevocationCheck(false);
		assertEquals(0x20, check(none, X509TestData.GOOD, NOW).Reason);
		assertEquals(TSBCertificateValidity.cvSelfSigned, check(none, X509TestData.CA, NOW).Validity);
		none.setImplicitlyTrustSelfSignedCertificates(true);
		assertEquals(TSBCertificateValidity.cvOk, check(none, X509TestData.CA, NOW).Validity);
	}
}
