/*
 * Wraps an arbitrary DOM node as a key-info entry. loadFromXML keeps a reference to the element
 * instead of copying it. saveToXML writes a deep clone of that node into the target document, or
 * returns null when nothing is loaded. FOwnNode decides whether Destroy frees the node or only
 * drops the reference, and the static create builds an instance reflectively like the other
 * key-info types.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoNode extends TElXMLKeyInfoItem
{

    /**
     * Null until loadFromXML or setValue assigns it; it stays part of the caller's DOM unless
     * FOwnNode gives its release to this object.
     */
    TElXMLDOMNode FValue;
    boolean FOwnNode;

    static {
        fpc_init_typed_consts_helper();
    }

    protected void loadFromXML(TElXMLDOMNode element) {
        // No check and no copy: changes made to the source DOM before a save show up in the cloned
        // output.
        FValue = element;
    }

    protected TElXMLDOMNode saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMNode result = null;
        if (FValue == null)
        result = null;
        else
        result = FValue.cloneNode(true,document);
        return result;
    }

    public TElXMLKeyInfoNode(boolean AOwnNode)
    {
        FOwnNode = AOwnNode;
        FValue = null;
    }

    public void Destroy() {
        // When the node isn't owned, only the reference is cleared, so the document holding it
        // keeps it.
        if (!FOwnNode)
        {
            FValue = null;
        }
        else
        {
            Object[] localFValue = new Object[1];
            localFValue[0] = FValue;
            SBUtils.freeAndNil(localFValue);
            FValue = (TElXMLDOMNode)localFValue[0];
        }
        super.Destroy();
    }

    public boolean getOwnNode() {
        return FOwnNode;
    }

    /**
     * Changing ownership after loading decides what Destroy does with the current node.
     */
    public void setOwnNode(boolean v) {
        FOwnNode = v;
    }

    public TElXMLDOMNode getValue() {
        return FValue;
    }

    public void setValue(TElXMLDOMNode v) {
        FValue = v;
    }

    public TElXMLKeyInfoNode() {}

    public static TElXMLKeyInfoNode create__fpcvirtualclassmethod__(Class AClass, boolean AOwnNode) {
        return new TElXMLKeyInfoNode(AOwnNode);
    }

    // Dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElXMLKeyInfoNode create(Class AClass, boolean AOwnNode) {
        __fpc_virtualclassmethod_pv_t837 proc = new __fpc_virtualclassmethod_pv_t837();
        Class[] argTypes = new Class[2];
        argTypes[0] = Class.class;
        argTypes[1] = boolean.class;
        new __fpc_virtualclassmethod_pv_t837(AClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
        return proc.invoke(AOwnNode);
    }

    public static void fpc_init_typed_consts_helper() {}

    private static final class __fpc_virtualclassmethod_pv_t837 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t837(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public __fpc_virtualclassmethod_pv_t837(TMethod method) {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t837() {}

        public final TElXMLKeyInfoNode invoke(boolean AOwnNode) {
            Object[] args = new Object[1];
            args[0] = AOwnNode;
            return (TElXMLKeyInfoNode) invokeObjectFunc(args);
        }
    }
}
