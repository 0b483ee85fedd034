/*
 * Record of three arrays and a buffer fill count; fpcInitializeRec empties the arrays and leaves
 * BufferSize as is.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TWhirlpoolContext extends FpcBaseRecordType
{

  public byte  []BitsHashed;
  public byte  []Buffer;
  public int BufferSize;
  public long  []State;


  public final void fpcInitializeRec()
  {
            BitsHashed = new byte[0];
                  Buffer = new byte[0];
              State = new long[0];
  }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TWhirlpoolContext r = (TWhirlpoolContext) dest;

        // All three arrays are shared with the destination by reference, not copied element by
        // element.
        r.BitsHashed = BitsHashed;
        r.Buffer = Buffer;
        r.BufferSize = BufferSize;
        r.State = State;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
