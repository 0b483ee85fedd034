/*
 * Models a CRL extension whose content is a TElGeneralNames list of issuer names. Its OID is fixed
 * and cannot be set. setValue stores the raw bytes through the base class and then decodes them
 * into the names. getValue encodes the bytes again from the names on every call.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElCertificateIssuerCRLExtension extends TElCustomExtension
{
    TElGeneralNames FIssuer;

    /**
     * Only the issuer names are reset here; this method does not call the base clear.
     */
    protected void clear(  )
    {
        FIssuer.clear();
    }

    public byte[] getOID(  )
    {
        byte[] result = null;
        result = TByteArrayConst.assign(SBCRL.SB_OID_EXT_CERTIFICATEISSUER);
        return result;
    }

    public void setOID( byte[] oid )
    {
    }

    public void setValue( byte[] value )
    {
		TElASN1ConstrainedTag tmpTag = null;
        // The base class gets the raw bytes even when the parse below fails or finds nothing
        // usable.
        super.setValue( value);

        tmpTag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The names are loaded only when the buffer parses, has at least one field and that
            // first field is constrained; otherwise the issuer names stay as they were.
            if (tmpTag.loadFromBuffer(value))
            {
                if (tmpTag.getCount() >= 1)
                {
                    if (tmpTag.getField(0).getIsConstrained())
                        FIssuer.loadFromTag((TElASN1ConstrainedTag)tmpTag.getField(0), false);
                }
            }
        }
        finally
        {        	
            Object[] objholder = new Object[1];
            objholder[0] = tmpTag;
        	SBUtils.freeAndNil(objholder);
        } 
    }

    public byte[] getValue(  )
    {
        byte[] result = null;
        result = new byte[0];
        TElASN1ConstrainedTag tmpTag = null;
        byte[] tmpVal = null;
        int tmpValLen = 0;
        tmpVal = new byte[0];
        tmpTag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The result comes from the current issuer names, not from the bytes passed to
            // setValue, so edits made through getIssuer show up here.
            FIssuer.saveToTag(tmpTag);
            tmpValLen = 0;
            // first pass only reports the required buffer length
            byte[][] tmpValHolder = new byte[][] { tmpVal };
            int[] tmpValLenHolder = new int[] { tmpValLen };
            tmpTag.saveToBuffer(tmpValHolder, tmpValLenHolder);
            tmpVal = tmpValHolder[0];
            tmpValLen = tmpValLenHolder[0];
            tmpVal = (byte[])system.fpc_setlength_dynarr_generic(tmpVal, new byte[tmpValLen], false, true);
            tmpValHolder = new byte[][] { tmpVal };
            tmpValLenHolder = new int[] { tmpValLen };
            tmpTag.saveToBuffer(tmpValHolder, tmpValLenHolder);
            tmpVal = tmpValHolder[0];
            tmpValLen = tmpValLenHolder[0];
            // The second pass reports how many bytes it wrote, and the array is cut to that
            // length.
            tmpVal = (byte[])system.fpc_setlength_dynarr_generic(tmpVal, new byte[tmpValLen], false, true);
            result = tmpVal;
        }
        finally
        {
            Object[] objholder = new Object[1];
            objholder[0] = tmpTag;
        	SBUtils.freeAndNil(objholder);
        }
            return result;
    }

    public void Destroy()
    {
        /*free up */
        Object[] objholder = new Object[1];
        // The names object is freed before the base Destroy runs.
        objholder[0] = FIssuer;
    	SBUtils.freeAndNil(objholder);
        FIssuer = (TElGeneralNames)objholder[0];
        super.Destroy();
    }

    public TElCertificateIssuerCRLExtension(  )
    {
        super();
        FIssuer = new TElGeneralNames();
    }

    public TElGeneralNames getIssuer(  )
    {
		TElGeneralNames result = null;
		result = FIssuer;
        return result;
    }

    static 
    {
        fpc_init_typed_consts_helper(); 
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
