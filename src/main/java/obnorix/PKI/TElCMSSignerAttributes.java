/*
 * Encodes and decodes a CMS signer-attributes value as ASN.1 DER. The value holds claimed
 * attributes, certified attributes kept as raw bytes with an optional certificate-type OID, and
 * signed assertions. The version ordinal picks both the OID that getObjectID reports and the
 * layout: ordinal 1 writes and reads optional [0], [1] and [2] parts in that order, and any other
 * ordinal uses a single [0] or [1] part. getValue builds the encoding from the fields and caches a
 * copy in FValue, while setValue clears the fields and refills them from a buffer. The other
 * setters, and the getters that return internal arrays or lists, raise FRecalculateValue so the
 * next getValue rebuilds the encoding instead of returning the cache.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBPKCS7Utils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElPKCS7Attributes;

/**
 * Keeps the decoded fields and the cached encoding in step through the inherited FRecalculateValue
 * and FValue.
 */
public class TElCMSSignerAttributes extends TElCMSProperty
{
/**
 * Its ordinal selects the OID and the ASN.1 layout, so both getValue and setValue depend on it.
 */
protected  TSBCMSSignerAttributesVersion FVersion; // R/W
/**
 * Stays null until it is set, decoded or cleared, and getValue treats null the same as empty.
 */
protected byte[] FCertifiedAttributesBinary; //  R/W
/**
 * Owned by this object and freed in Destroy. It is written under [0], which is context tag 0xA0.
 */
protected  TElPKCS7Attributes FClaimedAttributes;
/**
 * Written under [2] only for ordinal 1, and only when the list is not empty.
 */
protected  TElPKCS7Attributes FSignedAssertions;
/**
 * When not empty under ordinal 1, the certified bytes are written beside it in a nested [1]
 * SEQUENCE.
 */
protected byte[] FAttributeCertificateType; // R/W
    protected byte[] getObjectID()
    {
        byte[] Result = new byte[0];
        // Ordinal 1 yields the V2 OID constant, and every other ordinal yields the plain one.
        Result = (FVersion.fpcOrdinal() != 1) ? TByteArrayConst.assign(SBConstants.SB_OID_SIGNER_ATTRIBUTES) : TByteArrayConst.assign(SBConstants.SB_OID_SIGNER_ATTRIBUTESV2);
        return Result;
    }
    
  protected byte[] getValue()
  {
	byte[] Result = new byte[0];
	TElASN1ConstrainedTag tag = null;
	TElASN1ConstrainedTag attributes = null;
	TElASN1CustomTag CustomTag = null;
    byte[] buf = new byte[0], buf2 = new byte[0];
    int buf2Len = 0;

    // When nothing has changed since the last encode or decode, a copy of FValue is returned so
    // the caller cannot alter the cache.
    if (!FRecalculateValue)
    {
      Result = SBUtils.cloneArray(FValue);
      return Result;
    }

    tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      // Tag 48 (0x30) is a SEQUENCE, and every part below is added as a child of it.
      tag.setTagId((byte)48);
      if (FVersion.fpcOrdinal() != 1)
      {
        // Any ordinal other than 1 writes exactly one part. Certified bytes under [1] win when
        // present; otherwise the claimed attributes go under [0] even if that list is empty, which
        // matches setValue's demand for exactly one child.
        if (((FCertifiedAttributesBinary != null) ? FCertifiedAttributesBinary.length : 0) > 0)
        {
          CustomTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
          CustomTag.setTagId((byte)161);
          ((TElASN1SimpleTag)CustomTag).setContent(FCertifiedAttributesBinary);
        }
        else
        {
          attributes = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
          attributes.setTagId((byte)160);
          SBPKCS7Utils.saveAttributes(
              (TElASN1ConstrainedTag)attributes.getField(attributes.addField(true)), FClaimedAttributes, (byte)48);
        }
      }
      else
      {
        // Ordinal 1 writes each of [0], [1] and [2] only when it has content, and always in this
        // order, which the index walk in setValue relies on.
        if (FClaimedAttributes.getCount() > 0)
        {
          attributes = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
          attributes.setTagId((byte)160);
          SBPKCS7Utils.saveAttributes(
              (TElASN1ConstrainedTag)attributes.getField(attributes.addField(true)), FClaimedAttributes, (byte)48);
        }

        if (((FCertifiedAttributesBinary != null) ? FCertifiedAttributesBinary.length : 0) > 0)
        {
          // Here [1] is constructed. It wraps a SEQUENCE that holds either a nested [1] with two
          // OIDs or a primitive [0] with the raw certified bytes.
          CustomTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
          CustomTag.setTagId((byte)161);
          attributes = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)CustomTag).getField(((TElASN1ConstrainedTag)CustomTag).addField(true));
          attributes.setTagId((byte)48);
          if (((FAttributeCertificateType != null) ? FAttributeCertificateType.length : 0) != 0)
          {
            CustomTag = (TElASN1ConstrainedTag)attributes.getField(attributes.addField(true));
            CustomTag.setTagId((byte)161);
            attributes = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)CustomTag).getField(((TElASN1ConstrainedTag)CustomTag).addField(true));
            attributes.setTagId((byte)48);
            // The type and the certified bytes both become OBJECT IDENTIFIER (tag 6) contents, and
            // setValue reads them back in the same way.
            CustomTag = (TElASN1SimpleTag)attributes.getField(attributes.addField(false));
            CustomTag.setTagId((byte)6);
            ((TElASN1SimpleTag)CustomTag).setContent(FAttributeCertificateType);
            CustomTag = (TElASN1SimpleTag)attributes.getField(attributes.addField(false));
            CustomTag.setTagId((byte)6);
            ((TElASN1SimpleTag)CustomTag).setContent(FCertifiedAttributesBinary);
          }
          else
          {
            // With no type given, the certified bytes become the content of a primitive [0] tag.
            CustomTag = (TElASN1SimpleTag)attributes.getField(attributes.addField(false));
            CustomTag.setTagId((byte)160);
            ((TElASN1SimpleTag)CustomTag).setContent(FCertifiedAttributesBinary);
          }
        }

        if (FSignedAssertions.getCount() > 0)
        {
          attributes = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
          attributes.setTagId((byte)162);
          SBPKCS7Utils.saveAttributes(
              (TElASN1ConstrainedTag)attributes.getField(attributes.addField(true)), FSignedAssertions, (byte)48);
        }
      }
	// first pass obtains the required size, second pass writes the data
	byte[][] buf_arr = new byte[1][]; 
	// One-element arrays pass the buffer and the length to saveToBuffer by reference, so the new
	// values are read back after each call.
	int[] buf2Len_arr = new int[1];
	buf_arr[0] = buf;
	buf2Len_arr[0] = buf2Len;	
      tag.saveToBuffer(buf_arr, buf2Len_arr);
	buf = buf_arr[0];
	buf2Len = buf2Len_arr[0];	
      // Grows the buffer to the size from the first pass. For example, a 40-byte encoding gives a
      // 40-byte buffer for the second call.
      buf2 = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[buf2Len], false, true);
	buf_arr = new byte[1][]; 
	buf_arr[0] = buf2;
	buf2Len_arr = new int[1];
	buf2Len_arr[0] = buf2Len;		
      tag.saveToBuffer(buf_arr, buf2Len_arr);
	buf = buf_arr[0];
	buf2Len = buf2Len_arr[0];	
      // Trims the result to the length that the second pass reports.
      Result = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[buf2Len], false, true);
    }
    finally
    {
      // The tree is freed here so it is released even when saving an attribute throws.
      Object[] tag_arr = new Object[1];
      tag_arr[0] = tag;
      SBUtils.freeAndNil(tag_arr);
      tag = (TElASN1ConstrainedTag)tag_arr[0];
    }

    // The cache keeps its own copy, so changes to the returned array do not reach FValue.
    FValue = SBUtils.cloneArray(Result);
    return Result;
  }
    
    protected void setValue(byte[] Value)
    {
      TElASN1ConstrainedTag tag = null;
      TElASN1ConstrainedTag attributes = null;
      int index = 0;
      TElASN1CustomTag CustomTag = null;
      int buf_len = 0;
      
      // Clearing first stops old fields from mixing with the new value. Clearing also leaves
      // FRecalculateValue true if parsing throws.
      clear();

      super.setValue(Value);

      tag = TElASN1ConstrainedTag.createInstance();

      try
      {
        // A load failure, or a top level that is not exactly one SEQUENCE, raises error 9240.
        if (!tag.loadFromBuffer(Value))
          throw new EElCMSError(9240, "Invalid signer attributes");

        if ((tag.getCount() != 1) || (!tag.getField(0).checkType((byte)48, true)))
          throw new EElCMSError(9240, "Invalid signer attributes");

        attributes = (TElASN1ConstrainedTag)tag.getField(0);
        if (FVersion.fpcOrdinal() != 1)
        {
          // Layouts other than ordinal 1 must hold exactly one child, which mirrors getValue.
          if (attributes.getCount() != 1)
            throw new EElCMSError(9240, "Invalid signer attributes");

          // If the child is not a [0] holding one SEQUENCE, it must be a [1] with exactly one
          // child, or the value is rejected.
          if (!(attributes.getField(0).checkType((byte)160, true)) ||
                  (((TElASN1ConstrainedTag)attributes.getField(0)).getCount() != 1) ||
                  (!((TElASN1ConstrainedTag)attributes.getField(0)).getField(0).checkType((byte)48, true)))
          {
            if (!(attributes.getField(0).checkType((byte)161, true)) || (((TElASN1ConstrainedTag)attributes.getField(0)).getCount() != 1))
              throw new EElCMSError(9240, "Invalid signer attributes");

            // First pass: starting from a zero length, saveToBuffer reports the child's encoded
            // size, and the array is grown to that size.
            CustomTag = ((TElASN1ConstrainedTag)attributes.getField(0)).getField(0);
	    buf_len = 0;
	    byte[][] buf_arr = new byte[1][];
	    buf_arr[0] = FCertifiedAttributesBinary;
	    int [] buf_len_arr = new int[1];
	    buf_len_arr[0] = buf_len;
            CustomTag.saveToBuffer(buf_arr, buf_len_arr);
	    FCertifiedAttributesBinary = buf_arr[0];
	    buf_len = buf_len_arr[0];
            FCertifiedAttributesBinary = (byte[])system.fpc_setlength_dynarr_generic(FCertifiedAttributesBinary, new byte[buf_len], false, true);

            // Second pass: writes the full child encoding, tag and length included, into certified
            // bytes and trims the array to the written size.
            CustomTag = ((TElASN1ConstrainedTag)attributes.getField(0)).getField(0);
	    buf_arr = new byte[1][];
	    buf_arr[0] = FCertifiedAttributesBinary;
	    buf_len_arr = new int[1];
	    buf_len_arr[0] = buf_len;	    
            CustomTag.saveToBuffer(buf_arr, buf_len_arr);
	    FCertifiedAttributesBinary = buf_arr[0];
	    buf_len = buf_len_arr[0];
            FCertifiedAttributesBinary = (byte[])system.fpc_setlength_dynarr_generic(FCertifiedAttributesBinary, new byte[buf_len], false, true);
          }
          else
          {
            // A nonzero result from processAttributes means the attribute set could not be
            // decoded.
            if (SBPKCS7Utils.processAttributes(
              (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)attributes.getField(0)).getField(0),
              FClaimedAttributes) != 0)
            {
              throw new EElCMSError(9240, "Invalid signer attributes");
            }
          }
        }
        else
        {
          // index walks the optional [0], [1] and [2] parts in order, and an absent part leaves it
          // unchanged. For example, a SEQUENCE holding only [2] reaches the [2] check with index
          // still 0.
          index = 0;
          if ((attributes.getCount() > index) && (attributes.getField(index).checkType((byte)160, true)))
          {
            // A [0] that does not hold exactly one SEQUENCE is skipped silently, but index still
            // moves past it.
            if (((TElASN1ConstrainedTag)attributes.getField(0)).getCount() == 1 &&
                ((TElASN1ConstrainedTag)attributes.getField(0)).getField(0).checkType((byte)48, true))
            {
              if (SBPKCS7Utils.processAttributes( (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)attributes.getField(0)).getField(0), FClaimedAttributes) != 0)
                throw new EElCMSError(9240, "Invalid signer attributes");
            }

            index++;
          }

          if ((attributes.getCount() > index) && (attributes.getField(index).checkType((byte)161, true)))
          {
            if (((TElASN1ConstrainedTag)attributes.getField(index)).getCount() == 1 &&
                ((TElASN1ConstrainedTag)attributes.getField(index)).getField(0).checkType((byte)48, true))
            {
              // This is the SEQUENCE inside [1]; if it is empty, both the certified bytes and the
              // type stay empty.
              final TElASN1ConstrainedTag certifiedAttributes = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)attributes.getField(index)).getField(0);
              if (certifiedAttributes.getCount() > 0)
              {
                if (certifiedAttributes.getField(0).checkType((byte)160, true))
                {
                  if (((TElASN1ConstrainedTag)certifiedAttributes.getField(0)).getCount() > 0)
                  {
                    // In the raw form, the first child of [0] is encoded whole into certified
                    // bytes using the same two-pass save.
                    CustomTag = ((TElASN1ConstrainedTag)certifiedAttributes.getField(0)).getField(0);
	    		    buf_len = 0;
	                byte[][] buf_arr = new byte[1][];
        	        buf_arr[0] = FCertifiedAttributesBinary;
                	int [] buf_len_arr = new int[1];
        	        buf_len_arr[0] = buf_len;
            		CustomTag.saveToBuffer(buf_arr, buf_len_arr);
	    		FCertifiedAttributesBinary = buf_arr[0];
	    		buf_len = buf_len_arr[0];
            		FCertifiedAttributesBinary = (byte[])system.fpc_setlength_dynarr_generic(FCertifiedAttributesBinary, new byte[buf_len], false, true);
                	buf_arr = new byte[1][];
       		    	buf_arr[0] = FCertifiedAttributesBinary;
  	                buf_len_arr = new int[1];
     		    	buf_len_arr[0] = buf_len;            		

            		CustomTag.saveToBuffer(buf_arr, buf_len_arr);
	    		FCertifiedAttributesBinary = buf_arr[0];
	    		buf_len = buf_len_arr[0];
            		FCertifiedAttributesBinary = (byte[])system.fpc_setlength_dynarr_generic(FCertifiedAttributesBinary, new byte[buf_len], false, true);
                  }
                }
                else if (certifiedAttributes.getField(0).checkType((byte)161, true))
                {
                  if ( (((TElASN1ConstrainedTag)certifiedAttributes.getField(0)).getCount() > 0) &&
                    (((TElASN1ConstrainedTag)certifiedAttributes.getField(0)).getField(0).checkType((byte)48, true)))
                  {
                    // In the typed form, the SEQUENCE holds the type OID first and the certified
                    // item second.
                    final TElASN1ConstrainedTag typedAttributes = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)certifiedAttributes.getField(0)).getField(0);
                    if (typedAttributes.getCount() > 0)
                      if (typedAttributes.getField(0).checkType((byte)6, false))
                      {
                        // The OID content is copied so the field stays valid after the tag tree is
                        // freed.
                        FAttributeCertificateType = SBUtils.cloneArray(((TElASN1SimpleTag)typedAttributes.getField(0)).getContent());
                        if (typedAttributes.getCount() > 1)
                        {
                          // The second element is first encoded whole, tag included, using the
                          // two-pass save.
                          CustomTag = typedAttributes.getField(1);
			  buf_len = 0;
	    		byte[][] buf_arr = new byte[1][];
        	        buf_arr[0] = FCertifiedAttributesBinary;
                	int [] buf_len_arr = new int[1];
        	        buf_len_arr[0] = buf_len;
            		CustomTag.saveToBuffer(buf_arr, buf_len_arr);
	    		FCertifiedAttributesBinary = buf_arr[0];
	    		buf_len = buf_len_arr[0];
            		FCertifiedAttributesBinary = (byte[])system.fpc_setlength_dynarr_generic(FCertifiedAttributesBinary, new byte[buf_len], false, true);
                	buf_arr = new byte[1][];
       		    	buf_arr[0] = FCertifiedAttributesBinary;
  	                buf_len_arr = new int[1];
     		    	buf_len_arr[0] = buf_len;            		

            		CustomTag.saveToBuffer(buf_arr, buf_len_arr);
	    		FCertifiedAttributesBinary = buf_arr[0];
	    		buf_len = buf_len_arr[0];
            		FCertifiedAttributesBinary = (byte[])system.fpc_setlength_dynarr_generic(FCertifiedAttributesBinary, new byte[buf_len], false, true);
                          // When that element is an OID, only its content is kept, matching what
                          // getValue writes, so a round trip returns the same bytes.
                          if (CustomTag.checkType((byte)6, false))
                            FCertifiedAttributesBinary = SBUtils.cloneArray(((TElASN1SimpleTag)CustomTag).getContent());
                        }
                      }
                  }
                }
              }
            }

            index++;
          }

          // A [2] holding one SEQUENCE fills the signed assertions, and any other [2] is ignored.
          // Elements after this point are not examined.
          if ((attributes.getCount() > index) && (attributes.getField(index).checkType((byte)162, true)))
            if ( (((TElASN1ConstrainedTag)attributes.getField(index)).getCount() == 1) &&
                 (((TElASN1ConstrainedTag)attributes.getField(index)).getField(0).checkType((byte)48, true)) )
              if (SBPKCS7Utils.processAttributes( (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)attributes.getField(index)).getField(0), FSignedAssertions) != 0)
                throw new EElCMSError(9240, "Invalid signer attributes");
        }
      }
      finally
      {
        // The tree is freed whether parsing succeeds or throws.
        Object[] tag_arr = new Object[1];
        tag_arr[0] = tag;
        SBUtils.freeAndNil(tag_arr);
        tag = (TElASN1ConstrainedTag)tag_arr[0];
      }
      // Reached only on success, when the fields match the loaded bytes and getValue may return
      // the cached copy.
      FRecalculateValue = false;
    }

    public final void setCertifiedAttributesBinary(byte[] Value)
    {
        // Copies the input so later changes by the caller do not alter the stored bytes.
        FCertifiedAttributesBinary = SBUtils.cloneArray(Value);
        FRecalculateValue = true;
    }

    public TElCMSSignerAttributes()
    {
        super();
        // Starts at saVersion1 with empty lists and an empty type. The certified bytes stay null,
        // which getValue treats as absent.
        FClaimedAttributes = new TElPKCS7Attributes();
        FSignedAssertions = new TElPKCS7Attributes();
        FVersion = TSBCMSSignerAttributesVersion.saVersion1;
        FAttributeCertificateType = SBUtils.emptyArray();
    }

    @Override
    public void Destroy()
    {
        // Frees both owned lists and releases the certified array before the base class is
        // destroyed. The holders let each helper write its field back.
        Object[] claimed_arr = new Object[1];
        claimed_arr[0] = FClaimedAttributes;
        SBUtils.freeAndNil(claimed_arr);
        FClaimedAttributes = (TElPKCS7Attributes)claimed_arr[0];
        Object[] assertions_arr = new Object[1];
        assertions_arr[0] = FSignedAssertions;
        SBUtils.freeAndNil(assertions_arr);
        FSignedAssertions = (TElPKCS7Attributes)assertions_arr[0];

        byte[][] certified_arr = new byte[1][];
        certified_arr[0] = FCertifiedAttributesBinary;
        SBUtils.releaseArray(certified_arr);
        FCertifiedAttributesBinary = certified_arr[0];
        super.Destroy();
    }

    public final void clear()
    {
        // Resets to empty arrays rather than null and empties both lists in place, so list
        // references already handed out stay in use.
        FCertifiedAttributesBinary = SBUtils.emptyArray();
        FClaimedAttributes.setCount(0);
        FSignedAssertions.setCount(0);
        FAttributeCertificateType = SBUtils.emptyArray();
        FRecalculateValue = true;
    }

    public TElPKCS7Attributes getClaimedAttributes()
    {
        TElPKCS7Attributes Result = null;
        // The live list is returned, so the flag is raised because the caller may edit it.
        Result = FClaimedAttributes;
        FRecalculateValue = true;
        return Result;
    }

    public byte[] getCertifiedAttributesBinary()
    {
        byte[] Result = new byte[0];
        // Returns the stored array itself, so the flag is raised in case the caller writes into
        // it.
        Result = FCertifiedAttributesBinary;
        FRecalculateValue = true;
        return Result;
    }

    public TElPKCS7Attributes getSignedAssertions()
    {
        TElPKCS7Attributes Result = null;
        // The live list is returned, so the next getValue re-encodes in case the caller edits it.
        Result = FSignedAssertions;
        FRecalculateValue = true;
        return Result;
    }

    public TSBCMSSignerAttributesVersion getVersion()
    {
        TSBCMSSignerAttributesVersion Result = TSBCMSSignerAttributesVersion.saVersion1;
        Result = FVersion;
        return Result;
    }

    public void setVersion(TSBCMSSignerAttributesVersion Value)
    {
        // The version changes both the OID and the layout, so the cached encoding has to be
        // rebuilt.
        FVersion = Value;
        FRecalculateValue = true;
    }

    public byte[] getAttributeCertificateType()
    {
        byte[] Result = new byte[0];
        Result = FAttributeCertificateType;
        FRecalculateValue = true;
        return Result;
    }

    public void setAttributeCertificateType(byte[] Value)
    {
        // Stores the caller's array as given, while setCertifiedAttributesBinary stores a copy.
        FAttributeCertificateType = Value;
        FRecalculateValue = true;
	}
static  {
	// Runs once at class load, and the helper it calls has an empty body.
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

}
