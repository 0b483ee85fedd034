/*
 * Record of a salt array, eleven TLInt values and an Initialized flag, with fpcInitializeRec and a
 * field-by-field fpcDeepCopy.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSRPContext extends FpcBaseRecordType
{

  public byte  []Salt;
  public TLInt A;
  public TLInt A_Small;
  public TLInt B;
  public TLInt B_Small;
  public TLInt V;
  public TLInt U;
  public TLInt N;
  public TLInt K;
  public TLInt G;
  public TLInt X;
  public TLInt S;
  public boolean Initialized;


  public final void fpcInitializeRec()
  {
          // Only Salt is reset here; the TLInt fields and Initialized keep whatever they held.
          Salt = new byte[0];
  }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TSRPContext r = (TSRPContext) dest;

        // The salt array and each TLInt are assigned by reference, so source and destination share
        // those objects afterwards.
        r.Salt = Salt;
        r.A = A;
        r.A_Small = A_Small;
        r.B = B;
        r.B_Small = B_Small;
        r.V = V;
        r.U = U;
        r.N = N;
        r.K = K;
        r.G = G;
        r.X = X;
        r.S = S;
        r.Initialized = Initialized;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
