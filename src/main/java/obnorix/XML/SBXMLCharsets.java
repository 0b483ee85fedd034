/*
 * Holds buffer and block sizes and message texts for XML character-set handling.
 */
package obnorix.XML;

public final class SBXMLCharsets
{
	public static final int BUFFER_SIZE = 262144;
	static final String SFXMLInvalidCharacterAtPosition = "Invalid character at position: %d";
	static final String SXMLUnexpectedEOF = "TElXMLCodec: unexpected end of file or invalid stream position";
	static final short BLOCK_SIZE = 16384;
	/**
	 * The value 0x8000 is too large for a short, so the cast stores -32768.
	 */
	static final short BLOCK_SIZE2 = (short)0x8000;
}
