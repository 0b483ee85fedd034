package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;

/**
 * Byte buffer between a charset and its stream: output bytes collect until flush, and input bytes
 * read through it can be handed back when a decoder has to give up on a sequence.
 */
public interface IPlConvBuffer
{
	// false drops pending output as well as the bytes kept for handing back
	void clear(boolean aKeepOutput);

	void put(byte[] aData, int aIndex, int aCount);

	void putWordLE(short aValue);

	byte getByte(TElStream aStream, TSBBoolean aOk);

	short getWide(TElStream aStream, TSBBoolean aOk);

	int getLong(TElStream aStream, TSBBoolean aOk);

	void returnByte();

	void returnBytes(int aCount);

	// true, with the bytes consumed, when the input continues with aStr from its aIndex-th byte on
	boolean checkString(TElStream aStream, AnsistringClass aStr, int aIndex);

	void flush(TElStream aStream);
}
