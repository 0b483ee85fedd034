/*
 * Record holding two Rabbit_Instance values, Rabbit and Rabbit_Master, each allocated by the
 * constructor; clone and fpcDeepCopy copy both into another context's own instances.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class Rabbit_Context extends FpcBaseRecordType
{
	public Rabbit_Instance Rabbit;
	public Rabbit_Instance Rabbit_Master;

	public Rabbit_Context()
	{
		Rabbit_Context r_ = this;
		r_.Rabbit = new Rabbit_Instance();
		r_.Rabbit_Master = new Rabbit_Instance();
	}

	@Override
	public final Object clone()
	{
		Rabbit_Context r = new Rabbit_Context();
		Object o = null;
		
		// Copies into the new context's instances, so the clone shares no arrays with this one.
		Rabbit.fpcDeepCopy(r.Rabbit);
		Rabbit_Master.fpcDeepCopy(r.Rabbit_Master);

		return r;
	}

	@Override
	public final void fpcDeepCopy( FpcBaseRecordType __temp_obj )
	{
		Rabbit_Context r = (Rabbit_Context)__temp_obj;
		Object o = null;
		
		Rabbit.fpcDeepCopy( r.Rabbit );
		Rabbit_Master.fpcDeepCopy( r.Rabbit_Master );
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
