package obnorix.Example;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import obnorix.Base.SBConstants;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElX509Certificate;
import obnorix.PKI.TElX509CertificateEx;

/**
 * Makes a 2048-bit RSA key and a self-signed certificate for the name given on the command line,
 * saves the certificate as NAME.pem, loads it back and prints its subject and validity.
 */
public final class SelfSignedExample
{
	public static void main(String[] args) throws Exception
	{
		String name = args.length > 0 ? args[0] : "localhost";
		TElX509CertificateEx cert = new TElX509CertificateEx(null);
		cert.getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8(name), (byte) 12);
		cert.getIssuerRDN().assign(cert.getSubjectRDN());
		byte[] serial = new byte[16];
		SBRandom.sbRndGenerate(serial, serial.length);
		cert.setSerialNumber(serial);
		cert.setValidFrom(SBUtils.utcNow());
		cert.setValidTo(SBUtils.dateTimeAddYears(cert.getValidFrom(), 1));
		// 8 is sha256WithRSAEncryption; the key size is given in 32-bit words
		cert.generate(8, 2048 / 32);

		byte[][] pem = { new byte[0] };
		int[] size = { 0 };
		cert.saveToBufferPEM(pem, size, "");
		cert.saveToBufferPEM(pem, size, "");
		String file = name + ".pem";
		Files.write(Paths.get(file), Arrays.copyOf(pem[0], size[0]));

		byte[] data = Files.readAllBytes(Paths.get(file));
		TElX509Certificate loaded = new TElX509Certificate(null);
		if (loaded.loadFromBufferPEM(data, 0, data.length, "") != 0)
			throw new IllegalStateException("cannot read " + file);
		System.out.println("Saved " + file);
		System.out.println("Subject:    " + loaded.getSubjectRDN().saveToDNString());
		System.out.println("Valid from: " + loaded.getValidFrom());
		System.out.println("Valid to:   " + loaded.getValidTo());
	}
}
