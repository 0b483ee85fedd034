package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

/**
 * Converts byte strings from one named charset to another, through code points.
 */
public class TPlConverter extends TObject
{
	TPlCharset FSrc;
	TPlCharset FDst;
	final TPlConvBuffer FSrcBuffer = new TPlConvBuffer();
	final TPlConvBuffer FDstBuffer = new TPlConvBuffer();

	public void setSrcCharsetName(String aName)
	{
		FSrc = replace(FSrc, aName, FSrcBuffer);
	}

	public void setDstCharsetName(String aName)
	{
		FDst = replace(FDst, aName, FDstBuffer);
	}

	static TPlCharset replace(TPlCharset aOld, String aName, IPlConvBuffer aBuffer)
	{
		TPlCharset cs = (TPlCharset) SBChSConv.createCharset(aName);
		cs.setBuffer(aBuffer);
		if (aOld != null)
		{
			aOld.Free();
		}
		return cs;
	}

	/**
	 * Input the source charset cannot read becomes U+FFFD, and code points the destination
	 * cannot write become its default char. No option flags are defined.
	 */
	public void convert(AnsistringClass aSource, AnsistringClass[] aDest, short aFlags)
	{
		if (FSrc == null || FDst == null)
		{
			throw new EElUnicodeError("Source and destination charsets must be set before converting");
		}
		byte[] src = aSource == null ? new byte[0] : aSource.getData();
		int[] code = new int[1];
		FSrc.reset();
		FDst.reset();
		FDst.writeLineBegin();
		for (int pos = 0; pos < src.length; )
		{
			int n = FSrc.convertBufferToUCS(src, pos, src.length - pos, true, code);
			if (n <= 0)
			{
				n = 1;
				code[0] = 65533;
			}
			pos += n;
			// 65535: bytes that only switch state, such as escapes and byte order marks; every
			// charset writes some byte for a code it takes, and mixed ones report a miss as 0
			if (code[0] != 65535 && FDst.convertFromUCS(code[0]) <= 0)
			{
				FDst.writeDefaultChar();
			}
		}
		FDst.writeLineEnd();
		aDest[0] = new AnsistringClass(FDstBuffer.takeOutput());
	}

	public void Destroy()
	{
		if (FSrc != null)
		{
			FSrc.Free();
		}
		if (FDst != null)
		{
			FDst.Free();
		}
		super.Destroy();
	}
}
