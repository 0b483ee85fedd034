/*
 * Encodes and decodes Korean Hangul between Unicode code points and a two-byte form in which the
 * initial, medial and final jamo indices each take a 5-bit field. canConvert accepts precomposed
 * syllables U+AC00..U+D7A3 and three jamo ranges. convertFromUCS splits a code point into the
 * three indices, remaps the medial and final indices to field values, adds 0x8440 and appends the
 * two bytes, lead first, to the buffer from getBuffer(). convertToUCS reads a pair through that
 * same buffer from a stream and pushes bytes back when it can't decode. convertBufferToUCS decodes
 * a pair from a byte array with the same field arithmetic.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlJohabHangul extends TPlCharset
{
  public TPlJohabHangul()
  {
    super();
  }

  static
  {
    // The helper is empty, so loading the class does no extra setup.
    TPlJohabHangul.fpc_init_typed_consts_helper();
  }

  // unsigned range checks: precomposed syllables and the initial, medial and final jamo
  public boolean canConvert(int ucs)
  {
    int i = 0;
    i = ucs;
    // The XOR makes negative ints large unsigned values, so they fall outside every range and give
    // false.
    return (((i ^ Integer.MIN_VALUE) >= (0xac00 ^ Integer.MIN_VALUE)) && ((i ^ Integer.MIN_VALUE) <= (0xd7a3 ^ Integer.MIN_VALUE))) || (((ucs ^ Integer.MIN_VALUE) >= (0x1100 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0x1112 ^ Integer.MIN_VALUE))) || (((ucs ^ Integer.MIN_VALUE) >= (0x1160 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0x1175 ^ Integer.MIN_VALUE))) || (((ucs ^ Integer.MIN_VALUE) >= (0x11a8 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0x11c2 ^ Integer.MIN_VALUE)));
  }

  public int convertFromUCS(int ucs)
  {
    byte[] buf = new byte[0];
    int choseong = 0, jungseong = 0, jongseong = 0, i = 0, j = 0;
    // The two-byte scratch array is sized before any branch; the -1 path returns without writing
    // to the buffer.
    buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[2], false, true);
    if (((ucs ^ Integer.MIN_VALUE) >= (0xac00 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0xd7a3 ^ Integer.MIN_VALUE)))
    {
      choseong = 0;
      jungseong = 0;
      jongseong = 0;
      // The syllable offset is (initial*21 + medial)*28 + final; U+AC01 gives offset 1, so final
      // 1, medial 0, initial 0.
      i = ucs - 0xac00;
      jongseong = i % 28;
      i = i / 28;
      jungseong = i % 21;
      choseong = i / 21;
      // Initial and medial become 1-based so 0 can mean an absent field; final already uses 0 for
      // none, and U+AC00 ends as initial 1, medial 1, final 0.
      jungseong++;
      choseong++;
    }
    else if (((ucs ^ Integer.MIN_VALUE) >= (0x1100 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0x1112 ^ Integer.MIN_VALUE)))
    {
      choseong = ucs - 0x1100 + 1;
    }
    else if (((ucs ^ Integer.MIN_VALUE) >= (0x1160 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0x1175 ^ Integer.MIN_VALUE)))
    {
      // No +1 here: U+1160 is index 0, so U+1161 lines up with medial 1 of a syllable.
      jungseong = ucs - 0x1160;
    }
    else if (((ucs ^ Integer.MIN_VALUE) >= (0x11a8 ^ Integer.MIN_VALUE)) && ((ucs ^ Integer.MIN_VALUE) <= (0x11c2 ^ Integer.MIN_VALUE)))
    {
      jongseong = ucs - 0x11a8 + 1;
    }
    else
    {
      return -1;
    }
    // medial vowels occupy six codes out of every eight
    jungseong = jungseong % 6 + (jungseong / 6 << 3);
    // After the medial remap (6 becomes 8, 21 becomes 27), finals 0..16 become 1..17 and 17..27
    // become 19..29, so field value 18 is never written and a missing final is stored as 1.
    if (jongseong <= 16)
    {
      jongseong++;
    }
    else
    {
      jongseong += 2;
    }
    // 5 bits each for initial, medial and final jamo
    j = (jongseong | (choseong << 10 | jungseong << 5)) + 0x8440 & 0xFFFF;
    // lead byte first
    buf[0] = (byte) ((j >>> 8) & 0xFF);
    buf[1] = (byte) (j & 0xFF);
    // For U+AC00, j = 0x8440 + (1<<10) + (1<<5) + 1 = 0x8861, so 0x88 then 0x61 are appended and 2
    // is returned as the byte count.
    getBuffer().put(buf, 0, 2);
    return 2;
  }

  /**
   * Returns 2 when a valid pair was consumed and 0 otherwise; on every 0 return ucs[0] stays 0.
   */
  public int convertToUCS(TElStream stream, int[] ucs)
  {
    int Result = 0;
    int b1 = 0, b2 = 0, j = 0;
    ucs[0] = 0;
    TSBBoolean found = new TSBBoolean();
    TSBBoolean.assign(false).fpcDeepCopy(found);
    b1 = getBuffer().getByte(stream, found) & 0xFF;
    // Input ended before any byte, so there is nothing to give back.
    if (!TSBBoolean.assign(found))
    {
      b2 = 0;
      return Result;
    }
    else
    {
      b2 = getBuffer().getByte(stream, found) & 0xFF;
    }
    if (!TSBBoolean.assign(found))
    {
      // Only one byte was available; it goes back so a later call can read it with its second
      // byte.
      getBuffer().returnByte();
      return Result;
    }
    else
    {
      // Only lead 0x84..0xd3 with trail 0x40..0xfd is accepted; any other pair restores both bytes
      // with returnBytes(2).
      TSBBoolean.assign((b1 >= 0x84) && (b1 <= 0xd3) && (b2 >= 0x40) && (b2 <= 0xfd)).fpcDeepCopy(found);
    }
    if (!TSBBoolean.assign(found))
    {
      getBuffer().returnBytes(2);
    }
    else
    {
      Result = 2;
      // The two parts don't overlap, so the OR equals subtracting 0x8440; 0x88 0x61 gives 0x421,
      // which splits into initial 1, medial field 1, final field 1.
      j = ((b1 - 0x84) << 8) | (b2 - 0x40);
      int choseong = (j >>> 10) & 0x1F;
      int jungseong = (j >>> 5) & 0x1F;
      int jongseong = j & 0x1F;
      // Medial field values 6 and 7 of each group of eight decode to 0; others give k%8 + 6*(k/8),
      // so field 27 gives 21.
      jungseong = (jungseong % 8) < 6 ? (jungseong % 8) + 6 * (jungseong / 8) : 0;
      // Final field 0 and 18 mean none; 1..17 drop by one and 19..29 by two, undoing the encoder.
      jongseong = (jongseong == 0) || (jongseong == 18) ? 0 : (jongseong <= 0x12 ? jongseong - 1 : jongseong - 2);
      // Besides the all-empty case, this rejects indices past the syllable table, such as initial
      // field 20..31.
      if ((choseong == 0) && (jungseong == 0) && (jongseong == 0) || (choseong > 19) || (jungseong > 21) || (jongseong > 27))
      {
        ucs[0] = 0xfffd;
      }
      else if ((choseong == 0) && (jungseong == 0))
      {
        // A lone final index 1 maps to U+11A8.
        ucs[0] = 0x11a7 + jongseong;
      }
      else if (choseong == 0)
      {
        ucs[0] = 0x1160 + jungseong;
      }
      else if (jungseong == 0)
      {
        // A lone initial index 1 maps to U+1100, undoing the encoder's +1.
        ucs[0] = 0x10ff + choseong;
      }
      else
      {
        // Initial 1, medial 1, final 0 gives U+AC00.
        ucs[0] = 0xac00 + (((jungseong - 1) + 21 * (choseong - 1)) * 28 + jongseong);
      }
    }
    return Result;
  }

  /**
   * Decodes the pair at buf[position] with no stream or pushback; fewer than two bytes or an
   * out-of-range pair set U+FFFD and return 0, while a decoded pair that maps to U+FFFD returns 2.
   */
  public int convertBufferToUCS(byte[] buf, int position, int count, boolean lastBuffer, int[] ucs)
  {
    int Result = 0;
    int b1 = 0, b2 = 0, j = 0;
    boolean inv = false;
    ucs[0] = 0;
    if (count <= 1)
    {
      inv = true;
    }
    else
    {
      b1 = buf[0 + position] & 0xFF;
      b2 = buf[1 + position] & 0xFF;
      inv = !((b1 >= 0x84) && (b1 <= 0xd3) && (b2 >= 0x40) && (b2 <= 0xfd));
    }
    if (inv)
    {
      ucs[0] = 0xfffd;
    }
    else
    {
      Result = 2;
      j = ((b1 - 0x84) << 8) | (b2 - 0x40);
      int choseong = (j >>> 10) & 0x1F;
      int jungseong = (j >>> 5) & 0x1F;
      int jongseong = j & 0x1F;
      jungseong = (jungseong % 8) < 6 ? (jungseong % 8) + 6 * (jungseong / 8) : 0;
      jongseong = (jongseong == 0) || (jongseong == 18) ? 0 : (jongseong <= 0x12 ? jongseong - 1 : jongseong - 2);
      if ((choseong == 0) && (jungseong == 0) && (jongseong == 0) || (choseong > 19) || (jungseong > 21) || (jongseong > 27))
      {
        ucs[0] = 0xfffd;
      }
      else if ((choseong == 0) && (jungseong == 0))
      {
        ucs[0] = 0x11a7 + jongseong;
      }
      else if (choseong == 0)
      {
        ucs[0] = 0x1160 + jungseong;
      }
      else if (jungseong == 0)
      {
        ucs[0] = 0x10ff + choseong;
      }
      else
      {
        ucs[0] = 0xac00 + (((jungseong - 1) + 21 * (choseong - 1)) * 28 + jongseong);
      }
    }
    return Result;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  protected static boolean allowSerializationData(Class cls)
  {
    return TPlCharset.allowSerializationData(cls);
  }

  /**
   * Ignores cls and always builds this class.
   */
  public static TPlJohabHangul create__fpcvirtualclassmethod__(Class cls)
  {
    return new TPlJohabHangul();
  }

  /**
   * Binds a callable to the method named create__fpcvirtualclassmethod__ for cls and returns what
   * that call builds.
   */
  public static TPlJohabHangul create(Class cls)
  {
    class VirtualCreator extends FpcBaseProcVarType
    {
        public VirtualCreator(Object aobj, String as, Class[] aac)
        {
          super(aobj, as, aac);
        }

        public VirtualCreator(TMethod ameth)
        {
          super(ameth);
        }

        public VirtualCreator()
        {
        }

        public final TPlJohabHangul invoke()
        {
          Object[] _tmp_params_= new Object[] {};
          return ((TPlJohabHangul) invokeObjectFunc(_tmp_params_));
        }
    }
    VirtualCreator _tmp_virt_meth_ = new VirtualCreator();
    // dispatch to the virtual class constructor of the given class
    new VirtualCreator(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(_tmp_virt_meth_);
    return _tmp_virt_meth_.invoke();
  }

}
