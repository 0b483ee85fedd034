/*
 * Stores an integer action and a list of TElSinglePubInfo objects, and moves them to and from an
 * ASN.1 SEQUENCE that holds an INTEGER and an optional SEQUENCE of infos. Infos are created by
 * addInfo and reached by index through getInfo and removeInfo, and each one is encoded by its own
 * loadFromTag and saveToTag. This object owns the infos and frees them in removeInfo and Destroy.
 */
package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBBaseObject;

public class TElPKIPublicationInfo extends TSBBaseObject 
{
    int FAction;

    ArrayList FPubInfos = new ArrayList();

    public final int getAction() 
    {
        int result = 0;
        result = FAction;
        return result;
    }

    public final void setAction(int value) 
    {
        FAction = value;
    }

    public final TElSinglePubInfo getInfo(int index) 
    {
        TElSinglePubInfo result = null;
        // Valid indexes run from 0 to getCount()-1; anything else, including -1 or any index on an
        // empty list, throws.
        if(index >= 0 && FPubInfos.getCount() > index) 
        {
            result = (TElSinglePubInfo)(FPubInfos.getItem(index));
        } 
        else 
        {
            throw sneakyThrow(new Exception("Index out of range"));
        }

        return result;
    }

    public final int getCount() 
    {
        int result = 0;
        result = FPubInfos.getCount();
        return result;
    }

    protected final void loadFromTag(TElASN1ConstrainedTag Tag) 
    {
        TElASN1ConstrainedTag TmpTag = null;
        TElASN1ConstrainedTag Tmp = null;
        int i = 0;
        // Accepts one or two fields: an INTEGER (tag 2, primitive) and, optionally, a constructed
        // SEQUENCE of infos; zero or three fields fail.
        if(!Tag.checkType((byte)(48),true) || (Tag.getCount() < 1) || (Tag.getCount() > 2) || !Tag.getField(0).checkType((byte)(2),false) || ((Tag.getCount() == 2) && !Tag.getField(1).checkType((byte)(48),true))) 
        {
            throw new EElCertificateRequestError("Control attribute values is corrupted");
        }
        FAction = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(Tag.getField(0)));
        if(Tag.getCount() == 2) 
        {
            Tmp = (TElASN1ConstrainedTag)(Tag.getField(1));
            // Each child is decoded into a newly appended info. Infos already in the list are
            // kept, and if decoding throws, the appended info stays in the list.
            for(i = 0; i <= Tmp.getCount() - 1; i++) 
            {
                TmpTag = (TElASN1ConstrainedTag)(Tmp.getField(i));
                getInfo(this.addInfo()).loadFromTag(TmpTag);
            }

        }

    }

    protected final void saveToTag(TElASN1ConstrainedTag Tag) 
    {
        TElASN1ConstrainedTag Tmp = null;
        TElASN1ConstrainedTag TmpC = null;
        int i = 0;
        Tag.setTagId(((byte)(48)));
        SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)(Tag.getField(Tag.addField(false))),FAction);
        // Infos are written only when the action is non-zero; for example, action 0 with two infos
        // encodes just the INTEGER, and reloading that gives getCount() of 0.
        if(FAction != 0 && FPubInfos.getCount() > 0) 
        {
            Tmp = (TElASN1ConstrainedTag)(Tag.getField(Tag.addField(true)));
            Tmp.setTagId(((byte)(48)));
            for(i = 0; i <= FPubInfos.getCount() - 1; i++) 
            {
                TmpC = (TElASN1ConstrainedTag)(Tmp.getField(Tmp.addField(true)));
                ((TElSinglePubInfo)(FPubInfos.getItem(i))).saveToTag(TmpC);
            }

        }

    }

    public void Destroy() 
    {
        TElSinglePubInfo tmpI = null;
        for(int i = 0, stop = FPubInfos.getCount() - 1; i <= stop; i++) 
        {
            tmpI = (TElSinglePubInfo)(FPubInfos.getItem(i));
            Object[] tmpRef = new Object[] { tmpI };
            SBUtils.freeAndNil(tmpRef);
        }

        Object[] tmpRef0 = new Object[] { FPubInfos };
        SBUtils.freeAndNil(tmpRef0);
        FPubInfos = (ArrayList)(tmpRef0[0]);
        super.Destroy();
    }

    public final int addInfo() 
    {
        int result = 0;
        // Returns the new item's index, which loadFromTag passes straight to getInfo.
        result = FPubInfos.add_2(new TElSinglePubInfo());
        return result;
    }

    public final void removeInfo(int index) 
    {
        TElSinglePubInfo tmpI = null;
        if(index >= 0 && FPubInfos.getCount() > index) 
        {
            tmpI = (TElSinglePubInfo)(FPubInfos.getItem(index));
            Object[] tmpRef = new Object[] { tmpI };
            // The object is freed before its slot is removed, and every later item shifts down one
            // index.
            SBUtils.freeAndNil(tmpRef);
            FPubInfos.removeAt(index);
        } 
        else 
        {
            throw sneakyThrow(new Exception("Index out of range"));
        }

    }

    public TElPKIPublicationInfo() 
    {
        FAction = 0;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() 
    {
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T 
    {
        // The unchecked cast is erased at runtime, so the original Exception propagates unchanged;
        // the RuntimeException return type only lets callers write throw, which marks that path as
        // ended for the compiler.
        throw (T) thrown;
    }
}
