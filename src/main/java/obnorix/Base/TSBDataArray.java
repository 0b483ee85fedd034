/*
 * Stores a fixed number of 64-bit values in a heap ByteBuffer with 8 bytes per slot, and reads and
 * writes them by slot index through long views of that buffer. The constructor sizes the buffer
 * and writes 0 to each slot through setArrayData. An out-of-range read yields 0 and an
 * out-of-range write is dropped.
 */
package obnorix.Base;

import java.nio.ByteBuffer;

import org.freepascal.rtl.TObject;

public class TSBDataArray extends TObject {
   ByteBuffer Data_Array;
   /**
    * Counts slots, not bytes, and both bounds checks compare against it.
    */
   int Data_Length;

   static {
      fpc_init_typed_consts_helper();
   }

   public TSBDataArray(int count) {
      // Shifting left by 3 multiplies by the 8 bytes in a long, so a count of 3 allocates 24
      // bytes.
      this.Data_Array = ByteBuffer.allocate(count << 3);
      this.Data_Length = count;
      int last = count - 1;
      if (0 <= last) {
         int index = 0 - 1;
         do {
            ++index;
            this.setArrayData(0L, index);
         } while(last > index);
      }

   }

   public void Destroy() {
      // Once this is cleared, an in-range get or set would dereference null, so no access may
      // follow Destroy.
      this.Data_Array = null;
      super.Destroy();
   }

   public final long getArrayData(int index) {
      long result = 0L;
      long initial = result;
      TSBDataArray array = this;
      int position = index;
      if (position < array.Data_Length && position >= 0) {
         result = this.Data_Array.asLongBuffer().get(index);
      } else {
         // the error object is created but not raised
         new ERangeError("Out of index!");
         result = 0L;
      }

      return result;
   }

   public final void setArrayData(long value, int index) {
      TSBDataArray array = this;
      int position = index;
      if (position < array.Data_Length && position >= 0) {
         this.Data_Array.asLongBuffer().put(index, value);
      } else {
         // the error object is created but not raised
         new ERangeError("Out of index!");
      }

   }

   public TSBDataArray() {
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
