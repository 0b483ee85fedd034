/*
 * Has the same ten-slot layout, V0 to V9, as the int record, but each slot is a 64-bit long, and
 * fpcDeepCopy writes all ten into the target.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBFieldElement25519_Ex extends FpcBaseRecordType {
   public long V0;
   public long V1;
   public long V2;
   public long V3;
   public long V4;
   public long V5;
   public long V6;
   public long V7;
   public long V8;
   public long V9;

   static {
      fpc_init_typed_consts_helper();
   }

   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      // The cast fails for a target of any other record type, including the int-slot
      // TSBFieldElement25519.
      TSBFieldElement25519_Ex element = (TSBFieldElement25519_Ex)target;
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
