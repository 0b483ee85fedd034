/*
 * Models a control attribute that carries one integer transaction identifier under the CMC
 * transaction-id OID. saveToBuffer encodes the value as a single ASN.1 INTEGER into a caller
 * buffer. loadFromBuffer parses a constructed value that must hold exactly one INTEGER and stores
 * it. create builds instances through a class method found by name, so the class passed in decides
 * which method runs.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

public class TElTransactionIdentifierAttribute extends TElControlAttribute
{
    /**
     * Starts at 0 and changes only through the setter or a successful loadFromBuffer.
     */
    int FTransactionId;

    public TElTransactionIdentifierAttribute()
    {
        FTransactionId = 0;
    }

    public byte[] getOID()
    {
        byte result[] = new byte[0];
        result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_TRANSACTION_ID);
        return result;
    }

    public final int getTransactionId()
    {
        return FTransactionId;
    }

    public final void setTransactionId(int value)
    {
        FTransactionId = value;
    }

    /**
     * The result and the Size handling come from the simple tag's saveToBuffer; the temporary tag
     * is freed in finally whether or not encoding succeeds.
     */
    public boolean saveToBuffer(byte Buffer[], int Offset, TSBInteger Size)
    {
        boolean result = false;
        TElASN1SimpleTag InteTag = null;
        try
        {
            InteTag = TElASN1SimpleTag.createInstance();
            SBASN1Tree.asn1WriteInteger(InteTag, FTransactionId);
            result = InteTag.saveToBuffer(Buffer, Offset, Size);
        }
        finally
        {
            Object tempObj[] = new Object[] {
                InteTag
            };
            SBUtils.freeAndNil(tempObj);
            InteTag = (TElASN1SimpleTag)tempObj[0];
        }
        return result;
    }

    /**
     * The input must parse as a constructed tag with exactly one field, and that field must carry
     * universal tag 2 (INTEGER); otherwise EElCertificateRequestError is raised and FTransactionId
     * keeps its old value. For example, a sequence holding two integers fails the count check.
     */
    public void loadFromBuffer(byte Buffer[], int Offset, int Size)
    {
        TElASN1ConstrainedTag Attribute = null;
        TElASN1SimpleTag SubTag = null;
        try
        {
            Attribute = TElASN1ConstrainedTag.createInstance();
            if (!Attribute.loadFromBuffer(Buffer, Offset, Size) || Attribute.getCount() != 1)
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            SubTag = (TElASN1SimpleTag)Attribute.getField(0);
            if (!SubTag.checkType((byte)2, false))
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            else
                FTransactionId = SBASN1Tree.asn1ReadInteger(SubTag);
        }
        finally
        {
            // Only the outer tag is freed, because SubTag is one of its fields.
            Object tempObj[] = new Object[] {
                Attribute
            };
            SBUtils.freeAndNil(tempObj);
            Attribute = (TElASN1ConstrainedTag)tempObj[0];
        }
    }

    public static TElTransactionIdentifierAttribute create__fpcvirtualclassmethod__(Class _self)
    {
        TElTransactionIdentifierAttribute result = null;
        result = (new TElTransactionIdentifierAttribute());
        return result;
    }

    /**
     * Looks up a method named create__fpcvirtualclassmethod__ with a Class parameter on PClass,
     * copies that binding into invoke, calls it with no arguments, and casts the result to this
     * type.
     */
    public static TElTransactionIdentifierAttribute create(Class PClass)
    {
        VirtualClassMethodProcVar invoke;
        invoke = new VirtualClassMethodProcVar();
        (new VirtualClassMethodProcVar(PClass, "create__fpcvirtualclassmethod__", new Class[] {
            java.lang.Class.class
        })).fpcDeepCopy(invoke);
        return invoke.invoke();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Typed wrapper around the runtime procedure variable; its invoke casts the object result.
     */
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
    {

        public VirtualClassMethodProcVar(Object aobj, String method, Class cls[])
        {
            super(aobj, method, cls);
        }

        public VirtualClassMethodProcVar(TMethod mtd)
        {
            super(mtd);
        }

        public VirtualClassMethodProcVar()
        {
        }

        public final TElTransactionIdentifierAttribute invoke()
        {
            TElTransactionIdentifierAttribute result = null;
            result = (TElTransactionIdentifierAttribute)invokeObjectFunc(new Object[0]);
            return result;
        }
    }

}
