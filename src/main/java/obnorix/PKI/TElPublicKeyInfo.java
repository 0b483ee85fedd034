/*
 * Holds an algorithm identifier and a public key, which are written into and read from a
 * caller-supplied ASN.1 tag as a context-specific [6] element containing a SEQUENCE and a BIT
 * STRING. The algorithm identifier is owned by this object and freed in Destroy.
 */
package obnorix.PKI;

import obnorix.Base.SBASN1;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBBaseObject;
import java.util.Arrays;

public class TElPublicKeyInfo extends TSBBaseObject 
{
	TElAlgorithmIdentifier FAlgorithm;
	byte[] FPublicKey;

	public final TElAlgorithmIdentifier getAlgorithm()
	{
		TElAlgorithmIdentifier result = null;	
		result = FAlgorithm;
		return result;
	}

	public final void setAlgorithm(TElAlgorithmIdentifier Value)
	{
		FAlgorithm = Value;
	}

	public final byte[] getPublicKey()
	{
		byte[] result = new byte[0];	
		result = FPublicKey;
		return result;
	}

	public final void setPublicKey(byte[] Value)
	{
		FPublicKey = SBUtils.cloneArray(Value);
	}

	public TElPublicKeyInfo()
	{
		super();

		FAlgorithm = null;
		FPublicKey = new byte[0];
	}
	
	/**
	 * Requires FAlgorithm to be set. The caller's tag has its id overwritten and gets two fields
	 * added. (byte)-90 is 0xA6, made of 0x80 for context class, plus 0x20 for constructed, plus
	 * tag number 6.
	 */
	protected final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1ConstrainedTag tmp = null;
		TElASN1SimpleTag utag = null;

		// constructed context-specific [6]
		tag.setTagId((byte)-90);
		tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
		FAlgorithm.saveToTag(tmp);
		utag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
		utag.setWriteHeader(false);
		utag.setContent(SBASN1.writeBitString(FPublicKey));
	}

	/**
	 * Throws EElCertificateRequestError unless the tag is a constructed [6] with exactly two
	 * children: a constructed SEQUENCE followed by a primitive BIT STRING.
	 */
	protected final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		// [6] { SEQUENCE, BIT STRING }
		if ((!tag.checkType((byte)-90, true)) || (tag.getCount() != 2) ||
			(!tag.getField(0).checkType((byte)48, true)) ||
			(!tag.getField(1).checkType((byte)3, false)))
			throw new EElCertificateRequestError("Control attribute values is corrupted");

		FAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class,(TElASN1ConstrainedTag)tag.getField(0)); 
		// This stores the BIT STRING content without the leading unused-bits byte, which
		// writeBitString adds back when saving.
		byte[] content = ((TElASN1SimpleTag)tag.getField(1)).getContent();
		// For example, content {0x00, 0x04, 0x41} becomes the 2-byte key {0x04, 0x41}; null or
		// empty content is stored as it is, since there is nothing to strip.
		FPublicKey = (content != null && content.length > 0) ? Arrays.copyOfRange(content, 1, content.length) : content;
	}

	@Override
	public void Destroy()
	{
		if (FAlgorithm != null)
		{
			Object[] holder = new Object[] { FAlgorithm };
			SBUtils.freeAndNil(holder);
			FAlgorithm = (TElAlgorithmIdentifier)holder[0];
		}
		super.Destroy();
	}

    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
    	fpc_init_typed_consts_helper();
    }
}
