/*
 * Holds a hash value together with a numeric algorithm id and the algorithm parameters, and
 * converts them to and from ASN.1. loadFromTag accepts either a bare OCTET STRING or a SEQUENCE of
 * an AlgorithmIdentifier and an OCTET STRING. saveToTag always writes the SEQUENCE form, so a hash
 * loaded from a bare OCTET STRING is saved in the longer form. The algorithm id is mapped to and
 * from its OID through SBConstants.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBPKCS7Utils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSHash extends TObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}
    protected int FHashAlgorithm;
    protected byte[] FHashAlgorithmParams;
    protected byte[] FHashValue;

    protected final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag hashAlgorithm = null;
        TElASN1SimpleTag hashValue = null;
        tag.setTagId((byte) 48);
        // The algorithm identifier comes first as a constructed child. It is built from the OID
        // looked up for FHashAlgorithm and from the stored parameters.
        hashAlgorithm = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
        SBPKCS7Utils.saveAlgorithmIdentifier(hashAlgorithm, SBConstants.getOIDByAlgorithm(FHashAlgorithm), FHashAlgorithmParams, (byte) 0, true);
        hashValue = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        hashValue.setTagId((byte) 4);
        hashValue.setContent(FHashValue);
    }

    protected final void loadFromTag(TElASN1CustomTag tag)
    {
        TElASN1ConstrainedTag hashAlgorithm = null;
        TElASN1SimpleTag hashValue = null;
    	byte[] oid = new byte[0];
    	
        // Any tag that is not an OCTET STRING must be a constructed SEQUENCE with exactly two
        // children, a SEQUENCE followed by an OCTET STRING. Anything else raises EElCMSError.
        if (!tag.checkType((byte) 4, false))
        {
            if (!tag.getIsConstrained() || ((tag.getTagId() & 0xff) != 48) || (((TElASN1ConstrainedTag) tag).getCount() != 2) || !((TElASN1ConstrainedTag) tag).getField(0).checkType((byte) 48, true) || !((TElASN1ConstrainedTag) tag).getField(1).checkType((byte) 4, false))
                throw new EElCMSError(9225, "Invalid other hash");
            hashAlgorithm = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag).getField(0);
            hashValue = (TElASN1SimpleTag) ((TElASN1ConstrainedTag) tag).getField(1);
            // processAlgorithmIdentifier returns the OID and the parameters through one-element
            // holders, and their contents are then copied back into the local OID and the field.
            byte[][] oidRef = new byte[1][];
            system.fpc_initialize_array_dynarr(oidRef, 0);
            oidRef[0] = oid;
            byte[][] paramsRef = new byte[1][];
            system.fpc_initialize_array_dynarr(paramsRef, 0);
            paramsRef[0] = FHashAlgorithmParams;
            SBPKCS7Utils.processAlgorithmIdentifier(hashAlgorithm, oidRef, paramsRef, false);
            oid = oidRef[0];
            FHashAlgorithmParams = paramsRef[0];
            // The OID is turned into the numeric algorithm id, and the temporary OID holder is
            // released afterwards.
            FHashAlgorithm = SBConstants.getAlgorithmByOID(oid, false);
            SBUtils.releaseArray(oidRef);
            FHashValue = hashValue.getContent();
        }
        else 
        {
            // a bare OCTET STRING carries a hash with the default algorithm
            FHashAlgorithm = 28929;
            // This branch never touches FHashAlgorithmParams, so parameters from an earlier load
            // are kept.
            FHashValue = ((TElASN1SimpleTag) tag).getContent();
        }
    }

    public final void setHashAlgorithmParams(byte[] v)
    {
        FHashAlgorithmParams = SBUtils.cloneArray(v);
    }

    public final void setHashValue(byte[] v)
    {
        FHashValue = SBUtils.cloneArray(v);
    }
    
    @Override
    public void Destroy()
    {
        byte[][] paramsRef = new byte[1][];
        system.fpc_initialize_array_dynarr(paramsRef, 0);
        paramsRef[0] = FHashAlgorithmParams;
        byte[][] valueRef = new byte[1][];
        system.fpc_initialize_array_dynarr(valueRef, 0);
        valueRef[0] = FHashValue;
        SBUtils.releaseArrays(paramsRef, valueRef);
        FHashAlgorithmParams = paramsRef[0];
        FHashValue = valueRef[0];
        super.Destroy();
    }

    public final void clear()
    {
        // clear sets the algorithm id to this fixed value and makes both arrays empty arrays
        // rather than null.
        FHashAlgorithm = 32767;
        FHashAlgorithmParams = SBUtils.emptyArray();
        FHashValue = SBUtils.emptyArray();
    }

    public int getHashAlgorithm()
    {
        return FHashAlgorithm;
    }

    public void setHashAlgorithm(int Value)
    {
        FHashAlgorithm = Value;
    }

    public byte[] getHashAlgorithmParams()
    {
        return FHashAlgorithmParams;
    }

    public byte[] getHashValue()
    {
        // The stored array itself is returned, so changes a caller makes to it show up in this
        // object. By contrast, setHashValue stores the result of cloneArray.
        return FHashValue;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
