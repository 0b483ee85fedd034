package obnorix.PKI;

import org.freepascal.rtl.TObject;

/**
 * Initialization parameters for the NSS softoken (its database directory, file prefixes, module
 * database and flags); left empty, the library is initialized without them.
 */
public class TElPKCS11NSSParams extends TObject
{
	protected String FConfigDir = "";
	protected String FCertPrefix = "";
	protected String FKeyPrefix = "";
	protected String FSecmodName = "";
	protected String FFlags = "";

	/** The softoken's parameter string, or "" when no database directory is set. */
	public final String getLibraryParameters()
	{
		if (FConfigDir.isEmpty())
			return "";
		return "configdir='" + FConfigDir + "' certPrefix='" + FCertPrefix + "' keyPrefix='" + FKeyPrefix
			+ "' secmod='" + (FSecmodName.isEmpty() ? "secmod.db" : FSecmodName) + "'" + (FFlags.isEmpty() ? "" : " flags=" + FFlags);
	}

	public void setConfigDir(String value)
	{
		FConfigDir = value;
	}

	public void setCertPrefix(String value)
	{
		FCertPrefix = value;
	}

	public void setKeyPrefix(String value)
	{
		FKeyPrefix = value;
	}

	public void setSecmodName(String value)
	{
		FSecmodName = value;
	}

	/** NSS flags such as "readOnly" or "noCertDB,noModDB". */
	public String getFlags()
	{
		return FFlags;
	}

	public void setFlags(String value)
	{
		FFlags = value;
	}
}
