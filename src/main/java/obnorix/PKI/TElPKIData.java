/*
 * Holds four ordered lists (control attributes, tagged requests, tagged content infos and other
 * messages) and converts them to and from one ASN.1 structure. saveToBuffer builds a SEQUENCE with
 * four child SEQUENCEs that hold the lists in that fixed order, and each item writes itself
 * through its own saveToTag. loadFromBuffer checks for the same four-part shape and appends one
 * new object per child tag through each type's loadFromTag. The instance owns every item: Destroy
 * frees the items and then the lists, and the getters hand out the live lists, so anything a
 * caller adds there is freed with this object.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TSBBaseObject;

public class TElPKIData extends TSBBaseObject 
{
    /**
     * Control attributes; every item must be a TElTaggedAttribute, since Destroy and saveToBuffer
     * cast to that type.
     */
    ArrayList FControlSequence = new ArrayList();

    /**
     * Tagged requests, cast to TElTaggedRequest wherever they are read.
     */
    ArrayList FReqSequence = new ArrayList();

    /**
     * Tagged content infos, cast to TElTaggedContentInfo wherever they are read.
     */
    ArrayList FCMSSequence = new ArrayList();

    /**
     * Other messages, cast to TElOtherMsg wherever they are read.
     */
    ArrayList FOtherMsgSequence = new ArrayList();

    /**
     * Frees every element of the four lists before the lists themselves, so an item must not be
     * freed anywhere else once it has been added.
     */
    public void Destroy() 
    {
        TElTaggedAttribute vControl;
        TElTaggedRequest vRequest;
        TElTaggedContentInfo vCMS;
        TElOtherMsg vOther;
        for(int i = 0, stop = FControlSequence.getCount() - 1; i <= stop; i++) 
        {
            vControl = (TElTaggedAttribute)(FControlSequence.getItem(i));
            // The one-element array lets freeAndNil take the item by reference; the list slot
            // itself is left as is, which is harmless because the list is freed right after.
            Object[] tmpRef = new Object[] { vControl };
            SBUtils.freeAndNil(tmpRef);
        }

        for(int i = 0, stop = FReqSequence.getCount() - 1; i <= stop; i++) 
        {
            vRequest = (TElTaggedRequest)(FReqSequence.getItem(i));
            Object[] tmpRef = new Object[] { vRequest };
            SBUtils.freeAndNil(tmpRef);
        }

        for(int i = 0, stop = FCMSSequence.getCount() - 1; i <= stop; i++) 
        {
            vCMS = (TElTaggedContentInfo)(FCMSSequence.getItem(i));
            Object[] tmpRef = new Object[] { vCMS };
            SBUtils.freeAndNil(tmpRef);
        }

        for(int i = 0, stop = FOtherMsgSequence.getCount() - 1; i <= stop; i++) 
        {
            vOther = (TElOtherMsg)(FOtherMsgSequence.getItem(i));
            Object[] tmpRef = new Object[] { vOther };
            SBUtils.freeAndNil(tmpRef);
        }

        Object[] tmpRef0 = new Object[] { FControlSequence };
        SBUtils.freeAndNil(tmpRef0);
        // Reading the array slot back makes the field hold whatever freeAndNil left there, not the
        // freed list.
        FControlSequence = (ArrayList)(tmpRef0[0]);
        Object[] tmpRef1 = new Object[] { FReqSequence };
        SBUtils.freeAndNil(tmpRef1);
        FReqSequence = (ArrayList)(tmpRef1[0]);
        Object[] tmpRef2 = new Object[] { FCMSSequence };
        SBUtils.freeAndNil(tmpRef2);
        FCMSSequence = (ArrayList)(tmpRef2[0]);
        Object[] tmpRef3 = new Object[] { FOtherMsgSequence };
        SBUtils.freeAndNil(tmpRef3);
        FOtherMsgSequence = (ArrayList)(tmpRef3[0]);
        super.Destroy();
    }

    /**
     * buffer[0] and length[0] are passed on to the root tag's saveToBuffer, and whatever that call
     * leaves in them is copied back to the caller; the result is that call's success flag.
     */
    public final boolean saveToBuffer(byte[][] buffer, int offset, int[] length) 
    {
        boolean result = false;
        TElASN1ConstrainedTag req = null;
        TElASN1ConstrainedTag ctrl = null;
        TElASN1ConstrainedTag cms = null;
        TElASN1ConstrainedTag oth = null;
        TElASN1ConstrainedTag tmpRoot = null;
        TElASN1ConstrainedTag tmpContent = null;
        int i = 0;
        boolean success = false;

        // tmpRoot is owned here and freed in the finally block, which also runs on the normal
        // return, so the built tree never outlives the call.
        tmpRoot = TElASN1ConstrainedTag.createInstance();
        try 
        {
            // Tag id 48 (0x30) is the constructed ASN.1 SEQUENCE; the outer wrapper and all four
            // sections use it.
            tmpRoot.setTagId((byte)(48));

            // A section is added even when its list is empty, which gives an empty SEQUENCE;
            // loadFromBuffer relies on this because it demands exactly four children.
            tmpContent = (TElASN1ConstrainedTag)(tmpRoot.getField(tmpRoot.addField(true)));
            tmpContent.setTagId((byte)(48));

            for(i = 0; i <= FControlSequence.getCount() - 1; i++) 
            {
                // Each item gets a fresh child tag and fills it itself, so the list order becomes
                // the encoding order.
                ctrl = (TElASN1ConstrainedTag)(tmpContent.getField(tmpContent.addField(true)));
                ((TElTaggedAttribute)(FControlSequence.getItem(i))).saveToTag(ctrl);
            }

            tmpContent = (TElASN1ConstrainedTag)(tmpRoot.getField(tmpRoot.addField(true)));
            tmpContent.setTagId((byte)(48));

            for(i = 0; i <= FReqSequence.getCount() - 1; i++) 
            {
                req = (TElASN1ConstrainedTag)(tmpContent.getField(tmpContent.addField(true)));
                ((TElTaggedRequest)(FReqSequence.getItem(i))).saveToTag(req);
            }

            tmpContent = (TElASN1ConstrainedTag)(tmpRoot.getField(tmpRoot.addField(true)));
            tmpContent.setTagId((byte)(48));

            for(i = 0; i <= FCMSSequence.getCount() - 1; i++) 
            {
                cms = (TElASN1ConstrainedTag)(tmpContent.getField(tmpContent.addField(true)));
                ((TElTaggedContentInfo)(FCMSSequence.getItem(i))).saveToTag(cms);
            }

            tmpContent = (TElASN1ConstrainedTag)(tmpRoot.getField(tmpRoot.addField(true)));
            tmpContent.setTagId((byte)(48));

            for(i = 0; i <= FOtherMsgSequence.getCount() - 1; i++) 
            {
                oth = (TElASN1ConstrainedTag)(tmpContent.getField(tmpContent.addField(true)));
                ((TElOtherMsg)(FOtherMsgSequence.getItem(i))).saveToTag(oth);
            }

            // The caller's values go into local holders, are passed on, and are copied back
            // afterwards, so the caller sees any buffer or length that the root tag's saveToBuffer
            // replaced.
            byte[][] tmpRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpRef1,0);

            tmpRef1[0] = buffer[0];

            int[] tmpRef0 = new int[1];
            tmpRef0[0] = length[0];

            success = tmpRoot.saveToBuffer(tmpRef1, offset, tmpRef0);

            buffer[0] = tmpRef1[0];

            length[0] = tmpRef0[0];

            result = success;

            return result;
        } finally 
        {
            Object[] tmpRef = new Object[] { tmpRoot };
            SBUtils.freeAndNil(tmpRef);
        }
    }

    /**
     * Decodes the given bytes and appends the decoded items to the lists; existing items are kept,
     * so loading twice leaves duplicates. Any shape mismatch throws EElCertificateRequestError.
     */
    public final void loadFromBuffer(byte[] buffer, int offset, int length) 
    {
        int i = 0;
        TElTaggedAttribute attr = null;
        TElTaggedContentInfo cms = null;
        TElTaggedRequest req = null;
        TElOtherMsg oth = null;
        TElASN1ConstrainedTag curTag = null;
        TElASN1ConstrainedTag ctrl = null;
        TElASN1ConstrainedTag cmss = null;
        TElASN1ConstrainedTag reqs = null;
        TElASN1ConstrainedTag othr = null;
        TElASN1ConstrainedTag tmpRoot = null;

        tmpRoot = TElASN1ConstrainedTag.createInstance();
        try 
        {
            if(!tmpRoot.loadFromBuffer(buffer, offset, length)) 
            {
                throw new EElCertificateRequestError("Invalid full PKI request data");
            }

            // The parsed root acts as a container; its first field must be a constructed tag, and
            // that tag is then treated as the PKI data SEQUENCE.
            if((tmpRoot.getCount() == 0) || !tmpRoot.getField(0).getIsConstrained()) 
            {
                throw new EElCertificateRequestError("Invalid full PKI request data");
            }

            tmpRoot = (TElASN1ConstrainedTag)(tmpRoot.getField(0));

            // Exactly four SEQUENCE children are required, in the order control, request, CMS,
            // other, which matches what saveToBuffer writes; for example, an input with three
            // sections is rejected before any list changes.
            if(!tmpRoot.checkType((byte)(48),true) || (tmpRoot.getCount() != 4) || !tmpRoot.getField(0).checkType((byte)(48),true) || !tmpRoot.getField(1).checkType((byte)(48),true) || !tmpRoot.getField(2).checkType((byte)(48),true) || !tmpRoot.getField(3).checkType((byte)(48),true)) 
            {
                throw new EElCertificateRequestError("Invalid full PKI request data");
            }

            curTag = (TElASN1ConstrainedTag)(tmpRoot.getField(0));

            for(i = 0; i <= curTag.getCount() - 1; i++) 
            {
                ctrl = (TElASN1ConstrainedTag)(curTag.getField(i));

                // If loadFromTag throws, the half-built object is freed and the exception is
                // rethrown; items appended from earlier children stay in the lists.
                attr = new TElTaggedAttribute();
                try 
                {
                    attr.loadFromTag(ctrl);
                    FControlSequence.add_2(attr);
                } catch (Throwable e) 
                {
                    Object[] tmpRef = new Object[] { attr };
                    SBUtils.freeAndNil(tmpRef);
                    throw e;
                }
            }

            curTag = (TElASN1ConstrainedTag)(tmpRoot.getField(1));

            for(i = 0; i <= curTag.getCount() - 1; i++) 
            {
                reqs = (TElASN1ConstrainedTag)(curTag.getField(i));

                req = new TElTaggedRequest();

                try 
                {
                    req.loadFromTag(reqs);

                    FReqSequence.add_2(req);
                } catch (Throwable e) 
                {
                    Object[] tmpRef = new Object[] { req };
                    SBUtils.freeAndNil(tmpRef);
                    throw e;
                }
            }

            curTag = (TElASN1ConstrainedTag)(tmpRoot.getField(2));

            for(i = 0; i <= curTag.getCount() - 1; i++) 
            {
                cmss = (TElASN1ConstrainedTag)(curTag.getField(i));
                cms = new TElTaggedContentInfo();

                try 
                {
                    cms.loadFromTag(cmss);
                    FCMSSequence.add_2(cms);
                } catch (Throwable e) 
                {
                    Object[] tmpRef = new Object[] { cms };
                    SBUtils.freeAndNil(tmpRef);
                    throw e;
                }
            }

            curTag = (TElASN1ConstrainedTag)(tmpRoot.getField(3));

            for(i = 0; i <= curTag.getCount() - 1; i++) 
            {
                othr = (TElASN1ConstrainedTag)(curTag.getField(i));
                oth = new TElOtherMsg();
                try 
                {
                    oth.loadFromTag(othr);
                    FOtherMsgSequence.add_2(oth);
                } catch (Throwable e) 
                {
                    Object[] tmpRef = new Object[] { oth };
                    SBUtils.freeAndNil(tmpRef);
                    throw e;
                }
            }
        } finally 
        {
            Object[] tmpRef = new Object[] { tmpRoot };
            SBUtils.freeAndNil(tmpRef);
        }
    }

    /**
     * Returns the live list, not a copy; items added through it become owned by this object and
     * must match the type it casts to.
     */
    public ArrayList getControlSequence() 
    {
        ArrayList result = null;
        result = FControlSequence;
        return result;
    }

    public ArrayList getReqSequence() 
    {
        ArrayList result = null;
        result = FReqSequence;
        return result;
    }

    public ArrayList getCMSSequence() 
    {
        ArrayList result = null;
        result = FCMSSequence;
        return result;
    }

    public ArrayList getOtherMsgSequence() 
    {
        ArrayList result = null;
        result = FOtherMsgSequence;
        return result;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() 
    {
    }
}
