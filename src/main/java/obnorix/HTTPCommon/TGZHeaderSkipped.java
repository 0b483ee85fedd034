package obnorix.HTTPCommon;

/**
 * How far the GZip member header has been read; the fields follow RFC 1952 in wire order.
 */
public enum TGZHeaderSkipped
{
	gzNone,
	gzMagic,
	gzMethod,
	gzFlags,
	gzTimeXFlagsOSCode,
	gzExtra,
	gzName,
	gzComment,
	gzCRC,
	gzAll;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
