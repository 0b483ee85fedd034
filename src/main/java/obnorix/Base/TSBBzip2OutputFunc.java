/*
 * Procedure-variable wrapper for a Bzip2 output callback: invoke passes a buffer, an offset, a
 * size and a state object through invokeObjectFunc, then unboxes the Boolean that the bound method
 * returns. Offset and Size are boxed as Integer and matched against Integer.TYPE, the Callback's
 * primitive int parameters.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBzip2OutputFunc   extends FpcBaseProcVarType
{
	public TSBBzip2OutputFunc(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBBzip2OutputFunc(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBBzip2OutputFunc() {super();}

	public interface Callback
	{
		boolean tsbBzip2OutputFuncCallback (byte[] Buffer, int Offset, int Size, org.freepascal.rtl.TObject State);
	}

	public final boolean invoke (byte[] Buffer, int Offset, int Size, TObject State)
	{
		Object res;
		res = this.invokeObjectFunc(new Object[] {Buffer, Offset, Size, State});
      return ((Boolean) res).booleanValue();
	}
	public TSBBzip2OutputFunc(Callback _cb) throws java.lang.ClassNotFoundException
	{
		// "[B" names byte[]; Class.forName is why this constructor declares
		// ClassNotFoundException.
		super(_cb, "tsbBzip2OutputFuncCallback", new Class[] {Class.forName("[B"), Integer.TYPE, Integer.TYPE, TObject.class});
	}

}
