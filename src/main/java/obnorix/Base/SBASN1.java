/*
 * Builds DER-style ASN.1 encodings as byte arrays, each made of a tag byte, length bytes from
 * writeSize, then the content. Integer, string, OID and time writers all funnel into
 * writePrimitive. SEQUENCE, SET and [0] wrappers go through writePrimitiveListSeq or
 * writePrimitiveArraySeq, which concatenate already-encoded children under one header, so nested
 * structures are built bottom-up by encoding the children first. Temporary buffers are passed to
 * SBUtils.releaseArray after use. The class also holds shared static settings and error codes, a
 * lazily created parser factory, and bit-packing helpers that emit through the static
 * asn1WriteFunc callback, which must be assigned before those helpers run.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public final class SBASN1 {
	/**
	 * Universal tag numbers, which the writers pass directly as the whole tag byte; that works
	 * because these primitive universal types have the class and constructed bits at zero.
	 * asn1TeletexStr is the same value (20) as asn1T61String.
	 */
	public final static byte asn1Boolean = (byte)1, asn1Integer = (byte)2, asn1BitStr = (byte)3, asn1OctetStr = (byte)4,
	    asn1NULL = (byte)5, asn1Object = (byte)6, asn1Real = (byte)9, asn1Enumerated = (byte)10,
      asn1UTF8String = (byte)12, asn1Sequence = (byte)16, asn1Set = (byte)17, asn1NumericStr = (byte)18,
      asn1PrintableStr = (byte)19, asn1T61String = (byte)20, asn1TeletexStr = asn1T61String,
      asn1IA5String = (byte)22, asn1UTCTime = (byte)23, asn1GeneralizedTime = (byte)24, asn1VisibleStr = (byte)26, asn1GeneralStr = (byte)27;

  public final static byte asn1A0 = (byte)0, asn1A1 = (byte)1, asn1A2 = (byte)2, asn1A3 = (byte)3, asn1A4 = (byte)4,
      asn1A5 = (byte)5, asn1A6 = (byte)6, asn1A7 = (byte)7, asn1A8 = (byte)8;

  public final static byte asn1tUniversal = (byte)0, asn1tApplication = (byte)1, asn1tSpecific = (byte)2,
      asn1tPrivate = (byte)3, asn1tEOC = (byte)4;

  /**
   * These are mutable statics, not final, so any code can change the limits at run time and every
   * user of the class sees the change.
   */
  public static int
    SB_MAX_ASN1_DEPTH = 1000,
    SB_DEF_ASN1_DATA_BLOCK_SIZE = 65536;

  /**
   * All codes share one facility: each adds a distinct offset from 1 to 13 to the 0x200 base, so
   * ERROR_ASN1_TERMINATED is 0x20B.
   */
  public final static short ERROR_FACILITY_ASN1						            	= 0x200,
    ERROR_ASN1_INVALID_STRUCTURE								            = (short)(ERROR_FACILITY_ASN1 + 1),
    ERROR_ASN1_INVALID_LENGTH_VALUE                             = (short)(ERROR_FACILITY_ASN1 + 2),
    ERROR_ASN1_TAG_DEPTH_OVER_LIMIT							    = (short)(ERROR_FACILITY_ASN1 + 3),
    ERROR_ASN1_INVALID_STREAM_DATA								= (short)(ERROR_FACILITY_ASN1 + 4),
    ERROR_ASN1_UNEXPECTED_STREAM_END							= (short)(ERROR_FACILITY_ASN1 + 5),
    ERROR_ASN1_BUFFER_LENGTH_OVER_LIMIT							= (short)(ERROR_FACILITY_ASN1 + 6),
    ERROR_ASN1_INTERNAL_ERROR									= (short)(ERROR_FACILITY_ASN1 + 7),
    ERROR_ASN1_OBJECT_NOT_FOUND_IN_POOL							= (short)(ERROR_FACILITY_ASN1 + 8),
    ERROR_ASN1_STACK_EMPTY										= (short)(ERROR_FACILITY_ASN1 + 9),
    ERROR_ASN1_UNKNOWN_PATH										= (short)(ERROR_FACILITY_ASN1 + 10),
    ERROR_ASN1_TERMINATED										= (short)(ERROR_FACILITY_ASN1 + 11),
    ERROR_ASN1_UNSUPPORTED_PATH_FORMAT                          = (short)(ERROR_FACILITY_ASN1 + 12),
    ERROR_ASN1_TAG_READONLY						                = (short)(ERROR_FACILITY_ASN1 + 13);

  public static boolean
    asn1RevertTagBytes = true,
    asn1RevertReadInts = true;

  /**
   * The only output path for writeRevertBytes and writeRepackedBits; it stays null until assigned,
   * so calling either helper first throws NullPointerException.
   */
  public static asn1tWriteFunc asn1WriteFunc = null;

  public final static String SMaxDepthExceeded = "Maximal ASN.1 tag depth exceeded";
  public final static String SObjectNotFoundInPool = "Object not found in the pool";

  public static void asn1ParseStream(final byte[] stream, final asn1tCallBackFunc callBackFunc) {
    callBackFunc.fpcDeepCopy(new asn1tCallBackFunc());
  }

  final static byte asn1MaxTagSize = (byte)100;

  public static void asn1AddTypeEqu(short sourceType, final byte[] sourceTable, int sourceTable_offset, short targetType, final byte[] targetTable, int targetTable_offset) {}

  /**
   * Wraps the single tag byte as a one-byte array and forwards it with target type 0 and offset 1.
   */
  public static void asn1AddTypeEqu(short sourceType, final byte[] sourceTable, int sourceTable_offset, byte tag) {
    asn1AddTypeEqu(sourceType, sourceTable, sourceTable_offset, (short)0, SBUtils.getBytes8(tag), 1);
  }

  /**
   * Children are concatenated as given, not re-encoded, so each list item must already be a
   * complete tag-length-value.
   */
  public static byte[] writeListSequence(final TElByteArrayList contents) {
    byte[] result = new byte[0];
    //constructed SEQUENCE tag
    result = writePrimitiveListSeq((byte)0x30, contents);
    return result;
  }

  /**
   * Same as writeListSequence, but for a plain array of already-encoded elements.
   */
  public static byte[] writeArraySequence(final byte[][] contents) {
    byte[] result = new byte[0];
    //constructed SEQUENCE tag
    result = writePrimitiveArraySeq((byte)0x30, contents);
    return result;
  }

  /**
   * Makes two passes over contents: the first sums the item lengths into tbs, counting null items
   * as zero, and the second copies the items in order into a buffer of exactly 1 + header + tbs
   * bytes. For example, items of 3 and 4 bytes give tbs=7 and writeSize {07}, so the result is 9
   * bytes: the tag, 07, then the seven content bytes.
   */
  public static byte[] writePrimitiveListSeq(byte primitiveID, final TElByteArrayList contents) {
    int i, tbs, pos;
    byte[] l;

    byte[] result = new byte[0];
    
    l = new byte[0];
    tbs = 0;
    
    //get size of value
    for (i = 0; i <= contents.getCount() - 1; ++i) {
      byte[] _Val = contents.getItem(i);

      tbs = tbs + (_Val == null ? 0 : _Val.length);
    }
    
    //write value

    try {
      l = writeSize(tbs);
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + tbs], false, true);
      result[0] = primitiveID;
      
      //write length size
      SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
      
      //write length value
      pos = 1 + (l == null ? 0 : l.length);
      
      //write data
      for (i = 0; i <= contents.getCount() - 1; ++i) {
        byte[] _Val = contents.getItem(i);

        SBUtils.sbMove(_Val, 0, result, pos, _Val == null ? 0 : _Val.length);
        pos += (_Val == null ? 0 : _Val.length);
      }
    } finally {
      // releaseArray receives a one-element holder so it can replace the reference, and l is read
      // back from the holder afterward.
      byte[][] tmp0 = new byte[][] { l };
      SBUtils.releaseArray(tmp0);
      l = tmp0[0];
    }
    
    return result;
  }

  /**
   * The array form of writePrimitiveListSeq. The loops index a shallow copy, contents_c, that
   * holds the same element references. An empty array gives just the tag and a zero length, e.g.
   * 30 00 for a SEQUENCE.
   */
  public static byte[] writePrimitiveArraySeq(byte primitiveID, final byte[][] contents) {
    int i;
    int tbs;
    int pos;
    byte[] l;

    byte[] result = new byte[0];
    
    int contents_i0 = contents == null ? 0 : contents.length;
    byte[][] contents_c = new byte[contents_i0][];
    system.fpc_initialize_array_dynarr(contents_c, 0);
    system.fpc_copy_shallow_array(contents, contents_c, -1, -1);
    byte[][] contents_d = contents_c;
    l = new byte[0];
    tbs = 0;
    
    //get size of value
    for (i = 0; i <= (contents_d == null ? 0 : contents_d.length) - 1; ++i) {
      final byte[] _Val = contents_d[i];

      tbs = tbs + (_Val == null ? 0 : _Val.length);
    }
      
    try {
      //write length
      
      l = writeSize(tbs);
      
      //write value
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + tbs], false, true);
      result[0] = primitiveID;
      
      //write length size
      SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
      
      //write length value
      pos = 1 + (l == null ? 0 : l.length);
      
      //write data
      for (i = 0; i <= (contents_d == null ? 0 : contents_d.length) - 1; ++i) {
        final byte[] _Val = contents_d[i];

        SBUtils.sbMove(_Val, 0, result, pos, _Val == null ? 0 : _Val.length);
        pos += (_Val == null ? 0 : _Val.length);
      }
    } finally {
      byte[][] tmp0 = new byte[][] { l };
      SBUtils.releaseArray(tmp0);
      l = tmp0[0];
    }

    return result;
  }

  /**
   * Uses tag 0x31 (constructed SET). Elements keep the caller's order, because nothing here sorts
   * them.
   */
  public static byte[] writeSet(final TElByteArrayList contents) {
    byte[] result = new byte[0];
    
    //constructed SET tag
    result = writePrimitiveListSeq((byte)0x31, contents);
    
    return result;
  }

  public static byte[] writeSet(final byte[][] contents) {
    byte[] result = new byte[0];
    
    //constructed SET tag
    result = writePrimitiveArraySeq((byte)0x31, contents);
    
    return result;
  }

  /**
   * 0xA0 is the context-specific, constructed tag number 0; children are wrapped the same way as
   * in a SEQUENCE.
   */
  public static byte[] writeA0(final TElByteArrayList contents) {
    byte[] result = new byte[0];
    
    result = writePrimitiveListSeq((byte)(0xA0), contents);
    
    return result;
  }

  public static byte[] writeA0(final byte[][] contents) {
    byte[] result = new byte[0];
    
    result = writePrimitiveArraySeq((byte)(0xA0), contents);
    
    return result;
  }

  /**
   * Puts one already-encoded value under the [0] tag through writePrimitive, giving the same bytes
   * as writeA0 with a single element.
   */
  public static byte[] writeExplicit(final byte[] data) {
    byte[] result = new byte[0];
    
    result = writePrimitive((byte)(0xA0), data);
    
    return result;
  }

  /**
   * Treats value as a big-endian unsigned magnitude. The loop stops i at the first nonzero byte,
   * and i equals valueLen when every byte is zero or the array is empty.
   */
  public static byte[] writeInteger(final byte[] value, byte typeID) {
    int i, valueLen;
    byte[] m;
    
    byte[] result = new byte[0];
    
    m = new byte[0];

    valueLen = value == null ? 0 : value.length;
    for (i = 0; i <= valueLen - 1; ++i) {
      if (value[i] != 0) {
        break;
      }
    }
      
    try { 
      //normalize (remove leading zeros)
      if (valueLen > i) {
        if ((value[i] & 0xFF) < 128) {
          m = (byte[])system.fpc_setlength_dynarr_generic(m, new byte[valueLen - i], false, true);
          SBUtils.sbMove(value, i, m, 0, valueLen - i);
        } else {
          //a leading zero byte keeps the value positive
          m = (byte[])system.fpc_setlength_dynarr_generic(m, new byte[valueLen - i + 1], false, true);
          m[0] = 0;
          SBUtils.sbMove(value, i, m, 1, valueLen - i);
        }
      } else {
        // All-zero or empty input becomes a single zero content byte, so zero encodes as 02 01 00.
        m = (byte[])system.fpc_setlength_dynarr_generic(m, new byte[1], false, true);
        m[0] = 0;
      }
      
      //write ASN.1 item
      result = writePrimitive(typeID, m);
    } finally {
      byte[][] tmp0 = new byte[][] { m };
      SBUtils.releaseArray(tmp0);
      m = tmp0[0];
    }
    
    return result;
  }

  /**
   * Fills a 4-byte big-endian buffer from its last byte. The unsigned shift ends the loop for
   * negative values too, so they are encoded as their 32-bit unsigned value: -1 gives FF FF FF FF,
   * then the byte[] overload prepends 00. For 300, s is 00 00 01 2C, j ends at 1 and the clone
   * {01,2C} starts at index 2.
   */
  public static byte[] writeInteger(int value, byte typeID) {
    byte[] result = new byte[0];
    byte[] s = new byte[0], m = new byte[0];
    int j;

    if (value != 0) {
      s = (byte[])system.fpc_setlength_dynarr_generic(s, new byte[4], false, true);
      system.fillchar(s, s == null ? 0 : s.length, (byte)0);
      j = (s == null ? 0 : s.length) - 1;
      while (value != 0) {
        s[j] = (byte)((value & 0xFF) & 0xFF);
        value >>>= 8;
        j--;
      }
      m = SBUtils.cloneArray(s, j + 1, (s == null ? 0 : s.length) - j - 1);
      result = writeInteger(m, typeID);

      byte[][] tmp0 = new byte[][] { m };
      SBUtils.releaseArray(tmp0);
      m = tmp0[0];
    } else {
      // Zero skips the loop, because the loop would write nothing; the byte[] overload turns {00}
      // into the single content byte 00.
      m = SBUtils.getBytes8((byte)0);
      result = writeInteger(m, typeID);
    }
    
    return result;
  }

  /**
   * contents must already be encoded OID content bytes; only tag 6 and the length are added.
   */
  public static byte[] writeOID(final byte[] contents) {
    byte[] result = new byte[0];
    
    result = writePrimitive(asn1Object, contents);
    
    return result;
  }

  /**
   * Characters are converted with SBUtils.bytesOfString and are not checked against any character
   * set.
   */
  public static byte[] writePrintableString(final String contents) {
    byte[] result = new byte[0];
    
    result = writeStringPrimitive(asn1PrintableStr, contents);
    
    return result;
  }

  /**
   * Converts the string with SBStrUtils.strToUTF8 first, so the length field counts encoded bytes
   * rather than characters; the temporary buffer is released afterward.
   */
  public static byte[] writeUTF8String(final String contents) {
    byte[] result = new byte[0];
    byte[] utf8 = new byte[0];

    try {
      utf8 = SBStrUtils.strToUTF8(contents);
      result = writeStringPrimitive(asn1UTF8String, utf8);
    } finally {
      byte[][] tmp0 = new byte[][] { utf8 };
      SBUtils.releaseArray(tmp0);
      utf8 = tmp0[0];
    }

    return result;
  }

  public static byte[] writeIA5String(final String contents) {
    byte[] result = new byte[0];
    
    result = writeStringPrimitive(asn1IA5String, contents);
    
    return result;
  }

  /**
   * The byte[] overloads take bytes already in the target encoding and do no conversion.
   */
  public static byte[] writePrintableString(final byte[] contents) {
    byte[] result = new byte[0];
    
    result = writePrimitive(asn1PrintableStr, contents);
    
    return result;
  }

  public static byte[] writeUTF8String(final byte[] contents) {
    byte[] result = new byte[0];

    result = writePrimitive(asn1UTF8String, contents);
    
    return result;
  }

  public static byte[] writeIA5String(final byte[] contents) {
    byte[] result = new byte[0];

    result = writeStringPrimitive(asn1IA5String, contents);
    
    return result;
  }

  /**
   * The caller must supply an already formatted time string; it is written as-is through
   * bytesOfString.
   */
  public static byte[] writeUTCTime(final String contents) {
    byte[] result;
    
    result = writeStringPrimitive(asn1UTCTime, contents);
    
    return result;
  }

  private static class GeneralizedTimeVars {

  }

  /**
   * Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1. Each of the
   * other fields is padded by twoDigits, so a getMonth of 2 becomes "03" and the result is always
   * 14 digits followed by Z for four-digit years.
   */
  public static byte[] writeGeneralizedTime(final Date timeVal) {
    byte[] result = new byte[0];
    String s = "";
    byte[] gttime = new byte[0];
    GeneralizedTimeVars v = new GeneralizedTimeVars();

    try {
      //GeneralizedTime in the form YYYYMMDDhhmmssZ
      s = "";

      String[] tmp0 = new String[] { s };
      String[] parts = new String[] { SBStrUtils.intToStr(timeVal.getYear() + 1900), twoDigits(v, (short)(timeVal.getMonth() + 1)), twoDigits(v, (short)timeVal.getDate()),
          twoDigits(v, (short)timeVal.getHours()), twoDigits(v, (short)timeVal.getMinutes()), twoDigits(v, (short)timeVal.getSeconds()), "Z" };
      // Joins the parts into s through a one-element holder that receives the result.
      system.fpc_unicodestr_concat_multi(tmp0, parts);
      s = tmp0[0];
      gttime = SBUtils.bytesOfString(s);

      String[] tmp1 = new String[] { s };
      SBUtils.releaseString(tmp1);
      s = tmp1[0];
      result = writePrimitive(asn1GeneralizedTime, gttime);
    } finally {
      byte[][] tmp2 = new byte[][] { gttime };
      SBUtils.releaseArray(tmp2);
      gttime = tmp2[0];
    }

    return result;
  }

  /**
   * Keeps only the last two decimal digits, zero-padded: 7 gives "07" and 123 gives "23".
   */
  public static String twoDigits(GeneralizedTimeVars v, short num) {
    int value = num & 0xFFFF;
    String s = "";
    String[] tmp0 = new String[] { s };
    system.fpc_unicodestr_concat(tmp0, SBStrUtils.intToStr(((value / 10) % 10)), SBStrUtils.intToStr((value % 10)));
    s = tmp0[0];

    return s;
  }

  /**
   * Uses the short form (one byte) for 0..127. Otherwise the first byte is 0x80 plus the count of
   * length bytes that follow, then those bytes big-endian: 127 gives 7F, 200 gives 81 C8 and 300
   * gives 82 01 2C. A negative int counts as a large unsigned value and takes the five-byte 0x84
   * form.
   */
  public static byte[] writeSize(int length) {
    byte[] result = new byte[0];

    //length is treated as unsigned
    if ((length & 0xFFFFFFFFL) <= 0x7f) {
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
      result[0] = (byte)(length & 0xFF);
    }
    else if ((length & 0xFFFFFFFFL) <= 0xff) {
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[2], false, true);
      result[0] = (byte)0x81;
      result[1] = (byte)(length & 0xFF);
    }
    else if ((length & 0xFFFFFFFFL) <= 0xffff) {
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[3], false, true);
      result[0] = (byte)0x82;
      result[1] = (byte)((length >>> 8) & 0xFF);
      result[2] = (byte)((length & 0xFF) & 0xFF);
    }
    else if ((length & 0xFFFFFFFFL) <= 0xffffff) {
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[4], false, true);
      result[0] = (byte)0x83;
      result[1] = (byte)((length >>> 16) & 0xFF);
      result[2] = (byte)((length >>> 8) & 0xFF);
      result[3] = (byte)(length & 0xFF);
    }
    else {
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[5], false, true);
      result[0] = (byte)0x84;
      result[1] = (byte)((length >>> 24) & 0xFF);
      result[2] = (byte)((length >>> 16) & 0xFF);
      result[3] = (byte)((length >>> 8) & 0xFF);
      result[4] = (byte)(length & 0xFF);
    }
      
    return result;
  }

  /**
   * The content is a leading unused-bits byte followed by the data, so the length is
   * contents.length + 1. That byte is always 0, so the data is taken as whole bytes: {AB,CD} gives
   * 03 03 00 AB CD.
   */
  public static byte[] writeBitString(final byte[] contents) {
    byte[] result = new byte[0];
    byte[] l = new byte[0];

    l = writeSize((contents == null ? 0 : contents.length) + 1);
    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + 1 + (contents == null ? 0 : contents.length)], false, true);
    result[0] = 3;
    
    //write size
    SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
    
    //write data
    SBUtils.sbMove(contents, 0, result, 1 + (l == null ? 0 : l.length) + 1, contents == null ? 0 : contents.length);
    
    //write number of unused bits
    result[1 + (l == null ? 0 : l.length)] = 0;
    
    byte[][] tmp0 = new byte[][] { l };
    SBUtils.releaseArray(tmp0);
    l = tmp0[0];

    return result;
  }

  /**
   * Uses tag 4, with the size taken from the character count of contents.
   */
  public static byte[] writeOctetString(final String contents) {
    byte[] result = new byte[0];
    byte[] l, m;
    SBUtils.emptyArray();

    l = writeSize((contents == null ? 0 : contents.length()));

    try {
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + (contents == null ? 0 : contents.length())], false, true);
      result[0] = 4;
      
      //write size
      SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
      
      //write data
      m = SBUtils.bytesOfString(contents);

      try {
        SBUtils.sbMove(m, 0, result, 1 + (l == null ? 0 : l.length), contents == null ? 0 : contents.length());
      } finally {
        byte[][] tmp0 = new byte[][] { m };
        SBUtils.releaseArray(tmp0);
        m = tmp0[0];
      }
    } finally {
      byte[][] tmp1 = new byte[][] { l };
      SBUtils.releaseArray(tmp1);
      l = tmp1[0];
    }

    return result;
  }

  /**
   * Uses tag 4, writeSize, then the bytes; an empty array gives 04 00.
   */
  public static byte[] writeOctetString(final byte[] contents) {
    byte[] result = new byte[0];
    byte[] l = new byte[0];

    l = writeSize(contents == null ? 0 : contents.length);
    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + (contents == null ? 0 : contents.length)], false, true);
    result[0] = 4;
    
    //write size
    SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
    
    //write data
    SBUtils.sbMove(contents, 0, result, 1 + (l == null ? 0 : l.length), contents == null ? 0 : contents.length);
    
    byte[][] tmp0 = new byte[][] { l };
    SBUtils.releaseArray(tmp0);
    l = tmp0[0];

    return result;
  }

  /**
   * Uses tag 26 with the same layout as writeOctetString(String): the size comes from the
   * character count and the data from bytesOfString.
   */
  public static byte[] writeVisibleString(final String contents) {
    byte[] result = new byte[0];
    byte[] l = new byte[0], m = new byte[0];

    try {
      l = writeSize(contents == null ? 0 : contents.length());
      result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + (contents == null ? 0 : contents.length())], false, true);
      result[0] = 26;
      
      //write size
      SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
      
      //write data
      m = SBUtils.bytesOfString(contents);
      SBUtils.sbMove(m, 0, result, 1 + (l == null ? 0 : l.length), contents == null ? 0 : contents.length());
    } finally {
      byte[][] tmp0 = new byte[][] { l };
      SBUtils.releaseArray(tmp0);
      l = tmp0[0];

      byte[][] tmp1 = new byte[][] { m };
      SBUtils.releaseArray(tmp1);
      m = tmp1[0];
    }

    return result;
  }

  /**
   * Content is a single byte: FF for true and 00 for false, giving 01 01 FF or 01 01 00.
   */
  public static byte[] writeBoolean(boolean contents) {
    byte[] result;
    
    result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[3], false, true);
    result[0] = asn1Boolean;
    result[1] = (byte)1;
    if (!contents) {
      result[2] = (byte)0;
    } else {
      result[2] = (byte)0xFF;
    }
    
    return result;
  }

  /**
   * The result is always the two bytes 05 00.
   */
  public static byte[] writeNULL() {
    byte[] result;
    
    result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[2], false, true);
    result[0] = asn1NULL;
    result[1] = (byte)0;
    
    return result;
  }

  /**
   * Core builder that takes the tag as exactly one byte. For example, 5 content bytes under tag 4
   * give a 7-byte result: 04 05 then the data.
   */
  public static byte[] writePrimitive(byte primitiveID, final byte[] contents) {
    byte[] result = new byte[0];
    byte[] l = new byte[0];

    //write a primitive to the storage
    l = writeSize(contents == null ? 0 : contents.length);
    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (l == null ? 0 : l.length) + (contents == null ? 0 : contents.length)], false, true);
    
    //write tag
    result[0] = primitiveID;
    
    //write size
    SBUtils.sbMove(l, 0, result, 1, l == null ? 0 : l.length);
    
    //write data
    SBUtils.sbMove(contents, 0, result, 1 + (l == null ? 0 : l.length), contents == null ? 0 : contents.length);
    
    byte[][] tmp0 = new byte[][] { l };
    SBUtils.releaseArray(tmp0);
    l = tmp0[0];

    return result;
  }

  /**
   * Converts the string with bytesOfString, encodes it through writePrimitive and releases the
   * temporary bytes in finally, even if encoding throws.
   */
  public static byte[] writeStringPrimitive(byte primitiveID, final String contents) {
    byte[] result = new byte[0];
    byte[] bytes = new byte[0];

    try {
      //write a primitive to the storage
      bytes = SBUtils.bytesOfString(contents);
      result = writePrimitive(primitiveID, bytes); 
    } finally {
      byte[][] tmp0 = new byte[][] { bytes };
      SBUtils.releaseArray(tmp0);
      bytes = tmp0[0];
    }

    return result;
  }

  /**
   * No conversion happens here; the bytes go straight to writePrimitive.
   */
  public static byte[] writeStringPrimitive(byte primitiveID, final byte[] contents) {
    byte[] result = new byte[0];

    //write a primitive to the storage
    result = writePrimitive(primitiveID, contents);
    
    return result;
  }

  /**
   * A shared instance created on the first call to asn1ParserFactory and returned on every later
   * call.
   */
  static TElASN1ParserFactory G_ASN1ParserFactory = null;
  /**
   * Checks without the lock first; the second check inside SBUtils.acquireGlobalLock stops a
   * caller that waited on the lock from creating another instance. The new factory is passed to
   * SBUtils.registerGlobalObject once, at creation.
   */
  public static TElASN1ParserFactory asn1ParserFactory() {
    if (G_ASN1ParserFactory == null) {
      SBUtils.acquireGlobalLock();
      try {
        if (G_ASN1ParserFactory == null) {
          G_ASN1ParserFactory = new TElASN1ParserFactory();
          SBUtils.registerGlobalObject(G_ASN1ParserFactory);
        }
      }
      finally {
        SBUtils.releaseGlobalLock();
      }
    }
    return G_ASN1ParserFactory;    
  }
    
  /**
   * Returns true only when both table types and both offsets are equal and the bytes at indexes 1
   * through that offset match in the two arrays. With offset 0 the loop is skipped, so equal types
   * alone are enough.
   */
  final static boolean compareTypes(short tableType1, final byte[] tag1, int tag1_offset, short tableType2, final byte[] tag2, int tag2_offset) {
    int i;
    boolean result = false;
    
    if ((tableType2 == tableType1) && (tag2_offset == tag1_offset)) {    
      for (i = 1; i <= tag1_offset; ++i) {
        if ((tag2[i] & 0xFF) != (tag1[i] & 0xFF)) {
          return result;
        }
      }
      
      result = true;
    }
    
    return result;
  }

  /**
   * tgl is the number of bytes needed for tbl read as unsigned (0x30 needs 1, 0x1234 needs 2). The
   * result is true only for table type 0, a one-byte tbl and an id equal to it unsigned, e.g. tbl
   * 0x30 with id (byte)0x30.
   */
  final static boolean isUniType(short tableType, int tbl, byte id) {
    int tgl;
    boolean result = false;

    //tbl is compared as unsigned
    if ((tbl & 0xFFFFFFFFL) <= 0xff) {
      tgl = 1;
    }
    else if ((tbl & 0xFFFFFFFFL) <= 0xffff) {
      tgl = 2;
    }
    else if ((tbl & 0xFFFFFFFFL) <= 0xffffff) {
      tgl = 3;
    }
    else {
      tgl = 4;
    }
      
    if ((tableType == 0) && (tgl == 1) && ((id & 0xFF) == tbl)) {
      result = true;
    }
    
    return result;
  }

  /**
   * Returns the position of the highest set bit: 0 gives 0, 5 gives 3 and 0xFF gives 8. A negative
   * value gives 0, because the loop needs value > 0.
   */
  final static int noOfBits(int value) {
    int i = 0;

    while (value > 0) {
      value >>>= 1; i++;
    }

    return i;
  }

  /**
   * Calls asn1WriteFunc once per byte with count 1, passing a last argument that runs from
   * dataLen-1 down to 0; a zero or negative dataLen writes nothing.
   */
  final static void writeRevertBytes(byte[] dst, final byte[] data, int dataLen) {
    while (dataLen > 0) {
      asn1WriteFunc.invoke(dst, data, 1, dataLen - 1);
      --dataLen;
    }
  }

  /**
   * Emits the bits of data in 7-bit groups, most significant first, through asn1WriteFunc. When
   * rev is true, reading starts at the last byte and moves backward, so data is read
   * least-significant byte first. ignLeadingZeroes drops high-order zero bytes, keeping at least
   * one.
   */
  final static void writeRepackedBits(byte[] dst, final byte[] data, int dataLen, boolean rev, boolean ignLeadingZeroes) {
    int i;
    int cb, rem, rc, cnt;

    if (!rev) {
      i = 0;
    } else {
      i = dataLen - 1;
    }

    if (ignLeadingZeroes) {
      //skip the leading zero bytes, keeping at least one byte
      while ((dataLen > 1) && ((data[i] & 0xFF) == 0)) {
        dataLen--;

        if (!rev) {
          i++; 
        } else {
          i--;
        }
      }
    }

    //number of significant bits in the leading byte
    cb = noOfBits(data[i] & 0xFF);

    //total number of significant bits and number of 7-bit groups to write
    rc = cb + ((dataLen - 1) << 3);
    // Rounds up to whole 7-bit groups: rc=9 gives cnt=2, and rc=7 gives cnt=1.
    cnt = (rc + 6) / 7;
    if (cb == 0) {
      cb += 7;
    }

    //the leading group takes the bits that do not fill a whole 7-bit group
    rc %= 7;
    // Example: data {05}, one byte. Here cb=3, rc=3 and cnt=1, so the first branch emits 0x05
    // without the continuation bit; cb drops to 0, is reset to 7 below, and the loop is skipped.
    if (rc > 0) {
      if (cb >= rc) {
        rem = (cnt > 1 ? 0x80 : 0) | (((data[i] & 0xFF) >>> (cb - rc)) & (~(255 << rc)));
        cb -= rc;
      } else {
        rem = 0x80 | (((data[i] & 0xFF) & (~(255 << cb))) << (rc - cb));

        if (!rev) {
          i++; 
        } else {
          i--;
        }

        cb += 8 - rc;
        rem |= ((data[i] & 0xFF) >>> cb);
      }

      // rem is converted to little-endian bytes, so its low byte is first in the array passed with
      // count 1.
      asn1WriteFunc.invoke(dst, SBUtils.getByteArrayFromDWordLE(rem), 1, 0);
      cnt--;
    }

    if (cb == 0) {
      cb += 7;
    }

    //the remaining groups; all but the last one have the continuation bit set
    while (cnt > 0) {
      rem = 0;
      if (cnt > 1) {
        rem |= 0x80;
      }

      if (cb > 7) {
        rem |= ((((data[i] & 0xFF) & 254) >>> 1));
        cb -= 7;
      }
      else {
        rem |= ((((data[i] & 0xFF) & (~(255 << cb))) << (7 - cb)));

        if (!rev) {
          i++; 
        } else {
          i--;
        }

        rem |= ((data[i] & 0xFF) >>> (cb + 1));
        ++cb;
      }

      asn1WriteFunc.invoke(dst, SBUtils.getByteArrayFromDWordLE(rem), 1, 0);
      cnt--;
    }
  }
}
