/*
 * Fixed-length byte store backed by a heap ByteBuffer, with each access checked against
 * Data_Length. The sized constructor allocates the buffer and writes zero at every index.
 * getArrayData and setArrayData throw ERangeError outside the range 0 to Data_Length - 1, and
 * Destroy drops the buffer reference.
 */
package obnorix.Base;

import java.nio.ByteBuffer;

import org.freepascal.rtl.TObject;

public class TSBByteDataArray   extends TObject
{
	ByteBuffer Data_Array;
	int Data_Length;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TSBByteDataArray(int Data_Len)
	{
    super();
		Data_Array = ByteBuffer.allocate(Data_Len );
		Data_Length = Data_Len;
		{
			// Writes each index from 0 to Data_Len - 1 once; a Data_Len of 0 skips the loop.
			for (int i = 0;
i <= Data_Len - 1;
i++)
			    setArrayData(((byte) 0), i);
		}
	}

	@Override
	public void Destroy()
	{
		Data_Array = null;
    super.Destroy();
	}

	public final byte getArrayData(int idx)
	{
		TSBByteDataArray tmpObj = this;
		// For example, a Data_Length of 4 accepts indexes 0 to 3, while 4 or -1 throws.
		if ((idx < tmpObj.Data_Length) && (idx >= 0))
		    return ((byte) ((int) Data_Array.get(idx) & 0xff));
		else
		    throw new ERangeError("Out of index!");
	}

	public final void setArrayData(byte val, int idx)
	{
		TSBByteDataArray tmpObj = this;
		if ((idx < tmpObj.Data_Length) && (idx >= 0))
		    Data_Array.put(idx, (byte) ((int) val & 0xff));
		else
		    throw new ERangeError("Out of index!");
	}

	public TSBByteDataArray() 
	{
		super();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
