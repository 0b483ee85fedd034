/*
 * Record of ten 32-bit int slots, V0 to V9, where fpcDeepCopy writes every slot of this record
 * into the target record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBFieldElement25519 extends FpcBaseRecordType {
   public int V0;
   public int V1;
   public int V2;
   public int V3;
   public int V4;
   public int V5;
   public int V6;
   public int V7;
   public int V8;
   public int V9;

   static {
      fpc_init_typed_consts_helper();
   }

   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      // The target must be a TSBFieldElement25519 or the cast throws ClassCastException, and a
      // null target throws NullPointerException at the first assignment.
      TSBFieldElement25519 element = (TSBFieldElement25519)target;
      element.V0 = this.V0;
      element.V1 = this.V1;
      element.V2 = this.V2;
      element.V3 = this.V3;
      element.V4 = this.V4;
      element.V5 = this.V5;
      element.V6 = this.V6;
      element.V7 = this.V7;
      element.V8 = this.V8;
      element.V9 = this.V9;
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
