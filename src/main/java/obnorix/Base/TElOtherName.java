/*
 * Keeps an OID and a value as byte arrays: setters store the array returned by SBUtils.cloneArray,
 * and getters return the stored field, null until set.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElOtherName  extends TObject  
{
	byte[] FValue;
	byte[] FOID;
	public final void setOID(final byte[] value)
	{
		FOID = SBUtils.cloneArray(value);
	}

	public final void setValue(final byte[] value)
	{
		FValue = SBUtils.cloneArray(value);
	}

	public byte[] getOID()
	{
		byte[] Result = new byte[0];
		Result = FOID;
		return Result;
	}

	public byte[] getValue()
	{
		byte[] Result = new byte[0];
		Result = FValue;
		return Result;
	}


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
