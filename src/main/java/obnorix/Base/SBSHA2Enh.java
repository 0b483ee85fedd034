/*
 * Computes SHA-224, SHA-256, SHA-384 and SHA-512 digests, doing input buffering and final padding
 * in Java while each compression step is handed to native block functions through JNI. A caller
 * initializes a context with the SBSHA2 initializer for the chosen variant, feeds data through the
 * matching context overload any number of times, then finalizes once; the buffer-only overloads
 * chain those three steps for one-shot use. The context is the shared state: a running byte count,
 * a partial block buffer with its fill level, and eight state words that callBlockSHA256 or
 * callBlockSHA512 update in place. SHA-224 and SHA-384 reuse the SHA-256 and SHA-512 paths and
 * shorten the result, and isHardwareSHA2Supported reports whether the native side is usable.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

final public class SBSHA2Enh
{
	static long[] SHA512K = new long[80];
	static {
		// Runs once at class initialization and fills SHA512K from the packed string, with 0 and
		// 80 passed to match the array's 80 entries.
		system.fpc_tcon_qword_array_from_string("\u428a\u2f98\ud728\uae22\u7137\u4491\u23ef\u65cd\ub5c0\ufbcf\uec4d\u3b2f\ue9b5\udba5\u8189\udbbc\u3956\uc25b\uf348\ub538\u59f1\u11f1\ub605\ud019\u923f\u82a4\uaf19\u4f9b\uab1c\u5ed5\uda6d\u8118\ud807\uaa98\ua303\u0242\u1283\u5b01\u4570\u6fbe\u2431\u85be\u4ee4\ub28c\u550c\u7dc3\ud5ff\ub4e2\u72be\u5d74\uf27b\u896f\u80de\ub1fe\u3b16\u96b1\u9bdc\u06a7\u25c7\u1235\uc19b\uf174\ucf69\u2694\ue49b\u69c1\u9ef1\u4ad2\uefbe\u4786\u384f\u25e3\u0fc1\u9dc6\u8b8c\ud5b5\u240c\ua1cc\u77ac\u9c65\u2de9\u2c6f\u592b\u0275\u4a74\u84aa\u6ea6\ue483\u5cb0\ua9dc\ubd41\ufbd4\u76f9\u88da\u8311\u53b5\u983e\u5152\uee66\udfab\ua831\uc66d\u2db4\u3210\ub003\u27c8\u98fb\u213f\ubf59\u7fc7\ubeef\u0ee4\uc6e0\u0bf3\u3da8\u8fc2\ud5a7\u9147\u930a\ua725\u06ca\u6351\ue003\u826f\u1429\u2967\u0a0e\u6e70\u27b7\u0a85\u46d2\u2ffc\u2e1b\u2138\u5c26\uc926\u4d2c\u6dfc\u5ac4\u2aed\u5338\u0d13\u9d95\ub3df\u650a\u7354\u8baf\u63de\u766a\u0abb\u3c77\ub2a8\u81c2\uc92e\u47ed\uaee6\u9272\u2c85\u1482\u353b\ua2bf\ue8a1\u4cf1\u0364\ua81a\u664b\ubc42\u3001\uc24b\u8b70\ud0f8\u9791\uc76c\u51a3\u0654\ube30\ud192\ue819\ud6ef\u5218\ud699\u0624\u5565\ua910\uf40e\u3585\u5771\u202a\u106a\ua070\u32bb\ud1b8\u19a4\uc116\ub8d2\ud0c8\u1e37\u6c08\u5141\uab53\u2748\u774c\udf8e\ueb99\u34b0\ubcb5\ue19b\u48a8\u391c\u0cb3\uc5c9\u5a63\u4ed8\uaa4a\ue341\u8acb\u5b9c\uca4f\u7763\ue373\u682e\u6ff3\ud6b2\ub8a3\u748f\u82ee\u5def\ub2fc\u78a5\u636f\u4317\u2f60\u84c8\u7814\ua1f0\uab72\u8cc7\u0208\u1a64\u39ec\u90be\ufffa\u2363\u1e28\ua450\u6ceb\ude82\ubde9\ubef9\ua3f7\ub2c6\u7915\uc671\u78f2\ue372\u532b\uca27\u3ece\uea26\u619c\ud186\ub8c7\u21c0\uc207\ueada\u7dd6\ucde0\ueb1e\uf57d\u4f7f\uee6e\ud178\u06f0\u67aa\u7217\u6fba\u0a63\u7dc5\ua2c8\u98a6\u113f\u9804\ubef9\u0dae\u1b71\u0b35\u131c\u471b\u28db\u77f5\u2304\u7d84\u32ca\uab7b\u40c7\u2493\u3c9e\ube0a\u15c9\ubebc\u431d\u67c4\u9c10\u0d4c\u4cc5\ud4be\ucb3e\u42b6\u597f\u299c\ufc65\u7e2a\u5fcb\u6fab\u3ad6\ufaec\u6c44\u198c\u4a47\u5817",SHA512K,0,80);
	}
	/**
	* Detects and returns whether hardware SHA is supported on the current node.
	* @return <B>true</B>, if the underlying hardware SHA is supported, else <B>false</B>.
	*/
	static public final  boolean isHardwareSHA2Supported()
    {
	    boolean Result = false;
       try
       {
           // Result is true only when both native checks pass; JNI.isHardwareSHA2Supported is
           // called only after isInitialized returned true, because && short-circuits.
           if  ((JNI.isInitialized()) && (JNI.isHardwareSHA2Supported()))
				Result = true;
           else 
				Result = false;
       }
       catch (Throwable e) {
           // Any Throwable raised while reaching the native layer, Errors included, becomes false,
           // so this check never lets an exception escape.
           Result = false;
       }

		return Result;
    }

    
    /// SHA-224 support

    /**
	* Hashes input byte array with SHA-224 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Context SHA256 context.
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final void hashSHA224(TSHA256Context Context, byte[] Buf, int Offset, int Size)
    {
       // Absorption is the same as SHA-256 on the same 64-byte blocks; the variant is decided by
       // the initializer used on the context and by finalizeSHA224 shortening the digest, so the
       // context must have been set up with SBSHA2.initializeSHA224.
       hashSHA256(Context, Buf, Offset, Size);
    }

    /**
	* Hashes input byte array with SHA-224 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
    static public final TMessageDigest224 hashSHA224(byte[] Buf, int Offset, int Size)
    {
		TMessageDigest224 a = new TMessageDigest224();
       TMessageDigest224 Result = a;
       // A fresh context is initialized, fed the whole range once and finalized, so no state
       // survives the call.
       TSHA256Context Context = new TSHA256Context();
       SBSHA2.initializeSHA224(Context);
       hashSHA224(Context, Buf, Offset, Size);
       return finalizeSHA224(Context);
    }


    /**
	* Finalizes SHA-224 computation and returns the message digest.
	* <pre> 
	* INPUT:
					Context		Context.
	
			</pre>
    */
	static public final   TMessageDigest224 finalizeSHA224(TSHA256Context Context)
    {
		TMessageDigest224 a = new TMessageDigest224();
       TMessageDigest224 Result = a;
       // The full SHA-256 padding and final compression run on the context first; the eight
       // resulting words are then cut to seven by shaDigest256To224.
       Result = shaDigest256To224(finalizeSHA256(Context));
       return Result;
    }


    
    /// SHA-256 support

    /**
	* Hashes input byte array with SHA-256 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Context SHA256 context.
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final  void hashSHA256(TSHA256Context Context, byte[] Buf, int Offset, int Size)
    {
       int CapacityLeft = 0;
       // An empty range changes nothing, not even the byte count, so zero-length calls may be made
       // freely between others.
       if  (Size == 0)
          return;
       // Size is widened as an unsigned 32-bit value before being added to the 64-bit byte total
       // that finalizeSHA256 later turns into the bit length.
       Context.Size += (Size & 0xffffffffL);
       // XOR with 0x80000000 on both sides turns these int comparisons into unsigned ones; here it
       // asks whether bytes from an earlier call are waiting in Context.Buffer.
       if  ((Context.BufSize ^ 0x80000000) > (0 ^ 0x80000000))
       {
          // BufSize is 1..63 here, so CapacityLeft is 1..63 as well. Example: BufSize 10 gives
          // CapacityLeft 54.
          CapacityLeft = 64 - Context.BufSize;
          // If the new data cannot complete the pending block it is only appended; with BufSize 10
          // and Size 20 the buffer grows to 30 bytes and nothing is compressed. Size equal to
          // CapacityLeft falls through, completes the block and leaves BufSize 0.
          if  ((Size ^ 0x80000000) < (CapacityLeft ^ 0x80000000))
          {
             SBUtils.sbMove(Buf, Offset, Context.Buffer, Context.BufSize, Size);
             Context.BufSize += Size;
             return;
          }
          // The pending block is topped up and compressed before any block taken directly from
          // Buf, so bytes are hashed in input order. With BufSize 10 and Size 100, 54 bytes fill
          // the buffer, Offset advances by 54 and Size becomes 46.
          SBUtils.sbMove(Buf, Offset, Context.Buffer, Context.BufSize, CapacityLeft);
          callBlockSHA256(Context.Buffer, 0, Context);
          Context.BufSize = 0;
          Offset += CapacityLeft;
          Size -= CapacityLeft;
       }

       // Whole 64-byte blocks are compressed straight from the caller's array without passing
       // through Context.Buffer; the loop condition guarantees callBlockSHA256 has 64 bytes from
       // Offset.
       while ((Size ^ 0x80000000) >=  (64 ^ 0x80000000)) {
          callBlockSHA256(Buf,Offset,Context);
          Offset += 64;
          Size -= 64;
       }
       // The 0 to 63 leftover bytes move to the start of the buffer, keeping the rule that a
       // partial block always begins at index 0. In the example above, 46 bytes remain and BufSize
       // becomes 46.
       Context.BufSize = Size;
       SBUtils.sbMove(Buf, Offset, Context.Buffer, 0, Size);
   }


    /**
	* Hashes input byte array with SHA-256 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final  TMessageDigest256 hashSHA256(byte[] Buf, int Offset, int Size)
    {
		TMessageDigest256 a = new TMessageDigest256();
       TMessageDigest256 Result = a;
       TSHA256Context Context = new TSHA256Context();
       SBSHA2.initializeSHA256(Context);
       hashSHA256(Context, Buf, Offset, Size);
       return finalizeSHA256(Context);
    }


    /**
	* Finalizes SHA-256 computation and returns the message digest.
	* <pre> 
	* INPUT:
					Context		Context.
	
			</pre>
    */
	static public final  TMessageDigest256 finalizeSHA256(TSHA256Context Context)
    {
		TMessageDigest256 a = new TMessageDigest256();
       TMessageDigest256 Result = a;

       int Padding = 0;
       byte[] MessageSize = new byte[] {};
       byte[] storage= new byte[] {};
       int SizeOffset = 0;
       int Rem = 0;
       long ModSize = 0;
       int Part = 0;
       int i = 0;

       // Context.Size counts bytes, so shifting by 3 gives the message length in bits; a 3-byte
       // message gives 24.
       ModSize = Context.Size << 3;
       // The 0x80 marker and the 8-byte length must fit after the pending bytes. When BufSize is
       // below 56, Padding brings the length field to offsets 56..63 of one block; otherwise
       // Padding is 120 - BufSize and the field lands at 120..127, needing a second block.
       // Example: BufSize 55 gives Padding 1 and one block, BufSize 56 gives Padding 64 and two
       // blocks.
       Rem = 56 - Context.BufSize;
       if  (Rem > 0)
          Padding = 56 - Context.BufSize;
       else Padding = 120 - Context.BufSize;
       // Two blocks of scratch space are prepared and zeroed so every byte between the marker and
       // the length field is zero, as the padding needs.
       MessageSize = (byte[]) system.fpc_setlength_dynarr_generic(storage, new byte[128], false, true);
       SBUtils.zeroMemory(MessageSize);
       storage = new byte[] {};
       // Pending bytes are copied to the front so the final blocks start with the unfinished data.
       if  ((Context.BufSize ^ 0x80000000) > (0 ^ 0x80000000))
          SBUtils.sbMove(Context.Buffer, 0, MessageSize, 0, Context.BufSize);

       // storage is a four-byte scratch area reused for both length halves and later for every
       // state word.
       storage = (byte[]) system.fpc_setlength_dynarr_generic(storage, new byte[4], false, true);

       // message bit length, big-endian, right after the padding
       SizeOffset = Padding + Context.BufSize;
       // The high 32 bits of the bit length go to SizeOffset..SizeOffset+3 with the top byte
       // first, because storage[3] holds the top byte and the loop reads storage from index 3
       // down.
       Part = (int)(ModSize >>> 32);
       storage[3] = (byte)(Part >>> 24 & 0xff);
       storage[2] = (byte)(Part >>> 16 & 0xff);
       storage[1] = (byte)(Part >>> 8 & 0xff);
       storage[0] = (byte)(Part & 0xff);
       for (i = 0; i <= 3; i++)
          MessageSize[SizeOffset+i] = storage[3-i];

       // The low 32 bits follow at SizeOffset+4..SizeOffset+7. For a 3-byte message, BufSize 3
       // gives SizeOffset 56, bytes 56..62 stay zero and byte 63 becomes 0x18, which is 24 bits.
       Part = (int)ModSize;
       storage[3] = (byte)(Part >>> 24 & 0xff);
       storage[2] = (byte)(Part >>> 16 & 0xff);
       storage[1] = (byte)(Part >>> 8 & 0xff);
       storage[0] = (byte)(Part & 0xff);
       for (i = 0; i <= 3; i++)
          MessageSize[SizeOffset+4+i] = storage[3-i];

       // The 0x80 marker, written as -128 in a signed byte, goes right after the data; it never
       // overlaps the length field, which starts at 56 when BufSize is below 56 and at 120
       // otherwise.
       MessageSize[Context.BufSize] = -128;
       // SizeOffset now marks the end of the padded message, which is either 64 or 128.
       SizeOffset = Padding + Context.BufSize + 8;
       // The first 64 bytes are always compressed; the second block only when the length field was
       // pushed into it, as with BufSize 60, where the end is 128.
       callBlockSHA256(MessageSize, 0, Context);
       if  ((SizeOffset ^ 0x80000000) > (64 ^ 0x80000000))
          callBlockSHA256(MessageSize,64,Context);

       // each state word goes into the digest with its bytes swapped
       storage[3] = (byte)(Context.A >>> 24 & 0xff);
       storage[2] = (byte)(Context.A >>> 16 & 0xff);
       storage[1] = (byte)(Context.A >>> 8 & 0xff);
       storage[0] = (byte)(Context.A & 0xff);
       // Reading storage back from index 0 reverses the byte order, so a state word A of
       // 0x01020304 becomes 0x04030201 in A1; words E to H go to A2 to D2 the same way.
       Result.A1 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.B >>> 24 & 0xff);
       storage[2] = (byte)(Context.B >>> 16 & 0xff);
       storage[1] = (byte)(Context.B >>> 8 & 0xff);
       storage[0] = (byte)(Context.B & 0xff);
       Result.B1 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.C >>> 24 & 0xff);
       storage[2] = (byte)(Context.C >>> 16 & 0xff);
       storage[1] = (byte)(Context.C >>> 8 & 0xff);
       storage[0] = (byte)(Context.C & 0xff);
       Result.C1 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.D >>> 24 & 0xff);
       storage[2] = (byte)(Context.D >>> 16 & 0xff);
       storage[1] = (byte)(Context.D >>> 8 & 0xff);
       storage[0] = (byte)(Context.D & 0xff);
       Result.D1 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.E >>> 24 & 0xff);
       storage[2] = (byte)(Context.E >>> 16 & 0xff);
       storage[1] = (byte)(Context.E >>> 8 & 0xff);
       storage[0] = (byte)(Context.E & 0xff);
       Result.A2 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.F >>> 24 & 0xff);
       storage[2] = (byte)(Context.F >>> 16 & 0xff);
       storage[1] = (byte)(Context.F >>> 8 & 0xff);
       storage[0] = (byte)(Context.F & 0xff);
       Result.B2 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.G >>> 24 & 0xff);
       storage[2] = (byte)(Context.G >>> 16 & 0xff);
       storage[1] = (byte)(Context.G >>> 8 & 0xff);
       storage[0] = (byte)(Context.G & 0xff);
       Result.C2 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       storage[3] = (byte)(Context.H >>> 24 & 0xff);
       storage[2] = (byte)(Context.H >>> 16 & 0xff);
       storage[1] = (byte)(Context.H >>> 8 & 0xff);
       storage[0] = (byte)(Context.H & 0xff);
       Result.D2 = (storage[0] & 0xff) << 24 | (storage[1] & 0xff) << 16 | (storage[2] & 0xff) << 8 | (storage[3] & 0xff);

       // Finalization updates only the state words and leaves BufSize and Size as they were, so
       // the context must be initialized again before it can hash another message.
       return Result;
    }



    
    /// SHA-384 support

    /**
	* Hashes input byte array with SHA-384 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Context SHA512 context.
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final  void hashSHA384(TSHA512Context Context, byte[] Buf, int Offset, int Size)
    {
       // Absorption goes through the same 128-byte block handling as SHA-512; which variant
       // results depends on the initializer used on the context and on finalizeSHA384 shortening
       // the digest.
       hashSHA512(Context, Buf, Offset, Size);
    }

    /**
	* Hashes input byte array with SHA-384 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final  TMessageDigest384 hashSHA384(byte[] Buf, int Offset, int Size)
    {
		TMessageDigest384 a = new TMessageDigest384();
       TMessageDigest384 Result = a;
       TSHA512Context Context = new TSHA512Context();
       // Same one-shot pattern as the SHA-224 overload: fresh context, one feed, one finalization.
       SBSHA2.initializeSHA384(Context);
       hashSHA384(Context, Buf, Offset, Size);
       return finalizeSHA384(Context);
    }


    /**
	* Finalizes SHA-384 computation and returns the message digest.
	* <pre> 
	* INPUT:
					Context		Context.
	
			</pre>
    */
	static public final  TMessageDigest384 finalizeSHA384(TSHA512Context Context)
    {
		TMessageDigest384 a = new TMessageDigest384();
       TMessageDigest384 Result = a;

		 TMessageDigest512 a1 = new TMessageDigest512();
		TMessageDigest512 Message = a1;

       // The complete SHA-512 finalization runs first; its eight 64-bit words are then reduced to
       // the first six.
       Message = finalizeSHA512(Context);
       Result.A = Message.A1;
       Result.B = Message.B1;
       Result.C = Message.C1;
       Result.D = Message.D1;
       // A2 and B2 carry state words E and F; C2 and D2, from G and H, are left out, giving a
       // 48-byte digest.
       Result.E = Message.A2;
       Result.F = Message.B2;
       return Result;
    }



    
    /// SHA-512 support

    /**
	* Hashes input byte array with SHA-512 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Context SHA512 context.
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final  void hashSHA512(TSHA512Context Context, byte[] Buf, int Offset, int Size)
    {
       int CapacityLeft = 0;
       if  (Size == 0)
          return;
       // As in hashSHA256, Size is added as an unsigned 32-bit count, and the XOR comparisons
       // below are unsigned comparisons.
       Context.Size += (Size & 0xffffffffL);
       if  ((Context.BufSize ^ 0x80000000) > (0 ^ 0x80000000))
       {
          // Blocks here are 128 bytes, so BufSize is 1..127. Example: BufSize 100 and Size 30 give
          // CapacityLeft 28; the buffer is completed and compressed, and the remaining 2 bytes
          // become the new partial block.
          CapacityLeft = 128 - Context.BufSize;
          if  ((Size ^ 0x80000000) < (CapacityLeft ^ 0x80000000))
          {
             SBUtils.sbMove(Buf, Offset, Context.Buffer, Context.BufSize, Size);
             Context.BufSize += Size;
             return;
          }
          SBUtils.sbMove(Buf, Offset, Context.Buffer, Context.BufSize, CapacityLeft);
          callBlockSHA512(Context.Buffer, 0, Context);
          Context.BufSize = 0;
          Offset += CapacityLeft;
          Size -= CapacityLeft;
       }

       // Each full 128-byte block is compressed directly from Buf; the loop condition guarantees
       // 128 readable bytes from Offset for callBlockSHA512.
       while ((Size ^ 0x80000000) >=  (128 ^ 0x80000000)) {
          callBlockSHA512(Buf, Offset, Context);
          Offset += 128;
          Size -= 128;
       }
       // Leftover bytes, 0 to 127 of them, are kept at the start of Context.Buffer for the next
       // call or for finalizeSHA512.
       Context.BufSize = Size;
       SBUtils.sbMove(Buf, Offset, Context.Buffer, 0, Size);
   }


    /**
	* Hashes input byte array with SHA-512 algorithm passed as a part of a byte array.
	* <pre> 
	* INPUT:
					Buf Input buffer.
					Offset Offset.
					Size Input buffer size.
			</pre>
    */
	static public final  TMessageDigest512 hashSHA512(byte[] Buf, int Offset, int Size)
    {
		TMessageDigest512 a = new TMessageDigest512();
       TMessageDigest512 Result = a;
       TSHA512Context Context = new TSHA512Context();
       SBSHA2.initializeSHA512(Context);
       hashSHA512(Context, Buf, Offset, Size);
       return finalizeSHA512(Context);
    }


    /**
	* Finalizes SHA-512 computation and returns the message digest.
	* <pre> 
	* INPUT:
					Context		Context.
	
			</pre>
    */
	static public final  TMessageDigest512 finalizeSHA512(TSHA512Context Context)
    {
		TMessageDigest512 a = new TMessageDigest512();
       TMessageDigest512 Result = a;

       int Padding = 0;
       byte[] MessageSize = new byte[] {};
       byte[] storage= new byte[] {};
       int SizeOffset = 0;
       int Rem = 0;
       long ModSize = 0;
       int i = 0;

       // Only a 64-bit bit count is kept, from the byte total shifted left by 3.
       ModSize = Context.Size << 3;
       // The 16-byte length field must follow the marker. BufSize below 112 puts it at 112..127 in
       // one block; BufSize of 112 or more gives Padding 240 - BufSize and puts it at 240..255,
       // across two blocks. Example: BufSize 0 gives Padding 112, BufSize 112 gives Padding 128.
       Rem = 112 - Context.BufSize;
       if  (Rem > 0)
          Padding = 112 - Context.BufSize;
       else Padding = 240 - Context.BufSize;
       // 256 zeroed bytes cover both possible final blocks, and the zeroing also leaves the upper
       // 8 bytes of the length field at zero.
       MessageSize = (byte[]) system.fpc_setlength_dynarr_generic(storage, new byte[256], false, true);
       SBUtils.zeroMemory(MessageSize);
       storage = new byte[] {};
       if  ((Context.BufSize ^ 0x80000000) > (0 ^ 0x80000000))
          SBUtils.sbMove(Context.Buffer, 0, MessageSize, 0, Context.BufSize);

       // storage grows to 16 bytes but only its first 8 are used, for the length and then for each
       // state word.
       storage = (byte[]) system.fpc_setlength_dynarr_generic(storage, new byte[16], false, true);

       // message bit length, big-endian, in the low 8 bytes of the 16-byte length field
       SizeOffset = Padding + Context.BufSize + 8;
       // storage[7] gets the top byte and the loop copies from storage[7] down, so the most
       // significant byte lands first. A 128-byte message leaves BufSize 0 and ModSize 1024, so
       // SizeOffset is 120, bytes 120..125 stay zero, byte 126 is 0x04 and byte 127 is 0x00.
       storage[7] = (byte)((int)(ModSize >>> 56) & 0xff);
       storage[6] = (byte)((int)(ModSize >>> 48) & 0xff);
       storage[5] = (byte)((int)(ModSize >>> 40) & 0xff);
       storage[4] = (byte)((int)(ModSize >>> 32) & 0xff);
       storage[3] = (byte)((int)(ModSize >>> 24) & 0xff);
       storage[2] = (byte)((int)(ModSize >>> 16) & 0xff);
       storage[1] = (byte)((int)(ModSize >>> 8) & 0xff);
       storage[0] = (byte)((int)ModSize & 0xff);
       for (i = 0; i <= 7; i++)
          MessageSize[SizeOffset+i] = storage[7-i];

       // The -128 byte is 0x80, placed right after the pending data; the length field starts at
       // 112 or later when BufSize is below 112 and at 240 otherwise, so the marker never overlaps
       // it.
       MessageSize[Context.BufSize] = -128;
       // The padded end is now 128 or 256.
       SizeOffset = Padding + Context.BufSize + 16;
       callBlockSHA512(MessageSize, 0, Context);
       // A second 128-byte block is compressed only when the padded end is 256.
       if  ((SizeOffset ^ 0x80000000) > (128 ^ 0x80000000))
          callBlockSHA512(MessageSize, 128, Context);

       // each state word goes into the digest with its bytes swapped
       storage[7] = (byte)((int)(Context.A >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.A >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.A >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.A >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.A >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.A >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.A >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.A & 0xff);
       // The (long) casts come before the shifts because an int shift uses only the low five bits
       // of its count; without them a shift by 56 would act as a shift by 24 and the top bytes
       // would be lost. The last byte needs no cast since it is masked to 0..255 and widens
       // without sign extension.
       Result.A1 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.B >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.B >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.B >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.B >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.B >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.B >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.B >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.B & 0xff);
       Result.B1 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.C >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.C >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.C >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.C >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.C >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.C >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.C >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.C & 0xff);
       Result.C1 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.D >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.D >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.D >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.D >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.D >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.D >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.D >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.D & 0xff);
       Result.D1 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.E >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.E >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.E >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.E >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.E >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.E >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.E >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.E & 0xff);
       // E through H continue into A2 through D2, so A1..D2 hold the eight state words in order,
       // each byte-reversed.
       Result.A2 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.F >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.F >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.F >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.F >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.F >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.F >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.F >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.F & 0xff);
       Result.B2 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.G >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.G >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.G >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.G >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.G >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.G >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.G >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.G & 0xff);
       Result.C2 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       storage[7] = (byte)((int)(Context.H >>> 56) & 0xff);
       storage[6] = (byte)((int)(Context.H >>> 48) & 0xff);
       storage[5] = (byte)((int)(Context.H >>> 40) & 0xff);
       storage[4] = (byte)((int)(Context.H >>> 32) & 0xff);
       storage[3] = (byte)((int)(Context.H >>> 24) & 0xff);
       storage[2] = (byte)((int)(Context.H >>> 16) & 0xff);
       storage[1] = (byte)((int)(Context.H >>> 8) & 0xff);
       storage[0] = (byte)((int)Context.H & 0xff);
       Result.D2 = (long)(storage[0] & 0xff) << 56 | (long)(storage[1] & 0xff) << 48 | (long)(storage[2] & 0xff) << 40 | (long)(storage[3] & 0xff) << 32
             | (long)(storage[4] & 0xff) << 24 | (long)(storage[5] & 0xff) << 16 | (long)(storage[6] & 0xff) << 8 | (storage[7] & 0xff);

       // As in finalizeSHA256, BufSize and Size are not reset, so the context needs fresh
       // initialization before reuse.
       return Result;
    }


    /**
	* Converts SHA-256 message digest to SHA-224 message digest.
	* <pre> 
	* INPUT:
					mdSHA256		SHA-256 message digest.
	
			</pre>
    */
	static final  TMessageDigest224 shaDigest256To224(TMessageDigest256 mdSHA256)
    {
		TMessageDigest224 a = new TMessageDigest224();
       TMessageDigest224 Result = a;

       // The first seven words are copied in order and D2, from state word H, is dropped, leaving
       // 28 bytes.
       Result.A1 = mdSHA256.A1;
       Result.B1 = mdSHA256.B1;
       Result.C1 = mdSHA256.C1;
       Result.D1 = mdSHA256.D1;
       Result.A2 = mdSHA256.A2;
       Result.B2 = mdSHA256.B2;
       Result.C2 = mdSHA256.C2;
       return Result;
    }


    /**
	* Utility method for calling the hardware-based SHA2 block function.
	* <pre> 
	* INPUT:
					Buf		Buffer.
					Offset	Offset.
					Context Context.
	
			</pre>
    */
	static final  void callBlockSHA256(byte[] Buf, int Offset, TSHA256Context Context)
    {
       byte[] o = new byte[] {};

		// The whole Buf array is wrapped together with Offset, so the native call reads its block
		// starting at Offset; every caller in this class leaves at least 64 bytes there.
		JNI.Pointer BufferPtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(Buf),Offset);
       // The eight 32-bit state words are packed into 32 bytes, A at 0..3 through H at 28..31,
       // written with getByteArrayFromDWordLE and later read with the matching
       // getDWordLEFromByteArray.
       o = (byte[]) system.fpc_setlength_dynarr_generic(o, new byte[32], false, true);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.A), 0, o, 0, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.B), 0, o, 4, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.C), 0, o, 8, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.D), 0, o, 12, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.E), 0, o, 16, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.F), 0, o, 20, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.G), 0, o, 24, 4);
       SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Context.H), 0, o, 28, 4);

		JNI.Pointer StatePtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(o),0);

		// The state pointer is made only after the array is fully filled, and the call is made
		// with 1L each time; callers advance their offset by 64 bytes between calls.
		JNI.sha2Block256(BufferPtr,StatePtr,1L);

		// The updated state is read from StatePtr.getContent() rather than from o, so the context
		// receives what the native call wrote through the pointer; all eight words are replaced,
		// which is how one compression advances the running hash.
		o = SBUtils.jByteArrayToByteArray(StatePtr.getContent());
       Context.A = SBUtils.getDWordLEFromByteArray(o, 0);
       Context.B = SBUtils.getDWordLEFromByteArray(o, 4);
       Context.C = SBUtils.getDWordLEFromByteArray(o, 8);
       Context.D = SBUtils.getDWordLEFromByteArray(o, 12);
       Context.E = SBUtils.getDWordLEFromByteArray(o, 16);
       Context.F = SBUtils.getDWordLEFromByteArray(o, 20);
       Context.G = SBUtils.getDWordLEFromByteArray(o, 24);
       Context.H = SBUtils.getDWordLEFromByteArray(o, 28);
   }


    /**
	* Utility method for calling the hardware-based SHA2 block function.
	* <pre> 
	* INPUT:
					Buf		Buffer.
					Offset	Offset.
					Context Context.
	
			</pre>
    */
	static final  void callBlockSHA512(byte[] Buf, int Offset, TSHA512Context Context)
    {
       byte[] o = new byte[] {};

		// Same scheme as callBlockSHA256 with 128-byte input blocks; every caller leaves at least
		// 128 bytes from Offset.
		JNI.Pointer bufferPtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(Buf),Offset);

       // The eight 64-bit state words fill 64 bytes, A at 0..7 through H at 56..63, using the
       // matching getByteArrayFromInt64LE and getInt64LEFromByteArray pair.
       o = (byte[]) system.fpc_setlength_dynarr_generic(o, new byte[64], false, true);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.A), 0, o, 0, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.B), 0, o, 8, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.C), 0, o, 16, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.D), 0, o, 24, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.E), 0, o, 32, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.F), 0, o, 40, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.G), 0, o, 48, 8);
       SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Context.H), 0, o, 56, 8);

		JNI.Pointer StatePtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(o),0);

		// Called with 1L, as in the 256-bit path; callers step their offsets by 128 bytes between
		// calls.
		JNI.sha2Block512(bufferPtr,StatePtr,1L);

		// The state is read back through StatePtr and all eight context words are replaced before
		// returning.
		o = SBUtils.jByteArrayToByteArray(StatePtr.getContent());

       Context.A = SBUtils.getInt64LEFromByteArray(o, 0);
       Context.B = SBUtils.getInt64LEFromByteArray(o, 8);
       Context.C = SBUtils.getInt64LEFromByteArray(o, 16);
       Context.D = SBUtils.getInt64LEFromByteArray(o, 24);
       Context.E = SBUtils.getInt64LEFromByteArray(o, 32);
       Context.F = SBUtils.getInt64LEFromByteArray(o, 40);
       Context.G = SBUtils.getInt64LEFromByteArray(o, 48);
       Context.H = SBUtils.getInt64LEFromByteArray(o, 56);
   }

}
