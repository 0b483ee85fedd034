package obnorix.Base;

/** Result state of an LZMA decoding call; SBLzmaDec tests the ordinals 0..4 in this order. */
public enum TSBLzmaStatus
{
	LZMA_STATUS_NOT_SPECIFIED,
	LZMA_STATUS_FINISHED_WITH_MARK,
	LZMA_STATUS_NOT_FINISHED,
	LZMA_STATUS_NEEDS_MORE_INPUT,
	LZMA_STATUS_MAYBE_FINISHED_WITHOUT_MARK;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
