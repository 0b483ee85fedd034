/*
 * Encodes and decodes a CMS signed attribute describing where a signer is located: an optional
 * country name, an optional locality name and a list of postal address lines, each held as a
 * TElASN1DirectoryString. getValue builds a DER SEQUENCE from those fields, or returns a copy of
 * the cached FValue bytes when FRecalculateValue is false. setValue does the reverse: it clears
 * the fields, parses the bytes and fills the fields back in. clear() and the three address-list
 * mutators set FRecalculateValue, so the next getValue re-encodes, while a setValue that runs to
 * its end clears the flag so the loaded bytes are returned unchanged. In both directions the ASN.1
 * tree is a temporary object that is freed in a finally block.
 */
package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * getValue, setValue and clear dereference the three fields without checks, so the fields must
 * stay non-null for as long as the object is in use.
 */
public class TElCMSSignerLocation extends TElCMSProperty
{
  /**
   * When FValue is null or empty, getValue leaves out the [0] element entirely.
   */
  protected TElASN1DirectoryString FCountryName;
  protected TElASN1DirectoryString FLocalityName;
  /**
   * getValue writes at most the first six lines, but setValue appends one line for every primitive
   * element it reads, with no upper limit.
   */
  protected ArrayList FPostalAddress;
  
  /**
   * Returns a fresh copy of the signer location OID constant, which serves as the attribute type.
   */
  protected byte[] getObjectID()
  {
    byte[] result = new byte[0];
    
    result = TByteArrayConst.assign(obnorix.Base.SBConstants.SB_OID_SIGNER_LOCATION);
    
    return result;
  }
  
  /**
   * When the flag is set, the fields are written as SEQUENCE { [0] country, [1] locality, [2]
   * SEQUENCE of lines }, with each element present only if it has content. The result is then
   * serialized and cached in FValue. The caller always gets its own copy of the bytes.
   */
  protected byte[] getValue()
  {
    byte[] result = new byte[0];
    TElASN1ConstrainedTag root = null;
    TElASN1SimpleTag simpleTag = null;
    TElASN1ConstrainedTag addressTag = null;
    TElASN1ConstrainedTag addressSequence = null;
    byte[] buf = new byte[0];
    int bufSize = 0;
    byte[][] bufRef = null;
    int[] sizeRef = null;
    Object[] rootRef = null;
    int i = 0;
    
    if (!FRecalculateValue)
      result = obnorix.Base.SBUtils.cloneArray(FValue);
    else 
    {
      
      root = TElASN1ConstrainedTag.createInstance();
      
      try 
      {
        root.setTagId((byte)48);
        
        if ((FCountryName.FValue != null) && (FCountryName.FValue.length() > 0))
        {
          
          // The content is the complete encoding of the DirectoryString, so the result is an
          // explicit [0] wrapper around the string's own tag and length.
          simpleTag = (TElASN1SimpleTag)root.getField(root.addField(false));
          
          simpleTag.setTagId((byte)0xA0);
          
          simpleTag.setContent(FCountryName.encode());
        }
        
        if ((FLocalityName.FValue != null) && (FLocalityName.FValue.length() > 0))
        {
          
          simpleTag = (TElASN1SimpleTag)root.getField(root.addField(false));
          
          simpleTag.setTagId((byte)0xA1);
          
          simpleTag.setContent(FLocalityName.encode());
        }
        
        if (FPostalAddress.getCount() > 0)
        {
          
          // Unlike the names, the address needs a constructed [2] that holds an inner SEQUENCE, so
          // both are added as constrained fields.
          addressTag = (TElASN1ConstrainedTag)root.getField(root.addField(true));
          
          addressTag.setTagId((byte)0xA2);
          
          addressSequence = (TElASN1ConstrainedTag)addressTag.getField(addressTag.addField(true));
          
          addressSequence.setTagId((byte)48);
          
          // at most six address lines are written
          int stop1 = (int)obnorix.Base.SBUtils.min((long)(FPostalAddress.getCount() - 1), 5L);
          for (i = 0; i <= stop1; i++)
          {
            
            simpleTag = (TElASN1SimpleTag)addressSequence.getField(addressSequence.addField(false));
            
            // The header is suppressed because encode() already yields a full tag-length-value,
            // which becomes the SEQUENCE element as it is.
            simpleTag.setWriteHeader(false);
            
            simpleTag.setContent(((TElASN1DirectoryString)FPostalAddress.getItem(i)).encode());
          }
          
        }
        
        bufSize = 0;
        
        // the first pass only reports the required buffer size
        bufRef = new byte[][] { buf };
        sizeRef = new int[] { bufSize };
        root.saveToBuffer(bufRef, sizeRef);
        {
          bufSize = sizeRef[0];
          
          // The buffer is sized to the length reported by the first pass, and the second call
          // writes into it.
          buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[bufSize], false, true);
          
          bufRef = new byte[][] { buf };
          sizeRef = new int[] { bufSize };
          root.saveToBuffer(bufRef, sizeRef);
        }
        
        // Trims the buffer to the length that the second pass reports as written.
        result = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
        
      } finally {
        // Frees the tree even if encoding throws, since the result bytes no longer depend on it.
        rootRef = new Object[] { root };
        obnorix.Base.SBUtils.freeAndNil(rootRef);
        root = (TElASN1ConstrainedTag)rootRef[0];
      }
      
      // Keeps a separate copy so that a caller changing the returned array cannot alter what later
      // calls return while the flag is clear.
      FValue = obnorix.Base.SBUtils.cloneArray(result);
    }
    
    return result;
  }
  
  /**
   * Throws EElCMSError 9238 when the bytes do not load, when the top level is not exactly one
   * SEQUENCE, or when that SEQUENCE has more than three elements.
   */
  protected void setValue(byte[] value)
  {
    byte[] buf = new byte[0];
    int bufSize = 0;
    byte[][] bufRef = null;
    int[] sizeRef = null;
    Object[] rootRef = null;
    TElASN1ConstrainedTag root = null;
    boolean res = false;
    boolean complete = false;
    TElASN1CustomTag tempTag = null;
    int i = 0;
    TElASN1ConstrainedTag masterField = null;
    TElASN1ConstrainedTag nestedSequence1 = null;
    TElASN1ConstrainedTag nestedSequence2 = null;
    int fieldId = 0;
    int tagId = 0;
    
    // Clearing first makes fields that are absent from the input end up empty instead of keeping
    // earlier values, and the address list starts empty before lines are appended.
    clear();
    super.setValue(value);
    
    root = TElASN1ConstrainedTag.createInstance();
    
    try 
    {
      res = root.loadFromBuffer(value);
      if (!res)
        throw new EElCMSError(9238, "Invalid signer location");
      
      if ((root.getCount() != 1) || (!root.getField(0).checkType((byte)48, true)))
        throw new EElCMSError(9238, "Invalid signer location");
      
      masterField = (TElASN1ConstrainedTag)root.getField(0);
      
      if (masterField.getCount() > 3)
        throw new EElCMSError(9238, "Invalid signer location");
      
      // fieldId is the index of the next unread element. A missing country lets the first element
      // be tried as locality, and so on. Elements that match no expected form are left unread
      // without an error.
      fieldId = 0;
      
      if (masterField.getCount() > fieldId)
      {
        
        // The [0] wrapper must hold exactly one primitive element. Otherwise the country stays
        // empty, but fieldId still advances past the wrapper.
        if (masterField.getField(fieldId).checkType((byte)0xA0, true))
        {
          
          nestedSequence1 = (TElASN1ConstrainedTag)masterField.getField(fieldId);
          
          if ((nestedSequence1.getCount() == 1) && (!nestedSequence1.getField(0).getIsConstrained()))
          {
            
            tempTag = nestedSequence1.getField(0);
            
            bufSize = 0;
            
            // the first pass only reports the required buffer size
            bufRef = new byte[][] { buf };
            sizeRef = new int[] { bufSize };
            tempTag.saveToBuffer(bufRef, sizeRef);
            {
              bufSize = sizeRef[0];
              
              buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[bufSize], false, true);
              
              bufRef = new byte[][] { buf };
              sizeRef = new int[] { bufSize };
              tempTag.saveToBuffer(bufRef, sizeRef);
            }
            
            // The primitive child is re-serialized with its header, so decode receives the full
            // string encoding, the same form that encode() produces for getValue.
            buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
            
            FCountryName.decode(buf);
            
            bufRef = new byte[][] { buf };
            // Releases the temporary buffer before the variable is reused for the next element.
            obnorix.Base.SBUtils.releaseArray(bufRef);
            buf = bufRef[0];
          }
          
          ++ fieldId;
        }
        else if (!masterField.getField(fieldId).getIsConstrained())
        {
          
          // untagged DirectoryString: UTF8String, PrintableString, UniversalString or BMPString
          tagId = masterField.getField(fieldId).getTagId() & 0xff;
          
          if ((tagId == 12) || (tagId == 19) || (tagId == 28) || (tagId == 30))
          {
            
            FCountryName.decode((TElASN1SimpleTag)masterField.getField(fieldId));
            
            ++ fieldId;
          }
        }
        
        if (masterField.getCount() > fieldId)
        {
          
          // Locality is read the same way as the country, with [1] as the wrapper tag. In the
          // tagged form the index advances even when the content is rejected.
          if (masterField.getField(fieldId).checkType((byte)0xA1, true))
          {
            
            nestedSequence1 = (TElASN1ConstrainedTag)masterField.getField(fieldId);
            
            if ((nestedSequence1.getCount() == 1) && (!nestedSequence1.getField(0).getIsConstrained()))
            {
              
              tempTag = nestedSequence1.getField(0);
              
              bufSize = 0;
              
              bufRef = new byte[][] { buf };
              sizeRef = new int[] { bufSize };
              tempTag.saveToBuffer(bufRef, sizeRef);
              {
                bufSize = sizeRef[0];
                
                buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[bufSize], false, true);
                
                bufRef = new byte[][] { buf };
                sizeRef = new int[] { bufSize };
                tempTag.saveToBuffer(bufRef, sizeRef);
              }
              
              buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
              
              FLocalityName.decode(buf);
              
              bufRef = new byte[][] { buf };
              obnorix.Base.SBUtils.releaseArray(bufRef);
              buf = bufRef[0];
            }
            fieldId++;
          }
          else if (!masterField.getField(fieldId).getIsConstrained())
          {
            
            tagId = masterField.getField(fieldId).getTagId() & 0xff;
            
            if ((tagId == 12) || (tagId == 19) || (tagId == 28) || (tagId == 30))
            {
              
              FLocalityName.decode((TElASN1SimpleTag)masterField.getField(fieldId));
              
              fieldId++;
            }
          }
          
          if (masterField.getCount() > fieldId)
          {
            
            // The address is accepted either as a [2] wrapper holding exactly one SEQUENCE or as a
            // bare SEQUENCE. In both forms, constructed elements inside are skipped and each
            // primitive one becomes a new line.
            if (masterField.getField(fieldId).checkType((byte)0xA2, true))
            {
              
              nestedSequence1 = (TElASN1ConstrainedTag)masterField.getField(fieldId);
              
              if ((nestedSequence1.getCount() == 1) && (nestedSequence1.getField(0).checkType((byte)48, true)))
              {
                
                nestedSequence2 = (TElASN1ConstrainedTag)nestedSequence1.getField(0);
                
                int stop8 = nestedSequence2.getCount() - 1;
                for (i = 0; i <= stop8; i++)
                {
                  
                  if (!nestedSequence2.getField(i).getIsConstrained())
                  {
                    
                    tempTag = nestedSequence2.getField(i);
                    
                    bufSize = 0;
                    
                    bufRef = new byte[][] { buf };
                    sizeRef = new int[] { bufSize };
                    tempTag.saveToBuffer(bufRef, sizeRef);
                    {
                      bufSize = sizeRef[0];
                      
                      buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[bufSize], false, true);
                      
                      bufRef = new byte[][] { buf };
                      sizeRef = new int[] { bufSize };
                      tempTag.saveToBuffer(bufRef, sizeRef);
                    }
                    
                    buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
                    
                    // addPostalAddressLine returns the index of the new empty entry, which is then
                    // fetched and filled from the element's full encoding.
                    getPostalAddressLine(addPostalAddressLine()).decode(buf);
                    
                    bufRef = new byte[][] { buf };
                    obnorix.Base.SBUtils.releaseArray(bufRef);
                    buf = bufRef[0];
                  }
                }
                
              }
              
            } 
            else if (masterField.getField(fieldId).checkType((byte)48, true))
            {
              
              nestedSequence2 = (TElASN1ConstrainedTag)masterField.getField(fieldId);
              
              int stop10 = nestedSequence2.getCount() - 1;
              for (i = 0; i <= stop10; i++)
              {
                
                if (!nestedSequence2.getField(i).getIsConstrained())
                {
                  
                  tempTag = nestedSequence2.getField(i);
                  
                  bufSize = 0;
                  
                  bufRef = new byte[][] { buf };
                  sizeRef = new int[] { bufSize };
                  tempTag.saveToBuffer(bufRef, sizeRef);
                  {
                    bufSize = sizeRef[0];
                    
                    buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[bufSize], false, true);
                    
                    bufRef = new byte[][] { buf };
                    sizeRef = new int[] { bufSize };
                    tempTag.saveToBuffer(bufRef, sizeRef);
                  }
                  
                  buf = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
                  
                  getPostalAddressLine(addPostalAddressLine()).decode(buf);
                  
                  bufRef = new byte[][] { buf };
                  obnorix.Base.SBUtils.releaseArray(bufRef);
                  buf = bufRef[0];
                }
              }
              
            }
          }
        }
      }
      // Every field present has been read, so getValue returns the stored bytes as loaded.
      complete = true;
      
    } finally {
      // Runs on both success and error. On an error the exception propagates from here with
      // complete still false.
      rootRef = new Object[] { root };
      obnorix.Base.SBUtils.freeAndNil(rootRef);
      root = (TElASN1ConstrainedTag)rootRef[0];
    }
    
    // After a thrown error this point is never reached, so the flag set by clear() stays true and
    // getValue re-encodes from whatever fields were filled.
    if (complete)
    {
      
      FRecalculateValue = false;
    }
  }
  
  /**
   * Counts every stored line, including any beyond the six that getValue writes.
   */
  public final int getPostalAddressLineCount()
  {
    int result = 0;
    
    result = FPostalAddress.getCount();
    return result;
  }
  
  /**
   * Returns the stored object rather than a copy, so it is edited in place. idx is passed straight
   * to the list.
   */
  public final TElASN1DirectoryString getPostalAddressLine(int idx)
  {
    TElASN1DirectoryString result = null;
    
    result = (TElASN1DirectoryString)FPostalAddress.getItem(idx);
    return result;
  }
  
  /**
   * Clears the fields, then releases the two name objects and the address list through freeAndNil,
   * writing the returned references back into the fields before the parent's teardown. The other
   * methods must not be called afterwards.
   */
  public void Destroy()
  {
    clear();
    
    Object[] countryRef = new Object[] { FCountryName };
    obnorix.Base.SBUtils.freeAndNil(countryRef);
    FCountryName = (TElASN1DirectoryString)countryRef[0];
    
    Object[] localityRef = new Object[] { FLocalityName };
    obnorix.Base.SBUtils.freeAndNil(localityRef);
    FLocalityName = (TElASN1DirectoryString)localityRef[0];
    
    Object[] postalRef = new Object[] { FPostalAddress };
    obnorix.Base.SBUtils.freeAndNil(postalRef);
    FPostalAddress = (ArrayList)postalRef[0];
    
    super.Destroy();
  }
  
  /**
   * Emptying both names makes getValue leave them out. setValue relies on this reset before it
   * parses.
   */
  public final void clear()
  {
    FCountryName.FValue = "";
    
    FLocalityName.FValue = "";
    
    clearPostalAddressLines();
    
    FRecalculateValue = true;
  }
  
  /**
   * Appends an empty line and returns its index. getValue still writes an empty line, because only
   * the list count is checked, not the line's content.
   */
  public final int addPostalAddressLine()
  {
    int result = 0;
    
    result = FPostalAddress.add_2(new TElASN1DirectoryString());
    
    FRecalculateValue = true;
    
    return result;
  }
  
  /**
   * Marks the value for re-encoding after removing the line at idx, so the next getValue builds
   * the address without that line.
   */
  public final void removePostalAddressLine(int idx)
  {
    
    FPostalAddress.removeAt(idx);
    
    FRecalculateValue = true;
  }
  
  public final void clearPostalAddressLines()
  {
    
    FPostalAddress.clear();
    
    FRecalculateValue = true;
  }
  
  /**
   * Returns the country object itself rather than a copy, so callers edit the same instance that
   * getValue encodes.
   */
  public TElASN1DirectoryString getCountryName()
  {
    TElASN1DirectoryString result = null;
    
    result = FCountryName;
    return result;
  }
  
  /**
   * Returns the locality object itself rather than a copy, so it is edited in place.
   */
  public TElASN1DirectoryString getLocalityName()
  {
    TElASN1DirectoryString result = null;
    
    result = FLocalityName;
    return result;
  }
  
  public static void fpc_init_typed_consts_helper()
  { 
  }
  
	/**
	 * All three fields start empty, so the first re-encoding yields an empty SEQUENCE.
	 */
	public TElCMSSignerLocation()
	{
		super();
		FCountryName = new TElASN1DirectoryString();
		FLocalityName = new TElASN1DirectoryString();
		FPostalAddress = new ArrayList();
	}
	static
	{
		// Runs once when the class loads, and the helper's body is empty.
		fpc_init_typed_consts_helper();
	}
}
