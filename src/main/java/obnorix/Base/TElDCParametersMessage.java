/*
 * Defines a message kind that carries no data of its own beyond its base message. It reports the
 * type ID "Message.Pars", writes and reads nothing extra in node form, and copies only base state.
 * Cloning builds a fresh instance and assigns this one into it, and create(Class) reaches the same
 * constructor through a method looked up by name.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDCParametersMessage extends TElDCBaseMessage
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Fixed type ID for this message kind; getMessageTypeID below only forwards to the base class
	 * lookup.
	 */
	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class AClass)
	{
		String result = "";
		result = "Message.Pars";
		return result;
	}
	
	/**
	 * Adds nothing to the node; customLoadFromNode likewise reads nothing, so saving and loading
	 * stay symmetric.
	 */
	protected void customSaveToNode(TElDCNode Node)
	{
		
	}
	
	protected void customLoadFromNode(TElDCNode Node)
	{
		
	}
	
	public TElDCParametersMessage()
	{
		super();
	}
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	/**
	 * Rejects any message that is not a TElDCParametersMessage, including null since instanceof
	 * fails on it, with EElDCMessageError before any base state is copied.
	 */
	public void assign(TElDCBaseMessage AMessage)
	{
		if (!(AMessage instanceof TElDCParametersMessage))
			throw new EElDCMessageError("Bad object type");
		super.assign(AMessage);
		
	}
	
	public TElDCBaseMessage clone_2()
	{
		TElDCParametersMessage cloneMessage0 = null;
		cloneMessage0 = new TElDCParametersMessage();
		cloneMessage0.assign(this);
		return cloneMessage0;
	}
	
	public TElDCParametersMessage(TElDCBaseMessage Original)
	{
		super(Original);
	}
	
	protected static String getMessageTypeID(Class AClass)
	{
		String result = "";
		result = TElDCBaseMessage.getMessageTypeID(AClass);
		return result;
	}
	
	public static TElDCParametersMessage create__fpcvirtualclassmethod__(Class AClass)
	{
		return new TElDCParametersMessage();
	}
	
	public static TElDCParametersMessage create(Class AClass)
	{
		CreateProcVar temp = null;
		TElDCParametersMessage result = null;
		temp = new CreateProcVar();
		// the virtual class constructor is resolved by name on the given class
		new CreateProcVar(AClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(temp);
		result = temp.invoke();
		return result;
	}
	
	private static final class CreateProcVar extends FpcBaseProcVarType 
	{
		
		
		public CreateProcVar(Object o, String methodName, Class[] args)
		{
			super(o,methodName,args);	
		}
		
		public CreateProcVar(TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar() { }
		
		
		public final TElDCParametersMessage invoke()
		{
			return (TElDCParametersMessage)invokeObjectFunc(new Object[0]);
		}
		
		
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
}
