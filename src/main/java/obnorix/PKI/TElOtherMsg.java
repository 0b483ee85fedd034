/*
 * Holds one other-message entry of a full PKI request: a body part id, a message type OID and an
 * encoded message value, converted to and from an ASN.1 SEQUENCE. loadFromTag checks the tag's
 * shape, reads the integer and OID, and keeps the third element's complete encoding as bytes.
 * saveToTag rebuilds the SEQUENCE in the same order, parsing the stored bytes back into a tag. The
 * setters store copies of their arrays, and Destroy releases both arrays.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElOtherMsg extends TObject
{
    /**
             * Stores the body part identifier
             */
            int FBodyPartId = 0;
      /**
             * Stores the message type OID
             */
            byte[] FMsgType = SBUtils.emptyArray();
      /**
             * Stores the encoded message value
             */
            byte[] FMsgValue = SBUtils.emptyArray();

      static {
          fpc_init_typed_consts_helper();
      }

      protected final void loadFromTag(TElASN1ConstrainedTag t)
    {
        TElASN1SimpleTag tag0 = null;
        TElASN1ConstrainedTag tag1 = null;
        TElASN1SimpleTag tag = null;
        TElASN1ConstrainedTag bodyTag = null;
        // Anything other than a constrained tag with exactly three children, an INTEGER followed
        // by an OBJECT IDENTIFIER, is rejected before any field is assigned.
        if ((!t.getIsConstrained()) || (t.getCount() != 3) || (!t.getField(0).checkType((byte)(0x02), false)) || (!t.getField(1).checkType((byte)(0x06), false)))
            throw new EElCertificateRequestError("Invalid full PKI request data");
        FBodyPartId = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)t.getField(0));
        // Only the OID content bytes are kept, without tag or length; saveToTag restores the 0x06
        // tag.
        FMsgType = ((TElASN1SimpleTag)t.getField(1)).getContent();
        if (!t.getField(2).getIsConstrained())
            throw new EElCertificateRequestError("Invalid full PKI request data");
        bodyTag = (TElASN1ConstrainedTag)t.getField(2);
        // the first call only measures the required buffer size
        FMsgValue = new byte [0];
        int bufLength = 0;
        // One-element arrays stand in for by-reference arguments, so saveToBuffer can hand back a
        // buffer and the byte count it needs or wrote.
        byte[][] __arr_FMsgValue = new byte[1][];
        system.fpc_initialize_array_dynarr(__arr_FMsgValue,0);
        __arr_FMsgValue[0] = FMsgValue;
        int[] __arr_bufLength = new int[1];
        __arr_bufLength[0] = bufLength;
        bodyTag.saveToBuffer(__arr_FMsgValue, 0, __arr_bufLength);
        FMsgValue = __arr_FMsgValue[0];
        bufLength = __arr_bufLength[0];
        // Sizes the array to the count from the first pass, for example 25 bytes for a 25-byte
        // body, so the second call has room to write.
        FMsgValue = (byte [])system.fpc_setlength_dynarr_generic(FMsgValue, new byte[bufLength], false, true);
        byte[][] __arr_FMsgValue_ = new byte[1][];
        system.fpc_initialize_array_dynarr(__arr_FMsgValue_,0);
        __arr_FMsgValue_[0] = FMsgValue;
        int[] __arr_bufLength_ = new int[1];
        __arr_bufLength_[0] = bufLength;
        bodyTag.saveToBuffer(__arr_FMsgValue_, 0, __arr_bufLength_);
        FMsgValue = __arr_FMsgValue_[0];
        bufLength = __arr_bufLength_[0];
        // Trims the array to the length the second pass reports.
        FMsgValue = (byte [])system.fpc_setlength_dynarr_generic(FMsgValue, new byte[bufLength], false, true);
    }

    protected final void saveToTag(TElASN1ConstrainedTag t)
    {
        TElASN1SimpleTag tag0 = null;
        TElASN1ConstrainedTag tag1 = null;
        // 0x30 is SEQUENCE; the children are added in the order loadFromTag checks: INTEGER, OID,
        // then the body.
        t.setTagId((byte)(0x30));
        SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)t.getField(t.addField(false)), FBodyPartId);
        tag0 = (TElASN1SimpleTag)t.getField(t.addField(false));
        tag0.setTagId((byte)(0x06));
        tag0.setContent(FMsgType);
        tag1 = (TElASN1ConstrainedTag)t.getField(t.addField(true));
        tag1.setWriteHeader(false);
        // If FMsgValue cannot be parsed, the save throws after the first two children have already
        // been added to t.
        if (!tag1.loadFromBuffer(FMsgValue, 0, (null != FMsgValue) ? FMsgValue.length : 0))
            throw new EElCertificateRequestError("Wrong parameters set");
    }

    public final void setMsgType(byte[] value)
    {
        // Stores a copy, so later changes to the caller's array do not reach this message.
        FMsgType = SBUtils.cloneArray(value);
    }

    public final void setMsgValue(byte[] value)
    {
        FMsgValue = SBUtils.cloneArray(value);
    }

    protected int getBodyPartId()
    {
        int getBodyPartId = 0;
        getBodyPartId = FBodyPartId;
        return getBodyPartId;
    }

    protected void setBodyPartId(int value)
    {
        FBodyPartId = value;
    }

    @Override
    public void Destroy()
    {
        byte[][] __arr_FMsgType = new byte[1][];
        system.fpc_initialize_array_dynarr(__arr_FMsgType,0);
        __arr_FMsgType[0] = FMsgType;
        byte[][] __arr_FMsgValue = new byte[1][];
        system.fpc_initialize_array_dynarr(__arr_FMsgValue,0);
        __arr_FMsgValue[0] = FMsgValue;
        // releaseArrays works on the holders, and writing them back keeps the fields in step with
        // what it left there.
        SBUtils.releaseArrays(__arr_FMsgType, __arr_FMsgValue);
        FMsgType = __arr_FMsgType[0];
        FMsgValue = __arr_FMsgValue[0];
        super.Destroy();
    }

    public byte[] getMsgType()
    {
        byte[] getMsgType = new byte[0];
        getMsgType = FMsgType;
        return getMsgType;
    }

    public byte[] getMsgValue()
    {
        byte[] getMsgValue = new byte[0];
        getMsgValue = FMsgValue;
        return getMsgValue;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
  }
