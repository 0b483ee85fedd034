package obnorix.Base;

/**
 * Raised when a setting of a DNS client is changed while the client is active.
 */
public class ElDNSActiveClientError extends EElDNSClientError
{
	public ElDNSActiveClientError()
	{
		super(42835, SBDNSSECConsts.SDNSErrorActiveClient);
	}
}
