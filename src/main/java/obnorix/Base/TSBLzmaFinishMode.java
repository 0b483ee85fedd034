package obnorix.Base;

/** Whether decoding may stop anywhere (ANY) or must end the stream at the output limit (END). */
public enum TSBLzmaFinishMode
{
	LZMA_FINISH_ANY,
	LZMA_FINISH_END;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
