/*
 * Holds the Subject Directory Attributes certificate extension as a list of attributes, each an
 * OID with a list of encoded values. setValue parses the DER extension value into FAttributes,
 * clear empties it, and Destroy frees it. getOID always reports the fixed extension OID and setOID
 * ignores its argument.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/*
 * 
 *   This class represents the Subject Directory Attributes extension for X509
**/
public class TElSubjectDirectoryAttributesExtension extends TElCustomExtension
{
	/**
	 * Created in the constructor and freed in Destroy; each value is stored as the bytes
	 * saveToBuffer produces for its element.
	 */
	TElPKCS7Attributes FAttributes;

	protected void clear()
	{
		super.clear();
		FAttributes.setCount(0);
	}

	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES);
	}

	public void setOID(byte[] value)
	{
		;/* Do nothing; OID is fixed */
	}

	public void setValue(byte[] value)
	{
		int i = 0;
		int j = 0;
		TElASN1ConstrainedTag AttributeValue;
		TElASN1ConstrainedTag AttrSeq;
		TElASN1ConstrainedTag Attr;
		TElASN1SimpleTag AttrType;
		TElASN1ConstrainedTag AttrVals;
		TElASN1CustomTag AttrVal;
		byte[] AVBuffer = new byte[0];
		int AVSize = 0;

		// Existing attributes are dropped first, and input that fails to load or has another shape
		// leaves the list empty or partial without raising an error.
		super.setValue(value);
		AttrType = null;
		AttrVal = null;
		FAttributes.setCount(0);

		AttributeValue = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (AttributeValue.loadFromBuffer(value))
			{
				// Expected shape: one top-level SEQUENCE whose items are SEQUENCEs of exactly two
				// fields, an OBJECT IDENTIFIER then a SET of values. Items of any other shape are
				// skipped rather than rejected.
				if ((AttributeValue.getCount() == 1) && AttributeValue.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				{
					AttrSeq = (TElASN1ConstrainedTag)AttributeValue.getField(0);
					for (i = 0; i <= AttrSeq.getCount() - 1; i++)
					{
						if (AttrSeq.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
						{
							Attr = (TElASN1ConstrainedTag)AttrSeq.getField(i);
							if ((Attr.getCount() == 2) && Attr.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false) && Attr.getField(1).checkType(SBASN1Tree.SB_ASN1_SET, true))
							{
								FAttributes.setCount(FAttributes.getCount() + 1);
								AttrType = (TElASN1SimpleTag)Attr.getField(0);
								FAttributes.setAttribute(FAttributes.getCount() - 1, AttrType.getContent());
								AttrVals = (TElASN1ConstrainedTag)Attr.getField(1);
								for (j = 0; j <= AttrVals.getCount() - 1; j++)
								{
									AttrVal = AttrVals.getField(j);
									// first call only determines the required size
									AVSize = 0;
									byte[][] bufferRef = new byte[][] { AVBuffer };
									int[] sizeRef = new int[] { AVSize };
									// After the size is known the buffer is resized to it, the
									// second call writes the encoding, and the final resize trims
									// to the size actually written.
									AttrVal.saveToBuffer(bufferRef, sizeRef);
									AVSize = sizeRef[0];
									AVBuffer = (byte[])system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[AVSize], false, true);
									bufferRef = new byte[][] { AVBuffer };
									sizeRef = new int[] { AVSize };
									AttrVal.saveToBuffer(bufferRef, sizeRef);
									AVSize = sizeRef[0];
									AVBuffer = (byte[])system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[AVSize], false, true);
									// Values go to the entry just added at count minus one, so an
									// attribute with an empty SET keeps its OID with no values.
									FAttributes.getValue(FAttributes.getCount() - 1).add(AVBuffer);
								}
							}
						}
					}
				}
			}
		}
		finally
		{
			// The parse tree is freed even when parsing throws.
			Object[] tagRef = new Object[] { AttributeValue };
			SBUtils.freeAndNil(tagRef);
			AttributeValue = (TElASN1ConstrainedTag)tagRef[0];
		}
	}

	public void Destroy()
	{
		Object[] attributesRef = new Object[] { FAttributes };
		SBUtils.freeAndNil(attributesRef);
		FAttributes = (TElPKCS7Attributes)attributesRef[0];
		super.Destroy();
	}

	public TElPKCS7Attributes getAttributes()
	{
		return FAttributes;
	}
	
	public TElSubjectDirectoryAttributesExtension()
	{
		super();
		 FAttributes = new TElPKCS7Attributes();
	}
	
}
