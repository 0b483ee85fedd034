/*
 * Base class for CMC control attributes: it keeps the tagged attribute it was loaded from and
 * exposes that attribute's raw values, while subclasses supply an OID and the encoding of a single
 * value. loadFromTagged stores the tagged attribute and, when it has exactly one value whose type
 * equals getOID, passes that value's bytes to loadFromBuffer. createInstance picks a subclass from
 * the attribute type and falls back to this base class, whose save and load methods raise an
 * error.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBInteger;

public class TElControlAttribute extends TSBBaseObject {
    TElTaggedAttribute FTaggedAttr;

    public final byte[] getValue(int Index) {

        byte[] result = new byte[0];
        try {
            // Requires a loaded tagged attribute; valid indexes run from 0 to getValueCount()-1.
            if ((Index < 0) || (FTaggedAttr.getAttrValues().getCount() <= Index))
                throw new Exception("Index out of range");
            result = ((TElAttributeValue) FTaggedAttr.getAttrValues().getItem(Index)).getValue();

        } catch (Throwable e) {
            // The checked Exception is rethrown unchanged through sneakyThrow, so callers receive
            // it without a throws clause.
            throw sneakyThrow(e);
        }
        return result;
    }

    public final int getValueCount() {

        int result = 0;

        // An attribute that was never loaded reports zero values instead of failing.
        if (FTaggedAttr != null)
            result = FTaggedAttr.getAttrValues().getCount();
        else
            result = 0;
        return result;
    }

    public byte[] getOID() {

        byte[] result = new byte[0];

        result = SBUtils.emptyArray();
        return result;
    }

    public void Destroy() {

        // Only drops the reference: the tagged attribute is not freed here and stays with whoever
        // supplied it.
        FTaggedAttr = null;
        super.Destroy();
    }

    static public TElControlAttribute createInstance(java.lang.Class<? extends TElControlAttribute> clazz, TElTaggedAttribute TaggedAttr) {

        TElControlAttribute result = null;

        // clazz is not consulted; the type is chosen from the attribute OID, and the returned
        // object is not loaded yet, so loadFromTagged still has to be called on it.
        result = SBCMC.createAttributeByOID(TaggedAttr.getAttrType());
        if (result == null)
            result = new TElControlAttribute();
        return result;
    }

    public void loadFromTagged(TElTaggedAttribute taggedAttr) {

        byte[] TmpArr = null;

        FTaggedAttr = taggedAttr;
        // With zero or several values, or a different type, only the reference is kept and nothing
        // is decoded; a null value array is passed on with size 0.
        if ((taggedAttr.getAttrValues().getCount() == 1) && SBUtils.compareMem(taggedAttr.getAttrType(), getOID())) {
            TmpArr = ((TElAttributeValue) taggedAttr.getAttrValues().getItem(0)).getValue();
            loadFromBuffer(TmpArr, 0, (TmpArr != null) ? TmpArr.length : 0);
        }
    }

    public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size) {

        throw new EElCertificateRequestError("Not implemented");
    }

    public void loadFromBuffer(byte[] buffer, int offset, int size) {

        throw new EElCertificateRequestError("Not implemented");
    }

    static public TElControlAttribute create__fpcvirtualclassmethod__(java.lang.Class<? extends TElControlAttribute> clazz) {

        TElControlAttribute result = null;

        result = new TElControlAttribute();
        return result;
    }

    static public TElControlAttribute create(java.lang.Class<? extends TElControlAttribute> clazz) {

        TElControlAttribute result = null;
        FpcBaseProcVarType res = null;

        res = (new ClassMethodProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class}));
        res.fpcDeepCopy(new ClassMethodProc());
        result = ((ClassMethodProc) res).invoke();
        return result;
    }

    private static final class ClassMethodProc extends FpcBaseProcVarType {

        public TElControlAttribute invoke() {
            return (TElControlAttribute) invokeObjectFunc(new Object[]{});
        }

        public ClassMethodProc(Object p1, String p2, Class[] p3) {
            super(p1, p2, p3);
        }

        public ClassMethodProc(TMethod p) {
            super(p);
        }

        public ClassMethodProc() {
        }
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * T is inferred as RuntimeException at each call site, letting any Throwable escape
     * undeclared; the return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		if (t != null) throw (T)t; else throw new NullPointerException();
	}
}
