/*
 * Static helpers for crypto provider parameters: they convert values between typed form and byte
 * buffers, look up values by OID in a TElCPParameters collection, serialize that collection to and
 * from ASN.1 bytes, read key length and IV out of ASN.1 symmetric cipher parameters, and sort
 * integer operation codes into groups. Integers and pointers are read most significant byte first,
 * and booleans are stored as a single 0x01 or 0x00 byte. A 64-bit value can also travel as a hex
 * string through getStringFromInt64 and getInt64PropFromString. Lookups and decoders return the
 * caller's default when a value is absent or its buffer has the wrong length. The only shared
 * state is the 256-entry RC2 key length table, which the static initializer fills once and
 * getRC2KeyLengthByIdentifier reads.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBCryptoProvUtils
{
    /**
     * One-byte boolean encoding shared by getBoolFromBuffer, getBufferFromBool and
     * cryptoProvGetBoolParam.
     */
    @SuppressWarnings("unused")
	final static byte SB_BOOL_TRUE = (byte)0x01;
    @SuppressWarnings("unused")
	final static byte SB_BOOL_FALSE = (byte)0x00;
    
    public static final boolean cryptoProvGetBoolParam(TElCPParameters parameters, byte[] oid, 
      boolean defaultVal)
    {
        boolean result = false;
		byte[] params = new byte[] {};
        try {
            // The lookup returns an empty array, not null, when the OID is absent, so the length
            // test below is enough to choose the default.
            params = cryptoProvGetParamValue(parameters, oid);
            // Unlike getBoolFromBuffer, any non-empty value whose first byte is not 0x01 gives
            // false rather than the default, and bytes after the first are ignored.
            result = (!((params != null ? params.length : 0) > 0)) ? defaultVal : 
                ((params[0] & 0xFF) != SB_BOOL_TRUE) ? false : true;
        }
        finally
        {
            // This only drops the local reference to the looked-up copy and has no effect on the
            // returned value.
            params = new byte[] {  };
        } 
        
        return result;
    }
    
    
    public static final int getIntegerPropFromBuffer(byte[] buffer, int defaultValue)
    {
        int result = 0;
        // Only an exact 4-byte buffer is decoded, big-endian; for example {0x00, 0x00, 0x01, 0x02}
        // gives 258. Null or any other length yields defaultValue.
        result = !((buffer != null ? buffer.length : 0) == 4) ? defaultValue : 
            (buffer[1] & 0xFF) << 16 | 
            (buffer[0] & 0xFF) << 24 | 
            (buffer[2] & 0xFF) << 8 | 
            (buffer[3] & 0xFF);
        
        return result;
    }
    
    public static final long getInt64PropFromBuffer(byte[] buffer, int defaultValue)
    {
        long result = 0;
        // Only an exact 8-byte buffer is decoded; otherwise the int default is returned widened to
        // long.
        result = !((buffer != null ? buffer.length : 0) == 8) ? defaultValue : SBUtils.getInt64BEFromByteArray(buffer, 0);
        
        return result;
    }
    
    public static final long getInt64PropFromString(String s, long defaultValue)
    {
        long result = 0;
        
        // Sixteen hex characters are expected to decode to the 8 bytes that getInt64PropFromBuffer
        // requires; any other length returns defaultValue without decoding.
        result = (!((s != null ? s.length() : 0) == 16)) ? defaultValue : 
            getInt64PropFromBuffer(SBEncoding.base16DecodeString(s), (int)defaultValue);
        
        return result;
    }
    
    public static final byte[] getBufferFromInteger(int value)
    {
        byte[] result = new byte[] {  };
        result = SBUtils.getBytes32(value);
        
        return result;
    }
    
    public static final byte[] getBufferFromInt64(long value)
    {
        byte[] result = new byte[] {  };
        result = SBUtils.getBytes64(value);
        
        return result;
    }
    
    public static final String getStringFromInt64(long value)
    {
        String result = "";
        byte[] buffer = new byte[] {  };
        
        buffer = getBufferFromInt64(value);
        
        // Each byte adds two hex digits, so an 8-byte buffer gives the 16 characters that
        // getInt64PropFromString accepts.
        for (int i = 0; i <= ((buffer != null ? buffer.length : 0) - 1); i++)
            result += SBUtils.intToHex(buffer[i] & 0xFF, 2);
        
        return result;
    }
    
    public static final boolean getBoolFromBuffer(byte[] buffer, boolean defaultValue)
    {
        boolean result = false;
        // The buffer must hold exactly one byte, and only 0x01 or 0x00 are recognised; for example
        // {0x02} or a two-byte buffer returns defaultValue.
        result = !((buffer != null ? buffer.length : 0) == 1) ? defaultValue : 
            ((buffer[0] & 0xFF) == SB_BOOL_TRUE) ? true : 
            ((buffer[0] & 0xFF) == SB_BOOL_FALSE) ? false : defaultValue;
        return result;
    }
    
    public static final byte[] getBufferFromBool(boolean value)
    {
        byte[] result = new byte[] {  };
        // Produces the single-byte form that getBoolFromBuffer reads back.
        result = (!(value) ? SBUtils.getByteArrayFromByte(SB_BOOL_FALSE) : SBUtils.getByteArrayFromByte(SB_BOOL_TRUE));
        return result;
    }
    
    public static final long getPointerFromBuffer(byte[] buffer)
    {
        long result = 0;
        int i = 0;
        result = 0;
        int shift = 0; 
        
        // the last byte of the buffer is the least significant one
        for (i = (buffer != null ? buffer.length : 0) - 1; i >= 0; i--)
        {
            // shift << 3 turns the byte position from the end into a bit offset, so {0x01, 0x02}
            // gives 0x02 | 0x01 << 8 = 258. A null or empty buffer gives 0.
            result |= (long)(buffer[i] & 0xFF) << (shift << 3);
            shift++;
        } // for i
        
        return result;
    }
    
    public static final byte[] getBufferFromPointer(long value)
    {
        byte[] result = new byte[] {  };
        long p = 0;
        
        result = SBUtils.emptyArray();
        
        p = value;
        // Low bytes are prepended one at a time, so the most significant byte ends up first; 258
        // yields {0x01, 0x02} before padding. Only values above zero enter the loop, so 0 gives
        // eight zero bytes.
        while (p > 0)
        {
            result = SBUtils.sbConcatArrays((byte)(((byte)(p & 0x00FF)) & 0x00FF), result);
            
            p = p >>> 8;
        } // end loop
        
        // pad with leading zeros up to 8 bytes
        while ((result != null ? result.length : 0) < 8)
        {
            result = SBUtils.sbConcatArrays((byte)0, result);
        } // while end loop
        
        return result;
    }
    
    public static final boolean extractSymmetricCipherParams(byte[] oid, byte[] buffer, int[] outKeyLen, byte[][] iv)
    {
        boolean result = false;
        
        // try to extract IV from params
        int alg = SBConstants.getAlgorithmByOID(oid, false);
        // Reset first so that every path which finds no key length leaves 0 in the out slot.
        outKeyLen[0] = 0;
        
        // For this algorithm the buffer is not parsed at all and the method returns false.
        if (alg != 28673)
        {
            TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
            try
            {
                // An empty buffer or a failed ASN.1 parse skips every branch, so the result stays
                // false.
                if ((!((buffer != null ? buffer.length : 0) <= 0)) && tag.loadFromBuffer(buffer, 0, buffer != null ? buffer.length : 0))
                {
                    // For this algorithm the first field is either a bare OCTET STRING IV or a
                    // SEQUENCE holding a version INTEGER and an IV.
                    if ((alg == 28676) && (tag.getCount() > 0))
                    {
                        if (!(tag).getField(0).getIsConstrained())
                        {
                            if ((((TElASN1SimpleTag)(tag).getField(0)).getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_OCTETSTRING)
                            {
                                TElASN1SimpleTag iVTag = (TElASN1SimpleTag)tag.getField(0);
                                byte[] content = iVTag.getContent();
                                // Only an 8-byte IV is accepted; in this bare form the key length
                                // is fixed at 32 with no version field.
                                if ((content != null ? content.length : 0) == 8)
                                {
                                    outKeyLen[0] = 32;
                                    iv[0] = (byte[]) system.fpc_setlength_dynarr_generic(iv[0], new byte[8], false, true);
                                    //reallocate Length of IV to block size
                                    SBUtils.sbMove(iVTag.getContent(), 0, iv[0], 0, 8);
                                    result = true;
                                }
                            }
                        }
                        else 
                        { //field is constructed
                            if (((tag ).getField((byte)0).getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_SEQUENCE)
                            {
                                TElASN1ConstrainedTag seqTag = (TElASN1ConstrainedTag)tag.getField(0);
                                // The SEQUENCE must hold exactly two primitive children, the
                                // version and the IV, in that order.
                                if ((seqTag.getCount() == 2) && !seqTag.getField(0).getIsConstrained() && !seqTag.getField(1).getIsConstrained())
                                {
                                    TElASN1SimpleTag versionTag = (TElASN1SimpleTag)seqTag.getField(0);
                                    if ((versionTag.getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_INTEGER)
                                    {
                                        // The key length is stored before the IV is checked, so
                                        // outKeyLen can be non-zero even when the method returns
                                        // false.
                                        outKeyLen[0] = SBCryptoProvUtils.getRC2KeyLengthByIdentifier(versionTag.getContent());
                                        TElASN1SimpleTag ivTag = (TElASN1SimpleTag)seqTag.getField(1);
                                        if ((ivTag.getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_OCTETSTRING)
                                        {
                                            byte[] content = ivTag.getContent();
                                            if ((content != null ? content.length : 0) == 8)
                                            {
                                                iv[0] = (byte[]) system.fpc_setlength_dynarr_generic(iv[0], new byte[8], false, true);
                                                SBUtils.sbMove(ivTag.getContent(), 0, iv[0], 0, 8);
                                                result = true;
                                            }
                                        }
                                    }
                                }
                                
                            }
                        } // else block
                    }
                    else
                    {
                        // For any other algorithm a parsed buffer returns true whether or not an
                        // IV is present; iv[0] is replaced only when the first field is an OCTET
                        // STRING, and outKeyLen stays 0.
                        if (tag.getCount() > 0)
                        {
                            if (tag.getField(0).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
                            {
                                iv[0] = ((TElASN1SimpleTag)tag.getField(0)).getContent();
                            }
                        }
                        result = true;
                    }
                } // if end
            }
            finally
            {
                // The parsed tag is released on every path, including exceptions thrown while
                // walking its fields.
                Object[] os = new Object[] { tag };
                SBUtils.freeAndNil(os);
            } // try end
        } // if end
        
        return result;
    }
    
    public static final byte[] serializeParams(TElCPParameters parameters)
    {
        byte[] result = new byte[] {  };
        TElASN1ConstrainedTag params = null;
        
        // A null collection serializes to an empty array, not null.
        if (parameters == null)
        {
            result = SBUtils.emptyArray();
        }
        else
        {
            params = TElASN1ConstrainedTag.createInstance();
            try
            {
                // The parameters are first written into a fresh ASN.1 tag, and that tag is then
                // encoded to bytes.
                parameters.saveToTag(params);
                int estimatedSize = 0;
                // the first call reports the required size, the second one fills the buffer
                byte[][] buff = new byte[][] { new byte[estimatedSize] }; 
                int[] buffSize = new int[] { estimatedSize };
                params.saveToBuffer(buff, buffSize);
                buff[0] = (byte[]) system.fpc_setlength_dynarr_generic(buff[0], new byte[buffSize[0]], false, true);
                params.saveToBuffer(buff, buffSize);
                // The result is trimmed to the length the second call reports.
                result = (byte[]) system.fpc_setlength_dynarr_generic(buff[0], new byte[buffSize[0]], false, true);
            }
            finally
            {
                Object[] os = new Object[] { params };
                SBUtils.freeAndNil(os);
                params = (TElASN1ConstrainedTag) os[0];
            } 
        } 
        
        return result;
    }
    
    
    public static final TElCPParameters unserializeParams(byte[] buffer, int sz, int playedBack)
    {
        TElCPParameters result = null;
        TElASN1ConstrainedTag tag = null;
        
        result = null;
        // Both a non-empty buffer and a non-zero playedBack are needed; otherwise null is returned
        // without parsing.
        if (!((buffer != null ? buffer.length : 0) == 0) && playedBack != 0)
        {
            tag = TElASN1ConstrainedTag.createInstance();
            try
            {
            // sz and playedBack go to loadFromBuffer in the positions where
            // extractSymmetricCipherParams passes the start offset 0 and the buffer length. The
            // first field must be constructed to be read as a parameter list.
            if (tag.loadFromBuffer(buffer, sz, playedBack) && tag.getCount() > 0 && tag.getField(0).getIsConstrained())
            {
                try 
                {
                    result = new TElCPParameters();
                    // A rejected tag releases the new object through freeAndNil before result is
                    // re-read from its slot.
                    if (!result.loadFromTag(((TElASN1ConstrainedTag)tag.getField(0)),false))
                    {
                        Object[] os = new Object[] { result };
                        SBUtils.freeAndNil(os);
                        result = (TElCPParameters) os[0];
                    } // if end
                } // try end
                catch(Exception e)
                {
                    // Exceptions that the default handler flags are rethrown; the others are
                    // swallowed and the partly built object is released the same way.
                    if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
                    Object[] os = new Object[] { result };
                    SBUtils.freeAndNil(os);
                    result = (TElCPParameters) os[0];
                } // catch end
            }
            }
            finally
            {
                Object[] os = new Object[] { tag };
                SBUtils.freeAndNil(os);
                tag = (TElASN1ConstrainedTag) os[0];
            } // try end
        } // end if 
        
        return result;
    }
    
    public static final boolean isKeyDrivenOperation(int operation)
    {
        boolean result = false;
        // operations 1..6 and 8..9
        result = (operation - 1 >= 0) && (operation - 1 <= 5) || ((operation - 8) >= 0) && (operation - 8 <= 1);
        return result;
    }
    
    public static final boolean isSecretKeyOperation(int operation)
    {
        boolean result = false;
        // operations 2..4 and 9
        result = (operation - 2 >= 0) && (operation - 2 <= 2) || (operation == 9);
        return result;
    }
    
    public static final boolean isAlgorithmIndependentOperation(int operation)
    {
        boolean result = false;
    	// None of 0, 10 or 12 falls in the key-driven ranges.
    	result = (operation) == 0 || (operation) == 10 || (operation) == 12;
        return result;
    }
    
    
    
    public static final boolean getBoolParameter (TElCPParameters buffer, byte[] str,
    boolean defaultVal)
    {
        boolean result;
        int idx;
        
        result = defaultVal;
        // Falls back to defaultVal when the collection is null, the name is not found, or the
        // stored value is not a single 0x00 or 0x01 byte.
        if (buffer != null)
        {
        	idx = buffer.indexOf(str);
        	if (idx >= 0)
        	{
        		result = getBoolFromBuffer(buffer.getValue(idx), defaultVal);
        	}
        }
        
        return result;
    }
    
    public static final byte[] getBufferTypeParameter(TElCPParameters buffer,
    byte[] str, byte[] defaultVal)
    {
        int idx;
        byte[] result = new byte[] {  };
        
        // When nothing is found, the caller's defaultVal array is returned by reference; a found
        // value goes through SBUtils.cloneArray instead.
        result = defaultVal;
        if (buffer != null)
        {
        	idx = buffer.indexOf(str);
        	if (idx >= 0)
        	{
        		result =  SBUtils.cloneArray(buffer.getValue(idx));
        	}
        }
        
        return result;
    }
    
    static final byte[] cryptoProvGetParamValue(TElCPParameters parameters, byte[] oid)
    {
        byte[] result = new byte[] {  };
        int j = 0;
        
        result = SBUtils.emptyArray();
        if (parameters != null)
        {
            // A linear scan that stops at the first matching OID, so later duplicates are never
            // returned. A missing OID and an empty stored value both give an empty array.
            for (j = 0; j <= parameters.getCount() - 1; j++)
            {
                if (SBUtils.compareContent(parameters.getOID(j), oid))
                {
                    result = SBUtils.cloneArray(parameters.getValue(j));
                    break;
                } // end if
            } // end loop
        } // end if
        
        return result;
    }
    
    static final int getRC2KeyLengthByIdentifier (byte[] identifier)
    {
        int result = 0;
        // The version content indexes the 256-entry table: an empty or null identifier uses entry
        // 0, one byte uses that byte, and a longer one uses only its last byte, so {0x00, 0x3A}
        // reads entry 0x3A. Masking with 0xFF keeps every index within 0..255.
        result = (identifier != null ? identifier.length : 0) <= 1 ? ((identifier != null ? identifier.length : 0) != 1) ? RC2Identifiers2KeyLength[0] & 0xFF : 
            RC2Identifiers2KeyLength[(int)identifier[0] & 0xFF] & 0xFF : 
            RC2Identifiers2KeyLength[(int)identifier[(identifier != null ? identifier.length : 0) - 1] & 0xFF] & 0xFF;
        return result;
    }
    
    /* initialization */
	
	static byte[] RC2Identifiers2KeyLength = new byte[256];
	static {
    	// Fills all 256 entries from the packed string constant when the class loads, before any
    	// method can read the table.
    	system.fpc_tcon_byte_array_from_string("\u5dbe\u9b8b\u1199\u6e4d\u59f3\u85a6\u3fb7\u83c5\ue473\u6b3a\u685a\uc047\ua064\u340c\uf1d0\u52a5\ub91e\u9643\u41d8\ud42c\udbf8\u0777\u2aca\uebef\u101c\u160d\u3872\u2f89\uc1f9\u80c4\u6dae\u303d\uce20\u63fe\ue61a\uc7b8\u50e8\u2417\ufc25\u6fbb\u6aa3\u4453\ud9a2\u01ab\ubcb6\u1f98\uee9a\ua72d\u4f9e\u8eac\ue0c6\u4946\u29f4\u948a\uafe1\u5bc3\ub37b\u57d1\u7c9c\ued87\u408c\ue2cb\u9314\uc961\u2ee5\uccf6\u5ea8\u5cd6\u758d\u6295\u5869\u76a1\u4ab5\u5509\u7833\u82d7\udd79\uf51b\u0bde\u2621\u2874\u0497\u56df\u3cf0\u3739\udcff\u06a4\uea42\u08da\ub471\ub0cf\u127a\u4efa\u6c1d\u8400\uc87f\u9145\uaa2b\uc2b1\u8fd5\ubaf2\uad19\ub267\u36f7\u0f0a\u927d\ue39d\ue990\u3e23\u2766\u13ec\u8115\ubd22\ubf9f\u7ea9\u514b\u4cfb\u02d3\u7086\u31e7\u3b05\u0354\u6048\u6518\ud2cd\u5f32\u880e\u35fd", RC2Identifiers2KeyLength, 0, 256);
    }
}
