package obnorix.ZIP;

import obnorix.Base.SBTar;

/**
 * Number helpers for tar header fields.
 */
public final class SBTarUtils
{
	public static final long oct2Dec(String value)
	{
		return SBTar.oct2Dec(value);
	}
}
