/*
 * Wraps a callable taking a TElXMLDOMNode and an ArrayList: invoke passes both in an Object array
 * to invokeObjectFunc and ignores any result. Being package-private, it can be built only from
 * code in obnorix.XML.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.ArrayList;

final class TAxisProc extends FpcBaseProcVarType
{
	public TAxisProc(Object target, String methodName, Class [] parameterTypes)
	{
		super (target, methodName, parameterTypes);
	}
	
	public TAxisProc(TMethod aMethod)
	{
		super (aMethod);
	}
	
	public TAxisProc()
	{
		super ();
	}
	
	public final void invoke(TElXMLDOMNode node, ArrayList list)
	{
		{
			invokeObjectFunc(new Object [] { node, list });
			return;
		}
	}
}
