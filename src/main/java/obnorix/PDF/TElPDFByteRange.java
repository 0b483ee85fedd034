/*
 * Holds a byte range as a start offset and a count, with plain getters and setters that do not
 * check the values.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

public class TElPDFByteRange extends TObject
{
	int FStartOffset;
	int FCount;

	public int getStartOffset()
	{
		int result = 0;
		result = FStartOffset;
		return result;
	}

	public void setStartOffset(int value)
	{
		FStartOffset = value;
	}

	public int getCount()
	{
		int result = 0;
		result = FCount;
		return result;
	}

	public void setCount(int value)
	{
		FCount = value;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElPDFByteRange()
	{
	}
}
