/*
 * Represents a WS-Security Password as a text element whose Type attribute is read and written
 * directly on the bound DOM element. Both accessors need FXMLElement to be set, by loading or by
 * the constructor that creates a child, and throw error 729349 otherwise. The constructors
 * delegate to TElXMLWSSETextElement. The static create overloads call this class's
 * create__fpcvirtualclassmethod__ factories through a procedure reference and cast the result to
 * TElXMLWSSEPassword.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSSEPassword extends TElXMLWSSETextElement  {
    static {
        fpc_init_typed_consts_helper();
    }

    public final String getPasswordType()
    {
        String Result = "";
        // With no bound element this throws rather than returning an empty string. Otherwise it
        // returns whatever the Type attribute holds.
        if (FXMLElement != null)
            Result = FXMLElement.getAttribStrings("Type");
        else 
            throw new EElXMLWSSError(729349,"Password is not loaded");
        return Result;
    }
    public final void setPasswordType(String value)
    {
        // The value goes straight into the DOM attribute. No field keeps a copy, so a rebound
        // element exposes its own Type.
        if (FXMLElement != null)
            FXMLElement.setAttribStrings("Type", value);
        else 
            throw new EElXMLWSSError(729349,"Password is not loaded");
    }
    public TElXMLWSSEPassword(String name) {
        super(name);
    }
    public TElXMLWSSEPassword() {
        super();
    }
    
    public TElXMLWSSEPassword(TElXMLDOMElement element) {
        super(element);
    }
    public TElXMLWSSEPassword(TElXMLDOMElement element,String name) {
        super(element, name);
    }

    /**
     * Reached by name from the string-only create overload below.
     */
    public static TElXMLWSSEPassword create__fpcvirtualclassmethod__(Class c__fpcvirtualclassparam, String name){
        TElXMLWSSEPassword self__ = null;
        self__ = new TElXMLWSSEPassword(name);
        return self__;
    }

    public static TElXMLWSSEPassword create(Class c__fpcvirtualclassparam, String name)   {
        TElXMLWSSEPassword.CreateStringProc procInstance = new TElXMLWSSEPassword.CreateStringProc();
        TElXMLWSSEPassword vObject = null;
        // Builds a procedure reference from the given class, the factory name and the (Class,
        // String) parameter types. It copies the reference into procInstance and then invokes it
        // with the name.
        new TElXMLWSSEPassword.CreateStringProc(c__fpcvirtualclassparam, "create__fpcvirtualclassmethod__", Class.class, String.class).fpcDeepCopy(procInstance);
        vObject = procInstance.invoke(name);
        return vObject;
    }

    public static TElXMLWSSEPassword create__fpcvirtualclassmethod__(Class c__fpcvirtualclassparam, TElXMLDOMElement element, String name){
        TElXMLWSSEPassword self__ = null;
        self__ = new TElXMLWSSEPassword(element, name);
        return self__;
    }

    public static TElXMLWSSEPassword create(Class c__fpcvirtualclassparam, TElXMLDOMElement element, String name)   {
        TElXMLWSSEPassword.CreateElementProc procInstance = new TElXMLWSSEPassword.CreateElementProc();
        TElXMLWSSEPassword vObject = null;
        // Same construction for the (Class, TElXMLDOMElement, String) factory, with the element
        // and name passed through.
        new TElXMLWSSEPassword.CreateElementProc(c__fpcvirtualclassparam, "create__fpcvirtualclassmethod__", Class.class, TElXMLDOMElement.class, String.class).fpcDeepCopy(procInstance);
        vObject = procInstance.invoke(element, name);
        return vObject;
    }

    private static final class CreateStringProc extends FpcBaseProcVarType  {
        public CreateStringProc(Object data,String procName,Class<?> ... paramTypes){
           super(data,procName,paramTypes);
        }
        public CreateStringProc(TMethod method){super(method);}
        public CreateStringProc() {}
        public final TElXMLWSSEPassword invoke(String name)   {
            TElXMLWSSEPassword vTElXMLWSSEPassword = null;
            // A factory returning any other type makes this cast throw ClassCastException.
            vTElXMLWSSEPassword = (TElXMLWSSEPassword)invokeObjectFunc(new Object[] {name});
            return vTElXMLWSSEPassword;
        } 
    }
    private static final class CreateElementProc extends FpcBaseProcVarType  {
        public CreateElementProc(Object data,String procName,Class<?> ... paramTypes){
           super(data,procName,paramTypes);
        }
        public CreateElementProc(TMethod method){super(method);}
        public CreateElementProc() {}
        public final TElXMLWSSEPassword invoke(TElXMLDOMElement element, String name)   {
            TElXMLWSSEPassword vTElXMLWSSEPassword = null;
            // Casts the reflective call's result the same way for the element-and-name factory.
            vTElXMLWSSEPassword = (TElXMLWSSEPassword)invokeObjectFunc(new Object[] {element, name});
            return vTElXMLWSSEPassword;
        } 
    }
    /**
     * Empty. Called once from the static initializer.
     */
    public static void fpc_init_typed_consts_helper() {    }
}
