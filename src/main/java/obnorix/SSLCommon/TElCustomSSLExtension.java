package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

/**
 * Base of the TLS hello extensions: the extension type, its raw body and whether it is sent.
 * Server is set for an extension that holds (or will hold) what the server sent, which changes
 * the wire form of some extensions (supported_versions, trusted_ca_keys).
 */
public class TElCustomSSLExtension extends TSBBaseObject
{
	protected int FExtensionType;
	protected byte[] FExtensionData = new byte[0];
	protected boolean FEnabled;
	protected boolean FServer;

	public TElCustomSSLExtension()
	{
		super();
	}

	public int getExtensionType()
	{
		return FExtensionType;
	}

	public void setExtensionType(int value)
	{
		FExtensionType = value;
	}

	public byte[] getExtensionData()
	{
		return SBUtils.cloneArray(FExtensionData);
	}

	public void setExtensionData(byte[] value)
	{
		FExtensionData = SBUtils.cloneArray(value);
	}

	public boolean getSupportedByTLS10()
	{
		return true;
	}

	public boolean getSupportedByTLS13()
	{
		return false;
	}

	protected boolean getTLS13AllowedInHelloRetryRequest()
	{
		return false;
	}

	public TSBSSLExtensionDisposition getTLS13Disposition()
	{
		return TSBSSLExtensionDisposition.tedUnknown;
	}

	protected EnumSet getTLS13SupportedDispositions()
	{
		return EnumSet.noneOf(TSBSSLExtensionDisposition.class);
	}

	public boolean getEnabled()
	{
		return FEnabled;
	}

	public void setEnabled(boolean value)
	{
		FEnabled = value;
	}

	public boolean getServer()
	{
		return FServer;
	}

	public void setServer(boolean value)
	{
		FServer = value;
	}

	public void assign(TElCustomSSLExtension source)
	{
		FExtensionType = source.FExtensionType;
		FExtensionData = SBUtils.cloneArray(source.FExtensionData);
		FEnabled = source.FEnabled;
	}

	// clear empties the content only: callers enable an extension and then refill it
	public void clear()
	{
		FExtensionData = new byte[0];
	}
}
