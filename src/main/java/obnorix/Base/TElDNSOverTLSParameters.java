/*
 * Holds the settings for DNS over TLS: a certificate validator and a list of server domain names,
 * both set through the constructors and read back by getters; only the domain list has a setter.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElDNSOverTLSParameters extends TObject 
{
	TElX509CertificateValidator FCertValidator;
	String[] FServerDomains;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElDNSOverTLSParameters(TElX509CertificateValidator certValidator, String[] domains)
	{
		super();
		this.FCertValidator = certValidator;
		this.FServerDomains = domains;
	}
	
	public TElDNSOverTLSParameters(TElX509CertificateValidator certValidator)
	{
		super();
		this.FCertValidator = certValidator;
		this.FServerDomains = new String[0];
	}

	/**
	 * Leaves both fields null, unlike the one-argument constructor, which sets an empty domain
	 * array.
	 */
	public TElDNSOverTLSParameters()
	{
	}

	public TElX509CertificateValidator getCertValidator()
	{
		return FCertValidator;
	}
	
	public String[] getServerDomains()
	{
		String[] Result = new String[0];
		Result = FServerDomains;
		return Result;
	}
	
	public void setServerDomains(String[] value)
	{
		FServerDomains = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
