/*
 * Mutable record holding one long, which fpcDeepCopy copies to another instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class ULONG_PTR_Ref extends FpcBaseRecordType
{
  public long Value;

   @Override
   public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final ULONG_PTR_Ref r = (ULONG_PTR_Ref) dest;
            r.Value = Value;
    }

  public ULONG_PTR_Ref()
  {
  }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }
}
