/*
 * Holds one of three alternative forms of a certification request and converts it to and from an
 * ASN.1 tag whose context-specific id picks the form: [0] for a tagged certification request
 * object, [1] for raw CRMF message bytes, and [2] for an externally defined request object.
 * loadFromTag fills the field that matches the tag id. saveToTag writes the first field that is
 * set, in the same priority order that getType uses, and getRequestType reports that choice.
 * Destroy releases the two object fields.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TSBBaseObject;

public class TElTaggedRequest extends TSBBaseObject
{
    /**
     * Set only by its setter or by loading a [0] tag; when non-null it takes priority over both
     * other fields in getType and saveToTag.
     */
    TElTaggedCertificationRequest FTaggedCertificationRequest;
    /**
     * Holds the encoded [1] element; an empty array counts as unset, so the constructor starts it
     * empty.
     */
    byte FCertReqMsg[];
    TElExternallyDefinedCertificationRequest FExternallyDefinedCertificationRequest;

    public TElTaggedRequest()
    {
        FTaggedCertificationRequest = null;
        FCertReqMsg = SBUtils.emptyArray();
        FExternallyDefinedCertificationRequest = null;
    }

    /**
     * The priority is the tagged request, then non-empty CRMF bytes, then the external request.
     * For example, with 10 bytes in FCertReqMsg and an external request also set, the result is
     * trtCRMF; a null or empty array with both objects null gives trtUnknown.
     */
    final TSBTaggedRequestType getType()
    {
        TSBTaggedRequestType result = TSBTaggedRequestType.trtUnknown;
        if (FTaggedCertificationRequest == null)
            if ((FCertReqMsg == null ? 0 : FCertReqMsg.length) <= 0)
            {
                if (getExternallyDefinedCertificationRequest() == null)
                    result = TSBTaggedRequestType.trtUnknown;
                else
                    result = TSBTaggedRequestType.trtExternal;
            } else
            {
                result = TSBTaggedRequestType.trtCRMF;
            }
        else
        {
            result = TSBTaggedRequestType.trtPKCS10;
        }
        return result;
    }

    public final TElTaggedCertificationRequest getTaggedCertificationRequest()
    {
        return FTaggedCertificationRequest;
    }

    public final void setTaggedCertificationRequest(TElTaggedCertificationRequest value)
    {
        FTaggedCertificationRequest = value;
    }

    public final byte[] getCertReqMsg()
    {
        return FCertReqMsg;
    }

    public final void setCertReqMsg(byte[] value)
    {
        FCertReqMsg = SBUtils.cloneArray(value);
    }

    public final TElExternallyDefinedCertificationRequest getExternallyDefinedCertificationRequest()
    {
        return FExternallyDefinedCertificationRequest;
    }

    public final void setExternallyDefinedCertificationRequest(TElExternallyDefinedCertificationRequest value)
    {
        FExternallyDefinedCertificationRequest = value;
    }

    /**
     * Only the field for the matched tag is touched; fields set earlier keep their values and
     * their priority in getType. Any other tag id raises EElCertificateRequestError.
     */
    protected final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        if (tag.checkType((byte)0xa0, true))
        {
            FTaggedCertificationRequest = new TElTaggedCertificationRequest();
            FTaggedCertificationRequest.loadFromTag(tag);
        } else
        if (tag.checkType((byte)0xa1, true))
        {
            // The element is stored by writing the tag itself back out, so the bytes are a full
            // encoding that saveToTag can parse again.
            FCertReqMsg = new byte[0];
            // first call reports the required size, second call fills the buffer
            byte buf[][] = new byte[][] {
                FCertReqMsg
            };
            int size[] = new int[] {
                0
            };
            tag.saveToBuffer(buf, 0, size);
            FCertReqMsg = buf[0];
            int j = size[0];
            // Resizes the array to the length reported by the first call, so the second call has
            // exactly that much room.
            FCertReqMsg = (byte[])system.fpc_setlength_dynarr_generic(FCertReqMsg, new byte[j], false, true);
            buf = new byte[][] {
                FCertReqMsg
            };
            size = new int[] {
                j
            };
            tag.saveToBuffer(buf, 0, size);
            FCertReqMsg = buf[0];
            j = size[0];
            // Cuts the array to the length the second call actually wrote.
            FCertReqMsg = (byte[])system.fpc_setlength_dynarr_generic(FCertReqMsg, new byte[j], false, true);
        } else
        if (tag.checkType((byte)0xa2, true))
        {
            // An external request set beforehand is reused; otherwise a new one is created.
            if (FExternallyDefinedCertificationRequest == null)
                FExternallyDefinedCertificationRequest = new TElExternallyDefinedCertificationRequest();
            FExternallyDefinedCertificationRequest.loadFromTag(tag);
        } else
        {
            throw new EElCertificateRequestError("Invalid full PKI request data");
        }
    }

    /**
     * With no form set, this raises EElCertificateRequestError. For the CRMF form the stored bytes
     * are parsed into the tag and its id is then forced to 0xa1, so bytes with another outer tag
     * still save as [1].
     */
    protected final void saveToTag(TElASN1ConstrainedTag tag)
    {
        if (FTaggedCertificationRequest == null)
            if ((FCertReqMsg == null ? 0 : FCertReqMsg.length) == 0 || (FCertReqMsg == null ? 0 : FCertReqMsg.length) <= 0)
            {
                if (FExternallyDefinedCertificationRequest == null)
                    throw new EElCertificateRequestError("Wrong parameters set");
                FExternallyDefinedCertificationRequest.saveToTag(tag);
            } else
            {
                if (!tag.loadFromBuffer(FCertReqMsg, 0, FCertReqMsg == null ? 0 : FCertReqMsg.length))
                    throw new EElCertificateRequestError("Wrong parameters set");
                tag.setTagId((byte)0xa1);
            }
        else
            FTaggedCertificationRequest.saveToTag(tag);
    }

    /**
     * Each object goes to freeAndNil in a one-element array, and the slot's resulting value is
     * written back to the field.
     */
    public void Destroy()
    {
        if (FTaggedCertificationRequest != null)
        {
            Object tempObj[] = new Object[] {
                FTaggedCertificationRequest
            };
            SBUtils.freeAndNil(tempObj);
            FTaggedCertificationRequest = (TElTaggedCertificationRequest)tempObj[0];
        }
        if (FExternallyDefinedCertificationRequest != null)
        {
            Object tempObj1[] = new Object[] {
                FExternallyDefinedCertificationRequest
            };
            SBUtils.freeAndNil(tempObj1);
            FExternallyDefinedCertificationRequest = (TElExternallyDefinedCertificationRequest)tempObj1[0];
        }
        super.Destroy();
    }

    /**
     * Gives the same result as getType, which is package-private.
     */
    public final TSBTaggedRequestType getRequestType()
    {
        TSBTaggedRequestType result = TSBTaggedRequestType.trtUnknown;
        result = getType();
        return result;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
