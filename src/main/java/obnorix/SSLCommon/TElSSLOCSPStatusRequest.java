/*
 * Holds the data of an OCSP status request: a list of responder IDs, each a byte array, and one
 * extensions byte array. The responder ID list can be resized, and setResponderID and
 * setExtensions store copies of what they are given.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElByteArrayList;

public class TElSSLOCSPStatusRequest extends TObject
{
    public final int getResponderIDCount()
    {
        return FResponderIDs.getCount();
    }

    /**
     * Shrinks by deleting from the end and grows by appending empty arrays. For example, going
     * from 3 to 1 deletes index 2 and then index 1, and an equal count changes nothing.
     */
    public final void setResponderIDCount(int value)
    {
        if (FResponderIDs.getCount() > value)
        {
            while (FResponderIDs.getCount() > value)
            {
                FResponderIDs.delete(FResponderIDs.getCount() - 1);
            }

            return;
        }

        if (FResponderIDs.getCount() < value)
        {
            while (FResponderIDs.getCount() < value)
            {
                FResponderIDs.add(SBUtils.emptyArray());
            }

            return;
        }

    }

    public final void setExtensions(byte[] value)
    {
        FExtensions = SBUtils.cloneArray(value);
    }

    public final byte[] getResponderID(int index)
    {
        byte[] result = new byte[0];
        result = FResponderIDs.getItem(index);
        return result;
    }

    /**
     * Stores a clone, so later changes to the caller's array do not reach the list.
     */
    public final void setResponderID(int index, byte[] value)
    {
        FResponderIDs.setItem(index, SBUtils.cloneArray(value));
    }

    @Override
    public void Destroy() 
    {
        // Destroy releases the extensions array and frees the responder ID list.
        byte[][] extensionsRef = new byte[][] { FExtensions };
        SBUtils.releaseArray(extensionsRef);
        FExtensions = extensionsRef[0];
        Object[] responderIDsRef = new Object[] { FResponderIDs };
        SBUtils.freeAndNil(responderIDsRef);
        FResponderIDs = (TElByteArrayList) responderIDsRef[0];
        super.Destroy(); 
    }

    byte[] FExtensions;
    public byte[] getExtensions ()
    {
            byte[] result = new byte[0];
            result = FExtensions;
            return result;
    }

    TElByteArrayList FResponderIDs = new TElByteArrayList();
}
