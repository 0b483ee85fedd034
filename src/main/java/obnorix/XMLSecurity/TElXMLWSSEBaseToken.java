/*
 * A WS-Security token element whose Id lives on the wrapped DOM element held in FXMLElement. getID
 * and setID read and write it through the wsu helpers. Both throw EElXMLWSSError with code 729346
 * when no element is held. The constructors forward a name and/or element to the superclass. The
 * two create methods look up a per-class factory by name, so the class passed in decides what is
 * built.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSSEBaseToken extends TElXMLWSSEElement
{
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public final String getID()
	{
		String Result = "";
		// The Id is read from the element on every call, not cached. With no element, even an
		// empty Id cannot be returned and the call throws.
		if (FXMLElement != null)
		{
			Result = SBXMLWSSCore.wsuGetElementId(FXMLElement);
		}
		else
		{
			throw new EElXMLWSSError(729346, "Token is not loaded");
		}
		return Result;
	}
	
	public final void setID(String value)
	{
		if (FXMLElement != null)
		{
			// Writes directly onto the DOM element, so the change shows up when that element is
			// serialized.
			SBXMLWSSCore.wsuSetElementId(FXMLElement, value);
		}
		else
		{
			// Same code and message as getID, so callers handle both accessors alike.
			throw new EElXMLWSSError(729346, "Token is not loaded");
		}
	}
	
	public TElXMLWSSEBaseToken()
	{
	}
	
	public TElXMLWSSEBaseToken(String name)
	{
		super(name);
	}
	
	public TElXMLWSSEBaseToken(TElXMLDOMElement anElement)
	{
		super(anElement);
	}
	
	public TElXMLWSSEBaseToken(TElXMLDOMElement anElement, String name)
	{
		super(anElement, name);
	}
	
	public static TElXMLWSSEBaseToken create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_pcls, String name)
	{
		TElXMLWSSEBaseToken Result = null;
		Result = new TElXMLWSSEBaseToken(name);
		return Result;
	}
	
	/**
	 * Resolves a (Class, String) factory named create__fpcvirtualclassmethod__ on the given class.
	 * It then invokes that factory with the name only.
	 */
	public static TElXMLWSSEBaseToken create(final Class __fpcvirtualclassmethod_pcls, final String name)
	{
		class VirtualCreateStr extends FpcBaseProcVarType
		{
			
			public VirtualCreateStr(Object aClass, String methodName)
			{
				super(aClass, methodName, new Class [] {java.lang.Class.class, java.lang.String.class});
			}
			
			public VirtualCreateStr(TMethod method)
			{
				super(method);
			}
			
			public VirtualCreateStr()
			{
			}
			
			public final TElXMLWSSEBaseToken invoke(String name)
			{
				TElXMLWSSEBaseToken Result = null;
				Result = (TElXMLWSSEBaseToken)(invokeObjectFunc(new Object[] {name}));
				return Result;
			}
			
		}
		VirtualCreateStr __fpcvirtualclassmethod_pv_t = new VirtualCreateStr();
		TElXMLWSSEBaseToken Result = null;
		// The procedure bound to the class is deep-copied into the local instance before invoke.
		// Only the copy is called.
		new VirtualCreateStr(__fpcvirtualclassmethod_pcls, "create__fpcvirtualclassmethod__").fpcDeepCopy(__fpcvirtualclassmethod_pv_t);
		Result = __fpcvirtualclassmethod_pv_t.invoke(name);
		return Result;
	}
	
	public static TElXMLWSSEBaseToken create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_pcls, TElXMLDOMElement anElement, String name)
	{
		TElXMLWSSEBaseToken Result = null;
		Result = new TElXMLWSSEBaseToken(anElement, name);
		return Result;
	}
	
	/**
	 * Works like the name-only create, but resolves the (Class, TElXMLDOMElement, String) factory
	 * and passes the element and name through unchanged.
	 */
	public static TElXMLWSSEBaseToken create(final Class __fpcvirtualclassmethod_pcls, final TElXMLDOMElement anElement, final String name)
	{
		class VirtualCreateElement extends FpcBaseProcVarType
		{
			
			public VirtualCreateElement(Object aClass, String methodName)
			{
				super(aClass, methodName, new Class [] {java.lang.Class.class, TElXMLDOMElement.class, java.lang.String.class});
			}
			
			public VirtualCreateElement(TMethod method)
			{
				super(method);
			}
			
			public VirtualCreateElement()
			{
			}
			
			public final TElXMLWSSEBaseToken invoke(TElXMLDOMElement anElement, String name)
			{
				TElXMLWSSEBaseToken Result = null;
				Result = (TElXMLWSSEBaseToken)(invokeObjectFunc(new Object[] {anElement, name}));
				return Result;
			}
			
		}
		VirtualCreateElement __fpcvirtualclassmethod_pv_t = new VirtualCreateElement();
		TElXMLWSSEBaseToken Result = null;
		new VirtualCreateElement(__fpcvirtualclassmethod_pcls, "create__fpcvirtualclassmethod__").fpcDeepCopy(__fpcvirtualclassmethod_pv_t);
		// The element passed in reaches the constructor untouched. A null element yields a token
		// whose Id accessors throw.
		Result = __fpcvirtualclassmethod_pv_t.invoke(anElement, name);
		return Result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
