package obnorix.PDF;

/** How a string object is written: literal, hexadecimal, or literal with octal escapes for bytes outside 0x20..0x7E (ordinals 0 to 2). */
public enum TPDFStringEncoding
{
	seBinary,
	seHexadecimal,
	seEscaped;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
