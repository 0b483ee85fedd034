/*
 * Procedure-variable wrapper for a socket callback that takes the sender, the socket, an error
 * code and a close flag. invoke packs the four arguments into an Object array for
 * invokeObjectFunc, boxing Error as an Integer.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElSocketSecondaryEvent extends FpcBaseProcVarType  {

public interface Callback {
		void tElSocketSecondaryEventCallback(TObject sender, TElSocket state, int Error, final TSBBoolean close);
}

public TElSocketSecondaryEvent(Object object, String methodName, Class[] paramTypes)
{
super(object, methodName, paramTypes);
}

public TElSocketSecondaryEvent(TMethod mtd)
{
super(mtd);
}

public TElSocketSecondaryEvent()
{
    super();
}

public final void invoke(TObject sender, TElSocket state, int Error, final TSBBoolean close) {Object[] params = new Object[4];params[0]=sender;params[1]=state;params[2]=Error;params[3]=close;invokeObjectFunc(params);}

/**
 * Binds the callback by method name and exact parameter types, with Integer.TYPE for the int, so
 * they must match the Callback signature.
 */
public TElSocketSecondaryEvent(Callback cb)
{
super(cb, "tElSocketSecondaryEventCallback", new Class[]{ TObject.class, TElSocket.class, Integer.TYPE, TSBBoolean.class});
}
}
