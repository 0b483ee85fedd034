/*
 * Byte view over TSBDataArray: setData stores each byte as its unsigned value from 0 to 255, and
 * getData narrows it back, so -1 is stored as 255 and read back as -1.
 */
package obnorix.Base;

public class TSBByteArray   extends TSBDataArray
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public final  byte getData(int idx)
	{
		return ((byte) ((int) getArrayData(idx) & 255));
	}

	public final  void setData(byte val, int idx)
	{
		setArrayData(((int) val & 255), idx);
	}

	public TSBByteArray(int Data_Len)
	{
		super(Data_Len);
	}

	public TSBByteArray() 
	{
		super();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
