/*
 * Describes one piece of content that lives either in a window of FSize bytes of FStream starting
 * at FOffset or, when FStream is null, in the byte array FContent.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7ContentPart extends TObject
{

	TElStream FStream;
	int FOffset;
	int FSize;
	byte[] FContent;


    public final int getSize()
	{
		int result;

		if (FStream != null)
		{
			result = FSize;
		}
		else
		{
			// A null FContent counts as zero bytes.
			result = (FContent == null) ? 0 : ((java.lang.reflect.Array.getLength(FContent))
				);
		}

		return result;
	}


	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * bufSize acts as the read position inside the part, and at most count bytes are copied,
	 * capped by what remains, e.g. FSize 100, bufSize 90 and count 20 read up to 10 bytes.
	 */
	public final int read(byte[] buffer, int offset, int count, int bufSize)
	{
		int result;
		int sp;

		if (FStream != null)
		{
			// the stream position is restored after reading
			sp = (int)(FStream.getPosition());
			try 
			{
				FStream.setPosition(bufSize + FOffset);
				result = FStream.read(buffer, offset, (int)(SBUtils.min((long)count, (long)(FSize - bufSize))));
			}
			finally
			{
				FStream.setPosition(sp);
			}
		}
		else
		{
			result = (int)(SBUtils.min((long)count, (long)(((FContent == null) ? 0 : java.lang.reflect.Array.getLength(FContent)
				) - bufSize)));
			SBUtils.sbMove(
				FContent, 
				bufSize, 
				buffer, 
				offset, 
				result);
		}

		return result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


}
