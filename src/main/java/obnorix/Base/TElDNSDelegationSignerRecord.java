/*
 * Holds a DNSSEC delegation signer (DS) record: a key tag, an algorithm number, a digest type and
 * a digest of a child zone's key. read parses these four values out of the record data loaded by
 * the base class. calcRData and saveRData size and write the same layout back as a 4-byte fixed
 * part followed by the digest. validate hashes a given public key record and compares the result
 * with the stored digest. setDigest and assign clone the digest array, so records filled that way
 * never share it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSDelegationSignerRecord extends TElDNSResourceRecord
{
	protected byte FAlgorithm = 0;
	protected byte[] FDigest = new byte[0];
	protected byte FDigestType = 0;
	protected short FKeyTag = 0;
	/**
	 * Record data is the 2-byte key tag, one algorithm byte and one digest-type byte, then the
	 * digest; a 32-byte digest gives 36, and a null digest gives 4.
	 */
	protected int calcRData()
	{
		int Result = 0;
		int Len = 0;
		Len = (FDigest == null) ? 0 : FDigest.length;
		Result = 4 + Len;
		return Result;
	}
	
	/**
	 * Writes at the offset in pBufferPtr[0] and leaves it just past the record data, so the buffer
	 * must hold at least calcRData bytes from that offset; the order must match read: key tag,
	 * algorithm, digest type, digest.
	 */
	protected void saveRData(byte[][] BufferPtr, int[] pBufferPtr)
	{
		int Len = 0;
		// The key tag takes two bytes and the offset moves past them, which is why the algorithm
		// byte is stored with no increment in between.
		SBUtils.swapUInt16(FKeyTag, BufferPtr, pBufferPtr);
		BufferPtr[0][pBufferPtr[0]] = FAlgorithm;
		pBufferPtr[0]++;
		BufferPtr[0][pBufferPtr[0]] = FDigestType;
		pBufferPtr[0]++;
		Len = (FDigest == null) ? 0 : FDigest.length;
		if(Len > 0)
		{
			SBUtils.sbMove(FDigest, 0, BufferPtr[0], pBufferPtr[0], Len);
			pBufferPtr[0] = pBufferPtr[0] + Len;
		}
		
	}
	
	public final void setDigest(byte[] value)
	{
		FDigest = SBUtils.cloneArray(value);
	}
	
	public TElDNSDelegationSignerRecord()
	{
		super();
	}
	
	/**
	 * Base fields are copied first; the DS fields change only when rr is also a DS record, so for
	 * any other record type only the base fields change.
	 */
	public void assign(TElDNSResourceRecord rr)
	{
		super.assign(rr);
		if (rr instanceof TElDNSDelegationSignerRecord)
		{
			FAlgorithm = ((TElDNSDelegationSignerRecord)(rr)).FAlgorithm;
			FDigest = SBUtils.cloneArray(((TElDNSDelegationSignerRecord)(rr)).FDigest);
			FDigestType = ((TElDNSDelegationSignerRecord)(rr)).FDigestType;
			FKeyTag = ((TElDNSDelegationSignerRecord)(rr)).FKeyTag;
		}
		
	}
	
	/**
	 * The base class parses the record and advances pMData, then FData is split: bytes 0–1 key
	 * tag, byte 2 algorithm, byte 3 digest type, the rest the digest. With 24 bytes of data the
	 * digest gets 20; with exactly 4 it is empty; fewer than 4 throws error 42812 and leaves the
	 * DS fields as they were.
	 */
	public void read(byte[] MData, short[] pMData)
	{
		int Len = 0;
		short[] MData_Self = new short[1];
		MData_Self[0] = pMData[0];
		super.read(MData, MData_Self);
		pMData[0] = MData_Self[0];
		Len = (FData == null) ? 0 : FData.length;
		if(Len >= 4)
		{
			FKeyTag = (short)(SBUtils.swapUInt16(FData, 0));
			FAlgorithm = FData[2];
			FDigestType = FData[3];
			FDigest = (byte[])system.fpc_setlength_dynarr_generic(FDigest, new byte[ (FData == null) ? 0 : FData.length - 4], false, true);
			if(((FDigest == null) ? 0 : FDigest.length) > 0)
				SBUtils.sbMove(FData, 4, FDigest, 0, (FDigest == null) ? 0 : FDigest.length);
		}
		else
			throw new EElDNSSECError(42812, "Invalid Delegation Signer (DS) record data size: %d (expected at least 4 bytes)", (FData == null) ? 0 : FData.length);
		
	}
	
	/**
	 * Returns 0 on a match, otherwise 42774 for a null key, 42775 when key tag or algorithm
	 * differ, 42777 when the computed digest differs from FDigest, or 42773 for a digest type
	 * other than 1 (SHA-1) or 2 (SHA-256). The hashed buffer is the key's owner name in lower
	 * case, then its flags, protocol, algorithm and public key bytes.
	 */
	public final int validate(TElDNSPublicKeyRecord DNSKEY)
	{
		int Result = 0;
		byte[] C = new byte[0];
		String Name;
		byte[] Buf = new byte[0];
		int Size = 0;
		int Offset = 0;
		Result = 0;
		if(DNSKEY == null)
		{
			Result = 42774;
			return Result;
		}
		
		if(((int)DNSKEY.getKeyTag() != (int)FKeyTag) || ((int)DNSKEY.getAlgorithm() != (int)FAlgorithm))
		{
			Result = 42775;
			return Result;
		}
		
		Size = 0;
		Name = DNSKEY.getName();
		// Size counts the name's characters plus one, and a non-empty name gets one more byte
		// below, so an 11-character name such as example.com needs 13 bytes, while an empty name
		// takes 1.
		Size = Size + ((Name == null) ? 0 : Name.length())/* Length of converted Name */ + 1; /* Name description size */
		if(Size > 1)
			Size++; /* Compression code for the name */
		
		/* 4 bytes for the fixed section */
		Size = Size + 4;
		/* n bytes for the public key information */
		C = DNSKEY.getPublicKey();
		Size = Size + ((C == null) ? 0 : C.length);
		// Buf is sized exactly to the name, the 4 fixed bytes and the key, so every write below
		// must fit within that count.
		Buf = (byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[Size], false, true);
		/* writing the domain name first */
		Offset = 0;
		byte[][] Buffer_Self = new byte[1][];
		system.fpc_initialize_array_dynarr(Buffer_Self, 0);
		Buffer_Self[0] = Buf;
		int[] Offset_Self = new int[1];
		Offset_Self[0] = Offset;
		// Lowercasing the name first means owner names that differ only in letter case produce the
		// same digest.
		SBDNSSECUtils.writeDomainName(SBStrUtils.lowerCase(DNSKEY.getName()), Buffer_Self, Offset_Self);
		Buf = Buffer_Self[0];
		Offset = Offset_Self[0];
		/* building the fixed section */
		byte[][] Buffer_Self1 = new byte[1][];
		system.fpc_initialize_array_dynarr(Buffer_Self1, 0);
		Buffer_Self1[0] = Buf;
		int[] Offset_Self1 = new int[1];
		Offset_Self1[0] = Offset;
		SBUtils.swapUInt16(DNSKEY.getFlags(), Buffer_Self1, Offset_Self1);
		Buf = Buffer_Self1[0];
		Offset = Offset_Self1[0];
		Buf[Offset] = DNSKEY.getProtocol();
		Offset++;
		Buf[Offset] = DNSKEY.getAlgorithm();
		Offset++;
		/* public key bytes */
		SBUtils.sbMove(DNSKEY.getPublicKey(), 0, Buf, Offset, (DNSKEY.getPublicKey() == null) ? 0 : DNSKEY.getPublicKey().length);
		// Only the digest type chooses the hash; the algorithm byte was checked just for equality
		// with the key's.
		switch((int)FDigestType)
		{
			case 1:
				C = SBUtils.digestToByteArray160(SBSHA.hashSHA1(Buf));
				if((SBUtils.compareMem(FDigest, C) == false))
					Result = 42777;
				else
					Result = 0;
				byte[][] C_Self = new byte[1][];
				system.fpc_initialize_array_dynarr(C_Self, 0);
				C_Self[0] = C;
				SBUtils.releaseArray(C_Self);
				C = C_Self[0];
				break;
			
			case 2:
				C = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(Buf, 0, (Buf == null) ? 0 : Buf.length));
				if((SBUtils.compareMem(FDigest, C) == false))
					Result = 42777;
				else
					Result = 0;
				byte[][] C_Self1 = new byte[1][];
				system.fpc_initialize_array_dynarr(C_Self1, 0);
				C_Self1[0] = C;
				SBUtils.releaseArray(C_Self1);
				C = C_Self1[0];
				break;
			
			default: 
				/* Unknown digest type */
				Result = 42773;
				break;
			
		}
		// The temporary digest and buffer are released before returning; Result is already fixed
		// at this point.
		byte[][] Buf_Self = new byte[1][];
		system.fpc_initialize_array_dynarr(Buf_Self, 0);
		Buf_Self[0] = Buf;
		SBUtils.releaseArray(Buf_Self);
		Buf = Buf_Self[0];
		return Result;
	}
	
	public byte getAlgorithm()
	{
		return FAlgorithm;
	}
	
	public void setAlgorithm(byte Value)
	{
		FAlgorithm = Value;
	}
	
	public byte[] getDigest()
	{
		return FDigest;
	}
	
	public byte getDigestType()
	{
		return FDigestType;
	}
	
	public void setDigestType(byte Value)
	{
		FDigestType = Value;
	}
	
	public short getKeyTag()
	{
		return (short)(FKeyTag & 0xffff);
	}
	
	public void setKeyTag(short Value)
	{
		FKeyTag = Value;
	}
	
	public static TElDNSDelegationSignerRecord create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElDNSDelegationSignerRecord();
	}
	
	
	private static final class ClassMethodHolder extends FpcBaseProcVarType
	{
		
		final public TElDNSDelegationSignerRecord invoke()
		{
			return (TElDNSDelegationSignerRecord)this.invokeObjectFunc(new Object[0]);
		}
		
		public ClassMethodHolder(Object aSelf, String methodName, Class<?>[] args)
		{
			super(aSelf, methodName, args);
		}
		
		public ClassMethodHolder(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public ClassMethodHolder()
		{
			super();
		}
		
		
	}
	
	
	
	/**
	 * Binds a holder to the method named create__fpcvirtualclassmethod__ on the class given as
	 * Self, copies it into tm and invokes it, returning the record that method builds.
	 */
	public static TElDNSDelegationSignerRecord create(Class Self)
	{
		TElDNSDelegationSignerRecord.ClassMethodHolder tm = new TElDNSDelegationSignerRecord.ClassMethodHolder();
		new TElDNSDelegationSignerRecord.ClassMethodHolder(Self, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class}).fpcDeepCopy(tm);
		return tm.invoke();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	static {
		TElDNSDelegationSignerRecord.fpc_init_typed_consts_helper();
	}
	
	
}
