/*
 * Implements an 8-byte-block cipher on top of TElGOSTBase, with four chaining routines and a MAC.
 * get_Block_Convertor picks one per-block routine by the fMode value and wraps it, and
 * encrypt_Block and decrypt_Block pass that wrapper to the base's convert_Data. The routines share
 * chaining state in fWork_IV and fGamma, and the counter routine also uses fN3 and fN4. reset
 * rebuilds that state from fIV, so it must follow setIV or setMode and precede the first block;
 * encryptBuf and decryptBuf call it themselves. MAC input flows through mac_Block into
 * mac_Block_proc, which accumulates in fWork_IV, and mac_Finalize pads the tail and cuts the
 * result to the requested bit length.
 */
package obnorix.Base;

public class TElGOST extends TElGOSTBase {
   /**
    * Initial vector as stored by setIV; reset copies it into fWork_IV and, in mode 1, encrypts it
    * to seed the counters.
    */
   protected byte[] fIV;
   /**
    * Running chaining block: the previous ciphertext for cfb_Block and cbc_Block, the counter
    * bytes in ofb_Block, and the running MAC value for mac_Block_proc.
    */
   protected byte[] fWork_IV;
   /**
    * Scratch 8-byte block holding cipher output for the current block (keystream, or the decrypted
    * block in cbc_Block); reset sizes it to 8.
    */
   protected byte[] fGamma;
   protected byte[] fMAC;
   /**
    * fN3 and fN4 are the two 32-bit counter halves that ofb_Block advances; reset seeds them in
    * mode 1.
    */
   protected int fN3;
   protected int fN4;
   /**
    * 0 selects ecb_Block, 1 ofb_Block, 2 cfb_Block and 3 cbc_Block, per get_Block_Convertor; the
    * data constructor sets 0.
    */
   protected int fMode;

   static {
      fpc_init_typed_consts_helper();
   }

   public final void setIV(byte[] value) {
      // copy_BA writes through a one-element holder array, the idiom this class uses for output
      // parameters, and the result is stored back into fIV; fWork_IV is unchanged until reset.
      byte[][] ivRef = new byte[][]{fIV};
      TElGOSTBase.copy_BA(this.getClass(), value, ivRef, 8);
      fIV = ivRef[0];
   }

   public final byte[] getIV() {
      byte[] result = new byte[0];
      // Returns the stored array itself, so a caller who changes it changes the IV that reset will
      // use.
      return fIV;
   }

   /**
    * Each block is transformed on its own; no chaining state is read or written.
    */
   protected final void ecb_Block(byte[] source, int offset, byte[][] destination, int at, boolean encryption) {
      if (!encryption) {
         this.int_Decrypt(source, offset, destination, at);
      } else {
         this.int_Encrypt(source, offset, destination, at);
      }
   }

   protected final void cfb_Block(byte[] source, int offset, byte[][] destination, int at, boolean encryption) {
      byte[][] gammaRef = new byte[][]{this.fGamma};
      // The keystream is the encryption of the previous ciphertext block, which is the IV after
      // reset; both directions encrypt and never decrypt.
      this.int_Encrypt(this.fWork_IV, 0, gammaRef, 0);
      this.fGamma = gammaRef[0];
      int index = -1;

      do {
         index++;
         // Both branches put the ciphertext byte into fWork_IV: the input byte when decrypting,
         // the output byte when encrypting, so the next keystream depends on ciphertext alone.
         if (!encryption) {
            int value = source[offset + index] & 0xff;
            this.fWork_IV[index] = (byte) value;
            destination[0][at + index] = (byte) (value ^ this.fGamma[index] & 0xff);
         } else {
            int value = source[offset + index] & 0xff ^ this.fGamma[index] & 0xff;
            this.fWork_IV[index] = (byte) value;
            destination[0][at + index] = (byte) value;
         }
      } while (index < 7);
   }

   protected final void ofb_Block(byte[] source, int offset, byte[][] destination, int at, boolean encryption) {
      // Both halves advance before encryption, so the first block uses the counter stepped once
      // past the value reset seeded. The encryption flag is ignored because the routine only XORs
      // keystream.
      this.fN3 += 16843012;
      this.fN4 += 16843009;
      // unsigned overflow check: add the carry back in
      if ((this.fN3 ^ 0x80000000) < -2130640636) {
         this.fN3++;
      }

      // Same test for fN4 against its own added value; a wrapped sum gets the extra 1 in the same
      // way.
      if ((this.fN4 ^ 0x80000000) < -2130640639) {
         this.fN4++;
      }

      byte[][] workIvRef = new byte[][]{this.fWork_IV};
      TElGOSTBase.uInt_To_Buf(this.getClass(), this.fN3, workIvRef, 0);
      this.fWork_IV = workIvRef[0];
      workIvRef = new byte[][]{this.fWork_IV};
      TElGOSTBase.uInt_To_Buf(this.getClass(), this.fN4, workIvRef, 4);
      this.fWork_IV = workIvRef[0];
      byte[][] gammaRef = new byte[][]{this.fGamma};
      // The counter bytes just written into fWork_IV are encrypted into fGamma, and the loop below
      // XORs fGamma with the input.
      this.int_Encrypt(this.fWork_IV, 0, gammaRef, 0);
      this.fGamma = gammaRef[0];
      int index = -1;

      do {
         index++;
         destination[0][at + index] = (byte) (this.fGamma[index] & 0xff ^ source[offset + index] & 0xff);
      } while (index < 7);
   }

   protected final void cbc_Block(byte[] source, int offset, byte[][] destination, int at, boolean encryption) {
      if (!encryption) {
         byte[][] gammaRef = new byte[][]{this.fGamma};
         // Decrypts the ciphertext into fGamma, then XORs it with the previous ciphertext held in
         // fWork_IV.
         this.int_Decrypt(source, offset, gammaRef, 0);
         this.fGamma = gammaRef[0];
         int index = -1;

         do {
            index++;
            destination[0][at + index] = (byte) (this.fGamma[index] & 0xff ^ this.fWork_IV[index] & 0xff);
            // fWork_IV[index] is read on the line above before this block's ciphertext byte
            // replaces it; swapping the two lines would XOR with the wrong block.
            this.fWork_IV[index] = (byte) (source[offset + index] & 0xff);
         } while (index < 7);
      } else {
         int index = -1;

         do {
            index++;
            // The plaintext is XORed with the previous ciphertext (or the IV) into fGamma, which
            // is then encrypted straight into fWork_IV so that it becomes the next block's
            // chaining value.
            this.fGamma[index] = (byte) (this.fWork_IV[index] & 0xff ^ source[offset + index] & 0xff);
         } while (index < 7);

         byte[][] workIvRef = new byte[][]{this.fWork_IV};
         this.int_Encrypt(this.fGamma, 0, workIvRef, 0);
         this.fWork_IV = workIvRef[0];
         index = -1;

         do {
            index++;
            destination[0][at + index] = (byte) (this.fWork_IV[index] & 0xff);
         } while (index < 7);
      }
   }

   /**
    * A mode outside 0..3 matches no case and returns the freshly built convertor with no routine
    * bound. Each case binds a routine by its name string and parameter types, so renaming a block
    * routine or changing its signature is not caught at compile time.
    */
   protected final TElBlockConvert_proc get_Block_Convertor(int cipher_mode) {
      try {
         new TElBlockConvert_proc();
         TElBlockConvert_proc result = new TElBlockConvert_proc();
         int mode = cipher_mode;
         if (mode < 0) {
            return result;
         } else {
            switch(mode) {
               case 0:
                  (new TElBlockConvert_proc(this, "ecb_Block", new Class[]{Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE, Boolean.TYPE})).fpcDeepCopy(result);
                  break;
               case 1:
                  (new TElBlockConvert_proc(this, "ofb_Block", new Class[]{Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE, Boolean.TYPE})).fpcDeepCopy(result);
                  break;
               case 2:
                  (new TElBlockConvert_proc(this, "cfb_Block", new Class[]{Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE, Boolean.TYPE})).fpcDeepCopy(result);
                  break;
               case 3:
                  (new TElBlockConvert_proc(this, "cbc_Block", new Class[]{Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE, Boolean.TYPE})).fpcDeepCopy(result);
            }

            return result;
         }
      } catch (Throwable thrown) {
         // rethrow passes checked exceptions, such as those from Class.forName, on without
         // wrapping them.
         throw rethrow(thrown);
      }
   }

   /**
    * XORs the block into the running MAC value, runs 16 rounds over its two 32-bit halves using
    * key words 0..7 twice, and stores the halves back into fWork_IV.
    */
   protected final void mac_Block_proc(byte[] source, int offset) {
      // frame holding the N1/N2 halves shared with the round helpers
      MacBlockProcVars frame = new MacBlockProcVars();
      frame.outerN1 = 0;
      frame.outerN2 = 0;
      frame.owner = this;
      int index = -1;

      do {
         index++;
         frame.owner.fWork_IV[index] = (byte) (frame.owner.fWork_IV[index] & 0xff ^ source[offset + index] & 0xff);
      } while (index < 7);

      frame.N1 = TElGOSTBase.buf_to_UInt(frame.owner.getClass(), frame.owner.fWork_IV, 0);
      frame.N2 = TElGOSTBase.buf_to_UInt(frame.owner.getClass(), frame.owner.fWork_IV, 4);
      // Rounds alternate: even steps update N2 from N1 and odd steps update N1 from N2, each
      // mixing in one key word through f.
      $mac_Block_proc$118$set_N2(frame, 0);
      $mac_Block_proc$118$set_N1(frame, 1);
      $mac_Block_proc$118$set_N2(frame, 2);
      $mac_Block_proc$118$set_N1(frame, 3);
      $mac_Block_proc$118$set_N2(frame, 4);
      $mac_Block_proc$118$set_N1(frame, 5);
      $mac_Block_proc$118$set_N2(frame, 6);
      $mac_Block_proc$118$set_N1(frame, 7);
      $mac_Block_proc$118$set_N2(frame, 0);
      $mac_Block_proc$118$set_N1(frame, 1);
      $mac_Block_proc$118$set_N2(frame, 2);
      $mac_Block_proc$118$set_N1(frame, 3);
      $mac_Block_proc$118$set_N2(frame, 4);
      $mac_Block_proc$118$set_N1(frame, 5);
      $mac_Block_proc$118$set_N2(frame, 6);
      $mac_Block_proc$118$set_N1(frame, 7);
      // The halves are written back in N1, N2 order with no final swap.
      byte[][] workIvRef = new byte[][]{frame.owner.fWork_IV};
      TElGOSTBase.uInt_To_Buf(frame.owner.getClass(), frame.N1, workIvRef, 0);
      frame.owner.fWork_IV = workIvRef[0];
      workIvRef = new byte[][]{frame.owner.fWork_IV};
      TElGOSTBase.uInt_To_Buf(frame.owner.getClass(), frame.N2, workIvRef, 4);
      frame.owner.fWork_IV = workIvRef[0];
   }

   /**
    * The int addition wraps modulo 2^32 before f is applied.
    */
   public static final void $mac_Block_proc$118$set_N1(MacBlockProcVars frame, int index) {
      TElGOSTBase base = frame.owner;
      frame.N1 ^= base.f(frame.N2 + frame.owner.fKey[index]);
   }

   public static final void $mac_Block_proc$118$set_N2(MacBlockProcVars frame, int index) {
      TElGOSTBase base = frame.owner;
      frame.N2 ^= base.f(frame.N1 + frame.owner.fKey[index]);
   }

   /**
    * Block size in bytes; the cfb, ofb and cbc routines each loop over exactly 8 bytes.
    */
   protected static int getBlockSize__fpcvirtualclassmethod__(Class self) {
      int result = 0;
      return 8;
   }

   public static int blockSize(Class self) {
      int result = 0;
      return 8;
   }

   public static int keySize(Class self) {
      int result = 0;
      return 32;
   }

   @Override
   public void Destroy() {
      byte[][] ivRef = new byte[][]{this.fIV};
      byte[][] workIvRef = new byte[][]{this.fWork_IV};
      byte[][] gammaRef = new byte[][]{this.fGamma};
      byte[][] macRef = new byte[][]{this.fMAC};
      // Releases the four buffers through holder arrays and stores the returned references back,
      // before the base releases its own state.
      SBUtils.releaseArrays(ivRef, workIvRef, gammaRef, macRef);
      this.fIV = ivRef[0];
      this.fWork_IV = workIvRef[0];
      this.fGamma = gammaRef[0];
      this.fMAC = macRef[0];
      super.Destroy();
   }

   @Override
   public void reset() {
      // Base state is reset first; fGamma is then sized to 8 bytes and fWork_IV reloaded from the
      // IV, which discards any chaining or MAC progress.
      super.reset();
      byte[][] gammaRef = new byte[][]{this.fGamma};
      TElGOSTBase.setLength_BA(this.getClass(), gammaRef, 8);
      this.fGamma = gammaRef[0];
      byte[][] workIvRef = new byte[][]{this.fWork_IV};
      TElGOSTBase.copy_BA(this.getClass(), this.getIV(), workIvRef, 8);
      this.fWork_IV = workIvRef[0];
      int mode = this.getMode();
      switch(mode) {
         // Mode 1 encrypts the IV once and splits the result into the two counter halves, which
         // ofb_Block steps before each block; the other modes chain directly from the IV.
         case 1:
            workIvRef = new byte[][]{this.fWork_IV};
            this.int_Encrypt(this.fIV, 0, workIvRef, 0);
            this.fWork_IV = workIvRef[0];
            this.fN3 = TElGOSTBase.buf_to_UInt(this.getClass(), this.fWork_IV, 0);
            this.fN4 = TElGOSTBase.buf_to_UInt(this.getClass(), this.fWork_IV, 4);
         default:
      }
   }

   @Override
   public void clone(TElGOSTBase source) {
      Object previous = null;
      super.clone(source);
      // A source that is only a TElGOSTBase copies base state alone; mode, IV, buffers and
      // counters stay as they were.
      if (source instanceof TElGOST) {
         TElGOST other = (TElGOST)source;
         this.fMode = other.fMode;
         this.fIV = SBUtils.cloneArray(other.fIV);
         this.fWork_IV = SBUtils.cloneArray(other.fWork_IV);
         this.fGamma = SBUtils.cloneArray(other.fGamma);
         this.fMAC = SBUtils.cloneArray(other.fMAC);
         this.fN3 = other.fN3;
         this.fN4 = other.fN4;
      }

   }

   public TElGOST() {
   }

   public TElGOST(byte[][] data) {
      super(data);
      // New instances start in mode 0 with an 8-byte fMAC buffer.
      this.fMode = 0;
      byte[][] macRef = new byte[][]{this.fMAC};
      TElGOSTBase.setLength_BA(this.getClass(), macRef, 8);
      this.fMAC = macRef[0];
   }

   public final void encrypt_Block(byte[] source, int offset, int length, byte[][] destination, int[] blockLen, int at) {
      blockLen[0] = 0;
      byte[][] outRef = new byte[][]{destination[0]};
      int[] outLen = new int[1];
      // There is no reset here, so consecutive calls continue the chain from the previous call's
      // fWork_IV and counters.
      this.convert_Data(source, offset, length, outRef, outLen, at, true, this.get_Block_Convertor(this.getMode()));
      destination[0] = outRef[0];
      blockLen[0] = outLen[0];
   }

   public final void decrypt_Block(byte[] source, int offset, int length, byte[][] destination, int[] blockLen, int at) {
      blockLen[0] = 0;
      byte[][] outRef = new byte[][]{destination[0]};
      int[] outLen = new int[1];
      this.convert_Data(source, offset, length, outRef, outLen, at, false, this.get_Block_Convertor(this.getMode()));
      destination[0] = outRef[0];
      blockLen[0] = outLen[0];
   }

   public final void encrypt_Finalize(byte[][] destination, int[] blockLen, int at) {
      // Writes nothing and reports zero bytes; destination and at are not used.
      blockLen[0] = 0;
      blockLen[0] = 0;
   }

   public final void decrypt_Finalize(byte[][] destination, int[] blockLen, int at) {
      blockLen[0] = 0;
      blockLen[0] = 0;
   }

   public final void encryptBuf(byte[] source, int offset, int length, byte[][] destination, int[] blockLen, int at) {
      blockLen[0] = 0;
      // reset restarts the chain from the IV, so each call is a self-contained operation.
      this.reset();
      byte[][] outRef = new byte[][]{destination[0]};
      int[] outLen = new int[1];
      this.encrypt_Block(source, offset, length, outRef, outLen, at);
      destination[0] = outRef[0];
      blockLen[0] = outLen[0];
      outRef = new byte[][]{destination[0]};
      outLen = new int[1];
      this.encrypt_Finalize(outRef, outLen, at);
      destination[0] = outRef[0];
      blockLen[0] = outLen[0];
   }

   public final void encryptBuf(byte[] source, byte[][] destination) {
      int written = 0;
      // A null source is treated as zero length.
      int length = source != null ? source.length : 0;
      byte[][] outRef = new byte[][]{destination[0]};
      int[] outLen = new int[1];
      this.encryptBuf(source, 0, length, outRef, outLen, 0);
      destination[0] = outRef[0];
      written = outLen[0];
   }

   public final void decryptBuf(byte[] source, int offset, int length, byte[][] destination, int[] blockLen, int at) {
      blockLen[0] = 0;
      this.reset();
      byte[][] outRef = new byte[][]{destination[0]};
      int[] outLen = new int[1];
      this.decrypt_Block(source, offset, length, outRef, outLen, at);
      destination[0] = outRef[0];
      blockLen[0] = outLen[0];
      outRef = new byte[][]{destination[0]};
      outLen = new int[1];
      this.decrypt_Finalize(outRef, outLen, at);
      destination[0] = outRef[0];
      blockLen[0] = outLen[0];
   }

   public final void decryptBuf(byte[] source, byte[][] destination) {
      int written = 0;
      int length = source != null ? source.length : 0;
      byte[][] outRef = new byte[][]{destination[0]};
      int[] outLen = new int[1];
      this.decryptBuf(source, 0, length, outRef, outLen, 0);
      destination[0] = outRef[0];
      written = outLen[0];
   }

   public final void mac_Block(byte[] data, int offset, int len) {
      try {
         // The routine is wrapped by its name and handed to process_Data; mac_Block_proc reads
         // exactly 8 bytes per call, and mac_Finalize later flushes the fTailLen bytes held in
         // fTail.
         TElBlockProcess_proc proc = new TElBlockProcess_proc(this, "mac_Block_proc", new Class[]{Class.forName("[B"), Integer.TYPE});
         this.process_Data(data, offset, len, proc);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final void mac_Finalize(int mac_size, byte[][] data) {
      // The output reference is cleared first; setLength_BA below allocates the result.
      data[0] = null;
      if (this.fTailLen > 0) {
         int tailLen = this.fTailLen;
         if (tailLen <= 7) {
            // zero-pad the rest of the tail block
            int index = tailLen - 1;

            do {
               index++;
               this.fTail[index] = 0;
            } while (index < 7);
         }

         // Only the zeroed region goes to mac_Block; with fTailLen 3 that is offset 3 and length
         // 5.
         this.mac_Block(this.fTail, this.fTailLen, 8 - this.fTailLen);
      }

      // mac_size is in bits: 32 gives 4 bytes; 20 gives 2 whole bytes plus 4 bits, so 3 bytes; 64
      // or more gives 8. A negative size becomes large under >>> and also gives 8, and 0 gives an
      // empty array.
      int byteCount = mac_size >>> 3;
      int bitCount;
      if (byteCount < 8) {
         bitCount = mac_size & 7;
         if (bitCount > 0) {
            byteCount++;
         }
      } else {
         byteCount = 8;
         bitCount = 0;
      }

      byte[][] outRef = new byte[][]{data[0]};
      TElGOSTBase.setLength_BA(this.getClass(), outRef, byteCount);
      data[0] = outRef[0];
      int last = byteCount - 1;
      // Copies bytes 0..last of the MAC value and is skipped when byteCount is 0.
      if (last >= 0) {
         int index = -1;

         do {
            index++;
            data[0][index] = (byte) (this.fWork_IV[index] & 0xff);
         } while (last > index);
      }

      if (bitCount > 0) {
         // keep only the top bitCount bits of the last byte
         int shift = 8 - bitCount;
         // With bitCount 4 the shift is 4, so 0xAB becomes 0xA0.
         data[0][byteCount - 1] = (byte) ((data[0][byteCount - 1] & 0xff) >>> shift << shift & 0xff);
      }
   }

   @Override
   public byte[] getKey() {
      byte[] result = new byte[0];
      return super.getKey();
   }

   @Override
   public void setKey(byte[] value) {
      super.setKey(value);
   }

   public int getMode() {
      int result = 0;
      return this.fMode;
   }

   public void setMode(int value) {
      this.fMode = value;
   }

   protected static int getBlockSize(Class self) {
      int result = 0;
      // Delegates to the base class's getBlockSize rather than returning the 8 that blockSize
      // gives.
      return TElGOSTBase.getBlockSize(self);
   }

   public static void fpc_init_typed_consts_helper() {
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
