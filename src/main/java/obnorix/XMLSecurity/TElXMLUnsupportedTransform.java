/*
 * Represents a transform algorithm that is kept only as its URI and XML element and cannot be
 * executed. It reports every algorithm URI as supported and has an empty default URI. saveToXML
 * and each of the three transformData overloads throw EElXMLTransformError with code 725507.
 * clone_2 carries over the URI and element, so copies behave the same way.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public class TElXMLUnsupportedTransform extends TElXMLTransform
{
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	@Override
	protected TElXMLTransform clone_2()
	{
		TElXMLTransform Result = null;
		Result = new TElXMLUnsupportedTransform();
		Result.FTransformAlgorithmURI = FTransformAlgorithmURI;
		Result.setXMLElement(FXMLElement);
		return Result;
	}
	
	public TElXMLUnsupportedTransform()
	{
		// Copies an empty set into FTransformProperties, so the transform declares no properties.
		system.fpc_enumset_copy(EnumSet.noneOf($SBXMLTransform$$InternEnum$1.class), FTransformProperties);
	}
	
	public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_pcls)
	{
		String Result = "";
		Result = SBXMLDefs.EmptyXMLString;
		return Result;
	}
	
	public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_pcls, String transformAlgorithmURI)
	{
		boolean Result = false;
		// Returns true for any URI, including an empty one, so this class accepts every algorithm.
		Result = true;
		return Result;
	}
	
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDoc, TElXMLCustomFormatter formatter)
	{
		// Saving cannot rebuild the transform element. This throws the same error code as the
		// transform methods.
		throw new EElXMLTransformError(725507, "Unsupported transform.");
	}
	
	public short transformData(byte[] data)
	{
		throw new EElXMLTransformError(725507, "Unsupported transform.");
	}
	
	public short transformData(TElXMLDOMNode context, TElXMLDOMNode node)
	{
		throw new EElXMLTransformError(725507, "Unsupported transform.");
	}
	
	public short transformData(TElXMLDOMNodeList nodeSet, TElXMLDOMNode[] nodes)
	{
		throw new EElXMLTransformError(725507, "Unsupported transform.");
	}
	
	public static TElXMLUnsupportedTransform create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_pcls)
	{
		TElXMLUnsupportedTransform Result = null;
		Result = new TElXMLUnsupportedTransform();
		return Result;
	}
	
	/**
	 * Looks up a no-argument factory named create__fpcvirtualclassmethod__ on the given class and
	 * invokes it. Passing a subclass selects that subclass's factory.
	 */
	public static TElXMLUnsupportedTransform create(final Class __fpcvirtualclassmethod_pcls)
	{
		class VirtualCreateProc extends FpcBaseProcVarType
		{
			
			public VirtualCreateProc(Object aClass, String methodName)
			{
				super(aClass, methodName, new Class [] {java.lang.Class.class});
			}
			
			public VirtualCreateProc(TMethod method)
			{
				super(method);
			}
			
			public VirtualCreateProc()
			{
			}
			
			public final TElXMLUnsupportedTransform invoke()
			{
				TElXMLUnsupportedTransform Result = null;
				Result = (TElXMLUnsupportedTransform)(invokeObjectFunc(new Object[] {}));
				return Result;
			}
			
		}
		VirtualCreateProc __fpcvirtualclassmethod_pv_t = new VirtualCreateProc();
		TElXMLUnsupportedTransform Result = null;
		new VirtualCreateProc(__fpcvirtualclassmethod_pcls, "create__fpcvirtualclassmethod__").fpcDeepCopy(__fpcvirtualclassmethod_pv_t);
		Result = __fpcvirtualclassmethod_pv_t.invoke();
		return Result;
	}
	
	public static String getDefaultTransformAlgorithmURI(Class __fpcvirtualclassmethod_pcls)
	{
		String Result = "";
		// Passes the class on to the base dispatcher rather than returning the empty string here.
		// The result depends on which class is given.
		Result = TElXMLTransform.getDefaultTransformAlgorithmURI(__fpcvirtualclassmethod_pcls);
		return Result;
	}
	
	public static boolean isTransformAlgorithmSupported(Class __fpcvirtualclassmethod_pcls, String transformAlgorithmURI)
	{
		boolean Result = false;
		// Delegates to the base dispatcher with the given class, so the answer comes from that
		// class's implementation.
		Result = TElXMLTransform.isTransformAlgorithmSupported(__fpcvirtualclassmethod_pcls, transformAlgorithmURI);
		return Result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
