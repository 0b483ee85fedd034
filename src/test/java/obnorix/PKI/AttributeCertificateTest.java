package obnorix.PKI;

import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.Base.SBASN1;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElAttributeCertificate;
import obnorix.Base.TElGeneralNames;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBGeneralName;

public class AttributeCertificateTest
{
	static void name(TElGeneralNames n, TElX509Certificate c)
	{
		int i = n.add();
		n.getName(i).getDirectoryName().assign(c.getSubjectRDN());
		n.getName(i).setNameType(TSBGeneralName.gnDirectoryName);
	}

	/** Signs an attribute certificate the way TElAttributeCertificateEx does behind its licence check. */
	@Test
	public void loadsAndChecksTheIssuerSignature() throws Exception
	{
		TElX509Certificate ca = PKIFiles.cert("ca");
		TElAttributeCertificateEx ac = new TElAttributeCertificateEx();
		ac.setSigningCert(ca);
		ac.setPreferredHashAlgorithm(28932);
		name(ac.getCertInfo().getHolder().getEntityName() == null ? newHolder(ac) : ac.getCertInfo().getHolder().getEntityName(), PKIFiles.cert("good"));
		TElASN1ConstrainedTag info = TElASN1ConstrainedTag.createInstance();
		ac.getCertInfo().saveToTag(info);
		byte[] tbs = TElCMSSignerIdentifier.der(info);
		TElPublicKeyCrypto k = new TElPublicKeyCryptoFactory((obnorix.Base.TElCustomCryptoProvider)null).createInstance(3);
		((TElRSAPublicKeyCrypto)k).setUseAlgorithmPrefix(true);
		k.setKeyMaterial(ca.getKeyMaterial());
		byte[] sig = new byte[k.signDetached(tbs, 0, tbs.length, null, 0, 0)];
		k.signDetached(tbs, 0, tbs.length, sig, 0, sig.length);
		TElASN1ConstrainedTag alg = TElASN1ConstrainedTag.createInstance();
		TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, 3).saveToTag(alg);
		byte[] der = SBASN1.writeArraySequence(new byte[][] { tbs, TElCMSSignerIdentifier.der(alg), SBASN1.writeBitString(sig) });

		TElAttributeCertificate r = new TElAttributeCertificate();
		r.loadFromBuffer(der);
		assertTrue(r.validate(ca));
		assertFalse(r.validate(PKIFiles.cert("good")));
		assertEquals(2, r.getCertInfo().getVersion());
		assertEquals(1, r.getCertInfo().getIssuer().getIssuerName().getCount());
		der[der.length - 1] ^= 1;
		r.loadFromBuffer(der);
		assertFalse(r.validate(ca));
	}

	/** The issuer of an attribute certificate is the authority that signs it. */
	@Test
	public void issuerNameIsTheSigningCertificatesSubject() throws Exception
	{
		TElAttributeCertificateEx ac = new TElAttributeCertificateEx();
		ac.setSigningCert(PKIFiles.cert("signer"));
		assertEquals("/CN=signer", ac.getCertInfo().getIssuer().getIssuerName().getName(0).getDirectoryName().saveToDNString());
	}

	static TElGeneralNames newHolder(TElAttributeCertificateEx ac)
	{
		ac.getCertInfo().getHolder().setEntityName(new TElGeneralNames());
		return ac.getCertInfo().getHolder().getEntityName();
	}
}
