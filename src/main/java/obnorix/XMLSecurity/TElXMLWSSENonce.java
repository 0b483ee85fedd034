/*
 * Represents a WS-Security Nonce as a text element whose EncodingType attribute lives only on the
 * bound DOM element, not in a field. Both accessors need FXMLElement to be set first and throw
 * error 729350 otherwise. The constructors pass straight to TElXMLWSSETextElement. The static
 * create overloads reach this class's own create__fpcvirtualclassmethod__ factories through a
 * procedure reference and cast the result to TElXMLWSSENonce.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSSENonce extends TElXMLWSSETextElement  {
    static {
        fpc_init_typed_consts_helper();
    }

    public final String getEncodingType()
    {
        String Result = "";
        // With no bound element this throws rather than returning an empty string.
        if (FXMLElement != null)
            Result = FXMLElement.getAttribStrings("EncodingType");
        else 
            throw new EElXMLWSSError(729350,"Nonce is not loaded");
        return Result;
    }
    /**
     * Writes straight to the DOM attribute, and nothing is cached, so the next get returns the DOM
     * value.
     */
    public final void setEncodingType(String value)
    {
        if (FXMLElement != null)
            FXMLElement.setAttribStrings("EncodingType", value);
        else 
            throw new EElXMLWSSError(729350,"Nonce is not loaded");
    }
    public TElXMLWSSENonce(String name) {
        super(name);
    }
    public TElXMLWSSENonce() {
        super();
    }
    
    public TElXMLWSSENonce(TElXMLDOMElement element) {
        super(element);
    }
    public TElXMLWSSENonce(TElXMLDOMElement element,String name) {
        super(element, name);
    }

    /**
     * Reached by name from the string-only create overload.
     */
    public static TElXMLWSSENonce create__fpcvirtualclassmethod__(Class c__fpcvirtualclassparam, String name){
        TElXMLWSSENonce self__ = null;
        self__ = new TElXMLWSSENonce(name);
        return self__;
    }

    public static TElXMLWSSENonce create(Class c__fpcvirtualclassparam, String name)   {
        TElXMLWSSENonce.CreateStringProc procInstance = new TElXMLWSSENonce.CreateStringProc();
        TElXMLWSSENonce vObject = null;
        // Binds a procedure reference to the given class, the factory name and the (Class, String)
        // signature, copies it into procInstance, then invokes it with the name alone.
        new TElXMLWSSENonce.CreateStringProc(c__fpcvirtualclassparam, "create__fpcvirtualclassmethod__", Class.class, String.class).fpcDeepCopy(procInstance);
        vObject = procInstance.invoke(name);
        return vObject;
    }

    public static TElXMLWSSENonce create__fpcvirtualclassmethod__(Class c__fpcvirtualclassparam, TElXMLDOMElement element, String name){
        TElXMLWSSENonce self__ = null;
        self__ = new TElXMLWSSENonce(element, name);
        return self__;
    }

    public static TElXMLWSSENonce create(Class c__fpcvirtualclassparam, TElXMLDOMElement element, String name)   {
        TElXMLWSSENonce.CreateElementProc procInstance = new TElXMLWSSENonce.CreateElementProc();
        TElXMLWSSENonce vObject = null;
        // Same pattern for the element-and-name factory, passing both arguments through.
        new TElXMLWSSENonce.CreateElementProc(c__fpcvirtualclassparam, "create__fpcvirtualclassmethod__", Class.class, TElXMLDOMElement.class, String.class).fpcDeepCopy(procInstance);
        vObject = procInstance.invoke(element, name);
        return vObject;
    }

    private static final class CreateStringProc extends FpcBaseProcVarType  {
        public CreateStringProc(Object data,String procName,Class<?> ... paramTypes){
           super(data,procName,paramTypes);
        }
        public CreateStringProc(TMethod method){super(method);}
        public CreateStringProc() {}
        public final TElXMLWSSENonce invoke(String name)   {
            TElXMLWSSENonce vTElXMLWSSENonce = null;
            // The cast throws ClassCastException if the invoked factory returns another type.
            vTElXMLWSSENonce = (TElXMLWSSENonce)invokeObjectFunc(new Object[] {name});
            return vTElXMLWSSENonce;
        } 
    }
    private static final class CreateElementProc extends FpcBaseProcVarType  {
        public CreateElementProc(Object data,String procName,Class<?> ... paramTypes){
           super(data,procName,paramTypes);
        }
        public CreateElementProc(TMethod method){super(method);}
        public CreateElementProc() {}
        public final TElXMLWSSENonce invoke(TElXMLDOMElement element, String name)   {
            TElXMLWSSENonce vTElXMLWSSENonce = null;
            vTElXMLWSSENonce = (TElXMLWSSENonce)invokeObjectFunc(new Object[] {element, name});
            return vTElXMLWSSENonce;
        } 
    }
    /**
     * Empty. Runs once from the static initializer at class load.
     */
    public static void fpc_init_typed_consts_helper() {    }
}
