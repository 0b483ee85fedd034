/*
 * Record of three eight-int arrays X, C and K plus a Carry byte; clone and fpcDeepCopy copy every
 * field into a target's separately allocated arrays.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class Rabbit_Instance extends FpcBaseRecordType
{
	public int X[];
	public int[] C;
	public int[] K;
	public byte Carry;

	public Rabbit_Instance()
	{
		Rabbit_Instance r_ = this;
		r_.X = new int[8];
		r_.C = new int[8];
		r_.K = new int[8];
	}

	@Override
	public final Object clone()
	{
		Rabbit_Instance r = new Rabbit_Instance();
		Object o = null;
		
		// Copies contents into r's own arrays, so changing the copy's X, C or K never touches this
		// instance.
		system.fpc_copy_shallow_array(X, r.X, -1, -1);
		system.fpc_copy_shallow_array(C, r.C, -1, -1);
		system.fpc_copy_shallow_array(K, r.K, -1, -1);
		// Masking then casting back leaves the byte value unchanged.
		r.Carry = (byte) (Carry & 0xFF);

		return r;
	}

	@Override
	public final void fpcDeepCopy( FpcBaseRecordType __temp_obj )
	{
		Rabbit_Instance r = (Rabbit_Instance)__temp_obj;
		Object o = null;
		
		system.fpc_copy_shallow_array(X, r.X, -1, -1);
		system.fpc_copy_shallow_array(C, r.C, -1, -1);
		system.fpc_copy_shallow_array(K, r.K, -1, -1);
		r.Carry = (byte) (Carry & 0xFF);
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
