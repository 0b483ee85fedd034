package obnorix.SSLCommon;

/**
 * The extensions a client puts in its ClientHello, with the key shares offered for TLS 1.3.
 */
public class TElClientSSLExtensions extends TElCustomSSLExtensions
{
	protected TElClientKeyShareSSLExtension FKeyShare;

	public TElClientSSLExtensions()
	{
		super(false);
		FKeyShare = (TElClientKeyShareSSLExtension) add(new TElClientKeyShareSSLExtension(), false);
	}

	public TElClientKeyShareSSLExtension getKeyShare()
	{
		return FKeyShare;
	}
}
