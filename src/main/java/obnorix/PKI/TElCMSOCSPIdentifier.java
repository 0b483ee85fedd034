/*
 * Holds an OCSP responder identifier and a time, and reads or writes them as a SEQUENCE of a
 * responder choice followed by a GeneralizedTime. The responder is either a name under context tag
 * [1] or a key-hash OCTET STRING under context tag [2]. saveToTag picks the form according to
 * whether a key hash is set. The responder object is created with the instance and freed in
 * Destroy.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElOCSPResponderID;

public class TElCMSOCSPIdentifier extends TObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

    protected TElOCSPResponderID FResponderID = new TElOCSPResponderID();
    /**
     * The time starts at the date for OA value 0.0, the same value that clear restores.
     */
    protected Date FTime = SBUtils.dateTimeFromOADate(0.0);

    protected final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag responderID = null;
        clear();
        // clear runs first, so a tag rejected here leaves the identifier cleared. The outer shape
        // is checked strictly, but the responder choice below is not. An unexpected tag or child
        // count there leaves the responder cleared and raises no error.
        if (((tag.getTagId() & 0xff) != 48) || (tag.getCount() != 2) || !tag.getField(0).getIsConstrained() || !tag.getField(1).checkType((byte) 24, false))
            throw new EElCMSError(9221, "Invalid OCSP Identifier");
        responderID = (TElASN1ConstrainedTag) tag.getField(0);
        // -95 and -94 are the signed byte forms of the constructed context tags [1] and [2].
        if (responderID.checkType((byte) -95, true))
        {
            if ((responderID.getCount() == 1) && responderID.getField(0).checkType((byte) 48, true))
                FResponderID.getName().loadFromTag((TElASN1ConstrainedTag) responderID.getField(0), false);
        }
        else if (responderID.checkType((byte) -94, true) && (responderID.getCount() == 1) && responderID.getField(0).checkType((byte) 4, false))
            FResponderID.setSHA1KeyHash(((TElASN1SimpleTag) responderID.getField(0)).getContent());
        // The time element's content bytes are read as a string and parsed as GeneralizedTime.
        FTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes((((TElASN1SimpleTag) tag.getField(1))).getContent()));
    }

    protected final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag responderID = null;
        TElASN1SimpleTag time = null;
        tag.setTagId((byte) 48);
        responderID = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
        byte[] keyHash = FResponderID.getSHA1KeyHash();
        // A null or empty key hash selects the name form. Any non-empty hash selects the key-hash
        // form, even if a name is also set.
        boolean byName = (keyHash != null ? keyHash.length : 0) <= 0;
        if (byName)
        {
            responderID.setTagId((byte) -95);
            TElASN1ConstrainedTag nameTag = (TElASN1ConstrainedTag) responderID.getField(responderID.addField(true));
            FResponderID.getName().saveToTag(nameTag);
        }
        else 
        {
            responderID.setTagId((byte) -94);
            TElASN1SimpleTag name = (TElASN1SimpleTag) responderID.getField(responderID.addField(false));
            name.setTagId((byte) 4);
            name.setContent(SBUtils.cloneArray(FResponderID.getSHA1KeyHash()));
        }
        time = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        time.setTagId((byte) 24);
        time.setContent(SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FTime)));
    }

    @Override
    public void Destroy()
    {
        Object[] responderRef = new Object[] { FResponderID };
        SBUtils.freeAndNil(responderRef);
        FResponderID = (TElOCSPResponderID) responderRef[0];
        super.Destroy();
    }

    public final void assign(TElCMSOCSPIdentifier src)
    {
        // The name and the key hash are copied into the existing responder object, which stays
        // owned by this instance.
        FResponderID.getName().assign(src.getResponderID().getName());
        FResponderID.setSHA1KeyHash(SBUtils.cloneArray(src.getResponderID().getSHA1KeyHash()));
        // The Date reference is shared with src and is not copied.
        FTime = src.FTime;
    }

    public final void clear()
    {
        FResponderID.clear();
        FTime = SBUtils.dateTimeFromOADate(0.0);
    }

    public TElOCSPResponderID getResponderID()
    {
        return FResponderID;
    }

    public Date getTime()
    {
        return FTime;
    }

    public void setTime(Date Value)
    {
        FTime = Value;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
