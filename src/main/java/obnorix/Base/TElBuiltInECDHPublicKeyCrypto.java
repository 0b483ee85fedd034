/*
 * Implements ECDH key agreement as a public-key crypto object that has an encrypt side and a
 * decrypt side. The encrypt side ignores its input and emits the key's own public value, EC_Q. The
 * decrypt side collects the peer's encoded point in FSpool, multiplies it by the private scalar D
 * on the key's curve, and emits the x-coordinate of the result. Calls run in order: an init
 * method, then any number of update calls, then the matching final method; reset also clears the
 * spool. The static create overloads build instances through procedure-variable wrappers bound to
 * a class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInECDHPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	/**
	 * Holds the bytes appended by the update calls since the last init or reset. encryptInit,
	 * decryptInit and reset empty it, decryptFinal parses it and Destroy releases it.
	 */
	protected byte[] FSpool;

	public boolean getSupportsEncryption()
	{
		boolean result;
		result = true;
		return result;
	}

	/**
	 * Always false. estimateOutputSize also rejects operation ordinals 2 and 4 with a "Not a
	 * signing algorithm" error.
	 */
	public boolean getSupportsSigning()
	{
		boolean result;
		result = false;
		return result;
	}

	/**
	 * Accepts only a key whose algorithm id is 29701, the same id estimateOutputSize checks. Any
	 * other key throws 88070 and leaves the previous FKeyMaterial unchanged.
	 */
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		if ( value.getAlgorithm() == 29701)
		{
			FKeyMaterial = value;
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
	}

	/**
	 * Returns true only when id equals 29705, because the switch is on id - 29705 and only case 0
	 * matches. For example, 29705 gives 0 and true, while 29706 gives 1 and false.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, int id)
	{
		int i = 0;
		boolean result;
		switch ((id - 29705))
		{
			case 0:
				{
					result = true;
					break;
				}
			default:
				{
					result = false;
					break;
				}
		}
		return result;
	}

	/**
	 * Returns false for every OID, so no OID selects this class.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, byte[] oid)
	{
		int i = 0;
		boolean result;
		result = false;
		return result;
	}

	/**
	 * Returns a fixed name whatever classType is passed; getDescription below does the same.
	 */
	protected static String getName__fpcvirtualclassmethod__(Class classType)
	{
		String result;
		int i = 0;
		result = "ECDH";
		return result;
	}

	protected static String getDescription__fpcvirtualclassmethod__(Class classType)
	{
		String result;
		String s = "";
		result = "Implements ECDH key exchange algorithm";
		return result;
	}


	/**
	 * Forwards unchanged to the base implementation. Both final methods emit their results through
	 * this method.
	 */
	protected void writeToOutput(byte[] buffer, int offset, int count)
	{
		super.writeToOutput(buffer, offset, count);
	}

	/**
	 * Runs the base reset first, then replaces the spool with an empty array so the next operation
	 * starts with no buffered input.
	 */
	protected void reset()
	{
		super.reset();
		FSpool = new byte[0];
	}

	/**
	 * The body is empty, so only the implicit base no-argument constructor runs and oid is not
	 * stored; the int overload below behaves the same way with len.
	 */
	public TElBuiltInECDHPublicKeyCrypto(byte[] oid)
	{
	}

	public TElBuiltInECDHPublicKeyCrypto(int len)
	{
	}

	public TElBuiltInECDHPublicKeyCrypto()
	{
		super();
	}

	/**
	 * releaseArray takes a byte[][], so FSpool is placed in a one-element holder. The holder's
	 * slot is read back afterwards so any replacement made by releaseArray ends up in FSpool, and
	 * only then does base Destroy run.
	 */
	public void Destroy()
	{
		byte[][] __dyn_tmp_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(__dyn_tmp_FSpool, 0);
		__dyn_tmp_FSpool[0] = FSpool;
		SBUtils.releaseArray(__dyn_tmp_FSpool);
		byte[] tmp__dyn_tmp_FSpool = __dyn_tmp_FSpool[0];
		FSpool = tmp__dyn_tmp_FSpool;
		super.Destroy();
	}

	/**
	 * Encryption needs a public key. A null key and a key that is not public both throw 88070 with
	 * the same message, and in that case the spool is left as it was.
	 */
	public void encryptInit()
	{
		if ( FKeyMaterial != null)
		{
			if (FKeyMaterial.getIsPublic())
			{
				FSpool = new byte[0];
			}
			else
			{
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			}
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
	}

	/**
	 * Appends count bytes taken from buffer at offset, treating a null spool as length 0. For
	 * example, with a 3-byte spool and count 5 the spool grows to 8 bytes, the first 3 bytes are
	 * kept, and the new bytes land at indexes 3 to 7.
	 */
	public void encryptUpdate(byte[] buffer, int offset, int count)
	{
		int i = 0;
		int ind = 0;
		ind = (FSpool != null)?(FSpool.length):(0);
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[ind + count], false, true);
		SBUtils.sbMove(buffer, offset, FSpool, ind, count);
	}

	/**
	 * Never reads FSpool. It writes the whole EC_Q property of the key, and a missing or empty
	 * EC_Q throws "Invalid public key" before any output is written.
	 */
	public void encryptFinal()
	{
		byte[] publicValue = new byte[0];

		publicValue = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
		if (((publicValue != null)?(publicValue.length):(0)) == 0)
		{
			throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
		}

		writeToOutput(publicValue, 0, ((publicValue != null)?(publicValue.length):(0)));

		// Releases the local copy of the public value once it has been written.
		byte[][] __dyn_tmp_publicValue = new byte[1][];
		system.fpc_initialize_array_dynarr(__dyn_tmp_publicValue, 0);
		__dyn_tmp_publicValue[0] = publicValue;
		SBUtils.releaseArray(__dyn_tmp_publicValue);
	}

	/**
	 * Decryption needs a secret key, because decryptFinal reads the private scalar EC_D from it.
	 */
	public void decryptInit()
	{
		if ( FKeyMaterial != null)
		{
			if (FKeyMaterial.getIsSecret())
			{
				FSpool = new byte[0];
			}
			else
			{
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			}
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
	}

	/**
	 * Appends input the same way encryptUpdate does. decryptFinal later parses the collected bytes
	 * as the peer's encoded point.
	 */
	public void decryptUpdate(byte[] buffer, int offset, int count)
	{
		int i = 0;
		int ind = 0;
		ind = (FSpool != null)?(FSpool.length):(0);
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[ind + count], false, true);
		SBUtils.sbMove(buffer, offset, FSpool, ind, count);
	}

	/**
	 * FKeyMaterial is cast to TElBuiltInECCryptoKey, so any other key type fails with
	 * ClassCastException. The point is decoded with that key's domain parameters.
	 */
	public void decryptFinal()
	{
		byte[] GP = new byte[0];
		byte[] s = new byte[0];
		byte[] x = new byte[0];
		int xl = 0;
		byte[] y = new byte[0];
		int yl = 0;
		byte[] ca = new byte[0];
		byte[] cb = new byte[0];
		byte[] p = new byte[0];
		byte[] order = new byte[0];
		int field_int = 0;
		int field_type = 0;
		TLInt[] P = new TLInt[1];
		TLInt[] A = new TLInt[1];
		TLInt[] B = new TLInt[1];
		TLInt[] D = new TLInt[1];
		TLInt[] N = new TLInt[1];
		TLInt[] X = new TLInt[1];
		TLInt[] Y = new TLInt[1];
		TLInt[] RX = new TLInt[1];
		TLInt[] RY = new TLInt[1];
		int ind = 0;
		int olen = 0;
		// An empty spool is rejected before the key material is touched.
		if ((((FSpool != null)?(FSpool.length):(0)) < 1))
		{
			throw new EElBuiltInCryptoProviderError("Invalid input block size");
		}

		try
		{
			{
				TElBuiltInECCryptoKey crypto_key = (TElBuiltInECCryptoKey)FKeyMaterial;
				TElECDomainParameters params = crypto_key.FDomainParameters;

				byte[][] xRef = new byte[1][];
				system.fpc_initialize_array_dynarr(xRef, 0);
				xRef[0] = x;
				int[] xlRef = { xl };
				byte[][] yRef = new byte[1][];
				system.fpc_initialize_array_dynarr(yRef, 0);
				yRef[0] = y;
				int[] ylRef = { yl };
				// the first call only reports the sizes of the point coordinates
				SBECCommon.bufferToPoint(FSpool, params, xRef, xlRef, yRef, ylRef);
				x = xRef[0];
				xl = xlRef[0];
				y = yRef[0];
				yl = ylRef[0];
				// Resizes x and y to the lengths reported by the first parse, so the second parse
				// has buffers of the right size to fill.
				x = (byte[])system.fpc_setlength_dynarr_generic(x, new byte[xl], false, true);
				y = (byte[])system.fpc_setlength_dynarr_generic(y, new byte[yl], false, true);

				xRef[0] = x;
				xlRef[0] = xl;
				yRef[0] = y;
				ylRef[0] = yl;
				// This second parse fills the coordinate buffers. A false return throws
				// "Decryption failed", and the finally block below still releases the arrays.
				boolean b = SBECCommon.bufferToPoint(FSpool, crypto_key.FDomainParameters, xRef, xlRef, yRef, ylRef);
				x = xRef[0];
				xl = xlRef[0];
				y = yRef[0];
				yl = ylRef[0];
				if (!b)
				{
					throw new EElBuiltInCryptoProviderError("Decryption failed");
				}
			}

			// Each key property is returned as a byte array. The big-number properties become
			// TLInt values below, and the field-size and field-type properties are read as
			// integers.
			order = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
			s = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
			p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
			ca = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
			cb = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
			field_int = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
			field_type = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0);
			// All nine numbers are created before the inner try, so its finally block can destroy
			// each one on every exit path.
			SBMath.lCreate(X);
			SBMath.lCreate(Y);
			SBMath.lCreate(P);
			SBMath.lCreate(A);
			SBMath.lCreate(B);
			SBMath.lCreate(D);
			SBMath.lCreate(N);
			SBMath.lCreate(RX);
			SBMath.lCreate(RY);
			try
			{
				SBUtils.pointerToLInt(X, x, ((x != null)?(x.length):(0)));
				SBUtils.pointerToLInt(Y, y, ((y != null)?(y.length):(0)));

				SBUtils.pointerToLInt(N, order, ((order != null)?(order.length):(0)));
				SBUtils.pointerToLInt(D, s, ((s != null)?(s.length):(0)));
				SBUtils.pointerToLInt(P, p, ((p != null)?(p.length):(0)));
				SBUtils.pointerToLInt(A, ca, ((ca != null)?(ca.length):(0)));
				SBUtils.pointerToLInt(B, cb, ((cb != null)?(cb.length):(0)));

				// 24577: prime field, 24578: binary field
				if (field_type == 24577)
				{
					// The prime-field branch multiplies the point (X, Y) by D using P and A,
					// without B. The binary-field branch also passes B. Any other field type
					// throws EElECError, and cleanup still runs.
					SBECMath.ecpFpExpJA(X[0], Y[0], P[0], A[0], D[0], RX, RY, field_int);
				}
				else
					if (field_type == 24578)
				{
					SBECMath.ecpf2mPExpLDA(X[0], Y[0], A[0], B[0], P[0], D[0], RX, RY, field_int);
				}
				else
				{
					throw new EElECError("Decryption failed");
				}

				// Sizes the buffer at four bytes per unit of RX[0].Length; for example, Length 8
				// gives 32 bytes. lIntToPointer then writes the value and updates olen to the
				// number of bytes it produced.
				olen = RX[0].Length << 2;
				GP = (byte[])system.fpc_setlength_dynarr_generic(GP, new byte[olen], false, true);
				byte[][] gpRef = new byte[1][];
				system.fpc_initialize_array_dynarr(gpRef, 0);
				gpRef[0] = GP;
				int[] olenRef = { olen };
				SBUtils.lIntToPointer(RX[0], gpRef, olenRef);
				GP = gpRef[0];
				olen = olenRef[0];

				// Keeps only the last (fieldBits + 7) / 8 bytes. For a 256-bit field with olen 32
				// that is 32 bytes, so ind is 0 and the whole buffer is written. For a 521-bit
				// field it is 66 bytes, so an olen of 68 gives ind 2 and the two leading bytes are
				// dropped.
				ind = olen - ((((TElBuiltInECCryptoKey)FKeyMaterial).FDomainParameters.getFieldBits() + 7) >>> 3);
				writeToOutput(GP, ind, olen - ind);
				ind = 0;
			}
			finally
			{
				// Destroys every TLInt, including when the field-type check or the curve
				// arithmetic throws.
				SBMath.lDestroy(X);
				SBMath.lDestroy(Y);
				SBMath.lDestroy(A);
				SBMath.lDestroy(B);
				SBMath.lDestroy(P);
				SBMath.lDestroy(D);
				SBMath.lDestroy(N);
				SBMath.lDestroy(RX);
				SBMath.lDestroy(RY);
			}
		}
		finally
		{
			// Releases each temporary array, key properties included, whether decryption succeeded
			// or failed. The holders are not read back, since the locals are not used again.
			byte[][] __dyn_tmp_GP = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_GP, 0);
			__dyn_tmp_GP[0] = GP;
			SBUtils.releaseArray(__dyn_tmp_GP);

			byte[][] __dyn_tmp_x = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_x, 0);
			__dyn_tmp_x[0] = x;
			SBUtils.releaseArray(__dyn_tmp_x);

			byte[][] __dyn_tmp_y = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_y, 0);
			__dyn_tmp_y[0] = y;
			SBUtils.releaseArray(__dyn_tmp_y);

			byte[][] __dyn_tmp_ca = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_ca, 0);
			__dyn_tmp_ca[0] = ca;
			SBUtils.releaseArray(__dyn_tmp_ca);

			byte[][] __dyn_tmp_cb = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_cb, 0);
			__dyn_tmp_cb[0] = cb;
			SBUtils.releaseArray(__dyn_tmp_cb);

			byte[][] __dyn_tmp_s = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_s, 0);
			__dyn_tmp_s[0] = s;
			SBUtils.releaseArray(__dyn_tmp_s);

			byte[][] __dyn_tmp_p = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_p, 0);
			__dyn_tmp_p[0] = p;
			SBUtils.releaseArray(__dyn_tmp_p);

			byte[][] __dyn_tmp_order = new byte[1][];
			system.fpc_initialize_array_dynarr(__dyn_tmp_order, 0);
			__dyn_tmp_order[0] = order;
			SBUtils.releaseArray(__dyn_tmp_order);
		}
	}

	/**
	 * Never reads the input arguments. Ordinals 2 and 4 throw before the key is consulted, and a
	 * key whose algorithm is not 29701 throws 88070. For a 256-bit field, fsize = (256 + 7) >>> 3
	 * = 32, so ordinal 0 gives 2 × 32 + 1 = 65, ordinal 1 gives 32, and any other ordinal gives 0.
	 */
	public long estimateOutputSize(byte[] inputBuffer, long inputOffset, long inputCount, TSBBuiltInPublicKeyOperation operation)
	{
		long result;
		int c = 0;
		int fsize = 0;
		result = 0;
		switch ( operation.fpcOrdinal() )
		{
			case (2):
				{
					throw new EElBuiltInCryptoProviderError("Not a signing algorithm");
				}
			case (4):
				{
					throw new EElBuiltInCryptoProviderError("Not a signing algorithm");
				}
		}
		if (getKeyMaterial().getAlgorithm() == 29701)
		{
			fsize = (((TElBuiltInECCryptoKey)(FKeyMaterial)).FDomainParameters.getFieldBits() + 7) >>> 3;
			switch ( operation.fpcOrdinal() )
			{
				case (0):
					{
						result = (fsize << 1) + 1;
						break;
					}
				case (1):
					{
						result = fsize;
						break;
					}
				default:
					{
						result = 0;
						break;
					}
			}
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		return result;
	}

	/**
	 * Each unsuffixed static method here and below delegates to its base-class counterpart,
	 * passing classType through.
	 */
	protected static boolean isAlgorithmSupported(Class classType, int id)
	{
		boolean result;
		int i = 0;
		result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(classType, id);
		return result;
	}

	protected static boolean isAlgorithmSupported(Class classType, byte[] oid)
	{
		boolean result;
		int i = 0;
		result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(classType, oid);
		return result;
	}

	protected static String getName(Class classType)
	{
		String result;
		int i = 0;
		result = TElBuiltInPublicKeyCrypto.getName(classType);
		return result;
	}

	protected static String getDescription(Class classType)
	{
		String result;
		String s = "";
		result = TElBuiltInPublicKeyCrypto.getDescription(classType);
		return result;
	}


	/**
	 * Wraps a procedure variable. invoke packs oid into an argument array, calls invokeObjectFunc
	 * and casts the returned object to this class.
	 */
	static private final class CreateFromBytesProc extends FpcBaseProcVarType
	{
		public CreateFromBytesProc(Object __fpc_self, String methodName, Class<?>[] parameterTypes)
		{
			super(__fpc_self, methodName, parameterTypes);
		}

		public CreateFromBytesProc(TMethod method)
		{
			super(method);
		}

		public CreateFromBytesProc()
		{
		}

		public final TElBuiltInECDHPublicKeyCrypto invoke(byte[] oid)
		{
			TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
			Object[] __fpc_argarray = { oid };
			__fpc_result = (TElBuiltInECDHPublicKeyCrypto) (invokeObjectFunc(__fpc_argarray));
			return __fpc_result;
		}
	}

	/**
	 * Constructs an instance directly with the OID constructor; the create overload below reaches
	 * it through the wrapper.
	 */
	public static TElBuiltInECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, byte[] oid)
	{
		TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
		__fpc_result = new TElBuiltInECDHPublicKeyCrypto(oid);
		return __fpc_result;
	}

	/**
	 * Builds a wrapper bound to classType that names create__fpcvirtualclassmethod__ with
	 * parameter types Class and byte[] ("[B" is the JVM name of byte[]). It deep-copies that
	 * wrapper into a fresh one and invokes it with oid. Class.forName is the reason
	 * ClassNotFoundException is declared.
	 */
	public static TElBuiltInECDHPublicKeyCrypto create(Class classType, byte[] oid) throws ClassNotFoundException
	{
		TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
		CreateFromBytesProc __fpc_procvarINVOKE = new CreateFromBytesProc();
		Object __fpcvirtualclassmethod_target = null;
		(new CreateFromBytesProc(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B") } )).fpcDeepCopy(__fpc_procvarINVOKE);
		__fpc_result = __fpc_procvarINVOKE.invoke(oid);
		return __fpc_result;
	}

	/**
	 * Same wrapper shape as CreateFromBytesProc, but with a single int argument.
	 */
	static private final class CreateFromIntProc extends FpcBaseProcVarType
	{
		public CreateFromIntProc(Object __fpc_self, String methodName, Class<?>[] parameterTypes)
		{
			super(__fpc_self, methodName, parameterTypes);
		}

		public CreateFromIntProc(TMethod method)
		{
			super(method);
		}

		public CreateFromIntProc()
		{
		}

		public final TElBuiltInECDHPublicKeyCrypto invoke(int len)
		{
			TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
			Object[] __fpc_argarray = { len };
			__fpc_result = (TElBuiltInECDHPublicKeyCrypto) (invokeObjectFunc(__fpc_argarray));
			return __fpc_result;
		}
	}

	public static TElBuiltInECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, int len)
	{
		TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
		__fpc_result = new TElBuiltInECDHPublicKeyCrypto(len);
		return __fpc_result;
	}

	/**
	 * Follows the same pattern as the byte[] overload. Integer.TYPE is the primitive int class, so
	 * no ClassNotFoundException can arise here.
	 */
	public static TElBuiltInECDHPublicKeyCrypto create(Class classType, int len)
	{
		TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
		CreateFromIntProc __fpc_procvarINVOKE = new CreateFromIntProc();
		Object __fpcvirtualclassmethod_target = null;
		(new CreateFromIntProc(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE } )).fpcDeepCopy(__fpc_procvarINVOKE);
		__fpc_result = __fpc_procvarINVOKE.invoke(len);
		return __fpc_result;
	}

	static private final class CreateDefaultProc extends FpcBaseProcVarType
	{
		public CreateDefaultProc(Object __fpc_self, String methodName, Class<?>[] parameterTypes)
		{
			super(__fpc_self, methodName, parameterTypes);
		}

		public CreateDefaultProc(TMethod method)
		{
			super(method);
		}

		public CreateDefaultProc()
		{
		}

		public final TElBuiltInECDHPublicKeyCrypto invoke()
		{
			TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
			Object[] __fpc_argarray = {  };
			__fpc_result = (TElBuiltInECDHPublicKeyCrypto) (invokeObjectFunc(__fpc_argarray));
			return __fpc_result;
		}
	}

	public static TElBuiltInECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType)
	{
		TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
		__fpc_result = new TElBuiltInECDHPublicKeyCrypto();
		return __fpc_result;
	}

	/**
	 * Follows the same pattern with Class as the only parameter type, and invoke passes an empty
	 * argument array.
	 */
	public static TElBuiltInECDHPublicKeyCrypto create(Class classType)
	{
		TElBuiltInECDHPublicKeyCrypto __fpc_result = null;
		CreateDefaultProc __fpc_procvarINVOKE = new CreateDefaultProc();
		Object __fpcvirtualclassmethod_target = null;
		(new CreateDefaultProc(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class } )).fpcDeepCopy(__fpc_procvarINVOKE);
		__fpc_result = __fpc_procvarINVOKE.invoke();
		return __fpc_result;
	}

	/**
	 * The body is empty. The static initializer below calls it once, when the class is
	 * initialized.
	 */
	public static void fpc_init_typed_consts_helper()
	{

	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
