/*
 * Fetches certificate revocation lists over HTTP or HTTPS. The constructor creates and owns an
 * HTTPS client and routes its server-certificate check into httpClientCertificateValidate. That
 * method defers to FValidator, a field the factory sets after construction. getCRL downloads a URL
 * into a memory stream and returns the parsed CRL or null, and Destroy frees the owned client.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCertificateRevocationList;
import obnorix.Base.TElCustomCRLRetriever;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBGeneralName;
import obnorix.Base.TSBHostRole;

public class TElHTTPCRLRetriever extends TElCustomCRLRetriever
{
	protected TElHTTPSClient FHTTPClient;
	/**
	 * While this is null, every server certificate the client presents stays invalid.
	 */
	protected TElX509CertificateValidator FValidator;
	
	/**
	 * The result starts as invalid with reason 0. A certificate inside a chain whose first
	 * certificate is a different one is marked OK without calling the validator. Otherwise
	 * validateForSSL checks it as a server certificate for the client's remote host and IP at the
	 * current UTC time.
	 */
	protected final void httpClientCertificateValidate(TObject sender, TElX509Certificate certificate, 
		TElX509CertificateValidateResult result)
	{
		result.Validity = TSBCertificateValidity.cvInvalid;
		result.Reason = 0;

		if(FValidator != null)
		{
			if((certificate.getChain() != null) && (!certificate.getChain().getCertificate(0).equals(certificate)))
			{
				result.Validity = TSBCertificateValidity.cvOk;
			}
			else
			{
				FValidator.validateForSSL(certificate, FHTTPClient.getRemoteHost(), FHTTPClient.getRemoteIP(), 
					TSBHostRole.hrServer, null, true, 
					SBUtils.utcNow(), true, result);
			}
		}
	}
	
	public TElHTTPCRLRetriever()
	{
		super();

		FHTTPClient = new TElHTTPSClient();
		FHTTPClient.setSocketTimeout(5000);
		
		// The handler is bound by method name and parameter types, so renaming
		// httpClientCertificateValidate or changing its parameters breaks this binding.
		FHTTPClient.setOnCertificateValidate(
			new TSBCertificateValidateEvent(this, "httpClientCertificateValidate", new Class[] {TObject.class, TElX509Certificate.class, TElX509CertificateValidateResult.class}));
	}
	
	public void Destroy()
	{
		// The one-element array lets freeAndNil replace the reference, which is then read back
		// into the field.
		Object[] temp = new Object[1];
		temp[0] = FHTTPClient;
		SBUtils.freeAndNil(temp);
		FHTTPClient = (TElHTTPSClient)temp[0];
		super.Destroy();
	}

	public boolean supports(TSBGeneralName nameType, String name)
	{
	    boolean ret;
		// general name kind 4 is the URI form
		ret = (nameType.fpcOrdinal() == 4) && 
			(SBStrUtils.stringStartsWith(name, "http://", true) || SBStrUtils.stringStartsWith(name, "https://", true));
		return ret;
	}
	
	/**
	 * Returns null for a non-URI or empty name, a missing client, a status of 400 or more, or a
	 * body that parses as neither DER nor PEM. Any status below 400, such as 204, goes on to
	 * parsing.
	 */
	public TElAbstractCRL getCRL(TElX509Certificate cert, TElX509Certificate relativeTo, TSBGeneralName nameType, String name) {
		byte[] buf = new byte[0];
		TElMemoryStream s;
		TElAbstractCRL reader;
		int c;
		
		reader = null;
		buf = null;

		if ((nameType.fpcOrdinal() == 4) && (!SBStrUtils.stringIsEmpty(name)) && (FHTTPClient != null)) 
		{
			try
			{
				s = new TElMemoryStream();
				try
				{
					FHTTPClient.setOutputStream(s);
					c = FHTTPClient.get(name);
					if (c < 400)
					{
						s.setPosition(0);
						reader = new TElCertificateRevocationList();
						
						try
						{
							buf = new byte[(int)s.getLength()];
							s.read(buf, 0, buf.length);
							// DER first, then PEM; drop the CRL if neither loads
							if (reader.loadFromBuffer(buf, 0, buf.length) != 0) 
							{
								if (reader.loadFromBufferPEM(buf, "") != 0) 
								{
									{
										Object[] temp = new Object[1];
										temp[0] = reader;
										SBUtils.freeAndNil(temp);
										reader = (TElAbstractCRL)temp[0];
									}
								}
							}
							{
								byte[][] temp = new byte[1][];
								system.fpc_initialize_array_dynarr(temp, 0);
								temp[0] = buf;
								SBUtils.releaseArray(temp);
								buf = temp[0];
							}
						}
						catch(Exception unused)
						{
							// The exception is rethrown if the default handler says so; otherwise
							// the partial CRL is freed and null is returned.
							if(SBBaseClasses.defaultExceptionHandler(unused))
								throw unused;
							{
								Object[] temp = new Object[1];
								temp[0] = reader;
								SBUtils.freeAndNil(temp);
								reader = (TElAbstractCRL)temp[0];
							}
						}
					}
				}
				finally
				{
					{
						Object[] temp = new Object[1];
						temp[0] = s;
						SBUtils.freeAndNil(temp);
						s = (TElMemoryStream)temp[0];
					}
				}
			}
			catch(Exception unused)
			{
				if(SBBaseClasses.defaultExceptionHandler(unused))
					throw unused;
			}
		}

		return reader;
	}
	
	public TElHTTPSClient getHTTPClient() {
		TElHTTPSClient ret;
		ret = null;
		ret = FHTTPClient;
		return ret;
	}

	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPCRLRetriever */
