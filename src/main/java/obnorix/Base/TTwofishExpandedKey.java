/*
 * Record of fixed-size tables: a 40-int array, a 4-int array, four 256-byte arrays and a length,
 * all allocated by the constructor. clone builds a fresh instance and fills its arrays from this
 * one. fpcDeepCopy fills the destination's existing arrays instead of replacing them, so the copy
 * leaves the two records with separate array objects.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TTwofishExpandedKey extends FpcBaseRecordType
{

  public int  []ExpandedKey;
  public int[] SBoxKey;
  public byte  []SBox0;
  public byte  []SBox1;
  public byte  []SBox2;
  public byte  []SBox3;
  public int KeyLen;


  public TTwofishExpandedKey()
  {
    ExpandedKey = new int[40];
    SBoxKey = new int[4];
    SBox0 = new byte[256];
    SBox1 = new byte[256];
    SBox2 = new byte[256];
    SBox3 = new byte[256];
  }

  @Override
  public final Object clone()
  {
    TTwofishExpandedKey result = new TTwofishExpandedKey();
    // Copying goes into the arrays the new instance already allocated, so their sizes come from
    // the constructor, not from this instance.
    system.fpc_copy_shallow_array(ExpandedKey, result.ExpandedKey, -1, -1);
    system.fpc_copy_shallow_array(SBoxKey, result.SBoxKey, -1, -1);
    system.fpc_copy_shallow_array(SBox0, result.SBox0, -1, -1);
    system.fpc_copy_shallow_array(SBox1, result.SBox1, -1, -1);
    system.fpc_copy_shallow_array(SBox2, result.SBox2, -1, -1);
    system.fpc_copy_shallow_array(SBox3, result.SBox3, -1, -1);
    result.KeyLen = KeyLen;
    return result;
  }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TTwofishExpandedKey r = (TTwofishExpandedKey) dest;

        // This is the same element copy as clone, made into arrays the destination already owns.
        system.fpc_copy_shallow_array(
            ExpandedKey, r.ExpandedKey, -1, -1);
        system.fpc_copy_shallow_array(
            SBoxKey, r.SBoxKey, -1, -1);
        system.fpc_copy_shallow_array(
            SBox0, r.SBox0, -1, -1);
        system.fpc_copy_shallow_array(
            SBox1, r.SBox1, -1, -1);
        system.fpc_copy_shallow_array(
            SBox2, r.SBox2, -1, -1);
        system.fpc_copy_shallow_array(
            SBox3, r.SBox3, -1, -1);
        r.KeyLen = KeyLen;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
