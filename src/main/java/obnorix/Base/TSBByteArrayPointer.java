/*
 * Byte-typed view over TSBArrayPointer: setData stores each byte masked to an unsigned value from
 * 0 to 255. getData_2 and getAtPtr_2 read through the inherited getData and getAtPtr and narrow
 * the result back to a byte.
 */
package obnorix.Base;

public class TSBByteArrayPointer   extends TSBArrayPointer
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public final  void setData(byte val, int idx)
	{
		super.setData(((int) val & 255), idx);
	}

	public final byte getData_2(int idx)
	{
		return ((byte) ((int) super.getData(idx) & 255));
	}

	public final byte getAtPtr_2()
	{
		return ((byte) ((int) super.getAtPtr() & 255));
	}

	public TSBByteArrayPointer(TSBDataArray newArr, String Data_Descr)
	{
		super(newArr, Data_Descr);
	}

	public TSBByteArrayPointer() 
	{
		super();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
