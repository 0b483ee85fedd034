/*
 * Keeps a resizable array of booleans with index-checked access. getBits and setBits accept
 * indexes 0 through size minus 1 and throw a checked Exception otherwise, passed out undeclared
 * through sneakyThrow; with size 0, every index fails. setSize resizes the array through the
 * runtime's dynamic array helper.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBits extends TObject {

   boolean[] FValues = new boolean[0];

   static {
      fpc_init_typed_consts_helper();
   }

   public final boolean getBits(int index) {
      try {
         int unused = 0;
         if (!(index >= 0 && (this.FValues != null ? (this.FValues).length : 0) > index)) {
            throw new Exception("Index out of range");
         } else {
            return this.FValues[index];
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void setBits(int index, boolean value) {
      try {
         Exception error;
         if (!(index >= 0 && (this.FValues != null ? (this.FValues).length : 0) > index)) {
            error = new Exception("Index out of range");
            throw error;
         } else {
            this.FValues[index] = value;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final int getSize() {
      int unused = 0;
      return this.FValues != null ? (this.FValues).length : 0;
   }

   /**
    * A negative size throws NegativeArraySizeException while the new array is created, before the
    * helper runs.
    */
   public final void setSize(int size) {
      this.FValues = (boolean[])system.fpc_setlength_dynarr_generic(this.FValues, new boolean[size], false, true);
   }

   @Override
   public void Destroy() {
      super.Destroy();
   }

   public static void fpc_init_typed_consts_helper() {
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call site, so the compiler accepts the unchecked
      // cast and throw. The method never returns normally, which lets callers write throw
      // sneakyThrow(...).
      throw (T) thrown;
   }
}
