/*
 * Base for authentication tokens that use a fixed ASN.1 wrapper: an outer SEQUENCE holding the
 * token type OID and an inner SEQUENCE of token data. saveToStream writes the wrapper and calls
 * saveToTag for the inner part, while loadFromStream checks the wrapper and the OID before calling
 * loadFromTag. The OID comes from a per-class method looked up by name, so each subclass pairs its
 * own OID with its own tag hooks.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;

public class TElDCAuthToken extends TSBBaseObject {
    /**
     * Hook for the inner SEQUENCE, which saveToStream has already tagged 0x30; the base writes
     * nothing.
     */
    protected void saveToTag(TElASN1ConstrainedTag tag) {
    }

    protected void loadFromTag(TElASN1ConstrainedTag tag) {
    }

    /**
     * The base class reports an empty OID; getAuthTokenOID finds this method by name on the
     * concrete class.
     */
    protected static byte[] getAuthTokenOID__fpcvirtualclassmethod__(Class cls) {
        byte[] result = {};
        result = SBUtils.emptyArray();
        return result;
    }

    @Override
    public void Destroy() {
        super.Destroy();
    }

    public final void loadFromStream(TElStream stream) {
        byte[] oid = {};
        TElASN1ConstrainedTag tg = null;
        TElASN1ConstrainedTag t2 = null;
        tg = TElASN1ConstrainedTag.createInstance();
        try {
            // Every failure below raises EElDCAuthTokenError with the same code 4358, so callers
            // cannot tell the causes apart by code.
            if (!tg.loadFromStream(stream, 0L))
                throw new EElDCAuthTokenError(4358, "Invalid auth token");

            // Exactly one top-level element is accepted, and it must be a SEQUENCE.
            if ((tg.getCount() != 1) || !tg.getField(0).checkType((byte) 0x30, true))
                throw new EElDCAuthTokenError(4358, "Invalid auth token");

            t2 = (TElASN1ConstrainedTag) tg.getField(0);
            if ((t2.getCount() != 2) || !t2.getField(0).checkType((byte) 0x06, false) || !t2.getField(1).checkType((byte) 0x30, true))
                throw new EElDCAuthTokenError(4358, "Invalid auth token");

            oid = ((TElASN1SimpleTag) t2.getField(0)).getContent();

            //sanity check
            if (!SBUtils.compareContent(getAuthTokenOID(getClass()), oid)) {
                throw new EElDCAuthTokenError(4358, "Invalid auth token");
            }
            //this is our token type, proceeding with loading it
            loadFromTag((TElASN1ConstrainedTag) t2.getField(1));

        } finally {
            TElASN1ConstrainedTag[] holder1 = new TElASN1ConstrainedTag[]{tg};
            SBUtils.freeAndNil(holder1);
        }
    }

    public final void saveToStream(TElStream stream) {
        TElASN1ConstrainedTag tg = null;
        TElASN1SimpleTag t = null;
        TElASN1ConstrainedTag t2 = null;
        tg = new TElASN1ConstrainedTag();
        try {
            //add a wrapper structure containing the token type OID and the data
            tg.setTagId((byte) 0x30);

            t = (TElASN1SimpleTag) tg.getField(tg.addField(false));
            t.setTagId((byte) 0x06);
            // Uses the OID of the runtime class, so the OID a subclass supplies is the one
            // written.
            t.setContent(getAuthTokenOID(getClass()));

            t2 = (TElASN1ConstrainedTag) tg.getField(tg.addField(true));
            t2.setTagId((byte) 0x30);
            saveToTag(t2);
            tg.saveToStream(stream);
        } finally {
            TElASN1ConstrainedTag[] holder1 = new TElASN1ConstrainedTag[]{tg};
            SBUtils.freeAndNil(holder1);
        }
    }

    /**
     * The base raises EElAuthenticatorError with code 4353 on every call.
     */
    public void clear() {
        throw new EElAuthenticatorError(4353,
                "Unsupported operation");
    }

    /**
     * The base always returns arFailure.
     */
    public TSBAuthResult validate() {
        TSBAuthResult result;
        result = TSBAuthResult.arSuccess;
        result = TSBAuthResult.arFailure;
        return result;
    }

    // Dispatches to getAuthTokenOID__fpcvirtualclassmethod__ of the given class
    protected static byte[] getAuthTokenOID(Class cls) {
        // Builds a proc bound to cls and the method name, copies it into method, then invokes it
        // with no arguments and casts the result to byte[].
        VirtualClassMethodProc method = new VirtualClassMethodProc();
        Class[] paramTypes = new Class[]{Class.class};
        new VirtualClassMethodProc(cls, "getAuthTokenOID__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
        return method.invoke();
    }

    private static final class VirtualClassMethodProc extends FpcBaseProcVarType {
        public VirtualClassMethodProc(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public VirtualClassMethodProc(TMethod method) {
            super(method);
        }

        public VirtualClassMethodProc() {
        }

        public final byte[] invoke() {
            return (byte[]) invokeObjectFunc(new Object[0]);
        }
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
