/*
 * Wraps a byte array so it can act as a hash map key compared by content: equals uses
 * Arrays.equals and hashCode uses Arrays.hashCode, so keys over different arrays holding the same
 * bytes match. The constructor keeps the given array reference, and Destroy swaps it for an empty
 * array.
 */
package obnorix.Base;

import java.util.Arrays;

import org.freepascal.rtl.TObject;

public class TElBinaryCacheKey extends TObject {

   byte[] FKey;

   static {
      fpc_init_typed_consts_helper();
   }

   public TElBinaryCacheKey(byte[] key) {
      this.FKey = key;
   }

   @Override
   public void Destroy() {
      Object empty = new byte[0];
      this.FKey = (byte[])empty;
      super.Destroy();
   }

   @Override
   public boolean equals(Object other) {
      int unused = 0;
      return Arrays.equals(this.FKey, ((TElBinaryCacheKey)other).FKey);
   }

   @Override
   public int hashCode() {
      int unused = 0;
      return Arrays.hashCode(this.FKey);
   }

   public TElBinaryCacheKey() {
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
