/*
 * Package-private record holding a long Size, a byte Buffer with an int BufSize, and eight long
 * slots A through H, which fpcDeepCopy copies field by field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class TSBEatingContext extends FpcBaseRecordType {
   public long Size;
   public byte[] Buffer;
   public int BufSize;
   public long A;
   public long B;
   public long C;
   public long D;
   public long E;
   public long F;
   public long G;
   public long H;

   static {
      fpc_init_typed_consts_helper();
   }

   public TSBEatingContext() {
   }

   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      TSBEatingContext context = (TSBEatingContext)target;
      context.Size = this.Size;
      // Only the reference is copied, so source and target share one Buffer array afterwards.
      context.Buffer = this.Buffer;
      context.BufSize = this.BufSize;
      context.A = this.A;
      context.B = this.B;
      context.C = this.C;
      context.D = this.D;
      context.E = this.E;
      context.F = this.F;
      context.G = this.G;
      context.H = this.H;
   }

   public final void fpcInitializeRec() {
      // Gives Buffer an empty array instead of leaving it null.
      this.Buffer = new byte[0];
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
