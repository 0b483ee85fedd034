package obnorix.HTTPCommon;

/**
 * Parser state of a chunked body: the size line, its extension, the chunk data, and the CRLF or
 * trailer headers after it.
 */
public enum TSBHTTPChunkState
{
	chSize,
	chExtension,
	chData,
	chHeader;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
