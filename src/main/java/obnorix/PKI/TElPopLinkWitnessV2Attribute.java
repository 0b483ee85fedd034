/*
 * Represents a control attribute that carries a key-generation algorithm identifier, a MAC
 * algorithm identifier and a witness byte string, and converts it to and from an ASN.1 SEQUENCE of
 * those three items. saveToBuffer builds a temporary tag tree from the fields and serializes it.
 * loadFromBuffer parses a buffer into a temporary tree, checks its shape and replaces the fields
 * from it. Both algorithm identifiers are owned by the instance and freed in Destroy. The static
 * create method picks the factory of a given class at run time.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBInteger;

public class TElPopLinkWitnessV2Attribute extends TElControlAttribute 
{
	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_POP_LINK_WITNESS_V2);
	}

	TElAlgorithmIdentifier FKeyGenAlgID;
	TElAlgorithmIdentifier FMacAlgID;
	byte[] FWitness;

	public final TElAlgorithmIdentifier getKeyGenAlgID()
	{
		TElAlgorithmIdentifier result = null;        
		result = FKeyGenAlgID;
		return result;
	}

	/**
	 * Stores the reference as given, and Destroy later frees whatever object is held here, so the
	 * caller should not free it separately.
	 */
	public final void setKeyGenAlgID(TElAlgorithmIdentifier Value)
	{
		FKeyGenAlgID = Value;    
	}
	
	public final TElAlgorithmIdentifier getMacAlgID()
	{
		TElAlgorithmIdentifier result = null;        
		result = FMacAlgID;
		return result;
	}

	public final void setMacAlgID(TElAlgorithmIdentifier Value)
	{
		FMacAlgID = Value;    
	}

	/**
	 * Returns the internal array itself, so changes the caller makes to it alter this attribute's
	 * witness.
	 */
	public final byte[] getWitness()
	{
		byte[] result = new byte[0];	
		result = FWitness;
		return result;
	}

	public final void setWitness(byte[] Value)
	{
		FWitness = SBUtils.cloneArray(Value);
	}

	public TElPopLinkWitnessV2Attribute()
	{
		super();
		
		FKeyGenAlgID = null;
		FMacAlgID = null;
		FWitness = SBUtils.emptyArray();		
	}
	
	/**
	 * Each algorithm identifier is passed in a one-element array so freeAndNil can clear it, and
	 * the field is read back from the array afterwards; null fields are skipped.
	 */
	@Override
	public void Destroy()
	{
		if (FKeyGenAlgID != null)
		{
			Object[] holder = new Object[] { FKeyGenAlgID };
			SBUtils.freeAndNil(holder);
			FKeyGenAlgID = (TElAlgorithmIdentifier)holder[0];
		}
		if (FMacAlgID != null)
		{
			Object[] holder = new Object[] { FMacAlgID };
			SBUtils.freeAndNil(holder);
			FMacAlgID = (TElAlgorithmIdentifier)holder[0];
		}
		super.Destroy();
	}

	/**
	 * Requires both algorithm identifiers to be set, since saveToTag is called on them without a
	 * null check and a null one throws NullPointerException. Returns false unless the final
	 * serialization call succeeds, and the temporary tree is freed in the finally block even when
	 * an exception escapes.
	 */
	@Override
	public boolean saveToBuffer(byte[] buffer, int index,
		/* var */TSBInteger length)
	{
		boolean result;
		TElASN1ConstrainedTag tmp = null;
		TElASN1ConstrainedTag tag = null;
		TElASN1SimpleTag utag = null;

		result = false;

		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// SEQUENCE
			tag.setTagId((byte)48);
			tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			FKeyGenAlgID.saveToTag(tmp);
			tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			FMacAlgID.saveToTag(tmp);
			utag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
			// Header writing is turned off and the content comes from writeOctetString, which is
			// how this element becomes the OCTET STRING (tag 4) that loadFromBuffer checks for.
			utag.setWriteHeader(false);
			utag.setContent(SBASN1.writeOctetString(FWitness));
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
	 * Any parse failure or shape mismatch throws EElCertificateRequestError; the fields are
	 * assigned only after every structure check has passed, so a buffer rejected by those checks
	 * leaves them untouched.
	 */
	@Override
	public void loadFromBuffer(byte[] buffer, int index, int length)
	{
		TElASN1ConstrainedTag tag = null;
		TElASN1ConstrainedTag seq = null;
		TElASN1ConstrainedTag tmp = null;
		TElASN1SimpleTag utag = null;

		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer, index, length))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			// The loaded tag acts as a container, and exactly one top-level constructed element is
			// accepted; for example, a buffer holding two back-to-back SEQUENCEs gives a count of
			// 2 and is rejected.
			if ((tag.getCount() != 1) || (!tag.getField(0).getIsConstrained()))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			seq = (TElASN1ConstrainedTag)tag.getField(0);
			// SEQUENCE, SEQUENCE, OCTET STRING
			if ((seq.getCount() != 3) || (!seq.getField(0).checkType((byte)48, true)) ||
				(!seq.getField(1).checkType((byte)48, true)) ||
				(!seq.getField(2).checkType((byte)4, false)))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			tmp = (TElASN1ConstrainedTag)seq.getField(0);
			FKeyGenAlgID = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, tmp);

			tmp = (TElASN1ConstrainedTag)seq.getField(1);
			FMacAlgID = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, tmp);

			utag = (TElASN1SimpleTag)seq.getField(2);
			// The witness is taken directly from the parsed tag's content, without going through
			// setWitness.
			FWitness = utag.getContent();
		}
		finally
		{
			Object[] holder = new Object[] { tag };
			SBUtils.freeAndNil(holder);
		}
	}

    /**
     * Looks up a static method named create__fpcvirtualclassmethod__ that takes a Class on c and
     * invokes it, so passing a subclass's Class yields that subclass's instance when the subclass
     * declares its own such method.
     */
    public static TElPopLinkWitnessV2Attribute create(Class c)
    {
        // dispatches to create__fpcvirtualclassmethod__ of the given class
        __fpc_virtualclassmethod_pv_t539 method = new __fpc_virtualclassmethod_pv_t539();
        new __fpc_virtualclassmethod_pv_t539(c, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(method);
        return method.invoke();
    }

    public static TElPopLinkWitnessV2Attribute create__fpcvirtualclassmethod__(Class c)
    {
        return new TElPopLinkWitnessV2Attribute();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
    	fpc_init_typed_consts_helper();
    }

    private static final class __fpc_virtualclassmethod_pv_t539 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t539(Object o, String s, Class[] cs)
        {
            super(o, s, cs);
        }

        public __fpc_virtualclassmethod_pv_t539(TMethod method)
        {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t539()
        {
        }

        public final TElPopLinkWitnessV2Attribute invoke()
        {
            return (TElPopLinkWitnessV2Attribute) invokeObjectFunc(new Object[0]);
        }
    }
}
