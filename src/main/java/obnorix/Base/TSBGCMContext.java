/*
 * Record holding four int IV slots, paired long H, Y and Ctr values, two long sizes and a 32-entry
 * long HTable. The constructor allocates HTable. clone builds a fresh instance and copies every
 * field into it, and fpcDeepCopy does the same into an existing target.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGCMContext extends FpcBaseRecordType {
   public int IV0;
   public int IV1;
   public int IV2;
   public int IV3;
   public long H0;
   public long H1;
   public long Y0;
   public long Y1;
   public long Ctr0;
   public long Ctr1;
   public long ASize;
   public long PSize;
   public long[] HTable;

   static {
      fpc_init_typed_consts_helper();
   }

   public TSBGCMContext() {
      // Allocating the table here lets clone and fpcDeepCopy pass the target's own array to
      // fpc_copy_shallow_array instead of replacing the target's reference.
      long[] table = new long[32];
      this.HTable = table;
   }

   public final Object clone() {
      TSBGCMContext copy = new TSBGCMContext();
      Object unused = null;
      TSBGCMContext result = copy;
      copy.IV0 = this.IV0;
      copy.IV1 = this.IV1;
      copy.IV2 = this.IV2;
      copy.IV3 = this.IV3;
      copy.H0 = this.H0;
      copy.H1 = this.H1;
      copy.Y0 = this.Y0;
      copy.Y1 = this.Y1;
      copy.Ctr0 = this.Ctr0;
      copy.Ctr1 = this.Ctr1;
      copy.ASize = this.ASize;
      copy.PSize = this.PSize;
      // HTable is never reassigned, so the copy keeps the separate array that its constructor
      // created.
      system.fpc_copy_shallow_array(this.HTable, copy.HTable, -1, -1);
      return result;
   }

   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      TSBGCMContext context = (TSBGCMContext)target;
      context.IV0 = this.IV0;
      context.IV1 = this.IV1;
      context.IV2 = this.IV2;
      context.IV3 = this.IV3;
      context.H0 = this.H0;
      context.H1 = this.H1;
      context.Y0 = this.Y0;
      context.Y1 = this.Y1;
      context.Ctr0 = this.Ctr0;
      context.Ctr1 = this.Ctr1;
      context.ASize = this.ASize;
      context.PSize = this.PSize;
      system.fpc_copy_shallow_array(this.HTable, context.HTable, -1, -1);
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
