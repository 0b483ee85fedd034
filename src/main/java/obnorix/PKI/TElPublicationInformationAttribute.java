/*
 * Represents a control attribute carrying a hash algorithm identifier, a list of certificate
 * hashes and a publication-info object. It is encoded as one ASN.1 SEQUENCE of those three parts,
 * with the hashes placed in a nested SEQUENCE of OCTET STRINGs. saveToBuffer and loadFromBuffer
 * build or parse a temporary tag tree and free it afterwards. The publication-info part is handled
 * by TElPKIPublicationInfo's own saveToTag and loadFromTag. The publication-info object is created
 * by the constructor and lives as long as this attribute, while the hash algorithm stays null
 * until it is set or loaded.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBInteger;

public class TElPublicationInformationAttribute extends TElControlAttribute 
{
	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_PUBLISH_CERT);
	}

	/**
	 * Owned by this attribute once assigned; Destroy frees it if it is not null.
	 */
	TElAlgorithmIdentifier FHashAlgorithm = null;
	byte[][] FCertHashes;
	TElPKIPublicationInfo FPubInfo;

	public final TElAlgorithmIdentifier getHashAlgorithm()
	{
		TElAlgorithmIdentifier result = null;       
		result = FHashAlgorithm;
		return result;
	}

	public final void setHashAlgorithm(TElAlgorithmIdentifier Value)
	{
		FHashAlgorithm = Value;   
	}

	public final byte[][] getCertHashes()
	{
		byte[][] result = new byte[0][];	
		result = FCertHashes;
		return result;
	}

	/**
	 * Keeps the caller's array itself, so later edits to the array or its elements show up in the
	 * next saveToBuffer.
	 */
	public final void setCertHashes(byte[][] Value)
	{
		FCertHashes = Value;  
	}

	/**
	 * There is no setter; callers fill in publication details by changing the returned object,
	 * which this attribute owns and frees in Destroy.
	 */
	public final TElPKIPublicationInfo getPubInfo()
	{
		TElPKIPublicationInfo result = null;       
		result = FPubInfo;
		return result;
	}

	public TElPublicationInformationAttribute()
	{
		super();
		
		FCertHashes = new byte[0][];
		FPubInfo = new TElPKIPublicationInfo();		
	}	

	/**
	 * FPubInfo is freed without a null check because the constructor always creates it.
	 */
	@Override
	public void Destroy()
	{
		if (FHashAlgorithm != null)
		{
			Object[] holder = new Object[] { FHashAlgorithm };
			SBUtils.freeAndNil(holder);
			FHashAlgorithm = (TElAlgorithmIdentifier)holder[0];
		}
		Object[] holder = new Object[] { FPubInfo };
		SBUtils.freeAndNil(holder);
		FPubInfo = (TElPKIPublicationInfo)holder[0];
		super.Destroy();
	}

	/**
	 * Requires FHashAlgorithm to be set, since saveToTag is called on it directly. Returns false
	 * unless the final serialization call succeeds, and the temporary tree is freed even when an
	 * exception escapes.
	 */
	@Override
	public boolean saveToBuffer(byte[] buffer, int index,
		/* var */TSBInteger length)
	{
		boolean result;
		TElASN1ConstrainedTag tmp = null;
		TElASN1SimpleTag utag = null;
		TElASN1ConstrainedTag tag = null;
		int i = 0;

		result = false;

		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// SEQUENCE
			tag.setTagId((byte)48);
			tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			FHashAlgorithm.saveToTag(tmp);
			tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			tmp.setTagId((byte)48);
			// A null hash array counts as zero entries and produces an empty inner SEQUENCE; two
			// hashes produce an inner SEQUENCE holding two OCTET STRINGs in array order.
			for (i = 0; i <= (FCertHashes != null ? FCertHashes.length : 0) - 1; i++)
			{
				
				utag = (TElASN1SimpleTag)tmp.getField(tmp.addField(false));
				utag.setWriteHeader(false);
				utag.setContent(SBASN1.writeOctetString(FCertHashes[i]));
			}
			
			tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			FPubInfo.saveToTag(tmp);
			result = tag.saveToBuffer(buffer, index, length);
		}
		finally
		{
			Object[] holder = new Object[] { tag };
			SBUtils.freeAndNil(holder);
		}

		return result;
	}

	/**
	 * Throws EElCertificateRequestError on a parse failure or a wrong shape. Fields are replaced
	 * in order, so a failure while reading the hashes or the publication info leaves the hash
	 * algorithm, and possibly the hash array, already changed.
	 */
	@Override
	public void loadFromBuffer(byte[] buffer, int index, int length)
	{
		TElASN1ConstrainedTag tag = null;
		TElASN1ConstrainedTag seq = null;
		TElASN1ConstrainedTag tmp = null;
		TElASN1SimpleTag utag = null;
		int i = 0;

		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer, index, length))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			if (tag.getCount() != 1)
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			seq = (TElASN1ConstrainedTag)tag.getField(0);
			// Only the first two children are type-checked here; the form of the third child is
			// left to FPubInfo.loadFromTag.
			if ((!seq.checkType((byte)48, true)) || (seq.getCount() != 3) ||
				(!seq.getField(0).checkType((byte)48, true)) ||
				(!seq.getField(1).checkType((byte)48, true)))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			FHashAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class,(TElASN1ConstrainedTag)seq.getField(0));
			tmp = (TElASN1ConstrainedTag)seq.getField(1);
			// The hash array is sized to the number of children of the inner SEQUENCE before any
			// element is checked; for example, 3 children give a 3-slot array.
			byte[][] resized = new byte[tmp.getCount()][];
			system.fpc_initialize_array_dynarr(resized, 0);
			FCertHashes = (byte[][])system.fpc_setlength_dynarr_generic(FCertHashes, resized, false, true);
			for (i = 0; i <= tmp.getCount() - 1; i++)
			{
				utag = (TElASN1SimpleTag)tmp.getField(i);
				// OCTET STRING
				if (!utag.checkType((byte)4, false))
					throw new EElCertificateRequestError("Control attribute values is corrupted");

				FCertHashes[i] = utag.getContent();
			}
			tmp = (TElASN1ConstrainedTag)seq.getField(2);
			FPubInfo.loadFromTag(tmp);
		}
		finally
		{
			Object[] holder = new Object[] { tag };
			SBUtils.freeAndNil(holder);
		}
	}
    
    /**
     * Finds the static create__fpcvirtualclassmethod__ on class c and calls it, so the class
     * passed in decides which factory builds the instance.
     */
    public static TElPublicationInformationAttribute create(Class c)
    {
        // dispatches to create__fpcvirtualclassmethod__ of the given class
        __fpc_virtualclassmethod_pv_t1159 method = new __fpc_virtualclassmethod_pv_t1159();
        new __fpc_virtualclassmethod_pv_t1159(c, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(method);
        return method.invoke();
    }

    public static TElPublicationInformationAttribute create__fpcvirtualclassmethod__(Class c)
    {
        return new TElPublicationInformationAttribute();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
    	fpc_init_typed_consts_helper();
    }

    private static final class __fpc_virtualclassmethod_pv_t1159 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1159(Object o, String s, Class[] cs)
        {
            super(o, s, cs);
        }

        public __fpc_virtualclassmethod_pv_t1159(TMethod method)
        {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t1159()
        {
        }

        public final TElPublicationInformationAttribute invoke()
        {
            return (TElPublicationInformationAttribute) invokeObjectFunc(new Object[0]);
        }
    }
}
