/*
 * Implements a certificate-request control attribute that carries identification content as an
 * ASN.1 UTF8String. Its OID is the SB_CMC_OID_IDENTIFICATION constant. saveToBuffer encodes the
 * content and treats len as both the buffer capacity and the returned size. This lets a caller
 * first learn the size and then call again with a large enough buffer. loadFromBuffer decodes one
 * simple value and accepts it only if it is a non-empty UTF8String.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TSBInteger;

public class TElIdentificationAttribute extends TElControlAttribute {
    /**
     * setContent stores a clone of the caller's array, while getContent returns this array itself.
     */
    byte[] FContent = SBUtils.emptyArray();

    static {
        fpc_init_typed_consts_helper();
    }

    public byte[] getOID() {
        return TByteArrayConst.assign(SBConstants.SB_CMC_OID_IDENTIFICATION);
    }

    public final byte[] getContent() {
        return FContent;
    }

    public final void setContent(byte[] value) {
        FContent = SBUtils.cloneArray(value);
    }

    public void Destroy() {
        super.Destroy();
    }

    /**
     * len is the capacity on entry and the encoded size on exit; with capacity 10 and a 14-byte
     * encoding, len becomes 14, nothing is copied and false is returned.
     */
    public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger len) {
        byte[] encodedData = SBASN1.writeUTF8String(FContent);
        boolean result;
        if (!TSBInteger.greater(TSBInteger.assign(encodedData != null ? encodedData.length : 0), len)) {
            TSBInteger.assign(encodedData != null ? encodedData.length : 0).fpcDeepCopy(len);
            SBUtils.sbMove(encodedData, 0, buffer, offset, TSBInteger.assign(len));
            result = true;
        } else {
            TSBInteger.assign(encodedData != null ? encodedData.length : 0).fpcDeepCopy(len);
            result = false;
        }
        byte[][] FnewBuf = {encodedData};
        // releaseArray takes a one-element array so it can reset the reference, which is copied
        // back to the local.
        SBUtils.releaseArray(FnewBuf);
        encodedData = FnewBuf[0];
        return result;
    }

    public void loadFromBuffer(byte[] buffer, int offset, int size) {
        // Only the size bytes starting at offset are decoded; the rest of buffer is ignored.
        byte[] data = SBStrUtils.sbCopy(buffer, offset, size);
        int[] tag = {0};
        byte[] utf8Str = SBASN1Tree.asn1ReadSimpleValue(data, tag);
        // 0x0C is the ASN.1 UTF8String tag
        if ((utf8Str != null ? utf8Str.length : 0) == 0 || tag[0] != 0x0C)
            throw new EElCertificateRequestError("Control attribute values is corrupted");
        // The parsed bytes are assigned directly rather than through setContent, which would clone
        // them.
        FContent = utf8Str;
    }

    /**
     * clazz is not used; this always returns a new TElIdentificationAttribute with empty content.
     */
    public static TElIdentificationAttribute create__fpcvirtualclassmethod__(Class clazz) {
        TElIdentificationAttribute result = null;
        result = new TElIdentificationAttribute();
        return result;
    }

    // Dispatches to the class's create__fpcvirtualclassmethod__ by name
    public static TElIdentificationAttribute create(Class clazz) {
        CreateProcVar varToCreate = new CreateProcVar();
        Class[] classes;
        classes = new Class[]{Class.class};
        new CreateProcVar(clazz, "create__fpcvirtualclassmethod__", classes).fpcDeepCopy(varToCreate);
        return varToCreate.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object Data, String MethodAddr, Class[] Params) {
            super(Data, MethodAddr, Params);
        }

        public CreateProcVar(TMethod meth) {
            super(meth);
        }

        public CreateProcVar() {
            super();
        }

        public final TElIdentificationAttribute invoke() {
            Object[] newargs = new Object[]{};
            return (TElIdentificationAttribute) invokeObjectFunc(newargs);
        }
    }
}
