package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.ArrayList;

/**
 * Wraps a method reference that takes a node and a list, so one routine can be applied to each
 * node visited.
 */
final class $SBXMLPath$TMyProcType$InternProcvar$1096 extends FpcBaseProcVarType
{
	public $SBXMLPath$TMyProcType$InternProcvar$1096(Object target, String methodName, Class [] parameterTypes)
	{
		super ((Object)target, (String)methodName, (Class [])parameterTypes);
	}
	
	public $SBXMLPath$TMyProcType$InternProcvar$1096(TMethod aMethod)
	{
		super ((TMethod)aMethod);
	}
	
	public $SBXMLPath$TMyProcType$InternProcvar$1096()
	{
		super ();
	}
	
	public final void invoke(TElXMLDOMNode node, ArrayList list)
	{
		{
			// The argument order node, list must match the parameter types given when the target
			// method was bound.
			invokeObjectFunc(new Object [] { node, list });
			return;
		}
	}
}
