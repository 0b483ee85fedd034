package obnorix.Base;

/**
 * What a charset user calls: convert code points to bytes through the buffer and back.
 */
public interface IPlCharset
{
	void setBuffer(IPlConvBuffer aValue);

	String getName();

	void reset();

	int convertFromUCS(int aCode);

	int convertToUCS(TElStream aData, int[] aCode);

	int convertBufferToUCS(byte[] aBuffer, int aIndex, int aCount, boolean aFinal, int[] aCode);

	int writeDefaultChar();

	int writeFileHeader();

	int writeLineBegin();

	int writeLineEnd();
}
