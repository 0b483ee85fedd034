/*
 * Record combining a TNHContext, four arrays and a message length; the TNHContext is created by
 * the constructor and owned by each instance. clone and fpcDeepCopy copy that context into the
 * destination's own one but hand over the four arrays by reference.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TUHASHContext extends FpcBaseRecordType
{

  public TNHContext Hash;
  public long  []Poly_Key_8;
  public long  []Poly_Accum;
  public long  []IP_Keys;
  public byte  []IP_Trans;
  public int Msg_Len;


  public TUHASHContext()
  {
    Hash = new TNHContext();
  }

  @Override
  public final Object clone()
  {
    TUHASHContext result = new TUHASHContext();
    Hash.fpcDeepCopy(result.Hash);
    result.Poly_Key_8 = Poly_Key_8;
    result.Poly_Accum = Poly_Accum;
    result.IP_Keys = IP_Keys;
    result.IP_Trans = IP_Trans;
    result.Msg_Len = Msg_Len;
    return result;
  }

  public final void fpcInitializeRec()
  {
    // Resets the nested context too, then replaces each array with an empty one; Msg_Len is left
    // unchanged.
    Hash.fpcInitializeRec();

    Poly_Key_8 = new long[0];
              Poly_Accum = new long[0];
            IP_Keys = new long[0];
              IP_Trans = new byte[0];
  }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TUHASHContext r = (TUHASHContext) dest;

        Hash.fpcDeepCopy(r.Hash);
        r.Poly_Key_8 = Poly_Key_8;
        r.Poly_Accum = Poly_Accum;
        r.IP_Keys = IP_Keys;
        r.IP_Trans = IP_Trans;
        r.Msg_Len = Msg_Len;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
