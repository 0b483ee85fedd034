/*
 * Gives a WSSE element object read and write access to the text content of the DOM element it
 * wraps, FXMLElement. Nothing is cached: getData reads the element on each call, and setData
 * writes to it directly. Both throw 729347 when no element is attached. The constructors pass
 * straight through to TElXMLWSSEElement, and the static create overloads build instances
 * indirectly through a procedure variable that calls create__fpcvirtualclassmethod__.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

/**
 * General WSSE TextElement implementation layer
 */
public class TElXMLWSSETextElement extends TElXMLWSSEElement {

	
	static {
		// The helper called here is empty, so class loading sets up nothing.
		fpc_init_typed_consts_helper();
	}

	// public:
	/**
	 * Data
	 * 
	 * @return a {@link String}
	 */
	public final String getData() {
		// The text is taken from the wrapped element on each call through SBXMLUtils, so it
		// reflects any change made to the DOM since.
		String result;
		if (this.FXMLElement != null) {
			result = SBXMLUtils.getTextFromXMLElement(this.FXMLElement);
		} else {
			throw new EElXMLWSSError(729347, "Element is not loaded");
		}
		return result;
	}

	/**
	 * The value goes straight into the wrapped element's text content; this object keeps no copy
	 * of it.
	 */
	public final void setData(String value) {
		if (this.FXMLElement != null) {
			this.FXMLElement.setTextContent(value);
		} else {
			throw new EElXMLWSSError(729347, "Element is not loaded");
		}
	}

	public TElXMLWSSETextElement(String data) {
	// How data is used is left entirely to the parent constructor.
	super(data);}

	
	public TElXMLWSSETextElement() { super(); }
	

	public TElXMLWSSETextElement(TElXMLDOMElement xmlElement) {
	super(xmlElement);}

	/**
	 * cls is ignored; a TElXMLWSSETextElement is always built from data.
	 */
	public static TElXMLWSSETextElement create__fpcvirtualclassmethod__(Class cls, String data) {
		TElXMLWSSETextElement result = null;
		result = new TElXMLWSSETextElement(data);
		return result;
	}

	private static final class CreateProcVar1 extends FpcBaseProcVarType {
		public CreateProcVar1(Object o, String methodAddress, Class[]  parameters) {super(o, methodAddress, parameters);}
		public final TElXMLWSSETextElement invoke(String data) {
			TElXMLWSSETextElement result = null;
			result = (TElXMLWSSETextElement) invokeObjectFunc(new Object[] {data});
			return result;
		}
		public CreateProcVar1(TMethod method) { super(method); }
		public CreateProcVar1() { super(); }
	};

	/**
	 * Builds a procedure variable for cls and the factory method, deep-copies it into a holder and
	 * invokes it with data.
	 */
	public static TElXMLWSSETextElement create(Class cls, String data) {
		CreateProcVar1 result;
		TElXMLWSSETextElement r = null;
		result = new CreateProcVar1();
		(new CreateProcVar1(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, String.class})).fpcDeepCopy(result);
		r = result.invoke(data);
		return r;
	}

	public TElXMLWSSETextElement(TElXMLDOMElement xmlElement, String data) {
	super(xmlElement, data);}

	/**
	 * cls is ignored here as well; the element and data go straight to the matching constructor.
	 */
	public static TElXMLWSSETextElement create__fpcvirtualclassmethod__(Class cls, TElXMLDOMElement xmlElement, String data) {
		TElXMLWSSETextElement result = null;
		result = new TElXMLWSSETextElement(xmlElement, data);
		return result;
	}

	private static final class CreateProcVar2 extends FpcBaseProcVarType {
		public CreateProcVar2(Object o, String methodAddress, Class[]  parameters) {super(o, methodAddress, parameters);}
		public final TElXMLWSSETextElement invoke(TElXMLDOMElement xmlElement, String data) {
			TElXMLWSSETextElement result = null;
			result = (TElXMLWSSETextElement) invokeObjectFunc(new Object[] {xmlElement, data});
			return result;
		}
		public CreateProcVar2(TMethod method) { super(method); }
		public CreateProcVar2() { super(); }
	};

	/**
	 * Same indirection as the one-argument create, with the element and data passed through.
	 */
	public static TElXMLWSSETextElement create(Class cls, TElXMLDOMElement xmlElement, String data) {
		CreateProcVar2 result;
		TElXMLWSSETextElement r = null;
		result = new CreateProcVar2();
		(new CreateProcVar2(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElXMLDOMElement.class, String.class})).fpcDeepCopy(result);
		r = result.invoke(xmlElement, data);
		return r;
	}

	/**
	 * Empty body; it is called only from the static initializer.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
    
}
