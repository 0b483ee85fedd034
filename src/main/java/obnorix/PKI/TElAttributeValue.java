/*
 * Holds one attribute value as a byte array, which Destroy releases.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

public class TElAttributeValue extends TObject
{
	
	byte[] FValue;
	
	
	
	public final void setValue( byte[] value)
	
	{
		FValue = SBUtils.cloneArray(value);
	}
	
	
	public TElAttributeValue() {
		super();
		FValue = SBUtils.emptyArray();
	}

	/**
	 * Stores the caller's array reference as given, whereas setValue stores the result of
	 * SBUtils.cloneArray.
	 */
	public TElAttributeValue( byte[] value) {
		super();
		FValue = value;
	}
	
	@Override
	public void Destroy() {
		byte[][] valueRef = new byte[1][];
		system.fpc_initialize_array_dynarr(valueRef, 0);
		valueRef[0] = FValue;
		SBUtils.releaseArray(valueRef);
		FValue = valueRef[0];
		super.Destroy();
	}
	
	public byte[] getValue(){ return FValue; }

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {}
	
}
